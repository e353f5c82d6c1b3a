/*
 * Fills the three view fields of PrivateMediaListActivity from the source view and clears them
 * again on unbind. The constructor runs the superclass binding first and then sets the swipe
 * refresh layout, the empty text and the recycler view by id. unbind clears this class's fields
 * before calling super.unbind, so the chain unwinds in reverse order.
 */
package com.t440.gallery.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.t440.gallery.R;

public class PrivateMediaListActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private PrivateMediaListActivity target;

  @UiThread
  public PrivateMediaListActivity_ViewBinding(PrivateMediaListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PrivateMediaListActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.tvEmpty = null;
    target.recyclerView = null;

    super.unbind();
  }
}
