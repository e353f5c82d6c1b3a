/*
 * Shows the image given by start with a crop frame the user drags, and on the crop action saves
 * the framed part as a new file beside the original (name_1.jpg, name_2.jpg, ... whichever does
 * not exist yet; PNG for a .png original, JPEG otherwise), scans it into the media store and
 * finishes with RESULT_OK: data is the scanner's content URI, "extra_path" the new file's path.
 * Any failure finishes with result code 204 and a message under "extra_error".
 */
package com.t440.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;

import com.t440.gallery.R;
import com.t440.gallery.model.MediaDetail;
import com.t440.gallery.widget.CropFrameView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCropperActivity extends ToolbarActivity {

    /**
     * Result code for every failure path; it differs from RESULT_OK (-1) and RESULT_CANCELED (0),
     * and package access lets other classes in this package compare against it.
     */
    static final int RESULT_ERROR = 204;

    private MediaDetail media;
    private Bitmap bitmap;
    private CropFrameView cropFrameView;

    public static void start(Activity activity, MediaDetail media, int requestCode) {
        Intent intent = new Intent(activity, ImageCropperActivity.class);
        intent.putExtra("extra_media", media);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cropper);
        cropFrameView = findViewById(R.id.crop_frame_view);

        media = getIntent().getParcelableExtra("extra_media");
        // decodeFile returns null when the file is missing or cannot be decoded; finishing here
        // keeps the null bitmap away from setImageBitmap, which reads its size.
        bitmap = BitmapFactory.decodeFile(media.getPath());
        if (bitmap == null) {
            finishWithError();
            return;
        }
        cropFrameView.setImageBitmap(bitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_cropper, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_crop) {
            cropImage();
            return true;
        }
        // Other items, including the toolbar's up arrow, go to ToolbarActivity.
        return super.onOptionsItemSelected(item);
    }

    private void cropImage() {
        final File file;
        try {
            // The frame is in bitmap pixels and drags keep it inside the bitmap, so rounding its
            // edges gives a region within it; for example left 10.4 and right 50.6 give x 10 and
            // width 41.
            RectF frame = cropFrameView.getFrame();
            int x = Math.round(frame.left);
            int y = Math.round(frame.top);
            Bitmap cropped = Bitmap.createBitmap(bitmap, x, y,
                    Math.round(frame.right) - x, Math.round(frame.bottom) - y);

            File original = new File(media.getPath());
            String name = original.getName();
            // The last dot splits "a.b.png" into "a.b" and ".png"; a name without a dot stays
            // whole with an empty extension.
            int dot = name.lastIndexOf('.');
            String base = dot < 0 ? name : name.substring(0, dot);
            String ext = dot < 0 ? "" : name.substring(dot);
            boolean png = ext.equalsIgnoreCase(".png");
            // Anything that is neither PNG nor a JPEG spelling becomes ".jpg", since all but PNG
            // is written as JPEG: "scan" and "pic.webp" both get ".jpg" names, while "IMG.JPEG"
            // keeps ".JPEG".
            if (!png && !ext.toLowerCase().matches("\\.(jpg|jpe|jpeg|jfif)")) {
                ext = ".jpg";
            }
            int i = 1;
            File candidate;
            // The post-increment tries _1 first, then _2 and so on until a name is free: with
            // photo.jpg and photo_1.jpg present, the new file is photo_2.jpg.
            do {
                candidate = new File(original.getParentFile(), base + "_" + i++ + ext);
            } while (candidate.exists());
            file = candidate;

            OutputStream out = new FileOutputStream(file);
            try {
                // compress returns false instead of throwing, so the IOException sends that case
                // to the same error result; the finally closes the stream either way.
                if (!cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("compress failed");
                }
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError();
            return;
        }

        // The result is set only once the scan completes, so the caller gets the media store URI
        // together with the path.
        MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, final Uri uri) {
                        // The scanner may call back off the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK, new Intent()
                                        .setData(uri)
                                        .putExtra("extra_path", file.getPath()));
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * Used both when decoding fails in onCreate and when cropping fails.
     */
    private void finishWithError() {
        setResult(RESULT_ERROR, new Intent().putExtra("extra_error", getString(R.string.msg_error_occurred)));
        finish();
    }
}
