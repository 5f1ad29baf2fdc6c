/*
 * Sells credit packs through Google Play Billing and grants one free credit for each watched
 * rewarded ad. onCreate fixes the four product ids, binds the buttons and opens a billing
 * connection. Once the connection is set up, setProduct fetches the product details, fills the
 * price buttons and fades out the progress overlay. A buy button launches the billing flow for one
 * entry of productDetailsList. Purchases are credited only in onResume, which queries owned in-app
 * purchases, adds credits for each unacknowledged one and consumes it through another connection.
 * The index order of productIds ties all of these steps together.
 */
package com.lorririx.aiartgenerator.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.button.MaterialButton;
import com.google.common.collect.ImmutableList;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.adsmanager.AdManager;
import com.lorririx.aiartgenerator.classes.CreditFunctionClass;
import com.lorririx.aiartgenerator.dialogs.Dialogs;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.strings.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BuyCreditActivity extends AppCompatActivity implements View.OnClickListener {
    MaterialButton watchAds, buy50Credits, buy100Credits,buy200Credits, buy500Credits, goPremium;
    Prefs prefs;
    Dialog alertDialog;
    Dialogs dialogs;
    TextView userCreditsTxtView;
    FrameLayout progress_frame;
    CardView credit_view;

    /**
     * Filled by setProduct with the queried details; onClick and setTextInBtn read it by fixed
     * index, so it must hold four entries before any buy button or price update uses it.
     */
    List<ProductDetails> productDetailsList = new ArrayList<>();

    private BillingClient billingClient;

    /**
     * Product ids in a fixed order; setProduct builds its query from indexes 0 to 3, and onResume
     * matches purchases against the same indexes.
     */
    List<String> productIds = new ArrayList<>();


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_credit);

        // The positions matter: in onResume, index 0 is credited 125, 1 gets 250, 2 gets 600 and 3
        // gets 60, and onClick maps the 50, 100, 200 and 500 buttons to indexes 3, 0, 1 and 2.
        productIds.add(0, "dreamify_100_credits");
        productIds.add(1, "dreamify_200_credits");
        productIds.add(2, "dreamify_500_creadits");
        productIds.add(3, "dreamify_50_credits");

        initView();
        setProfileImage();


        // The purchase listener does nothing with its results, so a finished purchase is credited
        // only when onResume queries owned purchases.
        billingClient = BillingClient
                .newBuilder(BuyCreditActivity.this)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {

                }).build();

        // No purchase to consume yet, so this connection only triggers the product query.
        establishConnection(null);
    }

    public void closeActivity(View view){
        finish();
        overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
    }

    public void initiatePro(View view){
        startActivity(new Intent(BuyCreditActivity.this, SubscriptionActivity.class));
        overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
    }

    /**
     * Must run before setProfileImage and before any click or resume, since it creates prefs,
     * dialogs and the loading dialog that onClick and onResume use.
     */
    void initView(){
        watchAds = findViewById(R.id.watch_ads);
        watchAds.setOnClickListener(this);

        buy50Credits = findViewById(R.id.cc_50_credits_btn);
        buy50Credits.setOnClickListener(this);

        buy100Credits = findViewById(R.id.cc_100_credits_btn);
        buy100Credits.setOnClickListener(this);

        buy200Credits = findViewById(R.id.cc_200_credits_btn);
        buy200Credits.setOnClickListener(this);

        buy500Credits = findViewById(R.id.cc_500_credits_btn);
        buy500Credits.setOnClickListener(this);

        goPremium = findViewById(R.id.cc_premium);
        goPremium.setOnClickListener(this);

        prefs = new Prefs(BuyCreditActivity.this);

        userCreditsTxtView = findViewById(R.id.userCreditsTxtView);
        progress_frame = findViewById(R.id.progress_frame);

        dialogs = new Dialogs(this, BuyCreditActivity.this);

        alertDialog = dialogs.loadingDialog();

        userCreditsTxtView.setText(String.valueOf(prefs.getUserCredits()));

        credit_view = findViewById(R.id.credit_view);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.watch_ads){

            // Shown while the rewarded ad loads; onAdLoaded and onFailedToLoad both dismiss it.
            alertDialog.show();

            AdManager adManager = new AdManager(this, new AdManager.OnUserEarnRewardListener() {
                @Override
                public void onUserEarnedReward() {
                    // Adds one credit per earned reward, passing the stored credits, limit and
                    // user details; the flag here is false, while purchase credits pass true.
                    CreditFunctionClass.addCredi(1, userCreditsTxtView, prefs,
                            false, BuyCreditActivity.this, credit_view, prefs.getUserCredits(),
                            prefs.getUserLimit(), prefs.getUserId(), prefs.getUserName(),
                            prefs.getUserEmail(), prefs.getDeviceId());
                }

                @Override
                public void onClosed() {

                }

                @Override
                public void onFailedToLoad() {
                    Toast.makeText(BuyCreditActivity.this, "Failed to load AD, please try again later", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                }

                @Override
                public void onAdLoaded() {
                    alertDialog.dismiss();
                }
            });

            adManager.loadRewardedAd();

        }else if(view.getId() == R.id.cc_50_credits_btn){
            // Each buy branch needs productDetailsList already filled by setProduct and uses the
            // productIds index noted in onCreate; for example, the 50-credit button takes index 3.
            launchPurchaseFlow(productDetailsList.get(3));
        }else if(view.getId() == R.id.cc_100_credits_btn){
            launchPurchaseFlow(productDetailsList.get(0));
        }else if(view.getId() == R.id.cc_200_credits_btn){
            launchPurchaseFlow(productDetailsList.get(1));
        }else if(view.getId() == R.id.cc_500_credits_btn){
            launchPurchaseFlow(productDetailsList.get(2));
        }else if(view.getId() == R.id.cc_premium){
            startActivity(new Intent(BuyCreditActivity.this, SubscriptionActivity.class));
            overridePendingTransition(R.anim.dd_fade_in, R.anim.dd_fade_out);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Skipped only when the user is premium both in prefs (value 1) and in Config; otherwise
        // owned in-app purchases are checked on every resume, and this is where purchases made
        // through launchPurchaseFlow get credited.
        if(!(prefs.getPremium() == 1 && Config.isUserHavePro)){
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    (billingResult, list) -> {
                        if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                            // Only items that are purchased and not yet acknowledged are credited;
                            // pending or acknowledged ones are passed over.
                            for(Purchase purchase : list){
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    if (!purchase.isAcknowledged()) {

                                        // Opens a connection whose setup callback consumes this
                                        // purchase token and also re-queries the products; the
                                        // credit below is added without waiting for the consume
                                        // result.
                                        establishConnection(purchase);

                                        // Only the first product of the purchase decides the pack,
                                        // and an id not in productIds adds nothing; for example, a
                                        // purchase of productIds.get(0) adds 125 credits.
                                        if(purchase.getProducts().get(0).equals(productIds.get(0))){
                                            // Posted to the UI thread because it updates
                                            // userCreditsTxtView and shows a toast; the Thread
                                            // object only serves as a Runnable and is never
                                            // started.
                                            this.runOnUiThread(new Thread(
                                                    () -> {
                                                        CreditFunctionClass.addCredi(125, userCreditsTxtView, prefs,
                                                                true, BuyCreditActivity.this, credit_view,
                                                                prefs.getUserCredits(), prefs.getUserLimit(), prefs.getUserId(),
                                                                prefs.getUserName(), prefs.getUserEmail(), prefs.getDeviceId());

                                                        Toast.makeText(BuyCreditActivity.this, "Successfully purchased",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                            ));
                                        }else if(purchase.getProducts().get(0).equals(productIds.get(1))){
                                            this.runOnUiThread(new Thread(
                                                    () -> {
                                                        CreditFunctionClass.addCredi(250, userCreditsTxtView, prefs,
                                                                true, BuyCreditActivity.this, credit_view,
                                                                prefs.getUserCredits(), prefs.getUserLimit(), prefs.getUserId(),
                                                                prefs.getUserName(), prefs.getUserEmail(), prefs.getDeviceId());

                                                        Toast.makeText(BuyCreditActivity.this, "Successfully purchased",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                            ));
                                        }else if(purchase.getProducts().get(0).equals(productIds.get(2))){
                                            this.runOnUiThread(new Thread(
                                                    () -> {
                                                        CreditFunctionClass.addCredi(600, userCreditsTxtView, prefs,
                                                                true, BuyCreditActivity.this, credit_view,
                                                                prefs.getUserCredits(), prefs.getUserLimit(), prefs.getUserId(),
                                                                prefs.getUserName(), prefs.getUserEmail(), prefs.getDeviceId());

                                                        Toast.makeText(BuyCreditActivity.this, "Successfully purchased",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                            ));
                                        }else if(purchase.getProducts().get(0).equals(productIds.get(3))){
                                            this.runOnUiThread(new Thread(
                                                    () -> {
                                                        CreditFunctionClass.addCredi(60, userCreditsTxtView, prefs,
                                                                true, BuyCreditActivity.this, credit_view,
                                                                prefs.getUserCredits(), prefs.getUserLimit(),
                                                                prefs.getUserId(), prefs.getUserName(), prefs.getUserEmail(),
                                                                prefs.getDeviceId());

                                                        Toast.makeText(BuyCreditActivity.this, "Successfully purchased",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                            ));
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }


    @SuppressLint("SetTextI18n")
    void setTextInBtn(){
        // Index order matches onClick: 3 is the 50 pack, 0 the 100, 1 the 200 and 2 the 500. Needs
        // four entries, each with one-time offer details.
        buy50Credits.setText(productDetailsList.get(3).getOneTimePurchaseOfferDetails().getFormattedPrice());
        buy200Credits.setText(productDetailsList.get(1).getOneTimePurchaseOfferDetails().getFormattedPrice());
        buy100Credits.setText(productDetailsList.get(0).getOneTimePurchaseOfferDetails().getFormattedPrice());
        buy500Credits.setText(productDetailsList.get(2).getOneTimePurchaseOfferDetails().getFormattedPrice());
    }

    /**
     * Asks for all four productIds as one-time INAPP products in a single query.
     */
    void setProduct(){
        ImmutableList<QueryProductDetailsParams.Product> immutableList = ImmutableList
                .of(QueryProductDetailsParams.Product.newBuilder().setProductId(productIds.get(0))
                        .setProductType(BillingClient.ProductType.INAPP).build(),
                        QueryProductDetailsParams.Product.newBuilder().setProductId(productIds.get(1))
                                .setProductType(BillingClient.ProductType.INAPP).build(),
                        QueryProductDetailsParams.Product.newBuilder().setProductId(productIds.get(2))
                                .setProductType(BillingClient.ProductType.INAPP).build(),
                        QueryProductDetailsParams.Product.newBuilder().setProductId(productIds.get(3))
                                .setProductType(BillingClient.ProductType.INAPP).build());



        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(immutableList).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, list) -> {
            // An empty result leaves the old list, the button texts and the progress overlay as
            // they were.
            if (list.size() > 0) {
                productDetailsList.clear();
                productDetailsList.addAll(list);
                // Built here but run on the UI thread by the runnable below; it sets the prices
                // and fades progress_frame to transparent over 500 ms, then sets it GONE so it no
                // longer takes space or touches.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setTextInBtn();
                        progress_frame.animate().alpha(0.0f).setDuration(500)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        progress_frame.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);
                                    }
                                });
                    }
                });

                // Wait a second off the UI thread, then update the prices on it
                Runnable runnable = new Runnable() {
                    public void run() {
                        try {
                            // An interrupt only prints the stack trace, and the prices are still
                            // posted afterwards.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        BuyCreditActivity.this.runOnUiThread(t);
                    }
                };

                new Thread(runnable).start();
            }
        });
    }

    /**
     * Each call starts a connection on the shared billingClient; after a successful setup it
     * reloads the products and, when a purchase is given, consumes it. A setup result other than
     * OK does nothing.
     */
    void establishConnection(Purchase purchase){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    setProduct();

                    // Consumes the purchase that was just credited, if any
                    if (purchase != null) {

                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {

                            }
                        };

                        // The consume listener ignores the result, so a failed consume is not
                        // retried here.
                        billingClient.consumeAsync(consumeParams, listener);
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects with the same purchase, so its consume is attempted again after the
                // service drops.
                establishConnection(purchase);
            }
        });
    }


    /**
     * Opens the Play purchase sheet for one product; the result goes to the empty listener set in
     * onCreate, and the credits come later from onResume.
     */
    void launchPurchaseFlow(ProductDetails productDetails){

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        billingClient.launchBillingFlow(BuyCreditActivity.this, billingFlowParams);
    }

    void setProfileImage(){
        CircularImageView profileIcon = findViewById(R.id.profile_icon);

        // Without a signed-in account the view keeps its layout image; with one, Glide shows the
        // app icon until the account photo loads.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        if(account != null){
            Glide.with(BuyCreditActivity.this)
                    .load(account.getPhotoUrl())
                    .placeholder(Objects.requireNonNull(AppCompatResources.getDrawable(BuyCreditActivity.this, R.drawable.app_icon)))
                    .into(profileIcon);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("f11", "onstop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("f11", "destroy");

        // Ends the connection on the single billingClient shared by onCreate and every
        // establishConnection call.
        if(this.billingClient != null){
            this.billingClient.endConnection();
        }
    }

}
