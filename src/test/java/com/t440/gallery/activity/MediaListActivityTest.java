package com.t440.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.t440.gallery.R;
import com.t440.gallery.host.Host;
import com.t440.gallery.model.MediaDetail;
import com.t440.gallery.widget.MediaAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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
public class MediaListActivityTest {

    @Before
    public void setUp() throws IOException {
        Host.setUp(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cloud"));
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static File picture(String path, long lastModified) throws IOException {
        File file = Host.picture(new File(Environment.getExternalStorageDirectory(), path), Color.GREEN);
        file.setLastModified(lastModified);
        Host.scan(file);
        return file;
    }

    /** The grid's file names (without extension), once its load is done. */
    private static List<String> names(MediaListActivity activity) {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh);
        assertTrue(Host.idleUntil(() -> !swipe.isRefreshing()));
        Host.idle(50);
        List<String> names = new ArrayList<>();
        for (MediaDetail media : ((MediaAdapter) grid(activity).getAdapter()).getItems()) {
            names.add(media.getFileName());
        }
        return names;
    }

    private static RecyclerView grid(MediaListActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void albumMediaInChosenSortOrderAndTapOpensSlideshow() throws IOException {
        long t = 1600000000000L;
        picture("Pictures/Trip/a.png", t + 3000);
        File b = picture("Pictures/Trip/B.jpg", t + 2000);
        picture("Pictures/Trip/c.jpg", t + 1000);
        picture("Pictures/Zoo/z.jpg", t);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView albums = main.getSupportFragmentManager().findFragmentByTag("tab0").getView()
                .findViewById(R.id.recycler_view);
        assertTrue(Host.idleUntil(() -> albums.findViewHolderForAdapterPosition(0) != null));
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MediaListActivity activity = Robolectric.buildActivity(MediaListActivity.class, intent).setup().get();

        assertEquals("Trip", activity.getTitle().toString());
        assertTrue(grid(activity).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("a", "B", "c"), names(activity));

        shadowOf(activity).clickMenuItem(R.id.action_sort);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(R.id.rb_sort_by_name, ((RadioGroup) dialog.findViewById(R.id.rg_sort)).getCheckedRadioButtonId());
        dialog.findViewById(R.id.rb_sort_by_last_modified).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("c", "B", "a"), names(activity));

        grid(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent slideshow = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaSlideshowActivity.class.getName(), slideshow.getComponent().getClassName());
        assertEquals(1, slideshow.getIntExtra("extra_current_position", -1));
        List<MediaDetail> media = slideshow.getParcelableArrayListExtra("extra_media_list");
        assertEquals(3, media.size());
        assertEquals(b.getPath(), media.get(1).getPath());
    }
}
