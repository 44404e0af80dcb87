/*
 * Base activity for screens showing the user's own data. onCreate makes the window secure and
 * shows the up arrow, while onPause and onResume hide and show the whole content view. Subclasses
 * get helpers to change these settings and to read the navigation mode from the theme.
 */
package com.meldelia.levelup.ui.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.meldelia.levelup.ui.R2;

/**
 * The base of screens that show the user's own data (payment code, history, settings, payment
 * methods): the window is secure, so it is neither captured nor shown in the recent apps, and the
 * content is hidden while the screen is paused.
 */
public abstract class AbstractSecureLevelUpActivity extends AppCompatActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE is set before the screen is first drawn, so it holds from the first frame.
        setSecureMode(true);
        // On by default; a subclass that does not want the up arrow can call
        // setHomeAsUpEnabled(false) after super.onCreate.
        setHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Undoes the hiding from onPause each time the screen comes back.
        setContentHidden(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The content is hidden whenever the screen leaves the foreground, not only when it is
        // closed.
        setContentHidden(true);
    }

    /**
     * @param secure whether the window is secure.
     */
    protected void setSecureMode(final boolean secure) {
        if (secure) {
            // Adding or clearing the flag can be done at any time, so a subclass may switch secure
            // mode after onCreate.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * @param enabled whether the action bar shows the up button.
     */
    protected void setHomeAsUpEnabled(final boolean enabled) {
        final ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar gives null when the theme has no action bar; the call is then
        // skipped instead of failing.
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /**
     * @return the navigation mode the theme gives this screen ({@code levelup_navigationMode}; 3
     * is the drawer).
     */
    protected final int getNavigationMode2() {
        final TypedArray ta = obtainStyledAttributes(R2.styleable.LevelUpActivity);
        try {
            // 0 is returned when the theme does not set the attribute.
            return ta.getInt(R2.styleable.LevelUpActivity_levelup_navigationMode, 0);
        } finally {
            // recycle is in finally so the TypedArray is returned even if getInt throws; it must
            // not be read after this.
            ta.recycle();
        }
    }

    /**
     * @param hidden whether the content of the screen is hidden.
     */
    protected void setContentHidden(final boolean hidden) {
        final View content = findViewById(android.R.id.content);

        // If no content view is found, nothing is changed.
        if (null != content) {
            content.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Called when the user logs in or out while this screen is shown; screens that react to it
     * override this.
     *
     * @param isLoggedOut whether the user is now logged out.
     */
    protected void onLoginStateChanged(final boolean isLoggedOut) {
        // no-op by default
    }
}
