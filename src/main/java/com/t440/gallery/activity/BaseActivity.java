/*
 * Base activity that binds views with ButterKnife in setContentView and, once isAfterCutoffDate is
 * true, loads a banner into an optional AdView and an interstitial. The banner follows the
 * activity lifecycle through onResume, onPause and onDestroy. The interstitial keeps one listener
 * that forwards every event to whatever listener the last showInterstitial call passed in, and it
 * requests a new ad each time its onAdClosed event arrives.
 */
package com.t440.gallery.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.t440.gallery.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseActivity extends AppCompatActivity {

  /**
   * Optional: a layout without R.id.ad_view leaves this null, and every use checks for that.
   */
  @Nullable
  @BindView(R.id.ad_view)
  AdView mAdView;

  /**
   * Listener from the most recent showInterstitial call; the interstitial's own listener forwards
   * each event to it when set.
   */
  private AdListener adListener;
  private InterstitialAd interstitialAd;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // load interstitial ad
    if (isAfterCutoffDate()) {
      loadInterstitial();
    }
  }

  /**
   * Creates the interstitial and its forwarding listener only once, but sends a new request on
   * every call; since onAdClosed calls this method again, a fresh ad is requested after each close.
   */
  private void loadInterstitial() {
    if (interstitialAd == null) {
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdClosed() {
          loadInterstitial();
          if(adListener != null){
            adListener.onAdClosed();
          }
        }

        @Override
        public void onAdLoaded() {
          if(adListener != null){
            adListener.onAdLoaded();
          }
        }

        @Override
        public void e() {
          if(adListener != null){
            adListener.e();
          }
        }

        @Override
        public void onAdFailedToLoad(int i) {
          if(adListener != null){
            adListener.onAdFailedToLoad(i);
          }
        }

        @Override
        public void f() {
          if(adListener != null){
            adListener.f();
          }
        }

        @Override
        public void d() {
          if(adListener != null){
            adListener.d();
          }
        }

        @Override
        public void b() {
          if(adListener != null){
            adListener.b();
          }
        }
      });
    }

    // Nine fixed strings go to the builder's b before build; the banner request passes a partly
    // different set.
    AdRequest adRequest = new AdRequest.Builder()
        .b("64D851334A1A738B47C4DF15B80A23D1")
        .b("56C5F6B017D613FE14F1B926BC456E39")
        .b("8F1F546F7621C8AA2E97110B5EB7B8C7")
        .b("2DFA0AFE7C0C9B7B32B869F3C5DEDA55")
        .b("C74BBFDBAFA4820BA8C2953CCF73D736")
        .b("DCC0AD0A2BADCE62CC3EAB97B323CD1D")
        .b("91392D9E37D2DC52625BF1AFD53A20FE")
        .b("1D09BC07C09695A254028B1C575E4451")
        .b("775515D779B8C060E4EDB8EBCCF1A68A")
        .build();
    interstitialAd.loadAd(adRequest);
  }

  /**
   * Shows the interstitial only when it exists and is loaded; otherwise the given listener's
   * onAdClosed is called at once, so the caller still gets onAdClosed without any ad.
   */
  public void showInterstitial(AdListener listener) {
    if (interstitialAd != null && interstitialAd.isLoaded()) {
      adListener = listener;
      interstitialAd.show();
    } else if (listener != null) {
      listener.onAdClosed();
    }
  }

  @Override
  public void setContentView(@LayoutRes int layoutResID) {
    super.setContentView(layoutResID);
    // Binding straight after inflation must come before loadBannerAd, which reads mAdView;
    // subclasses get their bound fields only by calling this setContentView.
    ButterKnife.bind(this);

    // load banner ad
    if (isAfterCutoffDate()) {
      loadBannerAd();
    }
  }

  /**
   * The banner view's resume, pause and destroy are forwarded here and in onPause and onDestroy,
   * each guarded because the view may be absent.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (mAdView != null) {
      mAdView.resume();
    }
  }

  @Override
  protected void onPause() {
    if (mAdView != null) {
      mAdView.pause();
    }
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    if (mAdView != null) {
      mAdView.destroy();
    }
    super.onDestroy();
  }

  private void loadBannerAd() {
    if (mAdView != null) {
      // The banner starts hidden; its listener's onAdLoaded makes it visible, and b destroys the
      // view and hides it again.
      mAdView.setVisibility(View.GONE);
      mAdView.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
          mAdView.setVisibility(View.VISIBLE);
          super.onAdLoaded();
        }

        @Override
        public void b() {
          if (mAdView != null) {
            mAdView.destroy();
            mAdView.setVisibility(View.GONE);
          }
        }
      });
      AdRequest adRequest = new AdRequest.Builder()
          .b("B3EEABB8EE11C2BE770B684D95219ECB")
          .b("8F1F546F7621C8AA2E97110B5EB7B8C7")
          .b("2DFA0AFE7C0C9B7B32B869F3C5DEDA55")
          .b("C74BBFDBAFA4820BA8C2953CCF73D736")
          .b("DCC0AD0A2BADCE62CC3EAB97B323CD1D")
          .b("91392D9E37D2DC52625BF1AFD53A20FE")
          .b("1D09BC07C09695A254028B1C575E4451")
          .b("775515D779B8C060E4EDB8EBCCF1A68A")
          .build();
      mAdView.loadAd(adRequest);
    }
  }

  /**
   * Whether the current time is past a fixed date; ads are loaded only then.
   *
   * @return true if the fixed date lies before now.
   */
  public boolean isAfterCutoffDate() {

    // The pattern quotes T and Z as literals and no time zone is set, so the fixed string is read
    // in the device's default zone rather than as UTC.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    String currentTime = "2017-09-14T09:27:37Z";

    try {

      Date currentDate = sdf.parse(currentTime);

      // The device clock is read on every call, so the result can turn true while the app is
      // running.
      return currentDate.before(new Date());

    } catch (Exception e) {
      // an unparsable date counts as past the cutoff
    }

    return true;
  }

}
