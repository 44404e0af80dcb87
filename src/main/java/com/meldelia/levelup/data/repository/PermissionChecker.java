package com.meldelia.levelup.data.repository;

import android.support.annotation.NonNull;

/**
 * Checks whether given permission is granted or denied.
 */
public interface PermissionChecker {

    /**
     * Returns true only when the named permission is currently granted.
     */
    boolean isGranted(@NonNull final String permission);
}
