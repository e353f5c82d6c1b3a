/*
 * The start example: launches the app as the phone does (MainApplication, then MainActivity)
 * under Robolectric, with the host's part done around it (Host), a few pictures and a video in
 * the phone's storage and a few more on the Photos API stand-in; opens each of the four tabs,
 * connects the Cloud tab with the host's account, and writes each screen to target/start-<tab>.png.
 * Run by the README's start command; its name does not end in "Test", so the test run skips it.
 */
package com.t440.gallery.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import com.t440.gallery.R;
import com.t440.gallery.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        File cloud = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cloud");
        Host.setUp(cloud);
        Host.picture(new File(cloud, "mountains.jpg"), Color.rgb(90, 120, 160));
        Host.picture(new File(cloud, "sunset.png"), Color.rgb(230, 120, 40));
        Host.video(new File(cloud, "holiday.mp4"));

        File storage = Environment.getExternalStorageDirectory();
        Host.scan(Host.picture(new File(storage, "DCIM/Camera/beach.jpg"), Color.rgb(40, 150, 210)),
                Host.picture(new File(storage, "DCIM/Camera/forest.png"), Color.rgb(40, 140, 60)),
                Host.picture(new File(storage, "Pictures/Screenshots/screen.png"), Color.GRAY),
                Host.video(new File(storage, "DCIM/Camera/party.mp4")));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        int[] tabs = {R.id.nav_photos, R.id.nav_videos, R.id.nav_cloud, R.id.nav_private};
        String[] names = {"photos", "videos", "cloud", "private"};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            Host.idle(500);
            if (tabs[i] == R.id.nav_cloud) {
                activity.findViewById(R.id.btn_connect_cloud).performClick();
                Host.chooseAccount(activity);
                Host.idle(1500);
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/start-" + names[i] + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Host.stop();
    }
}
