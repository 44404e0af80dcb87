package com.meldelia.levelup.ui.fragment.registration;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.request.factory.ActivityRequestConfig;
import com.meldelia.levelup.core.storage.LocalPreferences;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractLoginSubmitCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.FieldValidator;
import com.meldelia.levelup.ui.util.KeyboardUtil;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * Fragment for linking a LevelUp account with a Facebook account.
 */
public abstract class AbstractFacebookLinkFragment extends Fragment {

    private EditText mEmailField;
    private EditText mPasswordField;

    /**
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     *      android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view =
                inflater.inflate(R.layout.levelup_fragment_facebook_link, container, false);
        return view;
    }

    /**
     * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView headerView = ViewFinder.findView(view, R.id.levelup_login_header);
        headerView.setText(R.string.levelup_link_facebook_header_text);

        ViewFinder.findView(view, R.id.levelup_login_description).setVisibility(View.GONE);

        mEmailField = ViewFinder.findView(view, android.R.id.text1);
        mPasswordField = ViewFinder.findView(view, android.R.id.text2);

        mPasswordField.setHint(getString(R.string.levelup_link_facebook_password_hint_text));
        // Pressing done on the password field takes the same path as the submit button.
        KeyboardUtil.setOnDoneAction(mPasswordField, () -> submit());

        ViewFinder.findView(view, android.R.id.button1).setOnClickListener(this::onSubmitClick);

        ViewFinder.findView(view, android.R.id.button2).setOnClickListener(this::onLinkButtonClick);
    }

    /**
     * Handles clicks on the submit button.
     *
     * @param view view that was clicked - must not be {@code null}
     */
    private void onSubmitClick(final View view) {
        submit();
    }

    private void onLinkButtonClick(final View view) {
        // Clicks that arrive while the fragment isn't resumed are dropped.
        if (isResumed()) {
            onLinkRequested(requireActivity(), getEmail());
        }
    }

    private String getEmail() {
        // Trimmed so stray spaces typed around the address don't reach the link request or the
        // subclass.
        return mEmailField.getText().toString().trim();
    }

    /**
     * Submit the supplied credentials to the server.
     */
    private void submit() {
        // Nothing happens unless the fragment is resumed, including the done-key path.
        if (isResumed()) {
            final View view = getView();
            if (null != view) {
                KeyboardUtil.hideKeyboard(view);
            }

            // Both fields are always validated so each can show its own error. Putting email first
            // in the && would skip neither, but listing valid first would skip it.
            boolean valid = FieldValidator.validate(mPasswordField);
            valid = FieldValidator.validate(mEmailField) && valid;

            if (valid) {
                // Read from the key that AbstractFacebookLoginButtonFragment writes after a
                // successful Facebook login. Without it, submit does nothing.
                final String token =
                        LocalPreferences.getString(requireContext(), "token", null);

                if (token != null) {
                    final LevelUpRequest request =
                            new ActivityRequestConfig(requireContext()).buildFacebookLinkRequest(
                                    token, getEmail(), mPasswordField.getText().toString());

                    // The callback is Parcelable so the worker fragment can save and restore it
                    // with its own state.
                    LevelUpWorkerFragment.addFragment(requireFragmentManager(), request,
                            new FacebookLinkCallback());
                }
            }
        }
    }

    /**
     * A callback to be invoked when the Facebook account link success is returned back to the
     * registration fragment.
     *
     * @param activity to finish or continue the registration flow with
     */
    protected abstract void onLinkFinished(final FragmentActivity activity);

    /**
     * A callback to be invoked when the user taps on the second button.
     *
     * @param activity to finish or continue the registration flow with
     * @param email user was typing in the email field
     */
    protected abstract void onLinkRequested(final FragmentActivity activity,
                                            final String email);

    /**
     * Called when the linking is finished.
     */
    static final class FacebookLinkCallback extends AbstractLoginSubmitCallback {

        /**
         * {@link android.os.Parcelable.Creator} for saving and restoring
         * {@link AbstractFacebookLinkFragment.FacebookLinkCallback} from parcels.
         */
        public static final Parcelable.Creator<FacebookLinkCallback> CREATOR =
                createCreator(FacebookLinkCallback.class);

        FacebookLinkCallback() {
            super();
        }

        /**
         * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
         */
        public FacebookLinkCallback(final Parcel in) {
            // Don't read from Parcel.
            super((byte) 0);
        }

        /**
         * Called when the linking has succeeded. Lets the {@link AbstractFacebookLinkFragment}
         * hosted by the activity know that the link finished.
         *
         * @param activity activity that is hosting the link fragment
         */
        @Override
        public final void onLoginSucceeded(final FragmentActivity activity) {

            // Only a fragment added under the tag AbstractFacebookLinkFragment.class.getName() is
            // found, even when a subclass is used. Subclasses must be added with that exact tag.
            final AbstractFacebookLinkFragment fragment =
                    (AbstractFacebookLinkFragment) activity.getSupportFragmentManager()
                            .findFragmentByTag(AbstractFacebookLinkFragment.class.getName());

            // If no tagged fragment is attached, the success is dropped without notice.
            if (fragment != null) {
                fragment.onLinkFinished(activity);
            }
        }
    }
}
