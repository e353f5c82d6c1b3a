/*
 * Robolectric tests of the private vault: setting and changing the passcode, unlocking the Private
 * tab, and the private media list's search, sort, slideshow launch, unlock and delete. Tests build
 * MainActivity, switch to the Private tab and type codes on the on-screen dial pad through dial,
 * which taps one button per digit and idles the main looper after each tap. Vault contents are
 * written straight into PrivateStorage's media directories, with lastModified times set so that
 * sort order can be asserted. privateList unlocks with code 1234 and opens the photo list, which
 * row, names, adapter and actionMode then read. Host.setUp and Host.stop bracket each test.
 */
package com.t440.gallery.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.t440.gallery.R;
import com.t440.gallery.activity.MainActivity;
import com.t440.gallery.activity.MediaSlideshowActivity;
import com.t440.gallery.activity.PasswordCreatorActivity;
import com.t440.gallery.activity.PrivateMediaListActivity;
import com.t440.gallery.host.Host;
import com.t440.gallery.model.MediaDetail;
import com.t440.gallery.task.PrivateStorage;
import com.t440.gallery.widget.MediaAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivateVaultTest {

    /**
     * Indexed by digit value, so BUTTONS[7] is the button for 7; dial depends on this order.
     */
    private static final int[] BUTTONS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
    /**
     * The four passcode dots; a dot is selected for each digit entered so far.
     */
    private static final int[] DOTS = {R.id.passcode_1, R.id.passcode_2, R.id.passcode_3, R.id.passcode_4};

    /**
     * Private picture directory from getMediaDir(false), where picture writes the vault files.
     */
    private File images;

    @Before
    public void setUp() throws Exception {
        Host.setUp(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cloud"));
        images = PrivateStorage.getMediaDir(false);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static MainActivity privateTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_private);
        // Idles so the Private tab's fragment is added and shows its lock or set-password state.
        Host.idle(100);
        return main;
    }

    // A tap, then the frame after it (ButterKnife's click debouncing waits for it)
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dial(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns the character '7' into index 7, so only the characters 0 to 9 are
            // valid input.
            click(activity, BUTTONS[digit - '0']);
        }
    }

    private static int dots(Activity activity) {
        int count = 0;
        for (int id : DOTS) {
            // Counts selected dots, which equals the number of digits entered since the last
            // clear.
            count += activity.findViewById(id).isSelected() ? 1 : 0;
        }
        return count;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // Unlocks the Private tab with the saved code "1234" and taps private photos
    private static PrivateMediaListActivity privateList(int count) {
        // The passcode is saved before MainActivity is built, so the tab opens on the dial pad.
        PrivateStorage.setPasscode("1234");
        MainActivity main = privateTab();
        dial(main, "1234");
        // The photos button appears only once the unlock has completed.
        assertTrue(Host.idleUntil(() -> shown(main, R.id.btn_photos)));
        click(main, R.id.btn_photos);
        PrivateMediaListActivity list = Robolectric.buildActivity(PrivateMediaListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for exactly count items, so callers pass the number of vault files they created.
        assertTrue(Host.idleUntil(() -> adapter(list).getItemCount() == count));
        return list;
    }

    private static MediaAdapter adapter(Activity list) {
        return (MediaAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
    }

    private static List<String> names(Activity list) {
        List<String> names = new ArrayList<>();
        for (MediaDetail media : adapter(list).getItems()) {
            names.add(media.getFileName());
        }
        return names;
    }

    private static View row(Activity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // Measured and laid out at 1000x2000 so rows are bound and
        // findViewHolderForAdapterPosition can return one.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    // The menu of the open action mode (its ActionMenuView in the action context bar)
    private static Menu actionMode(Activity activity) {
        // Breadth-first walk from the decor view that returns null if nothing matches; the
        // Toolbar's ActionMenuView is skipped, so the first match belongs to the action mode.
        List<View> views = new ArrayList<>(Collections.singletonList(activity.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof ActionMenuView && !(view.getParent() instanceof Toolbar)) {
                return ((ActionMenuView) view).getMenu();
            }
            for (int j = 0; view instanceof ViewGroup && j < ((ViewGroup) view).getChildCount(); j++) {
                views.add(((ViewGroup) view).getChildAt(j));
            }
        }
        return null;
    }

    private File picture(String name, long modified) throws Exception {
        File file = Host.picture(new File(images, name), Color.BLUE);
        // lastModified is what the "Last modified" sort orders by.
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void setPassword() {
        MainActivity main = privateTab();
        // With no passcode saved, the dial pad is hidden and the set-password button is used
        // instead.
        assertFalse(shown(main, R.id.group_dialpad));
        click(main, R.id.btn_set_the_password);
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        PasswordCreatorActivity creator = Robolectric.buildActivity(PasswordCreatorActivity.class, request.intent)
                .setup().get();
        // After a first full four-digit code, the creator asks for it again, clears the dots and
        // offers reset.
        dial(creator, "1234");
        assertEquals("Enter the password again", text(creator, R.id.tv_lock_tip));
        assertEquals(0, dots(creator));
        assertTrue(shown(creator, R.id.btn_reset));
        // 129 then backspace leaves 12, which is two dots, and 55 then completes 1255, which does
        // not match 1234.
        dial(creator, "129");
        click(creator, R.id.btn_backspace);
        assertEquals(2, dots(creator));
        dial(creator, "55");
        assertEquals("Password does not match", text(creator, R.id.tv_lock_tip));
        // After the mismatch message, idling brings back the re-entry prompt with no dots, and the
        // creator stays open.
        Host.idle(600);
        assertEquals("Enter the password again", text(creator, R.id.tv_lock_tip));
        assertEquals(0, dots(creator));
        assertFalse(creator.isFinishing());
        // reset drops the first entry: 4321 twice is saved
        click(creator, R.id.btn_reset);
        assertEquals("Set the password", text(creator, R.id.tv_lock_tip));
        dial(creator, "43214321");
        // A matching pair finishes the creator and saves the code at once.
        assertTrue(creator.isFinishing());
        assertTrue(PrivateStorage.checkPasscode("4321"));
        // The result is fed back so MainActivity leaves set-password mode, and with an empty vault
        // it shows tv_empty.
        shadowOf(main).receiveResult(request.intent, shadowOf(creator).getResultCode(), shadowOf(creator).getResultIntent());
        assertFalse(shown(main, R.id.group_set_password));
        assertTrue(Host.idleUntil(() -> shown(main, R.id.tv_empty)));
    }

    @Test
    public void unlockPrivate() throws Exception {
        PrivateStorage.setPasscode("1234");
        // Two photos and one video in the separate video dir, so the album sizes read (2) and (1).
        picture("a.jpg", 1000);
        picture("b.png", 2000);
        Host.video(new File(PrivateStorage.getMediaDir(true), "v.mp4"));
        MainActivity main = privateTab();
        Menu menu = shadowOf(main).getOptionsMenu();
        // Change password stays hidden while the tab is locked.
        assertFalse(menu.findItem(R.id.action_change_password).isVisible());
        dial(main, "9999");
        assertEquals("Password does not match", text(main, R.id.tv_lock_tip));
        // A wrong code shows the mismatch tip; after idling, the prompt returns and the dots
        // clear.
        Host.idle(600);
        assertEquals("Enter the password", text(main, R.id.tv_lock_tip));
        assertEquals(0, dots(main));
        dial(main, "1234");
        assertTrue(Host.idleUntil(() -> shown(main, R.id.btn_photos) && shown(main, R.id.btn_videos)));
        assertFalse(shown(main, R.id.group_dialpad));
        assertEquals("(2)", text(main, R.id.tv_album_size_photos));
        assertEquals("(1)", text(main, R.id.tv_album_size_videos));
        // The photo album cover loads later, and a BitmapDrawable shows it has been set.
        assertTrue(Host.idleUntil(() -> ((ImageView) main.findViewById(R.id.iv_album_cover_photos))
                .getDrawable() instanceof BitmapDrawable));
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_change_password).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_change_password);
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        PasswordCreatorActivity creator = Robolectric.buildActivity(PasswordCreatorActivity.class, request.intent)
                .setup().get();
        // 56785678 enters 5678 twice; the result is delivered with a null intent, and the toast
        // still appears.
        dial(creator, "56785678");
        shadowOf(main).receiveResult(request.intent, shadowOf(creator).getResultCode(), null);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertTrue(PrivateStorage.checkPasscode("5678"));
    }

    @Test
    public void privateList() throws Exception {
        // The times are out of name order, so name sort (a, b, c) and last-modified sort (b, c, a)
        // differ.
        picture("b.jpg", 1000000);
        picture("a.png", 3000000);
        picture("c.jpg", 2000000);
        PrivateMediaListActivity list = privateList(3);
        // Names come from getFileName, which shows them without extensions, sorted by name by
        // default.
        assertEquals(Arrays.asList("a", "b", "c"), names(list));
        Menu menu = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_sort).isVisible());
        MenuItem search = menu.findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("B", false);
        assertEquals(Arrays.asList("b"), names(list));
        search.collapseActionView();
        assertEquals(3, adapter(list).getItemCount());
        assertTrue(menu.findItem(R.id.action_sort).isVisible());

        shadowOf(list).clickMenuItem(R.id.action_sort);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rb_sort_by_last_modified).performClick();
        assertTrue(Host.idleUntil(() -> names(list).equals(Arrays.asList("b", "c", "a"))));

        // Clicking row 1 opens the slideshow in private mode at position 1 with the adapter's
        // whole list as extras.
        row(list, 1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MediaSlideshowActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("extra_from_private", false));
        assertEquals(1, intent.getIntExtra("extra_current_position", -1));
        assertEquals(adapter(list).getItems(), intent.getParcelableArrayListExtra("extra_media_list"));
    }

    // Every vault item is its own row: a search keeps all matches in either sort order, and a
    // delete under "Last modified" (a deleted file has no date) still takes its row out
    @Test
    public void privateListSearchKeepsEveryMatchAndDeleteRemovesRow() throws Exception {
        // Ascending by time gives beach2, beach1, coral, so coral is row 2 under "Last modified".
        picture("beach1.jpg", 2000000);
        picture("beach2.png", 1000000);
        File coral = picture("coral.jpg", 3000000);
        PrivateMediaListActivity list = privateList(3);
        MenuItem search = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("beach", false);
        assertEquals(Arrays.asList("beach1", "beach2"), names(list));
        search.collapseActionView();

        shadowOf(list).clickMenuItem(R.id.action_sort);
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_sort_by_last_modified).performClick();
        assertTrue(Host.idleUntil(() -> names(list).equals(Arrays.asList("beach2", "beach1", "coral"))));
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("beach", false);
        assertEquals(Arrays.asList("beach2", "beach1"), names(list));
        search.collapseActionView();

        // Row 2 is coral; the long press starts the action mode, and delete asks for confirmation
        // first.
        row(list, 2).performLongClick();
        actionMode(list).performIdentifierAction(R.id.action_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(() -> !coral.exists()));
        // The beach rows stay in the same order after coral's row is taken out.
        assertEquals(Arrays.asList("beach2", "beach1"), names(list));
    }

    @Test
    public void unlockAndDeleteSelected() throws Exception {
        // All four files share one time; only a has a mapped original, so a goes back there, and
        // b, which has none, goes to the public Pictures folder.
        File a = picture("a.jpg", 1000);
        File b = picture("b.jpg", 1000);
        File c = picture("c.jpg", 1000);
        picture("d.jpg", 1000);
        File original = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(a.getPath(), original.getPath());
        PrivateStorage.saveFileMap(map);
        PrivateMediaListActivity list = privateList(4);

        // The long press selects row 0 and starts the action mode, and a plain click then adds row
        // 1 to the selection.
        row(list, 0).performLongClick();
        row(list, 1).performClick();
        actionMode(list).performIdentifierAction(R.id.action_unlock, 0);
        assertTrue(Host.idleUntil(() -> names(list).equals(Arrays.asList("c", "d"))));
        assertTrue(original.isFile());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "b.jpg").isFile());
        assertFalse(a.exists() || b.exists());
        // Unlocking a removes its entry, so the map ends up empty.
        assertTrue(PrivateStorage.loadFileMap().isEmpty());

        // c is now row 0; deleting it after confirmation leaves d, and the list stays open.
        row(list, 0).performLongClick();
        actionMode(list).performIdentifierAction(R.id.action_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(() -> names(list).equals(Arrays.asList("d"))));
        assertFalse(c.exists());
        assertFalse(list.isFinishing());
    }
}
