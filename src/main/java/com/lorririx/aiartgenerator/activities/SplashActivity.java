/*
 * Shows the launch screen, sets up ads, billing and the Google account, then fetches the user
 * record from the server and stores it in Prefs before opening MainActivity. Billing checks for an
 * active subscription in the background and sets Config.isUserHavePro, clearing the stored
 * subscription when there is none. The user request drives the rest: a success starts the status
 * timer, stores the user and may reset the daily limit, and a failure shows a retry frame that
 * repeats the request. The shared static lists in Strings are emptied first, so each launch starts
 * with no images or collections.
 */
package com.lorririx.aiartgenerator.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.button.MaterialButton;
import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.models.UsersModel;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.retrofit.Methods;
import com.lorririx.aiartgenerator.retrofit.RetrofitClient;
import com.lorririx.aiartgenerator.strings.Config;
import com.lorririx.aiartgenerator.strings.Strings;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    FrameLayout noInternetFrame;
    MaterialButton connection_retry;
    Prefs prefs;
    /**
     * The timer advances statusIndex by one per tick and shows the matching entry, so the last,
     * empty entry clears the text after three ticks.
     */
    String[] Status = {"Connecting to server", "Connecting to server", "App is starting", ""};
    int statusIndex = 0;
    TextView status;
    CountDownTimer cTimer;
    public String device_id;
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12 and later the system splash screen is installed and the starting theme
            // is applied over the activity theme.
            SplashScreen.installSplashScreen(this);
            super.getTheme().applyStyle(R.style.Theme_App_Starting, true);
        }
        // The billing callback writes to prefs, which is assigned further down in onCreate, so the
        // asynchronous purchase result has to arrive after onCreate has finished.
        checkSubscription();
        setContentView(R.layout.activity_splash);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, initializationStatus -> {
        });
        // Listed test device ids receive test ads instead of live ones.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(Collections.singletonList("d10e5f3b-c7ce-4ccf-a506-fcd6ff830ea6")).build();
        MobileAds.setRequestConfiguration(configuration);

        /*
        Initialize views
         */
        noInternetFrame = findViewById(R.id.noInternetFrame);
        connection_retry = findViewById(R.id.connection_retry);
        status = findViewById(R.id.starting_status);
        prefs = new Prefs(this);
        prefs.setString("update", "false");
        /*
        Check google account
         */
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            // The signed-in Google account id serves as the key for the server user lookup; with
            // no account, the literal "NaN" is sent instead and the user is marked as not
            // registered.
            device_id = account.getId();
            prefs.isUserRegistered(true);
        } else {
            device_id = "NaN";
            prefs.isUserRegistered(false);
        }
        /*
        Clear the shared image and collection lists
         */
        reset();
        /*
        Load user details
         */
        loadUser();

        // The timer object is created here, before any response can run, because loadUser's
        // callbacks start and cancel cTimer but never create it.
        startTimer();

        // Retrying repeats only the user request; the timer and billing setup from onCreate are
        // reused.
        connection_retry.setOnClickListener(v -> {
            loadUser();
        });
    }

    public void loadUser() {
        // The no-internet frame is hidden at the start of each attempt and shown again only by
        // onFailure.
        noInternetFrame.setVisibility(View.GONE);
        Methods methods = RetrofitClient.getRetrofitInstance().create(Methods.class);
        Call<UsersModel> call = methods.getUser(device_id);
        call.enqueue(new Callback<UsersModel>() {
            @Override
            public void onResponse(Call<UsersModel> call, Response<UsersModel> response) {
                // An error status is no answer about the user: it fails like a lost connection.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The status timer runs only once the server has answered successfully.
                cTimer.start();
                try {
                    // A null body, an empty user list or an error in userLimit throws here and
                    // moves to the catch branch, which opens MainActivity with default values.
                    List<UsersModel.Users> usersList = response.body().getUsers();
                    prefs.setDeviceId(usersList.get(0).getDevice_id());
                    prefs.setUserName(usersList.get(0).getName());
                    prefs.setUserEmail(usersList.get(0).getEmail());
                    prefs.setUserCredits(usersList.get(0).getUser_credits());
                    prefs.setUserLimit(usersList.get(0).getDaily_limit());
                    prefs.setUserId(usersList.get(0).getId());
                    prefs.setCreated(usersList.get(0).getCreated());

                    // userLimit runs after the created value is stored, because it reads that
                    // value back from prefs.
                    userLimit();

                    // MainActivity opens 3000 ms after a successful answer, and the status timer
                    // is stopped at that point.
                    new Handler().postDelayed(() -> {
                        Intent startIntent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(startIntent);
                        overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
                        cTimer.cancel();
                    }, 3000);
                } catch (Exception e) {
                    new Handler().postDelayed(() -> {
                        Intent startIntent = new Intent(SplashActivity.this, MainActivity.class);
                        // The fallback keeps the locally known device id and stores empty name and
                        // email, default credits and limit, id 0 and a placeholder created value
                        // that contains a space.
                        prefs.setDeviceId(device_id);
                        prefs.setUserName("");
                        prefs.setUserEmail("");
                        prefs.setUserCredits(Config.DEFAULT_USER_CREDITS);
                        prefs.setUserLimit(Config.DEFAULT_USER_DAILY_LIMIT);
                        prefs.setUserId(0);
                        prefs.setCreated("dd-mm-yyyy tt-tt");
                        startActivity(startIntent);
                        overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
                        cTimer.cancel();
                    }, 3000);
                }
            }

            @Override
            public void onFailure(Call<UsersModel> call, Throwable t) {
                // A failure stops the status text and leaves the user on the retry frame; nothing
                // is navigated.
                cTimer.cancel();
                Toast.makeText(SplashActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                noInternetFrame.setVisibility(View.VISIBLE);
            }
        });
    }

    void startTimer() {
        // The timer lasts 30000 ms and ticks every 2000 ms; onFinish does nothing.
        cTimer = new CountDownTimer(30000, 2000) {
            public void onTick(long millisUntilFinished) {
                statusIndex++;
                status.setText(Status[statusIndex]);
            }

            public void onFinish() {

            }
        };
    }

    private void userLimit() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Today's date is built in UTC as year-month-day with zero-padded month and day, the form
        // compared against the server's created value.
        String today = String.format(Locale.US, "%d-%02d-%02d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        String user_created = prefs.getCreated();
        // Only the part of created before the first space is compared; a value with no space makes
        // indexOf return -1 and substring throw.
        user_created = user_created.substring(0, user_created.indexOf(' '));
        if (!user_created.equals(today)) {
            // The server reset is built from the current prefs values before the local limit is
            // overwritten, so resetUserLimit still reads the old stored limit.
            resetUserLimit(prefs.getUserName(), prefs.getUserEmail(), prefs.getDeviceId(), prefs.getUserCredits(), prefs.getUserId());
            prefs.setUserLimit(Config.DEFAULT_USER_DAILY_LIMIT);
        }
    }

    private void resetUserLimit(String name, String email, String deviceId, int credits, int id) {
        Methods methods = RetrofitClient.getRetrofitInstance().create(Methods.class);
        UsersModel.Users user = new UsersModel.Users();
        user.setId(id);
        user.setName(name);
        user.setEmail(email);
        user.setUser_credits(credits);
        // The limit sent is the larger of the stored limit and the default, so a raised limit is
        // kept; for example, a stored 8 with a default of 5 sends 8, and a stored 3 sends 5.
        if (prefs.getUserLimit() > Config.DEFAULT_USER_DAILY_LIMIT) {
            user.setDaily_limit(prefs.getUserLimit());
        } else {
            user.setDaily_limit(Config.DEFAULT_USER_DAILY_LIMIT);
        }
        user.setDevice_id(deviceId);
        Call<UsersModel.Users> call = methods.updateUser(user);
        // The update result is not read, and the caller sets the local limit to the default
        // whether the request succeeds or fails.
        call.enqueue(new Callback<UsersModel.Users>() {
            @Override
            public void onResponse(Call<UsersModel.Users> call, Response<UsersModel.Users> response) {

            }

            @Override
            public void onFailure(Call<UsersModel.Users> call, Throwable t) {

            }
        });
    }

    private void reset() {
        // The shared lists and state in Strings persist for the whole process, so they are emptied
        // here to start each launch fresh.
        Strings.collectionList.clear();
        Strings.generatedImageModelList.clear();
        Strings.imgUrls.clear();
        Strings.generatedImage = "";
        Strings.isLoading = false;
        Strings.imageGalleryMain.clear();
        Strings.imageGalleryInfinite.clear();
    }

    private void checkSubscription() {
        // New purchases are not handled here; the client is built only to query existing
        // subscriptions.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, list) -> {
        };
        billingClient = BillingClient.newBuilder(this).
                enablePendingPurchases().
                setListener(purchasesUpdatedListener).build();
        establishConnection();
    }

    void establishConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only subscription purchases are queried, and only after setup reports OK;
                    // any other setup result leaves Config.isUserHavePro unchanged.
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                            (billingResult1, list) -> {
                                if (hasPurchasedSubscription(list)) {
                                    Config.isUserHavePro = true;
                                } else {
                                    Config.isUserHavePro = false;
                                    // No active subscription: clear the stored
                                    // subscription name and premium flag
                                    prefs.setSubscription("");
                                    prefs.setPremium(0);
                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped billing service connection is restarted on the same client by calling
                // establishConnection again.
                establishConnection();
            }
        });
    }

    private boolean hasPurchasedSubscription(List<Purchase> purchases) {
        // A null or empty list counts as no subscription.
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            // Only purchases in the PURCHASED state count, so a pending purchase does not enable
            // pro.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (billingClient != null) {
            // The billing connection is closed on stop and again on destroy, and each call is
            // guarded by the null check.
            billingClient.endConnection();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
