/*
 * Stands in for PRDownloader's request and its builder (build() returns the request itself): an
 * HTTP GET on a background thread into dirPath/fileName, written to fileName.temp and renamed at
 * the end. Progress and the end are reported on the main thread; a status other than 2xx is a
 * server error, an IOException a connection error. A cancelled request reports nothing.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadRequest {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /** Started and not yet reported; touched on the main thread only. */
    private static final Set<DownloadRequest> RUNNING = new HashSet<>();

    private final String url;
    private final File file;
    private OnProgressListener progressListener;
    private volatile boolean cancelled;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    static void cancelAll() {
        for (DownloadRequest request : RUNNING) {
            request.cancelled = true;
        }
        RUNNING.clear();
    }

    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void start(final OnDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        RUNNING.add(this);
        EXECUTOR.execute(() -> {
            final Error error = download(main);
            post(main, () -> {
                RUNNING.remove(this);
                if (error == null) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(error);
                }
            });
        });
    }

    /** Runs the action on the main thread unless this request is cancelled by then. */
    private void post(Handler main, Runnable action) {
        main.post(() -> {
            if (!cancelled) {
                action.run();
            }
        });
    }

    /** Returns null when the file is complete (or the request was cancelled), else the error. */
    private Error download(Handler main) {
        File temp = new File(file.getPath() + ".temp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                return new Error(true, false);
            }
            long total = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (progressListener != null && total > 0) {
                        final Progress progress = new Progress(current, total);
                        post(main, () -> progressListener.onProgress(progress));
                    }
                }
            }
            if (cancelled) {
                return null;
            }
            return temp.renameTo(file) ? null : new Error(false, false);
        } catch (IOException e) {
            return new Error(false, true);
        } finally {
            temp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
