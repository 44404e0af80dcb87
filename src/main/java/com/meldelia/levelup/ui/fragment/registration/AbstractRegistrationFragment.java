package com.meldelia.levelup.ui.fragment.registration;

import android.support.v4.app.Fragment;

/**
 * The registration screen's fragment. The Facebook login callback tells it when the Facebook
 * user is not linked to an account yet.
 */
public abstract class AbstractRegistrationFragment extends Fragment {

    /**
     * Called when the Facebook user who logged in is not linked to an account.
     */
    public abstract void onUserNotLinked();
}
