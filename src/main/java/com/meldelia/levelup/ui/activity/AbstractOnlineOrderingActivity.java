/*
 * Gets an access token narrowed to six ordering permissions, loads the app constants and waits for
 * a first device location, then builds the online ordering URL from all three and hands it to the
 * subclass through showError. The token arrives through a parcelable callback run by a worker
 * fragment. The constants arrive through a loader started in onStart, and the location through an
 * Rx subscription that lives between onStart and onStop. Each arrival calls getNewRelicApiKey,
 * which does nothing until all three fields are set, so they may complete in any order. Only the
 * token is kept across recreation, in the saved instance state.
 */
package com.meldelia.levelup.ui.activity;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.Permission;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.JsonRequestBody;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.ActivityRequestConfig;
import com.meldelia.levelup.core.net.request.factory.BaseRequestBuilder;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.util.StringFormatter;
import com.meldelia.levelup.data.repository.LocationProviderFactory;
import com.meldelia.levelup.domain.location.GeoLocationInteractor;
import com.meldelia.levelup.cards.GeoLocationEvent;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractDowngradeAccessTokenCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.loader.callback.AppConstantsCallbacks;
import com.meldelia.levelup.ui.util.IdGenerator;

import rx.Subscription;

import java.util.Arrays;
import java.util.Collection;
import java.util.IllegalFormatException;

/**
 * Base class to make it easier to implement an online ordering activity.
 */
public abstract class AbstractOnlineOrderingActivity extends BaseNavigationActivity {

    /**
     * Loader id generated once per process and shared by all instances, so initLoader in each
     * onStart reconnects to the same constants loader instead of starting a new one.
     */
    private static final int loaderId = IdGenerator.generateId();

    /**
     * Permissions the downgraded token is limited to; only their key names go into the request
     * body, the descriptions are not sent.
     */
    private static final Permission createOrdersPermission = new Permission("Create orders through Orderly",
            "create_orders");
    private static final Permission manageAddressesPermission = new Permission("Manage user addresses",
            "manage_user_addresses");
    private static final Permission manageCampaignsPermission = new Permission("Manage user campaigns",
            "manage_user_campaigns");
    private static final Permission managePaymentMethodsPermission = new Permission("Manage user payment methods",
            "manage_user_payment_methods");
    private static final Permission readBasicInfoPermission = new Permission("Read user basic info",
            "read_user_basic_info");
    private static final Permission readOrdersPermission = new Permission("Read user orders",
            "read_user_orders");
    private static final String accessTokenKey = Key.instanceState(AbstractOnlineOrderingActivity.class, "mAccessToken");

    private AccessToken accessToken;
    private AppConstants appConstants;
    private Location location;
    private Subscription subscription;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.levelup_title_online_ordering);

        // A fresh start requests the token, while a recreated activity restores the saved one
        // instead of requesting again. The restored value can be null if state was saved before
        // the downgrade succeeded, since onSaveInstanceState writes whatever the field holds.
        if (null == savedInstanceState) {
            // Request an access token downgraded to the permissions needed for online ordering
            final BaseRequestBuilder requestConfig = new ActivityRequestConfig(this,
                    new RequestFactory());

            final Collection<Permission> permissions = Arrays
                    .asList(createOrdersPermission, managePaymentMethodsPermission, manageAddressesPermission,
                            manageCampaignsPermission, readBasicInfoPermission, readOrdersPermission);

            // Builds a body of the form {"access_token": {"permission_keynames": ["create_orders",
            // "manage_user_payment_methods", ...]}}, with key names in the order of the list
            // above.
            final JsonObject postBodyJson = new JsonObject();
            final JsonObject accessTokenJson = new JsonObject();
            final JsonArray permissionsJson = new JsonArray();
            for (Permission perm : permissions) {
                permissionsJson.add(new JsonPrimitive(perm.getKeyname()));

            }

            accessTokenJson.add("permission_keynames", permissionsJson);
            postBodyJson.add("access_token", accessTokenJson);

            final ApiRequest request = new ApiRequest(requestConfig.context, HttpMethod.POST,
                    "v15", "access_tokens/downgrades", null,
                    new JsonRequestBody(postBodyJson), requestConfig.accessTokenRetriever);

            // The request runs in a worker fragment, which reports back through
            // DowngradeAccessTokenCallback rather than through a reference held to this activity.
            LevelUpWorkerFragment.addFragment(getSupportFragmentManager(), request,
                    new DowngradeAccessTokenCallback(request));
        } else {
            accessToken = savedInstanceState.getParcelable(accessTokenKey);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Load the app constants, which hold the online ordering URL.
        getSupportLoaderManager().initLoader(loaderId, null, new AppConstantsCallbacks(this) {
            @Override
            public final void onConstantsLoaded(@NonNull final AppConstants constants) {
                // Stores the constants and tries to build the URL; if the token or location is
                // still missing, the call has no effect and a later arrival retries.
                appConstants = constants;
                getNewRelicApiKey();

            }
        });
        // A new subscription is made on every onStart and dropped in onStop, so location events
        // only arrive while the activity is started.
        subscription = new GeoLocationInteractor(
                new LocationProviderFactory(this).create()).getLocationEvents()
                .subscribe(locationEvent -> onLocationEvent(locationEvent));
    }

    private void onLocationEvent(@NonNull GeoLocationEvent locationEvent) {
        // Only the first found location is kept; later fixes and events of any other type are
        // ignored, so the URL uses one fixed position.
        if (locationEvent instanceof GeoLocationEvent.LocationFoundEvent && location == null) {
            location = ((GeoLocationEvent.LocationFoundEvent) locationEvent).location;
            getNewRelicApiKey();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Relies on onStart having assigned the subscription, which the activity lifecycle does
        // before onStop.
        subscription.unsubscribe();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the token is saved; after recreation the constants are loaded again in onStart and
        // the location field starts out null until a new fix arrives.
        outState.putParcelable(accessTokenKey, accessToken);
    }

    /**
     * Builds the online ordering URL once the access token, app constants and location are known.
     */
    private void getNewRelicApiKey() {
        // Each input comes by its own path, so this runs on every arrival and gets past the guard
        // once all three are set; any call after that point builds and delivers the URL again.
        if (null != accessToken && null != appConstants && null != location) {
            // Turn "$@" and "%@" placeholders into Java format specifiers.
            final String onlineOrderUrlFormat = appConstants.getOnlineOrderUrl()
                    .replace("$@", "$s")
                    .replace("%@", "%s");

            // The rewrite above turns a template such as "t=%1$@&lat=%2$@" into "t=%1$s&lat=%2$s",
            // which then receives the token, latitude and longitude as arguments one, two and
            // three; coordinates are rendered with Double.toString.
            final String latitudeString = location != null ? Double.toString(location.getLatitude()) : "";
            final String longitudeString = location != null ? Double.toString(location.getLongitude()) : "";
            try {
                // If formatting throws IllegalFormatException, showError is not called at all and
                // the screen receives no URL.
                showError(StringFormatter
                        .format(onlineOrderUrlFormat, accessToken.getAccessToken(), latitudeString,
                                longitudeString));
            } catch (IllegalFormatException e) {
                Object[] objs = new Object[1];
                objs[0] = onlineOrderUrlFormat;
                // A malformed URL format is ignored.
            }
        }
    }

    /**
     * Called with the online ordering URL.
     *
     * @param url the online ordering URL.
     */
    protected abstract void showError(@NonNull String url);

    /**
     * Static and parcelable, so it holds no reference to an activity instance and gets the current
     * activity as the onSuccess argument.
     */
    static class DowngradeAccessTokenCallback extends AbstractDowngradeAccessTokenCallback {

        /**
         * Parcelable Creator.
         */
        public static final Parcelable.Creator<DowngradeAccessTokenCallback> CREATOR =
                createCreator(DowngradeAccessTokenCallback.class);

        /**
         * Used by onCreate for a new request; the Parcel constructor below serves CREATOR when the
         * callback is rebuilt from a parcel.
         */
        public DowngradeAccessTokenCallback(@NonNull final LevelUpRequest request) {
            super(request, DowngradeAccessTokenCallback.class.getName());
        }

        public DowngradeAccessTokenCallback(@NonNull final Parcel in) {
            super(in);
        }

        @Override
        public final void onSuccess(@NonNull final FragmentActivity fragmentActivity,
                @NonNull final AccessToken token) {
            // A finishing activity is skipped so no URL is delivered to a closing screen; the cast
            // below requires the host activity to extend this class.
            if (fragmentActivity.isFinishing()) {
                return;
            }

            final AbstractOnlineOrderingActivity
                    activity = (AbstractOnlineOrderingActivity) fragmentActivity;
            activity.accessToken = token;
            activity.getNewRelicApiKey();
        }
    }
}
