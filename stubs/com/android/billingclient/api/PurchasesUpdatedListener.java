// Stand-in for Google Play Billing's PurchasesUpdatedListener. The real Play Store is not
// available here; the stand-in BillingClient calls it (on the main looper) when a purchase flow
// ends, always cancelled.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
