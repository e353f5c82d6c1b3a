/*
 * Shows a row of four passcode indicators, of which the first few are marked selected. init reads
 * the optional passcodeSelectedCount and passcodeDrawable attributes, then inflates the row into
 * this view and binds the indicators. Only after that does it apply the drawable and the count,
 * because both setters walk the bound list.
 */
package com.t440.gallery.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.t440.gallery.R;

import java.util.List;

public class PasscodeView extends LinearLayout {

    @BindViews({R.id.passcode_1, R.id.passcode_2, R.id.passcode_3, R.id.passcode_4})
    List<View> passcodeViews;

    public PasscodeView(Context context) {
        super(context);
        init(context, null);
    }

    public PasscodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PasscodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        // Defaults for a view created from code without attributes.
        int selectedCount = 0;
        int defaultDrawable = R.drawable.gesture_passcode_1;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasscodeView);
            selectedCount = typedArray.getInt(R.styleable.PasscodeView_passcodeSelectedCount, 0);
            defaultDrawable = typedArray.getResourceId(R.styleable.PasscodeView_passcodeDrawable, R.drawable.gesture_passcode_1);
            // The values are already copied out, so the attribute array can go back for reuse.
            typedArray.recycle();
        }

        inflate(context, R.layout.passcode_view, this);
        ButterKnife.bind(this);

        setPasscodeButton(defaultDrawable);
        setSelectedCount(selectedCount);
    }

    public void setPasscodeButton(int drawableId) {
        for (View view : passcodeViews) {
            view.setBackgroundResource(drawableId);
        }
    }

    /**
     * Marks the first count indicators as selected and clears the rest: count 2 selects indices 0
     * and 1. A count above the number of indicators selects all, and 0 or less selects none.
     */
    public void setSelectedCount(@IntRange(from = 0, to = 4) int count) {
        for (int i = 0; i < passcodeViews.size(); ++i) {
            passcodeViews.get(i).setSelected(i < count);
        }
    }

    /**
     * Builds a drawable name from index, so index 3 gives "gesture_passcode_3", and applies that
     * drawable to every indicator. An unknown name falls back to gesture_passcode_1.
     */
    public void setTheme(int index) {
        int defaultDrawable = R.drawable.gesture_passcode_1;
        try {
            String drawableName = "gesture_passcode_" + index;
            defaultDrawable = getResources().getIdentifier(
                    drawableName, "drawable", getContext().getPackageName());
            // getIdentifier answers 0, not an exception, when there is no such drawable
            if (defaultDrawable == 0) {
                defaultDrawable = R.drawable.gesture_passcode_1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (View view : passcodeViews) {
            view.setBackgroundResource(defaultDrawable);
        }
    }
}
