/*
 * Binds an AlbumViewHolder to the cover image and the two text views under its item view, and
 * clears those references in unbind. The constructor looks up each view by id and fails if a view
 * is missing or has another type. unbind may run only once.
 */
package com.t440.gallery.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.t440.gallery.R;

public class AlbumSelectorAdapter$AlbumViewHolder_ViewBinding implements Unbinder {
  private AlbumSelectorAdapter.AlbumViewHolder target;

  @UiThread
  public AlbumSelectorAdapter$AlbumViewHolder_ViewBinding(AlbumSelectorAdapter.AlbumViewHolder target, View source) {
    this.target = target;

    target.ivAlbumCover = Utils.findRequiredViewAsType(source, R.id.iv_album_cover, "field 'ivAlbumCover'", ImageView.class);
    target.tvAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'tvAlbumName'", TextView.class);
    target.tvAlbumSize = Utils.findRequiredViewAsType(source, R.id.tv_album_size, "field 'tvAlbumSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumSelectorAdapter.AlbumViewHolder target = this.target;
    // The first unbind already set target to null, so a second call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAlbumCover = null;
    target.tvAlbumName = null;
    target.tvAlbumSize = null;
  }
}
