// Stand-in for the Google Mobile Ads SDK's AdRequest. The real ad service is not available here;
// a request carries nothing, and the stand-in RewardedAd.load accepts any request.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
