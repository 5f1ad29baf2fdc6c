/*
 * Home screen of the app: it signs the user in with Google, registers them with the backend, keeps
 * their credits and limits in Prefs, and shows an image slider that advances by itself. onCreate
 * wires the views first, because later steps read prefs, acct and the bottom sheet. It then starts
 * a Volley fetch of the gallery, and only a successful fetch builds the ViewPager2. Sign-in runs
 * from the sheet through onActivityResult to handleSignInResult, which calls addUserToServer; that
 * Retrofit call then calls fetchUser, which stores the server record in Prefs and marks the user
 * registered. onResume reloads the fields from Prefs on each return and retries registration while
 * the flag is unset and an account exists.
 */
package com.lorririx.aiartgenerator.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.lorririx.aiartgenerator.MyFirebaseMessagingService;
import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.adapters.SliderAdapter;
import com.lorririx.aiartgenerator.adsmanager.AdManager;
import com.lorririx.aiartgenerator.dialogs.Dialogs;
import com.lorririx.aiartgenerator.models.SliderItems;
import com.lorririx.aiartgenerator.models.UsersModel;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.retrofit.Methods;
import com.lorririx.aiartgenerator.retrofit.RetrofitClient;
import com.lorririx.aiartgenerator.strings.Config;
import com.lorririx.aiartgenerator.strings.Strings;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Last signed-in Google account, read in initView and replaced after a successful sign-in.
     * Null means no account: the sign-in sheet opens, and both the premium prompt and the onResume
     * registration are skipped.
     */
    private GoogleSignInAccount acct;
    private TextView userCreditsTxtView;
    /**
     * Copies of the stored user record. getValueFromPrefs refreshes them on every onResume, and
     * fetchUser overwrites them from the server before writing them back to Prefs.
     */
    private int userCredits;
    private String uName, email, device_id, created;
    private int dailyLimits, userId;

    /**
     * Sign-in sheet built in initView. It cannot be cancelled, so it stays up until
     * handleSignInResult dismisses it after a successful sign-in.
     */
    private BottomSheetDialog bottomSheet;
    private CircularImageView imageViewProfile;
    ViewPager2 mViewPager;
    private Prefs prefs;

    private FirebaseAnalytics mFirebaseAnalytics;
    private MaterialButton generateImg;
    /**
     * Drives the slider auto-advance. It is created with the activity on the main thread, so
     * sliderRunnable runs there, and onPause and onDestroy remove any pending post.
     */
    private final Handler sliderHandler = new Handler();

    private final int REQUEST_CODE_UPDATE = 910;
    private ImageView menuOptionsImg;
    private CardView credit_view;
    /**
     * Gallery request queue. It is replaced on each loadImages call and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run first: setImageViewProfile, showPremium and the click handlers use the prefs,
        // acct, views and bottom sheet it sets up.
        initView();
        setImageViewProfile();
        initToolbar();
        // The slider is built only after the gallery JSON has loaded and filled the shared lists.
        // On a network error initViewPager never runs and mViewPager stays null, which
        // sliderRunnable checks for.
        loadImages(this::initViewPager);
        showPremium();
        new AdManager(MainActivity.this, null)
                .loadFromStart();

        // Turns on automatic FCM initialization, then requests the registration token only to log
        // whether fetching it worked.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("TAG11", "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // The registration token itself is not written to the log
                        Log.d("11TAG", "FCM registration token fetched");
                    }
                });
    }

    /**
     * Shows parts of the neighbouring pages. Clipping is off so the padding area draws them, three
     * pages on each side stay laid out, and the inner RecyclerView (child 0) has its overscroll
     * effect turned off.
     */
    private void initViewPager() {
        mViewPager = findViewById(R.id.viewPager_main);
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        mViewPager.setClipToPadding(false);
        mViewPager.setClipChildren(false);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.getChildAt(0).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Leaves a 40-pixel gap between pages.
        MarginPageTransformer marginPageTransformer = new MarginPageTransformer(40);
        compositePageTransformer.addTransformer(marginPageTransformer);
        // Scales each page's height by its distance from the centre, with r = 1 - |position|. The
        // centred page (0) gets 0.85 + 1 × 0.15 = 1.0, a page half off (±0.5) gets 0.925, and a
        // neighbour at ±1 gets 0.85.
        compositePageTransformer.addTransformer((page, position) -> {
            float r = 1 - Math.abs(position);
            page.setScaleY(0.85f + r * 0.15f);
        });
        mViewPager.setPageTransformer(compositePageTransformer);
        List<SliderItems> list = Strings.imageGalleryInfinite;
        // Shuffles the shared imageGalleryInfinite list in place, so anything else holding that
        // list sees the new order, while imageGalleryMain keeps the server order.
        Collections.shuffle(list);
        SliderAdapter sliderAdapter = new SliderAdapter(list, mViewPager, MainActivity.this);
        // Each page selection, from a swipe or from sliderRunnable, restarts the 4-second
        // countdown. Any pending post is removed first, so this path queues only one advance.
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                sliderHandler.removeCallbacks(sliderRunnable);
                sliderHandler.postDelayed(sliderRunnable, 4000); //slide duration 4 seconds
            }
        });
        mViewPager.setAdapter(sliderAdapter);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Uses the toolbar as the action bar with a custom overflow icon and an empty title;
        // requireNonNull throws if no action bar is attached.
        setSupportActionBar(toolbar);
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.menu_icon_black);
        toolbar.setOverflowIcon(drawable);
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
    }

    /**
     * Builds the overflow popup over the tapped view. The listener is attached after show but only
     * handles later taps, and it returns true for every item, so even unmatched ids are consumed.
     */
    private void openPopUp(View view) {
        PopupMenu popup = new PopupMenu(MainActivity.this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main_menu, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener((MenuItem item) -> {
            int id = item.getItemId();
            if (id == R.id.item1) {
                startActivity(new Intent(MainActivity.this, PrivacyActivity.class));
                overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);

            } else if (id == R.id.item2) {
                startActivity(new Intent(MainActivity.this, TermsAndServices.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            } else if (id == R.id.item3) {
                // Shares a fixed promotional text as plain text through the system chooser.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                String msgData = "Check out Dreamify - AI Art Generator, the ultimate app for creating stunning personalized art using advanced AI technology."
                        + " Download now on the Play Store: "
                        + "https://play.google.com/store/apps/details?id=com.lorririx.aiartgenerator";
                i.putExtra(Intent.EXTRA_TEXT, msgData);
                startActivity(Intent.createChooser(i, "Share with"));

            } else if (id == R.id.item4) {
                // Opens the invite link from string resources with any app that handles
                // ACTION_VIEW; startActivity throws ActivityNotFoundException if no app does.
                String url = getString(R.string.discord_invite);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            } else if (id == R.id.item5) {
                String url = getString(R.string.instagram_invite);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
            return true;
        });
    }

    /**
     * Moves the slider on by one page. The onPageSelected that follows posts this runnable again,
     * so the loop repeats every 4 seconds until onPause or onDestroy removes it.
     */
    private final Runnable sliderRunnable = new Runnable() {
        @Override
        public void run() {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        }
    };


    @Override
    protected void onPause() {
        // Stops the auto-advance while the screen is hidden; onResume posts it again.
        sliderHandler.removeCallbacks(sliderRunnable);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        sliderHandler.removeCallbacks(sliderRunnable);
        // Stops the queue created by loadImages so its dispatchers end with the activity.
        requestQueue.stop();
        // Resets the "subs_shown" flag to "false" on a background thread each time this activity
        // is destroyed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                prefs.setString("subs_shown", "false");
            }
        }).start();
        // Drops any input events still queued for this window before teardown.
        getWindow()
                .getDecorView()
                .cancelPendingInputEvents();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs the update check only when the stored "update" value is exactly "false", then sets
        // it to "true", so it runs once until something writes "false" again. With the empty
        // default it does not run.
        if (prefs.getString("update", "").equals("false")) {
            checkForUpdate();
            prefs.setString("update", "true");
        }
        // Starts the slider countdown on every resume, before any page has been selected.
        sliderHandler.postDelayed(sliderRunnable, 4000);
        // Reloads the fields from Prefs before use, including the credits shown on the next line.
        getValueFromPrefs();
        userCreditsTxtView.setText(String.valueOf(userCredits));
        // Registration is retried on every resume while the registered flag is false and an
        // account exists. The account id serves as the device id, and the stored credits and limit
        // are sent with it.
        if (!prefs.getUserRegistered() && acct != null) {
            device_id = acct.getId();
            prefs.setDeviceId(device_id);
            addUserToServer(acct.getGivenName(), acct.getEmail(), device_id, userCredits, dailyLimits);
        }
        // Pro users lose the buy-credits card and see "Active" as their subscription status.
        if (Config.isUserHavePro) {
            credit_view.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.subs_status)).setText("Active");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks for notification permission on every start, and starts the messaging service here
        // as well as in onStop.
        askNotificationPermission();
        startService(new Intent(this, MyFirebaseMessagingService.class));
    }

    @Override
    protected void onStop() {
        super.onStop();
        startService(new Intent(this, MyFirebaseMessagingService.class));
    }


    void initiateGoogleAuth() {
        // Requests the email along with the default sign-in. The result returns through
        // onActivityResult under Strings.REQUEST_CODE_GOOGLE_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, Strings.REQUEST_CODE_GOOGLE_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request code is handled; other results pass through untouched.
        if (requestCode == Strings.REQUEST_CODE_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }


    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in fails or is cancelled. Then only the
            // status code is logged, and the non-cancelable sheet stays open for another try.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            acct = account;
            uName = account.getGivenName();
            email = account.getEmail();
            device_id = account.getId();
            // Skipped when Prefs already marks the user registered. The credits shown below are
            // the current field value, which fetchUser replaces later if registration runs.
            if (!prefs.getUserRegistered()) {
                addUserToServer(uName, email, device_id, userCredits, dailyLimits);
            }
            userCreditsTxtView.setText(String.valueOf(userCredits));
            bottomSheet.dismiss();

        } catch (ApiException e) {
            Log.w("TAG11", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    private void show_bottom_sheet() {
        MaterialButton button = bottomSheet.findViewById(R.id.signIn);
        bottomSheet.show();
        button.setOnClickListener(view ->
                initiateGoogleAuth());
        bottomSheet.setOnDismissListener(dialog -> {
        });
    }

    /**
     * Sends a new user record to the backend. A "success" or "failed" reply leads to fetchUser. A
     * failure shows a toast and hands serverError a retry that repeats this call with the same
     * arguments.
     */
    private void addUserToServer(String name, String email, String device_id, int user_credits, int daily_limit) {

        Methods methods = RetrofitClient.getRetrofitInstance().create(Methods.class);
        UsersModel.Users users = new UsersModel.Users();
        users.setName(name);
        users.setEmail(email);
        users.setUser_credits(user_credits);
        users.setDaily_limit(daily_limit);
        users.setDevice_id(device_id);

        methods.setUser(users)
                .enqueue(new Callback<UsersModel.Users>() {
                    @Override
                    public void onResponse(@NonNull Call<UsersModel.Users> call, @NonNull Response<UsersModel.Users> response) {
                        UsersModel.Users body = response.body();
                        // Both "success" and "failed" go on to fetch the stored record by device
                        // id. Any other message does nothing, and an error status (no body) fails
                        // like a lost connection.
                        if (body == null) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                        } else if (body.getMessage().equals("success")) {
                            fetchUser(name, email, device_id, user_credits, daily_limit);
                        } else if (body.getMessage().equals("failed")) {
                            fetchUser(name, email, device_id, user_credits, daily_limit);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<UsersModel.Users> call, @NonNull Throwable t) {
                        Toast.makeText(MainActivity.this, "Oops! Something went wrong.", Toast.LENGTH_SHORT).show();
                        new Dialogs(MainActivity.this, MainActivity.this)
                                .serverError(() -> addUserToServer(name, email, device_id, user_credits, daily_limit));
                    }
                });
    }


    /**
     * Callback that loadImages uses to signal that the gallery lists are filled.
     */
    public interface onResponseListener {
        void onResponse();
    }

    void loadImages(onResponseListener onResponseListener) {

        // Gallery endpoint, with the API key passed as a query parameter.
        String url = Config.BASE_URL + "image-gallery/items/read?key=" + Config.CUSTOM_API_KEY;

        // Each entry in "images" becomes a SliderItems carrying its index, and is added to both
        // gallery lists, which first lose the entries of an earlier load. A missing "images",
        // "url" or "prompt" key is rethrown as a RuntimeException inside the response callback.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                JSONArray jsonArray = response.getJSONArray("images");
                Strings.imageGalleryMain.clear();
                Strings.imageGalleryInfinite.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    SliderItems items = new SliderItems(jsonArray.getJSONObject(i).getString("url"),
                            i, jsonArray.getJSONObject(i).getString("prompt"), false);
                    // Set to the array size on each pass. An empty array leaves the previous size
                    // unchanged and both lists empty, yet the listener is still called.
                    Strings.previousSizeInfiniteSlider = jsonArray.length();
                    Strings.imageGalleryMain.add(items);
                    Strings.imageGalleryInfinite.add(items);
                }
                // Runs only after both lists are filled; a parse exception above skips it.
                onResponseListener.onResponse();

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }, error -> {
            // Network and HTTP errors only show a toast. The listener is not called, so no slider
            // is built.
            Toast.makeText(MainActivity.this, "Oops! Something went wrong.", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Responses are cached in the app cache directory, capped at 20000 bytes.
        Cache cache = new DiskBasedCache(getCacheDir(), 20000);
        Network network = new BasicNetwork(new HurlStack());
        // A new queue is built on every call, and it must be started before requests are
        // dispatched. onDestroy stops it.
        requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        requestQueue.add(jsonObjectRequest);
        // Gives each attempt a 120-second timeout (120 × 1000 = 120000 ms), with Volley's default
        // retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(120),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    void fetchUser(String name, String userEmail, String device_id, int user_credits, int daily_limit) {
        // Loads the user record by device id and treats the first entry of the returned list as
        // this user.
        RetrofitClient.getRetrofitInstance().create(Methods.class).getUser(device_id)
                .enqueue(new Callback<UsersModel>() {
                    @Override
                    public void onResponse(@NonNull Call<UsersModel> call, @NonNull Response<UsersModel> response) {
                        try {
                            // A null body or an empty list throws here. The catch then clears the
                            // registered flag and offers a retry of the whole registration.
                            List<UsersModel.Users> usersList = response.body().getUsers();
                            String credit = String.valueOf(usersList.get(0).getUser_credits());
                            userCreditsTxtView.setText(credit);
                            uName = usersList.get(0).getName();
                            email = usersList.get(0).getEmail();
                            userCredits = usersList.get(0).getUser_credits();
                            dailyLimits = usersList.get(0).getDaily_limit();
                            userId = usersList.get(0).getId();
                            created = usersList.get(0).getCreated();
                            // Setting this flag stops onResume from registering the user again.
                            prefs.isUserRegistered(true);
                            // Saves the record to Prefs. The name stored is the one passed in,
                            // while the email, credits, limit, id and creation value come from the
                            // server response.
                            setValueToPrefs(created, device_id, name, email, userId, userCredits, dailyLimits);
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Oops! Something went wrong.", Toast.LENGTH_SHORT).show();
                            prefs.isUserRegistered(false);
                            // In this retry, email refers to the activity field, not the userEmail
                            // parameter.
                            new Dialogs(MainActivity.this, MainActivity.this)
                                    .serverError(() -> addUserToServer(name, email, device_id, user_credits, daily_limit));
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<UsersModel> call, @NonNull Throwable t) {
                        // A network failure also clears the flag, so the dialog retry or the next
                        // resume registers again.
                        prefs.isUserRegistered(false);
                        new Dialogs(MainActivity.this, MainActivity.this)
                                .serverError(() -> addUserToServer(name, email, device_id, user_credits, daily_limit));
                    }
                });
    }

    /**
     * Public with a View parameter, matching a layout onClick handler. Opens the subscription
     * screen with a bottom-up transition.
     */
    public void initiatePro(View view) {
        startActivity(new Intent(MainActivity.this,
                SubscriptionActivity.class));
        overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.credit_view) {
            startActivity(new Intent(MainActivity.this,
                    BuyCreditActivity.class));
            overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
        } else if (id == R.id.menu_options_img) {
            openPopUp(menuOptionsImg);
        } else if (id == R.id.generate_btn) {
            Intent i = new Intent(MainActivity.this,
                    ImageGenerateActivity.class);
            // The terms dialog appears until the user accepts it once. The flag is set, and the
            // generator opened, only inside the accept callback.
            if (!prefs.getTermsDialog()) {
                new Dialogs(this, this)
                        .showTermsDialog(new Dialogs.OnTermsAccepted() {
                            @Override
                            public void onClick() {
                                prefs.setTermsDialog(true);
                                startActivity(i);
                                overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
                            }
                        });
            } else {
                startActivity(i);
                overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
            }
        }
    }

    void initView() {
        // Turns analytics collection on at each creation.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        prefs = new Prefs(this);

        bottomSheet = new BottomSheetDialog(MainActivity.this, R.style.CustomBottomSheetDialog);
        bottomSheet.setContentView(R.layout.layout_bottom_google_signin);
        // The sheet cannot be closed by back or by tapping outside it.
        bottomSheet.setCancelable(false);

        menuOptionsImg = findViewById(R.id.menu_options_img);
        menuOptionsImg.setOnClickListener(this);
        imageViewProfile = findViewById(R.id.profile_icon);
        credit_view = findViewById(R.id.credit_view);
        credit_view.setOnClickListener(this);

        // Null when no Google account has signed in on this device.
        acct = GoogleSignIn.getLastSignedInAccount(MainActivity.this);
        userCreditsTxtView = findViewById(R.id.userCreditsTxtView);
        // Shows the field's default of 0 until onResume loads the stored credits.
        userCreditsTxtView.setText(String.valueOf(userCredits));
        generateImg = findViewById(R.id.generate_btn);
        generateImg.setOnClickListener(this);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    void setImageViewProfile() {
        // With an account, loads its photo using the app icon as the placeholder. Without one,
        // opens the sign-in sheet instead.
        if (acct != null) {
            Glide.with(this)
                    .load(acct.getPhotoUrl())
                    .placeholder(Objects.requireNonNull(AppCompatResources.getDrawable(this, R.drawable.app_icon)))
                    .into(imageViewProfile);
        } else {
            show_bottom_sheet();
        }
    }

    void showPremium() {
        // Opens the subscription screen one second after creation, only for a signed-in user
        // without pro whose stored premium value is 0. These conditions are read when the delay
        // ends.
        new Handler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!Config.isUserHavePro && prefs.getPremium() == 0 && acct != null) {
                            startActivity(new Intent(MainActivity.this, SubscriptionActivity.class));
                            overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
                        }
                    }
                }, 1000);
    }

    void checkForUpdate() {
        // Asks Play for update info and shows the update dialog only when the status is
        // UPDATE_AVAILABLE. No failure listener is attached.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(result -> {
            if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                Dialogs dialogs = new Dialogs(MainActivity.this, MainActivity.this);
                dialogs.updateDialog();
            }
        });
    }

    void getValueFromPrefs() {
        // Overwrites every field from Prefs, the device id included.
        userCredits = prefs.getUserCredits();
        dailyLimits = prefs.getUserLimit();
        userId = prefs.getUserId();
        uName = prefs.getUserName();
        email = prefs.getUserEmail();
        device_id = prefs.getDeviceId();
    }

    void setValueToPrefs(String created, String device_id, String uName, String email, int userId, int userCredits, int dailyLimits) {
        // Writes all the values in one pass; the name and email arguments replace the stored ones.
        prefs.setUserCredits(userCredits);
        prefs.setUserLimit(dailyLimits);
        prefs.setDeviceId(device_id);
        prefs.setUserId(userId);
        prefs.setUserName(uName);
        prefs.setUserEmail(email);
        prefs.setCreated(created);
    }

    private void askNotificationPermission() {
        // This is only necessary for API 33 and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, nothing is requested here.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    // Register the permissions callback, which handles the user's response to the
    // system permissions dialog.
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                    }
            );
}
