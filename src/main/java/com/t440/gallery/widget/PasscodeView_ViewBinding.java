/*
 * Collects the four indicator views of a PasscodeView by id into its passcodeViews list, and
 * clears that list on unbind. The list order, passcode_1 to passcode_4, is the index order that
 * setSelectedCount relies on. A missing view makes the constructor throw, and a second unbind
 * throws.
 */
package com.t440.gallery.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.t440.gallery.R;

public class PasscodeView_ViewBinding implements Unbinder {
  private PasscodeView target;

  @UiThread
  public PasscodeView_ViewBinding(PasscodeView target, View source) {
    this.target = target;

    target.passcodeViews = Utils.listOf(new View[]{Utils.findRequiredView(source, R.id.passcode_1, "field 'passcodeViews'"),
        Utils.findRequiredView(source, R.id.passcode_2, "field 'passcodeViews'"),
        Utils.findRequiredView(source, R.id.passcode_3, "field 'passcodeViews'"),
        Utils.findRequiredView(source, R.id.passcode_4, "field 'passcodeViews'")});
  }

  @Override
  @CallSuper
  public void unbind() {
    PasscodeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passcodeViews = null;
  }
}
