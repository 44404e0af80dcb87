/*
 * Checks whether this app holds a permission, through the support library so the same call works
 * both before and after runtime permissions.
 */
package com.meldelia.levelup.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

/**
 * Permission checks.
 */
public final class PermissionUtils {

    /**
     * Static methods only.
     */
    private PermissionUtils() {
    }

    /**
     * @param context a context of this app.
     * @param permission the name of the permission.
     * @return true if this app holds {@code permission}.
     */
    public static boolean hasPermission(@NonNull final Context context,
            @NonNull final String permission) {
        // checkSelfPermission gives PERMISSION_GRANTED or PERMISSION_DENIED, and anything but
        // granted is false.
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
