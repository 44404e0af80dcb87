package com.meldelia.levelup.ui.loader.callback;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.ui.loader.AppConstantsLoader;

/**
 * Loader callbacks for the app constants.
 */
public class AppConstantsCallbacks implements LoaderManager.LoaderCallbacks {
    private final Context context;

    /**
     * Required public callback constructor.
     *
     * @param context context to load.
     */
    public AppConstantsCallbacks(@android.support.annotation.NonNull final Context context) {
        // Only the application context is kept, so these callbacks and their loader do not keep
        // the passed activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public final Loader<AppConstants> onCreateLoader(final int id, final Bundle args) {
        return new AppConstantsLoader(context);
    }

    @Override
    public final void onLoadFinished(@Nullable final Loader loader, @Nullable final Object data) {
        final AppConstants appConstants = (AppConstants) data;
        final Object[] loaderArgs = new Object[] { appConstants };

        // Null data calls neither callback.
        if (null != appConstants) {
            // Only the first display merchant ID is reported; for example, {12, 34} reports 12. A
            // null or empty array skips onDisplayMerchantId, but onConstantsLoaded still runs.
            final int[] displayMerchantIds = appConstants.getDisplayMerchantIds();
            if (null != displayMerchantIds && displayMerchantIds.length > 0) {
                onDisplayMerchantId(displayMerchantIds[0]);
            }

            onConstantsLoaded(appConstants);
        }
    }

    @Override
    public final void onLoaderReset(
            @Nullable final Loader loader) {
    }

    /**
     * Called when a display merchant ID is loaded. This will be called before {@link #onConstantsLoaded(AppConstants)}.
     *
     * @param displayMerchantId the display merchant ID that was loaded.
     */
    protected void onDisplayMerchantId(final int displayMerchantId) {
    }

    /**
     * Called when constants are loaded.
     *
     * @param appConstants the app constants that were loaded.
     */
    protected void onConstantsLoaded(
            @android.support.annotation.NonNull final AppConstants appConstants) {
    }
}
