// Stand-in for Google Play Billing's PurchasesResponseListener. The real Play Store is not
// available here; the stand-in BillingClient calls it (on the main looper) with the test-recorded
// purchases of the asked type.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
