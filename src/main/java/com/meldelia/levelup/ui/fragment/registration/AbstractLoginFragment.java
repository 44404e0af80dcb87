package com.meldelia.levelup.ui.fragment.registration;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelia.levelup.cards.ApiKeyRequest;
import com.meldelia.levelup.cards.AppConstantsState;
import com.meldelia.levelup.cards.AppConstantsUseCase;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.model.Registration;
import com.meldelia.levelup.core.net.CachingApiRequestHandler;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.net.request.factory.ActivityRequestConfig;
import com.meldelia.levelup.data.repository.AppConstantsRepository;
import com.meldelia.levelup.rx.Schedulers;
import com.meldelia.levelup.rx.SchedulersProvider;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractLoginSubmitCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.AccountUtil;
import com.meldelia.levelup.ui.util.FieldValidator;
import com.meldelia.levelup.ui.util.KeyboardUtil;
import com.meldelia.levelup.ui.util.ViewFinder;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * Fragment for logging into an existing account.
 */
public abstract class AbstractLoginFragment extends Fragment {

    /**
     * The key is namespaced by class so it cannot collide with other extras in the same Bundle.
     */
    protected static final String REGISTRATION_KEY =
            BundleKeys.createKey(AbstractLoginFragment.class, "registration");

    protected static final String EMAIL_KEY =
            BundleKeys.createKey(AbstractLoginFragment.class, "email");

    /**
     * Provides the schedulers used for the app constants request.
     */
    protected Schedulers settings = SchedulersProvider.getSchedulers();

    /**
     * The app name loaded from the app constants, shown in the header.
     */
    protected String appName;

    /**
     * Holds any active subscriptions that should be cancelled when the fragment is stopped.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Sets arguments for this fragment. This must be called before the fragment is attached to an
     * {@code Activity}.
     *
     * @param args arguments - must not be null
     * @param registration registration to create an account from - must not be null
     * @param email email to use when creating an account, optional
     */
    public final void putRegistrationArguments(final Bundle args,
                                         final Registration registration,
                                         final String email) {
        // Arguments are written after setArguments. This works because the fragment keeps the same
        // Bundle instance rather than a copy.
        super.setArguments(args);
        args.putParcelable(REGISTRATION_KEY, registration);
        // The email may be null; the email field is then shown empty.
        args.putString(EMAIL_KEY, email);
    }

    /**
     * We want to error ASAP in the case bad arguments are given into the fragment, so we check for
     * the right arguments here.
     *
     * @param context to attach
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        final Bundle args = getArguments();
        // Only the registration is mandatory; a missing email key is allowed.
        if (args == null || !args.containsKey(REGISTRATION_KEY)) {
            throw new IllegalArgumentException("registration is required");
        }
    }

    /**
     * @param inflater the inflater
     * @param container the fragment's container
     * @param savedInstanceState instance state
     * @return view for fragment "R.layout.levelup_fragment_login"
     */
    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.levelup_fragment_login, container, false);

        return view;
    }

    /**
     * @see android.support.v4.app.Fragment#onViewCreated(View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewFinder.findView(view, R.id.levelup_terms_and_conditions);

        final Bundle args = getArguments();

        // onAttach has already checked that this key is present.
        final Registration registration = args.getParcelable(REGISTRATION_KEY);

        final FragmentActivity activity = getActivity();

        final AppConstantsRepository repository = new AppConstantsRepository(
                ApiDataSourceFactory.create(activity,
                        new CachingApiRequestHandler(activity, new RequestFactory())));

        final AppConstantsUseCase useCase = new AppConstantsUseCase(repository);

        final ApiKeyRequest request = new ApiKeyRequest(AccountUtil.getAppId(activity),
                                            AccountUtil.getApiKey(activity));

        // Load the app constants to show the app's name in the header.
        subscriptions.add(
                Observable.just(request)
                        .compose(useCase.stateTransformer())
                        .subscribeOn(this.settings.io())
                        .observeOn(this.settings.mainThread())
                        .first()
                        .ofType(AppConstantsState.AppConstantsSuccess.class)
                        .map(AbstractLoginFragment::getRegistrationName)
                        .defaultIfEmpty(getString(R.string.app_name))
                        .subscribe(name -> this.showHeader(registration, name)));

        final TextView descriptionView =
                ViewFinder.findView(getView(), R.id.levelup_login_description);

        String description = registration.getDescription();

        // A null or empty description hides the view rather than leaving a blank line.
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        final EditText passwordField = ViewFinder.findView(view, android.R.id.text2);

        final String appName = registration.getAppName();
        final String levelupName = getString(R.string.app_name);

        // If the registration's app name equals this app's app_name, the hint uses that name.
        // Otherwise it always names levelup_name.
        if (TextUtils.equals(appName, levelupName)) {
            passwordField.setHint(
                    getString(R.string.levelup_login_password_hint_format, levelupName));
        } else {
            passwordField.setHint(getString(R.string.levelup_login_password_hint_format,
                    getString(R.string.levelup_name)));
        }

        // Prefilled only on first creation, so email text the user edited survives recreation.
        if (null == savedInstanceState) {
            final EditText emailField = ViewFinder.findView(view, android.R.id.text1);
            emailField.setText(args.getString(EMAIL_KEY));
        }

        // The done action calls submit directly, with no isResumed check, unlike the button path.
        KeyboardUtil.setOnDoneAction(passwordField, new SubmitRunnable());

        final ButtonClickListener listener = new ButtonClickListener();
        ViewFinder.findView(view, android.R.id.button1).setOnClickListener(listener);
        // Both buttons share one listener, which dispatches on the view ID.
        ViewFinder.findView(view, android.R.id.button2).setOnClickListener(listener);
    }

    /**
     * @see android.support.v4.app.Fragment#onViewStateRestored(android.os.Bundle)
     */
    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Focus is chosen only on first creation; on recreation the restored view state is left
        // alone.
        if (null == savedInstanceState) {
            final EditText emailField = ViewFinder.findView(getView(), android.R.id.text1);
            final EditText passwordField = ViewFinder.findView(getView(), android.R.id.text2);

            /*
             * Try to select the most appropriate field to focus on. If the email is empty,
             * just leave it empty and focus it. Otherwise, if the auto-filled password is
             * empty, just leave it empty and open the keyboard with that showing.
             */
            EditText focus = emailField;
            // Email empty: focus email. Email filled and password empty: focus password. Both
            // filled: no field is focused and the keyboard is not shown.
            if (emailField.length() != 0) {
                if (passwordField.length() == 0) {
                    focus = passwordField;
                } else {
                    focus = null;
                }
            }

            if (focus != null) {
                KeyboardUtil.showKeyboard(focus);
            }
        }
    }

    /**
     * Cancel the subscriptions.
     */
    @Override
    public void onStop() {
        super.onStop();
        subscriptions.clear();
    }

    /**
     * @return email entered into field, stripped
     */
    protected final String getEmail() {
        final EditText field = ViewFinder.findView(getView(), android.R.id.text1);
        return field.getText().toString().trim();
    }

    /**
     * Submit the supplied credentials to the server.
     */
    protected final void submit() {
        final View view = getView();
        if (null != view) {
            KeyboardUtil.hideKeyboard(view);
        }
        // Password is validated first and the email result is combined without short-circuit, so
        // both fields always show their errors.
        boolean valid = FieldValidator.validate(
                (EditText) ViewFinder.findView(view, android.R.id.text2));

        valid = FieldValidator.validate((EditText) ViewFinder.findView(view, android.R.id.text1))
                && valid;

        if (valid) {
            // The email is trimmed by getEmail, but the password is sent exactly as typed.
            final LevelUpRequest request = new ActivityRequestConfig(requireContext())
                    .buildLoginRequest(
                            getEmail(),
                            ((EditText) ViewFinder.findView(getView(), android.R.id.text2))
                                    .getText().toString());

            // The callback is Parcelable so it survives alongside the worker fragment's saved
            // state.
            LevelUpWorkerFragment.addFragment(requireFragmentManager(), request,
                    new LoginSubmitCallback());
        }
    }

    /**
     * This method is called when the user taps on the second button.
     *
     * @param activity activity calling the method
     * @param email user was typing in the email field
     */
    protected abstract void onLoginRequested(final FragmentActivity activity,
                                             final String email);

    private static String getRegistrationName(final AppConstantsState.AppConstantsSuccess state) {
        return state.appConstants.getName();
    }

    /**
     * Shows the header of the login screen.
     *
     * @param registration the registration to show the header for
     * @param name the name of the registration service
     */
    private void showHeader(final Registration registration, final String name) {
        // This overwrites the field each time app constants are delivered.
        this.appName = name;

        final TextView headerView = ViewFinder.findView(getView(), R.id.levelup_login_header);
        final String registrationAppName = registration.getAppName();
        final String registrationName = appName;
        final String levelupName = getString(R.string.levelup_name);

        // Checks run in order and the first match wins. If the registration app name equals the
        // loaded name, "welcome back" is shown even when both are levelup_name.
        if (TextUtils.equals(registrationAppName, registrationName)) {
            headerView.setText(
                    getString(R.string.levelup_login_welcome_back_header_format, registrationName));
        } else if (TextUtils.equals(levelupName, registrationName)) {
            // Reached when the loaded name is levelup_name but the registration belongs to another
            // app.
            headerView.setText(R.string.levelup_login_with_levelup_header);
        } else if (TextUtils.equals(levelupName, registrationAppName)) {
            // For example, a registration app of levelup_name with a loaded name "Cafe" shows the
            // "Cafe" with LevelUp format.
            headerView.setText(
                    getString(R.string.levelup_login_to_app_with_levelup_header_format,
                            registrationName));
        } else {
            headerView.setText(
                    getString(R.string.levelup_login_to_app_header_format, registrationName));
        }
    }

    /**
     * A callback to be invoked when the user's email/password login is returned back to the
     * registration fragment.
     *
     * @param activity to finish or continue the registration flow with
     */
    protected abstract void onLoginFinished(final FragmentActivity activity);

    /**
     * Implementation of the submit runnable backed by the fragment itself.
     */
    final class SubmitRunnable implements Runnable {

        @Override
        public void run() {
            submit();
        }
    }

    /**
     * Click listener implementation for the main button.
     */
    final class ButtonClickListener implements View.OnClickListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onClick(final View view) {
            // Clicks that arrive while the fragment isn't resumed are ignored.
            if (isResumed()) {
                final int id = view.getId();
                switch (id) {
                    case android.R.id.button1:
                        submit();
                        break;
                    case android.R.id.button2:
                        onLoginRequested(requireActivity(), getEmail());
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Called when the login has succeeded or failed.
     */
    public static final class LoginSubmitCallback extends AbstractLoginSubmitCallback {

        /**
         * {@link Parcelable.Creator} for saving and restoring {@link LoginSubmitCallback} to and
         * from parcels.
         */
        public static final Parcelable.Creator<LoginSubmitCallback> CREATOR =
                createCreator(LoginSubmitCallback.class);

        /**
         * Default constructor.
         */
        public LoginSubmitCallback() {
            super();
        }

        /**
         * Constructs an {@link LoginSubmitCallback} from a {@link Parcel}; nothing is read from
         * it.
         *
         * @param in source {@link Parcel}.
         */
        public LoginSubmitCallback(final Parcel in) {
            super((byte) 0);
        }

        /**
         * Called when the login success is returned back to the registration fragment.
         *
         * @param activity activity that is hosting the login fragment.
         */
        @Override
        public final void onLoginSucceeded(final FragmentActivity activity) {

            // Only a fragment added under the tag AbstractLoginFragment.class.getName() is found,
            // even for subclasses. Otherwise the success is dropped.
            final AbstractLoginFragment fragment =
                    (AbstractLoginFragment) activity.getSupportFragmentManager()
                            .findFragmentByTag(AbstractLoginFragment.class.getName());

            if (fragment != null) {
                fragment.onLoginFinished(activity);
            }
        }
    }
}
