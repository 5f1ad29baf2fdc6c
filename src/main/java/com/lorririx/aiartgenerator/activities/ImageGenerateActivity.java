/*
 * Runs the screen where a user writes a prompt, picks a style, aspect ratio and engine, and starts
 * one image generation. Choices are not passed as arguments: the ratio and engine buttons write
 * static fields of Strings (width, height, PROMPT_FOR_SIZES, MODEL), the style adapters report
 * into this class's static selection fields, and startGenerating reads Strings to build the final
 * and negative prompts before handing them to SingleImageGenerationClass. Unless
 * Config.isUserHavePro is set, submitRequest gates generation on the daily limit and credits held
 * in Prefs. Leaving while Strings.isLoading is true goes through a confirm dialog that charges a
 * credit, and onDestroy resets the shared static selections.
 */
package com.lorririx.aiartgenerator.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.mlkit.nl.translate.TranslatorOptions;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.adapters.GridAdapter;
import com.lorririx.aiartgenerator.adapters.IdeasAdapter;
import com.lorririx.aiartgenerator.adapters.RecyclerAdapterStyle;
import com.lorririx.aiartgenerator.classes.CreditFunctionClass;
import com.lorririx.aiartgenerator.classes.NewImageGenerator;
import com.lorririx.aiartgenerator.classes.SingleImageGenerationClass;
import com.lorririx.aiartgenerator.dialogs.CustomAlertDialog;
import com.lorririx.aiartgenerator.dialogs.Dialogs;
import com.lorririx.aiartgenerator.models.StyleModel;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.strings.Config;
import com.lorririx.aiartgenerator.strings.Strings;
import com.lorririx.aiartgenerator.strings.Styles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Implements View.OnClickListener so the three ratio buttons, the credit card and the
 * generate-another button, all registered in initView, share one onClick dispatcher keyed on view
 * id.
 */
public class ImageGenerateActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText editTextImage;
    private MaterialButton defaultRatio1_1 , Ratio_16_9 ,Ratio_9_16;
    private FrameLayout generating_frame;
    private View single_layout, advance_options;
    /**
     * True from startGenerating until closeGenerating hides the frame. closeGenerating uses it to
     * choose between hiding the progress frame and finishing the activity, and
     * hideAndShowHistoryBtn does nothing while it is true.
     */
    private boolean isGeneratingFrameShowing=false;
    public TextView userCreditsTxtView;
    /**
     * Track which engine button is highlighted. Each listener in selectEngine sets its own flag
     * true and the other two false, and a tap on the engine that is already active is ignored.
     */
    private boolean isDreamify_v1 = true , isDreamify_v2 = false, isDreamify_v3 = false;
    RecyclerAdapterStyle recyclerAdapterStyle;
    private Styles strings = new Styles();
    List<StyleModel> styleModelList = new ArrayList<>();
    /**
     * Static so the callback from RecyclerAdapterStyle and the dismiss listener in
     * showBottomStyles work on the same selection. A stylePosition of -1 means nothing is picked,
     * and onDestroy puts stylePosition and previous_pos back to -1.
     */
    public static boolean isItemSelected = false;
    public static int stylePosition = -1;
    public static int previous_pos = -1;
    public static int firstPosition = -1;
    BottomSheetDialog bottomSheet;
    GridAdapter gridAdapter;
    RecyclerView styleRecycler, ideas_recycler;
    CardView btn_history, credit_view;
    CircularImageView imageViewProfile;
    private GoogleSignInAccount acct;
    ImageView clearTxtImg;
    Prefs prefs;
    /**
     * One of the three is true at a time. onCreate marks 1:1 as selected, and onClick skips the
     * color and size updates when the tapped ratio is already the selected one.
     */
    private boolean isRatioSelected_1, isRatioSelected_2, isRatioSelected_3;
    Dialogs dialogs;
    TranslatorOptions options;
    SwitchMaterial advance_option_switch;
    private MaterialButton generate_btn;
    private EditText negative_prompt_editText;
    LinearLayout prompt_layout;
    /**
     * Prompt received through the "prompt" extra of the launching intent, or read from the
     * restored bundle; null when neither supplies one.
     */
    String prompt_from_slider;
    private String name,email;
    /**
     * Snapshot of Prefs values taken by getValueFromPrefs. When a running generation is cancelled,
     * these are handed to CreditFunctionClass.deductCredit.
     */
    private int userCredits,dailyLimits,userId;
    private String device_id;
    /**
     * Raw text of the prompt field at submit time. It is passed to the generator alongside
     * finalPrompt, which adds the size and style fragments around it.
     */
    private String editTextPrompt;
    private String finalPrompt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_generate);

        // On a fresh launch the prompt comes from the intent extras; after recreation it is read
        // from the saved bundle under the same "prompt" key.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                prompt_from_slider= null;
            } else {
                prompt_from_slider = extras.getString("prompt");
            }
        } else {
            prompt_from_slider = (String) savedInstanceState.getSerializable("prompt");
        }


        // Prefs has to exist before the next calls. getValueFromPrefs reads from it, initView
        // writes the loaded userCredits into the credit text, and getStyleList stores the styles
        // in it.
        prefs = new Prefs(this);
        getValueFromPrefs();
        initView();
        // The list is filled before either adapter is built because RecyclerAdapterStyle and
        // GridAdapter both receive this same list instance. When showBottomStyles swaps items in
        // it, both adapters see the new order.
        styleModelList.addAll(getStyleList());
        initStyleRecyclerView();
        initIdeasRecycler();
        selectEngine();
        setProfileImage();

        // The sheet and its grid are built once here and reused; showBottomStyles only shows the
        // sheet and resets its listeners.
        bottomSheet = new BottomSheetDialog(this, R.style.CustomBottomSheetDialog);
        bottomSheet.setContentView(R.layout.dialog_bottom_styles);
        bottomSheet.setCancelable(true);

        gridAdapter = new GridAdapter(this, styleModelList, bottomSheet);
        GridView bottomGridView = bottomSheet.findViewById(R.id.grid_select_style);
        bottomGridView.setAdapter(gridAdapter);
        // Matches the 1:1 choice as the starting ratio. onClick relies on these flags to skip taps
        // on the ratio already chosen.
        isRatioSelected_1=true;
        isRatioSelected_2=false;
        isRatioSelected_3=false;

        editTextImage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Hides the clear icon at the start of every edit; onTextChanged then decides
                // whether it comes back.
                clearTxtImg.setVisibility(View.GONE);
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The icon stays visible only while the field holds text. Emptying the field, for
                // example through clearText, hides it again.
                if (editTextImage.getText().toString().equals("")){
                        clearTxtImg.setVisibility(View.GONE);
                }
                else {
                    clearTxtImg.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // remove the last line break; the edit re-triggers this watcher for any others
                for (int i = editable.length() - 1; i >= 0; i--) {
                    if (editable.charAt(i) == '\n') {
                        // Example: for "a\nb\nc", the first pass deletes the break before c. That
                        // edit re-enters the watcher, which deletes the break before b. A third
                        // pass finds no break and returns, leaving "abc".
                        editable.delete(i, i + 1);
                        return;
                    }
                }
            }
        });
        // Runs after the watcher is attached, so a handed-in prompt also shows the clear icon and
        // loses its line breaks.
        addPromptFromMainActivity();

        // Only pro users can keep the switch on. For anyone else the switch is forced back off,
        // and they are either sent to the subscription screen or shown a wait toast while
        // Strings.isLoading is true.
        advance_option_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (Config.isUserHavePro) {
                if (isChecked) {
                    advance_options.setVisibility(View.VISIBLE);
                } else {
                    // Turning the options off empties the negative field, so getNegativePrompt
                    // falls back to its fixed list alone. It then hides the keyboard that may
                    // still belong to the now hidden field.
                    negative_prompt_editText.setText("");
                    advance_options.setVisibility(View.GONE);
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(advance_options.getWindowToken(), 0);
                }
            } else {
                // Navigation away is blocked while a generation is loading; the toast explains the
                // wait instead.
                if (!Strings.isLoading){
                    startActivity(new Intent(ImageGenerateActivity.this,SubscriptionActivity.class));
                    overridePendingTransition(R.anim.bottom_up,R.anim.bottom_down);
                }
                else {
                    Toast.makeText(ImageGenerateActivity.this, "Please wait while Dreamify is generating your art", Toast.LENGTH_SHORT).show();
                }

                // Undoes the user's toggle in both non-pro branches, so the advanced options never
                // appear for them.
                advance_option_switch.setChecked(false);
            }
        });
    }

    /**
     * setText fires the watcher attached in onCreate, so the clear icon shows and any line breaks
     * in the received prompt are removed.
     */
    private void addPromptFromMainActivity() {
        if (prompt_from_slider!=null){
            editTextImage.setText(prompt_from_slider);
            Toast.makeText(this, "Prompt Added!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the signed-in Google account's photo into the profile icon, using the app icon as
     * placeholder. Nothing is loaded when initView found no signed-in account.
     */
    private void setProfileImage() {
        if (acct != null) {
                Glide.with(this)
                        .load(acct.getPhotoUrl())
                        .placeholder(Objects.requireNonNull(AppCompatResources.getDrawable(this, R.drawable.app_icon)))
                        .into(imageViewProfile);
        }
    }

    /**
     * Click handler named in the layout for the close control; it behaves the same as the back
     * key.
     */
    public void closeActivity(View view) {
        terminateGeneratingWithDialog();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity directly. closeGenerating
        // decides whether only the frame closes or the whole screen.
        terminateGeneratingWithDialog();
    }

    /**
     * Only a free user with a generation in progress gets the confirm dialog. Confirming closes
     * the frame, deducts 1 credit using the snapshot fields from getValueFromPrefs, and then
     * clears Strings.isLoading. Pro users and idle screens close at once with no deduction, and
     * the flag is cleared too.
     */
    public void terminateGeneratingWithDialog() {
        if (Strings.isLoading && !Config.isUserHavePro){
            new CustomAlertDialog(this, () -> {
                closeGenerating();
                FrameLayout layout = findViewById(R.id.red_dd);
                // Prefs is re-read right before charging, so deductCredit receives the current
                // balance and limit rather than those captured at onCreate or onResume.
                getValueFromPrefs();
                CreditFunctionClass.deductCredit(1, userCreditsTxtView, prefs,  this, layout, userCredits, dailyLimits, userId, name , email ,device_id);
                Strings.isLoading = false;
            }).showDialog("Image is generating", "Are you sure you want to cancel? Credit will not be reversed if you terminate the process.", "Confirm");
        }
        else {
            closeGenerating();
            Strings.isLoading = false;
        }
    }

    /**
     * What happens depends on isGeneratingFrameShowing. While the progress frame is up, the method
     * stops generation and slides the frame away but keeps the activity open. Otherwise it empties
     * the shared result lists and finishes. So during or after a generation, the first back press
     * only closes the frame and a second one leaves the screen.
     */
    public void closeGenerating() {
        if (isGeneratingFrameShowing){
            // Cancels the timer and both requests held in NewImageGenerator's static fields before
            // hiding the frame. A request field that is null is skipped.
            SingleImageGenerationClass.cancelTimer();
            if (NewImageGenerator.request!=null){
                NewImageGenerator.request.cancel();
            }
            if (NewImageGenerator.request2!=null){
                NewImageGenerator.request2.cancel();
            }

            Animation slide_out = AnimationUtils.loadAnimation(this, R.anim.top_to_bottom);
            generating_frame.startAnimation(slide_out);

            // The frame and single layout stay visible for the whole slide and are set GONE only
            // when it ends. Hiding them earlier would cut the animation off.
            slide_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation) {
                    generating_frame.setVisibility(View.GONE);
                    single_layout.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) { }
            });

            // Cleared at once, not at animation end, so the hideAndShowHistoryBtn call below
            // already sees the frame as closed and can fade the history button back in.
            isGeneratingFrameShowing=false;
            hideAndShowHistoryBtn(this);
        }
        else {
            // These result lists are static and outlive this activity, so they are emptied before
            // it finishes.
            Strings.imgUrls.clear();
            Strings.generatedImageModelList.clear();
            finish();
            overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
        }
    }


    /**
     * Pro users always proceed. Others need a daily limit from Prefs that is not 0 and more than 0
     * credits. Example: limit 3 and credits 0 opens the out-of-credit dialog, while limit 0 shows
     * the daily-limit dialog whatever the credit count. These values are read from Prefs directly,
     * not from the snapshot fields.
     */
    public void submitRequest(View view) {
        if(Config.isUserHavePro){
            startGenerating();
        }
        else {
            if (prefs.getUserLimit()!=0){
                if (prefs.getUserCredits()>0){
                    startGenerating();
                }
                else {
                    // The dialog is skipped when the activity is already finishing, so no window
                    // is opened on a screen that is going away.
                    if (!isFinishing()){
                        dialogs.outOfCredit(null,null,true,userCreditsTxtView,prefs, credit_view);
                    }
                }
            }
            else {
                dialogs.reachedDailyLimit();
            }
        }
    }

    /**
     * Click handler named in the layout. It shows the style bottom sheet built in onCreate; no
     * activity is started.
     */
    public void openStyleActivity(View view) {
        showBottomStyles();
    }

    /**
     * Binds views and listeners. It must run after getValueFromPrefs because it writes userCredits
     * into the credit text, and before the recycler setups that use these fields.
     */
    private void initView() {
        editTextImage = findViewById(R.id.editText_Image);
        defaultRatio1_1 = findViewById(R.id.default_ratio_1_1);
        Ratio_16_9 = findViewById(R.id.ratio_16_9);
        Ratio_9_16 = findViewById(R.id.ratio_9_16);
        defaultRatio1_1.setOnClickListener(this);
        Ratio_9_16.setOnClickListener(this);
        Ratio_16_9.setOnClickListener(this);
        generating_frame = findViewById(R.id.generating_frame);
        single_layout = findViewById(R.id.single_layout);
        userCreditsTxtView = findViewById(R.id.userCreditsTxtView);
        clearTxtImg = findViewById(R.id.clearTxt);
        styleRecycler = findViewById(R.id.style_recycler);
        advance_options = findViewById(R.id.advance_options);
        advance_option_switch = findViewById(R.id.advance_option_switch);
        negative_prompt_editText = findViewById(R.id.editText_negative);
        prompt_layout = findViewById(R.id.promt_layout);
        btn_history = findViewById(R.id.history);
        ideas_recycler = findViewById(R.id.ideas_recycler);
        credit_view = findViewById(R.id.credit_view);
        credit_view.setOnClickListener(this);
        imageViewProfile = findViewById(R.id.profile_icon);
        generate_btn = findViewById(R.id.generate_another);
        generate_btn.setOnClickListener(this);
        dialogs = new Dialogs(this,  this );
        // Null when no Google account is signed in; setProfileImage checks for that.
        acct = GoogleSignIn.getLastSignedInAccount(this);
        userCreditsTxtView.setText(String.valueOf(userCredits));
    }

    private void initStyleRecyclerView() {
        // The adapter reports each selection through this callback, which copies it into the
        // static fields read by showBottomStyles. The lambda parameters shadow the static names,
        // so the assignments must be class-qualified.
        recyclerAdapterStyle = new RecyclerAdapterStyle(styleModelList, this, (isItemSelected, stylePosition, previous_pos) -> {
            ImageGenerateActivity.isItemSelected = isItemSelected;
            ImageGenerateActivity.stylePosition = stylePosition;
            ImageGenerateActivity.previous_pos = previous_pos;
        });
        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        styleRecycler.setLayoutManager(llm);
        styleRecycler.setItemAnimator(new DefaultItemAnimator());
        styleRecycler.setAdapter(recyclerAdapterStyle);
    }

    private void initIdeasRecycler(){
        String[] ideas = {
                "Elsa, d & d, fantasy, intricate, elegant, highly detailed, digital painting, artstation, concept art, matte, sharp focus, illustration, hearthstone, art by artgerm and greg rutkowski and alphonse mucha, 8k",
                 "oil painting with heavy impasto of a pirate ship and its captain, cosmic horror painting, elegant intricate artstation concept art by craig mullins detailed",
         "ultra realistic photo portrait of Scarlett Leithold cosmic energy, colorful, painting burst, beautiful symmetrical face, nonchalant kind look, realistic round eyes, tone mapped, intricate, elegant, highly detailed, digital painting, artstation, concept art, smooth, sharp focus, illustration, dreamy magical atmosphere, art by artgerm and greg rutkowski and alphonse mucha, 4k, 8k",
         "portrait art of blade runner 8 k ultra realistic, lens flare, atmosphere, glow, detailed, intricate, full of colour, cinematic lighting, trending on artstation, 4k, hyperrealistic, focused, extreme details, unreal engine 5, cinematic, masterpiece",
         "portrait of golden skull, filled with smoke, broken robot parts, hovering in space, (Midjourney style), hyperrealism, highly detailed, insanely detailed| intricate, cinematic lighting, depth of field",
         "diffusion limited agregation surface monster,hd,8k,ultra realiste, unreal engine 5,ultra detailed",
         "earth reviving after human extinction, a new beginning, nature taking over buildings, animal kingdom, harmony, peace, earth balanced \u2013version 3 \u2013s 1250 \u2013uplight \u2013ar 4:3 \u2013no text, blur",
         "A beautiful, blindfolded, charming young korean lady, 24 years old, dark hair, gothic setting, sweet expression, with the face of charity wakefield, dressed as goddess of fire, fire background, vibrant colours"
        };
        // A fresh shuffle on each creation gives the sample prompts a different order per visit.
        // The copy into an ArrayList is needed because the fixed-size list from Arrays.asList is
        // shuffled and handed to the adapter.
        ArrayList<String> ideasList = new ArrayList<>(Arrays.asList(ideas));
        Collections.shuffle(ideasList);
        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        ideas_recycler.setLayoutManager(llm);
        // Turning nested scrolling off makes the list move with the surrounding NestedScrollView
        // instead of scrolling on its own.
        ideas_recycler.setNestedScrollingEnabled(false);

        IdeasAdapter ideasAdapter = new IdeasAdapter(ideasList, this, (view, text) -> {
            // A tapped idea replaces the whole prompt text and goes through the watcher like typed
            // text. The page then scrolls back to the top.
            editTextImage.setText(text);
            ((NestedScrollView)findViewById(R.id.scroll)).smoothScrollTo(0,0);
            Toast.makeText(ImageGenerateActivity.this, "Prompt added!", Toast.LENGTH_SHORT).show();
        });

        ideas_recycler.setAdapter(ideasAdapter);
        ideasAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ratio buttons write the output size and a size-specific prompt fragment into Strings,
        // which startGenerating reads. 1:1 gives 512 by 512 with an empty fragment. 16:9 gives
        // width 1024 and height 640. 9:16 gives width 640 and height 1024.
        if (id==R.id.default_ratio_1_1){
            // For 1:1 the pro check comes first, so a non-pro tap opens the subscription screen
            // even though 1:1 is already chosen. For the other two ratios, a tap on the ratio
            // already chosen is ignored before any pro check.
            if (!Config.isUserHavePro){
                startActivity(new Intent(ImageGenerateActivity.this,SubscriptionActivity.class));
                overridePendingTransition(R.anim.bottom_up,R.anim.bottom_down);
            }
            else {
                if (!isRatioSelected_1){
                    isRatioSelected_1=true;
                    isRatioSelected_2=false;
                    isRatioSelected_3=false;
                    defaultRatio1_1.setBackgroundColor(getColor(R.color.butonColor1));
                    Ratio_16_9.setBackgroundColor(getColor(R.color.editTextBg));
                    Ratio_9_16.setBackgroundColor(getColor(R.color.editTextBg));
                    defaultRatio1_1.setTextColor(getColor(R.color.black));
                    Ratio_16_9.setTextColor(getColor(R.color.white));
                    Ratio_9_16.setTextColor(getColor(R.color.white));
                    // Sizes are kept as strings in Strings.height and Strings.width.
                    Strings.height="512";
                    Strings.width="512";
                    Strings.PROMPT_FOR_SIZES = "";
                }
            }
        }
        else
        if (id==R.id.ratio_16_9){
          if (!isRatioSelected_2){
              if (!Config.isUserHavePro){
                  startActivity(new Intent(ImageGenerateActivity.this,SubscriptionActivity.class));
                  overridePendingTransition(R.anim.bottom_up,R.anim.bottom_down);
              }
              else {
                  isRatioSelected_1=false;
                  isRatioSelected_2=true;
                  isRatioSelected_3=false;
                  defaultRatio1_1.setBackgroundColor(getColor(R.color.editTextBg));
                  Ratio_16_9.setBackgroundColor(getColor(R.color.butonColor1));
                  Ratio_9_16.setBackgroundColor(getColor(R.color.editTextBg));
                  defaultRatio1_1.setTextColor(getColor(R.color.white));
                  Ratio_16_9.setTextColor(getColor(R.color.black));
                  Ratio_9_16.setTextColor(getColor(R.color.white));
                  Strings.height="640";
                  Strings.width="1024";
                  Strings.PROMPT_FOR_SIZES = Strings.prompt_for_horizontal;
              }
            }
        }
        else
        if (id==R.id.ratio_9_16){
            if (!isRatioSelected_3){
                if (!Config.isUserHavePro){
                    startActivity(new Intent(ImageGenerateActivity.this,SubscriptionActivity.class));
                    overridePendingTransition(R.anim.bottom_up,R.anim.bottom_down);
                }
                else {
                    isRatioSelected_1=false;
                    isRatioSelected_2=false;
                    isRatioSelected_3=true;
                    defaultRatio1_1.setBackgroundColor(getColor(R.color.editTextBg));
                    Ratio_16_9.setBackgroundColor(getColor(R.color.editTextBg));
                    Ratio_9_16.setBackgroundColor(getColor(R.color.butonColor1));
                    defaultRatio1_1.setTextColor(getColor(R.color.white));
                    Ratio_16_9.setTextColor(getColor(R.color.white));
                    Ratio_9_16.setTextColor(getColor(R.color.black));
                    Strings.height="1024";
                    Strings.width="640";
                    Strings.PROMPT_FOR_SIZES = Strings.prompt_for_vertical;
                }
            }
        }
        else
        if (id==R.id.credit_view){
            // The credit purchase screen cannot be opened while a generation is loading.
            if (!Strings.isLoading){
                startActivity(new Intent(ImageGenerateActivity.this,BuyCreditActivity.class));
                overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
            }
            else {
                Toast.makeText(ImageGenerateActivity.this, "Please wait while Dreamify is generating your art", Toast.LENGTH_SHORT).show();
            }
        }
        else
        if (id==R.id.generate_another){
            // With the frame up, this only hides it, so the user can edit the prompt and submit
            // again. If the frame is already closed, it finishes the activity instead.
            closeGenerating();
        }


    }

    /**
     * Emptying the text makes the watcher hide this clear icon again.
     */
    public void clearText(View view) { editTextImage.setText(""); }

    /**
     * Toggling the switch runs its change listener, so the pro check in onCreate also applies to
     * this entry point.
     */
    public void openAdvanceSettings(View view) { advance_option_switch.setChecked(!advance_option_switch.isChecked()); }

    /**
     * Opens history only when Prefs returns a list at all; an empty but non-null list still opens
     * it.
     */
    public void openHistory(View view) {
        Prefs prefs = new Prefs(ImageGenerateActivity.this);
        if (prefs.getHistoryImages()!=null){
            startActivity(new Intent(ImageGenerateActivity.this, HistoryActivity.class));
            overridePendingTransition(R.anim.dd_fade_in,R.anim.dd_fade_out);
        }
    }

    /**
     * Fades the history card in when Prefs holds at least one history image, and out when the list
     * is empty or null. It does nothing while the generating frame is up, so the fade-out started
     * by startGenerating is not undone. It reads this activity's own frame flag, whichever
     * activity is passed in.
     */
    public void hideAndShowHistoryBtn(Activity activity){
        CardView btn = activity.findViewById(R.id.history);
        Prefs prefs = new Prefs(activity);
        if (!isGeneratingFrameShowing){
            if (prefs.getHistoryImages()!=null){
                if (prefs.getHistoryImages().size()>0){
                    btn.animate().alpha(1.0f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // Made visible at the start of the fade-in so the rise in alpha can be
                            // seen. On fade-out, GONE is set only at the end for the same reason.
                            btn.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            btn.setVisibility(View.VISIBLE);
                        }
                    });
                }
                else {
                    btn.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            btn.setVisibility(View.GONE);
                        }
                    });
                }
            }
            else {
                btn.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        btn.setVisibility(View.GONE);
                    }
                });
            }
        }
    }


    /**
     * Joins what the user typed with a fixed list of unwanted traits, separated by a comma. An
     * empty field yields the fixed list alone. Example: typing "hats" gives "hats, (two:1.3),
     * nude, ...". startGenerating then puts Strings.NEGATIVE_PROMPT_STYLE in front.
     */
    public String getNegativePrompt() {
        String neg = negative_prompt_editText.getText().toString();
        if (neg.equals("")) {
            return  "(two:1.3), nude, naked, bad anatomy, bad proportions, blurry, (cloned face), (extra face), cropped, deformed, dehydrated, (disfigured:1.2), (duplicate:1.2), (double:1.2), (multiple:1.2), (clone:1.3), error, glitch, (extra arms:1.3), extra fingers, extra legs, extra limbs, fused fingers, gross proportions, jpeg artifacts, long neck, low quality, lowres, malformed limbs, (missing arms:1.3), (missing legs:1.3), morbid, (mutated hands:1.3), mutation, mutilated, out of frame, poorly drawn face, poorly drawn hands, signature, too many fingers, ugly, username, watermark, low resolution, worst quality";
        }
        else {
           return neg + ", (two:1.3), nude, naked, bad anatomy, bad proportions, blurry, (cloned face), (extra face), cropped, deformed, dehydrated, (disfigured:1.2), (duplicate:1.2), (double:1.2), (multiple:1.2), (clone:1.3), error, glitch, (extra arms:1.3), extra fingers, extra legs, extra limbs, fused fingers, gross proportions, jpeg artifacts, long neck, low quality, lowres, malformed limbs, (missing arms:1.3), (missing legs:1.3), morbid, (mutated hands:1.3), mutation, mutilated, out of frame, poorly drawn face, poorly drawn hands, signature, too many fingers, ugly, username, watermark, low resolution, worst quality";
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, for example after buying credits or subscribing. It
        // refreshes the history button, the snapshot fields, the shown credit count and the pro
        // UI.
        super.onResume();
        hideAndShowHistoryBtn(this);
        // The snapshot fields are refilled on a background thread. The credit text below reads
        // Prefs directly on the main thread instead of waiting for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getValueFromPrefs();
            }
        }).start();
        userCreditsTxtView.setText(String.valueOf(prefs.getUserCredits()));
        // Once pro is active, the credit card is hidden and the subscription status reads
        // "Active". This branch never shows the card again.
        if (Config.isUserHavePro){
            credit_view.setVisibility(View.GONE);
            TextView txt = findViewById(R.id.subs_status);
            txt.setText("Active");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static selection so the next instance of this screen does not start with a
        // style, ratio or engine from this one. isItemSelected and firstPosition are left as they are.
        stylePosition = -1;
        previous_pos = -1 ;
        Strings.style = Strings.style_after_prompt = Strings.NEGATIVE_PROMPT_STYLE = Strings.PROMPT_FOR_SIZES = "";
        Strings.width = Strings.height = "768";
        // Restores the model id that the first engine button sets, matching isDreamify_v1 being
        // true in a new instance.
        Strings.MODEL = "elldreths-vi";

    }



    /**
     * Makes the three engine buttons a single-choice group. The tapped button gets the highlight
     * background and black text, the other two get the field background and white text, and
     * Strings.MODEL takes that engine's model id. A tap on the engine already active changes
     * nothing, and no pro check applies here.
     */
    public void selectEngine() {

        MaterialButton dreamify_v1_btn = findViewById(R.id.dreamify_v1);
        MaterialButton dreamify_v2_btn = findViewById(R.id.dreamify_v2);
        MaterialButton dreamify_v3_btn = findViewById(R.id.dreamify_v3);
        dreamify_v1_btn.setOnClickListener(view -> {
            if (!isDreamify_v1){
                isDreamify_v1=true;
                isDreamify_v2=false;
                isDreamify_v3=false;
                dreamify_v1_btn.setBackgroundColor(getColor(R.color.butonColor1));
                dreamify_v2_btn.setBackgroundColor(getColor(R.color.editTextBg));
                dreamify_v3_btn.setBackgroundColor(getColor(R.color.editTextBg));
                dreamify_v1_btn.setTextColor(getColor(R.color.black));
                dreamify_v2_btn.setTextColor(getColor(R.color.white));
                dreamify_v3_btn.setTextColor(getColor(R.color.white));
                Strings.MODEL="elldreths-vi";
            }
        });
        dreamify_v2_btn.setOnClickListener(view -> {
            if (!isDreamify_v2){
                isDreamify_v2=true;
                isDreamify_v1=false;
                isDreamify_v3=false;
                dreamify_v2_btn.setBackgroundColor(getColor(R.color.butonColor1));
                dreamify_v1_btn.setBackgroundColor(getColor(R.color.editTextBg));
                dreamify_v3_btn.setBackgroundColor(getColor(R.color.editTextBg));
                dreamify_v2_btn.setTextColor(getColor(R.color.black));
                dreamify_v1_btn.setTextColor(getColor(R.color.white));
                dreamify_v3_btn.setTextColor(getColor(R.color.white));
                Strings.MODEL="deliberate-v2";
            }
        });
        dreamify_v3_btn.setOnClickListener(view -> {
            if (!isDreamify_v3){
                isDreamify_v3=true;
                isDreamify_v1=false;
                isDreamify_v2=false;
                dreamify_v3_btn.setBackgroundColor(getColor(R.color.butonColor1));
                dreamify_v1_btn.setBackgroundColor(getColor(R.color.editTextBg));
                dreamify_v2_btn.setBackgroundColor(getColor(R.color.editTextBg));
                dreamify_v3_btn.setTextColor(getColor(R.color.black));
                dreamify_v1_btn.setTextColor(getColor(R.color.white));
                dreamify_v2_btn.setTextColor(getColor(R.color.white));
                Strings.MODEL="dream-shaper-8797";
            }
        });


    }


    /**
     * Click handler named in the layout for the upgrade control. While a generation is loading it
     * shows a toast instead of leaving the screen.
     */
    public void initiatePro(View view) {
        if (!Strings.isLoading){
            startActivity(new Intent(ImageGenerateActivity.this, SubscriptionActivity.class));
            overridePendingTransition(R.anim.bottom_up,R.anim.bottom_down);
        } else {
            Toast.makeText(this, "Please wait while Dreamify is generating your art", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds both prompts from the text field and the shared Strings selections. It then hides the
     * history button, slides up the progress frame, and starts a SingleImageGenerationClass,
     * passing this activity as both of its last two arguments.
     */
    private void startGenerating() {
        editTextPrompt = editTextImage.getText().toString();
        // matches needs the whole text to fit the pattern, so only an empty field or exactly one
        // space is rejected here. Two spaces, for example, continue to generation.
        if (editTextPrompt.matches("") || editTextPrompt.matches(" ")) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    prompt_layout.getWindowToken(), 0);
            Toast.makeText(this, "Please enter some description", Toast.LENGTH_SHORT).show();
        } else {
            // The style's negative fragment comes first, then the user's text and the fixed list.
            // Example: with NEGATIVE_PROMPT_STYLE "(((3D))), " and an empty field, the result is
            // "(((3D))), (two:1.3), ...". It is stored in the static Strings.NEGATIVE_PROMPT
            // rather than passed on.
            Strings.NEGATIVE_PROMPT = Strings.NEGATIVE_PROMPT_STYLE + getNegativePrompt();
            // Passes the ratio fragment, the style fragments, the user's text and
            // Strings.prompt_after to Strings.getFinalPrompt. The raw text is still handed to the
            // generator separately below.
            finalPrompt = Strings.getFinalPrompt(Strings.PROMPT_FOR_SIZES,Strings.style,editTextPrompt,Strings.style_after_prompt, Strings.prompt_after);
            btn_history.animate().alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    btn_history.setVisibility(View.GONE);
                }
            });

            // Set before the generator starts, so a back press or generate-another tap during
            // generation only closes the frame.
            isGeneratingFrameShowing = true;
            Animation slide_in = AnimationUtils.loadAnimation(this, R.anim.bottom_to_up);
            generating_frame.startAnimation(slide_in);
            generating_frame.setVisibility(View.VISIBLE);
            single_layout.setVisibility(View.VISIBLE);
            SingleImageGenerationClass singleImageGenerationClass = new SingleImageGenerationClass(finalPrompt,editTextPrompt, this , this);
            singleImageGenerationClass.startGenerating();
            // Hides the keyboard and clears focus so the sliding frame is not covered and typing
            // cannot continue behind it.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    prompt_layout.getWindowToken(), 0);
            editTextImage.clearFocus();
        }
    }


    /**
     * Builds the built-in styles, each with a drawable, a title and three text fragments. It then
     * keeps Prefs in step: whichever branch runs, this list is written to Prefs.
     */
    private List<StyleModel> getStyleList() {
        List<StyleModel> list = new ArrayList<>();
        list.clear();

        list.add(new StyleModel(R.drawable.dreamify_v1,"Dreamify V1","| ","",""));

        list.add(new StyleModel(R.drawable.realistic, getResources().getString(R.string.realistic), "(((RAW photo))),  (", "), centered in frame, ideal human, ultra details, ultra realistic, natural light, light background, symmetrical balance", "(2D), (Anime), (Illustration), (Fake), "));
        list.add(new StyleModel(R.drawable.anime, getResources().getString(R.string.anime), "2d anime style, ", ", (Anime), soft lighting, beautiful, pretty, RAW, unedited, symmetrical balance, in-frame, Octane Render, trending on artstation", "(((3D))), "));
        list.add(new StyleModel(R.drawable.water_color_painting, getResources().getString(R.string.painting_water_color), "(((Brush Painting-style))), (((Water color painting))), ", ", aesthetic, art by Jian Wu, trending on artstation, award winning", "(Illustration), (oil painting), "));
        list.add(new StyleModel(R.drawable.isometric, getResources().getString(R.string.isometric), "(Tiny cute isometric in a cutaway box), ", ", soft smooth lighting, 100mm lens, 3d blender render, art by Mohamed Chahin, trending", ""));
        list.add(new StyleModel(R.drawable.low_poly, getResources().getString(R.string.low_poly), "(((Kawaii low poly character))), ", ", 3d isometric render, ambient occlusion, unity engine, trending on artstation, award winning", ""));
        list.add(new StyleModel(R.drawable.pixar, getResources().getString(R.string.pixar_style), "(((3d fluffy))), ", ", closeup cute and adorable, Pixar render, unreal engine, cinematic smooth, intricate detail, cinematic, trending on artstation, award winning", ""));
        list.add(new StyleModel(R.drawable.d_render, getResources().getString(R.string.td_item_render), "(Tiny isometric) ", ", soft smooth lighting, 3d blender render, trending on polycount, modular contructivism, physically based rendering, trending on artstation, award winning", "(((2D))), "));
        list.add(new StyleModel(R.drawable.children_books, getResources().getString(R.string.children_books), "(((school book illustration style))), ", ", (book cover), trending on artstation, award winning, art by Oliver Jeffers and Yuyi Morales", "(((3D))), "));
        list.add(new StyleModel(R.drawable.vector_, getResources().getString(R.string.vector), "(((Vector illustration))), ", ", trending on artstation, award winning, (art by Von Glitschka)", "(((3D))), "));
        list.add(new StyleModel(R.drawable.comic, getResources().getString(R.string.Comic), "(((Retro comic style artwork))), (((highly detailed))), ", ", comic book cover, symmetrical, vibrant, trending on artstation, award winning", "(((3D))), "));
        list.add(new StyleModel(R.drawable.psydelic, getResources().getString(R.string.Psychedelic), "Hypnotic illustration of ", " hypnotic psychedelic art by Dan Mumford, pop surrealism, dark glow neon paint, mystical, Behance, trending on artstation, award winning", ""));
        list.add(new StyleModel(R.drawable.splash_art, getResources().getString(R.string.SplashArt), "Splash art of ", ", heroic fantasy art, special effects, hd octane render, trending on artstation, award winning, art by Alex Flores and Gem Lim", ""));
        list.add(new StyleModel(R.drawable.stickers, getResources().getString(R.string.Sticker), "(((Die-cut character sticker))), ", ", flat, white background, illustration minimalism, vector, pastel color, trending on artstation, award winning, art by Jayme McGowan", "(((3D))), black and white, "));
        list.add(new StyleModel(R.drawable.cosy, getResources().getString(R.string.Cosy), "Cosy ", ", octane render by weta digital, exotic colorful pastel, ray traced lighting and reflection, trending on artstation, award winning", ""));
        list.add(new StyleModel(R.drawable.anime_v2 , getResources().getString(R.string.anime_v2) , "" , ", beautiful face, smooth soft skin, big dreamy eyes, beautiful intricate colored hair, symmetrical, anime wide eyes, soft lighting, detailed face, by makoto shinkai, stanley artgerm lau, wlop, rossdraws, concept art, digital painting, trending on artstation, award winning" , ""));
        list.add(new StyleModel(R.drawable.hyper_realistic , getResources().getString(R.string.HyperRealistic) , "" , ", perfect composition, hyperrealistic, super detailed, 8k, high quality, trending art, trending on artstation, sharp focus, studio photo, intricate details, highly detailed, by greg rutkowski, award winning, (trending on artstation)" , ""));
        list.add(new StyleModel(R.drawable.hologram , getResources().getString(R.string.Hologram) , "" , " floating in space, a vibrant digital illustration, dribbble, quantum wavetracing, behance hd, trending on artstation, award winning" , "2d, "));
        list.add(new StyleModel(R.drawable.gold_pedant , getResources().getString(R.string.GoldPedant) , "(Wireframe): gold " , " pendant, intricate 2d vector geometric, cutout shape pendant, blueprint frame lines sharp edges, svg vector style, product studio shoot" , ""));
        list.add(new StyleModel(R.drawable.sport_logo , getResources().getString(R.string.SpostLogo) , "2d ferocious ((" , ")), vector illustration, angry eyes, football team emblem logo, 2d flat, centered, sport logo, trending on artstation, award winning, art by Aaron Masik and Michael Doret" , ""));
        list.add(new StyleModel(R.drawable.rendered_object , getResources().getString(R.string.RenderedObject) , "Tiny cute isometric " , ", soft smooth lighting, with soft colors, 100mm lens, 3d blender render, trending on polycount, modular constructivism, blue background, physically based rendering, centered, trending on artstation, award winning" , ""));
        list.add(new StyleModel(R.drawable.wall , getResources().getString(R.string.WallGraffiti) , "(((Wall graffiti art))), " , ", trending on artstation, award winning" , "(((3D))), "));
        list.add(new StyleModel(R.drawable.clay_model , getResources().getString(R.string.clay_model) , "((Clay model style)) " , ", art by Dickerson III, C. D., Anthony Sigel, and Ian Wardropper, with contributions by Andrea Bacchi, Tomaso Montanari, and Steven F. Ostrow, award winning" , ""));
        list.add(new StyleModel(R.drawable.oil_painting , getResources().getString(R.string.oil_painting) , "(((Oil painting))), " , ",contest winner, trending on artstation, award winning" , "(Water color), "));

        try {
            // If Prefs already held a nonempty list, the method returns what getStyles yields
            // after the write. If the list was empty, or getStyles threw a RuntimeException, it
            // returns the built-in list directly.
            if (prefs.getStyles().size() != 0) {
                prefs.addStyles(list);
                return prefs.getStyles();
            } else {
                prefs.addStyles(list);
                return list;
            }
        }
        catch (RuntimeException e){
            prefs.addStyles(list);
            return list;
        }
    }


    /**
     * Both listeners are reassigned on every call, replacing the earlier ones, so repeated
     * openings do not stack handlers.
     */
    void showBottomStyles() {
        ImageView cancel = bottomSheet.findViewById(R.id.close);
        bottomSheet.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });
        bottomSheet.setOnDismissListener(dialog -> {
            // A pick beyond index 5 is brought to the front by swapping it with index 0 in the
            // shared list, and becomes position 0. Example: picking 9 moves that style to 0 and
            // the old first style to 9.
            if (stylePosition > 5) {
                Collections.swap(styleModelList, stylePosition, 0);
                stylePosition = 0;
            }

            TextView styleTxt = findViewById(R.id.style_txt);

            Log.d("f11", "" + stylePosition);
            // After any swap, a position of 3 to 5 scrolls the horizontal list toward its end.
            // Positions 0 to 2, or -1 for no pick, scroll it back to the start.
            if (stylePosition > 2) {
                // Posted so the scroll runs after this listener returns, that is after
                // notifyDataSetChanged below has been called.
                styleRecycler.post(() -> styleRecycler.smoothScrollToPosition(recyclerAdapterStyle.getItemCount()));
            } else {
                styleRecycler.post(() -> styleRecycler.smoothScrollToPosition(0));
            }
            recyclerAdapterStyle.notifyDataSetChanged();
        });
    }

    /**
     * Copies the user's credits, daily limit, id, name, email and device id from Prefs into
     * fields. onCreate needs them before initView shows userCredits, and
     * terminateGeneratingWithDialog re-reads them right before deductCredit.
     */
    void getValueFromPrefs(){
        userCredits = prefs.getUserCredits();
        dailyLimits = prefs.getUserLimit();
        userId = prefs.getUserId();
        name = prefs.getUserName();
        email = prefs.getUserEmail();
        device_id = prefs.getDeviceId();
    }
}
