/*
 * Binds the three views by id in the constructor and sets them back to null in unbind. There are
 * no click listeners here, because the activity registers itself on the dialpad in onCreate.
 */
package com.t440.gallery.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.t440.gallery.R;
import com.t440.gallery.widget.DialpadView;
import com.t440.gallery.widget.PasscodeView;

public class PasswordCreatorActivity_ViewBinding implements Unbinder {
  private PasswordCreatorActivity target;

  @UiThread
  public PasswordCreatorActivity_ViewBinding(PasswordCreatorActivity target, View source) {
    this.target = target;

    target.tvLockTip = Utils.findRequiredViewAsType(source, R.id.tv_lock_tip, "field 'tvLockTip'", TextView.class);
    target.passcodeView = Utils.findRequiredViewAsType(source, R.id.passcode_view, "field 'passcodeView'", PasscodeView.class);
    target.dialpadView = Utils.findRequiredViewAsType(source, R.id.dialpad_view, "field 'dialpadView'", DialpadView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordCreatorActivity target = this.target;
    // Unbinding works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLockTip = null;
    target.passcodeView = null;
    target.dialpadView = null;
  }
}
