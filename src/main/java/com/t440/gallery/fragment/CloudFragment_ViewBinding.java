/*
 * Butter Knife binding for CloudFragment. The constructor looks up each required view by id in the
 * inflated layout and assigns it to the fragment's fields. Clicks on the connect button reach
 * onBtnConnectCloudClicked through a debouncing listener. unbind nulls those fields and the
 * listener, and a second call throws.
 */
package com.t440.gallery.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.t440.gallery.R;

public class CloudFragment_ViewBinding implements Unbinder {
  private CloudFragment target;

  private View viewConnectCloud;

  @UiThread
  public CloudFragment_ViewBinding(final CloudFragment target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvConnectCloud = Utils.findRequiredViewAsType(source, R.id.tv_connect_cloud, "field 'tvConnectCloud'", TextView.class);
    // The button view is looked up once and serves both as the field value and as the click source
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_connect_cloud, "field 'btnConnectCloud' and method 'onBtnConnectCloudClicked'");
    target.btnConnectCloud = Utils.castView(view, R.id.btn_connect_cloud, "field 'btnConnectCloud'", Button.class);
    viewConnectCloud = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnConnectCloudClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A null target marks the bindings as cleared, which the check above relies on.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.tvEmpty = null;
    target.recyclerView = null;
    target.tvConnectCloud = null;
    target.btnConnectCloud = null;

    viewConnectCloud.setOnClickListener(null);
    viewConnectCloud = null;
  }
}
