/*
 * Lays out a vertical keypad of ten digit buttons plus backspace and reset, styled from XML
 * attributes or setters, and passes presses to an OnButtonClickListener. Each constructor calls
 * applyAttributes, which reads the attributes, inflates the layout into this view and binds the
 * buttons. The setters depend on that binding having run. A press gives haptic feedback when
 * enabled, then reports either the digit parsed from the button's content description, or
 * backspace, or reset.
 */
package com.t440.gallery.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.t440.gallery.R;

import java.util.List;

public class DialpadView extends LinearLayout {
    /**
     * Only the dialpadHapticFeedback attribute can turn this off, and no setter changes it
     * afterwards.
     */
    private boolean hapticFeedbackEnabled = true;
    private OnButtonClickListener buttonClickListener;

    @BindViews({ R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9 })
    List<Button> btnNumbers;
    @BindView(R.id.btn_backspace)
    ImageButton btnBackspace;
    @BindView(R.id.btn_reset)
    ImageButton btnReset;

    public DialpadView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public DialpadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public DialpadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    @OnClick({ R.id.btn_backspace, R.id.btn_reset, R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9 })
    void onButtonClicked(View view) {
        // The two flags make feedback happen even when the view's own haptic setting or the
        // system-wide setting is off.
        if (hapticFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        // Feedback comes before this check, so it still happens when no listener is set.
        if (buttonClickListener == null)
            return;
        switch (view.getId()) {
            case R.id.btn_backspace:
                buttonClickListener.onBackspaceClicked();
                break;
            case R.id.btn_reset:
                buttonClickListener.onResetClicked();
                break;
            case R.id.btn_1:
            case R.id.btn_2:
            case R.id.btn_3:
            case R.id.btn_4:
            case R.id.btn_5:
            case R.id.btn_6:
            case R.id.btn_7:
            case R.id.btn_8:
            case R.id.btn_9:
            case R.id.btn_0:
                // The digit is read from the content description rather than the text, because the
                // text is blank when labels are hidden. Example: a description of "7" calls
                // onNumberClicked(7). A description that is not a number would make parseInt throw
                // NumberFormatException.
                buttonClickListener.onNumberClicked(Integer.parseInt(String.valueOf(view.getContentDescription())));
                break;
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        boolean showLabels = true;
        boolean visibleBackSpace = false;
        boolean visibleReset = false;
        int buttonNumberTextColor = Color.WHITE;
        int buttonNumberBackgroundResource = R.drawable.gesture_pin_1;

        setOrientation(LinearLayout.VERTICAL);

        // With no attributes, as in the one-argument constructor, the defaults above apply: labels
        // shown, backspace and reset hidden, white text, and the first pin background.
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DialpadView);
            showLabels = a.getBoolean(R.styleable.DialpadView_dialpadShowLabels, true);
            visibleReset = a.getBoolean(R.styleable.DialpadView_dialpadShowReset, false);
            visibleBackSpace = a.getBoolean(R.styleable.DialpadView_dialpadShowBackspace, false);
            buttonNumberTextColor = a.getColor(R.styleable.DialpadView_dialpadNumberTextColor, buttonNumberTextColor);
            buttonNumberBackgroundResource = a.getResourceId(R.styleable.DialpadView_dialpadNumberBackground, R.drawable.gesture_pin_1);
            hapticFeedbackEnabled = a.getBoolean(R.styleable.DialpadView_dialpadHapticFeedback, hapticFeedbackEnabled);
            // The TypedArray must be recycled once its values are read, and it is not used after
            // this line.
            a.recycle();
        }

        // Binding must come after inflate, because the buttons it looks up exist only once the
        // layout has been added to this view.
        inflate(context, R.layout.dialpad_view, this);

        ButterKnife.bind(this);

        for (Button button : btnNumbers) {
            button.setBackgroundResource(buttonNumberBackgroundResource);
            // Labels come from the content description, so hiding them only blanks the text and
            // leaves the value that onButtonClicked parses.
            button.setText(showLabels ? button.getContentDescription() : "");
            button.setTextColor(buttonNumberTextColor);
        }

        // INVISIBLE rather than GONE keeps the space these buttons take in the layout.
        btnBackspace.setVisibility(visibleBackSpace ? VISIBLE : INVISIBLE);
        btnBackspace.setColorFilter(buttonNumberTextColor);

        btnReset.setVisibility(visibleReset ? VISIBLE : INVISIBLE);
        btnReset.setColorFilter(buttonNumberTextColor);
    }

    public void setNumberBackgroundResource(int resourceId) {
        for (Button button : btnNumbers) {
            button.setBackgroundResource(resourceId);
        }
    }

    public void setNumberTextColor(int color) {
        for (Button button : btnNumbers) {
            button.setTextColor(color);
        }
    }

    public void setResetColor(int color) {
        btnReset.setColorFilter(color);
    }

    public void setBackspaceColor(int color) {
        btnBackspace.setColorFilter(color);
    }

    public void setBackspaceVisible(boolean visible) {
        btnBackspace.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setResetVisible(boolean visible) {
        btnReset.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonClickListener = listener;
    }

    /**
     * The theme number picks the drawable named "gesture_pin_" plus the number. For example, 3
     * asks for gesture_pin_3 and hides the labels. Whenever the lookup fails, gesture_pin_1 is
     * used.
     */
    public void setTheme(int theme) {
        // only theme 1 shows the digit labels
        boolean showText = theme == 1;
        int resId;
        try {
            resId = getResources().getIdentifier("gesture_pin_" + theme, "drawable", getContext().getPackageName());
            // getIdentifier answers 0, not an exception, when there is no such drawable
            if (resId == 0) {
                resId = R.drawable.gesture_pin_1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            resId = R.drawable.gesture_pin_1;
        }
        for (Button button : btnNumbers) {
            button.setText(showText ? button.getContentDescription() : "");
            button.setBackgroundResource(resId);
        }
    }

    public interface OnButtonClickListener {
        void onNumberClicked(int value);
        void onBackspaceClicked();
        void onResetClicked();
    }
}
