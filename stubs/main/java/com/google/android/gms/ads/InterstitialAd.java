/*
 * Stands in for the ads SDK's InterstitialAd: it never has an ad loaded, so
 * BaseActivity.showInterstitial goes straight to its listener's onAdClosed().
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Never: the stand-in loads no ad. */
    public boolean isLoaded() {
        return false;
    }

    /** There is no ad to show. */
    public void show() {
    }
}
