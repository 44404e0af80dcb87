/*
 * Plain stand-in for the Crashlytics SDK, which no package registry serves. It keeps what it
 * is told on this device; it reports nothing anywhere.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

/**
 * The crash-reporting kit: keeps the logged exceptions, the log lines and the user's email.
 */
public class CrashlyticsCore extends Kit {

    private final boolean disabled;

    /**
     * These are held only in memory, with no cap; the real kit writes its log to disk.
     */
    private final List<Throwable> loggedExceptions = new ArrayList<>();

    private final List<String> logLines = new ArrayList<>();

    private volatile String userEmail;

    public CrashlyticsCore() {
        this(false);
    }

    private CrashlyticsCore(final boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Keep an exception, unless this kit is disabled.
     *
     * @param throwable the exception.
     */
    public void logException(final Throwable throwable) {
        if (!disabled && throwable != null) {
            synchronized (loggedExceptions) {
                loggedExceptions.add(throwable);
            }
        }
    }

    /**
     * Keep a log line, unless this kit is disabled.
     *
     * @param message the line.
     */
    public void log(final String message) {
        if (!disabled && message != null) {
            synchronized (logLines) {
                logLines.add(message);
            }
        }
    }

    /**
     * @param email the user's email, or null to clear it.
     */
    public void setUserEmail(final String email) {
        if (!disabled) {
            userEmail = email;
        }
    }

    /**
     * Builds a {@link CrashlyticsCore}.
     */
    public static class Builder {

        private boolean disabled;

        /**
         * @param isDisabled true to keep nothing.
         * @return this builder.
         */
        public Builder disabled(final boolean isDisabled) {
            this.disabled = isDisabled;
            return this;
        }

        /**
         * @return the kit.
         */
        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
