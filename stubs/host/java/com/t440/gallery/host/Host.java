/*
 * The host's part around the app, done once per run after Robolectric has created
 * MainApplication: the media store stand-in registered for "media", a "com.google" account with
 * a token in Robolectric's AccountManager, the Photos API stand-in on loopback with GooglePhotosApi
 * pointed at it (setting "pref_api_base_url"); and what a person or the system does around the
 * app: answering the account chooser, putting media files in the phone's storage, letting time pass.
 */
package com.t440.gallery.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.t440.gallery.task.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    public static final String ACCOUNT_NAME = "user@example.com";
    public static final String TOKEN_TYPE = "oauth2:https://www.googleapis.com/auth/photoslibrary";
    public static final String TOKEN = "host-token";

    public static PhotosApiServer server;
    private static MediaStoreProvider mediaStore;

    /**
     * Registers the stand-ins; the Photos API stand-in serves the files of cloudFolder. The server
     * lives as long as the run, as the real API does: the app keeps its first address.
     */
    public static PhotosApiServer setUp(File cloudFolder) throws IOException {
        stop();
        // The phone's VM is Dalvik: Retrofit then answers on the main thread, as on the phone.
        System.setProperty("java.vm.name", "Dalvik");
        Application app = RuntimeEnvironment.getApplication();
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Account account = new Account(ACCOUNT_NAME, "com.google");
        AccountManager accountManager = AccountManager.get(app);
        shadowOf(accountManager).addAuthenticator("com.google");
        shadowOf(accountManager).addAccount(account);
        accountManager.setAuthToken(account, TOKEN_TYPE, TOKEN);
        if (server == null) {
            server = new PhotosApiServer(TOKEN);
        }
        server.folder = cloudFolder;
        server.maxPageSize = 100;
        PreferenceStore.putString("pref_api_base_url", server.url());
        return server;
    }

    /**
     * Runs what the main looper still holds (ButterKnife enables clicks again by a posted message,
     * which Robolectric would drop between tests) and closes the media store's database.
     */
    public static void stop() {
        shadowOf(Looper.getMainLooper()).idle();
        if (mediaStore != null) {
            mediaStore.shutdown();
            mediaStore = null;
        }
    }

    /** Answers the account chooser that the activity (or one of its fragments) started with the host's account. */
    public static void chooseAccount(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT_NAME));
    }

    /** A pull to refresh: the pull's listener, which its spinner animation calls on a frame the host never draws. */
    public static void pull(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Writes a real PNG (or JPEG, by the name) of one color; the folders are made as needed. */
    public static File picture(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Writes a small file named as a video (its bytes are no real movie). */
    public static File video(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        return file;
    }

    /** Lets the phone's media scanner index the files, as it does for what lands in its storage. */
    public static void scan(File... files) {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getPath();
        }
        MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), paths, null, null);
    }

    /** Runs the main looper for about the given time, so background work can post its results. */
    public static void idle(long millis) {
        idleUntil(millis, () -> false);
    }

    /** Runs the main looper until done says so, at most 5 seconds; answers done's last answer. */
    public static boolean idleUntil(BooleanSupplier done) {
        return idleUntil(5000, done);
    }

    private static boolean idleUntil(long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }
}
