/*
 * Sends the signed-in user's details to Crashlytics crash reporting when a boolean resource
 * enables it. The fragment has no view; onCreate starts two independent loaders, one for the
 * current user and one for the user ID stored in preferences. Their callbacks set the user's email
 * on Crashlytics and write a "uid:" log line, and since the loaders are independent, either may
 * finish first.
 */
package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.loader.CurrentUserLoader;
import com.meldelia.levelup.ui.loader.SettingLoader;

/**
 * This fragment sets up user information (if the user is logged in) for reporting crashes to
 * Crashlytics.
 */
public final class CrashlyticsUserInfoSetupFragment extends Fragment {
    /**
     * The user LoaderId.
     */
    private static final int USER_LOADER_ID = IdGenerator.nextId();

    /**
     * The current user ID LoaderId.
     */
    private static final int CURRENT_USER_ID_LOADER_ID = IdGenerator.nextId();

    /**
     * Implements {@link LoaderManager.LoaderCallbacks} for user info.
     */
    final class UserLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        @Override
        public final void onLoadFinished(final Loader loader, final Object data) {
            final User user = (User) data;

            // Results that arrive while the activity is finishing are dropped.
            if (requireActivity().isFinishing()) {
                return;
            }

            (new Object[1])[0] = user;

            // The flag is checked when each result arrives, so turning it off stops both updates.
            if (getResources()
                    .getBoolean(R2.bool.levelup_is_crashlytics_enabled)) {

                if (user != null) {
                    com.crashlytics.android.Crashlytics.setUserEmail(user.getEmail());
                } else {
                    // A null user clears the email, so reports made after logging out do not carry
                    // the previous user's address.
                    com.crashlytics.android.Crashlytics.setUserEmail(null);
                }
            }
        }

        @Override
        public final Loader<User> onCreateLoader(final int id, final Bundle args) {
            return new CurrentUserLoader(requireContext());
        }

        @Override
        public final void onLoaderReset(final Loader loader) {
            // Do nothing.
        }
    }

    /**
     * Implements {@link LoaderManager.LoaderCallbacks} for the user ID.
     */
    final class UserIdLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        @Override
        public final void onLoadFinished(final Loader loader, final Object data) {
            final Long userId = (Long) data;

            if (requireActivity().isFinishing()) {
                return;
            }

            (new Object[1])[0] = userId;

            if (getResources().getBoolean(R2.bool.levelup_is_crashlytics_enabled)) {

                // Nothing is logged when no user ID is stored.
                if (userId != null) {
                    // Example: a stored ID of 42 logs "uid:42".
                    com.crashlytics.android.Crashlytics.log("uid:" + String.valueOf(userId));
                }
            }
        }

        @Override
        public final Loader<Long> onCreateLoader(final int id, final Bundle args) {
            // Reads the stored user ID preference as a Long.
            return new SettingLoader<>(
                    "com.meldelia.levelup.core.storage.preference.long_user_id",
                    Long.class,
                    requireContext());
        }

        @Override
        public final void onLoaderReset(final Loader loader) {
            // Do nothing.
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // restartLoader replaces any loader with the same ID, so both values are read fresh on
        // every creation instead of reusing earlier results.
        getLoaderManager().restartLoader(USER_LOADER_ID, null, new UserLoaderCallbacks());
        getLoaderManager().restartLoader(CURRENT_USER_ID_LOADER_ID, null, new UserIdLoaderCallbacks());
    }
}
