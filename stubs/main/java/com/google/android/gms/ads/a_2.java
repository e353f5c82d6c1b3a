/*
 * Stands in for the ads SDK's a_2, the AdListener type callers cast null to when they pass no
 * listener to showInterstitial / showAd.
 */
package com.google.android.gms.ads;

public class a_2 extends AdListener {
}
