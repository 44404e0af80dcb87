/*
 * Creates a LoyaltyLoader for one merchant and passes the loaded Loyalty to a LoyaltyListener
 * host. The merchant ID comes either straight from the constructor or from a Location read out of
 * the loader's Bundle under argumentKey. Results are forwarded only when non-null and while the
 * host's activity is not finishing.
 */
package com.meldelia.levelup.ui.loader.callback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.ui.loader.LoyaltyLoader;

/**
 * Loader callbacks for the loyalty model.
 */
public final class LoyaltyLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    /**
     * Bundle key of the Location in the onCreateLoader args; null when a merchant ID is given
     * directly.
     */
    private final String argumentKey;

    private final LoyaltyListener host;

    /**
     * Stays null when built with an argument key, which sends onCreateLoader to the Bundle branch.
     */
    private Long merchantId;

    public LoyaltyLoaderCallbacks(@android.support.annotation.NonNull final LoyaltyListener host,
            @android.support.annotation.NonNull final Long merchantId) {
        this.host = host;
        this.merchantId = merchantId;
        this.argumentKey = null;
    }

    public LoyaltyLoaderCallbacks(@android.support.annotation.NonNull final LoyaltyListener host,
            @android.support.annotation.NonNull final String argumentKey) {
        this.host = host;
        // With merchantId left null, args must be non-null and hold a Location under this key, or
        // onCreateLoader throws a NullPointerException.
        this.argumentKey = argumentKey;
    }

    @Override
    public Loader<Loyalty> onCreateLoader(final int id,
            @android.support.annotation.Nullable final Bundle args) {
        final long merchantId;
        if (this.merchantId != null) {
            // Unboxes the stored Long into the local long.
            merchantId = this.merchantId;
        } else {
            final Location location = args.getParcelable(argumentKey);
            merchantId = location.getMerchantId();
        }

        return new LoyaltyLoader(host.requireActivity(), merchantId);
    }

    @Override
    public void onLoadFinished(@Nullable final Loader loader, @Nullable final Object data) {
        final Loyalty loyalty = (Loyalty) data;

        // Once the activity is finishing, the result is dropped and the host is not called.
        if (!host.requireActivity().isFinishing()) {
            final Object[] loaderArgs = new Object[] { loader.getId(), loyalty };

            // A null loyalty never reaches the host.
            if (null != loyalty) {
                host.onLoyaltyLoaded(loyalty);
            }
        }
    }

    @Override
    public void onLoaderReset(@Nullable final Loader loader) {
    }
}
