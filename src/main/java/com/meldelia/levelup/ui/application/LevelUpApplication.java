package com.meldelia.levelup.ui.application;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.meldelia.levelup.analytics.GoogleAnalyticsSetup;
import com.meldelia.levelup.lifecycle.LifecycleTracker;
import com.meldelia.levelup.core.util.AppConfig;
import com.meldelia.levelup.core.util.CoreLibProGuardMarker;
import com.meldelia.levelup.core.util.PermissionUtils;
import com.meldelia.levelup.core.util.StringFormatter;
import com.meldelia.levelup.deeplink.build.DeeplinkAuthProGuardMarker;
import com.meldelia.levelup.di.ModuleStarter;
import com.meldelia.levelup.environment.ApiKeyResolver;
import com.meldelia.levelup.environment.EnvironmentManager;
import com.meldelia.levelup.environment.ResourceId;
import com.meldelia.levelup.push.config.EnvironmentSenderIds;
import com.meldelia.levelup.ui.R;

import hu.akarnokd.rxjava2.debug.RxJavaAssemblyTracking;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;
import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Application class that sets up the app's services on startup and checks that the build is
 * configured correctly.
 */
public class LevelUpApplication extends MultiDexApplication implements AnalyticsProvider,
        RequestQueueProvider {
    /**
     * The analytics instance.
     */
    private volatile GoogleAnalytics mAnalytics;

    /**
     * Lock for {@link #mRequestQueue}. See {@link #getRequestQueue()}.
     */
    private final Object mRequestQueueLock = new Object[0];

    /**
     * Our Google Analytics tracker.
     */
    private volatile Tracker mTracker;

    /**
     * The {@link RequestQueue}. Use {@link #getRequestQueue()} to fetch.
     */
    private volatile RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        // The environment is restored first because the environment checks below read resources
        // for the selected environment.
        super.onCreate();

        /*
         * Restore the environment, if possible.
         */
        EnvironmentManager.restoreEnvironment(this);

        /*
         * Start dependency injection.
         */
        ModuleStarter.start(this, Collections.emptyList());

        // Release is decided by the package suffix, see isReleaseBuild().
        if (!isReleaseBuild()) {
            /*
             * Setup that only runs on non-release builds.
             */
            rx.plugins.RxJavaHooks.enableAssemblyTracking();
            RxJavaAssemblyTracking.enable();
        }

        /*
         * Use an asynchronous scheduler on the main looper as RxAndroid's main-thread scheduler.
         */
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(callable -> callableToScheduler(callable));

        /*
         * Set up notifications for Android Oreo.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager manager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            final NotificationChannel notificationChannel =
                    new NotificationChannel(getString(R.string.levelup_notification_channel_default_id),
                            getString(R.string.levelup_notification_channel_default_name),
                            NotificationManager.IMPORTANCE_DEFAULT);

            // getSystemService() may return null, in which case no channel is created.
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }

        /*
         * Set up analytics.
         */
        final GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.setDryRun(false);
        analytics.enableAutoActivityReports(this);

        mAnalytics = analytics;

        /*
         * Set up tracker.
         */
        mTracker = GoogleAnalyticsSetup.initializeTracker(this, analytics);

        if (getResources().getBoolean(R.bool.levelup_is_crashlytics_enabled)) {
            /*
             * Start Crashlytics with a core kit built here.
             */
            final CrashlyticsCore.Builder coreKitBuilder = new CrashlyticsCore.Builder();
            coreKitBuilder.disabled(false);

            final CrashlyticsCore coreKit = coreKitBuilder.build();

            final Kit[] kits = new Kit[1];
            kits[0] = new Crashlytics.Builder().core(coreKit).build();

            // The kits only start running once they are passed to Fabric.with().
            Fabric.with(this, kits);
        }

        if (getResources().getBoolean(R.bool.levelup_is_facebook_login_enabled)) {
            /*
             * Set up the Facebook SDK for login.
             */
            com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        }

        /*
         * Record the application's label, without spaces, falling back to the package name.
         */
        final Context applicationContext = getApplicationContext();
        AppConfig.isConfigured = true;
        final CharSequence applicationLabel = applicationContext.getPackageManager()
                .getApplicationLabel(applicationContext.getApplicationInfo());
        // For example, a label of "My App" gives "MyApp". An empty label gives the package name
        // with any spaces removed.
        AppConfig.appName = (TextUtils.isEmpty(applicationLabel) ? applicationContext.getPackageName()
                : applicationLabel.toString()).replace(" ", "");

        /*
         * The template application ID must be replaced.
         */
        if (getPackageName().startsWith("com.example.levelup.whitelabel.app")) {
            // The template ID ends with ".app", so without this check it would also pass as a
            // release build.
            throw new AssertionError("Please change the application ID to be of the format com.YOURCOMPANY.android.app");
        }

        assertEnvironmentConfigured(new ApiKeyResolver());

        assertResourceConfigured(getApplicationContext(), R.string.levelup_content_provider_authority);

        /*
         * The content provider authority must be derived from the package name.
         */
        final String apiKey = getString(R.string.levelup_content_provider_authority);
        // For example, package "com.foo.android.app" requires the authority
        // "com.foo.android.app.levelupprovider".
        final String appId = getPackageName() + ".levelupprovider";
        if (!apiKey.equals(appId)) {
            final String resourceName =
                    getResources().getResourceName(R.string.levelup_content_provider_authority);

            final String formattedMessage =
                    String.format(Locale.US, "%s should be %s", resourceName, appId);

            throw new AssertionError(formattedMessage);
        }

        /*
         * Google Analytics must be configured for release builds.
         */
        if (isReleaseBuild()) {
            // The tracking ID may stay unset in non-release builds.
            assertResourceConfigured(getApplicationContext(), R.string.ga_trackingId);
        }

        assertResourceConfigured(getApplicationContext(), R.string.levelup_app_url_scheme);

        /*
         * The push sender ID must be configured for the selected environment.
         */
        assertEnvironmentConfigured(new EnvironmentSenderIds());

        /*
         * The manifest must declare the C2D_MESSAGE permission for this package.
         */
        final String targetPermission = getPackageName() + ".permission.C2D_MESSAGE";
        // For example, package "com.foo.android.app" must declare
        // "com.foo.android.app.permission.C2D_MESSAGE".
        if (!PermissionUtils.hasPermission(getApplicationContext(), targetPermission)) {
            final String invalidApplicationMessage =
                    String.format(Locale.US, "AndroidManifest entries for the permission %s are missing",
                            targetPermission);

            throw new AssertionError(invalidApplicationMessage);
        }

        assertResourceConfigured(getApplicationContext(), R.string.levelup_google_maps_api_key);

        // Each marker must read true in a release build, or startup fails with the library's name.
        if (isReleaseBuild()) {
            /*
             * Release builds (package name ends with .app) must use ProGuarded libraries.
             */
            if (!CoreLibProGuardMarker.applied) {
                throw new AssertionError(StringFormatter.format(
                        "Release builds must apply ProGuard but %s was not ProGuarded.",
                        "levelUpCoreLib"));
            }
            if (!DeeplinkAuthProGuardMarker.applied) {
                throw new AssertionError(StringFormatter.format(
                        "Release builds must apply ProGuard but %s was not ProGuarded.",
                        "levelUpDeeplinkAuthLib"));
            }
        }

        /*
         * If enabled, keep every screen in an orientation that ignores the sensor.
         */
        if (getResources()
                .getBoolean(R.bool.levelup_is_nosensor_orientation_on_all_screens_enabled)) {
            // This runs for every activity created after registration. Since this is the
            // application's onCreate, that covers all of them.
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
                @Override
                public final void onActivityCreated(final Activity activity,
                        final Bundle savedInstanceState) {
                    // NOSENSOR ignores the device's orientation sensor and keeps the screen in its
                    // natural orientation.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }
            });
        }

        LifecycleTracker.registerLifecycleCallbacks(this);
    }

    @Override
    public final GoogleAnalytics getAnalytics() {
        return mAnalytics;
    }

    @Override
    public final Tracker getTracker() {
        return mTracker;
    }

    @Override
    public final RequestQueue getRequestQueue() {
        /*
         * Lazily create the queue using double-checked locking on a volatile field.
         */

        RequestQueue requestQueue = mRequestQueue;

        // The volatile field is read once into a local. The lock is only taken while the queue is
        // still null, and the field is checked again inside it so two threads cannot both create a
        // queue.
        if (null == requestQueue) {
            synchronized (mRequestQueueLock) {
                requestQueue = mRequestQueue;

                if (null == requestQueue) {
                    // The queue is created with the application context, so it is not tied to any
                    // activity.
                    requestQueue = Volley.newRequestQueue(this);
                    // The field is assigned only after the queue is fully created; the volatile
                    // write makes the finished queue visible to other threads.
                    mRequestQueue = requestQueue;
                }
            }
        }

        return requestQueue;
    }

    /**
     * Check if an environment resource is configured.
     *
     * @param resourceId the resource to check.
     * @throws AssertionError if the resource is not defined.
     */
    private void assertEnvironmentConfigured(final ResourceId resourceId) {
        final String configuredValue =
                EnvironmentManager.stringResource(getApplicationContext(), resourceId);

        // A null or empty value for the selected environment fails startup.
        if (TextUtils.isEmpty(configuredValue)) {
            final String invalidApplicationMessage = resourceId + " is missing for selected environment";

            throw new AssertionError(invalidApplicationMessage);
        }
    }

    /**
     * Check if a resource is configured.
     *
     * @param context the context to use for resolution
     * @param resourceId the resource to check.
     * @throws AssertionError if the resource is empty or "TODO".
     */
    private static void assertResourceConfigured(final Context context, final int resourceId) {
        final String configuredValue = context.getString(resourceId);
        final String resourceName = context.getResources().getResourceName(resourceId);

        if (TextUtils.isEmpty(configuredValue) || "TODO".equals(configuredValue)) {
            final String invalidApplicationMessage =
                    String.format(Locale.US, "%s is missing.  Please configure this resource.",
                            resourceName);

            throw new AssertionError(invalidApplicationMessage);
        }
    }

    /**
     * Returns an asynchronous scheduler on the main looper; the callable is not used.
     */
    private static Scheduler callableToScheduler(final Callable callable)
            throws Exception {
        // With async set to true, posted work is not held back by synchronous barriers on the main
        // looper, such as those during a layout pass.
        return AndroidSchedulers.from(Looper.getMainLooper(), true);
    }

    /**
     * Are we running a release build?
     * This is done by checking if the package ends with .app.
     *
     * @return true if yes.
     */
    private boolean isReleaseBuild() {
        // For example, "com.foo.android.app" counts as release, while "com.foo.android.app.debug"
        // does not.
        return getPackageName().endsWith(".app");
    }
}
