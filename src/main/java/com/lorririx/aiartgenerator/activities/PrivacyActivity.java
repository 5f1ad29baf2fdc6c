/*
 * Shows the privacy screen and opens each linked policy page through ACTION_VIEW. Every public
 * method takes a View to match a layout onClick handler. Closing by the button or by back finishes
 * with the fade animation.
 */
package com.lorririx.aiartgenerator.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lorririx.aiartgenerator.R;

public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

    }

    public void googlePlayServices(View view) {
        // Each handler opens a fixed policy URL; startActivity throws ActivityNotFoundException if
        // no app handles it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.google.com/privacy"))
        );
    }

    public void googleAnalytics(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://firebase.google.com/policies/analytics"))
        );
    }

    public void firebaseCrash(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://firebase.google.com/policies/analytics"))
        );
    }

    public void admob(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.google.com/privacy?hl=en"))
        );
    }

    public void unity(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://unity.com/legal/privacy-policy"))
        );
    }

    public void applovin(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.applovin.com/privacy/"))
        );
    }

    public void closeActivity(View view) {
        // Does the same as onBackPressed: it finishes, then replaces the default exit animation
        // with the fade pair.
        finish();
        overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
    }

    @Override
    public void onBackPressed() {
        // Overrides default back handling so the exit uses the same fade.
        finish();
        overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
    }
}
