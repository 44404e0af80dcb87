package com.meldelia.levelup.core.util.intent;

/**
 * {@link com.meldelia.levelup.core.util.validation.IntentValidator} under its other name:
 * {@code isInvalid} and {@code validate} are the same methods.
 */
public final class IntentValidator
        extends com.meldelia.levelup.core.util.validation.IntentValidator {

    /**
     * Static methods only.
     */
    private IntentValidator() {
    }
}
