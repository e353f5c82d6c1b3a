/*
 * Binds the three views of one MediaAdapter item layout to the holder's fields, and clears them
 * again on unbind. The constructor looks up each view by id and fails if one is missing or has the
 * wrong type.
 */
package com.t440.gallery.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.t440.gallery.R;

public class MediaAdapter$MediaViewHolder_ViewBinding implements Unbinder {
  private MediaAdapter.MediaViewHolder target;

  @UiThread
  public MediaAdapter$MediaViewHolder_ViewBinding(MediaAdapter.MediaViewHolder target,
      View source) {
    this.target = target;

    target.ivMedia = Utils.findRequiredViewAsType(source, R.id.iv_media, "field 'ivMedia'", ImageView.class);
    target.checkBlur = Utils.findRequiredView(source, R.id.check_blur, "field 'checkBlur'");
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaAdapter.MediaViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind reaches the exception above, so
    // unbind can succeed only once.
    this.target = null;

    target.ivMedia = null;
    target.checkBlur = null;
    target.ivCheck = null;
  }
}
