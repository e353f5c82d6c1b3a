package com.t440.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.t440.gallery.R;
import com.t440.gallery.host.Host;

import org.junit.After;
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
import java.text.SimpleDateFormat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GooglePhotoSlideshowActivityTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void slideshowSwipesTogglesBarsDownloadsAndShowsInfo() throws Exception {
        File cloud = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cloud");
        Host.setUp(cloud);
        File beach = Host.picture(new File(cloud, "beach.jpg"), Color.BLUE);
        Host.video(new File(cloud, "party.mp4"));
        File sunset = Host.picture(new File(cloud, "sunset.png"), Color.RED);
        sunset.setLastModified(1500000000000L);

        // Cloud tab, connect, tap the second item
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_cloud);
        Host.idle(50);
        main.findViewById(R.id.btn_connect_cloud).performClick();
        Host.chooseAccount(main);
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("tab2").getView()
                .findViewById(R.id.recycler_view);
        assertTrue(Host.idleUntil(() -> list.getAdapter().getItemCount() == 3
                && list.findViewHolderForAdapterPosition(1) != null));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        GooglePhotoSlideshowActivity activity =
                Robolectric.buildActivity(GooglePhotoSlideshowActivity.class, intent).setup().get();

        assertEquals("2/3", activity.tvCount.getText().toString());
        activity.viewPager.setCurrentItem(2);
        assertEquals("3/3", activity.tvCount.getText().toString());

        View image = activity.viewPager.getChildAt(0).findViewById(R.id.iv_media);
        tap(image);
        assertEquals(View.GONE, activity.groupTop.getVisibility());
        assertEquals(View.GONE, activity.groupBottom.getVisibility());
        tap(image);
        assertEquals(View.VISIBLE, activity.groupTop.getVisibility());
        assertEquals(View.VISIBLE, activity.groupBottom.getVisibility());

        // download the current item
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        activity.findViewById(R.id.btn_download).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(Host.idleUntil(() -> !progress.isShowing()));
        assertEquals(activity.getString(R.string.msg_download_finished), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(sunset.toPath()),
                Files.readAllBytes(new File(downloads, "sunset.png").toPath()));

        // info of the current item
        activity.findViewById(R.id.btn_info).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        String text = message.getText().toString();
        assertTrue(text, text.contains("sunset.png"));
        assertTrue(text, text.contains(SimpleDateFormat.getInstance().format(1500000000000L)));
        assertTrue(text, text.contains(Host.server.url().replace("/v1/", "/photo/sunset.png")));

        // a download the server cannot serve says so and saves nothing
        Host.idle(10);
        activity.viewPager.setCurrentItem(0);
        assertTrue(beach.delete());
        activity.findViewById(R.id.btn_download).performClick();
        assertTrue(Host.idleUntil(() -> ShadowToast.showedToast(activity.getString(R.string.msg_server_error))));
        assertFalse(new File(downloads, "beach.jpg").exists());
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.idle(400);
    }
}
