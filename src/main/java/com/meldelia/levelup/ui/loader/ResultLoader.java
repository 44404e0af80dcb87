/*
 * Wraps a value the caller already has in the Loader interface, with no background work: starting
 * or forcing a load delivers the stored value straight away.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;

/**
 * A loader of a value that is already at hand: it delivers that value whenever it starts.
 *
 * @param <T> the type of the value.
 */
public final class ResultLoader<T> extends Loader<T> {

    @Nullable
    private final T result;

    /**
     * @param context the context.
     * @param result the value to deliver.
     */
    public ResultLoader(@NonNull final Context context, @Nullable final T result) {
        super(context);
        this.result = result;
    }

    @Override
    protected void onStartLoading() {
        // Every start delivers the value again, null included, so the callback runs after each
        // restart.
        deliverResult(result);
    }

    @Override
    protected void onForceLoad() {
        deliverResult(result);
    }
}
