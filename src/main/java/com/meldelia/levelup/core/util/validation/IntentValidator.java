/*
 * Detects intents whose extras fail to unpack and strips those extras, so later reads of the
 * intent don't throw. isInvalid reads every extra and reports whether any read threw. validate
 * calls it and clears the extras only on a true result.
 */
package com.meldelia.levelup.core.util.validation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Guards the reading of intents that may come from other apps: an extra that cannot be read
 * (such as a {@link android.os.Parcelable} of a class this app doesn't have) throws when it is
 * read. {@link com.meldelia.levelup.core.util.intent.IntentValidator} is this class under its
 * other name.
 */
public class IntentValidator {

    /**
     * Static methods only; the {@code core.util.intent} name extends this class.
     */
    protected IntentValidator() {
    }

    /**
     * @param intent the intent to check; null has no extras to read.
     * @return true if reading one of the extras of {@code intent} throws.
     */
    public static boolean isInvalid(@Nullable final Intent intent) {
        if (null == intent) {
            return false;
        }
        try {
            final Bundle extras = intent.getExtras();
            if (null != extras) {
                for (final String key : extras.keySet()) {
                    // Reading each value forces it to be unpacked; the value itself is discarded.
                    extras.get(key);
                }
            }
            return false;
        } catch (final RuntimeException e) {
            // A RuntimeException from any one extra marks the whole intent invalid.
            return true;
        }
    }

    /**
     * Removes all the extras of {@code intent} if one of them cannot be read, so that reading the
     * intent afterwards finds no extras rather than throwing.
     *
     * @param intent the intent to check; null is left alone.
     */
    public static void validate(@Nullable final Intent intent) {
        if (isInvalid(intent)) {
            // The cast picks replaceExtras(Bundle) over replaceExtras(Intent) for the null. The
            // intent is not null here, because isInvalid returns false for null.
            intent.replaceExtras((Bundle) null);
        }
    }
}
