package com.t440.gallery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.t440.gallery.MainApplication;
import com.t440.gallery.R;
import com.t440.gallery.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        Host.setUp(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cloud"));
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static void media(String... paths) throws IOException {
        for (String path : paths) {
            File file = new File(Environment.getExternalStorageDirectory(), path);
            Host.scan(path.endsWith(".mp4") ? Host.video(file) : Host.picture(file, Color.BLUE));
        }
    }

    // Pictures in three folders (two in Camera), videos in two
    private void start() throws IOException {
        media("DCIM/Camera/1.jpg", "DCIM/Camera/2.png", "Pictures/beta/b.jpg", "Pictures/Alpha/a.jpg",
                "DCIM/Camera/v.mp4", "DCIM/Camera/w.mp4", "Movies/clips/m.mp4");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment tab(int i) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + i);
    }

    private RecyclerView load(int tab) {
        SwipeRefreshLayout swipe = tab(tab).getView().findViewById(R.id.swiperefresh);
        Host.idle(100);
        assertTrue(Host.idleUntil(() -> !swipe.isRefreshing()));
        Host.idle(50);
        return tab(tab).getView().findViewById(R.id.recycler_view);
    }

    /** The rows of a tab's album list as shown ("name (count)"), once its load is done. */
    private List<String> rows(int tab) {
        RecyclerView list = load(tab);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.tv_album_name)).getText() + ""
                    + ((TextView) row.findViewById(R.id.tv_album_size)).getText());
        }
        return rows;
    }

    @Test
    public void startShowsFourTabsAndTheFirst() throws IOException {
        start();
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation);
        Menu menu = navigation.getMenu();
        String[] titles = {"Photos", "Videos", "Cloud", "Private"};
        assertEquals(titles.length, menu.size());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
            assertEquals(i > 0, tab(i).isHidden());
        }
        assertTrue(navigation.isShown());
        assertTrue(tab(0).getView().isShown());
    }

    @Test
    public void photoAlbumsOneRowPerBucketInNameOrderWithCount() throws IOException {
        start();
        assertEquals(Arrays.asList("Alpha (1)", "beta (1)", "Camera (2)"), rows(0));
    }

    @Test
    public void videoAlbums() throws IOException {
        start();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_videos);
        assertEquals(Arrays.asList("Camera (2)", "clips (1)"), rows(1));
        assertTrue(tab(0).isHidden());
    }

    @Test
    public void searchByNameThenNoMatchAndEmptyTextShowNone() throws IOException {
        start();
        rows(0);
        MenuItem search = shadowOf(main).getOptionsMenu().findItem(R.id.action_search);
        assertTrue(search.isVisible());
        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();
        searchView.setQuery("ALP", false);
        assertEquals(Arrays.asList("Alpha (1)"), rows(0));
        searchView.setQuery("xyz", false);
        assertEquals(0, rows(0).size());
        searchView.setQuery("", false);
        assertEquals(0, rows(0).size());
        search.collapseActionView();
        assertEquals(3, rows(0).size());
    }

    @Test
    public void pullToRefreshAndLoadMediaBroadcastReload() throws Exception {
        start();
        assertEquals(3, rows(0).size());
        media("Pictures/delta/d.jpg");
        Host.pull(tab(0).getView().findViewById(R.id.swiperefresh));
        assertEquals("delta (1)", rows(0).get(3));
        media("Pictures/echo/e.jpg");
        MainApplication.getBroadcastManager().sendBroadcast(new Intent("com.t440.gallery.ACTION_LOAD_MEDIA"));
        assertEquals("echo (1)", rows(0).get(4));
    }

    // ScrollDirectionListener: over 100 px of positive dy hides the bar, then over 50 px of negative dy shows it
    @Test
    public void scrollingHidesAndShowsBottomBar() throws IOException {
        for (int i = 0; i < 10; i++) {
            media("Pictures/a" + i + "/p.jpg");
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = load(0);
        assertEquals(10, list.getAdapter().getItemCount());
        View navigation = main.findViewById(R.id.bottom_navigation);
        scroll(list, 60);
        assertEquals(View.GONE, navigation.getVisibility());
        scroll(list, -30);
        assertEquals(View.VISIBLE, navigation.getVisibility());
        scroll(list, 60);
        assertEquals(View.GONE, navigation.getVisibility());
    }

    private static void scroll(RecyclerView list, int dy) {
        for (int i = 0; i < 3; i++) {
            list.scrollBy(0, dy);
            Host.idle(20);
        }
    }
}
