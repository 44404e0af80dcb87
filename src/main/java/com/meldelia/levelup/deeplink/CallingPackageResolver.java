/*
 * Looks up an installed application by package name through PackageManager and returns its name,
 * or null when it is not installed.
 */
package com.meldelia.levelup.deeplink;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Resolves the application that called one of the app's public activities.
 */
public final class CallingPackageResolver {

    private CallingPackageResolver() {
        // Throwing here keeps even reflection from making an instance of this static-only class.
        throw new UnsupportedOperationException();
    }

    /**
     * @param context a context.
     * @param packageName the package name of the calling activity.
     * @return the application id of the installed application with that package, or null if no
     * such application is installed.
     */
    @Nullable
    public static String resolve(@NonNull final Context context, @NonNull final String packageName) {
        try {
            // Flags 0 ask for no extra metadata; only the existence check and the package name are
            // needed.
            final ApplicationInfo info =
                    context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.packageName;
        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
