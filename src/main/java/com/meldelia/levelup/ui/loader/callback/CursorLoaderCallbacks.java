package com.meldelia.levelup.ui.loader.callback;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.meldelia.levelup.core.storage.StorageErrors;

/**
 * Cursor loader callbacks.
 * 
 * @param <T> the type of value produced by this callback.
 */
public abstract class CursorLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks {

    /**
     * Used both to build the loader and to skip delivery while the activity is finishing.
     */
    protected final Activity activity;

    /**
     * Required public callback constructor.
     * 
     * @param activity the activity with which to load data from the database with. 
     */
    public CursorLoaderCallbacks(@android.support.annotation.NonNull final Activity activity) {
        this.activity = activity;
    }

    /**
     * Get the content URI to load the cursor with.
     * 
     * @return content URI.
     */
    @android.support.annotation.NonNull
    protected abstract Uri getUri();

    /**
     * Parse the cursor into a value.
     * 
     * @param cursor the cursor, guaranteed to be non-null, and its {@link Cursor#moveToFirst()} should have been
     *        called so its iteration position points to the first cursor item.
     * @return the parsed value, or {@code null} if the cursor was in an invalid state (e.g. a field was missing).
     */
    @android.support.annotation.Nullable
    protected abstract T parseCursor(
            @android.support.annotation.NonNull final Cursor cursor);

    @Override
    public final Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Only getUri() is given; no projection, selection or sort order. Parsing later reads just
        // the first row.
        return new android.support.v4.content.CursorLoader(activity, getUri(), null, null, null, null);
    }

    @Override
    public final void onLoadFinished(@android.support.annotation.Nullable final Loader loader,
            @android.support.annotation.Nullable final Object data) {

        /* Cursor is a reference that is managed outside of this loader
         * callback. We do *NOT* need to close it.
         */
        final Cursor cursor = (Cursor) data;

        // Data arriving while the activity is finishing is ignored, so onLoaded is never called on
        // a closing activity.
        if (activity.isFinishing()) {
            return;
        }

        final Object[] loaderArgs = new Object[] { loader.getId(), null };

        final T value;

        // A null or empty cursor gives no value, and onLoaded is not called.
        if (null == cursor || cursor.getCount() <= 0) {
            value = null;
        } else {
            // The parseCursor contract requires this move; later rows are never visited here.
            cursor.moveToFirst();

            /*
             * Storage errors wrapped in a RuntimeException are ignored; anything else is rethrown.
             */
            T newValue = null;
            try {
                newValue = parseCursor(cursor);
            } catch (final RuntimeException ex) {
                if (!(ex.getCause() instanceof StorageErrors.StorageException)) {
                    throw ex;
                }
            }
            // A swallowed storage error leaves the value null, which skips onLoaded.
            value = newValue;
        }

        if (null != value) {
            onLoaded(value);
        }
    }

    @Override
    public final void onLoaderReset(
            @android.support.annotation.Nullable final Loader loader) {
    }

    /**
     * Called when a value is loaded, is not {@code null} and won't be called otherwise. This method won't be called if
     * the activity is finishing.
     * 
     * @param value the value that was loaded.
     */
    protected abstract void onLoaded(
            @android.support.annotation.NonNull final T value);
}
