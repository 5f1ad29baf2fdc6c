/*
 * Drives the single-image generation screen. The constructor captures the prompts and builds
 * Dialogs and Prefs. `startGenerating` must then bind the views into static fields, build a
 * count-up timer, and hand both to a NewImageGenerator that is also kept statically.
 * `ResultButtonsListener` and the static helpers read those static views to switch the regenerate,
 * view, share and generate-another buttons between loading, success and error states, so they rely
 * on `initView` having run. All instances share these statics, so the most recent
 * `startGenerating` wins.
 */
package com.lorririx.aiartgenerator.classes;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.lorririx.aiartgenerator.DownloadManager;
import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.dialogs.Dialogs;
import com.lorririx.aiartgenerator.listener.HandleListener;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.strings.Config;
import com.lorririx.aiartgenerator.strings.Strings;

import java.io.IOException;

public class SingleImageGenerationClass {

    private ShimmerFrameLayout shimmerFrameLayout;
    private ViewPager2 viewPager2;
    private Dialogs dialogs;
    private TextView timeSpent, userPromptTextView;
    private Context context;
    /**
     * These public static views are assigned by `initView` and are null before it runs; the static
     * listener and helpers use them.
     */
    public static MaterialButton generate_another;
    public static CardView generate_again, share, view;
    private String editTextValue, finalPrompt; //entered prompt
    public static ImageView reload_img, share_img, view_img;
    public static TextView headline_main;
    public static RecyclerView collection_recycler;
    public static LinearLayout viewPager_container;
    /**
     * Static so `cancelTimer` can stop it from elsewhere; each `startTimer` call replaces it.
     */
    public static CountDownTimer cTimer = null;
    Activity activity;
    /**
     * Static so `regenerateImage` can rerun the last generator created by `startGenerating`.
     */
    public static NewImageGenerator newImageGenerator;

    TextView userCreditTv;
    CardView creditView;
    Prefs prefs;


    public SingleImageGenerationClass(String finalPrompt, String editTextValue, Context context, Activity activity) {
        this.context = context;
        this.finalPrompt = finalPrompt;
        this.activity = activity;
        this.editTextValue = editTextValue;
        dialogs = new Dialogs(context, activity);
        prefs = new Prefs(context);
        // The credit label and card are looked up in the constructor because the out-of-credit
        // dialog updates them.
        userCreditTv = activity.findViewById(R.id.userCreditsTxtView);
        creditView = activity.findViewById(R.id.credit_view);
    }


    public void startGenerating() {
        // Must run first, because the generator and the click listener below use the view
        // references it assigns.
        initView();

        // Only constructs the CountDownTimer; `start()` is not called here, and the timer is
        // passed to the generator.
        startTimer();
        newImageGenerator = new NewImageGenerator(finalPrompt,editTextValue,viewPager2, context,shimmerFrameLayout, cTimer,generate_again,view,collection_recycler,viewPager_container);
        newImageGenerator.generateImage();


        userPromptTextView.setText(editTextValue);
        generate_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Pro users regenerate freely. Others need a daily limit other than 0 and
                    // credits above 0. A limit of 0 shows the daily-limit dialog, and no credits
                    // shows the out-of-credit dialog unless the activity is finishing.
                    if (Config.isUserHavePro){
                        regenerateImage();
                    }else{
                        if (prefs.getUserLimit() != 0){
                            if (prefs.getUserCredits()>0){
                                regenerateImage();
                            }else{
                                if (!activity.isFinishing()){
                                    dialogs.outOfCredit(null, null, true, userCreditTv, prefs, creditView);
                                }
                            }
                        }else{
                            dialogs.reachedDailyLimit();
                        }
                    }
            }
        });

    }


    public static void regenerateImage() {
        // Any pending `request` or `request2` held by NewImageGenerator is cancelled before
        // generation restarts.
        if (NewImageGenerator.request != null){
            NewImageGenerator.request.cancel();
        }
        if (NewImageGenerator.request2 != null){
            NewImageGenerator.request2.cancel();
        }
        // Requires `startGenerating` to have assigned `newImageGenerator`; otherwise this throws
        // NullPointerException.
        newImageGenerator.generateImage();
    }

    public static class ResultButtonsListener implements HandleListener{
        Context context;
        Activity activity;

        public ResultButtonsListener(Context context) {
            this.context = context;
            // The context must be an Activity, or this cast throws ClassCastException.
            this.activity = (Activity) context;
        }

        @Override
        public void onError() {
            generate_again.setClickable(true);
            generate_again.setFocusable(true);
            generate_again.setCardBackgroundColor(context.getResources().getColor(R.color.butonColor1));
            reload_img.setImageDrawable(context.getResources().getDrawable(R.drawable.reload));

            generate_again.setEnabled(true);

            view.setClickable(false);
            view.setFocusable(false);
            view.setCardBackgroundColor(context.getResources().getColor(R.color.editTextBg));
            view_img.setImageDrawable(context.getResources().getDrawable(R.drawable.eye_white));

            view.setEnabled(false);

            share.setClickable(false);
            share.setFocusable(false);
            share.setCardBackgroundColor(context.getResources().getColor(R.color.editTextBg));
            share_img.setImageDrawable(context.getResources().getDrawable(R.drawable.save_white));
            share.setEnabled(false);
            generate_another.setEnabled(true);
            generate_another.setBackgroundColor(context.getResources().getColor(R.color.butonColor2));
            generate_another.setTextColor(context.getResources().getColor(R.color.black));
        }

        @Override
        public void onLoading() {
            generate_again.setClickable(false);
            generate_again.setFocusable(false);
            generate_again.setCardBackgroundColor(context.getResources().getColor(R.color.editTextBg));
            reload_img.setImageDrawable(context.getResources().getDrawable(R.drawable.reload_white));

            generate_again.setEnabled(false);

            view.setClickable(false);
            view.setFocusable(false);
            view.setCardBackgroundColor(context.getResources().getColor(R.color.editTextBg));
            view_img.setImageDrawable(context.getResources().getDrawable(R.drawable.eye_white));

            view.setEnabled(false);

            share.setClickable(false);
            share.setFocusable(false);
            share.setCardBackgroundColor(context.getResources().getColor(R.color.editTextBg));
            share_img.setImageDrawable(context.getResources().getDrawable(R.drawable.save_white));
            share.setEnabled(false);

            generate_another.setEnabled(false);
            generate_another.setBackgroundColor(context.getResources().getColor(R.color.editTextBg));
            generate_another.setTextColor(context.getResources().getColor(R.color.white));
        }

        @Override
        public boolean isProcessing(boolean processing) {
            // Returns its argument unchanged.
            return processing;
        }

        @Override
        public void onSuccess() {
            generate_again.setClickable(true);
            generate_again.setFocusable(true);
            generate_again.setCardBackgroundColor(context.getResources().getColor(R.color.butonColor1));
            reload_img.setImageDrawable(context.getResources().getDrawable(R.drawable.reload));
            generate_again.setEnabled(true);

            view.setClickable(true);
            view.setFocusable(true);
            view.setCardBackgroundColor(context.getResources().getColor(R.color.butonColor1));
            view_img.setImageDrawable(context.getResources().getDrawable(R.drawable.eye));

            view.setEnabled(true);
            view.setVisibility(View.VISIBLE);


            share.setClickable(true);
            share.setFocusable(true);
            share.setCardBackgroundColor(context.getResources().getColor(R.color.butonColor1));
            share_img.setImageDrawable(context.getResources().getDrawable(R.drawable.save));

            share.setEnabled(true);

            // A new listener is set on each success and replaces the previous one. It saves every
            // URL in `Strings.imgUrls`, and an IOException shows a toast instead.
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadManager dl = new DownloadManager(context);
                    try {
                        dl.saveAllImageToExternal(Strings.imgUrls);
                    } catch (IOException e) {
                        Toast.makeText(context, "Failed to save images", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            generate_another.setEnabled(true);
            generate_another.setBackgroundColor(context.getResources().getColor(R.color.butonColor2));
            generate_another.setTextColor(context.getResources().getColor(R.color.black));
        }

        @Override
        public void onCancel() {
        }
    }



    public void initView(){
        // Each id is looked up in the activity's layout; an id not present there leaves the field
        // null.
        viewPager2 = activity.findViewById(R.id.generating_viewpager);
        shimmerFrameLayout = activity.findViewById(R.id.shimmer_single);
        timeSpent = activity.findViewById(R.id.time_spent);

        userPromptTextView = activity.findViewById(R.id.userPromptTxtview);
        generate_again = activity.findViewById(R.id.generating_again);

        generate_another = activity.findViewById(R.id.generate_another);
        view = activity.findViewById(R.id.view);
        share = activity.findViewById(R.id.share);

        reload_img = activity.findViewById(R.id.reload_img);
        view_img = activity.findViewById(R.id.view_img);
        share_img = activity.findViewById(R.id.share_img);

        headline_main = activity.findViewById(R.id.headline_main);
        collection_recycler = activity.findViewById(R.id.collection_recycler);
        viewPager_container = activity.findViewById(R.id.viewPager_container);

    }



    void startTimer() {
        // Runs for 600000 ms (10 minutes) with a tick each 1000 ms. `Strings.timeInSec` is a
        // shared counter that is incremented per tick and not reset here.
        cTimer = new CountDownTimer(600000, 1 * 1000) {
            public void onTick(long millisUntilFinished) {
                Strings.timeInSec++;
                // Labels by elapsed seconds: under 20 shows the count, 20–25 a notice, 26–34 the
                // count, 35–39 the notice, and 41 and up the count. At exactly 40 no branch
                // matches, so the notice stays.
                if (Strings.timeInSec < 20) {
                    timeSpent.setText("Time Spent " + Strings.timeInSec + " sec");
                } else if (Strings.timeInSec >= 20 && Strings.timeInSec < 26) {
                    timeSpent.setText("Process may take upto 1 min");
                } else if (Strings.timeInSec >= 26 && Strings.timeInSec < 35) {
                    timeSpent.setText("Time Spent " + Strings.timeInSec + " sec");
                } else if (Strings.timeInSec >= 35 && Strings.timeInSec < 40) {
                    timeSpent.setText("Process may take upto 1 min");
                } else if (Strings.timeInSec >= 41) {
                    timeSpent.setText("Time Spent " + Strings.timeInSec + " sec");
                }
            }

            public void onFinish() {
                timeSpent.setText("Time Spent " + Strings.timeInSec + " sec");
            }
        };
    }

    /**
     * `CountDownTimer.cancel` does not call `onFinish`, so it is called here to show the final
     * elapsed time.
     */
    public static void cancelTimer() {
        if (cTimer != null) {
            cTimer.cancel();
            cTimer .onFinish();
        }
    }


    /**
     * `headline_main` must already be set by `initView`; the fallback message in the catch writes
     * to the same view.
     */
    public static void setText(String s){
        try{
            headline_main.setText(s);
        }catch (Exception e){
            headline_main.setText("AI is generating \n"+ "your image");
        }
    }

}
