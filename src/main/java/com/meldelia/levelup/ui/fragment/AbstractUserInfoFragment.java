/*
 * Collects and edits a user's profile on a form. When no user is known it loads one from a
 * repository, fills the form's views from it, lets date of birth and gender be picked in child
 * dialog fragments, and on submit checks the required fields and passes a built update request to
 * a worker fragment supplied by the subclass. The field user is the shared state: it is restored
 * from and saved to the instance Bundle, set by showUser, and compared with form values in
 * buildUpdateRequest. Each form view is looked up by ID every time and may be missing, so the
 * layout from getLayoutResource can leave out any field. onCreate builds the repository and
 * labels, onViewCreated shows a restored user, onStart fetches one if still missing, and onStop
 * cancels that fetch.
 */
package com.meldelia.levelup.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.CachingApiRequestHandler;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.storage.LocalPreferences;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.DateParser;
import com.meldelia.levelup.data.repository.UserRepository;
import com.meldelia.levelup.rx.Schedulers;
import com.meldelia.levelup.rx.SchedulersProvider;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.dialog.AbstractDateOfBirthPickerDialogFragment;
import com.meldelia.levelup.ui.fragment.dialog.AbstractGenderPickerDialogFragment;
import com.meldelia.levelup.ui.util.FieldValidator;
import com.meldelia.levelup.ui.util.KeyboardUtil;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.screen.developer.view.DeveloperMenuActivity;
import com.meldelia.levelup.ui.view.UserCustomAttributable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * Used to collect user information.
 */
public abstract class AbstractUserInfoFragment extends AbstractContentFragment {

    /**
     * The {@link Bundle} state key for {@link #user}.
     */
    private static final String USER_STATE_KEY = BundleKeys.keyFor(AbstractUserInfoFragment.class,
            "mUser"); //$NON-NLS-1$

    /**
     * Required view fields.
     */
    protected final List<Integer> requiredFieldIds;
    /**
     * Loads the user.
     */
    protected UserRepository userRepository;

    /**
     * Subscriptions cancelled when the fragment stops.
     */
    protected CompositeSubscription subscriptions;
    /**
     * Schedulers for the user request.
     */
    protected Schedulers schedulers;
    /**
     * Gender labels, indexed by the ordinal of {@link User.Gender}.
     */
    private String[] genderLabels;

    /**
     * The current (or new) user.
     */
    protected User user;

    /**
     * Initializes a new instance.
     */
    public AbstractUserInfoFragment() {
        super();

        // Holds the view IDs checked on submit. A listed ID with no view in the layout is skipped
        // rather than failing, and subclasses can add IDs to this list.
        requiredFieldIds = new ArrayList<>();
        // add required fields
        requiredFieldIds.add(R.id.levelup_user_email);
        requiredFieldIds.add(R.id.levelup_user_last_name);
        requiredFieldIds.add(R.id.levelup_user_first_name);

        // Created once per instance. onStop calls clear, which unsubscribes the members but leaves
        // the composite usable for the next onStart.
        subscriptions = new CompositeSubscription();
        schedulers = SchedulersProvider.getSchedulers();
    }

    /**
     * Restores the user or starts loading it.
     *
     * @param savedInstance state saved previously
     */
    @Override
    public void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);

        // With saved state the user is restored from the bundle. The repository is queried in
        // onStart while no user is known.
        if (savedInstance != null) {
            // Yields null when the saved state held a null user, so onStart will then fetch one.
            this.user = savedInstance.getParcelable(
                    AbstractUserInfoFragment.USER_STATE_KEY);
        }
        // The handler and data source are built on every onCreate, but a userRepository already
        // assigned before onCreate is kept as it is.
        final CachingApiRequestHandler requestHandler = new CachingApiRequestHandler(requireContext(),
                new RequestFactory());
        final ApiDataSource dataSource = ApiDataSourceFactory.create(requireContext(), requestHandler);
        if (userRepository == null) {
            userRepository = new UserRepository(requireContext(), dataSource);
        }

        // The array index of each label is the ordinal of the matching User.Gender; showUser and
        // buildUpdateRequest both rely on this ordering.
        this.genderLabels = getResources().getStringArray(R.array.levelup_gender_labels);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu only appears after setHasOptionsMenu(true), which showUser calls only for users
        // with developer mode enabled.
        inflater.inflate(R.menu.levelup_user_info_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.levelup_user_info_developer_menu) {
            // Returning true consumes the item; other items go to the superclass.
            startActivity(new Intent(requireActivity(), DeveloperMenuActivity.class));

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Skips the fetch when a user was restored from saved state or already loaded, so a
        // configuration change does not fetch again.
        if (this.user == null) {
            // The fetch runs on the io scheduler and delivers on the main thread. On error the
            // stream is replaced by fallbackUserLoad. If the fragment stops before a result
            // arrives, the subscription is cancelled, user stays null, and the next onStart
            // fetches again.
            subscriptions.add(userRepository
                    .fetchUser()
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.mainThread())
                    .onErrorResumeNext(throwable -> fallbackUserLoad(throwable))
                    .subscribe(user -> onUserLoaded(user))
            );
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels a pending fetch so onUserLoaded cannot run on a stopped fragment.
        subscriptions.clear();
    }

    /**
     * Inflates the layout given by {@link #getLayoutResource()}.
     *
     * @param inflater Inflater of choice
     * @param parent Parent for this fragment to be added to
     * @param savedState Bundle of saved state
     * @return The inflated View
     */

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent,
            final Bundle savedState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getLayoutResource(), parent, false);
    }

    /**
     * Sets up the listeners and the phone field.
     *
     * @param view the {@link View} returned by
     *        {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * @param savedInstanceState If non-null, this fragment is being
     *        re-created from a previous saved state as given here
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hides the form until a user arrives; onUserLoaded shows it again.
        setContentShown(false);
        // A restored user is shown in the new views; cleared first, as showUser of a subclass
        // skips a user that is already set.
        if (this.user != null) {
            final User restored = this.user;
            this.user = null;
            // onUserLoaded calls setContentShown(true), so a restored user is shown at once
            // without waiting for a fetch.
            onUserLoaded(restored);
        }

        // One listener serves the date, gender and submit views and tells them apart by view ID.
        final UserInfoClickListener l = new UserInfoClickListener();

        // The date and gender views are optional; without them no picker can be opened.
        final View birthdayView = view.findViewById(R.id.levelup_user_date_of_birth);
        if (null != birthdayView) {
            birthdayView.setOnClickListener(l);
        }

        final View genderView = view.findViewById(R.id.levelup_user_gender);
        if (null != genderView) {
            genderView.setOnClickListener(l);
        }

        final EditText phoneNumberView = (EditText) ViewFinder.findView(view, R.id.levelup_user_phone);
        if (phoneNumberView != null) {
            // The phone field is visible only when this boolean resource is true. The watcher
            // formats the number for the current locale as it is typed. A hidden field is still
            // found by buildUpdateRequest, which reads its text.
            if (getResources().getBoolean(R.bool.levelup_is_order_ahead_enabled)) {
                phoneNumberView.setVisibility(View.VISIBLE);
                phoneNumberView.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
            } else {
                phoneNumberView.setVisibility(View.GONE);
            }
        }

        // android.R.id.button1 is the submit button that validates and starts the update.
        final View b = view.findViewById(android.R.id.button1);
        if (null != b) {
            b.setOnClickListener(l);
        }
    }

    /**
     * Receives the old activity's state.
     *
     * @param outState will contain our state data
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // A null user is stored as null, and onCreate then reads it back as null.
        outState.putParcelable(AbstractUserInfoFragment.USER_STATE_KEY, this.user);
    }

    /**
     * The subclass wraps the built request in a worker. onClick adds that worker under its class
     * name as the tag.
     */
    protected abstract LevelUpWorkerFragment<?> createUpdateWorkerFragment(
            final LevelUpRequest request);

    /**
     * @return the layout resource this fragment will inflate
     */
    protected abstract int getLayoutResource();

    /**
     * Falls back to the user loaded by {@link UserRepository} if fetching fails.
     */
    private Observable<User> fallbackUserLoad(final Throwable throwable) {
        // The throwable is ignored. Only the first user emitted by loadUser is used; with RxJava
        // 1, first() signals an error if that stream completes empty.
        return userRepository.loadUser().first();
    }

    /**
     * Handles the data loaded by {@link #userRepository}.
     *
     * @param user the loaded user
     */
    private void onUserLoaded(final User user) {
        // The content is shown even for a null user, which showUser then ignores.
        setContentShown(true);
        showUser(user);
    }

    /**
     * @return the formatted date of birth (in API format)
     */
    private String getBornAtText() {
        String bornAt = null;

        final TextView birthdayView = (TextView) ViewFinder.findView(getView(), R.id.levelup_user_date_of_birth);
        if (birthdayView != null) {
            final String text = birthdayView.getText().toString();

            if (!TextUtils.isEmpty(text)) {
                try {
                    // The text is parsed with the device's long date format, the same format
                    // showBirthDate writes, then written as yyyy-MM-dd in Locale.US so the digits
                    // are ASCII. For example, "January 5, 1990" in a US locale becomes
                    // "1990-01-05". Text that fails to parse is rethrown unchecked.
                    final java.text.DateFormat f = DateFormat
                            .getLongDateFormat(getActivity());
                    final Date d = f.parse(text);

                    final SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.US); //$NON-NLS-1$
                    bornAt = s.format(d);
                } catch (final ParseException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        return bornAt;
    }

    /**
     * @return the formatted gender
     */
    private String getGenderText() {
        final TextView genderView = (TextView) ViewFinder.findView(getView(), R.id.levelup_user_gender);
        // Returns the shown label or custom gender text, or null when the layout has no gender
        // view.
        return genderView != null ? genderView.getText().toString() : null;
    }

    /**
     * Builds a request to update the user's info.
     *
     * @return the builder used to update the user
     */
    protected UserRequestBuilder.Builder buildUpdateRequest() {

        // Each field is added only when its view exists, so a layout without a view never sends
        // that key.
        final UserRequestBuilder.Builder b = new UserRequestBuilder.Builder(requireContext(), new RequestFactory());

        {
            final String bornAt = getBornAtText();
            // born_at is sent only when the field has a date and there is no user or the date
            // differs from the user's value. If both are "1990-01-05", the key is left out.
            if ((null == this.user || !TextUtils.equals(bornAt, this.user.getBornAt()))
                    && bornAt != null) {
                b.put("born_at", bornAt); //$NON-NLS-1$
            }
        }

        final TextView emailView = (TextView) ViewFinder.findView(getView(), R.id.levelup_user_email);
        if (emailView != null) {
            final String email = emailView.getText().toString();
            // Email, first name and last name are sent whenever their views exist, even when empty
            // or unchanged.
            b.put("email", email); //$NON-NLS-1$
        }

        final TextView firstNameView = (TextView) ViewFinder.findView(getView(), R.id.levelup_user_first_name);
        if (firstNameView != null) {
            final String firstName = firstNameView.getText().toString();
            b.put("first_name", firstName); //$NON-NLS-1$
        }

        {
            final User.Gender gender;
            final String customGender;
            final String genderText = getGenderText();

            if (!TextUtils.isEmpty(genderText)) {

                // The label's index in the array is the ordinal of the gender.
                final List<String> genderLabelsList = Arrays.asList(this.genderLabels);
                // indexOf gives -1 for text that is not a label. Only indices 0 to 2 map to
                // User.Gender; anything else, including -1 or a label at index 3 or later, is sent
                // as custom gender text. For example, text equal to genderLabels[1] gives
                // values()[1] with no custom gender, and text found nowhere in the array gives
                // custom gender only.
                final int i = genderLabelsList.indexOf(genderText);

                if (i == 0 || i == 1 || i == 2) {
                    gender = User.Gender.values()[i];
                    customGender = null;
                } else {
                    gender = null;
                    customGender = genderText;
                }
            } else {
                gender = null;
                customGender = null;
            }

            // Both setters are always called, so an empty gender field sends null for both.
            b.setGender(gender);
            b.setCustomGender(customGender);
        }

        final TextView lastNameView = (TextView) ViewFinder.findView(getView(), R.id.levelup_user_last_name);
        if (lastNameView != null) {
            final String lastName = lastNameView.getText().toString();
            b.put("last_name", lastName); //$NON-NLS-1$
        }

        final TextView phoneView = (TextView) ViewFinder.findView(getView(), R.id.levelup_user_phone);
        if (phoneView != null) {
            final String phone = phoneView.getText().toString();
            // Sends the field's text, which can be empty.
            b.setPhone(phone);
        }

        final UserCustomAttributable customAttributesView = (UserCustomAttributable) ViewFinder.findView(getView(),
                R.id.levelup_user_custom_attributes);
        if (customAttributesView != null) {
            final Map<String, String> cas = customAttributesView.getUserCustomAttributes();
            final Map<String, String> originalCas =
                    this.user != null ? this.user.getCustomAttributes() : null;
            // When a user was loaded, keys whose value is null are skipped. With cas {a:"1",
            // b:null} only a is sent. Without a loaded user, null values are passed on too.
            if (cas != null) {
                for (final String key : cas.keySet()) {
                    if (originalCas != null && cas.get(key) == null) {
                        continue;
                    }

                    b.putCustomAttribute(key, cas.get(key));
                }
            }
        }

        final TextView newPasswordView = (TextView) ViewFinder.findView(getView(), R.id.levelup_user_new_password);
        if (newPasswordView != null) {
            final String newPassword = newPasswordView.getText().toString();
            // A blank password field sends nothing, so the password stays as it is.
            if (!TextUtils.isEmpty(newPassword)) {
                b.put("new_password", newPassword); //$NON-NLS-1$
            }
        }

        return b;
    }

    /**
     * Sets the user and updates any dependent views.
     *
     * @param user can be null
     */
    protected void showUser(final User user) {
        // A null user leaves the previous user and the views unchanged.
        if (user == null) {
            return;
        }

        // The user is stored before any view is filled, so it is already set if parsing born_at
        // throws below.
        this.user = user;

        final String bornAt = user.getBornAt();
        if (!TextUtils.isEmpty(bornAt)) {
            try {
                // DateParser reads the API's born_at string; a ParseException is rethrown
                // unchecked.
                final java.util.Date d = DateParser.parse(bornAt);
                showBirthDate(d);
            } catch (final ParseException e) {
                throw new RuntimeException(e);
            }
        }
        final String email = user.getEmail();
        final TextView emailView = (TextView) ViewFinder.findView(getView(), R.id.levelup_user_email);
        if (emailView != null) {
            emailView.setText(email);
        }
        final String firstName = user.getFirstName();
        final TextView firstNameView = (TextView) ViewFinder.findView(getView(), R.id.levelup_user_first_name);
        if (firstNameView != null) {
            firstNameView.setText(firstName);
        }

        {
            // An enum gender shows its label by ordinal; otherwise the custom gender text is
            // shown. With neither, the view keeps whatever text it had.
            final User.Gender gender = user.getGender();
            if (gender != null) {
                showGender(this.genderLabels[gender.ordinal()]);
            } else if (user.getCustomGender() != null) {
                showGender(user.getCustomGender());
            }
        }

        final String lastName = user.getLastName();
        final TextView lastNameView = (TextView) ViewFinder.findView(getView(), R.id.levelup_user_last_name);
        if (lastNameView != null) {
            lastNameView.setText(lastName);
        }

        final String phone = user.getPhone();
        final TextView phoneView = (TextView) ViewFinder.findView(getView(), R.id.levelup_user_phone);
        if (phoneView != null) {
            phoneView.setText(phone);
        }

        final UserCustomAttributable customAttributesView = (UserCustomAttributable) ViewFinder.findView(getView(),
                R.id.levelup_user_custom_attributes);
        if (customAttributesView != null) {
            customAttributesView.setUserCustomAttributes(user.getCustomAttributes());
        }

        // This lets the developer menu item appear only for users with developer mode enabled.
        setHasOptionsMenu(user.developerModeEnabled());
    }

    /**
     * Update the displayed birth date.
     *
     * @param bornAt the date of birth
     */
    private void showBirthDate(final java.util.Date bornAt) {
        final TextView birthdayView = (TextView) ViewFinder.findView(getView(), R.id.levelup_user_date_of_birth);
        if (birthdayView != null) {
            if (null != bornAt) {
                // The format follows the device locale and must match the parse in getBornAtText.
                // A null date clears the view.
                final java.text.DateFormat f = DateFormat.getLongDateFormat(getActivity());
                final String s = f.format(bornAt);
                birthdayView.setText(s);
            } else {
                birthdayView.setText(null);
            }
        }
    }

    /**
     * Display the gender name.
     *
     * @param genderLabel the gender that will be displayed
     */
    private void showGender(final String genderLabel) {
        // Only the displayed text changes; user is updated only through a later submit and save.
        final TextView genderView = (TextView) ViewFinder.findView(getView(), R.id.levelup_user_gender);
        if (genderView != null) {
            genderView.setText(genderLabel);
        }
    }

    /**
     * Handles changes to the date of birth.
     */
    public static final class DateOfBirthPickerDialogFragmentImpl
            extends AbstractDateOfBirthPickerDialogFragment {

        /**
         * Initializes a new instance.
         */
        public DateOfBirthPickerDialogFragmentImpl() {
            super();
        }

        /**
         * The cast requires the dialog to be shown from an AbstractUserInfoFragment's child
         * fragment manager, as onClick does. The picked date only updates the view until submit
         * reads it.
         */
        @Override
        public final void onDateOfBirthPicked(final Date birthDate) {
            ((AbstractUserInfoFragment) getParentFragment()).showBirthDate(birthDate);
        }
    }

    /**
     * Handles changes to the gender.
     */
    public static final class GenderPickerDialogFragmentImpl extends AbstractGenderPickerDialogFragment {
        /**
         * Initializes a new instance.
         */
        public GenderPickerDialogFragmentImpl() {
            super();
        }

        /**
         * The picked label is shown as text, and buildUpdateRequest maps it back to an enum or a
         * custom gender.
         */
        @Override
        public final void onGenderPicked(final String gender) {
            ((AbstractUserInfoFragment) getParentFragment()).showGender(gender);
        }
    }

    /**
     * Listener for clicks on our details.
     */
    final class UserInfoClickListener implements View.OnClickListener {
        /**
         * Initializes a new instance.
         */
        private UserInfoClickListener() {
            super();
        }

        /**
         * Respond to clicks.
         *
         * @param view the view that was clicked
         */
        @Override
        public final void onClick(final View view) {
            // Showing a dialog or committing a transaction outside the resumed state can fail
            // after state is saved, so clicks are ignored then.
            if (!isResumed()) {
                return; // Avoid fragment errors
            }

            if (view.getId() == R.id.levelup_user_date_of_birth) {

                final String tag =
                        AbstractUserInfoFragment.DateOfBirthPickerDialogFragmentImpl.class
                                .getName();

                // The tag lookup keeps a repeated tap from opening a second dialog.
                if (null == getChildFragmentManager().findFragmentByTag(tag)) {
                    final AbstractUserInfoFragment.DateOfBirthPickerDialogFragmentImpl f =
                            new AbstractUserInfoFragment.DateOfBirthPickerDialogFragmentImpl();

                    Date d = null;
                    // Turns the shown date into API form and then into a Date to preset the
                    // picker. An empty field gives a null date.
                    final String bornAt = AbstractUserInfoFragment.this.getBornAtText();
                    if (!TextUtils.isEmpty(bornAt)) {
                        try {
                            d = DateParser.parse(bornAt);
                        } catch (final ParseException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    f.initArguments(
                            new Bundle(),
                            d);
                    f.show(getChildFragmentManager(), tag);
                }
            } else if (view.getId() == R.id.levelup_user_gender) {

                final String tag =
                        AbstractUserInfoFragment.GenderPickerDialogFragmentImpl.class.getName();

                if (null == getChildFragmentManager().findFragmentByTag(tag)) {
                    final AbstractUserInfoFragment.GenderPickerDialogFragmentImpl f =
                            new AbstractUserInfoFragment.GenderPickerDialogFragmentImpl();
                    // The current gender text is passed as the picker's starting value.
                    f.initArguments(
                            new Bundle(),
                            AbstractUserInfoFragment.this.getGenderText());
                    f.show(getChildFragmentManager(), tag);
                }
            } else if (android.R.id.button1 == view.getId()) {
                // Hides the soft keyboard before the fields are checked.
                KeyboardUtil.hide(AbstractUserInfoFragment.this.getView());

                // Validate required fields
                boolean isValid = true;
                // The loop checks every required field instead of stopping at the first failure;
                // missing views are skipped.
                for (final Integer anID : AbstractUserInfoFragment.this.requiredFieldIds) {
                    final EditText f = (EditText) ViewFinder.findView(AbstractUserInfoFragment.this.getView(),
                            anID);
                    if (f != null && !FieldValidator.isValid(f)) {
                        isValid = false;
                    }
                }

                if (isValid) {
                    // Start worker
                    final LevelUpWorkerFragment<?> f =
                            createUpdateWorkerFragment(AbstractUserInfoFragment.this
                                    .buildUpdateRequest()
                                    .build());

                    // Only add the worker if one isn't attached already
                    if (requireFragmentManager()
                            .findFragmentByTag(f.getClass().getName()) == null) {
                        // The worker goes to the fragment manager this fragment belongs to, not
                        // its child manager. If a worker of the same class is already attached,
                        // the new one is dropped.
                        AbstractUserInfoFragment.this.requireFragmentManager()
                                .beginTransaction()
                                .add(f, f.getClass().getName())
                                .commit();
                    }

                    // The preference is set to "true" after any valid submit, whether or not a new
                    // worker was added and before the update finishes.
                    LocalPreferences.putAppString(AbstractUserInfoFragment.this
                            .requireActivity(),
                            "com.meldelia.levelup.ui.storage.preference.optional_info_confirmed", //$NON-NLS-1$
                            Boolean.toString(true));
                }
            }
        }
    }
}
