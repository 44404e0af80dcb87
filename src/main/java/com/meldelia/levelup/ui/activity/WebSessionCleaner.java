package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.meldelia.levelup.core.storage.LocalPreferences;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;

/**
 * Global entry point for cleaning out our local application's sessions.
 */
public final class WebSessionCleaner {
    /**
     * All methods are static.
     */
    public static final WebSessionCleaner INSTANCE = new WebSessionCleaner();

    private WebSessionCleaner() {
        // ensure this class cannot be instantiated.
    }

    /**
     * remove whatever sessions are possible to remove.
     *
     * @param context the context to work from.
     */
    public static void clearSessions(@NonNull final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later removal is asynchronous with no callback, and flush writes the
            // cookie state to storage.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            // Before API 21 the sync manager has to be created before cookies are changed, and
            // sync pushes the removal to storage.
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }

        // Local storage is cleared after the cookies, on every API level.
        ProviderStorage.clear(context);
        LocalPreferences.clear(context);
    }
}
