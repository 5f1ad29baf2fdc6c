// Stand-in for Google Play Billing's BillingResult. The real Play Store is not available here; the
// stand-in BillingClient creates these to carry the response code of each answer.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
