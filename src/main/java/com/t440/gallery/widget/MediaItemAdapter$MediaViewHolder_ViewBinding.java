/*
 * Attaches the image, overlay and check views of a MediaItemAdapter item to its holder by id, and
 * nulls them on unbind. A missing or mistyped view makes the constructor fail, and a second unbind
 * throws because target is cleared on the first.
 */
package com.t440.gallery.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.t440.gallery.R;

public class MediaItemAdapter$MediaViewHolder_ViewBinding implements Unbinder {
  private MediaItemAdapter.MediaViewHolder target;

  @UiThread
  public MediaItemAdapter$MediaViewHolder_ViewBinding(MediaItemAdapter.MediaViewHolder target,
      View source) {
    this.target = target;

    target.ivMedia = Utils.findRequiredViewAsType(source, R.id.iv_media, "field 'ivMedia'", ImageView.class);
    target.checkBlur = Utils.findRequiredView(source, R.id.check_blur, "field 'checkBlur'");
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaItemAdapter.MediaViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMedia = null;
    target.checkBlur = null;
    target.ivCheck = null;
  }
}
