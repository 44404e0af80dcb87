package com.meldelia.levelup.core.storage;

/**
 * Errors of the app's local storage.
 */
public final class StorageErrors {

    /**
     * Don't allow construction.
     */
    private StorageErrors() {
    }

    /**
     * Stored data could not be read or written.
     */
    public static class StorageException extends Exception {
    }
}
