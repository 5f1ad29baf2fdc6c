/*
 * Runs the subscription paywall screen: it plays a looping background video, connects a Play
 * Billing client, loads three subscription products and writes their prices onto the plan buttons.
 * Taps start either a first purchase or a plan change, depending on the premium flag stored in
 * Prefs. Completed purchases come back through the client's listener, and also through onResume
 * and restore. They are acknowledged and written to Prefs, and then the activity restarts itself
 * so onCreate picks the subscribed or unsubscribed layout again. The fixed order in productIds
 * (weekly, monthly, yearly) is shared by the price buttons, the onClick branches and the
 * product-detail indexes 0 to 2.
 */
package com.lorririx.aiartgenerator.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.internal.model.ImmutableList;
import com.lorririx.aiartgenerator.CustomPlayerView;
import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.strings.Config;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Plan buttons in the unsubscribed layout. They get their click listener only in
     * initPurchaseBtn, after product details have loaded, so before that a tap reaches no handler
     * in this class.
     */
    MaterialButton weeklyBtn,monthlyBtn,yearlyBtn;
    /**
     * Built in onCreate, replaced by restorePurchases, and ended in onDestroy; every billing call
     * in this class goes through whichever client this field currently holds.
     */
    private BillingClient billingClient;
    Prefs prefs;
    int productId;
    private String TAG="SubscriptionActivity";


    /**
     * Filled only by the product-details callback in showProducts. onClick and the bottom sheet
     * read indexes 0, 1 and 2 as weekly, monthly and yearly, so they need all three entries to be
     * present.
     */
    List<ProductDetails> productDetailsList = new ArrayList<>();
    FrameLayout progress_frame;
    View layout_subscribed;
    NestedScrollView not_subscribed;
    Handler handler;
    /**
     * Positions give meaning: 0 is weekly, 1 is monthly, 2 is yearly. The ids also form the Prefs
     * keys for offer tokens, for example "1_weekly_subs_offerToken".
     */
    List<String> productIds = new ArrayList<>();
    CustomPlayerView playerView;
    ExoPlayer player;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initPlayer, which looks up the player view.
        // initPlayer's load listener uses progress_frame, which is assigned further down; this
        // works because the listener only fires later, once the video has loaded.
        setContentView(R.layout.layout_premium);
        initPlayer();
        prefs=new Prefs(this);
        layout_subscribed = findViewById(R.id.lay_subscribed);
        not_subscribed = findViewById(R.id.not_subscribed);
        MaterialButton changePlan = findViewById(R.id.change_plan);
        ImageView close2 = findViewById(R.id.close2);
        ImageView close = findViewById(R.id.close);
        FrameLayout privacy_policy=findViewById(R.id.privacy_policy);
        FrameLayout terms=findViewById(R.id.terms);
        FrameLayout restore_purchase=findViewById(R.id.restore_purchase);
        TextView manage_subs=findViewById(R.id.manage_subs);

        close2.setOnClickListener(this);
        close.setOnClickListener(this);
        privacy_policy.setOnClickListener(this);
        terms.setOnClickListener(this);
        restore_purchase.setOnClickListener(this);
        manage_subs.setOnClickListener(this);

        TextView plan_name = findViewById(R.id.plan_name);
        changePlan.setOnClickListener(this);

        // The label depends on which of the three ids Prefs holds as the subscription. Any other
        // stored value leaves plan_name with its text from the layout.
        if (prefs.getPremium()==1){
            if (prefs.getSubscription().equals("1_weekly_subs")){
                plan_name.setText(Html.fromHtml("Weekly plan is <font color='"+getColor(R.color.green_active)+"'>Active</font>"));
            }else if (prefs.getSubscription().equals("2_monthly_subs")){
                plan_name.setText(Html.fromHtml("Monthly plan is <font color='"+getColor(R.color.green_active)+"'>Active</font>"));
            }else if (prefs.getSubscription().equals("3_yearly_subs")){
                plan_name.setText(Html.fromHtml("Yearly plan is <font color='"+getColor(R.color.green_active)+"'>Active</font>"));
            }
        }

        // Explicit indices make the list order fixed, and every get(0..2) in this class relies on
        // that order.
        productIds.add(0, "1_weekly_subs");
        productIds.add(1, "2_monthly_subs");
        productIds.add(2, "3_yearly_subs");

        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread.
        handler = new Handler();
        progress_frame = findViewById(R.id.progress_frame);


        weeklyBtn = findViewById(R.id.weekly);
        monthlyBtn = findViewById(R.id.monthly);
        yearlyBtn = findViewById(R.id.yearly);


        // Only the stored premium flag decides which layout shows. reloadScreen restarts the
        // activity so this check runs again after a purchase or restore changes the flag.
        if (prefs.getPremium()==1){
            layout_subscribed.setVisibility(View.VISIBLE);
            not_subscribed.setVisibility(View.GONE);

        }else {
            layout_subscribed.setVisibility(View.GONE);
            not_subscribed.setVisibility(View.VISIBLE);
        }


        // The purchase-update listener handles two cases. For OK with a non-null list, each
        // purchase is verified. For ITEM_ALREADY_OWNED, the owned subscriptions are queried and
        // each one is verified, so an owned plan still ends up recorded in Prefs. Any other
        // response code, such as a user cancel, is ignored.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener((billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            verifySubPurchase(purchase);
                        }
                    }else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build();

                        billingClient.queryPurchasesAsync(params, (billingResult1, list) -> {
                            if (billingResult1.getResponseCode()==BillingClient.BillingResponseCode.OK){
                                for (Purchase purchase:list){
                                    verifySubPurchase(purchase);
                                }
                            }
                        });
                    }
                }).build();

        // showProducts only runs after this connection reports OK, so the price buttons stay inert
        // until the billing service is reachable.
        establishConnection();

    }



    /**
     * Connects the current billing client. On success it loads the products. On disconnect it
     * calls itself again at once, with no delay and no limit on retries.
     */
    void establishConnection(){

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    showProducts();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    },1000);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                establishConnection();
            }
        });
    }

    /**
     * Builds one details query for the three ids, all of type SUBS. The callback fills
     * productDetailsList and enables the buttons.
     */
    void showProducts(){
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.from(
                QueryProductDetailsParams.Product.newBuilder()
                        // to get the product details
                        .setProductId(productIds.get(0))
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        // to get the product details
                        .setProductId(productIds.get(1))
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        // to get the product details
                        .setProductId(productIds.get(2))
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
        );


        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();



        // If the query returns no products, nothing here runs: the buttons stay without listeners
        // and the overlay stays until the video-load listener hides it.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                (billingResult, prodDetailsList) -> {
                    if (prodDetailsList.size()>0) {
                        saveOfferToken(prodDetailsList);
                        // Clearing before addAll replaces the contents, so a repeat query after a
                        // reconnect does not append duplicates.
                        productDetailsList.clear();
                        productDetailsList.addAll(prodDetailsList);
                        // The UI work runs after a 100 ms sleep on a separate thread and is then
                        // sent to the main thread with runOnUiThread, because views may only be
                        // changed there.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // initPurchaseBtn reads indexes 0, 1 and 2 of this list,
                                        // so it expects all three products to be returned.
                                        initPurchaseBtn(prodDetailsList);

                                        // Fades the loading overlay over 300 ms, then sets it GONE
                                        // so it no longer takes space or receives touches.
                                        progress_frame.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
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
                            }
                        }).start();

                    }
                });
    }


    /**
     * Stores the token of the first offer for each product under "<id>_offerToken". Tokens are
     * saved only when all three products came back: with 3 ids and 2 details the size check fails
     * and nothing is written. Each branch matches a detail by its product id, so the order the
     * details arrive in does not matter here.
     */
    private void saveOfferToken(List<ProductDetails> prodDetailsList) {

        if (prodDetailsList.size()==productIds.size()){
            for (int i=0;i<prodDetailsList.size();i++){
                if (prodDetailsList.get(i).getProductId().equals(productIds.get(0))){
                    prefs.setString(productIds.get(0)+"_offerToken",prodDetailsList.get(i).getSubscriptionOfferDetails().get(0).getOfferToken());
                }else if (prodDetailsList.get(i).getProductId().equals(productIds.get(1))){
                    prefs.setString(productIds.get(1)+"_offerToken",prodDetailsList.get(i).getSubscriptionOfferDetails().get(0).getOfferToken());
                }else if (prodDetailsList.get(i).getProductId().equals(productIds.get(2))){
                    prefs.setString(productIds.get(2)+"_offerToken",prodDetailsList.get(i).getSubscriptionOfferDetails().get(0).getOfferToken());
                }
            }
        }
    }

    /**
     * Only PURCHASED purchases go on; a PENDING one returns here and is handled later when it
     * shows up as PURCHASED. On a successful acknowledge, it sets the premium flag and the shared
     * Config flag, records the plan, token and product id, and then restarts the screen.
     */
    void verifySubPurchase(Purchase purchases) {

        if (purchases.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchases.getPurchaseToken())
                        .build();


        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                prefs.setPremium(1);
                Config.isUserHavePro=true;
                // The body does not use i, so each of the three passes writes the same values. The
                // plan comes from the purchase's first product id; for example "2_monthly_subs"
                // stores subType "Monthly Subscription".
                for (int i=0;i<productIds.size();i++){
                    if (purchases.getProducts().get(0).equals(productIds.get(0))){
                        prefs.setSubscription("1_weekly_subs");
                        prefs.setString("subType","Weekly Subscription");
                    }else if (purchases.getProducts().get(0).equals(productIds.get(1))){
                        prefs.setString("subType","Monthly Subscription");
                        prefs.setSubscription("2_monthly_subs");
                    }else if (purchases.getProducts().get(0).equals(productIds.get(2))){
                        prefs.setString("subType","Yearly Subscription");
                        prefs.setSubscription("3_yearly_subs");
                    }
                }
                String productId = purchases.getProducts().get(0);
                String token = purchases.getPurchaseToken();
                // This token is what upgradeOrDowngrade later passes as the old purchase token
                // when the plan changes.
                prefs.setString("purchasedToken",purchases.getPurchaseToken());
                prefs.setString("purchasedProductId",productId);
                // Restarting runs onCreate again, which now reads premium 1 and shows the
                // subscribed layout.
                reloadScreen();
            }
        });

    }

    /**
     * Builds a fresh client whose purchase listener is empty and stores it in the field, so later
     * calls in this class, and purchase results for them, use this client. On connect it takes the
     * first PURCHASED subscription found. That path writes only the token, product id and premium
     * flag, then restarts the screen. If none is found, it clears those values, sets subType to
     * "No Subscription" and sets premium to 0.
     */
    void restorePurchases() {

        BillingClient finalBillingClient = BillingClient.newBuilder(SubscriptionActivity.this)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {

                }).build();

        // Assigned before connecting, so onDestroy ends this client even if the user leaves before
        // setup finishes.
        billingClient = finalBillingClient;

        finalBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build();

                    finalBillingClient.queryPurchasesAsync(params, (billingResult1, list) -> {
                        if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Purchase restored = null;
                            for (Purchase purchase : list) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    restored = purchase;
                                    break;
                                }
                            }
                            if (restored != null){
                                prefs.setString("purchasedToken",restored.getPurchaseToken());
                                prefs.setString("purchasedProductId",restored.getProducts().get(0));
                                prefs.setPremium(1);
                                Snackbar.make(not_subscribed,"Successfully restored",Snackbar.LENGTH_SHORT).show();
                                reloadScreen();
                            } else {
                                prefs.setString("subType","No Subscription");
                                prefs.setString("purchasedProductId","");
                                prefs.setString("purchasedToken","");
                                Snackbar.make(not_subscribed,"Oops, No purchase found.",Snackbar.LENGTH_SHORT).show();
                                prefs.setPremium(0);
                            }

                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Walks the loaded product details for the given id and launches a replacement flow with that
     * product's first offer. The saved purchasedToken marks the plan being replaced, and
     * IMMEDIATE_AND_CHARGE_FULL_PRICE makes the new plan start at once at full price. If the
     * details have not loaded, no entry matches and nothing launches. The result arrives through
     * the client's purchase listener.
     */
    void upgradeOrDowngrade(String productId) {
        ProductDetails productDetails = null;

        for (ProductDetails productDetail : productDetailsList) {
            if (productDetail.getProductId().equals(productId)) {
                productDetails = productDetail;

                String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        ImmutableList.from(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetail)
                                        .setOfferToken(offerToken)
                                        .build()
                        );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setSubscriptionUpdateParams(
                                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                        .setOldPurchaseToken(prefs.getString("purchasedToken", ""))
                                        .setReplaceProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_FULL_PRICE)
                                        .build())
                        .build();
                billingClient.launchBillingFlow(this,billingFlowParams);
            }
        }

    }

    /**
     * Finishing and then starting the same intent rebuilds the screen from Prefs. Both transitions
     * are zero, so the restart looks like an in-place refresh.
     */
    private void reloadScreen() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }


    /**
     * Picks up purchases that were completed but left unacknowledged, for example while the app
     * was in the background. Only PURCHASED, unacknowledged ones are verified. On the first resume
     * the connection started in onCreate may not be ready yet; the result code is then not OK and
     * the loop is skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();

        billingClient.queryPurchasesAsync(params, (billingResult, list) -> {
            if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                for (Purchase purchases:list){
                    if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                        if (!purchases.isAcknowledged()){
                            verifySubPurchase(purchases);
                        }
                    }
                }
            }
        });

    }

    /**
     * Starts a first-time purchase using the product's first offer. The outcome is delivered to
     * the purchase-update listener set on the current client, not to the returned result.
     */
    void launchPurchaseFlow(ProductDetails productDetails) {

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.from(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(productDetails)
                                // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                // for a list of offers that are available to the user
                                .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();


        BillingResult billingResult = billingClient.launchBillingFlow(SubscriptionActivity.this, billingFlowParams);

    }


    /**
     * Gets the raw video resource's URI by opening it through an AssetDataSource, then plays that
     * URI with a progressive media source. The player repeats all, starts when ready, and hides
     * the loading overlay when a load completes. If opening fails, the stack trace is printed and
     * setup continues.
     */
    private void initPlayer() {
        playerView = findViewById(R.id.player);
        playerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        player = new ExoPlayer.Builder(this).build();
        @SuppressLint("ResourceType") DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.pp_video));
        AssetDataSource assetDataSource = new AssetDataSource(this);
        try {
            assetDataSource.open(dataSpec);
        } catch (AssetDataSource.AssetDataSourceException e) {
            e.printStackTrace();
        }
        DataSpec ds = new DataSpec(assetDataSource.getUri());
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Dreamify"));
        MediaItem mediaItem = MediaItem.fromUri(ds.uri);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory).createMediaSource(mediaItem);
        player.setMediaSource(mediaSource);

        player.prepare();
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
                progress_frame.setVisibility(View.GONE);
            }

            @Override
            public void onIsLoadingChanged(EventTime eventTime, boolean isLoading) {

            }
        });
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
    }

    /**
     * A plan button does one of two things. For a premium user it starts a plan change, but only
     * when a stored plan exists and differs from the tapped one; tapping the current plan, or
     * having no stored plan id, does nothing. For a non-premium user it starts a new purchase with
     * the matching product details. The remaining ids close the screen, restore purchases, open
     * policy pages, open store subscription management, or show the plan-change sheet.
     */
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.weekly) {
            if (prefs.getPremium()==1){
                if (!prefs.getSubscription().equals("") && !prefs.getSubscription().equals("1_weekly_subs")){
                    upgradeOrDowngrade(productIds.get(0));
                }
            }else {
                launchPurchaseFlow(productDetailsList.get(0));
            }
        } else if(id == R.id.monthly) {
            if (prefs.getPremium()==1){
                if (!prefs.getSubscription().equals("") && !prefs.getSubscription().equals("2_monthly_subs")){
                    upgradeOrDowngrade(productIds.get(1));
                }
            }else {
                launchPurchaseFlow(productDetailsList.get(1));
            }
        } else if(id == R.id.yearly) {
            if (prefs.getPremium()==1){
                if ( !prefs.getSubscription().equals("") && !prefs.getSubscription().equals("3_yearly_subs")){
                    upgradeOrDowngrade(productIds.get(2));
                }
            }else {
                launchPurchaseFlow(productDetailsList.get(2));
            }
        }
        else if(id == R.id.close2) {
            finish();
            overridePendingTransition(R.anim.bottom_down, R.anim.bottom_slide_down);
        }
        else if(id == R.id.close) {
            finish();
            overridePendingTransition(R.anim.dd_fade_in,R.anim.dd_fade_out);
        }else if (id == R.id.restore_purchase){
            restorePurchases();
        }else if (id == R.id.privacy_policy){
            startActivity(new Intent(SubscriptionActivity.this, PrivacyActivity.class));
            overridePendingTransition(R.anim.dd_fade_in,R.anim.dd_fade_out);

        }else if (id == R.id.terms){
            startActivity(new Intent(SubscriptionActivity.this,TermsAndServices.class));
            overridePendingTransition(R.anim.dd_fade_in,R.anim.dd_fade_out);
        }else if (id == R.id.manage_subs){
            try {
                // The link carries the stored plan id and this app's package. setPackage limits
                // the intent to the store app, and if that app is missing the
                // ActivityNotFoundException is caught and nothing happens.
                String url = "https://play.google.com/store/account/subscriptions?sku="+prefs.getSubscription()+"&package="+getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setPackage("com.android.vending");
                startActivity(intent);
            }catch (ActivityNotFoundException e){

            }

        }else if (id == R.id.change_plan){
            showBottomSheet();
        }
    }

    /**
     * Attaches the click handler and writes the first pricing phase of each product's first offer
     * onto its button. For example, a formatted price of "$4.99" on index 0 becomes "$4.99/Week.".
     * Index 0, 1 and 2 are labelled weekly, monthly and yearly whatever the returned product ids
     * are.
     */
    void initPurchaseBtn(List<ProductDetails> productDetails) {
        weeklyBtn.setOnClickListener(this);
        monthlyBtn.setOnClickListener(this);
        yearlyBtn.setOnClickListener(this);

        weeklyBtn.setText(productDetails.get(0).getSubscriptionOfferDetails().get
                (0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/Week.");
        monthlyBtn.setText(productDetails.get(1).getSubscriptionOfferDetails().get
                (0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/Month.");
        yearlyBtn.setText(productDetails.get(2).getSubscriptionOfferDetails().get
                (0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/Year.");

    }

    /**
     * Shows a sheet with its own three plan buttons, which shadow the fields of the same names.
     * For a premium user, the button of the current plan is hidden. Each tap follows the same
     * rules as onClick and then dismisses the sheet.
     */
    void showBottomSheet(){

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this,R.style.CustomBottomSheetDialog);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet);
        bottomSheetDialog.setCancelable(true);

        MaterialButton weeklyBtn =bottomSheetDialog.findViewById(R.id.weekly);
        MaterialButton monthlyBtn =bottomSheetDialog.findViewById(R.id.monthly);
        MaterialButton yearlyBtn =bottomSheetDialog.findViewById(R.id.yearly);

        if (prefs.getPremium()==1){
            if (prefs.getSubscription().equals("1_weekly_subs")){
                weeklyBtn.setVisibility(View.GONE);
            }else if (prefs.getSubscription().equals("2_monthly_subs")){
                monthlyBtn.setVisibility(View.GONE);
            }else if (prefs.getSubscription().equals("3_yearly_subs")){
                yearlyBtn.setVisibility(View.GONE);
            }
        }

        weeklyBtn.setOnClickListener(v->{
            if (prefs.getPremium()==1){
                if (!prefs.getSubscription().equals("") && !prefs.getSubscription().equals("1_weekly_subs")){
                    upgradeOrDowngrade(productIds.get(0));
                }
            }else {
                launchPurchaseFlow(productDetailsList.get(0));
            }

            bottomSheetDialog.dismiss();
        });

        monthlyBtn.setOnClickListener(v->{
            if (prefs.getPremium()==1){
                if (!prefs.getSubscription().equals("") && !prefs.getSubscription().equals("2_monthly_subs")){
                    upgradeOrDowngrade(productIds.get(1));
                }
            }else {
                launchPurchaseFlow(productDetailsList.get(1));
            }
            bottomSheetDialog.dismiss();
        });

        yearlyBtn.setOnClickListener(v->{
            if (prefs.getPremium()==1){
                if ( !prefs.getSubscription().equals("") && !prefs.getSubscription().equals("3_yearly_subs")){
                    upgradeOrDowngrade(productIds.get(2));
                }
            }else {
                launchPurchaseFlow(productDetailsList.get(2));
            }
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.show();
    }

    /**
     * Finishing directly lets back use the fade transition instead of the default exit animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.dd_fade_in,R.anim.dd_fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * initPlayer always runs in onCreate, so player is set here. Ending the billing connection
     * stops the client that the field currently holds.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
        if (billingClient!=null){
            billingClient.endConnection();
        }
    }
}
