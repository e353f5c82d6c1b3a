/*
 * Shows the media items passed in the launching intent as a swipeable full-screen pager, with top
 * and bottom control bars that a single tap hides or shows. Every action works on the item at the
 * pager's current index. Move, lock-up, unlock and delete each follow the same steps: ask
 * SafAccess for access, show a blocking progress dialog, run a background task given the shared
 * handler, then drop the item from mediaList through removeItem. The private flag from the intent
 * decides which buttons and menu entries appear. Album picks and crops come back through
 * onActivityResult, which either moves the current item or inserts the cropped image after it.
 */
package com.t440.gallery.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nvp.safaccess.EmptyAccessCallback;
import com.nvp.safaccess.SafAccess;
import com.t440.gallery.R;
import com.t440.gallery.callback.ResultCallback;
import com.t440.gallery.model.AlbumDetail;
import com.t440.gallery.model.MediaDetail;
import com.t440.gallery.provider.WtfFileProvider;
import com.t440.gallery.task.MediaDeleteTask;
import com.t440.gallery.task.MediaFiles;
import com.t440.gallery.task.MediaMoveTask;
import com.t440.gallery.task.MediaRestoreTask;
import com.t440.gallery.task.PrivateStorage;
import com.t440.gallery.task.ToastHelper;
import com.t440.gallery.widget.TouchImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class MediaSlideshowActivity extends BaseActivity {

    /**
     * Request codes that tell the two kinds of returned results apart in onActivityResult; they
     * only need to differ from each other.
     */
    static final int REQUEST_CODE_SELECT_ALBUM = 13;
    private static final int REQUEST_CODE_IMAGE_CROPPER = 14;

    @BindView(R.id.view_pager) ViewPager viewPager;
    @BindView(R.id.tv_count) TextView tvCount;
    @BindView(R.id.btn_more) View btnMore;
    @BindView(R.id.btn_crop) View btnCrop;
    @BindView(R.id.btn_wallpaper) View btnWallpaper;
    @BindView(R.id.group_bottom) View groupBottom;
    @BindView(R.id.group_top) View groupTop;

    /**
     * The one list behind the pager, the counter and every action, so list indexes and pager
     * positions must always line up.
     */
    private ArrayList<MediaDetail> mediaList;
    /**
     * The adapter reads mediaList only when the pager asks for pages, so it can be built before
     * onCreate fills the list.
     */
    private PagerAdapter pagerAdapter = new MediaPagerAdapter();
    /**
     * True when the items live in private storage; it hides crop, move and lock-up and keeps
     * unlock.
     */
    private boolean fromPrivate;
    /**
     * Shared by every page, so a tap on any page toggles the same bars.
     */
    private boolean controlsVisible = true;
    /**
     * Created on first use in showProgress and reused after that.
     */
    private ProgressDialog progressDialog;
    /**
     * Created when the activity is built and passed to each background task along with its
     * callback.
     */
    private Handler handler = new Handler();

    /**
     * Packs the list, the 0-based start index and the private flag under the extra keys that
     * onCreate reads back.
     */
    public static void startSlideshow(Context context, ArrayList<MediaDetail> mediaList,
                                      int currentPosition, boolean fromPrivate) {
        Intent intent = new Intent(context, MediaSlideshowActivity.class);
        intent.putParcelableArrayListExtra("extra_media_list", mediaList);
        intent.putExtra("extra_current_position", currentPosition);
        intent.putExtra("extra_from_private", fromPrivate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_slideshow);

        // From here on the code assumes the list is non-empty and the start index is inside it.
        mediaList = getIntent().getParcelableArrayListExtra("extra_media_list");
        fromPrivate = getIntent().getBooleanExtra("extra_from_private", false);
        int currentPosition = getIntent().getIntExtra("extra_current_position", 0);

        // The counter is 1-based: position 2 in a five-item list shows "3/5".
        tvCount.setText((currentPosition + 1) + "/" + mediaList.size());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        updateActionButtons();
        // Keeps up to two pages on each side of the current one alive, so nearby images are
        // already loaded when the user swipes.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs each time a new page becomes selected, so the buttons and the counter
                // follow the visible item.
                updateActionButtons();
                tvCount.setText((position + 1) + "/" + mediaList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Videos hide both crop and wallpaper. Images always show wallpaper, but crop only outside
     * private mode.
     */
    private void updateActionButtons() {
        MediaDetail media = mediaList.get(viewPager.getCurrentItem());

        if (media.isVideo()) {
            btnCrop.setVisibility(View.GONE);
            btnWallpaper.setVisibility(View.GONE);
        } else {
            btnCrop.setVisibility(fromPrivate ? View.GONE : View.VISIBLE);
            btnWallpaper.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_back)
    public void onBtnBackClicked() {
        finish();
    }

    @OnClick(R.id.btn_more)
    public void onBtnMoreClicked(View v) {
        // The popup is anchored to the button that was tapped.
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.inflate(R.menu.media_slideshow_more_options);
        // Private items can only be unlocked, while other items can be moved or locked up but
        // never unlocked.
        if (fromPrivate) {
            popupMenu.getMenu().removeItem(R.id.action_move);
            popupMenu.getMenu().removeItem(R.id.action_lockup);
        } else {
            popupMenu.getMenu().removeItem(R.id.action_unlock);
        }
        // Show icons
        try {
            // Looks up the popup's mPopup field by reflection and calls its
            // setForceShowIcon(true). Any exception, such as a missing field or method, is only
            // printed, and the menu still opens.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    // getMethod finds only public methods, so setForceShowIcon has to be public on
                    // the helper's runtime class.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_lockup: {
                        // Lock-up moves the item into the private media folder, which is chosen
                        // separately for videos and images.
                        moveMediaTo(PrivateStorage.getMediaDir(mediaList.get(viewPager.getCurrentItem()).isVideo()));
                        return true;
                    }
                    case R.id.action_move: {
                        // Opens the album picker and tells it whether the current item is a video.
                        AlbumSelectorActivity.start(MediaSlideshowActivity.this,
                                mediaList.get(viewPager.getCurrentItem()).isVideo());
                        return true;
                    }
                    case R.id.action_unlock: {
                        // The index and item are captured now, so the callback removes the entry
                        // that was acted on and not whatever page is showing when the task ends.
                        final int index = viewPager.getCurrentItem();
                        final MediaDetail media = mediaList.get(index);
                        // Looks up the current path in the saved file map and hands the result to
                        // SafAccess. The lookup is null if the map has no entry for this path.
                        String originalPath = PrivateStorage.loadFileMap().get(media.getPath());
                        SafAccess.requestAccess(MediaSlideshowActivity.this, new EmptyAccessCallback() {
                            @Override
                            public void onComplete() {
                                showProgress();
                                new MediaRestoreTask(new ResultCallback<List<String>>() {
                                    @Override
                                    public void onResult(List<String> result) {
                                        hideProgress();
                                        // An empty result list means nothing was restored, so the
                                        // item stays and a failure toast is shown.
                                        if (result.isEmpty()) {
                                            ToastHelper.showToast(R.string.failed);
                                        } else {
                                            removeItem(index);
                                            ToastHelper.showToast(R.string.done);
                                        }
                                    }
                                }, handler).execute(media);
                            }
                        }, originalPath);
                        return true;
                    }
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two request codes declared above are handled here; any other code falls through
        // doing nothing.
        switch (requestCode) {
            case REQUEST_CODE_SELECT_ALBUM: {
                if (resultCode == RESULT_OK) {
                    final AlbumDetail album = data.getParcelableExtra("extra_album");
                    // The picker's "create new" entry asks for a folder name before anything
                    // moves.
                    if (album.isAddButton()) {
                        // OK is built with no listener, and its click listener is replaced after
                        // show(). A builder listener would always close the dialog; this way an
                        // invalid name leaves it open with an error.
                        final AlertDialog dialog = new AlertDialog.Builder(this)
                                .setTitle(R.string.create_album)
                                .setView(R.layout.dialog_text_input)
                                .setPositiveButton(R.string.ok, null)
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

                        // These lookups only work after show() has inflated the custom view.
                        final TextInputLayout layout = dialog.findViewById(R.id.text_input_layout);
                        final EditText editText = dialog.findViewById(R.id.edit_text);
                        // The new album goes next to the current item's folder. For
                        // /sdcard/DCIM/Camera/img.jpg, baseDir is /sdcard/DCIM.
                        final File baseDir = new File(mediaList.get(viewPager.getCurrentItem()).getPath())
                                .getParentFile()
                                .getParentFile();
                        // Clears the error text; createAlbumFolder posts it one second after
                        // showing an error.
                        final Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                layout.setError(null);
                            }
                        };
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                File dir = createAlbumFolder(baseDir, layout, editText, r);
                                if (dir != null) {
                                    moveMediaTo(dir);
                                    dialog.dismiss();
                                }
                            }
                        });
                    } else {
                        // For an existing album, the destination is the parent folder of
                        // album.getCover().
                        File dir = new File(album.getCover()).getParentFile();
                        moveMediaTo(dir);
                    }
                }
                break;
            }
            case REQUEST_CODE_IMAGE_CROPPER: {
                switch (resultCode) {
                    case RESULT_OK: {
                        // Looks the cropped image up by the returned content URI first, and falls
                        // back to the path extra if that finds nothing.
                        Uri uri = data.getData();
                        MediaDetail m = MediaFiles.queryMediaByUri(uri);

                        if (m == null) {
                            m = MediaFiles.findImageByPath(data.getStringExtra("extra_path"));
                        }

                        if (m != null) {
                            // The crop is inserted right after the current item and the pager
                            // jumps to it. Viewing index 1 of 4 puts it at index 2 and the counter
                            // shows "3/5".
                            int index = viewPager.getCurrentItem() + 1;
                            mediaList.add(index, m);
                            // Because getItemPosition returns POSITION_NONE, this rebuilds every
                            // live page, so pages after the insertion show the shifted items.
                            pagerAdapter.notifyDataSetChanged();
                            viewPager.setCurrentItem(index);
                            tvCount.setText((index + 1) + "/" + mediaList.size());
                        }
                        break;
                    }
                    // For this result code the cropper's message from extra_error is shown as a
                    // toast.
                    case ImageCropperActivity.RESULT_ERROR: {
                        ToastHelper.showToast(data.getStringExtra("extra_error"));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the folder to move into, or null after showing an error that clears itself after one
     * second. The trimmed name must be non-empty. An existing path is accepted only if it is an
     * empty directory; otherwise the folder is created with mkdirs.
     */
    private File createAlbumFolder(File baseDir, TextInputLayout layout,
                                   EditText editText, Runnable r) {
        // Cancels any pending clear, so a new error stays visible for a full second even after
        // repeated taps.
        layout.removeCallbacks(r);
        String name = editText.getText().toString().trim();
        // A name of only spaces trims to "" and is rejected here.
        if (TextUtils.isEmpty(name)) {
            layout.setError(getString(R.string.not_be_empty));
            layout.postDelayed(r, 1000);
            return null;
        }
        File dir = new File(baseDir, name);
        if (dir.exists()) {
            // An existing empty folder can be reused as the album
            if (dir.isDirectory()) {
                File[] fileList = dir.listFiles();
                // listFiles returns null when the folder cannot be listed. That case, a non-empty
                // folder and a plain file all end in the "already in use" error.
                if (fileList != null && fileList.length == 0) {
                    return dir;
                }
            }
            layout.setError(getString(R.string.album_name_already_in_use));
            layout.postDelayed(r, 1000);
            return null;
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * Shared by lock-up, move to an existing album and move to a new album. It asks for access to
     * both the destination folder and the source file, runs MediaMoveTask, and on a non-empty
     * result records the new paths and removes the item.
     */
    private void moveMediaTo(final File dir) {
        final int index = viewPager.getCurrentItem();
        final MediaDetail media = mediaList.get(index);

        SafAccess.requestAccess(this, new EmptyAccessCallback() {
            @Override
            public void onComplete() {
                showProgress();
                new MediaMoveTask(dir, new ResultCallback<HashMap<String, String>>() {
                    @Override
                    public void onResult(HashMap<String, String> result) {
                        hideProgress();
                        if (result == null || result.isEmpty()) {
                            ToastHelper.showToast(R.string.failed);
                        } else {
                            // The whole map is loaded, merged and saved again. Keys that are
                            // already present take the new values from this move.
                            LinkedHashMap<String, String> allMap = PrivateStorage.loadFileMap();
                            allMap.putAll(result);
                            PrivateStorage.saveFileMap(allMap);
                            removeItem(index);
                            ToastHelper.showToast(R.string.done);
                        }
                    }
                }, handler).execute(media);
            }
        }, dir, new File(media.getPath()));
    }

    /**
     * Deletes the current item after a yes/no confirmation and storage access.
     */
    @OnClick(R.id.btn_delete)
    public void onBtnDeleteClicked() {
        final int index = viewPager.getCurrentItem();
        final MediaDetail media = mediaList.get(index);

        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm)
                .setMessage(R.string.msg_confirm_delete)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SafAccess.requestAccess(MediaSlideshowActivity.this, new EmptyAccessCallback() {
                            @Override
                            public void onComplete() {
                                showProgress();
                                new MediaDeleteTask(new ResultCallback<List<MediaDetail>>() {
                                    @Override
                                    public void onResult(List<MediaDetail> result) {
                                        hideProgress();
                                        // An empty result list means nothing was deleted, so the
                                        // item stays and a failure toast is shown.
                                        if (result.isEmpty()) {
                                            ToastHelper.showToast(R.string.failed);
                                        } else {
                                            removeItem(index);
                                        }
                                    }
                                }, handler).execute(media);
                            }
                        }, media.getPath());
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show()
                .getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
    }

    /**
     * Closes the slideshow when the last item is gone. Otherwise every page is rebuilt and the
     * counter and buttons are read from the pager: removing the second of five while it is shown
     * leaves index 1, so the counter shows "2/4".
     */
    private void removeItem(int index) {
        mediaList.remove(index);
        if (mediaList.size() <= 0) {
            finish();
        } else {
            pagerAdapter.notifyDataSetChanged();
            updateActionButtons();
            tvCount.setText((viewPager.getCurrentItem() + 1) + "/" + mediaList.size());
        }
    }

    /**
     * Not cancelable, so the user cannot dismiss it while a task runs. The isShowing check keeps
     * repeated calls from showing it twice.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.msg_please_wait));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @OnClick(R.id.btn_share)
    public void onBtnShareClicked() {
        MediaDetail media = mediaList.get(viewPager.getCurrentItem());
        WtfFileProvider.shareMedia(this, media);
    }

    /**
     * Shows name, size and last-modified date, plus the full path only for items outside the
     * private media folder. A missing file gives size 0 and a zero timestamp, as java.io.File
     * reports them.
     */
    @OnClick(R.id.btn_info)
    public void onBtnInfoClicked() {
        MediaDetail media = mediaList.get(viewPager.getCurrentItem());
        File file = new File(media.getPath());
        new AlertDialog.Builder(this)
                .setTitle(R.string.detail)
                .setMessage(getString(R.string.detail_name) + " " + media.getFileName() + "\n\n"
                        + (media.getPath().startsWith(PrivateStorage.getMediaDir(media.isVideo()).getPath())
                        ? "" : (getString(R.string.detail_path) + " " + media.getPath() + "\n\n"))
                        + getString(R.string.detail_size) + " " + Formatter.formatFileSize(this, file.length()) + "\n\n"
                        + getString(R.string.detail_date) + " " + SimpleDateFormat.getInstance().format(file.lastModified()))
                .setPositiveButton(R.string.ok, null)
                .show()
                .getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
    }

    @Optional @OnClick(R.id.btn_wallpaper)
    public void onBtnWallpaperClicked() {
        MediaDetail media = mediaList.get(viewPager.getCurrentItem());
        WtfFileProvider.setAsWallpaper(this, media);
    }

    @Optional @OnClick(R.id.btn_crop)
    public void onBtnCropClicked() {
        ImageCropperActivity.start(this, mediaList.get(viewPager.getCurrentItem()),
                REQUEST_CODE_IMAGE_CROPPER);
    }

    /**
     * One page per mediaList entry; each page is inflated fresh and never reused.
     */
    class MediaPagerAdapter extends PagerAdapter {
        @NonNull @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.pager_media, container, false);
            final TouchImageView imageView = view.findViewById(R.id.iv_media);
            ImageView btnPlay = view.findViewById(R.id.btn_play);
            final MediaDetail media = mediaList.get(position);

            // A single tap on any page toggles the shared bars. The double-tap callbacks return
            // false, so those events are not consumed here.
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

            // Loads the item's file path into the zoomable image view with Glide.
            Glide.with(MediaSlideshowActivity.this)
                    .load(media.getPath())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_loading_black)
                            .error(R.drawable.ic_loading_black))
                    .into(imageView);

            // Only videos get a play button; for images it is hidden so no stale listener remains.
            if (media.isVideo()) {
                btnPlay.setVisibility(View.VISIBLE);
                btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WtfFileProvider.playVideo(MediaSlideshowActivity.this, media);
                    }
                });
            } else {
                btnPlay.setVisibility(View.GONE);
            }
            // The inflated view is also the page key, which isViewFromObject checks by identity.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Marks every page as changed, so each insert or remove rebuilds pages against the
            // current list instead of keeping stale positions.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
