/*
 * Shows images full screen in a swipeable pager and saves the image on the current page to
 * external storage through DownloadManager. Two flags pick the source list: the shared main
 * gallery list, the saved history read from Prefs and reversed, or the shared generated-images
 * list. The flags and start page come from intent extras on first launch or from the saved state
 * after recreation. onSaveInstanceState writes back the page on screen, so a recreated viewer
 * reopens where the user was.
 */
package com.lorririx.aiartgenerator.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.lorririx.aiartgenerator.DownloadManager;
import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.adapters.ShowImageViewpagerAdapter;
import com.lorririx.aiartgenerator.models.SliderItems;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.strings.Strings;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class SingleImageViewer extends AppCompatActivity {

    String imgUrl;
    int position;
    /**
     * isMainSlider takes priority: when it is true, isFromHistory is never consulted.
     */
    boolean isFromHistory = false, isMainSlider, isPageScrolled = false;
    MaterialButton save_btn, prompt_btn;
    ViewPager2 viewPager2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Remove notification bar
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature and fullscreen flag are applied before the layout is set, because
        // feature requests must come before setContentView.
        setContentView(R.layout.activity_single_image_viewer);

        /*
        Load the viewer arguments from the saved state or the intent extras
         */
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // With no extras, position stays 0 and both flags stay false, so the viewer shows the
            // generated-images list from its first page; imgUrl is only carried into the saved
            // state and the pager never reads it.
            if (extras == null) {
                imgUrl = null;
            } else {
                imgUrl = extras.getString("imgUrl");
                position = extras.getInt("position");
                isFromHistory = extras.getBoolean("FROM_HISTORY");
                isMainSlider = extras.getBoolean("IS_MAIN_SLIDER");
            }
        } else {
            // A recreated viewer gets its page from the value onSaveInstanceState stored, which is
            // the page last on screen rather than the one first requested.
            imgUrl = savedInstanceState.getString("imgUrl");
            position = savedInstanceState.getInt("position");
            isFromHistory = savedInstanceState.getBoolean("FROM_HISTORY");
            isMainSlider = savedInstanceState.getBoolean("IS_MAIN_SLIDER");
        }

        /*
        Initialize all the views
         */
        save_btn = findViewById(R.id.save_btn);
        viewPager2 = findViewById(R.id.viewPager_viewer);
        prompt_btn = findViewById(R.id.prompt_btn);
        Prefs prefs = new Prefs(this);

        /*
        Create an adapter to show the images in a view_pager
         */
        if (!isMainSlider) {
            if (isFromHistory) {
                List<SliderItems> sliderItems = prefs.getHistoryImages();
                // The history is shown in reversed stored order, and the save lookup below indexes
                // the same reversed list, so the pager page and the saved image stay matched.
                Collections.reverse(sliderItems);
                ShowImageViewpagerAdapter showImageViewpagerAdapter = new ShowImageViewpagerAdapter(sliderItems, prompt_btn, this, save_btn);
                viewPager2.setAdapter(showImageViewpagerAdapter);

                viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Every scroll callback replaces the save button's click listener, so a
                        // click saves the item at the position most recently reported by
                        // onPageScrolled; a failed write only shows a toast.
                        save_btn.setOnClickListener(view -> {
                            DownloadManager downloadManager = new DownloadManager(SingleImageViewer.this);
                            try {
                                downloadManager.saveImageToExternal(sliderItems.get(position).getImage());
                            } catch (IOException e) {
                                Toast.makeText(SingleImageViewer.this, "Failed to save image", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            } else {
                // The non-history branch reads the shared generated-images list both for display
                // and for saving, so that list must not change while the viewer is open.
                ShowImageViewpagerAdapter showImageViewpagerAdapter = new ShowImageViewpagerAdapter(Strings.generatedImageModelList, prompt_btn, this, save_btn);
                viewPager2.setAdapter(showImageViewpagerAdapter);

                viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        save_btn.setOnClickListener(view -> {
                            DownloadManager downloadManager = new DownloadManager(SingleImageViewer.this);
                            try {
                                downloadManager.saveImageToExternal(Strings.generatedImageModelList.get(position).getImage());
                            } catch (IOException e) {
                                Toast.makeText(SingleImageViewer.this, "Failed to save image", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        } else {
            // The main-slider branch pages through the shared main gallery list and saves from
            // that same list by position.
            ShowImageViewpagerAdapter showImageViewpagerAdapter = new ShowImageViewpagerAdapter(Strings.imageGalleryMain, prompt_btn, this, save_btn);
            viewPager2.setAdapter(showImageViewpagerAdapter);

            viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    save_btn.setOnClickListener(view -> {
                        DownloadManager downloadManager = new DownloadManager(SingleImageViewer.this);
                        try {
                            downloadManager.saveImageToExternal(Strings.imageGalleryMain.get(position).getImage());
                        } catch (IOException e) {
                            Toast.makeText(SingleImageViewer.this, "Failed to save image", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

        // Jumps to the requested page without animation; this has to follow setAdapter, or there
        // are no pages to move to.
        viewPager2.setCurrentItem(position, false);
    }

    /**
     * Keeps the viewer's arguments, with the page on screen, for a recreated viewer.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imgUrl", imgUrl);
        // The current pager item is saved rather than the starting position, so a swipe made
        // before recreation is kept.
        outState.putInt("position", viewPager2.getCurrentItem());
        outState.putBoolean("FROM_HISTORY", isFromHistory);
        outState.putBoolean("IS_MAIN_SLIDER", isMainSlider);
    }

    public void closeActivity(View view) {
        // Closing from the button uses the same fade transition as the back key.
        finish();
        overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
    }
}
