/*
 * Binds the slideshow's pager, counter and two control groups, and wires the back, download and
 * info buttons to the activity's click methods, after the base binding has set mAdView. The button
 * views are kept so unbind can detach their listeners before clearing the fields and handing over
 * to the base unbind.
 */
package com.t440.gallery.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.t440.gallery.R;

public class GooglePhotoSlideshowActivity_ViewBinding extends BaseActivity_ViewBinding {
  private GooglePhotoSlideshowActivity target;

  /**
   * These button references exist only so unbind can remove the listeners set on them.
   */
  private View btnBack;
  private View btnDownload;
  private View btnInfo;

  @UiThread
  public GooglePhotoSlideshowActivity_ViewBinding(GooglePhotoSlideshowActivity target, View source) {
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.groupTop = Utils.findRequiredView(source, R.id.group_top, "field 'groupTop'");
    target.groupBottom = Utils.findRequiredView(source, R.id.group_bottom, "field 'groupBottom'");

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClicked'");
    btnBack = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows too quickly after one
    // it has just handled, so a rapid double tap does not run the handler twice; doClick forwards
    // to the matching activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onBtnBackClicked();
      }
    });

    view = Utils.findRequiredView(source, R.id.btn_download, "method 'onBtnDownloadClicked'");
    btnDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onBtnDownloadClicked();
      }
    });

    view = Utils.findRequiredView(source, R.id.btn_info, "method 'onBtnInfoClicked'");
    btnInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onBtnInfoClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GooglePhotoSlideshowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a second unbind fail at the check above instead of clearing
    // twice.
    this.target = null;

    target.viewPager = null;
    target.tvCount = null;
    target.groupTop = null;
    target.groupBottom = null;

    // Detaching the listeners stops these views from keeping the activity reachable through the
    // anonymous classes that call it.
    btnBack.setOnClickListener(null);
    btnBack = null;
    btnDownload.setOnClickListener(null);
    btnDownload = null;
    btnInfo.setOnClickListener(null);
    btnInfo = null;

    // The base unbind runs last and clears mAdView.
    super.unbind();
  }
}
