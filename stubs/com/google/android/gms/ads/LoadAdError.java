// Stand-in for the Google Mobile Ads SDK's LoadAdError. The real ad service is not available
// here; the stand-in loads always succeed, so no error is ever created.
package com.google.android.gms.ads;

public class LoadAdError {

    private LoadAdError() {
    }
}
