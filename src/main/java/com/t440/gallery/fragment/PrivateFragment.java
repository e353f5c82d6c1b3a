/*
 * Guards a private area with a four-digit passcode. If no passcode is stored, a set-password group
 * is shown; otherwise a dialpad is shown, and a correct code reveals photo and video album cards.
 * Typed digits gather in passwordInput, and at four digits PrivateStorage.checkPasscode either
 * unlocks and starts a FolderScanTask or shows a mismatch tip that resetRunnable clears 500 ms
 * later. onResult turns the task's Object[] into covers and counts. PasswordCreatorActivity is
 * opened with request code 13 to set a password and 14 to change it, and onActivityResult acts on
 * each.
 */
package com.t440.gallery.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.t440.gallery.R;
import com.t440.gallery.callback.ResultCallback;
import com.t440.gallery.activity.MainActivity;
import com.t440.gallery.activity.PasswordCreatorActivity;
import com.t440.gallery.activity.PrivateMediaListActivity;
import com.t440.gallery.task.FolderScanTask;
import com.t440.gallery.task.PrivateStorage;
import com.t440.gallery.task.ToastHelper;
import com.t440.gallery.widget.DialpadView;
import com.t440.gallery.widget.PasscodeView;

public class PrivateFragment extends BaseFragment implements ResultCallback<Object[]>,
        DialpadView.OnButtonClickListener {

    /**
     * When false, the next onStart skips its reload and sets this back to true; this only matters
     * once unlocked is true.
     */
    private boolean autoRefresh = true;
    /**
     * Only ever set to true, after a correct passcode or after request 13 returns OK; it gates
     * onStart loads and the change-password item.
     */
    private boolean unlocked;
    private AsyncTask loadTask;
    /**
     * onAttach casts the context, so this fragment must be attached to a MainActivity or that cast
     * throws.
     */
    private MainActivity mainActivity;
    private MenuItem changePasswordItem;

    @BindView(R.id.swiperefresh) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_empty) TextView tvEmpty;
    @BindView(R.id.btn_photos) View btnPhotos;
    @BindView(R.id.iv_album_cover_photos) ImageView ivAlbumCoverPhotos;
    @BindView(R.id.tv_album_size_photos) TextView tvAlbumSizePhotos;
    @BindView(R.id.btn_videos) View btnVideos;
    @BindView(R.id.iv_album_cover_videos) ImageView ivAlbumCoverVideos;
    @BindView(R.id.tv_album_size_videos) TextView tvAlbumSizeVideos;

    @BindView(R.id.passcode_view) PasscodeView passcodeView;
    @BindView(R.id.dialpad_view) DialpadView dialpadView;
    @BindView(R.id.tv_lock_tip) TextView tvLockTip;

    @BindView(R.id.group_dialpad) View groupDialpad;
    @BindView(R.id.group_set_password) View groupSetPassword;

    /**
     * Holds at most four typed digits; onNumberClicked and onBackspaceClicked keep the passcode
     * dots and the backspace button in step with its length.
     */
    private StringBuilder passwordInput = new StringBuilder();
    private Handler handler = new Handler();
    /**
     * Resets the whole entry: a new empty builder, zero dots, a hidden backspace and the prompt
     * text.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            passwordInput = new StringBuilder();
            passcodeView.setSelectedCount(0);
            dialpadView.setBackspaceVisible(false);
            tvLockTip.setText(R.string.enter_the_password);
        }
    };

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.mainActivity = (MainActivity) context;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_private;
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.private_fragment, menu);
        changePasswordItem = menu.findItem(R.id.action_change_password);
        // Hidden while locked; onNumberClicked shows it on unlock if the menu has already been
        // built.
        changePasswordItem.setVisible(unlocked);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_change_password) {
            mainActivity.setAutoRefresh(false);
            // Request code 14 makes onActivityResult show the password-changed toast.
            startActivityForResult(new Intent(mainActivity, PasswordCreatorActivity.class),
                    14);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void initViews() {
        dialpadView.setOnButtonClickListener(this);

        // Exactly one of the two lock groups is visible, depending on whether a passcode is
        // stored.
        if (PrivateStorage.hasPasscode()) {
            groupDialpad.setVisibility(View.VISIBLE);
            groupSetPassword.setVisibility(View.GONE);
        } else {
            groupDialpad.setVisibility(View.GONE);
            groupSetPassword.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                loadAlbumInfo();
            }
        });
    }

    @Override public void onStart() {
        super.onStart();
        // A locked fragment never scans; loads start only after unlock.
        if (unlocked) {
            if (autoRefresh) {
                loadAlbumInfo();
            } else {
                autoRefresh = true;
            }
        }
    }

    @Override public void onStop() {
        cancelLoad();
        super.onStop();
    }

    @OnClick({R.id.btn_photos, R.id.btn_videos}) void onShowPrivateMediaList(View v) {
        mainActivity.setAutoRefresh(false, CloudFragment.class);
        // The id of the clicked button picks the list: btn_videos opens videos, and btn_photos
        // opens photos.
        PrivateMediaListActivity.launch(mainActivity, v.getId() == R.id.btn_videos);
    }

    @OnClick(R.id.btn_set_the_password) void onBtnSetPasswordClicked() {
        mainActivity.setAutoRefresh(false);
        startActivityForResult(new Intent(mainActivity, PasswordCreatorActivity.class),
                13);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored entirely, including the showAd call below.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Creating a password counts as unlocking, so both lock groups are hidden and the
            // album area loads at once.
            case 13:
                unlocked = true;
                groupDialpad.setVisibility(View.GONE);
                groupSetPassword.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                loadAlbumInfo();
                break;
            case 14:
                ToastHelper.showToast(R.string.msg_password_changed);
                break;
        }
        // Runs for any OK result, whatever the request code.
        mainActivity.showAd(null);
    }

    @Override
    public void onNumberClicked(int number) {
        // Digits past the fourth are ignored. This also blocks input while a mismatch reset is
        // pending, since the length stays 4 until resetRunnable runs.
        if (passwordInput.length() < 4) {
            passwordInput.append(number);
            passcodeView.setSelectedCount(passwordInput.length());
            if (passwordInput.length() == 4) {
                // For example, pressing 1, 2, 3 and then 4 checks "1234"; the check runs only when
                // the length reaches exactly 4.
                if (PrivateStorage.checkPasscode(passwordInput.toString())) {
                    unlocked = true;
                    if (changePasswordItem != null) {
                        changePasswordItem.setVisible(true);
                    }
                    groupDialpad.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    loadAlbumInfo();
                } else {
                    tvLockTip.setText(R.string.password_does_not_match);
                    // The wrong code stays on screen for 500 ms with the mismatch tip, then
                    // resetRunnable clears it.
                    handler.postDelayed(resetRunnable, 500);
                }
            }
            // The backspace button shows whenever at least one digit is entered.
            dialpadView.setBackspaceVisible(passwordInput.length() > 0);
        }
    }

    @Override
    public void onResetClicked() {

    }

    @Override
    public void onBackspaceClicked() {
        if (passwordInput.length() > 0) {
            // For example, "123" becomes "12" and the dots drop to two; on empty input nothing is
            // removed.
            passwordInput.deleteCharAt(passwordInput.length() - 1);
            passcodeView.setSelectedCount(passwordInput.length());
        }
        dialpadView.setBackspaceVisible(passwordInput.length() > 0);
    }

    // albumInfo: photo cover path, photo count, video cover path, video count
    @Override
    public void onResult(Object[] albumInfo) {
        loadTask = null;
        // Both cards are hidden first, so a half whose cover path is null stays hidden. A null
        // array shows only the empty text.
        swipeRefreshLayout.setRefreshing(false);
        btnVideos.setVisibility(View.GONE);
        btnPhotos.setVisibility(View.GONE);
        if (albumInfo == null) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            String path = (String) albumInfo[0];
            if (path == null) {
                btnPhotos.setVisibility(View.GONE);
            } else {
                btnPhotos.setVisibility(View.VISIBLE);
                // The loading drawable serves as both placeholder and error image, so a missing
                // cover file still shows something.
                Glide.with(this)
                        .load(path)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_loading)
                                .error(R.drawable.ic_loading))
                        .into(ivAlbumCoverPhotos);
                // A count of 12 is shown as "(12)".
                tvAlbumSizePhotos.setText("(" + albumInfo[1] + ")");
            }

            path = (String) albumInfo[2];
            if (path == null) {
                btnVideos.setVisibility(View.GONE);
            } else {
                btnVideos.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(path)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_loading)
                                .error(R.drawable.ic_loading))
                        .into(ivAlbumCoverVideos);
                tvAlbumSizeVideos.setText("(" + albumInfo[3] + ")");
            }
        }
    }

    private void loadAlbumInfo() {
        cancelLoad();
        swipeRefreshLayout.setRefreshing(true);
        tvEmpty.setVisibility(View.GONE);
        btnPhotos.setVisibility(View.GONE);
        btnVideos.setVisibility(View.GONE);
        // The task reports back through onResult, which clears loadTask and stops the spinner.
        loadTask = new FolderScanTask(this).execute();
    }

    private void cancelLoad() {
        if (loadTask != null) {
            // A task that is already cancelled is not cancelled again; either way the field is
            // cleared so a new load can start.
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }
}
