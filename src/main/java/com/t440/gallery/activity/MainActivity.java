/*
 * Launcher: four tab fragments in R.id.container under a bottom navigation bar. All four are added
 * once and stay added; a tab is selected by showing its fragment and hiding the others, so every
 * fragment keeps its state and is started and stopped with this activity. Each fragment reloads in
 * its own onStart unless setAutoRefresh(false) was called on it before another screen opened.
 */
package com.t440.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.google.android.gms.ads.AdListener;
import com.t440.gallery.MainApplication;
import com.t440.gallery.R;
import com.t440.gallery.fragment.BaseFragment;
import com.t440.gallery.fragment.CloudFragment;
import com.t440.gallery.fragment.MediaAlbumFragment;
import com.t440.gallery.fragment.PrivateFragment;

public class MainActivity extends BaseActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Menu ids in the same order as the fragments built in onCreate; index i of both arrays is one
     * tab, and that fragment's tag is "tab" + i.
     */
    private static final int[] TAB_IDS = {R.id.nav_photos, R.id.nav_videos, R.id.nav_cloud, R.id.nav_private};

    @BindView(R.id.bottom_navigation)
    BottomNavigationView mBottomNavigation;

    /**
     * Sized from TAB_IDS so the restore loop in onCreate can fill it by index.
     */
    private BaseFragment[] fragments = new BaseFragment[TAB_IDS.length];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            // First launch only: all four fragments go into the container in one transaction, with
            // only the first left visible.
            fragments = new BaseFragment[]{MediaAlbumFragment.newInstance(false),
                    MediaAlbumFragment.newInstance(true), new CloudFragment(), new PrivateFragment()};
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                ft.add(R.id.container, fragments[i], "tab" + i);
                if (i > 0) {
                    ft.hide(fragments[i]);
                }
            }
            ft.commit();
        } else {
            // the fragment manager has restored the fragments and their hidden state
            for (int i = 0; i < fragments.length; i++) {
                // The tags match the ones given when the fragments were added, so each slot gets
                // back the same tab's fragment.
                fragments[i] = (BaseFragment) fm.findFragmentByTag("tab" + i);
            }
        }
        mBottomNavigation.setOnNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // One transaction shows the chosen tab and hides whichever others are visible; reselecting
        // the visible tab shows it again and hides nothing.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (TAB_IDS[i] == item.getItemId()) {
                ft.show(fragments[i]);
            } else if (!fragments[i].isHidden()) {
                // Runs only for a tab that is being left, before its hide is committed.
                leaveTab(fragments[i]);
                ft.hide(fragments[i]);
            }
        }
        ft.commit();
        // True marks the item as selected in the bar.
        return true;
    }

    private void leaveTab(BaseFragment fragment) {
        // Only the album and cloud tabs have state to close here; other fragments are left as they
        // are.
        if (fragment instanceof MediaAlbumFragment) {
            ((MediaAlbumFragment) fragment).collapseSearchView();
        } else if (fragment instanceof CloudFragment) {
            ((CloudFragment) fragment).collapseSearchView();
            ((CloudFragment) fragment).finishActionMode();
        }
    }

    public void setAutoRefresh(boolean autoRefresh) {
        setAutoRefresh(autoRefresh, BaseFragment.class);
    }

    /**
     * Applies to each fragment that is an instance of fragmentClass: MediaAlbumFragment.class
     * reaches both album tabs, BaseFragment.class reaches all four.
     */
    public void setAutoRefresh(boolean autoRefresh, Class<?> fragmentClass) {
        for (BaseFragment fragment : fragments) {
            if (fragmentClass.isInstance(fragment)) {
                fragment.setAutoRefresh(autoRefresh);
            }
        }
    }

    public void hideNavigation() {
        mBottomNavigation.setVisibility(View.GONE);
    }

    public void showNavigation() {
        mBottomNavigation.setVisibility(View.VISIBLE);
    }

    public void refreshGallery() {
        // Sends the load action through the application's broadcast manager; the receivers are
        // whichever components registered for it.
        MainApplication.getBroadcastManager().sendBroadcast(new Intent("com.t440.gallery.ACTION_LOAD_MEDIA"));
    }

    public void showAd(AdListener listener) {
        // Passes the listener straight to the inherited showInterstitial.
        showInterstitial(listener);
    }
}
