/*
 * Stands in for the ads SDK's AdListener (play-services-ads is not served): every event does
 * nothing until overridden. The stand-in never fires any of them.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void b() {
    }

    public void onAdClosed() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
