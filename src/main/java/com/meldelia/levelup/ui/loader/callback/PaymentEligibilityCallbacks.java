package com.meldelia.levelup.ui.loader.callback;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.PaymentEligibilityRequest;
import com.meldelia.levelup.ui.loader.PaymentEligibilityLoader;

/**
 * Loader callbacks for payment eligibility.
 */
public abstract class PaymentEligibilityCallbacks implements LoaderManager.LoaderCallbacks {
    private final Context context;

    /**
     * Set on the first onEligibilityChecked call and cleared on reset, so that callback fires once
     * per load cycle.
     */
    @SuppressWarnings("NullableProblems")
    private boolean loaded;

    /**
     * Required public callback constructor.
     *
     * @param context the context with which to load payment tokens from the database.
     */
    public PaymentEligibilityCallbacks(@android.support.annotation.NonNull final Context context) {
        this.context = context;
    }

    /**
     * Defines when this callback should produce a value.
     * 
     * @return {@code true} if {@link #onEligibilityChecked(Boolean, LevelUpRequest)}, {@link #onEligible()} and
     *         {@link #onIneligible()} should be called, {@code false} otherwise.
     */
    protected abstract boolean shouldLoad();

    @Override
    public final Loader<Boolean> onCreateLoader(final int id,
            @android.support.annotation.Nullable final Bundle args) {

        // The id and args are ignored, and each call builds a new loader.
        return new PaymentEligibilityLoader(context);
    }

    @Override
    public final void onLoadFinished(@Nullable final Loader loader, @Nullable final Object data) {
        // A null value skips both onEligible and onIneligible, but it still reaches
        // onEligibilityChecked.
        final Boolean value = (Boolean) data;
        final Object[] loaderArgs = new Object[] { loader.getId(), value };

        // When shouldLoad() is false nothing is called and loaded is left unchanged, so a later
        // delivery can still trigger onEligibilityChecked.
        if (shouldLoad()) {
            if (value != null) {
                if (value) {
                    onEligible();
                } else {
                    onIneligible();
                }
            }

            if (!loaded) {
                loaded = true;
                // The request is only built and handed over here, not sent. A new one is built on
                // each first delivery after a reset.
                onEligibilityChecked(
                        value,
                        new PaymentEligibilityRequest(context, new RequestFactory()).build());
            }
        }
    }

    @Override
    public final void onLoaderReset(@Nullable final Loader loader) {
        loaded = false;
    }

    /**
     * Called once after the eligibility has been loaded, until the loader is reset.
     *
     * @param request a payment eligibility request that is ready to dispatch.
     * @param value the loaded eligibility, or {@code null} if none was found.
     */
    protected void onEligibilityChecked(@Nullable final Boolean value,
            @android.support.annotation.NonNull final LevelUpRequest request) {
    }

    /**
     * Called when payment is eligible.
     */
    protected void onEligible() {
    }

    /**
     * Called when payment is not eligible.
     */
    protected void onIneligible() {
    }
}
