/*
 * Robolectric tests of CloudFragment, the cloud tab of MainActivity: connecting an account,
 * listing, paging, searching, pulling to refresh, signing out and downloading. setUp puts three
 * files in a cache folder handed to Host.setUp, and the assertions show that these are what the
 * tab lists after connecting, in name order. start opens the tab and stores the activity, fragment
 * and adapter in fields, and connect adds the connect click and the account choice. Most other
 * helpers read those fields, so start or connect must run first. Waits go through Host.idle and
 * Host.idleUntil because loading finishes after the triggering call returns.
 */
package com.t440.gallery.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;

import com.t440.gallery.R;
import com.t440.gallery.activity.MainActivity;
import com.t440.gallery.googlephotosapi.GooglePhotosApi;
import com.t440.gallery.host.Host;
import com.t440.gallery.widget.AlbumAdapter;
import com.t440.gallery.widget.MediaItemAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudFragmentTest {

    /**
     * Folder whose files the cloud listing serves; tests add files here before connecting to
     * change what is listed.
     */
    private File cloud;
    /**
     * Set by start and null until then.
     */
    private MainActivity activity;
    private CloudFragment fragment;
    private MediaItemAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // Each setUp writes a picture, a video and another picture, which the tests expect back as
        // beach.jpg, party.mp4 and sunset.png.
        cloud = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cloud");
        Host.setUp(cloud);
        Host.picture(new File(cloud, "beach.jpg"), Color.BLUE);
        Host.video(new File(cloud, "party.mp4"));
        Host.picture(new File(cloud, "sunset.png"), Color.RED);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_cloud);
        // Idles so the tab switch has added the fragment before it is looked up by its "tab2" tag.
        Host.idle(50);
        fragment = (CloudFragment) activity.getSupportFragmentManager().findFragmentByTag("tab2");
        adapter = (MediaItemAdapter) fragment.recyclerView.getAdapter();
    }

    private void connect(int count) {
        start();
        fragment.btnConnectCloud.performClick();
        // Host.chooseAccount answers the account picker that the connect click started.
        Host.chooseAccount(activity);
        // At least count rather than exactly, since with paging a later page may already have
        // arrived.
        assertTrue(Host.idleUntil(() -> adapter.getItemCount() >= count));
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Reads the filename field of each adapter item, so names reflects any search filter
            // in effect.
            names.add(adapter.getItem(i).filename);
        }
        return names;
    }

    private MenuItem menuItem(int id) {
        // Reads the activity's options menu, whose visibility flags the assertions check after
        // each state change.
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }

    @Test
    public void connectListsCloudItemsAndSignsOutFromMenu() {
        connect(3);
        assertEquals(Arrays.asList("beach.jpg", "party.mp4", "sunset.png"), names());
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertEquals(View.GONE, fragment.btnConnectCloud.getVisibility());
        assertTrue(menuItem(R.id.action_sign_out).isVisible());

        // Signing out clears the token, swaps the list back for the connect button and hides the
        // sign-out entry.
        shadowOf(activity).clickMenuItem(R.id.action_sign_out);
        assertEquals(View.VISIBLE, fragment.btnConnectCloud.getVisibility());
        assertEquals(View.GONE, fragment.swipeRefreshLayout.getVisibility());
        assertNull(GooglePhotosApi.getToken());
        assertFalse(menuItem(R.id.action_sign_out).isVisible());
    }

    @Test
    public void rejectedTokenSignsOutAndNoNetworkSaysSo() {
        // With a saved token that the listing rejects, start alone triggers a load, and the
        // rejection clears both the token and the account name.
        GooglePhotosApi.saveToken("expired");
        GooglePhotosApi.saveAccountName(Host.ACCOUNT_NAME);
        start();
        assertTrue(Host.idleUntil(() -> GooglePhotosApi.getToken() == null));
        assertEquals(View.VISIBLE, fragment.btnConnectCloud.getVisibility());
        assertNull(GooglePhotosApi.getAccountName());

        // With no active network, the connect click only shows a toast and launches no account
        // picker.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        fragment.btnConnectCloud.performClick();
        assertEquals(activity.getString(R.string.msg_unable_to_connect), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void scrollingAppendsNextPageAndSearchFiltersByName() {
        // Pages of two items put the third file on a second page.
        Host.server.maxPageSize = 2;
        connect(2);
        assertTrue(Host.idleUntil(() -> {
            // Scrolling to the last row inside the poll triggers the next-page load; repeating it
            // on each poll covers a first scroll that came before the list had settled.
            fragment.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getItemCount() == 3;
        }));
        assertEquals(Arrays.asList("beach.jpg", "party.mp4", "sunset.png"), names());

        MenuItem search = menuItem(R.id.action_search);
        assertTrue(search.isVisible());
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("sUN", false);
        assertEquals(Arrays.asList("sunset.png"), names());
        search.collapseActionView();
        assertEquals(3, adapter.getItemCount());
    }

    // Pages that arrive while the search is open are filtered by it too
    @Test
    public void searchFiltersPagesLoadedWhileItIsOpen() throws Exception {
        // A fourth file puts sunbridge.jpg on page two, because names sort as beach, party,
        // sunbridge, sunset; it therefore arrives only after the search is open.
        Host.picture(new File(cloud, "sunbridge.jpg"), Color.GREEN);
        Host.server.maxPageSize = 2;
        connect(2);
        MenuItem search = menuItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("bridge", false);
        assertTrue(Host.idleUntil(() -> names().contains("sunbridge.jpg")));
        assertEquals(Arrays.asList("sunbridge.jpg"), names());
        search.collapseActionView();
        // Collapsing restores every loaded item, including the page that arrived under the filter,
        // in name order.
        assertEquals(Arrays.asList("beach.jpg", "party.mp4", "sunbridge.jpg", "sunset.png"), names());
    }

    // A pull while the list or its next page is still loading shows what the pull loads
    @Test
    public void pullWhileARequestIsLoadingShowsThePulledList() throws Exception {
        // 18 clips plus the three setUp files make 21 items, one more than a 20-item page, so a
        // second page exists.
        for (int i = 0; i < 18; i++) {
            Host.video(new File(cloud, "clip" + i + ".mp4"));
        }
        Host.server.maxPageSize = 20;
        connect(20);
        Host.idle(50);
        assertEquals(20, adapter.getItemCount());

        // The second pull arrives while the first is still loading; afterwards the refresh
        // indicator must stop and the list must not come back short.
        Host.pull(fragment.swipeRefreshLayout);
        Host.pull(fragment.swipeRefreshLayout);
        assertTrue(Host.idleUntil(() -> !fragment.swipeRefreshLayout.isRefreshing()));
        assertTrue(adapter.getItemCount() >= 20);

        // Scrolling far down starts the next-page load, so the pull that follows can land while
        // that page is still loading.
        fragment.recyclerView.scrollBy(0, 100000);
        Host.pull(fragment.swipeRefreshLayout);
        assertTrue(Host.idleUntil(() -> !fragment.swipeRefreshLayout.isRefreshing()));
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertTrue(adapter.getItemCount() >= 20);
    }

    @Test
    public void downloadSavesSelectedItemsUnderUniqueNamesAndRefreshesGallery() throws Exception {
        connect(3);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // one item: progress in percent
        longPress(0);
        // The action mode's title is the number of selected items.
        ActionBarContextView bar = activity.findViewById(R.id.action_context_bar);
        assertEquals("1", bar.getTitle().toString());
        ProgressDialog progress = download();
        assertEquals(100, progress.getMax());
        assertTrue(Host.idleUntil(() -> !progress.isShowing()));
        assertEquals(activity.getString(R.string.msg_download_finished), ShadowToast.getTextOfLatestToast());
        // The finished download appears as a Download album in the gallery's album list.
        assertTrue(Host.idleUntil(() -> albums("tab0").contains("Download")));

        // all items: progress in files, a used name gets a number
        longPress(0);
        actionItem(R.id.action_select_all);
        assertEquals("3", bar.getTitle().toString());
        ProgressDialog all = download();
        assertEquals(3, all.getMax());
        assertTrue(Host.idleUntil(() -> !all.isShowing()));
        assertTrue(Host.idleUntil(() -> albums("tab1").contains("Download")));
        // beach.jpg was downloaded twice, and the second copy is named beach0.jpg; both copies are
        // compared byte for byte with the cloud source below.
        String[] files = downloads.list();
        Arrays.sort(files);
        assertEquals(Arrays.asList("beach.jpg", "beach0.jpg", "party.mp4", "sunset.png"), Arrays.asList(files));
        for (String name : new String[]{"beach", "beach0"}) {
            assertArrayEquals(Files.readAllBytes(new File(cloud, "beach.jpg").toPath()),
                    Files.readAllBytes(new File(downloads, name + ".jpg").toPath()));
        }
    }

    private void longPress(int position) {
        // A long press starts selection mode with that item selected, and the idle lets the action
        // context bar appear.
        fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        Host.idle(50);
    }

    private void actionItem(int id) {
        ActionBarContextView bar = activity.findViewById(R.id.action_context_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The context bar's menu lives in an ActionMenuView child, and the action is performed
            // on each such child found.
            if (bar.getChildAt(i) instanceof ActionMenuView) {
                ((ActionMenuView) bar.getChildAt(i)).getMenu().performIdentifierAction(id, 0);
            }
        }
    }

    private ProgressDialog download() {
        actionItem(R.id.action_download);
        // Starting a download shows a ProgressDialog at once, which is returned so callers can
        // check its max and wait for its dismissal.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        return (ProgressDialog) dialog;
    }

    private List<String> albums(String tab) {
        // Reads album names from the MediaAlbumFragment under the given tag, so downloads can be
        // checked as a Download album.
        MediaAlbumFragment album = (MediaAlbumFragment) activity.getSupportFragmentManager().findFragmentByTag(tab);
        AlbumAdapter albums = (AlbumAdapter) album.recyclerView.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < albums.getItemCount(); i++) {
            names.add(albums.getAlbum(i).getName());
        }
        return names;
    }
}
