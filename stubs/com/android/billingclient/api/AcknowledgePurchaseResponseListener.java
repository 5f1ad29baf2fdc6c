// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener. The real Play Store is
// not available here; the stand-in BillingClient calls it (on the main looper) after acknowledging
// a test-recorded purchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
