/*
 * Shows the style selection layout and looks up its grid. Closing by the button or by back
 * finishes with the fade used by the other screens.
 */
package com.lorririx.aiartgenerator.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.models.StyleModel;
import com.lorririx.aiartgenerator.prefs.Prefs;

import java.util.List;

public class SelectStyleActivity extends AppCompatActivity {

    GridView gridView;
    List<StyleModel> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_style);
        gridView = findViewById(R.id.grid_select_style);
        new Prefs(this);

    }

    /**
     * Public with a View parameter, matching a layout onClick handler.
     */
    public void closeActivity(View view) {
        finish();
        overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
    }
}
