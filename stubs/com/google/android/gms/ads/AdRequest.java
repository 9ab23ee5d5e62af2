// Stand-in for the ad SDK's AdRequest: no registry here serves that SDK. A request carries
// nothing, since the InterstitialAd stand-in never loads an ad.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
