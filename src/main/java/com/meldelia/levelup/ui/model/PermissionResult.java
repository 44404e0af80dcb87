/*
 * Folds the per-permission grant results into two flags: whether every permission was granted, and
 * whether any denied permission wants a rationale.
 */
package com.meldelia.levelup.ui.model;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

/**
 * The outcome of a permissions request, from the arrays that
 * {@code onRequestPermissionsResult} receives.
 */
public final class PermissionResult {

    /**
     * Tells whether the rationale for a permission should be shown.
     */
    public interface RationaleCheck {

        /**
         * @param permission the name of the permission.
         * @return true if the rationale for {@code permission} should be shown.
         */
        boolean shouldShowRationale(@NonNull String permission);
    }

    /**
     * True if every requested permission was granted.
     */
    public final boolean granted;

    /**
     * True if the rationale should be shown for a permission that was denied.
     */
    public final boolean shouldShowRationale;

    /**
     * @param permissions the requested permissions.
     * @param grantResults the result for each of {@code permissions}.
     * @param rationaleCheck tells whether the rationale for a permission should be shown.
     */
    public PermissionResult(@NonNull final String[] permissions, @NonNull final int[] grantResults,
            @NonNull final RationaleCheck rationaleCheck) {
        // Empty arrays, as a cancelled request delivers, count as not granted.
        boolean allGranted = permissions.length > 0;
        boolean rationale = false;

        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching entry in grantResults counts as denied. For example,
            // permissions {A, B} with grantResults {GRANTED} leave granted false and ask the
            // rationale check for B.
            if (i >= grantResults.length
                    || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // The non-short-circuit |= still calls the check for each denied permission, even
                // after one has returned true.
                rationale |= rationaleCheck.shouldShowRationale(permissions[i]);
            }
        }

        granted = allGranted;
        shouldShowRationale = rationale;
    }
}
