package com.t440.gallery;

/**
 * Attribute arrays PasscodeView and DialpadView read by index; their order is the one declared in
 * res/values/attrs.xml (R.styleable.PasscodeView_*, R.styleable.DialpadView_*).
 */
public final class AppAttrs {

  public static final class DialpadStyleable {
    /** 0: dot drawable, 1: selected count. */
    public static final int[] PasscodeView = R.styleable.PasscodeView;
    /** 0: haptic feedback, 1: number background, 2: number text colour, 3: backspace visible,
     *  4: show labels, 5: reset visible. */
    public static final int[] DialpadView = R.styleable.DialpadView;
  }
}
