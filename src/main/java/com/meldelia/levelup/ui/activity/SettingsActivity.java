/*
 * Shows the settings layout and, on first creation only, starts a worker fragment that fetches the
 * current user. It pairs the request with a UserRefreshCallback and the user content URI. Login
 * state changes are ignored, so the screen stays open whatever the login state.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.UserRefreshCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

/**
 * Provides a basic preferences screen.
 */
public class SettingsActivity extends AbstractSecureLevelUpActivity {

    /**
     * Intentionally empty: the screen neither finishes nor reloads when the login state flips.
     */
    @Override
    protected void onLoginStateChanged(final boolean isLoggedOut) {
        // no-op
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_settings);

        setTitle(R.string.levelup_title_settings);

        // On recreation the fragment manager restores the worker it already holds, so a second
        // fetch is not queued.
        if (null == savedInstanceState) {
            final Context applicationContext = getApplicationContext();
            final FragmentManager fm = getSupportFragmentManager();

            final LevelUpRequest request =
                    new UserRequestBuilder(applicationContext, new RequestFactory()).build();
            // The user content URI is handed to the worker together with the callback, alongside
            // the request.
            LevelUpWorkerFragment.addFragment(fm, request,
                    new UserRefreshCallback(request, UserRefreshCallback.class.getName()),
                    UserContract.getContentUri(applicationContext), null, null);
        }
    }
}
