// Stand-in for Google Play Billing's ConsumeResponseListener. The real Play Store is not available
// here; the stand-in BillingClient calls it (on the main looper) after removing a test-recorded
// purchase.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
