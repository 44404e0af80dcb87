package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * An {@link android.widget.EditText} that consumes the release of the back key before the IME
 * sees it while an {@link OnBackPressedListener} is set.
 */
public class EditTextWithBackListener extends AppCompatEditText {

    /**
     * The listener for an instance of {@link EditTextWithBackListener}; while one is set, back key
     * releases are consumed.
     */
    public interface OnBackPressedListener {

    }

    private OnBackPressedListener backListener;

    public EditTextWithBackListener(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        boolean backHandled = false;
        // Only ACTION_UP is consumed. The matching ACTION_DOWN still goes through normal pre-IME
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (null != backListener) {
                backHandled = true;
            }
        }
        // When the release is not consumed, normal pre-IME handling applies, so the IME can still
        // react to back.
        return backHandled || super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackPressedListener(final OnBackPressedListener backListener) {
        this.backListener = backListener;
    }
}
