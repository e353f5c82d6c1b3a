/*
 * Robolectric tests that drive the more-menu actions of MediaSlideshowActivity from start to
 * finish. They cover moving the shown picture to an existing or new album, locking it into private
 * storage, and unlocking a private picture. Each test writes and scans pictures under external
 * storage, opens the slideshow from a throwaway caller activity, then clicks a popup entry through
 * the more helper. moveToAlbum also runs the album picker that the slideshow starts for a result
 * and hands its result back. assertPageRemoved then waits until the pager holds one page. Every
 * test runs between Host.setUp and Host.stop.
 */
package com.t440.gallery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.t440.gallery.R;
import com.t440.gallery.host.Host;
import com.t440.gallery.model.MediaDetail;
import com.t440.gallery.task.MediaFiles;
import com.t440.gallery.task.PrivateStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoveAndLockTest {

    /**
     * External storage root that every relative picture path in these tests is resolved against;
     * setUp assigns it before each test.
     */
    private File storage;

    @Before
    public void setUp() throws Exception {
        // Host is given a "cloud" folder inside the app's cache dir, and tearDown calls Host.stop
        // to pair with this call.
        Host.setUp(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cloud"));
        storage = Environment.getExternalStorageDirectory();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    // Indexed pictures, as the media store hands them to the slideshow
    private ArrayList<MediaDetail> pictures(String... paths) throws Exception {
        ArrayList<MediaDetail> list = new ArrayList<>();
        for (String path : paths) {
            // Each path becomes a blue picture file, and paths keep their order, so index 0 of the
            // list is the first path given, which is the page the slideshow opens on.
            File file = Host.picture(new File(storage, path), Color.BLUE);
            // The scan comes before findImageByPath so the lookup sees the new file.
            Host.scan(file);
            list.add(MediaFiles.findImageByPath(file.getPath()));
        }
        return list;
    }

    /**
     * Opens the slideshow at position 0 the way the app would, from a plain set-up Activity, then
     * builds the real activity from the intent the caller recorded. As the tests assert,
     * fromPrivate false offers move and lock-up, and true offers only unlock.
     */
    private MediaSlideshowActivity slideshow(ArrayList<MediaDetail> list, boolean fromPrivate) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaSlideshowActivity.startSlideshow(caller, list, 0, fromPrivate);
        return Robolectric.buildActivity(MediaSlideshowActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    // Opens btn_more's popup, clicks the entry with the id; answers the ids it offered
    private static List<Integer> more(Activity activity, int id) {
        activity.findViewById(R.id.btn_more).performClick();
        // The popup opens as its own window, so the newest view in the window manager's list is
        // taken as the popup and searched for its ListView.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((MenuItem) list.getAdapter().getItem(i)).getItemId());
        }
        // The click goes to the entry's adapter position, found from its item id, and the returned
        // ids let callers assert the exact set and order offered.
        list.performItemClick(null, ids.indexOf(id), 0);
        return ids;
    }

    /**
     * Depth-first search that checks the view itself, then each child in order, and returns the
     * first match of cls or null. Views that are not ViewGroups skip the loop because the
     * instanceof test sits in its condition.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // more > move: runs the album picker the slideshow started, clicks its row and hands the pick back
    private static void moveToAlbum(MediaSlideshowActivity slideshow, int row) {
        // Opening move also checks that the non-private menu offers exactly move, then lock-up.
        assertEquals(Arrays.asList(R.id.action_move, R.id.action_lockup), more(slideshow, R.id.action_move));
        // Move starts the album picker for a result; the recorded request is built here into a
        // real AlbumSelectorActivity.
        IntentForResult request = shadowOf(slideshow).getNextStartedActivityForResult();
        AlbumSelectorActivity selector = Robolectric.buildActivity(AlbumSelectorActivity.class, request.intent)
                .setup().get();
        RecyclerView recycler = selector.findViewById(R.id.recycler_view);
        // Both move tests set up two albums, so the picker shows three rows: the create-album row
        // plus one per album.
        assertTrue(Host.idleUntil(() -> recycler.getAdapter().getItemCount() == 3));
        // The recycler is measured and laid out at 1000x2000 so its rows get bound and
        // findViewHolderForAdapterPosition can return one.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 2000);
        recycler.findViewHolderForAdapterPosition(row).itemView.performClick();
        // A row click finishes the picker at once; its result code and intent are then delivered
        // to the slideshow as its activity result.
        assertTrue(selector.isFinishing());
        shadowOf(slideshow).receiveResult(request.intent, shadowOf(selector).getResultCode(),
                shadowOf(selector).getResultIntent());
    }

    private static void assertPageRemoved(MediaSlideshowActivity slideshow) {
        // Two pictures were opened, so one remaining page and a "1/1" counter show the acted-on
        // picture left the slideshow; idleUntil polls until the work completes.
        assertTrue(Host.idleUntil(() -> ((ViewPager) slideshow.findViewById(R.id.view_pager)).getAdapter().getCount() == 1));
        assertEquals("1/1", ((TextView) slideshow.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void moveToAlbum() throws Exception {
        // x.jpg only exists to make Pictures/Album an album, giving row 1 a target.
        pictures("Pictures/Album/x.jpg");
        MediaSlideshowActivity slideshow = slideshow(pictures("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg"), false);
        // rows: create album, Album, Camera
        moveToAlbum(slideshow, 1);
        assertPageRemoved(slideshow);
        // The move keeps the file name and puts it in the chosen album's folder; the old path must
        // be gone from disk and from the media index, and the new one indexed.
        File moved = new File(storage, "Pictures/Album/a.jpg");
        assertTrue(moved.isFile());
        assertFalse(new File(storage, "DCIM/Camera/a.jpg").exists());
        assertNull(MediaFiles.findImageByPath(new File(storage, "DCIM/Camera/a.jpg").getPath()));
        assertEquals(moved.getPath(), MediaFiles.findImageByPath(moved.getPath()).getPath());
    }

    @Test
    public void moveToNewAlbum() throws Exception {
        // u.jpg makes "Used" an existing album name so the duplicate-name check can be reached.
        pictures("DCIM/Used/u.jpg");
        MediaSlideshowActivity slideshow = slideshow(pictures("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg"), false);
        // Row 0 is the create-album row, which opens a name dialog instead of moving right away.
        moveToAlbum(slideshow, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextInputLayout layout = dialog.findViewById(R.id.text_input_layout);
        EditText name = dialog.findViewById(R.id.edit_text);
        View ok = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        // Only spaces count as empty.
        name.setText("  ");
        ok.performClick();
        assertEquals("Must not be empty", layout.getError().toString());
        name.setText("Used");
        ok.performClick();
        assertEquals("Album name already in use", layout.getError().toString());
        // A rejected name leaves the dialog open; only an accepted name closes it and starts the
        // move.
        assertTrue(dialog.isShowing());
        name.setText("Trip");
        ok.performClick();
        assertPageRemoved(slideshow);
        assertFalse(dialog.isShowing());
        // The new album is created beside the source folder, under DCIM rather than Pictures.
        assertTrue(new File(storage, "DCIM/Trip/a.jpg").isFile());
        assertFalse(new File(storage, "DCIM/Camera/a.jpg").exists());
    }

    @Test
    public void lockUp() throws Exception {
        MediaSlideshowActivity slideshow = slideshow(pictures("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg"), false);
        // Lock-up needs no dialog; the picture goes straight into the private media dir.
        more(slideshow, R.id.action_lockup);
        assertPageRemoved(slideshow);
        File original = new File(storage, "DCIM/Camera/a.jpg");
        File locked = new File(PrivateStorage.getMediaDir(false), "a.jpg");
        assertTrue(locked.isFile());
        assertFalse(original.exists());
        assertNull(MediaFiles.findImageByPath(original.getPath()));
        // The file map keys each locked path to its original path, which is what unlock later
        // restores to.
        assertEquals(original.getPath(), PrivateStorage.loadFileMap().get(locked.getPath()));
    }

    @Test
    public void unlockInSlideshow() throws Exception {
        // The vault is set up by hand: p has a recorded original and q does not, and both are
        // passed as MediaDetails with id -1.
        File dir = PrivateStorage.getMediaDir(false);
        File p = Host.picture(new File(dir, "p.jpg"), Color.RED);
        File q = Host.picture(new File(dir, "q.jpg"), Color.GREEN);
        File original = new File(storage, "DCIM/Camera/p.jpg");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(p.getPath(), original.getPath());
        PrivateStorage.saveFileMap(map);
        MediaSlideshowActivity slideshow = slideshow(new ArrayList<>(Arrays.asList(
                new MediaDetail(-1, p.getPath()), new MediaDetail(-1, q.getPath()))), true);
        // Opened from private, the menu offers unlock alone.
        assertEquals(Arrays.asList(R.id.action_unlock), more(slideshow, R.id.action_unlock));
        assertPageRemoved(slideshow);
        assertTrue(original.isFile());
        assertFalse(p.exists());
        // Unlocking p removes its map entry, leaving the map empty, and the file is back at its
        // recorded original path and indexed there.
        assertTrue(PrivateStorage.loadFileMap().isEmpty());
        assertEquals(original.getPath(), MediaFiles.findImageByPath(original.getPath()).getPath());
    }
}
