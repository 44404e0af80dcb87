/*
 * Shows the user's payment code in a view pager that the screen protects from screenshots, and
 * drives the loading chain behind it. On each onResumeFragments the first access token is read: a
 * null token opens the logged-out landing screen, otherwise the payment eligibility result
 * triggers worker-fragment requests for the user, permissions, payment methods and, once per
 * activity instance, the payment token. A loaded payment method leads to the stored payment
 * preference, which picks page 0 (pay, tip selector shown) or page 1 (forced two-touch, tip
 * hidden). Selecting a page saves the preference again, with a progress dialog until the callback
 * answers. The loader subscriptions share one CompositeSubscription that onPause clears, and the
 * nested tip selectors push tips into the page 0 fragment.
 */
package com.meldelia.levelup.ui.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.model.PaymentPreference;
import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.model.factory.json.PaymentPreferenceJsonFactory;
import com.meldelia.levelup.core.model.paymentmethod.AbstractPaymentMethod;
import com.meldelia.levelup.core.model.tip.PercentageTip;
import com.meldelia.levelup.core.model.tip.Tip;
import com.meldelia.levelup.core.model.tip.USCentTip;
import com.meldelia.levelup.core.net.ApiKeys;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.request.factory.AppConstantsRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.PaymentMethodRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.PaymentOptionsRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.PaymentTokenRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.PermissionsRequestRequestFactory;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.storage.LocalPreferences;
import com.meldelia.levelup.core.storage.provider.AppConstantsContract;
import com.meldelia.levelup.core.storage.provider.PaymentPreferenceContract;
import com.meldelia.levelup.core.storage.provider.PaymentTokenTable;
import com.meldelia.levelup.core.storage.provider.ContentProviderUtil;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.data.repository.AccessTokenRepository;
import com.meldelia.levelup.data.repository.AppContextCarrier;
import com.meldelia.levelup.data.repository.AppContextHolder;
import com.meldelia.levelup.data.repository.AppContextOwner;
import com.meldelia.levelup.data.repository.GeoLocationRepository;
import com.meldelia.levelup.rx.RxAdapters;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractPaymentTokenRefreshCallback;
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback;
import com.meldelia.levelup.ui.callback.AppConstantsRefreshCallback;
import com.meldelia.levelup.ui.callback.PaymentMethodRefreshCallback;
import com.meldelia.levelup.ui.callback.PermissionsRequestLaunchCallback;
import com.meldelia.levelup.ui.callback.UserRefreshCallback;
import com.meldelia.levelup.ui.loader.PaymentEligibilityLoader;
import com.meldelia.levelup.ui.loader.PaymentMethodLoader;
import com.meldelia.levelup.ui.loader.PaymentPreferenceLoader;
import com.meldelia.levelup.ui.fragment.AbstractLevelUpCodeFragment;
import com.meldelia.levelup.ui.fragment.CrashlyticsUserInfoSetupFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.RefreshListener;
import com.meldelia.levelup.ui.fragment.SystemPermissionFragment;
import com.meldelia.levelup.ui.fragment.dialog.ProgressDialogFragment;
import com.meldelia.levelup.ui.fragment.tip.AbstractKeypadTipSelectorFragment;
import com.meldelia.levelup.ui.fragment.tip.AbstractSeekbarTipSelectorFragment;
import com.meldelia.levelup.ui.fragment.tip.AbstractTipSelectorFragment;
import com.meldelia.levelup.ui.fragment.tip.CustomTipSelectorFragment;
import com.meldelia.levelup.ui.util.AccountUtil;
import com.meldelia.levelup.ui.util.IntentFactory;
import com.meldelia.levelup.ui.util.MapTarget;
import com.meldelia.levelup.ui.util.ViewFinder;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONException;

import rx.subscriptions.CompositeSubscription;

/**
 * Activity showing the LevelUp code in a view pager.
 */
public class LevelUpCodeActivityB extends AbstractSecureLevelUpActivity {
    /**
     * The preference specifying whether or not the toggle's overlay had been shown.
     */
    public static final String TOGGLE_OVERLAY_SHOWN_PREFERENCE = String.format(Locale.US,
            "%s.preference.%s",
            LevelUpCodeActivityB.class.getName(),
            ".toggle_code_overlay_shown");

    /**
     * Saved instance state key for the selected payment method.
     */
    public static final String paymentMethodKey = BundleKeys.key(LevelUpCodeActivityB.class,
            "payment_method");

    /**
     * Progress dialog fragment tag.
     */
    protected static final String progressDialogTag = ProgressDialogFragment.class.getName();

    /**
     * The access token loader.
     */
    protected AccessTokenRepository accessTokenLoader;

    /**
     * The background view behind the pager.
     */
    protected View backgroundView;

    /**
     * Holds the context for the payment eligibility loader.
     */
    protected AppContextOwner loggedInLoader;

    /**
     * Holds the context for the payment method loader.
     */
    protected AppContextHolder paymentPreferenceLoader;

    /**
     * The "Scan to earn rewards & pay" text, cached to update colors on pager scroll.
     */
    protected TextView scanCodeText;

    /**
     * The top level view pager.
     */
    protected ViewPager viewPager;

    /**
     * Holds the context for the payment preference loader.
     */
    protected AppContextCarrier applicationContextLoader;

    /**
     * Background image view.
     */
    protected ImageView backgroundImage;

    /**
     * The background layers, used to cross-fade between pages.
     */
    protected LayerDrawable backgroundLayers;

    /**
     * The selected payment method.
     */
    protected AbstractPaymentMethod paymentMethod;

    /**
     * Kept in a field so the same instance can be removed and re-added in
     * onPaymentPreferenceLoaded; a new listener each time would leave earlier ones registered and
     * fire page handlers more than once.
     */
    protected final ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener();

    /**
     * One evaluator shared by every blend in updateColorsForOffset; it interpolates alpha, red,
     * green and blue separately and returns a boxed Integer.
     */
    protected final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * The subscription manager.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Whether the code pages are enabled.
     */
    protected boolean pagesEnabled = true;

    /**
     * If the token refresh request has run once already.
     */
    protected boolean tokenRefreshStarted = false;

    /**
     * The current page, or -1 before the payment preference has been loaded.
     */
    protected int currentPage = -1;

    /**
     * Sets the secure window flag, builds the layered background, gives the pager its peek layout
     * and creates the context holders the loaders read later. Network and loader work does not
     * start here but in onResumeFragments.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Prevents screenshots of the code. */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setTitle(getString(R.string.levelup_title_code));
        setContentView(R.layout.levelup_activity_code_b);

        // Looked up with findViewById rather than ViewFinder, so the result can be null when the
        // layout lacks this view; the null check below relies on that.
        backgroundImage = (ImageView) findViewById(R.id.levelup_code_screen_background_image);
        backgroundView = ViewFinder.find(this, R.id.code_screen_background);
        scanCodeText = (TextView) ViewFinder.find(this, R.id.scan_code_text);
        viewPager = (ViewPager) ViewFinder.find(this, R.id.view_pager);

        // Layers are built only for a present and visible image view. When they are not built,
        // backgroundLayers stays null, and both color update methods read that null as a signal to
        // paint solid colors on backgroundView instead of cross-fading the image.
        if (backgroundImage != null && backgroundImage.getVisibility() == View.VISIBLE) {
            // Layer 0 is the first-page background and layer 1 the second-page background drawn on
            // top of it; only layer 1's alpha changes later, fading it in over layer 0.
            backgroundLayers = new LayerDrawable(
                    new Drawable[]{ContextCompat.getDrawable(this,
                            R.drawable.levelup_activity_code_b_background), ContextCompat.getDrawable(
                            this, R.drawable.levelup_activity_code_b_background_2)});
            backgroundImage.setImageDrawable(backgroundLayers);
        }

        // Set up pager margins and peek
        final int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16.0f, getResources().getDisplayMetrics());

        // With clipToPadding off, the neighbouring pages are drawn inside the side padding, so
        // each side shows a sliver of the next page.
        viewPager.setClipToPadding(false);
        // Example: 16dp at a density of 2.0 gives 32px, so pages are 32px apart and the padding
        // below is 64px on each side.
        viewPager.setPageMargin(dimension);
        viewPager.setPadding(dimension * 2, 0, dimension * 2, 0);

        // Each holder captures this activity's context; the loaders created later read their
        // .context field.
        accessTokenLoader = new AccessTokenRepository(this);
        loggedInLoader = new AppContextOwner(this);
        paymentPreferenceLoader = new AppContextHolder(this);
        applicationContextLoader = new AppContextCarrier(this);

        // The permission fragment is added only on first creation; after recreation the fragment
        // manager restores the fragments that were already added, so adding it again would create
        // a second copy.
        if (savedInstanceState == null) {
            final SystemPermissionFragment permissionFragment = new SystemPermissionFragment();
            permissionFragment.putArguments(new Bundle(),
                    (String[]) GeoLocationRepository.permissions.toArray(new String[0]),
                    getText(R.string.levelup_system_permission_rationale_geo_location));
            getSupportFragmentManager().beginTransaction().add(permissionFragment,
                    SystemPermissionFragment.class.getName()).commit();
        } else {
            // Restores the method saved in onSaveInstanceState; it stays null if none had been
            // chosen before.
            paymentMethod = savedInstanceState.getParcelable(paymentMethodKey);
        }
    }

    /**
     * Runs on every return to the foreground, so any partly entered tip is discarded.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reset the tip selector once the app resumes.
        refreshTipSelector();
    }

    /**
     * Runs on every resume, so the fragments, the broadcast, the constants request and the token
     * subscription below are all repeated each time the screen comes back.
     */
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        // The user-info setup fragment is added only when the boolean resource is true, and it is
        // added again on every resume.
        if (getResources().getBoolean(R.bool.levelup_is_crashlytics_enabled)) {
            getSupportFragmentManager().beginTransaction().add(new CrashlyticsUserInfoSetupFragment(),
                    CrashlyticsUserInfoSetupFragment.class.getName()).commit();
        }

        final Intent appInitializeIntent = new Intent("com.meldelia.levelup.core.intent.action.APP_INITIALIZE");
        // Restricting the broadcast to this package means only receivers inside this app can get
        // it.
        appInitializeIntent.setPackage(getPackageName());
        sendBroadcast(appInitializeIntent);

        final LevelUpRequest constantsRequest = new AppConstantsRequestBuilder(this,
                new RequestFactory())
                .buildRequest(ApiKeys.getApiKey(this), (int) AccountUtil.getAccountId(this));

        final AppConstantsRefreshCallback callback = new AppConstantsRefreshCallback(constantsRequest,
                AppConstantsRefreshCallback.class.getName());

        // The worker fragment runs the request and writes its result under the app-constants
        // content URI; the two trailing nulls are left unset.
        LevelUpWorkerFragment.addFragment(getSupportFragmentManager(), constantsRequest, callback,
                AppConstantsContract.getContentUri(getApplicationContext()), null, null);

        // first() delivers at most one token per resume; the subscription joins the composite so
        // onPause can cancel it before the token arrives.
        subscriptions.add(accessTokenLoader.getToken().first().subscribe(this::onAccessTokenLoaded));
    }

    @Override
    public void onPause() {
        super.onPause();

        // clear() unsubscribes everything pending but, unlike unsubscribe(), leaves the composite
        // usable, which the next onResumeFragments needs in order to add new subscriptions.
        subscriptions.clear();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written so that onCreate can restore the selected method after recreation.
        outState.putParcelable(paymentMethodKey, paymentMethod);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a cancel from the logged-out landing or the not-payment-eligible screen closes this
        // activity. For example, pressing back on the landing screen returns RESULT_CANCELED with
        // the landing request code and finishes, so the code screen is not left open without a
        // login; every other result goes to the superclass.
        final boolean cancelled = Activity.RESULT_CANCELED == resultCode;
        final boolean shouldFinishIfCancelled = MapTarget.LOGGED_OUT_LANDING.matchesRequestCode(requestCode)
                || MapTarget.NOT_PAYMENT_ELIGIBLE.matchesRequestCode(requestCode);
        if (shouldFinishIfCancelled && cancelled) {
            /* User canceled from landing or payment eligibility. Finish. */
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Called when the user leaves with home or a similar action, so the tip selector is reset
        // before the app goes to the background.
        super.onUserLeaveHint();
        // Reset the tip selector once the app goes to the background.
        refreshTipSelector();
    }

    /**
     * Do not enable home on this screen.
     */
    @Override
    protected final void setHomeAsUpEnabled(final boolean enabled) {
        // The argument is ignored and false is always passed up, so no caller can turn on the up
        // arrow here.
        super.setHomeAsUpEnabled(false);
    }

    /**
     * The pages are disabled while the content is hidden.
     *
     * @param contentHidden true to disable all pages
     */
    @Override
    protected final void setContentHidden(final boolean contentHidden) {
        // The flag is stored before the adapter check so that fragments the adapters create later
        // start with the right state, even when no adapter exists yet.
        final boolean pagesEnabled = !contentHidden;
        this.pagesEnabled = pagesEnabled;
        final FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // Goes through getItem, so with the caching adapter a page whose weakly held fragment was
        // collected gets a new fragment here.
        for (int i = 0; i < adapter.getCount(); i++) {
            ((AbstractLevelUpCodeFragment) adapter.getItem(i)).setCodeEnabled(pagesEnabled);
        }
    }

    @Override
    public void onBackPressed() {
        // The tip selector gets the first chance at a back press; when it reports the press as
        // handled, the activity does not finish.
        final AbstractTipSelectorFragment tipSelectorFragment = getTipSelectorFragment();
        if (tipSelectorFragment != null && tipSelectorFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch or key event makes each page refresh through RefreshListener; before an
        // adapter is set nothing happens.
        final FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            ((RefreshListener) adapter.getItem(i)).onRefresh();
        }
    }

    /**
     * Does nothing when no tip selector fragment is registered under its tag.
     */
    private void refreshTipSelector() {
        final AbstractTipSelectorFragment tipSelectorFragment = getTipSelectorFragment();
        if (tipSelectorFragment != null) {
            tipSelectorFragment.reset();
        }
    }

    /**
     * A null token starts the logged-out landing for a result, and cancelling there finishes this
     * activity through onActivityResult. Any other token starts the eligibility check, whose
     * result arrives in onLoggedInChecked.
     */
    private void onAccessTokenLoaded(final AccessToken accessToken) {
        if (accessToken == null) {
            startActivityForResult(IntentFactory.create(this, R.string.levelup_activity_logged_out_landing),
                    MapTarget.LOGGED_OUT_LANDING.requestCode);
        } else {

            // Unlike the token, this observable is not limited with first(), so each emission
            // reaches onLoggedInChecked; the subscription is dropped by onPause.
            subscriptions.add(RxAdapters.toObservableV1(new PaymentEligibilityLoader(loggedInLoader.context))
                    .subscribe(this::onLoggedInChecked));
        }
    }

    /**
     * The argument has three states: true queues the account requests, false opens the
     * not-eligible screen, and null skips both. In every case the payment token request is started
     * if it has not yet run.
     */
    private void onLoggedInChecked(Boolean loggedIn) {
        if (loggedIn != null) {
            if (loggedIn) {
                if (3 == getNavigationMode2()) {
                    final LevelUpRequest userRequest = new UserRequestBuilder(
                            getApplicationContext(), new RequestFactory()).build();

                    final UserRefreshCallback userCallback = new UserRefreshCallback(userRequest,
                            UserRefreshCallback.class.getName());

                    LevelUpWorkerFragment.addFragment(getSupportFragmentManager(), userRequest, userCallback,
                            UserContract.getContentUri(getApplicationContext()), null, null);
                }

                final LevelUpRequest permissionRequest = new PermissionsRequestRequestFactory(
                        getApplicationContext(), new RequestFactory()).buildRequest();

                LevelUpWorkerFragment.addFragment(getSupportFragmentManager(), permissionRequest,
                        new PermissionsRequestLaunchCallback());

                // When the payment method request completes, the callback calls
                // onPaymentMethodsLoaded, which continues the chain toward the pager.
                final LevelUpRequest paymentMethodRequest = new PaymentMethodRequestBuilder(this,
                        new RequestFactory()).buildRequest();

                LevelUpWorkerFragment.addFragment(getSupportFragmentManager(), paymentMethodRequest,
                        new PaymentMethodRefreshCallback(paymentMethodRequest,
                                this::onPaymentMethodsLoaded));
            } else {
                // No error object is available here, so the not-eligible screen gets null.
                showNotPaymentEligible((com.meldelia.levelup.core.model.Error) null);
            }
        }

        // The flag is an instance field that is never saved, so the token request runs once per
        // activity instance. For example, after a pause and resume onLoggedInChecked runs again
        // but skips this block; a recreated activity starts with false and sends the request
        // again.
        if (!tokenRefreshStarted) {
            tokenRefreshStarted = true;
            final LevelUpRequest request = new PaymentTokenRequestBuilder(this, new RequestFactory())
                    .buildRequest();
            // loggedIn is passed so the callback can decide whether token errors matter; null is
            // treated as not required.
            final PaymentTokenRefreshCallback callback = new PaymentTokenRefreshCallback(request,
                    PaymentTokenRefreshCallback.class.getName(), loggedIn);

            final Uri paymentTokenContentUri = PaymentTokenTable
                    .getContentUri(getApplicationContext());

            LevelUpWorkerFragment.addFragment(getSupportFragmentManager(), request, callback,
                    paymentTokenContentUri, null, null);
        }
    }

    /**
     * Saves the payment preference for the selected page.
     *
     * @param terminalMode true to force two-touch payments in store
     */
    protected final void updatePaymentPreference(boolean terminalMode) {
        // Reads paymentMethod, so it has to be set before a page can be selected. The preference
        // carries the two-touch flag, whether the method's preference type is PRELOAD, and its
        // preload amount. The callback stores the answer and dismisses the progress dialog, or
        // reloads the stored preference on failure.
        final LevelUpRequest riskRequest = new PaymentOptionsRequestBuilder(this, new RequestFactory())
                .buildUpdateRequest(new PaymentPreference(terminalMode,
                        paymentMethod.getPaymentPreferenceType() == PaymentPreferenceType.PRELOAD, null,
                        paymentMethod.getPreloadValueAmount()));

        LevelUpWorkerFragment.addFragment(getSupportFragmentManager(), riskRequest,
                new PaymentPreferenceRefreshCallback(riskRequest));
    }

    /**
     * The activity parameter is not used; only the first payment method emitted is taken, and it
     * is handed to onPaymentMethodChanged.
     */
    private void onPaymentMethodsLoaded(final FragmentActivity fragment) {
        subscriptions.add(RxAdapters.toObservableV1(new PaymentMethodLoader(paymentPreferenceLoader.context))
                .first()
                .subscribe(this::onPaymentMethodChanged));
    }

    /**
     * With a method, the pager is built later by loadPaymentPreference. Without one, a single page
     * is shown at once with the no-payment text, colors and background, and the tip selector is
     * hidden.
     */
    private void onPaymentMethodChanged(AbstractPaymentMethod newPaymentMethod) {
        if (newPaymentMethod != null) {
            paymentMethod = newPaymentMethod;

            loadPaymentPreference();

            /* Show the tutorial overlay only once. */
            if (!LocalPreferences.getBoolean(this, TOGGLE_OVERLAY_SHOWN_PREFERENCE, false)) {
                final FullScreenTutorialDialogFragment dialog = new FullScreenTutorialDialogFragment();
                // State loss is allowed because this runs from an asynchronous loader result,
                // which can arrive after the activity state has been saved.
                getSupportFragmentManager().beginTransaction()
                        .add(dialog, FullScreenTutorialDialogFragment.class.getName())
                        .commitAllowingStateLoss();
                LocalPreferences.putBoolean(this, TOGGLE_OVERLAY_SHOWN_PREFERENCE, true);
            }
        } else {
            /* The user has no payment method in their account, initialize the view. */
            viewPager.setAdapter(new SingleFragmentPagerAdapter(getSupportFragmentManager()));

            /* Set the "Scan to earn rewards" text with the no-payment drawable and colors. */
            scanCodeText.setText(R.string.levelup_scan_to_earn_rewards);
            scanCodeText.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.levelup_ic_scan_code_loyalty_no_payment, 0, 0);

            final int scanCodeTextColor = ContextCompat.getColor(this,
                    R.color.levelup_activity_code_b_scan_code_text_no_payment);
            final int scanCodeBackgroundTextColor = ContextCompat.getColor(this,
                    R.color.levelup_activity_code_b_scan_code_text_no_payment_background);
            scanCodeText.setTextColor(scanCodeTextColor);
            scanCodeText.setBackgroundColor(scanCodeBackgroundTextColor);

            // A non-null backgroundLayers means the image view is visible. The layered drawable is
            // replaced with the single no-payment image and the view behind it is made transparent
            // so the image is not tinted.
            if (backgroundLayers != null) {
                backgroundView.setBackgroundColor(Color.TRANSPARENT);
                backgroundImage
                        .setImageResource(R.drawable.levelup_activity_code_b_background_no_payment);
            }

            /* Hide tip selector. */
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .hide(getTipSelectorFragment())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Show the progress dialog.
     */
    protected final void showProgressDialog() {
        // The tag lookup keeps repeated page selections from stacking several dialogs; only one is
        // present at a time.
        if (getSupportFragmentManager().findFragmentByTag(progressDialogTag) == null) {
            final DialogFragment progressDialog = ProgressDialogFragment
                    .newInstance((Integer) null);

            getSupportFragmentManager().beginTransaction().add(progressDialog, progressDialogTag).commitAllowingStateLoss();
        }
    }

    /**
     * Dismiss the progress dialog.
     */
    protected final void dismissProgressDialog() {
        // Does nothing when no dialog is registered under the tag, so it can be called from both
        // the preference load and the save callback.
        final DialogFragment progressDialog = (DialogFragment) getSupportFragmentManager()
                .findFragmentByTag(progressDialogTag);
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Update Scan Code text and compounded drawable for the current page.
     */
    protected final void updateScanCodeText() {
        // Page 1 is the forced two-touch page: it shows the rewards-only text and hides the tip
        // selector. Any other value, including -1 before the preference loads, shows the pay text
        // and the tip selector. Example: forceTwoTouchInStore true gives currentPage 1, so the
        // rewards text appears and the tip selector fades out.
        if (viewPager != null && currentPage == 1) {
            scanCodeText.setText(R.string.levelup_scan_to_earn_rewards);
            scanCodeText.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.levelup_ic_scan_code_loyalty, 0, 0);
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .hide(getTipSelectorFragment())
                    .commitAllowingStateLoss();
        } else {
            scanCodeText.setText(R.string.levelup_scan_to_earn_rewards_and_pay);
            scanCodeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.levelup_ic_scan_code_pay, 0, 0);
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .show(getTipSelectorFragment())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Loads the payment preference and applies it to the view pager.
     */
    protected final void loadPaymentPreference() {
        // Called after a payment method is chosen and again when saving a preference fails, so the
        // pager returns to the stored choice; each emission is handled by
        // onPaymentPreferenceLoaded.
        subscriptions.add(RxAdapters.toObservableV1(new PaymentPreferenceLoader(applicationContextLoader.context))
                .subscribe(this::onPaymentPreferenceLoaded));
    }

    private void onPaymentPreferenceLoaded(final PaymentPreference paymentPreference) {

        // Guards against a result arriving without a pager.
        if (viewPager == null) {
            return;
        }

        // The listener is detached while the page is set in code, so setCurrentItem does not reach
        // onPageSelected, which would show the progress dialog and send another save request.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        // Replaces the single no-payment adapter, or sets the first adapter. When the caching
        // adapter is already in place it is kept, so repeated loads reuse its fragments.
        if (!(viewPager.getAdapter() instanceof CachingPagerAdapter)) {
            viewPager.setAdapter(new CachingPagerAdapter(getSupportFragmentManager()));
        }
        // Page 0 is the default: a null preference or a null or false two-touch flag stays on 0,
        // and only a true flag selects page 1.
        currentPage = 0;
        if (paymentPreference != null) {
            final Boolean twoTouch = paymentPreference.forceTwoTouchInStore();
            if (twoTouch != null && twoTouch) {
                currentPage = 1;
            }
        }

        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Closes a dialog left from a page change whose save failed and triggered this reload.
        dismissProgressDialog();

        // Must follow the assignment of currentPage, which this method reads.
        updateScanCodeText();
    }

    /**
     * Show the "Not payment eligible" activity.
     *
     * @param error the error explaining why the user is not payment eligible
     */
    protected final void showNotPaymentEligible(final com.meldelia.levelup.core.model.Error error) {
        // The error may be null, as when onLoggedInChecked finds the user not eligible.
        final Intent intent = IntentFactory.create(this, R.string.levelup_activity_not_payment_eligible);
        NotPaymentEligibleActivity.putErrorExtra(intent, error);
        // The result comes back to onActivityResult, where a cancel finishes this activity.
        startActivityForResult(intent, MapTarget.NOT_PAYMENT_ELIGIBLE.requestCode);
    }

    /**
     * Finds the selector only by the TipSelectorFragmentImpl tag and returns null when nothing is
     * registered under it.
     */
    private AbstractTipSelectorFragment getTipSelectorFragment() {
        return (AbstractTipSelectorFragment) getSupportFragmentManager()
                .findFragmentByTag(TipSelectorFragmentImpl.class.getName());
    }

    /**
     * Updates the background and text colors for the page specified.
     *
     * @param currentPosition the page position currently selected
     */
    protected final void updateColorsForPage(final int currentPosition) {
        // Used when the pager has settled on a page: position 0 takes the first color set, and any
        // other position takes the second.
        scanCodeText.setBackgroundColor(ContextCompat
                .getColor(this, currentPosition == 0 ? R.color.levelup_activity_code_b_scan_code_text_background
                        : R.color.levelup_activity_code_b_scan_code_text_background_2));

        /*
         * Keep the background transparent behind the gradient layers, if any; otherwise use the
         * color for the current position.
         */
        backgroundView.setBackgroundColor(ContextCompat
                .getColor(this, backgroundLayers != null ? android.R.color.transparent
                        : currentPosition == 0 ? R.color.levelup_activity_code_b_background : R.color.levelup_activity_code_b_background_2));
        scanCodeText.setTextColor(ContextCompat.getColor(this,
                currentPosition == 0 ? R.color.levelup_activity_code_b_scan_code_text
                        : R.color.levelup_activity_code_b_scan_code_text_2));

        if (backgroundLayers != null) {
            // On page 0 layer 1 is fully transparent, so only the first background shows; on page
            // 1 it is opaque and covers layer 0.
            final int backgroundLayerAlpha = currentPosition == 0 ? 0 : 255;
            backgroundLayers.getDrawable(1).setAlpha(backgroundLayerAlpha);
        }
    }

    /**
     * offset is the fraction of the way from page 0 to page 1; with two pages the scrolled
     * position is 0 whenever the offset is not zero. Example: at offset 0.5 each color is halfway
     * between its two ends in every channel, and layer 1's alpha is (int) 127.5, which is 127.
     */
    protected final void updateColorsForOffset(final float offset) {
        final int scanCodeTextBackgroundColorFirst = ContextCompat.getColor(this,
                R.color.levelup_activity_code_b_scan_code_text_background);
        final int scanCodeTextBackgroundColorSecond = ContextCompat.getColor(this,
                R.color.levelup_activity_code_b_scan_code_text_background_2);

        // At offset 0 this gives the first color and near 1 almost the second, matching
        // updateColorsForPage at either end.
        final int scanCodeTextBackgroundColor = (Integer) argbEvaluator.evaluate(offset,
                scanCodeTextBackgroundColorFirst, scanCodeTextBackgroundColorSecond);
        scanCodeText.setBackgroundColor(scanCodeTextBackgroundColor);

        final int firstBackground = ContextCompat.getColor(this,
                R.color.levelup_activity_code_b_background);
        final int secondBackground = ContextCompat.getColor(this,
                R.color.levelup_activity_code_b_background_2);
        /*
         * If there are gradients, we do not want to change the background behind the gradients, so
         * make sure it is transparent
         */

        final int backgroundColor = backgroundLayers != null ? Color.TRANSPARENT
                : (Integer) argbEvaluator.evaluate(offset, firstBackground, secondBackground);
        // Transparent while the gradient layers are present, so only the layer alpha below does
        // the cross-fade.
        backgroundView.setBackgroundColor(backgroundColor);

        final int scanCodeTextFirst = ContextCompat.getColor(this,
                R.color.levelup_activity_code_b_scan_code_text);
        final int scanCodeTextSecond = ContextCompat.getColor(this,
                R.color.levelup_activity_code_b_scan_code_text_2);

        final int scanCodeTextColor = (Integer) argbEvaluator.evaluate(offset, scanCodeTextFirst,
                scanCodeTextSecond);
        scanCodeText.setTextColor(scanCodeTextColor);

        if (backgroundLayers != null) {
            // Example: offset 0.25 gives alpha 63, so a quarter of the second-page background
            // shows through.
            backgroundLayers.getDrawable(1).setAlpha((int) (offset * 255));
        }
    }

    /**
     * The fragment for managing a tip amount set in cents.
     */
    public static final class DollarTipSelectorFragmentImpl extends AbstractKeypadTipSelectorFragment {
        /**
         * Moves only the page 0 fragment up by its own height while the keypad is visible, and
         * back to 0 when it is not. Example: a view 600px tall animates to translationY -600.
         */
        @Override
        public final void onKeypadVisibilityChanged(final int visibility) {
            /* Slide the code view up while the keypad is visible. */
            final LevelUpCodeActivityB activity = (LevelUpCodeActivityB) requireActivity();
            // Before the preference loads there is no adapter, so nothing moves.
            final FragmentPagerAdapter adapter = (FragmentPagerAdapter) activity.viewPager.getAdapter();
            if (adapter == null) {
                return;
            }
            // With the caching adapter, getItem may return a newly created fragment that has no
            // view yet; the view check below then stops here.
            final Fragment currentFragment = adapter.getItem(0);
            if (currentFragment == null) {
                return;
            }

            final View fragmentView = currentFragment.getView();
            if (fragmentView == null) {
                return;
            }

            // Any visibility other than VISIBLE, including INVISIBLE, moves the view back to 0.
            final float animateTo = visibility == View.VISIBLE ? -fragmentView.getHeight() : 0.0f;

            ObjectAnimator.ofFloat(fragmentView, "translationY", animateTo)
                    .setDuration(getResources()
                            .getInteger(R.integer.levelup_short_animation_time)).start();
        }

        @Override
        public final void setTipAmount(final int tipAmountCents) {
            // The superclass is updated first; the tip then goes to the code fragment as a
            // USCentTip for that many cents.
            super.setTipAmount(tipAmountCents);

            final LevelUpCodeActivityB activity = (LevelUpCodeActivityB) requireActivity();

            // Only the caching adapter receives tips, so in the single-page no-payment state the
            // amount stays in the selector.
            if (activity.viewPager.getAdapter() instanceof CachingPagerAdapter) {
                final Fragment fragment = ((CachingPagerAdapter) activity.viewPager.getAdapter()).getItem(0);
                ((AbstractLevelUpCodeFragment) fragment).setTip(new USCentTip(tipAmountCents));
            }
        }
    }

    /**
     * The fragment for managing a tip amount set in percent.
     */
    public static final class TipSelectorFragmentImpl extends AbstractSeekbarTipSelectorFragment {
        /**
         * The number is a whole percent; for example, 15 gives a 15 percent tip.
         */
        @Override
        public final Tip<PercentageTip> createTip(final int selectedPercent) {
            return new PercentageTip(selectedPercent);
        }

        @Override
        public final void setTipAmount(final int tipAmountCents) {
            // The value passed in becomes the percentage through createTip, so 20 gives
            // PercentageTip(20) on page 0.
            super.setTipAmount(tipAmountCents);

            final LevelUpCodeActivityB activity = (LevelUpCodeActivityB) requireActivity();

            if (activity.viewPager.getAdapter() instanceof CachingPagerAdapter) {
                // Page 0 is the pay page; page 1 never gets a tip, and its tip selector is hidden.
                final Fragment fragment = ((CachingPagerAdapter) activity.viewPager.getAdapter()).getItem(0);
                ((AbstractLevelUpCodeFragment) fragment).setTip(createTip(tipAmountCents));
            }
        }
    }

    /**
     * The fragment for managing a custom tip amount.
     */
    public static final class CustomTipSelectorFragmentImpl extends CustomTipSelectorFragment {

        @Override
        public final void setTipAmount(final int tipAmountCents) {
            // The tip type comes from the inherited createTip; like the other selectors, only page
            // 0 of the caching adapter receives it.
            super.setTipAmount(tipAmountCents);

            final LevelUpCodeActivityB activity = (LevelUpCodeActivityB) requireActivity();

            if (activity.viewPager.getAdapter() instanceof CachingPagerAdapter) {
                final Fragment fragment = ((CachingPagerAdapter) activity
                        .viewPager.getAdapter()).getItem(0);
                ((AbstractLevelUpCodeFragment) fragment).setTip(
                        createTip(tipAmountCents));
            }
        }
    }

    /**
     * Overlay dialog fragment. It's a full screen overlay that shows the first time a payment
     * method is loaded on the code screen.
     */
    public static class FullScreenTutorialDialogFragment extends DialogFragment {

        /**
         * A click anywhere on the overlay dismisses it.
         */
        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.levelup_code_screen_overlay_tutorial,
                    container, false);
            view.setOnClickListener(this::onOverlayClicked);
            return view;
        }

        /**
         * Builds a full-screen dialog with no title and the overlay color as its window
         * background. The RelativeLayout only fills the dialog at first; DialogFragment later
         * makes the view returned by onCreateView the dialog's content.
         */
        @Override
        public final Dialog onCreateDialog(final Bundle savedInstanceState) {
            final RelativeLayout layout = new RelativeLayout(getActivity());
            layout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final Dialog dialog = new Dialog(requireActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);

            final Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(requireActivity(),
                    R.color.levelup_activity_code_b_tutorial_overlay_background)));
            // Sizing the window to match its parent in both directions makes the overlay cover the
            // whole screen rather than wrap its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return dialog;
        }

        private void onOverlayClicked(final View view) {
            dismiss();
        }
    }

    /**
     * The code fragment displayed in the pager.
     */
    public static final class LevelUpCodeFragmentImpl extends AbstractLevelUpCodeFragment {

    }

    /**
     * The pager adapter to use when there is no payment method.
     */
    final class SingleFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Created once and held strongly for the adapter's lifetime.
         */
        private Fragment fragment;

        SingleFragmentPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final Fragment getItem(final int position) {
            // Lazily created on the first request; pagesEnabled is applied only then, and
            // setContentHidden covers later changes.
            if (fragment == null) {
                fragment = new LevelUpCodeFragmentImpl();
                ((AbstractLevelUpCodeFragment) fragment).setCodeEnabled(pagesEnabled);
            }
            return fragment;
        }

        @Override
        public final int getCount() {
            // One page, so no page scroll or selection takes place in the no-payment state.
            return 1;
        }
    }

    /**
     * The two-page pager adapter, which keeps weak references to the fragments it creates.
     */
    final class CachingPagerAdapter extends FragmentPagerAdapter {

        /**
         * Keyed by page position; entries hold weak references, so a fragment can be collected and
         * then rebuilt by getItem.
         */
        SparseArray<WeakReference<Fragment>> fragmentCache = new SparseArray<>();

        CachingPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final Fragment getItem(final int position) {
            // Fragments are held only weakly. When one has been collected, a fresh one is created
            // and cached for that position. pagesEnabled is applied only at creation, so later
            // changes reach cached fragments through setContentHidden.
            if (fragmentCache.get(position) == null || fragmentCache.get(position).get() == null) {
                final Fragment fragment = new LevelUpCodeFragmentImpl();
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
                ((AbstractLevelUpCodeFragment) fragment).setCodeEnabled(pagesEnabled);
            }

            return fragmentCache.get(position).get();
        }

        @Override
        public final int getCount() {
            // Page 0 pays with a tip; page 1 forces two-touch payment, as onPageSelected passes
            // position == 1 as terminalMode.
            return 2;
        }
    }

    /**
     * Inner class, so it calls the enclosing activity's color, text and preference methods
     * directly.
     */
    final class PageChangeListener implements ViewPager.OnPageChangeListener {

        PageChangeListener() {
        }

        @Override
        public final void onPageScrolled(final int position, final float v, final int offsetPixels) {
            // An offset of zero means the pager is resting on position; for example, settled on
            // page 1 it reports position 1 and offset 0, so the second color set is used.
            if (v == 0) {
                updateColorsForPage(position);
            } else {
                updateColorsForOffset(v);
            }
        }

        @Override
        public final void onPageSelected(final int position) {
            /* Show progress while the payment preference for the selected page is saved. */
            showProgressDialog();
            // Set before updateScanCodeText, which reads it, and stays set even when the save
            // fails.
            currentPage = position;
            // Selecting page 1 saves two-touch as true; page 0 saves false.
            updatePaymentPreference(position == 1);
            updateScanCodeText();
        }

        @Override
        public final void onPageScrollStateChanged(final int i) {

        }
    }

    /**
     * Parcelable so the worker fragment can keep it across recreation; isTokenRequired is the only
     * state this class adds to the parcel.
     */
    static final class PaymentTokenRefreshCallback extends AbstractPaymentTokenRefreshCallback {
        public static final Parcelable.Creator<PaymentTokenRefreshCallback> CREATOR =
                createCreator(
                PaymentTokenRefreshCallback.class);

        private final boolean isTokenRequired;

        /**
         * @param request the request that will be run
         * @param key a unique key for this callback
         * @param isLoggedIn true if a payment token is required
         */
        PaymentTokenRefreshCallback(final LevelUpRequest request, final String key,
                                    final Boolean isLoggedIn) {
            super(request, key);
            // An unknown login state is treated as not needing a token, so errors are then
            // ignored.
            if (isLoggedIn == null) {
                isTokenRequired = false;
            } else {
                isTokenRequired = isLoggedIn.booleanValue();
            }
        }

        public PaymentTokenRefreshCallback(final Parcel in) {
            super(in);
            // Must be read after the superclass fields, mirroring the order in which writeToParcel
            // writes them; 1 means true.
            isTokenRequired = in.readInt() == 1;
        }

        @Override
        public final void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(isTokenRequired ? 1 : 0);
        }

        @Override
        public final boolean shouldIgnoreError(final FragmentActivity fragment,
                         final NetworkResponse response, final boolean retry) {
            /* Errors are only ignored when no payment token is required. */
            return !isTokenRequired;
        }

        @Override
        public final void onFailure(final FragmentActivity fragment,
                      final NetworkResponse response, final boolean retry) {
            // A 404 with an error body opens the not-eligible screen with the first error in the
            // list; any other failure falls back to the superclass.
            if (ResponseStatus.ERROR_NOT_FOUND == response.status && response.hasErrorBody()) {
                ((LevelUpCodeActivityB) fragment).showNotPaymentEligible(response.errors.get(0));
            } else {
                super.onFailure(fragment, response, retry);
            }
        }
    }

    /**
     * Handles the answer to updatePaymentPreference: a success closes the progress dialog, and a
     * failure reloads the stored preference.
     */
    static final class PaymentPreferenceRefreshCallback extends AbstractRetryingRefreshCallback {
        public static final Parcelable.Creator<PaymentPreferenceRefreshCallback> CREATOR =
                createCreator(
                PaymentPreferenceRefreshCallback.class);

        /**
         * @param request the request that will be run
         */
        PaymentPreferenceRefreshCallback(final LevelUpRequest request) {
            super(request, PaymentPreferenceRefreshCallback.class.getName());
        }

        public PaymentPreferenceRefreshCallback(final Parcel in) {
            super(in);
        }

        @Override
        public final Parcelable processResponse(final Context context, final NetworkResponse networkResponse)
                throws JSONException, LevelUpWorkerFragment.LevelUpResponseException {

            // A missing body is raised as a response exception instead of being parsed.
            final String body = networkResponse.body;
            if (body == null) {
                throw new LevelUpWorkerFragment.LevelUpResponseException(networkResponse, null);
            }

            final PaymentPreferenceJsonFactory parser = new PaymentPreferenceJsonFactory();

            final PaymentPreference paymentPreference = parser.from(body);

            // Stores the parsed preference through the content provider, matched on the _id
            // column, and returns the same object as the callback result.
            ContentProviderUtil.put(context,
                    PaymentPreferenceContract.getContentUri(context),
                    PaymentPreferenceContract.toContentValues(paymentPreference),
                    "_id");

            return paymentPreference;
        }

        @Override
        public final void onFailure(final FragmentActivity fragment, final NetworkResponse networkResponse,
                      final boolean willRetry) {

            // After the superclass handles the failure, reloading the stored preference puts the
            // pager back on the saved page and, through onPaymentPreferenceLoaded, dismisses the
            // progress dialog.
            super.onFailure(fragment, networkResponse, willRetry);

            ((LevelUpCodeActivityB) fragment).loadPaymentPreference();
        }

        @Override
        public final boolean shouldIgnoreError(final FragmentActivity fragment,
                         final NetworkResponse networkResponse, final boolean willRetry) {
            /* Never ignore errors here. */
            return false;
        }

        /**
         * The page was already changed by the user, so success only needs to close the progress
         * dialog.
         */
        @Override
        public final void onSuccess(final FragmentActivity fragment, final Parcelable result,
                      final boolean forceRefresh) {
            ((LevelUpCodeActivityB) fragment).dismissProgressDialog();
        }
    }
}
