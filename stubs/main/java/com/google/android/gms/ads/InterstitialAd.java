/*
 * Stands in for the ads SDK's InterstitialAd: it never has an ad ready (a() is false), so
 * BaseActivity.showInterstitial goes straight to its listener's c().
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

    /** Whether an ad is ready to show: never. */
    public boolean a() {
        return false;
    }

    /** Shows the ad: there is none. */
    public void b() {
    }
}
