package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelia.levelup.app.base.BaseActivity;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.CalligraphyWrapper;
import com.meldelia.levelup.core.util.StringFormatter;
import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.CachingApiRequestHandler;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.data.repository.AccessTokenRepository;
import com.meldelia.levelup.data.repository.UserRepository;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.application.AnalyticsProvider;
import com.meldelia.levelup.ui.layout.AppOpenReceiverHolder;
import com.meldelia.levelup.ui.util.IntentFactory;
import com.meldelia.levelup.ui.layout.ResponseMapper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * Base activity that supports several navigation modes, including a navigation drawer.
 * <p>
 * The navigation mode is read from the theme's {@code levelup_navigationMode} attribute and is
 * saved and restored with the instance state.
 */
public abstract class BaseNavigationActivity extends BaseActivity implements
        ActionBarDrawerToggle.DelegateProvider {

    /**
     * The key used when saving instance state.
     */
    private static final String NAVIGATION_MODE_KEY = BundleKeys
            .forField(BaseNavigationActivity.class, "mNavigationMode");

    /**
     * The font path from the {@code levelup_font} string resource.
     */
    private String fontPath;

    /**
     * The drawer listeners that will receive proxied DrawerLayout.DrawerListener events.
     */
    @NonNull
    public final List<DrawerLayout.DrawerListener> drawerListeners = new ArrayList<>();

    /**
     * Our AppCompat Drawer Toggle Delegate.
     */
    @Nullable
    private DrawerToggleDelegate toggleDelegate;

    /**
     * Our AppCompat Drawer toggle.
     */
    @Nullable
    ActionBarDrawerToggle drawerToggle;

    /**
     * The underlying {@link AppOpenReceiverHolder}.
     */
    private AppOpenReceiverHolder appOpenReceiver;

    /**
     * Our current navigation mode.
     */
    private int navigationMode;

    /**
     * Whether the content view has been set.
     */
    private boolean contentViewSet;

    /**
     * Receives every subscription started in onResume; onPause clears it once per pause, so
     * each resume starts from the same holder.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Read through newBase because the activity's own getString needs the base context, which
        // only exists after the super call below.
        fontPath = newBase.getString(R2.string.levelup_font);
        // An empty levelup_font resource means no custom font, and the Calligraphy wrapper is
        // skipped.
        if (isFontPathSet()) {
            newBase = CalligraphyContextWrapper.wrap(newBase);
        }
        // CalligraphyWrapper is applied in every case and sits outside the Calligraphy wrapper
        // when both are used.
        super.attachBaseContext(CalligraphyWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        getDelegate().requestWindowFeature(5);
        super.onCreate(savedInstanceState);
        if (isFontPathSet()) {
            // initDefault sets a process-wide default, so it is reapplied on every creation using
            // the path read in attachBaseContext.
            CalligraphyConfig.initDefault(
                    new CalligraphyConfig.Builder().setDefaultFontPath(fontPath).build());
        }

        final int newNavigationMode;
        // A saved mode takes precedence over the theme so recreation keeps the mode; a missing key
        // gives 0.
        if (null != savedInstanceState) {
            /* Load the saved value so we can restore it. */
            newNavigationMode =
                    savedInstanceState.getInt(NAVIGATION_MODE_KEY, 0);
        } else {
            /* Must set the defaults manually out of the theme. */
            final TypedArray ta = obtainStyledAttributes(R2.styleable.LevelUpActivity);

            try {
                newNavigationMode =
                        ta.getInt(R2.styleable.LevelUpActivity_levelup_navigationMode, 0);
            } finally {
                // Recycled in finally so the TypedArray is returned even if getInt throws.
                ta.recycle();
            }
        }

        /* The navigation mode may only be set before the content view. */
        if (contentViewSet) {
            // contentViewSet is only set by the setContentView overrides, so this fires if one ran
            // before this point, such as a subclass calling it before super.onCreate; the mode
            // decides how the content view is built.
            throw new IllegalStateException(
                    "setNavigationMode() must not be called after setContentView().");
        }
        navigationMode = newNavigationMode;

        /* Set the navigationMode into an Actionbar */
        final ActionBar actionBar = getDelegate().getSupportActionBar();

        // Without an action bar the mode is stored as is and is not checked against the known
        // values.
        if (null != actionBar) {
            /* Apply the matching action bar navigation mode; drawer mode (3) uses the same as 0. */
            switch (newNavigationMode) {
                // Modes run 0 to 3, where 3 is the drawer mode handled in setContentView; 3 gets
                // the same action bar value as 0.
                case 0:
                case 3:
                    actionBar.setNavigationMode(0);
                    break;

                case 1:
                    actionBar.setNavigationMode(1);
                    break;

                case 2:
                    actionBar.setNavigationMode(2);
                    break;

                // Any other value from the theme or the saved bundle fails here instead of being
                // kept.
                default:
                    throw new AssertionError(
                            StringFormatter.format("Unknown navigation mode %d", newNavigationMode));
            }
        }

        // Must run after navigationMode is assigned, because setHomeAsUpEnabled skips the action
        // bar in drawer mode 3.
        setHomeAsUpEnabled(true);

        // Created once per onCreate; its receiver is registered on each resume and dropped on each
        // pause.
        appOpenReceiver = new AppOpenReceiverHolder(this);
    }

    /**
     * Sync DrawerToggle with current state.
     *
     * @param savedInstanceState bundle, if available.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // drawerToggle is non-null only after a drawer-mode setContentView has run showEmpty.
        if (null != drawerToggle) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only when the resource flag requires a phone: the user's phone goes through isBlank and
        // showError, and showError replaces the whole task with the phone-number screen.
        if (isPhoneNumberRequired()) {
            subscriptions.add(
                    new AccessTokenRepository(getApplicationContext()).getToken()
                            .take(1)
                            .filter(ResponseMapper::map)
                            .flatMap((accessToken) ->
                                    loadUserPhone(accessToken))
                            .map(User::getPhone)
                            .filter((phone) -> isBlank(phone))
                            .doOnNext((Action1<String>) (phone) ->
                                    showError(phone))
                            .subscribe((phone) -> { }, (error) -> { })
            );
        }

        // The same application context is captured for the lambda, which casts it to
        // AnalyticsProvider.
        Context appContext = getApplicationContext();
        subscriptions.add(
                new AccessTokenRepository(appContext).getToken()
                        .take(1)
                        .filter(ResponseMapper::map)
                        .map(AccessToken::getUserId)
                        .filter(ResponseMapper::map)
                        .subscribe((userId) ->
                                setAnalyticsUserId(appContext, userId)));

        /* Listen for app open checks while resumed. */
        if (null == appOpenReceiver.receiver) {
            // onPause sets this back to null, so each resume registers a new receiver.
            appOpenReceiver.receiver = new AppOpenReceiverHolder.AppOpenReceiver();
        }
        // Only senders holding the package-scoped CHECK_IS_APP_OPEN permission can reach the
        // receiver; every registration here must be matched by the unregister in onPause.
        appOpenReceiver.context.registerReceiver(appOpenReceiver.receiver,
                appOpenReceiver.intentFilter,
                appOpenReceiver.context.getPackageName() + ".permission.CHECK_IS_APP_OPEN", null);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends what onResume added to subscriptions.
        subscriptions.clear();

        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // null check and the reset below keep pause and resume paired.
        if (null != appOpenReceiver.receiver) {
            appOpenReceiver.context.unregisterReceiver(appOpenReceiver.receiver);
            appOpenReceiver.receiver = null;
        }
    }

    /**
     * Sync DrawerToggle with current state.
     *
     * @param newConfig updated configuration, if any
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != drawerToggle) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Override to save the current navigation mode for restoration at a later time.
     *
     * @param outState the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back first thing in onCreate, ahead of the theme default.
        outState.putInt(NAVIGATION_MODE_KEY, navigationMode);
    }

    /**
     * Toggles the drawer on home presses when there is a drawer toggle, otherwise treats home as
     * back.
     *
     * @param item the item that was tapped.
     * @return true if you handled the event, otherwise false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // With a drawer toggle, home opens or closes the drawer; without one, home acts as back.
        if (null != drawerToggle) {

            boolean didSomething = false;
            if ((item != null) && (item.getItemId() == android.R.id.home) &&
                    drawerToggle.isDrawerIndicatorEnabled()) {
                // The toggle's drawer layout, found as showEmpty finds it.
                final DrawerLayout drawerLayout =
                        (DrawerLayout) findViewById(R2.id.levelup_drawer_layout);
                // The lock mode of the start drawer decides whether home may move it.
                final int drawerLockMode = drawerLayout.getDrawerLockMode(Gravity.START);

                // drawerOpen is false when the layout has no start drawer.
                final boolean drawerOpen = drawerLayout.isDrawerVisible(Gravity.START);
                /*
                 * Close the drawer if it is open and not locked open, otherwise open it unless it
                 * is locked closed.
                 */
                if (drawerOpen &&
                    (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {

                    // Throws IllegalArgumentException if there is no start drawer.
                    drawerLayout.closeDrawer(Gravity.START);
                } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                    drawerLayout.openDrawer(Gravity.START);
                }

                // Home counts as handled even when a lock mode kept the drawer still, so it never
                // reaches super.
                didSomething = true;
            }

            // Other items, or home while the drawer indicator is off, fall through to super.
            if (didSomething) {
                return true;
            }

        } else if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContentView(final int layoutResID) {
        // Set first so the mode can no longer change and getNavigationMode2 becomes callable.
        contentViewSet = true;

        /* Special mode for drawers. */
        if (3 == navigationMode) {
            // Drawer mode inflates a drawer shell, puts the caller's layout into
            // levelup_drawer_content, and makes the shell the content view.
            final ViewGroup loadingOnly = showLoading();

            final ViewGroup drawerContentContainer = findDrawerContentContainer(loadingOnly);

            /* Shove our view into the drawer. */
            getLayoutInflater().inflate(layoutResID, drawerContentContainer);

            // Must precede showEmpty, which finds the DrawerLayout through the activity's
            // findViewById and throws if the shell is not yet attached.
            super.setContentView(loadingOnly);

            /* Set up the drawer now that the content view is attached. */
            showEmpty();
        } else {
            super.setContentView(layoutResID);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContentView(final View view) {
        contentViewSet = true;

        if (3 == navigationMode) {
            /* Shove our view into the drawer. */
            final ViewGroup loadingOnly = showLoading();

            final ViewGroup drawerContentContainer = findDrawerContentContainer(loadingOnly);

            // The view is added without explicit layout params.
            drawerContentContainer.addView(view);

            super.setContentView(loadingOnly);

            /* Set up the drawer now that the content view is attached. */
            showEmpty();
        } else {
            super.setContentView(view);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        contentViewSet = true;

        if (3 == navigationMode) {
            /* Shove our view into the drawer. */
            final ViewGroup loadingOnly = showLoading();

            final ViewGroup drawerContentContainer = findDrawerContentContainer(loadingOnly);

            drawerContentContainer.addView(view);

            // In drawer mode params are applied to the drawer shell, not to view.
            super.setContentView(loadingOnly, params);

            /* Set up the drawer now that the content view is attached. */
            showEmpty();
        } else {
            super.setContentView(view, params);
        }
    }

    /**
     * Retrieves the current navigation mode for this view.
     *
     * @return Value of {@code navigationMode}.
     * @throws IllegalStateException if {@link #setContentView(int)} has not yet been called.
     */
    protected final int getNavigationMode2() {
        // Reading the mode before setContentView throws, since only setContentView fixes it.
        if (!contentViewSet) {
            throw new IllegalStateException(
                    "getNavigationMode() must be called after setContentView().");
        }

        return navigationMode;
    }

    /**
     * @return the drawer toggle delegate for this activity.
     */
    @Nullable
    @Override
    public final ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() {
        // Null until showEmpty has run, which happens only in drawer mode.
        return toggleDelegate;
    }

    /**
     * @return the support Fragment Manager.
     */
    @Override
    public FragmentManager getSupportFragmentManager() {
        return super.getSupportFragmentManager();
    }

    /**
     * @return the application context.
     */
    @SuppressWarnings("RefusedBequest")
    @Override
    @NonNull
    public Context getApplicationContext() {
        return (Context) super.getApplicationContext();
    }

    /**
     * Inner class for a drawer toggle delegate.
     */
    final class DrawerToggleDelegate implements ActionBarDrawerToggle.Delegate {

        /**
         * The single theme attribute read by a().
         */
        @NonNull
        private final int[] homeAsUpIndicatorAttr = {R2.attr.homeAsUpIndicator};

        @Override
        public final void setActionBarUpIndicator(Drawable drawable, int contentDescRes) {
            // Expects the activity to have an action bar.
            ActionBar ab = (ActionBar) getDelegate().getSupportActionBar();
            ab.setHomeAsUpIndicator(drawable);
            ab.setHomeActionContentDescription(contentDescRes);
        }

        @Override
        public final void setActionBarDescription(int contentDescRes) {
            // noinspection ConstantConditions
            ((ActionBar) getDelegate().getSupportActionBar()).setHomeActionContentDescription(contentDescRes);
        }

        @Nullable
        @Override
        public final Drawable getThemeUpIndicator() {
            BaseNavigationActivity activity = BaseNavigationActivity.this;

            TypedArray a = activity.obtainStyledAttributes(homeAsUpIndicatorAttr);
            // 0 when the theme sets no homeAsUpIndicator.
            int upDrawableRes = a.getResourceId(0, 0);
            a.recycle();
            return  AppCompatResources.getDrawable(activity, upDrawableRes);
        }

        @Override
        public final Context getActionBarThemedContext() {
            return getBaseContext();
        }

        @Override
        public final boolean isNavigationVisible() {
            return false;
        }
    }

    /**
     * Enables or disables home as up on the action bar when not in drawer mode, and applies the
     * action bar font to the toolbar's text views.
     *
     * @param enabled Whether to enable or disable.
     */
    protected void setHomeAsUpEnabled(final boolean enabled) {
        // In drawer mode the action bar's up setting is left untouched.
        if (3 != navigationMode) {
            final ActionBar actionBar = getDelegate().getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(enabled);
            }
        }

        String actionbarFontPath = getString(R2.string.levelup_font_actionbar);
        // An empty levelup_font_actionbar resource leaves the toolbar fonts as they are.
        if (!TextUtils.isEmpty(actionbarFontPath)) {
            Toolbar toolbar = (Toolbar) findViewById(R2.id.action_bar);
            if (toolbar != null) {
                // Only direct TextView children of the toolbar get the font; nested text views do
                // not.
                for (int childIdx = 0, count = toolbar.getChildCount();
                     childIdx < count; childIdx++) {
                    View view = toolbar.getChildAt(childIdx);
                    if (view instanceof TextView) {
                        CalligraphyUtils.applyFontToTextView(
                                this, (TextView) view, actionbarFontPath);
                    }
                }
            }
        }
    }

    /**
     * Helper method for finding the content container inside the inflated drawer layout.
     *
     * @param root the root view containing the container.
     * @return the found content container.
     * @throws IllegalStateException when the current navigation mode is not the drawer mode.
     * @throws AssertionError        when the container view ID was not found.
     */
    private ViewGroup findDrawerContentContainer(@NonNull final ViewGroup root) {
        // The container exists only in the drawer shell layout.
        if (3 != navigationMode) {
            throw new IllegalStateException(
                    "Drawer navigation mode is required to find the content container.");
        }

        final ViewGroup drawerContentContainer =
                (ViewGroup) root.findViewById(R2.id.levelup_drawer_content);

        if (null == drawerContentContainer) {
            throw new AssertionError(
                    "Could not find view with ID R.id.levelup_drawer_content in layout");
        }

        return drawerContentContainer;
    }

    /**
     * Read the navigation drawer shadow from the activity's theme.
     *
     * @return the resource ID of the drawer shadow, or 0 if none is set.
     */
    private int getDrawerShadowResource() {
        final TypedArray ta = obtainStyledAttributes(new int[] {
                R2.attr.levelup_navigationDrawerShadow });

        try {
            // 0 means the theme sets no drawer shadow.
            return ta.getResourceId(0, 0);
        } finally {
            ta.recycle();
        }
    }

    /**
     * @return true if a font path has been set, false otherwise.
     */
    private boolean isFontPathSet() {
        return !TextUtils.isEmpty(fontPath);
    }

    /**
     * @return the inflated navigation drawer layout.
     */
    private ViewGroup showLoading() {
        // Inflated with a null parent, so the shell root's layout_ attributes are ignored until
        // setContentView attaches it.
        return (ViewGroup) getLayoutInflater().inflate(R2.layout.levelup_navigation_drawer, null);
    }

    /**
     * Set the Analytics tracker's user id.
     *
     * @param appContext the application context.
     * @param userId the user id to set.
     */
    private static void setAnalyticsUserId(Context appContext, Long userId) {
        // The application context must implement AnalyticsProvider, otherwise the cast throws
        // ClassCastException.
        AnalyticsProvider analyticsProvider = (AnalyticsProvider) appContext;
        // userId must be non-null here.
        String userIdString = userId.toString();
        analyticsProvider.getTracker().set("&uid", userIdString);
    }

    /**
     * Sets up the drawer behavior and member fields based on the content view's values.
     */
    private void showEmpty() {
        // A new delegate is made each time a drawer-mode setContentView runs.
        toggleDelegate = new DrawerToggleDelegate();

        final DrawerLayout interactiveDrawerLayout =
                (DrawerLayout) findViewById(R2.id.levelup_drawer_layout);

        // Any layout used as the drawer shell must contain levelup_drawer_layout.
        if (null == interactiveDrawerLayout) {
            throw new AssertionError(
                    "Could not find DrawerLayout with ID R.id.levelup_drawer_layout");
        }

        final int drawerShadowRes = getDrawerShadowResource();

        // A zero resource means no shadow is set.
        if (drawerShadowRes != 0) {
            interactiveDrawerLayout.setDrawerShadow(drawerShadowRes, GravityCompat.START);
        }

        /* If we had a drawer toggle, we need to clean up. */
        if (null != drawerToggle) {
            interactiveDrawerLayout.removeDrawerListener(drawerToggle);
        }

        // these are not set currently
        final DrawerArrowDrawable onCloseTarget = null,
                onOpenTarget = null;

        drawerToggle = new ActionBarDrawerToggle(this,
                interactiveDrawerLayout, 0, 0) {

                /**
                 * Forwards the drawer view event to the registered listeners.
                 * @param drawerView The drawer view.
                 */
                @Override
                public void onDrawerOpened(final View drawerView) {
                    super.onDrawerOpened(drawerView);

                    // The options menu is rebuilt on each open and close before the listeners hear
                    // of it.
                    supportInvalidateOptionsMenu();

                    if (null != onCloseTarget) {
                        drawerToggle.setDrawerArrowDrawable(onCloseTarget);
                    }

                    // drawerListeners is iterated directly, so a listener that adds or removes
                    // listeners during this call causes a ConcurrentModificationException.
                    for (final DrawerLayout.DrawerListener drawerListener : drawerListeners) {
                        drawerListener.onDrawerOpened(drawerView);
                    }
                }

                /**
                 * Forwards the drawer view event to the registered listeners.
                 * @param drawerView The drawer view.
                 */
                @Override
                public void onDrawerClosed(final View drawerView) {
                    super.onDrawerClosed(drawerView);

                    supportInvalidateOptionsMenu();

                    if (null != onOpenTarget) {
                        drawerToggle.setDrawerArrowDrawable(onOpenTarget);
                    }

                    for (final DrawerLayout.DrawerListener drawerListener : drawerListeners) {
                        drawerListener.onDrawerClosed(drawerView);
                    }
                }

                /**
                 * Forwards a drawer position change to the registered listeners.
                 * @param drawerView The child view that was moved
                 * @param slideOffset The new offset of this drawer
                 */
                @Override
                public void onDrawerSlide(final View drawerView, final float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);

                    for (final DrawerLayout.DrawerListener drawerListener : drawerListeners) {
                        drawerListener.onDrawerSlide(drawerView, slideOffset);
                    }
                }

                /**
                 * Forwards a drawer state change to the registered listeners.
                 *
                 * @param newState The new drawer state
                 */
                @Override
                public void onDrawerStateChanged(final int newState) {
                    super.onDrawerStateChanged(newState);

                    for (final DrawerLayout.DrawerListener drawerListener : drawerListeners) {
                        drawerListener.onDrawerStateChanged(newState);
                    }
                }
        };

        // Registered only after construction, so the toggle receives drawer events from here on.
        interactiveDrawerLayout.addDrawerListener(drawerToggle);

        // A tapped entry closes the drawer and starts the screen of its action.
        ((ListView) findViewById(R2.id.levelup_drawer_list)).setOnItemClickListener(
                (parent, view, position, id) -> {
                    interactiveDrawerLayout.closeDrawer(GravityCompat.START);
                    startActivity(IntentFactory.fromAction(this, getResources()
                            .getStringArray(R2.array.levelup_navigation_drawer_actions)[position]));
                });
    }

    protected boolean isPhoneNumberRequired() {
        return getResources().getBoolean(R2.bool.levelup_is_phone_number_required);
    }

    private static Boolean isBlank(String phone) {
        // Null and "" count as blank; a phone made only of spaces does not.
        return phone == null || phone.isEmpty();
    }

    private void showError(String phone) {
        Intent intent = IntentFactory.createIntent(
                getApplicationContext(), R2.string.levelup_activity_require_phone_number);
        // CLEAR_TASK with NEW_TASK empties the current task, so back cannot return here; finish
        // ends this activity as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a new data source and repository on every call, which means every resume that
     * requires a phone.
     */
    private Observable<User> loadUserPhone(AccessToken accessToken) {
        ApiDataSource apiDataSource = ApiDataSourceFactory.create(
                this, new CachingApiRequestHandler(this, new RequestFactory()));
        UserRepository userRepository = new UserRepository(this, apiDataSource);
        return userRepository.loadUser()
                .take(1)
                .filter(ResponseMapper::map)
                .switchIfEmpty(userRepository.fetchUser());
    }

}
