/*
 * Runs the home screen. On first creation it adds a headless permission fragment for geolocation.
 * On each resume it broadcasts an app-initialize action inside its own package and restarts a
 * cursor loader that counts user rows. A count of zero opens the logged-out landing screen for a
 * result. Any other count queues worker fragments that refresh the app constants and the cached
 * user, with their errors suppressed, and starts loaders for both. The user loader fills the
 * welcome text, and the app-constants loader builds the carousel once.
 */
package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.AccessTokenProvider;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.AppConstantsRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.storage.provider.ProviderUris;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.meldelia.levelup.data.repository.GeoLocationRepository;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AppConstantsRefreshCallback;
import com.meldelia.levelup.ui.callback.UserRefreshCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.SystemPermissionFragment;
import com.meldelia.levelup.ui.loader.AppConstantsLoader;
import com.meldelia.levelup.ui.loader.CurrentUserLoader;
import com.meldelia.levelup.ui.util.AccountUtil;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.IntentFactory;
import com.meldelia.levelup.ui.util.MapTarget;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.view.CarouselView;

import java.util.Map;

/**
 * The home activity of the app.
 */
public class HomeActivity extends BaseNavigationActivity {

    /**
     * Each loader id is drawn from IdGenerator when the class loads. The login loader is restarted
     * on resume and destroyed on pause, while the user and app-constants loaders are only
     * initialized, so they outlive a pause.
     */
    protected static final int loginLoaderId = IdGenerator.generate();
    protected static final int userLoaderId = IdGenerator.generate();
    protected static final int appConstantsLoaderId = IdGenerator.generate();

    /**
     * Stays null until AppConstantsCallbacks finds the carousel view; once set, a non-null value
     * stops the carousel from being filled and started a second time when the constants load
     * again.
     */
    private CarouselView carousel;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_home);

        // The support action bar may be absent, so it is styled only when present: a transparent
        // background and a null title leave the home layout visible behind it.
        final ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            actionBar.setTitle((CharSequence) null);
        }

        // A saved state means the fragment manager restores the permission fragment on its own, so
        // adding it again here would attach a second copy.
        if (null == savedInstanceState) {
            final SystemPermissionFragment geoPermissionFragment = new SystemPermissionFragment();

            // The geolocation permission list is passed as an array, together with the rationale
            // text shown to the user.
            geoPermissionFragment.putArguments(new Bundle(),
                    GeoLocationRepository.permissions.toArray(new String[0]),
                    getText(R.string.levelup_system_permission_rationale_geo_location));

            getSupportFragmentManager().beginTransaction()
                    .add(geoPermissionFragment,
                            SystemPermissionFragment.class.getName())
                    .commit();
        }
    }

    /**
     * Always forwards false whatever the caller asks, and is final, so neither callers nor
     * subclasses can turn on the up affordance on the home screen.
     */
    @Override
    protected final void setHomeAsUpEnabled(final boolean enable) {
        super.setHomeAsUpEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        final Intent initializeIntent = new Intent(
                "com.meldelia.levelup.core.intent.action.APP_INITIALIZE");
        // Setting the package limits delivery of the initialize broadcast to receivers inside this
        // app.
        initializeIntent.setPackage(getPackageName());
        sendBroadcast(initializeIntent);

        // get the login state
        getSupportLoaderManager().restartLoader(
                loginLoaderId, null, new LoginStateCallbacks());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with restartLoader in onResume, so no login result arrives while paused and every
        // resume runs a fresh count query.
        getSupportLoaderManager().destroyLoader(loginLoaderId);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only the landing-screen request is handled here. Canceling that screen, for example with
        // back, finishes home as well, so the home screen is not left open without a login. Every
        // other request goes to the superclass.
        if (MapTarget.LOGGED_OUT_LANDING.matches(requestCode)) {
            if (Activity.RESULT_CANCELED == resultCode) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Listens to the login state.
     */
    final class LoginStateCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * Private, so instances are created only inside this activity, in onResume.
         */
        private LoginStateCallbacks() {
        }

        @Override
        public final void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
            // Skipping a finishing activity avoids starting the landing screen or adding worker
            // fragments to an activity that is going away.
            if (!isFinishing()) {
                // Loader id and cursor dump, not used further.
                final Object[] debugInfo = {loader.getId(), DatabaseUtils.dumpCursorToString(data)};

                if (null != data) {
                    // The query projects only _COUNT, so the first row holds the count.
                    // getColumnIndexOrThrow throws IllegalArgumentException if the column is
                    // absent.
                    data.moveToFirst();

                    final int count =
                            data.getInt(data.getColumnIndexOrThrow(BaseColumns._COUNT));

                    // A zero count starts the landing screen with its request code, which
                    // onActivityResult matches later.
                    if (0 == count) {
                        startActivityForResult(IntentFactory.createIntent(HomeActivity.this,
                                R.string.levelup_activity_logged_out_landing),
                                MapTarget.LOGGED_OUT_LANDING.requestCode);
                    } else {
                        // refresh the app constants
                        final LevelUpRequest request =
                                new AppConstantsRequestBuilder(HomeActivity.this,
                                        new RequestFactory()).build(
                                        AccessTokenProvider
                                                .getAccessToken(HomeActivity.this),
                                        (int) AccountUtil
                                                .getAccountId(HomeActivity.this));

                        // The callback carries the request and uses its own class name as a tag.
                        // Its CREATOR lets it be rebuilt from a Parcel.
                        final AppConstantsRefreshCallback callback =
                                new NoErrorAppConstantsRefreshCallback(request,
                                        NoErrorAppConstantsRefreshCallback.class
                                                .getName());

                        // This runs inside a loader callback, which can fire after the state is
                        // saved, when a normal fragment commit would throw. Hence the state-loss
                        // variant.
                        LevelUpWorkerFragment.addFragmentAllowingStateLoss(
                                getSupportFragmentManager(), request, callback);

                        // On later resumes initLoader reuses the existing loader, so the constants
                        // are not loaded again by this call.
                        getSupportLoaderManager().initLoader(appConstantsLoaderId, null,
                                new AppConstantsCallbacks());

                        // Refresh the cached user object.
                        final LevelUpRequest updateUserRequest =
                                new UserRequestBuilder(getApplicationContext(),
                                        new RequestFactory()).build();

                        final UserRefreshCallback updateUserCallback =
                                new NoErrorUserRefreshCallback(updateUserRequest,
                                        NoErrorUserRefreshCallback.class.getName());

                        // Unlike the constants refresh, this one also gets the user content URI,
                        // with the two trailing arguments passed as null.
                        LevelUpWorkerFragment.addFragmentAllowingStateLoss(
                                getSupportFragmentManager(), updateUserRequest,
                                updateUserCallback,
                                UserContract.getContentUri(getApplicationContext()), null, null);

                        // Reused across resumes just like the app-constants loader.
                        getSupportLoaderManager().initLoader(userLoaderId, null, new UserCallbacks());
                    }
                }
            }
        }

        /**
         * Nothing is cached from the cursor, so there is nothing to release.
         */
        @Override
        public final void onLoaderReset(final Loader<Cursor> loader) {
        }

        @Override
        public final Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
            // Queries the user URI for just the row count; selection, arguments and sort order are
            // all null.
            return new CursorLoader(getApplicationContext(), ProviderUris
                    .userUri(getApplicationContext()), new String[] {
                BaseColumns._COUNT
            }, null, null, null);
        }

    }

    /**
     * A refresh callback that doesn't show errors.
     */
    public static class NoErrorAppConstantsRefreshCallback extends AppConstantsRefreshCallback {

        /**
         * Needed so the Parcelable callback can be recreated from a Parcel through the shared
         * createCreator helper.
         */
        public static final Parcelable.Creator<NoErrorAppConstantsRefreshCallback> CREATOR = createCreator(NoErrorAppConstantsRefreshCallback.class);

        public NoErrorAppConstantsRefreshCallback(final LevelUpRequest request, final String tag) {
            super(request, tag);
        }

        public NoErrorAppConstantsRefreshCallback(final Parcel parcel) {
            super(parcel);
        }

        /**
         * Returning false for every response suppresses the refresh errors; final keeps subclasses
         * from handling them again.
         */
        @Override
        public final boolean onError(final FragmentActivity fragment, final NetworkResponse response,
                final boolean reconnected) {
            // Errors refreshing the app constants are not shown.
            return false;
        }
    }

    /**
     * A refresh callback that doesn't show errors.
     */
    static class NoErrorUserRefreshCallback extends UserRefreshCallback {

        /**
         * Same Parcelable creator pattern as the app-constants callback, bound to this class.
         */
        public static final Parcelable.Creator<NoErrorUserRefreshCallback> CREATOR = createCreator(NoErrorUserRefreshCallback.class);

        public NoErrorUserRefreshCallback(final LevelUpRequest request, final String tag) {
            super(request, tag);
        }

        public NoErrorUserRefreshCallback(final Parcel parcel) {
            super(parcel);
        }

        /**
         * Final, with false returned for every response, mirroring the app-constants callback.
         */
        @Override
        public final boolean onError(final FragmentActivity fragment, final NetworkResponse response,
                final boolean reconnected) {
            // Errors refreshing the user are not shown.
            return false;
        }
    }

    /**
     * Uses raw loader types, so onLoadFinished casts the result to User.
     */
    final class UserCallbacks implements LoaderManager.LoaderCallbacks {

        private UserCallbacks() {
        }

        @Override
        public final void onLoadFinished(final Loader loader, final Object data) {
            final User user = (User) data;

            // A null user, or a user with an empty first name, leaves the welcome text as the
            // layout defined it.
            if (!isFinishing() && null != user) {
                if (!TextUtils.isEmpty(user.getFirstName())) {
                    final HomeActivity activity = HomeActivity.this;
                    final TextView welcomeText = ViewFinder.findView(activity, R.id.welcome_text);
                    // The first name is the format argument of the welcome string resource.
                    welcomeText.setText(activity.getResources().getString(
                            R.string.levelup_home_screen_welcome_user_text, user.getFirstName()));
                }
            }
        }

        @Override
        public final void onLoaderReset(final Loader loader) {

        }

        @Override
        public final Loader<User> onCreateLoader(final int i, final Bundle bundle) {
            // The loader is bound to this activity.
            return new CurrentUserLoader(HomeActivity.this);
        }

    }

    /**
     * Uses raw loader types like UserCallbacks; the loaded object is cast to AppConstants.
     */
    public final class AppConstantsCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public final void onLoaderReset(final Loader loader) {
            // nothing to release
        }

        @Override
        public final void onLoadFinished(final Loader loader, final Object data) {
            final AppConstants appConstants = (AppConstants) data;

            if (!isFinishing()) {
                // Setup needs loaded constants and runs only while the carousel field is still
                // null.
                if (null != appConstants && null == carousel) {
                    final View view = ViewFinder.findView(HomeActivity.this,
                            R.id.levelup_activity_content);

                    // Looked up under the content view. If the carousel is not found, the field
                    // stays null and the next delivery tries again.
                    carousel = ViewFinder.findView(view, R.id.carousel);

                    if (null != carousel) {
                        final CarouselView carouselView = carousel;
                        final Map<String, String> customAttributes =
                                appConstants.getCustomAttributes();

                        // Images configured in the app constants.
                        if (null != customAttributes) {
                            // Keys are numbered from 1 up to the resource count inclusive. With a
                            // count of 3, image_1, image_2 and image_3 are checked, and absent
                            // keys are skipped, so gaps are allowed.
                            final int imageCount = carouselView.getResources().getInteger(
                                    R.integer.levelup_homescreen_carousel_app_constants_image_count);

                            for (int i = 1; i <= imageCount; i++) {
                                if (customAttributes.containsKey("home_screen_carousel_image_" + i)) {
                                    carouselView.imageUrls.add(
                                            customAttributes.get("home_screen_carousel_image_" + i));
                                }
                            }
                        }

                        // Fall back to the bundled drawables.
                        if (carouselView.imageUrls.isEmpty()) {
                            // Used only when no URL was found. The view's own styled attributes
                            // may name an image list; otherwise the default carousel drawable
                            // array is used.
                            final TypedArray attributes = carouselView.getContext()
                                    .obtainStyledAttributes(carouselView.attrs,
                                            R.styleable.CarouselView, 0, 0);

                            try {
                                final TypedArray drawables = carouselView.getResources()
                                        .obtainTypedArray(attributes.getResourceId(
                                                R.styleable.CarouselView_imageList,
                                                R.array.levelup_carousel_drawables));

                                try {
                                    // getResourceId yields -1 for entries that are not resource
                                    // references.
                                    final int[] drawableIds = new int[drawables.length()];

                                    for (int i = 0; i < drawableIds.length; i++) {
                                        drawableIds[i] = drawables.getResourceId(i, -1);
                                    }

                                    for (final int drawableId : drawableIds) {
                                        // Each drawable is decoded into a bitmap, in array order.
                                        carouselView.bitmaps.add(BitmapFactory.decodeResource(
                                                carouselView.getResources(), drawableId));
                                    }
                                } finally {
                                    // Recycled in finally even if decoding throws; the inner array
                                    // is released before the outer attributes.
                                    drawables.recycle();
                                }
                            } finally {
                                attributes.recycle();
                            }
                        }

                        // The adapter is set only after the image lists are filled. The indicator
                        // is then bound to the pager, and auto-scroll is first posted after
                        // autoScrollTime.
                        carouselView.viewPager.setAdapter(carouselView.new ImagePagerAdapter());
                        carouselView.indicator.setViewPager(carouselView.viewPager);
                        // The handler and the auto-scroll runnable are static members of
                        // CarouselView, not fields of this instance.
                        CarouselView.handler.postDelayed(CarouselView.autoScroller,
                                carouselView.autoScrollTime);
                    }
                }
            }
        }

        @Override
        public final Loader<AppConstants> onCreateLoader(final int id, final Bundle args) {
            // A new loader bound to this activity is created only when no loader with this id
            // exists yet.
            return new AppConstantsLoader(HomeActivity.this);
        }

    }
}
