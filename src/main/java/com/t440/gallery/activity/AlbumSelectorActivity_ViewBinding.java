/*
 * Binds AlbumSelectorActivity's refresh layout, empty text and list by view id after the
 * superclass binding has set the base-level fields, and clears them again on unbind.
 */
package com.t440.gallery.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.t440.gallery.R;

public class AlbumSelectorActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private AlbumSelectorActivity target;

  @UiThread
  public AlbumSelectorActivity_ViewBinding(AlbumSelectorActivity target, View source) {
    super(target, source);

    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlbumSelectorActivity target = this.target;
    // The target is nulled before the fields, so a second unbind hits this check and fails at
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.tvEmpty = null;
    target.recyclerView = null;

    // Fields of this level are cleared first and super.unbind runs last, so clearing goes from the
    // most derived binding to the base.
    super.unbind();
  }
}
