/*
 * Looks up PrivateFragment's views in a root view and stores them in its fields, and wires three
 * click targets. The photo and video buttons both call onShowPrivateMediaList with the clicked
 * view, so the fragment can tell them apart by id. The set-password button calls
 * onBtnSetPasswordClicked and has no field of its own. Each lookup throws, naming the field or
 * method, if its id is missing. unbind clears the fragment's fields, then detaches the three
 * listeners through views kept here, and it may be called only once.
 */
package com.t440.gallery.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.t440.gallery.R;
import com.t440.gallery.widget.DialpadView;
import com.t440.gallery.widget.PasscodeView;

public class PrivateFragment_ViewBinding implements Unbinder {
  private PrivateFragment target;

  /**
   * Kept apart from target.btnPhotos because unbind nulls the fragment's fields before it removes
   * listeners.
   */
  private View btnPhotosView;

  private View btnVideosView;

  /**
   * The only reference to the set-password button; it is needed so unbind can detach its listener.
   */
  private View setPasswordView;

  @UiThread
  public PrivateFragment_ViewBinding(final PrivateFragment target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_photos, "field 'btnPhotos' and method 'onShowPrivateMediaList'");
    target.btnPhotos = view;
    btnPhotosView = view;
    // The click goes through a debouncing listener, so rapid repeat taps do not each reach the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through unchanged; its id is what the fragment checks.
        target.onShowPrivateMediaList(p0);
      }
    });
    target.ivAlbumCoverPhotos = Utils.findRequiredViewAsType(source, R.id.iv_album_cover_photos, "field 'ivAlbumCoverPhotos'", ImageView.class);
    target.tvAlbumSizePhotos = Utils.findRequiredViewAsType(source, R.id.tv_album_size_photos, "field 'tvAlbumSizePhotos'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_videos, "field 'btnVideos' and method 'onShowPrivateMediaList'");
    target.btnVideos = view;
    btnVideosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowPrivateMediaList(p0);
      }
    });
    target.ivAlbumCoverVideos = Utils.findRequiredViewAsType(source, R.id.iv_album_cover_videos, "field 'ivAlbumCoverVideos'", ImageView.class);
    target.tvAlbumSizeVideos = Utils.findRequiredViewAsType(source, R.id.tv_album_size_videos, "field 'tvAlbumSizeVideos'", TextView.class);
    target.tvLockTip = Utils.findRequiredViewAsType(source, R.id.tv_lock_tip, "field 'tvLockTip'", TextView.class);
    target.passcodeView = Utils.findRequiredViewAsType(source, R.id.passcode_view, "field 'passcodeView'", PasscodeView.class);
    target.dialpadView = Utils.findRequiredViewAsType(source, R.id.dialpad_view, "field 'dialpadView'", DialpadView.class);
    target.groupDialpad = Utils.findRequiredView(source, R.id.group_dialpad, "field 'groupDialpad'");
    target.groupSetPassword = Utils.findRequiredView(source, R.id.group_set_password, "field 'groupSetPassword'");
    // Bound only as a click target, so the lookup message names the method instead of a field.
    view = Utils.findRequiredView(source, R.id.btn_set_the_password, "method 'onBtnSetPasswordClicked'");
    setPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSetPasswordClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateFragment target = this.target;
    // Bindings can be cleared once; a second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.tvEmpty = null;
    target.btnPhotos = null;
    target.ivAlbumCoverPhotos = null;
    target.tvAlbumSizePhotos = null;
    target.btnVideos = null;
    target.ivAlbumCoverVideos = null;
    target.tvAlbumSizeVideos = null;
    target.tvLockTip = null;
    target.passcodeView = null;
    target.dialpadView = null;
    target.groupDialpad = null;
    target.groupSetPassword = null;

    // Listeners are removed through the kept views, because the fragment's own fields are already
    // null at this point.
    btnPhotosView.setOnClickListener(null);
    btnPhotosView = null;
    btnVideosView.setOnClickListener(null);
    btnVideosView = null;
    setPasswordView.setOnClickListener(null);
    setPasswordView = null;
  }
}
