package com.meldelia.levelup.ui.loader.callback;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.ui.loader.OrderAheadConfigurationLoader;

/**
 * Callback methods for {@link OrderAheadConfigurationLoader}.
 */
public abstract class OrderAheadConfigurationCallbacks implements LoaderManager.LoaderCallbacks {
    private final Context context;

    public OrderAheadConfigurationCallbacks(@NonNull final Context context) {
        this.context = context;
    }

    @Override
    public final Loader<OrderAheadConfiguration> onCreateLoader(final int id, @Nullable final Bundle args) {
        // The id and args are ignored, and every call builds a new loader.
        return new OrderAheadConfigurationLoader(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onLoadFinished(@Nullable final Loader loader, @Nullable final Object value) {
        // A null configuration is dropped, so onConfigurationLoaded only ever receives a non-null
        // value.
        final OrderAheadConfiguration configuration = (OrderAheadConfiguration) value;

        if (configuration != null) {
            onConfigurationLoaded(configuration);
        }
    }

    @Override
    public final void onLoaderReset(@Nullable final Loader loader) {
    }

    /**
     * Called when a configuration is loaded.
     *
     * @param orderAheadConfiguration the order-ahead configuration that was loaded.
     */
    protected abstract void onConfigurationLoaded(
            @NonNull final OrderAheadConfiguration orderAheadConfiguration);

    /**
     * Determines whether {@code newConfig} has changed the location that the cart is based off.
     *
     * @param oldConfig a previous order-ahead configuration.
     * @param newConfig a current order-ahead configuration.
     * @return {@code true} if the cartLocationId changed, {@code false} otherwise.
     */
    protected static boolean isCartLocationChanged(@Nullable final OrderAheadConfiguration oldConfig,
            @NonNull final OrderAheadConfiguration newConfig) {
        // A null oldConfig counts as a null old ID. Old 5 and new 5 give false; old null and new 7
        // give true; old 7 and new null give true; both null give false.
        Long newCartLocationId = newConfig.getCartLocationId();
        final Long oldCartLocationId = oldConfig == null ? null
                : oldConfig.getCartLocationId();

        if (newCartLocationId != null) {
            // equals compares the Long values rather than references, so separately boxed IDs with
            // the same value count as unchanged.
            return !newCartLocationId.equals(oldCartLocationId);
        } else {
            return oldCartLocationId != null;
        }
    }
}
