package com.meldelia.levelup.ui.loader.callback;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.w;

import com.meldelia.levelup.ui.loader.ResultLoader;

/**
 * Loads a generic result and prevents multiple calls to {@link #onData(Object)}.
 *
 * @param <T> the type of data to load.
 */
public abstract class ResultLoaderCallbacks<T> implements w.a_2<T> {
    private final Context context;
    /**
     * Limits onData to one call until the loader is reset.
     */
    private boolean loaded;

    public ResultLoaderCallbacks(final Context context) {
        this.context = context;
    }

    @Override
    public final android.support.v4.a.e_2<T> a(final int id, @Nullable final Bundle args) {
        final T data = createData();
        final ResultLoader<T> dataLoader = new ResultLoader<>(context, data);
        // Data is delivered as soon as it is created, so onData runs before the loader is
        // returned. Later deliveries are ignored until a reset.
        a(dataLoader, data);
        return dataLoader;
    }

    @Override
    public final void a(@Nullable final android.support.v4.a.e_2<T> loader, @Nullable final T data) {
        if (!loaded) {
            loaded = true;
            onData(data);
        }
    }

    @Override
    public final void a(@Nullable final android.support.v4.a.e_2<T> loader) {
        loaded = false;
    }

    @NonNull
    protected abstract T createData();

    protected abstract void onData(@Nullable final T data);
}
