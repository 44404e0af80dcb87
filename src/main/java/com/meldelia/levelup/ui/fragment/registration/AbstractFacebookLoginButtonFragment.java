package com.meldelia.levelup.ui.fragment.registration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.request.factory.ActivityRequestConfig;
import com.meldelia.levelup.core.storage.LocalPreferences;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.UserInfoActivity;
import com.meldelia.levelup.ui.callback.AbstractLoginSubmitCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * Fragment for displaying a Facebook login button.
 */
public abstract class AbstractFacebookLoginButtonFragment extends Fragment {

    /**
     * Used for routing login activity results back to this fragment.
     */
    private CallbackManager mCallbackManager;

    /**
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     *      android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view =
                inflater.inflate(R.layout.levelup_fragment_facebook_login, container, false);
        return view;
    }

    /**
     * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Routes login activity results to the registered callback.
        mCallbackManager = new CallbackManagerImpl();

        final LoginButton loginButton = ViewFinder.findView(view, R.id.login_button);

        // Only the email permission is requested with the login.
        loginButton.setReadPermissions("email");

        // Pass in a reference to this fragment so the Facebook button starts the login from it.
        loginButton.setFragment(this);

        // Always force web login.
        loginButton.setLoginBehavior(LoginBehavior.WEB_ONLY);

        // Always a CallbackManagerImpl, because it is assigned just above, so the type check below
        // only matters if that assignment changes.
        final CallbackManager callbackManager = mCallbackManager;
        final FacebookCallback callback = new FacebookCallback() {
            @Override
            public final void onSuccess(final Object result) {
                final String facebookToken = ((LoginResult) result).getAccessToken().getToken();

                // Saved before the request is sent. AbstractFacebookLinkFragment reads this same
                // "token" key to build its link request.
                LocalPreferences.putString(requireContext(), "token", facebookToken);

                final LevelUpRequest request = new ActivityRequestConfig(requireContext())
                        .buildFacebookLoginRequest(facebookToken);

                // Runs from the Facebook result, which arrives through onActivityResult and can be
                // delivered before the host is resumed. That is why the state-loss variant is
                // used.
                LevelUpWorkerFragment.addFragmentAllowingStateLoss(requireFragmentManager(),
                        request, new FacebookLoginCallback());
            }

            @Override
            public final void onError(final FacebookException error) {
                new StringBuilder("Error with Facebook login: ").append(error.getMessage());
            }

            @Override
            public final void onCancel() {
                // Nothing to do; the button stays on screen.
            }
        };

        // Register the callback with the login button's login manager for login results.
        loginButton.registerCallback(callbackManager, callback);
    }

    /**
     * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // mCallbackManager exists only after onViewCreated has run, so results must not arrive
        // before the view is created.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the result of the Facebook login request.
     */
    public static final class FacebookLoginCallback extends AbstractLoginSubmitCallback {

        /**
         * {@link android.os.Parcelable.Creator} for saving and restoring
         * {@link FacebookLoginCallback} from parcels.
         */
        public static final Parcelable.Creator<FacebookLoginCallback> CREATOR =
                createCreator(FacebookLoginCallback.class);

        /**
         * Default constructor.
         */
        FacebookLoginCallback() {
            super();
        }

        /**
         * Constructs an {@link FacebookLoginCallback} from a {@link Parcel}; nothing is read
         * from it.
         *
         * @param in source {@link Parcel}.
         */
        public FacebookLoginCallback(final Parcel in) {
            super((byte) 0);
        }

        /**
         * Lets the registration fragment know when the Facebook user is not linked to an
         * account.
         *
         * @param activity the hosting activity.
         * @param response the {@link NetworkResponse}.
         * @param fromCheckout will be {@code true} if the request came from checkout.
         */
        @Override
        public final void onLoginFailed(final FragmentActivity activity,
                         final NetworkResponse response, final boolean fromCheckout) {

            String errorKey = null;

            // Only the first error code is considered.
            if (response.hasErrors()) {
                errorKey = response.errors.get(0).getCode();
            }

            if (errorKey == null) {
                // The fallback keeps errorKey non-null so the comparison below cannot throw.
                errorKey = activity.getString(R.string.levelup_no_errors_found);
            }

            // Any other error code is left to the base callback; this method does nothing more
            // with it.
            if (errorKey.equals("user_not_linked")) {
                // The registration fragment must be added under the tag
                // AbstractRegistrationFragment.class.getName() to be notified.
                final AbstractRegistrationFragment fragment =
                        (AbstractRegistrationFragment) activity.getSupportFragmentManager()
                                .findFragmentByTag(AbstractRegistrationFragment.class.getName());

                if (fragment != null) {
                    fragment.onUserNotLinked();
                }
            }
        }

        /**
         * Ignored. The Facebook login button does not handle non-"user not linked" errors.
         *
         * @param activity the hosting activity.
         * @param response the {@link NetworkResponse}.
         * @param fromCheckout will be {@code true} if the request came from checkout.
         * @return {@code false}.
         * @see #onLoginFailed
         */
        @Override
        public final boolean handleLoginError(final FragmentActivity activity,
                final NetworkResponse response, final boolean fromCheckout) {
            return false;
        }

        /**
         * Called on success.
         *
         * @param activity the hosting activity.
         */
        @Override
        public final void onLoginSucceeded(final FragmentActivity activity) {

            // The login was accepted; the user is fetched and stored, then the host activity
            // closes with RESULT_OK.
            UserInfoActivity.UserUpdateCallback.fetchUser(activity);
        }
    }
}
