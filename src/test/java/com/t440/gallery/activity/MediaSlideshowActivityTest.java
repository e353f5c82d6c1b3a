package com.t440.gallery.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.t440.gallery.R;
import com.t440.gallery.host.Host;
import com.t440.gallery.model.MediaDetail;
import com.t440.gallery.task.MediaFiles;
import com.t440.gallery.task.PrivateStorage;
import com.t440.gallery.widget.CropFrameView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaSlideshowActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

    @Before
    public void setUp() throws Exception {
        Host.setUp(new File(app.getCacheDir(), "cloud"));
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Files scanned into the media store; images as their rows (as MediaListActivity lists them). */
    private static ArrayList<MediaDetail> media(File... files) {
        Host.scan(files);
        ArrayList<MediaDetail> list = new ArrayList<>();
        for (File f : files) {
            list.add(MediaFiles.isVideo(f.getPath()) ? new MediaDetail(-1, f.getPath())
                    : MediaFiles.findImageByPath(f.getPath()));
        }
        return list;
    }

    private MediaSlideshowActivity start(ArrayList<MediaDetail> items, int index, boolean fromPrivate) {
        // the app starts it from its list screens, an activity
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        MediaSlideshowActivity.startSlideshow(list, items, index, fromPrivate);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(MediaSlideshowActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** A bar button's click; idling lets ButterKnife's debouncing take the next click. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** A finger down at fromX, moved to toX and lifted, in the middle of the view's height. */
    private static void drag(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The page the pager shows now. */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no current page");
    }

    private static void assertContent(Uri uri, File file) throws Exception {
        assertEquals("content", uri.getScheme());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            byte[] bytes = new byte[(int) file.length() + 1];
            int n = 0;
            for (int r; (r = in.read(bytes, n, bytes.length - n)) > 0; ) {
                n += r;
            }
            assertEquals(file.length(), n);
        }
    }

    @Test
    public void slideshowSwipesCountsTogglesBarsAndGoesBack() throws Exception {
        MediaSlideshowActivity a = start(media(Host.picture(new File(dir, "a.png"), Color.RED),
                Host.picture(new File(dir, "b.jpg"), Color.GREEN), Host.video(new File(dir, "c.mp4"))), 1, false);
        ViewPager pager = a.findViewById(R.id.view_pager);
        assertEquals("2/3", text(a, R.id.tv_count));

        drag(pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.1f);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", text(a, R.id.tv_count));
        // a video page has no crop or wallpaper
        assertEquals(View.GONE, visibility(a, R.id.btn_crop));
        assertEquals(View.GONE, visibility(a, R.id.btn_wallpaper));
        drag(pager, pager.getWidth() * 0.1f, pager.getWidth() * 0.8f);
        assertEquals("2/3", text(a, R.id.tv_count));
        assertEquals(View.VISIBLE, visibility(a, R.id.btn_crop));

        View image = currentPage(pager).findViewById(R.id.iv_media);
        drag(image, 50, 50);
        assertEquals(View.GONE, visibility(a, R.id.group_top));
        assertEquals(View.GONE, visibility(a, R.id.group_bottom));
        drag(image, 50, 50);
        assertEquals(View.VISIBLE, visibility(a, R.id.group_top));
        assertEquals(View.VISIBLE, visibility(a, R.id.group_bottom));

        click(a, R.id.btn_back);
        assertTrue(a.isFinishing());

        // opened on a video that follows an image: no crop or wallpaper either
        MediaSlideshowActivity v = start(media(new File(dir, "a.png"), new File(dir, "c.mp4")), 1, false);
        assertEquals(View.GONE, visibility(v, R.id.btn_crop));
        assertEquals(View.GONE, visibility(v, R.id.btn_wallpaper));
    }

    @Test
    public void playShareAndWallpaperHandContentUrisToOtherApps() throws Exception {
        File image = Host.picture(new File(dir, "a.jpg"), Color.RED);
        File video = Host.video(new File(dir, "v.mp4"));
        MediaSlideshowActivity a = start(media(image, video), 0, false);
        ShadowActivity shadow = shadowOf(a);
        ViewPager pager = a.findViewById(R.id.view_pager);

        // share: a send intent in a chooser
        click(a, R.id.btn_share);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertContent(send.getParcelableExtra(Intent.EXTRA_STREAM), image);

        // wallpaper: an attach-data intent for the image
        click(a, R.id.btn_wallpaper);
        Intent attach = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertContent(attach.getData(), image);

        // play: only the video page has a play button; it views the video
        assertEquals(View.GONE, currentPage(pager).findViewById(R.id.btn_play).getVisibility());
        pager.setCurrentItem(1, false);
        shadowOf(getMainLooper()).idle();
        currentPage(pager).findViewById(R.id.btn_play).performClick();
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertContent(view.getData(), video);
    }

    @Test
    public void infoShowsNamePathSizeDateButNoPathForPrivateItems() throws Exception {
        File image = Host.picture(new File(dir, "a.jpg"), Color.RED);
        File locked = Host.picture(new File(PrivateStorage.getMediaDir(false), "p.png"), Color.BLUE);
        String[] expected = new String[2];
        for (File f : new File[]{image, locked}) {
            expected[f == image ? 0 : 1] = "Name: " + (f == image ? "a" : "p") + "\n\n"
                    + (f == image ? "Path: " + f.getPath() + "\n\n" : "")
                    + "Size: " + Formatter.formatFileSize(app, f.length()) + "\n\n"
                    + "Date: " + SimpleDateFormat.getInstance().format(f.lastModified());
        }
        ArrayList<MediaDetail> lockedList = new ArrayList<>();
        lockedList.add(new MediaDetail(-1, locked.getPath()));
        MediaSlideshowActivity[] shows = {start(media(image), 0, false), start(lockedList, 0, true)};
        for (int i = 0; i < 2; i++) {
            click(shows[i], R.id.btn_info);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(expected[i], ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
    }

    @Test
    public void deleteRemovesFileRowAndPageAndTheLastPageCloses() throws Exception {
        File first = Host.picture(new File(dir, "a.jpg"), Color.RED);
        File second = Host.picture(new File(dir, "b.jpg"), Color.GREEN);
        MediaSlideshowActivity a = start(media(first, second), 0, false);
        ViewPager pager = a.findViewById(R.id.view_pager);

        // "no" keeps the file
        click(a, R.id.btn_delete);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_NEGATIVE).performClick();
        Host.idle(100);
        assertTrue(first.exists());

        click(a, R.id.btn_delete);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(() -> "1/1".equals(text(a, R.id.tv_count))));
        assertFalse(first.exists());
        assertNull(MediaFiles.findImageByPath(first.getPath()));
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(second.exists());

        click(a, R.id.btn_delete);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(a::isFinishing));
        assertFalse(second.exists());
        assertNull(MediaFiles.findImageByPath(second.getPath()));
    }

    @Test
    public void cropSavesTheFrameAndShowsItNextOrToastsTheError() throws Exception {
        File original = Host.picture(new File(dir, "a.png"), Color.RED);
        MediaSlideshowActivity a = start(media(original, Host.picture(new File(dir, "b.png"), Color.GREEN)), 0, false);
        ViewPager pager = a.findViewById(R.id.view_pager);

        click(a, R.id.btn_crop);
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        ImageCropperActivity cropper = Robolectric.buildActivity(ImageCropperActivity.class, request.intent)
                .setup().get();
        ((CropFrameView) cropper.findViewById(R.id.crop_frame_view)).setFrame(new RectF(8, 4, 40, 36));
        shadowOf(cropper).clickMenuItem(R.id.action_crop);
        Host.idleUntil(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        shadowOf(getMainLooper()).idle();

        File cropped = new File(dir, "a_1.png");
        Bitmap bitmap = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(32, bitmap.getWidth());
        assertEquals(32, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(16, 16));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(a, R.id.tv_count));

        // the shown page is the crop; a crop that fails comes back as 204 and its message is toasted
        click(a, R.id.btn_crop);
        request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(cropped.getPath(), ((MediaDetail) request.intent.getParcelableExtra("extra_media")).getPath());
        assertTrue(cropped.delete());
        cropper = Robolectric.buildActivity(ImageCropperActivity.class, request.intent).setup().get();
        assertTrue(cropper.isFinishing());
        assertEquals(204, shadowOf(cropper).getResultCode());
        shadowOf(a).receiveResult(request.intent, 204, shadowOf(cropper).getResultIntent());
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
        assertEquals("2/3", text(a, R.id.tv_count));
    }
}
