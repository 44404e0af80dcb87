/*
 * Unchecked exception for missing permissions; PermissionGuard.assertAllPermitted throws it when
 * any requested permission is not granted.
 */
package com.meldelia.levelup.data.repository;

/**
 * Thrown when required permissions are not granted.
 */
public final class NoPermissionsException extends RuntimeException {

    private static final long serialVersionUID = -8207266738095127043L;

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
