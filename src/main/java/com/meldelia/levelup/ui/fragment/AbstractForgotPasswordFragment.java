package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.FieldValidator;
import com.meldelia.levelup.ui.util.KeyboardUtil;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * Prompts the user for their email address to send out a forgot password email.
 */
public abstract class AbstractForgotPasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * String used for passing an email as an argument. Use the {@link #setEmailArgument} method to
     * populate the argument values.
     */
    private static final String EMAIL_ARGUMENT_KEY = BundleKeys.argumentKey(
            AbstractForgotPasswordFragment.class, "email");

    /**
     * Sets the arguments in the {@link Bundle} provided.
     *
     * @param args the arguments given by the creator.
     * @param email the user's email address.
     */
    public final void setEmailArgument(@NonNull final Bundle args,
            @Nullable final String email) {
        // The argument is put into the same bundle after it is attached, so it still reaches the
        // fragment's arguments.
        super.setArguments(args);
        args.putString(AbstractForgotPasswordFragment.EMAIL_ARGUMENT_KEY, email);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(android.R.id.button1).setOnClickListener(this);

        final EditText emailEditText = ViewFinder.findRequiredView(view, android.R.id.text1);

        // The field is prefilled only on a fresh start, so after recreation the text the user
        // edited is not overwritten.
        if (null == savedInstanceState) {
            /*
             * The savedInstanceState shows that it's an official start, check
             * for an email.
             */

            final Bundle args = getArguments();

            if (null != args) {
                emailEditText.setText(args.getString(AbstractForgotPasswordFragment.EMAIL_ARGUMENT_KEY));
            }
        }

        KeyboardUtil.setOnDoneRunnable(emailEditText, new EmailSubmitRunnable());

        // Focus is requested only on a fresh start; after recreation the focus that was restored
        // is kept.
        if (null == savedInstanceState) {
            /*
             * The savedInstanceState shows that it's an official start, so ask
             * for focus.
             */

            view.findViewById(android.R.id.text1).requestFocus();
        }
    }

    @Override
    public void onClick(@NonNull final View v) {
        if (android.R.id.button1 == v.getId()) {
            submitEmail();
        }
    }

    /**
     * Create a worker fragment that sends a forgot password request.
     *
     * @param request the request to send.
     * @return a fragment that can execute this request.
     */
    @NonNull
    protected abstract LevelUpWorkerFragment<?> createForgotPasswordWorkerFragment(@NonNull LevelUpRequest request);

    private void submitEmail() {
        final View view = getView();

        // The keyboard is hidden before validation, so it also closes when the input is rejected.
        if (null != view) {
            KeyboardUtil.hideKeyboard(view);
        }

        if (!FieldValidator.isValid(
                (EditText) ViewFinder.findRequiredView(view, android.R.id.text1))) {
            return;
        }

        final String enteredEmail =
                ((EditText) ViewFinder.findRequiredView(view, android.R.id.text1)).getText()
                        .toString().trim();

        final UserRequestBuilder builder =
                new UserRequestBuilder(requireContext(), null);

        final LevelUpRequest forgotPasswordRequest =
                builder.newForgotPasswordRequest(enteredEmail);

        final LevelUpWorkerFragment<?> workerFragment =
                createForgotPasswordWorkerFragment(forgotPasswordRequest);
        final FragmentManager manager = requireFragmentManager();

        // There is one forgot-password worker per class tag, so repeated submits while one is
        // present add nothing.
        if (null == manager.findFragmentByTag(workerFragment.getClass().getName())) {
            manager.beginTransaction().add(workerFragment,
                    workerFragment.getClass().getName()).commit();
        }
    }

    /**
     * Submits the email form.
     */
    final class EmailSubmitRunnable implements Runnable {

        @Override
        public void run() {
            submitEmail();
        }
    }
}
