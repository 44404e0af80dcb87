/*
 * A test Application whose onCreate readies device and process state and only then runs
 * LevelUpApplication's onCreate. The app's own setup therefore finds the permissions granted, an
 * Android ID set and the providers created. Tests call setDeviceLocation afterwards to place the
 * device.
 */
package com.meldelia.levelup;

import android.Manifest;
import android.content.Context;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.facebook.FacebookSdk;
import com.meldelia.levelup.data.repository.OrderRepository;
import com.meldelia.levelup.ui.application.LevelUpApplication;

import java.lang.reflect.Field;
import java.util.Map;

import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The app as Robolectric installs it: what a device does before the app's own onCreate runs
 * (the install-time grant of the permissions the manifest declares for the package, an Android
 * ID, the manifest's content providers created), and a host that keeps the Facebook SDK's background fetches off the network. Each test gets
 * a fresh application, so the dependency injection of the previous one is stopped first, and the
 * menus that the previous one kept in memory (OrderRepository's, for its process) are dropped.
 */
public class HostApplication extends LevelUpApplication {

    @Override
    public void onCreate() {
        // Koin's global context outlives the application object; stopping it lets super.onCreate
        // below start it again without the previous test's definitions.
        GlobalContext.stop();
        try {
            // The field is found by name, so renaming it in OrderRepository makes every test fail
            // here with IllegalStateException. Reading it with a null target works because the
            // field is static.
            final Field menus = OrderRepository.class.getDeclaredField("MENUS");
            menus.setAccessible(true);
            ((Map<?, ?>) menus.get(null)).clear();
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Shadows.shadowOf(this).grantPermissions(getPackageName() + ".permission.C2D_MESSAGE",
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A fixed value, so anything derived from the Android ID is the same in every test.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID,
                "9774d56d682e549c");
        // Tasks given to the SDK's executor are dropped and never run.
        FacebookSdk.setExecutor(command -> { });
        try {
            // Each declared provider is created by class name under its manifest authority; a
            // provider class missing from the test classpath fails setup.
            for (final ProviderInfo provider : getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider(
                        Class.forName(provider.name).asSubclass(ContentProvider.class),
                        provider.authority);
            }
        } catch (final PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Runs last so the app's own onCreate sees all of the above.
        super.onCreate();
    }

    /** Gives the device a GPS fix at the given place, with the location permissions granted. */
    public static void setDeviceLocation(final double latitude, final double longitude) {
        final Context context = RuntimeEnvironment.getApplication();
        // Location permissions are granted here too, so the fix can be read whatever permissions
        // are in place at this point.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(latitude);
        device.setLongitude(longitude);
        // Stamped with the current time, so the fix is fresh when read.
        device.setTime(System.currentTimeMillis());
        final LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is marked enabled as well as given the last known location.
        Shadows.shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, device);
    }
}
