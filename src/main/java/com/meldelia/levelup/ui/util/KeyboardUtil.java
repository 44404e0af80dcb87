/*
 * Shows and hides the soft keyboard through the InputMethodManager system service and maps the
 * keyboard's done key to a Runnable. Each call fetches the manager from the view's context, so no
 * state is kept. The alias methods lead to the main ones.
 */
package com.meldelia.levelup.ui.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Shows and hides the soft keyboard, and runs an action when the keyboard's done key is pressed.
 */
public final class KeyboardUtil {

    private KeyboardUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * Hides the soft keyboard from the window of a view. Does nothing for a null view.
     *
     * @param view a view in the window that has the keyboard.
     */
    public static void hideKeyboard(@Nullable final View view) {
        // The null check lets callers pass the result of a lookup such as getCurrentFocus without
        // checking it first.
        if (null == view) {
            return;
        }

        // The keyboard is hidden by window token, so any view in that window works, not just the
        // one being edited. Flags 0 means no special hide conditions.
        getInputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Same as {@link #hideKeyboard(View)}.
     */
    public static void hide(@Nullable final View view) {
        hideKeyboard(view);
    }

    /**
     * Shows the soft keyboard for a view.
     *
     * @param view the view that takes the input.
     */
    public static void showKeyboard(@NonNull final View view) {
        // SHOW_IMPLICIT marks the request as not coming directly from the user, so the system may
        // decline to show the keyboard.
        getInputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Gives a view the focus and shows the soft keyboard for it.
     *
     * @param view the view that takes the input.
     */
    public static void focusAndShowKeyboard(@NonNull final View view) {
        // Focus is requested first, because the input method serves the focused view; showing the
        // keyboard for an unfocused view may do nothing.
        view.requestFocus();
        showKeyboard(view);
    }

    /**
     * Runs an action when the done key of the keyboard is pressed in a text field.
     *
     * @param textView the text field.
     * @param onDone   the action to run.
     */
    public static void setOnDoneRunnable(@NonNull final TextView textView,
            @NonNull final Runnable onDone) {
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId,
                    final KeyEvent event) {
                // Only the done action runs the Runnable. Returning false for other actions, such
                // as next, leaves them to the view's default handling. The KeyEvent is never read,
                // since it can be null for editor actions.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    onDone.run();
                    // Returning true consumes the action, so the default done handling does not
                    // also run.
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Same as {@link #setOnDoneRunnable(TextView, Runnable)}.
     */
    public static void setOnDoneAction(@NonNull final TextView textView,
            @NonNull final Runnable onDone) {
        setOnDoneRunnable(textView, onDone);
    }

    @NonNull
    private static InputMethodManager getInputMethodManager(@NonNull final View view) {
        return (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
