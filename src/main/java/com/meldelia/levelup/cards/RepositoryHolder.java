/*
 * Wraps a PermissionGuard given at construction. A null argument fails the not-null check, which
 * reports it under the parameter name repository.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.data.repository.PermissionGuard;

import kotlin.jvm.internal.Intrinsics;

public class RepositoryHolder {
    public RepositoryHolder(final PermissionGuard permissionGuard) {
        Intrinsics.checkParameterIsNotNull(permissionGuard, "repository");
        this.repository = permissionGuard;
    }

    private final PermissionGuard repository;
}
