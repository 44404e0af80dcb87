/*
 * Result type for the app-constants fetch: either AppConstantsSuccess with the fetched
 * AppConstants, or AppConstantsError with the failure's message and throwable. Both compute
 * equals, hashCode and toString from their fields, so two states with equal contents compare
 * equal. The Companion factory builds error states from throwables for the pipeline's error
 * mappers.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.AppConstants;

import kotlin.jvm.internal.Intrinsics;

/**
 * Different views to represent the state of the AppConstantsUseCase
 */
public abstract class AppConstantsState {

    /**
     * Private, so only the classes nested here can extend the state type, and the set of outcomes
     * stays closed.
     */
    private AppConstantsState() {
    }

    /**
     * App Constants successfully fetched from the web service.
     *
     * @param appConstants the app constants that was fetched from the web service.
     */
    public static final class AppConstantsSuccess extends AppConstantsState {
        public final AppConstants appConstants;

        public AppConstantsSuccess(final AppConstants appConstants) {
            Intrinsics.checkParameterIsNotNull(appConstants, "appConstants");
            this.appConstants = appConstants;
        }

        /**
         * Equal when it is the same instance, or another AppConstantsSuccess whose constants
         * compare equal through Intrinsics.areEqual, which also handles null on either side.
         */
        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                if (obj instanceof AppConstantsSuccess) {
                    final AppConstantsSuccess appConstantsSuccess = (AppConstantsSuccess) obj;
                    if (Intrinsics.areEqual(this.appConstants, appConstantsSuccess.appConstants)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // The hash comes from the constants alone, consistent with equals.
            final com.meldelia.levelup.core.model.AppConstants s = this.appConstants;
            return (s != null) ? s.hashCode() : 0;
        }

        @Override
        public final String toString() {
            final StringBuilder sb = new StringBuilder("Success(appConstants=");
            sb.append(this.appConstants);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * Failure to fetch the app constants due to an exception.
     *
     * @param error the text representation of the thrown throwable.
     * @param throwable the exception thrown while attempting to fetch the App Constants.
     */
    public static final class AppConstantsError extends AppConstantsState {
        public final String error;
        private final Throwable throwable;

        public AppConstantsError(final String error, final Throwable throwable) {
            Intrinsics.checkParameterIsNotNull(error, "error");
            Intrinsics.checkParameterIsNotNull(throwable, "throwable");
            this.error = error;
            this.throwable = throwable;
        }

        /**
         * Equal only when both the message text and the throwable match. Throwables compare with
         * their own equals, which for Throwable is identity unless a subclass overrides it, so two
         * separate failures with the same message are unequal.
         */
        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                if (obj instanceof AppConstantsError) {
                    final AppConstantsError errorState = (AppConstantsError) obj;
                    if (Intrinsics.areEqual(this.error, errorState.error)
                            && Intrinsics.areEqual(this.throwable, errorState.throwable)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Combines the field hashes as 31 * hash(error) + hash(throwable); for example, an
            // error hash of 2 and a throwable hash of 5 give 67.
            final String s = this.error;
            int hashCode = (s != null) ? s.hashCode() : 0;
            hashCode = hashCode * 31;
            final Throwable throwable = this.throwable;
            return hashCode + ((throwable != null) ? throwable.hashCode() : 0);
        }

        @Override
        public final String toString() {
            final StringBuilder sb = new StringBuilder("Error(error=");
            sb.append(this.error);
            sb.append(", throwable=");
            sb.append(this.throwable);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * Factory class for creating AppConstantsState subclasses.
     */
    public static final class Companion {
        private Companion() {

        }

        /**
         * String.valueOf turns a missing message into the text "null" rather than a null field,
         * which the AppConstantsError constructor would reject.
         */
        public static AppConstantsState fromError(final Throwable throwable) {
            Intrinsics.checkParameterIsNotNull(throwable, "throwable");
            return new AppConstantsState.AppConstantsError(String.valueOf(throwable.getMessage()), throwable);
        }
    }

    /**
     * Shared instance of the factory; fromError is static and is reached through the Companion
     * class.
     */
    public static final AppConstantsState.Companion FACTORY = new AppConstantsState.Companion();
}
