/*
 * Shows the history images saved in Prefs in a grid, with the last stored item first, and lets the
 * user clear them. Both onCreate and clearHistory read the list from Prefs, reverse it in place
 * and bind a new HistoryGridAdapter. Leaving, by the close button or by back, finishes with a
 * fade.
 */
package com.lorririx.aiartgenerator.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.adapters.HistoryGridAdapter;
import com.lorririx.aiartgenerator.models.SliderItems;
import com.lorririx.aiartgenerator.prefs.Prefs;

import java.util.Collections;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {
    GridView gridView;
    HistoryGridAdapter adapter;

    @SuppressLint("RtlHardcoded")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        gridView = findViewById(R.id.history_grid);
        Prefs prefs = new Prefs(HistoryActivity.this);
        List<SliderItems> sliderItems = prefs.getHistoryImages();

        // Reverses in place the list returned by Prefs, so the last stored item is shown first.
        Collections.reverse(sliderItems);

        adapter = new HistoryGridAdapter(HistoryActivity.this, sliderItems);
        gridView.setAdapter(adapter);
    }

    public void closeActivity(View view){
        finish();
        overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
    }

    public void clearHistory(View view){
        Prefs prefs = new Prefs(HistoryActivity.this);
        prefs.clearHistoryImages();
        // Reads back from Prefs after clearing rather than binding an empty list, so the grid
        // shows whatever Prefs now holds.
        List<SliderItems> sliderItems = prefs.getHistoryImages();
        Collections.reverse(sliderItems);
        adapter = new HistoryGridAdapter(HistoryActivity.this, sliderItems);
        gridView.setAdapter(adapter);
        Toast.makeText(this, "History cleared", Toast.LENGTH_SHORT).show();
        // The empty-state text is set only here; onCreate leaves it as the layout has it.
        TextView no_found_txt = findViewById(R.id.no_found_txt);
        no_found_txt.setText(R.string.no_history_found);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
    }

}
