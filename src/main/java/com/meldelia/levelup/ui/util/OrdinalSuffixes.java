/*
 * Static helpers that put numbers into user-facing text. The ordinal suffix comes from the last
 * two digits of an int, and the support-ticket suffix from package info and the Build fields. The
 * two format variants fill a string resource; the second also wraps each filled-in argument in a
 * TextAppearanceSpan. Nothing is kept between calls.
 */
package com.meldelia.levelup.ui.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.ui.R;

/**
 * Puts numbers and amounts into text: the English ordinal suffix of a number ("st", "nd", "rd",
 * "th"), amounts in format strings, styled format arguments, and the suffix that identifies the
 * app and device in a support ticket.
 */
public final class OrdinalSuffixes {

    private OrdinalSuffixes() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param number a number.
     * @return the English ordinal suffix of the number: "st" for 1, "nd" for 2, "rd" for 3, "th"
     * for 11, and so on.
     */
    @NonNull
    public static String getSuffix(final int number) {
        // Math.abs makes -3 and 3 alike, so both give "rd". The remainder by 100 keeps the tens
        // digit, so 112 becomes 12. For Integer.MIN_VALUE the absolute value stays negative and
        // the remainder is -48, which falls through to the default "th".
        final int lastTwoDigits = Math.abs(number) % 100;

        // 11, 12 and 13 take "th" although they end in 1, 2 and 3; checking this first stops 112
        // from reaching the switch and becoming "nd".
        if (lastTwoDigits >= 11 && lastTwoDigits <= 13) {
            return "th";
        }

        // Only the last digit is left: 22 gives 2 and "nd", 101 gives 1 and "st", 40 gives 0 and
        // "th".
        switch (lastTwoDigits % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Same as {@link #getSuffix(int)}.
     */
    @NonNull
    public static String get(final int number) {
        return getSuffix(number);
    }

    /**
     * @param context the context.
     * @return the text appended to a support ticket's description: the app's version, the
     * Android version and the device model.
     */
    @NonNull
    public static String getSuffix(@NonNull final Context context) {
        String versionName;

        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            // A missing package does not fail the call: the version argument is passed as null and
            // the rest of the text is still built.
            versionName = null;
        }

        return context.getString(R.string.levelup_support_ticket_suffix_format, versionName,
                Build.VERSION.RELEASE, Build.MANUFACTURER + " " + Build.MODEL);
    }

    /**
     * @param context     the context.
     * @param formatResId a format string with one argument for the amount.
     * @param amount      the amount.
     * @return the format string with the amount and its currency symbol.
     */
    @NonNull
    public static String format(@NonNull final Context context, @StringRes final int formatResId,
            @NonNull final MonetaryValue amount) {
        return context.getString(formatResId,
                amount.getFormattedAmountWithCurrencySymbol(context));
    }

    /**
     * @param context     the context.
     * @param formatResId a format string with one argument for each element of arguments.
     * @param arguments   the arguments.
     * @param styles      the text appearance style of each argument, in the same order.
     * @return the format string with the arguments, each shown in its style.
     */
    @NonNull
    public static CharSequence format(@NonNull final Context context,
            @StringRes final int formatResId, @NonNull final String[] arguments,
            @NonNull @StyleRes final int[] styles) {
        // The cast spreads the array, so each element fills its own placeholder instead of the
        // whole array filling the first one.
        final String text = context.getString(formatResId, (Object[]) arguments);
        final SpannableString result = new SpannableString(text);
        // Each search starts after the previous match, so arguments are found in the order given
        // and two equal arguments land on separate occurrences.
        int searchFrom = 0;

        for (int i = 0; i < arguments.length && i < styles.length; i++) {
            // For a format "%1$s of %2$s" with arguments "3" and "10", the text is "3 of 10": "3"
            // spans 0 to 1, then the search from 1 finds "10" at 5 to 7.
            final int start = text.indexOf(arguments[i], searchFrom);

            if (start >= 0) {
                final int end = start + arguments[i].length();
                result.setSpan(new TextAppearanceSpan(context, styles[i]), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                searchFrom = end;
            }
        }

        return result;
    }
}
