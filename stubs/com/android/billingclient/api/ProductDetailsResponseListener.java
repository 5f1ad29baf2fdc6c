// Stand-in for Google Play Billing's ProductDetailsResponseListener. The real Play Store is not
// available here; the stand-in BillingClient calls it (on the main looper) with the requested
// products at stand-in prices.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult,
                                  List<ProductDetails> productDetailsList);
}
