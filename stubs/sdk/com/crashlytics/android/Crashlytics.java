/*
 * Plain stand-in for the Crashlytics SDK, which no package registry serves. It keeps what it
 * is told on this device; it reports nothing anywhere.
 */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * The Crashlytics kit; its static calls go to the core kit of the started instance.
 */
public class Crashlytics extends Kit {

    /**
     * The core kit.
     */
    public final CrashlyticsCore core;

    /* package */ Crashlytics(final CrashlyticsCore core) {
        this.core = core;
    }

    /**
     * Keep an exception, if Crashlytics was started with {@link Fabric#with}.
     *
     * @param throwable the exception.
     */
    public static void logException(final Throwable throwable) {
        final Crashlytics crashlytics = Fabric.getKit(Crashlytics.class);
        if (crashlytics != null) {
            crashlytics.core.logException(throwable);
        }
    }

    /**
     * Keep a log line, if Crashlytics was started with {@link Fabric#with}.
     *
     * @param message the line.
     */
    public static void log(final String message) {
        final Crashlytics crashlytics = Fabric.getKit(Crashlytics.class);
        if (crashlytics != null) {
            crashlytics.core.log(message);
        }
    }

    /**
     * Set the user's email, if Crashlytics was started with {@link Fabric#with}.
     *
     * @param email the email, or null to clear it.
     */
    public static void setUserEmail(final String email) {
        final Crashlytics crashlytics = Fabric.getKit(Crashlytics.class);
        if (crashlytics != null) {
            crashlytics.core.setUserEmail(email);
        }
    }

    /**
     * Builds a {@link Crashlytics} kit.
     */
    public static class Builder {

        private CrashlyticsCore core;

        /**
         * @param core the core kit.
         * @return this builder.
         */
        public Builder core(final CrashlyticsCore core) {
            if (this.core != null) {
                throw new IllegalStateException("CrashlyticsCore Kit already set.");
            }
            this.core = core;
            return this;
        }

        /**
         * @return the kit, with a default core kit if none was set.
         */
        public Crashlytics build() {
            // Only a core kit is built here; the real builder also builds Answers and Beta kits.
            return new Crashlytics(core != null ? core : new CrashlyticsCore());
        }
    }
}
