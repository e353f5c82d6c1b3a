/*
 * Connects a DialpadView to its buttons. It looks up backspace, reset and each digit button by id,
 * stores them in the view's fields, and sends a click on any of them to onButtonClicked. Each view
 * that gets a listener is also kept in a private field so that unbind can remove the listener
 * later. unbind clears the view's fields and all twelve listeners, and may run only once.
 */
package com.t440.gallery.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.t440.gallery.R;

public class DialpadView_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live, and unbind sets it to null.
   */
  private DialpadView target;

  /**
   * These view fields are kept only so unbind can remove their click listeners.
   */
  private View backspaceView;

  private View resetView;

  private View btn1View;

  private View btn2View;

  private View btn3View;

  private View btn4View;

  private View btn5View;

  private View btn6View;

  private View btn7View;

  private View btn8View;

  private View btn9View;

  private View btn0View;

  @UiThread
  public DialpadView_ViewBinding(DialpadView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with the quoted description in its message, if the id is missing.
    // castView throws if the view is not an ImageButton. The same view serves as both the field
    // and the click source.
    target.btnBackspace = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_backspace, "field 'btnBackspace' and method 'onButtonClicked'"), R.id.btn_backspace, "field 'btnBackspace'", ImageButton.class);
    backspaceView = view;
    // This debouncing listener drops a click that arrives too soon after an earlier one, and
    // otherwise calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    target.btnReset = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_reset, "field 'btnReset' and method 'onButtonClicked'"), R.id.btn_reset, "field 'btnReset'", ImageButton.class);
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    // Digit buttons are looked up here only to wire their clicks. Their typed lookup for
    // btnNumbers comes later.
    view = Utils.findRequiredView(source, R.id.btn_1, "method 'onButtonClicked'");
    btn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_2, "method 'onButtonClicked'");
    btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_3, "method 'onButtonClicked'");
    btn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_4, "method 'onButtonClicked'");
    btn4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_5, "method 'onButtonClicked'");
    btn5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_6, "method 'onButtonClicked'");
    btn6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_7, "method 'onButtonClicked'");
    btn7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_8, "method 'onButtonClicked'");
    btn8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_9, "method 'onButtonClicked'");
    btn9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_0, "method 'onButtonClicked'");
    btn0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    // The list is built in id order from btn_0 to btn_9, so index i holds the view with id btn_i.
    // Each digit view is looked up again here and must be a Button.
    target.btnNumbers = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.btn_0, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_1, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_2, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_3, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_4, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_5, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_6, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_7, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_8, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_9, "field 'btnNumbers'", Button.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    DialpadView target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBackspace = null;
    target.btnReset = null;
    target.btnNumbers = null;

    // The view's own fields are already null at this point, so the listeners are removed through
    // the references kept in this class.
    backspaceView.setOnClickListener(null);
    backspaceView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    btn1View.setOnClickListener(null);
    btn1View = null;
    btn2View.setOnClickListener(null);
    btn2View = null;
    btn3View.setOnClickListener(null);
    btn3View = null;
    btn4View.setOnClickListener(null);
    btn4View = null;
    btn5View.setOnClickListener(null);
    btn5View = null;
    btn6View.setOnClickListener(null);
    btn6View = null;
    btn7View.setOnClickListener(null);
    btn7View = null;
    btn8View.setOnClickListener(null);
    btn8View = null;
    btn9View.setOnClickListener(null);
    btn9View = null;
    btn0View.setOnClickListener(null);
    btn0View = null;
  }
}
