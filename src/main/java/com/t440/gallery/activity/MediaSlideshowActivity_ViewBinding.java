/*
 * Connects MediaSlideshowActivity's fields and click handlers to the views in the given layout,
 * and undoes all of it in unbind. Each view that gets a listener is also kept in its own field, so
 * unbind can remove that listener even for views the activity holds no field for, such as back,
 * delete, share and info. Views are found with ButterKnife's findRequiredView, which throws if an
 * id is missing from the layout. Base activity views are bound first by the superclass and
 * released last.
 */
package com.t440.gallery.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.t440.gallery.R;

public class MediaSlideshowActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MediaSlideshowActivity target;

  private View viewBtnMore;

  private View viewBtnCrop;

  private View viewBtnWallpaper;

  private View viewBtnBack;

  private View viewBtnDelete;

  private View viewBtnShare;

  private View viewBtnInfo;

  @UiThread
  public MediaSlideshowActivity_ViewBinding(final MediaSlideshowActivity target, View source) {
    // The superclass binds the views shared with BaseActivity before the ones below.
    super(target, source);

    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'onBtnMoreClicked'");
    target.btnMore = view;
    viewBtnMore = view;
    // ButterKnife's debouncing listener drops a click that comes right after another bound click,
    // so a double tap does not run an action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only the more handler gets the clicked view, since it anchors its popup to it.
        target.onBtnMoreClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_crop, "field 'btnCrop'");
    target.btnCrop = view;
    viewBtnCrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCropClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wallpaper, "field 'btnWallpaper'");
    target.btnWallpaper = view;
    viewBtnWallpaper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnWallpaperClicked();
      }
    });
    // The two bar groups are only fields; the page tap listener toggles them.
    target.groupBottom = Utils.findRequiredView(source, R.id.group_bottom, "field 'groupBottom'");
    target.groupTop = Utils.findRequiredView(source, R.id.group_top, "field 'groupTop'");
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClicked'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onBtnDeleteClicked'");
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onBtnShareClicked'");
    viewBtnShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnShareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_info, "method 'onBtnInfoClicked'");
    viewBtnInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnInfoClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MediaSlideshowActivity target = this.target;
    // Unbinding works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a repeated unbind fails at the check above.
    this.target = null;

    target.viewPager = null;
    target.tvCount = null;
    target.btnMore = null;
    target.btnCrop = null;
    target.btnWallpaper = null;
    target.groupBottom = null;
    target.groupTop = null;

    // Removing the listeners drops the views' references back to the activity.
    viewBtnMore.setOnClickListener(null);
    viewBtnMore = null;
    viewBtnCrop.setOnClickListener(null);
    viewBtnCrop = null;
    viewBtnWallpaper.setOnClickListener(null);
    viewBtnWallpaper = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
    viewBtnInfo.setOnClickListener(null);
    viewBtnInfo = null;

    // Base bindings are released after this class's own.
    super.unbind();
  }
}
