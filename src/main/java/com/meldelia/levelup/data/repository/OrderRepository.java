/*
 * Keeps order-ahead menus in memory for the life of the process, in one static map keyed by
 * location id that every instance shares. Each operation is wrapped in a lazy RxJava 1 Observable,
 * so the map is read or changed only when someone subscribes. Several methods are aliases of one
 * another.
 */
package com.meldelia.levelup.data.repository;

import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.orderahead.Menu;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;

/**
 * Keeps the menus of order-ahead locations in a process-wide in-memory store keyed by location
 * id.
 */
public final class OrderRepository {

    /**
     * ConcurrentHashMap lets subscriptions on different threads read and write at once; it rejects
     * null values, so saving a null menu fails the stream with NullPointerException.
     */
    @NonNull
    private static final Map<Long, Menu> MENUS = new ConcurrentHashMap<>();

    /**
     * @param locationId the location's id.
     * @return the menu stored for that location, or null when none is stored.
     */
    @NonNull
    public static Observable<Menu> fetchMenu(final long locationId) {
        return Observable.fromCallable(new Callable<Menu>() {
            @Override
            public Menu call() {
                // An absent id emits a null item, since RxJava 1 allows nulls.
                return MENUS.get(locationId);
            }
        });
    }

    /**
     * Stores the menu of a location, replacing the one stored before.
     *
     * @param locationId the location's id.
     * @param menu the menu.
     * @return emits once the menu is stored.
     */
    @NonNull
    public Observable<Void> saveMenu(final long locationId, @NonNull final Menu menu) {
        return Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // put replaces any earlier menu for the same id, so the last save wins.
                MENUS.put(locationId, menu);
                return null;
            }
        });
    }

    /**
     * @see #saveMenu(long, Menu)
     */
    @NonNull
    public Observable<Void> saveMenuForLocation(final long locationId, @NonNull final Menu menu) {
        return saveMenu(locationId, menu);
    }

    /**
     * @param locationId the location's id.
     * @return the menu stored for that location, or null when none is stored.
     */
    @NonNull
    public Observable<Menu> loadMenu(final long locationId) {
        return fetchMenu(locationId);
    }

    /**
     * Drops what is stored for a location.
     *
     * @param locationId the location's id.
     * @return emits once it is dropped.
     */
    @NonNull
    public Observable<Void> clearLocationCart(final long locationId) {
        return Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // Removing an id that has no menu changes nothing and still emits.
                MENUS.remove(locationId);
                return null;
            }
        });
    }
}
