/*
 * Supplies a value built by createData through a ResultLoader and hands it to onData at most once
 * until the loader is reset. onCreateLoader calls onLoadFinished itself, so onData runs before the
 * loader is even returned. The loaded flag turns the later delivery from the LoaderManager into a
 * no-op, and onLoaderReset clears it.
 */
package com.meldelia.levelup.ui.loader.callback;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.meldelia.levelup.ui.loader.ResultLoader;

/**
 * Loads a generic result and prevents multiple calls to {@link #onData(Object)}.
 *
 * @param <T> the type of data to load.
 */
public abstract class ResultLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks<T> {
    private final Context context;
    /**
     * Set on the first delivery and cleared on reset; it gates every call to onData.
     */
    private boolean loaded;

    public ResultLoaderCallbacks(final Context context) {
        this.context = context;
    }

    @Override
    public final Loader<T> onCreateLoader(final int id, @Nullable final Bundle args) {
        final T data = createData();
        final ResultLoader<T> dataLoader = new ResultLoader<>(context, data);
        onLoadFinished(dataLoader, data);
        return dataLoader;
    }

    @Override
    public final void onLoadFinished(@Nullable final Loader<T> loader, @Nullable final T data) {
        // Example: onCreateLoader delivers data, onData runs and loaded becomes true; a second
        // onLoadFinished with the same data is skipped; after onLoaderReset the next delivery
        // reaches onData again.
        if (!loaded) {
            loaded = true;
            onData(data);
        }
    }

    @Override
    public final void onLoaderReset(@Nullable final Loader<T> loader) {
        loaded = false;
    }

    /**
     * Must not return null, because its value is passed to the ResultLoader and to onData.
     */
    @NonNull
    protected abstract T createData();

    protected abstract void onData(@Nullable final T data);
}
