/*
 * Rejects a set of permissions unless every one is granted. The check uses a PermissionChecker
 * passed to the static assertAllPermitted on each call, which throws NoPermissionsException
 * otherwise. An instance holds a checker and a StorageDao from its constructor.
 */
package com.meldelia.levelup.data.repository;

import android.support.annotation.NonNull;

import com.meldelia.levelup.data.storage.StorageDao;

import java.util.List;

/**
 * Checks that the app has been granted all the required permissions.
 */
public class PermissionGuard {

    private final PermissionChecker permissionChecker;
    private final StorageDao dao;

    public PermissionGuard(
            @NonNull PermissionChecker permissionChecker,
            @NonNull StorageDao dao) {
        this.permissionChecker = permissionChecker;
        this.dao = dao;
    }

    /**
     * Throws {@link NoPermissionsException} unless all the permissions are granted.
     */
    public static final void assertAllPermitted(
            @NonNull PermissionChecker checker, @NonNull List<String> permissions) {
        // Stops at the first denied permission: for ["A", "B"] with A denied, B is never checked;
        // an empty list throws nothing.
        boolean disallowed = false;
        for (String permission : permissions) {
            if (!checker.isGranted(permission)) {
                disallowed = true;
                break;
            }
        }
        if (disallowed) {
            throw new NoPermissionsException();
        }
    }

    public static final Companion companion = new Companion();
    public static final class Companion {
        private Companion() {
        }
    }
}
