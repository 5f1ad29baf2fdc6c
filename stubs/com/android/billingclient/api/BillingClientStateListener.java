// Stand-in for Google Play Billing's BillingClientStateListener. The real Play Store is not
// available here; the stand-in BillingClient always reports setup finished with OK (on the main
// looper) and never reports a disconnect.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
