/*
 * Shows a fragment for requesting a password-reset email, optionally prefilled with an email
 * passed in the launching intent. The fragment's worker sends the request with
 * ForgotPasswordSubmitCallback, which shows a success toast and finishes the activity.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.fragment.AbstractForgotPasswordFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

/**
 * Activity to send a password-reset email.
 */
public class ForgotPasswordActivity extends BaseNavigationActivity {
    /**
     * Extra holding the email provided.
     */
    private static final String EXTRA_EMAIL = BundleKeys.buildKey(ForgotPasswordActivity.class,
            "email");

    /**
     * @param intent Intent to put the email extra.
     * @param email Email to prefill in {@link ForgotPasswordFragment}. May be {@code null}.
     */
    public static void putEmailExtra(final Intent intent, final String email) {
        // The value may be null; onCreate then passes a null email to the fragment.
        intent.putExtra(EXTRA_EMAIL, email);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_forgot_password);
        setTitle(R.string.levelup_title_forgot_password);

        // The fragment is added only on first creation; after re-creation the fragment manager
        // restores the existing one, so adding again would duplicate it.
        if (null == savedInstanceState) {
            final ForgotPasswordFragment fragment = new ForgotPasswordFragment();
            fragment.setEmailArgument(new Bundle(), getIntent().getStringExtra(EXTRA_EMAIL));

            getSupportFragmentManager().beginTransaction().add(R.id.levelup_activity_content, fragment, ForgotPasswordFragment.class
                    .getName()).commit();
        }
    }

    /**
     * Fragment for requesting a password reset.
     */
    public static final class ForgotPasswordFragment extends AbstractForgotPasswordFragment {
        /**
         * Each reset request gets a worker fragment paired with a new submit callback.
         */
        @Override
        public final LevelUpWorkerFragment<?> createForgotPasswordWorkerFragment(final LevelUpRequest request) {
            return LevelUpWorkerFragment.newInstance(request, new ForgotPasswordSubmitCallback());
        }
    }

    /**
     * Submit callback that shows a success message on a successful password reset.
     */
    public static final class ForgotPasswordSubmitCallback extends AbstractSubmitRequestCallback<Parcelable> {

        /**
         * Creator built by createCreator for this class; the Parcel constructor below reads
         * nothing from the parcel.
         */
        public static final Parcelable.Creator<ForgotPasswordSubmitCallback> CREATOR =
                createCreator(ForgotPasswordSubmitCallback.class);

        public ForgotPasswordSubmitCallback() {
        }

        public ForgotPasswordSubmitCallback(final Parcel parcel) {
            super((byte) 0);
        }

        @Override
        public final void onSuccess(final FragmentActivity activity, final Parcelable result, final boolean isSynchronous) {
            // The toast uses the application context, so it is not tied to the activity that
            // finishes on the next line.
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.levelup_reset_password_success),
                    Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
