/*
 * Binds the toolbar field of ToolbarActivity by id after the base binding runs, and clears it on
 * unbind before the base class unbinds. A second unbind throws because target is already null.
 */
package com.t440.gallery.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.t440.gallery.R;

public class ToolbarActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ToolbarActivity target;

  @UiThread
  public ToolbarActivity_ViewBinding(ToolbarActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ToolbarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    super.unbind();
  }
}
