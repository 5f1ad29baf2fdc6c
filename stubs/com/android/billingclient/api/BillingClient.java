// Stand-in for Google Play Billing's BillingClient. The Play Store that answers billing requests
// is not available here, so this client answers for it as an unpaid store: the connection comes up
// OK, every requested product is listed with a fixed stand-in price, a purchase flow always ends
// cancelled, and nothing is owned. Only a test's own recordPurchase call puts a purchase in the
// process-wide store, which queryPurchasesAsync then lists and acknowledgePurchase/consumeAsync
// update. Every callback is posted to the main looper, as the real library delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    /** Stand-in catalogue: one fixed price per product type. */
    static final String INAPP_PRICE = "$0.99";
    static final String SUBS_PRICE = "$4.99";

    /** Purchases recorded by tests, shared by every client in the process. */
    private static final List<Purchase> PURCHASES = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: records a purchase the store will report as owned (not yet acknowledged). */
    public static void recordPurchase(String productType, String productId, String purchaseToken,
                                      int purchaseState) {
        synchronized (PURCHASES) {
            PURCHASES.add(new Purchase(productType, productId, purchaseToken, purchaseState,
                    false));
        }
    }

    /** Test hook: forgets every recorded purchase. */
    public static void clearPurchases() {
        synchronized (PURCHASES) {
            PURCHASES.clear();
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(
                new BillingResult(BillingResponseCode.OK)));
    }

    /** Nothing to close: there is no real service connection. */
    public void endConnection() {
    }

    public void queryPurchasesAsync(QueryPurchasesParams params,
                                    PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (PURCHASES) {
            for (Purchase purchase : PURCHASES) {
                if (purchase.productType.equals(params.productType)) {
                    owned.add(purchase);
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(
                new BillingResult(BillingResponseCode.OK), owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            String price = ProductType.SUBS.equals(product.productType) ? SUBS_PRICE : INAPP_PRICE;
            details.add(new ProductDetails(product.productId, product.productType, price));
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(
                new BillingResult(BillingResponseCode.OK), details));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (PURCHASES) {
            for (int i = 0; i < PURCHASES.size(); i++) {
                if (PURCHASES.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                    PURCHASES.remove(i);
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        BillingResult result = new BillingResult(code);
        mainHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (PURCHASES) {
            for (int i = 0; i < PURCHASES.size(); i++) {
                Purchase p = PURCHASES.get(i);
                if (p.getPurchaseToken().equals(params.purchaseToken)) {
                    PURCHASES.set(i, new Purchase(p.productType, p.productId, p.getPurchaseToken(),
                            p.getPurchaseState(), true));
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        BillingResult result = new BillingResult(code);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    /** The flow opens fine, but no one pays: it ends cancelled, with no purchases. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
