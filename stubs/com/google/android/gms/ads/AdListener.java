// Stand-in for the ad SDK's AdListener: no registry here serves that SDK. The InterstitialAd
// stand-in never loads an ad, so it never calls onAdLoaded.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
