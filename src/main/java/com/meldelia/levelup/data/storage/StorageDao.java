package com.meldelia.levelup.data.storage;

/**
 * Local storage that {@link com.meldelia.levelup.data.repository.PermissionGuard} is given.
 */
public interface StorageDao {
}
