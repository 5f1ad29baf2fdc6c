/*
 * Shows the terms layout; both the close button and Back finish the screen with the same fade.
 */
package com.lorririx.aiartgenerator.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lorririx.aiartgenerator.R;

/**
 * Shows the terms of service.
 */
public class TermsAndServices extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_services);
    }

    public void closeActivity(View view) {
        finish();
        overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
    }

    /**
     * Back repeats closeActivity instead of calling super, so the fade applies here too.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
    }
}
