/*
 * Reads the device's position from Android's LocationManager, gated on holding fine or coarse
 * location permission. All three public reads check isPermitted at subscription and then use
 * lastKnownLocation, which picks the most recent fix across enabled providers. getLastLocation and
 * location differ only in how they report a missing permission or fix: the first gives a null
 * item, the second an error. locationUpdates adds live updates by registering one listener on
 * every enabled provider and removing it when the subscriber unsubscribes.
 */
package com.meldelia.levelup.data.repository;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Emitter;
import rx.Observable;
import rx.Single;

/**
 * The device's location, from Android's location service.
 */
public class GeoLocationRepository {

    /**
     * The permissions the device location needs; either one is enough.
     */
    public static final List<String> permissions = Collections.unmodifiableList(Arrays.asList(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));

    @NonNull
    private final Context context;

    public GeoLocationRepository(@NonNull final Context context) {
        // Keeping the application context lets the repository outlive the screen that made it.
        this.context = context.getApplicationContext();
    }

    /**
     * @return whether one of {@link #permissions} is granted.
     */
    public final boolean isPermitted() {
        // Checks fine before coarse and returns at the first grant, so a coarse-only grant still
        // counts.
        for (final String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED
                    == ContextCompat.checkSelfPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Emits the last location the device knows, or {@code null} when it knows none or the
     * permission is not granted.
     */
    @NonNull
    public final Single<Location> getLastLocation() {
        return Single.fromCallable(new Callable<Location>() {
            @Override
            public Location call() {
                // RxJava 1 allows a null item here, so a missing permission and an unknown
                // location both reach the subscriber as null rather than an error.
                return isPermitted() ? lastKnownLocation() : null;
            }
        });
    }

    /**
     * Emits the last location the device knows. Fails with {@link NoPermissionsException} when
     * the permission is not granted, and with {@link IllegalStateException} when the device knows
     * no location.
     */
    @NonNull
    public final Observable<Location> location() {
        // The callable runs once per subscription, so each subscriber gets a fresh permission
        // check and a fresh fix.
        return Observable.fromCallable(new Callable<Location>() {
            @Override
            public Location call() {
                if (!isPermitted()) {
                    throw new NoPermissionsException();
                }
                final Location location = lastKnownLocation();
                if (null == location) {
                    throw new IllegalStateException("No device location is known.");
                }
                return location;
            }
        });
    }

    /**
     * Emits the last location the device knows, if any, then each location update of the enabled
     * providers until unsubscribed. Fails with {@link NoPermissionsException} when the permission
     * is not granted.
     */
    @NonNull
    @SuppressWarnings("MissingPermission")
    public final Observable<Location> locationUpdates() {
        // Observable.create runs this block per subscription, so each subscriber registers its own
        // listener; LATEST backpressure keeps only the newest location when the subscriber falls
        // behind.
        return Observable.create(emitter -> {
            if (!isPermitted()) {
                emitter.onError(new NoPermissionsException());
                return;
            }
            final LocationManager manager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The cached fix is emitted before any listener is registered, so subscribers see a
            // position at once when one is known.
            final Location last = lastKnownLocation();
            if (null != last) {
                emitter.onNext(last);
            }
            // With no LocationManager the block ends after the cached fix and registers no
            // listener.
            if (null == manager) {
                return;
            }
            final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    emitter.onNext(location);
                }

                @Override
                public void onStatusChanged(final String provider, final int status,
                        final Bundle extras) {
                }

                @Override
                public void onProviderEnabled(final String provider) {
                }

                @Override
                public void onProviderDisabled(final String provider) {
                }
            };
            // Cancellation is set before registering, so unsubscribing removes the listener from
            // every provider it was added to.
            emitter.setCancellation(() -> manager.removeUpdates(listener));
            for (final String provider : manager.getProviders(true)) {
                // Zero minimum time and distance ask for every update; callbacks arrive on the
                // main looper, so the subscribing thread needs no looper of its own.
                manager.requestLocationUpdates(provider, 0L, 0f, listener,
                        Looper.getMainLooper());
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * The newest of the providers' last known locations.
     */
    @Nullable
    @SuppressWarnings("MissingPermission")
    private Location lastKnownLocation() {
        final LocationManager manager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (null == manager) {
            return null;
        }
        Location newest = null;
        // Only enabled providers are asked. Example: a gps fix at time 1000 and a network fix at
        // 2000 give the network fix; null fixes are skipped, and with no fix at all the result is
        // null.
        for (final String provider : manager.getProviders(true)) {
            final Location location = manager.getLastKnownLocation(provider);
            if (null != location && (null == newest || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
