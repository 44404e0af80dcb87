/*
 * Reads and writes cart locations through the app's content provider, and wraps each access in a
 * lazy stream so the provider is touched only on subscription. Reads query the locations table by
 * id and map the cursor with LocationCursorFactory. Writes turn the location into content values
 * and hand them to ContentProviderUtil. Reads return an RxJava 1 Observable and writes an RxJava 2
 * Completable, so callers subscribe with the matching library.
 */
package com.meldelia.levelup.data.repository;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.factory.cursor.LocationCursorFactory;
import com.meldelia.levelup.core.storage.provider.ContentProviderUtil;
import com.meldelia.levelup.core.storage.provider.LocationContract;

import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import rx.Observable;

/**
 * Keeps the location of the cart in the content provider's locations table.
 */
public final class CartRepository {

    @NonNull
    private final Context context;

    /**
     * @param context non-null context; the app context is kept.
     */
    public CartRepository(@NonNull final Context context) {
        // Only the application context is kept, so a repository held past an activity never keeps
        // that activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * @param id the location's id.
     * @return the stored location, or an error when no location with that id is stored.
     */
    @NonNull
    public Observable<Location> getLocation(final long id) {
        return Observable.fromCallable(new Callable<Location>() {
            @Override
            public Location call() throws Exception {
                // The query runs on whatever thread subscribes, and the id is bound as a selection
                // argument rather than joined into the clause.
                final Cursor cursor = context.getContentResolver().query(
                        LocationContract.getContentUri(context), null, "id = ?",
                        new String[] { String.valueOf(id) }, null);
                final Location location;
                // The finally block closes the cursor even when the factory throws, so a failed
                // read leaves no cursor open.
                try {
                    location = cursor == null ? null : new LocationCursorFactory(context).from(cursor);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // A null cursor and a missing row both end here, so subscribers get onError
                // instead of a null item.
                if (location == null) {
                    throw new IllegalStateException("No location stored with id " + id);
                }
                return location;
            }
        });
    }

    /**
     * Stores the location of the cart, keyed on its id.
     *
     * @param location the location.
     * @return completes once it is written.
     */
    @NonNull
    public Completable saveLocation(@NonNull final Location location) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                ContentProviderUtil.put(context, LocationContract.getContentUri(context),
                        LocationContract.toContentValues(location), "id");
            }
        });
    }

    /**
     * Stores a location the user picked, keyed on its id, so it can be read back by id.
     *
     * @param location the location.
     * @return completes once it is written.
     */
    @NonNull
    public Completable cacheLocation(@NonNull final Location location) {
        // Same write as saveLocation; nothing tells a cached location apart from a saved one.
        return saveLocation(location);
    }
}
