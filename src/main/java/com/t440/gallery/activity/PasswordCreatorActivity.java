/*
 * Sets up a four-digit passcode in two passes on a custom dialpad. The first full entry is held in
 * memory; the second must match it, and then it is saved with PrivateStorage.setPasscode and the
 * activity finishes with RESULT_OK. A mismatch shows a message and, after 500 ms, clears the entry
 * for another try while keeping the first code. Reset starts over from the first pass.
 */
package com.t440.gallery.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.t440.gallery.R;
import com.t440.gallery.task.PrivateStorage;
import com.t440.gallery.widget.DialpadView;
import com.t440.gallery.widget.PasscodeView;

public class PasswordCreatorActivity extends AppCompatActivity implements DialpadView.OnButtonClickListener {

    @BindView(R.id.tv_lock_tip) TextView tvLockTip;
    @BindView(R.id.passcode_view) PasscodeView passcodeView;
    @BindView(R.id.dialpad_view) DialpadView dialpadView;

    /**
     * Digits of the entry being typed, never more than four.
     */
    private StringBuilder passcodeBuilder = new StringBuilder();
    /**
     * The first full entry; null while the user is still on the first pass.
     */
    private String passcode;
    /**
     * Set on a mismatch so the delayed reset shows the confirm prompt; reset clears it.
     */
    private boolean confirming;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_creator);
        ButterKnife.bind(this);
        dialpadView.setOnButtonClickListener(this);
    }

    @Override
    public void onNumberClicked(int value) {
        // Digits beyond four are dropped. After a mismatch the builder stays full until the
        // delayed reset, so taps in that half second do nothing.
        if (passcodeBuilder.length() < 4) {
            passcodeBuilder.append(value);
            passcodeView.setSelectedCount(passcodeBuilder.length());
            if (passcodeBuilder.length() == 4) {
                // First full entry: it is stored, the dots cleared and a new builder started, and
                // the reset button appears so the user can start over.
                if (passcode == null) {
                    tvLockTip.setText(R.string.set_the_password_confirm);
                    dialpadView.setResetVisible(true);
                    passcodeView.setSelectedCount(0);
                    passcode = passcodeBuilder.toString();
                    passcodeBuilder = new StringBuilder();
                } else if (passcode.equals(passcodeBuilder.toString())) {
                    PrivateStorage.setPasscode(passcodeBuilder.toString());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    confirming = true;
                    tvLockTip.setText(R.string.password_does_not_match);
                    // The wrong digits stay on screen until the delayed reset clears them.
                    handler.postDelayed(resetRunnable, 500);
                }
            }
        }
        // Backspace shows only when there is a digit to delete, so it is hidden right after each
        // pass completes.
        dialpadView.setBackspaceVisible(passcodeBuilder.length() > 0);
    }

    /**
     * Clears only the current entry and keeps the stored passcode, so the user retries the
     * confirmation, not the whole setup.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            passcodeBuilder = new StringBuilder();
            passcodeView.setSelectedCount(0);
            dialpadView.setBackspaceVisible(false);
            tvLockTip.setText(confirming ? R.string.set_the_password_confirm : R.string.set_the_password);
        }
    };

    /**
     * Drops the stored first entry and returns to the first pass.
     */
    @Override
    public void onResetClicked() {
        handler.removeCallbacks(resetRunnable);
        confirming = false;
        passcodeBuilder = new StringBuilder();
        passcode = null;
        tvLockTip.setText(R.string.set_the_password);
        dialpadView.setResetVisible(false);
        dialpadView.setBackspaceVisible(false);
        passcodeView.setSelectedCount(0);
    }

    @Override
    public void onBackspaceClicked() {
        if (passcodeBuilder.length() > 0) {
            passcodeBuilder.deleteCharAt(passcodeBuilder.length() - 1);
            passcodeView.setSelectedCount(passcodeBuilder.length());
        }
        dialpadView.setBackspaceVisible(passcodeBuilder.length() > 0);
    }
}
