/*
 * Full-screen pager over a list of MediaItems passed in the launching intent, starting at a given
 * position, with a 1-based counter that follows the selected page. A single tap on any page shows
 * or hides the top and bottom control groups together. The download button fetches the current
 * item with PRDownloader into the file CloudFragment.getDownloadFile gives, shows progress in a
 * dialog and, once done, scans the file into the media store before closing the dialog. The info
 * button shows name, date and product URL of the current item.
 */
package com.t440.gallery.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.t440.gallery.R;
import com.t440.gallery.fragment.CloudFragment;
import com.t440.gallery.googlephotosapi.model.MediaItem;
import com.t440.gallery.task.ToastHelper;
import com.t440.gallery.widget.TouchImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GooglePhotoSlideshowActivity extends BaseActivity {

  @BindView(R.id.view_pager)
  ViewPager viewPager;
  @BindView(R.id.tv_count)
  TextView tvCount;
  @BindView(R.id.group_top)
  View groupTop;
  @BindView(R.id.group_bottom)
  View groupBottom;

  /**
   * Items from the intent; an index into this list equals the pager page index, which download and
   * info both rely on.
   */
  private ArrayList<MediaItem> mediaList;
  private PagerAdapter pagerAdapter = new PhotoPagerAdapter();
  /**
   * Shared by all pages, so a single tap on any page flips both control groups at once.
   */
  private boolean controlsVisible = true;
  /**
   * Created with the activity on the main thread, so runnables posted to it run on the UI thread.
   */
  private Handler handler = new Handler();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_google_photo_slideshow);

    // The intent must carry "extra_media_list"; start puts both this list and the position.
    mediaList = getIntent().getParcelableArrayListExtra("extra_media_list");
    int currentPosition = getIntent().getIntExtra("extra_current_position", 0);
    // The counter is 1-based: position 0 of 12 items shows 1/12.
    tvCount.setText((currentPosition + 1) + "/" + mediaList.size());

    viewPager.setAdapter(pagerAdapter);
    viewPager.setCurrentItem(currentPosition);
    // Keeps up to three pages on each side inflated, so neighbouring images load before the user
    // swipes to them.
    viewPager.setOffscreenPageLimit(3);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        tvCount.setText((position + 1) + "/" + mediaList.size());
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  @OnClick(R.id.btn_back)
  public void onBtnBackClicked() {
    finish();
  }

  @OnClick(R.id.btn_download)
  public void onBtnDownloadClicked() {

    // Downloads whatever page is current at click time; the final locals are captured by the
    // listeners below.
    final MediaItem mediaItem = mediaList.get(viewPager.getCurrentItem());

    final ProgressDialog progressDialog = new ProgressDialog(this);
    // Back and outside taps do not close the dialog; the Cancel button does, through di.cancel,
    // which fires the OnCancelListener.
    progressDialog.setCancelable(false);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setTitle(R.string.downloading);
    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface di, int which) {
        di.cancel();
      }
    });
    // Runs whenever the dialog is cancelled, calling PRDownloader.cancelAll and showing the cancel
    // message.
    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface di) {
        // cancel
        PRDownloader.cancelAll();
        ToastHelper.showToast(R.string.msg_cancel_download);
      }
    });
    progressDialog.show();
    progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

    // The downloader takes the target's parent directory and file name separately.
    final File file = CloudFragment.getDownloadFile(mediaItem.filename);
    PRDownloader
        .download(mediaItem.getDownloadUrl(), file.getParent(), file.getName())
        .build()
        .setOnProgressListener(new OnProgressListener() {
          @Override
          public void onProgress(Progress progress) {
            // Progress events that arrive after the dialog has closed are ignored.
            if (progressDialog.isShowing()) {
              // Multiplying before dividing keeps small fractions: with currentBytes 50 and
              // totalBytes 200, 50 * 100 / 200 gives 25, whereas dividing first would give 0.
              progressDialog.setProgress((int) (progress.currentBytes * 100L / progress.totalBytes));
            }
          }
        })
        .start(new OnDownloadListener() {
          // On completion the file goes to MediaScannerConnection so it appears in the media
          // store; the dialog closes only after the scan reports back.
          @Override
          public void onDownloadComplete() {
            // scan the file
            MediaScannerConnection.scanFile(GooglePhotoSlideshowActivity.this, new String[]{file.getPath()},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                  @Override
                  public void onScanCompleted(String path, Uri uri) {

                    // The scan callback can arrive off the main thread, so the dialog and toast
                    // work is posted to the handler.
                    handler.post(new Runnable() {
                      @Override
                      public void run() {
                        // dismiss progress dialog
                        if (progressDialog.isShowing()) {
                          progressDialog.dismiss();
                        }
                        // show toast message
                        ToastHelper.showToast(R.string.msg_download_finished);
                      }
                    });
                  }
                });
          }

          @Override
          public void onError(Error error) {
            if (progressDialog.isShowing()) {
              progressDialog.dismiss();
            }
            // The message depends on the error: connection errors when isConnectionError is true,
            // otherwise server error when isServerError is true, otherwise a generic error.
            ToastHelper.showToast(error.isConnectionError() ? R.string.msg_connection_errors
                : error.isServerError() ? R.string.msg_server_error : R.string.msg_error_occurred);
          }
        });
  }

  @OnClick(R.id.btn_info)
  public void onBtnInfoClicked() {

    // The date uses SimpleDateFormat.getInstance, so its format follows the device's default
    // locale.
    MediaItem media = mediaList.get(viewPager.getCurrentItem());

    // show message
    new AlertDialog.Builder(this)
        .setTitle(R.string.detail)
        .setMessage(getString(R.string.detail_name) + " " + media.filename + "\n\n"
            + getString(R.string.detail_date) + " " + SimpleDateFormat.getInstance().format(media.mediaMetadata.getCreationTimeMillis())
            + "\n\n" + getString(R.string.detail_url) + " " + media.productUrl)
        .setPositiveButton(R.string.ok, null)
        .show()
        .getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
  }

  /**
   * Launches the slideshow over mediaList at currentPosition; the position must be a valid index
   * into that list.
   */
  public static void start(Context context, ArrayList<MediaItem> mediaList, int currentPosition) {
    Intent intent = new Intent(context, GooglePhotoSlideshowActivity.class);
    intent.putParcelableArrayListExtra("extra_media_list", mediaList);
    intent.putExtra("extra_current_position", currentPosition);
    context.startActivity(intent);
  }

  /**
   * Builds each page from mediaList by position; returning POSITION_NONE makes the pager rebuild
   * every page whenever the adapter reports a data change.
   */
  class PhotoPagerAdapter extends PagerAdapter {

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      // create media layout
      View itemView = getLayoutInflater().inflate(R.layout.pager_google_photo, container, false);

      TouchImageView imageView = itemView.findViewById(R.id.iv_media);
      final ProgressBar progressBar = itemView.findViewById(R.id.progress_bar);
      // Only a confirmed single tap is handled; both double-tap callbacks return false, leaving
      // those events unhandled here.
      imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
          controlsVisible = !controlsVisible;
          groupTop.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
          groupBottom.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
          return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
          return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
          return false;
        }
      });

      // load media
      MediaItem media = mediaList.get(position);
      // Both listener methods return false, so Glide still delivers the image or its error
      // drawable to the view; the progress bar is hidden once an image is ready.
      Glide
          .with(GooglePhotoSlideshowActivity.this)
          .load(media.baseUrl)
          .apply(new RequestOptions()
              .placeholder(R.drawable.ic_loading_black)
              .error(R.drawable.ic_loading_black))
          .listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
              progressBar.setVisibility(View.GONE);
              return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
              return false;
            }
          })
          .into(imageView);

      // The same view is added and returned, because isViewFromObject matches pages by identity.
      container.addView(itemView);

      return itemView;
    }

    @Override
    public int getCount() {
      return mediaList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      // Removes the view that instantiateItem returned for this position.
      container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
      return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return view == object;
    }
  }

}
