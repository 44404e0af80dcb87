/*
 * Compares a card's expiration month with the current month of the device calendar. monthsLeft
 * gives the difference in whole months, and the two public checks read its sign. A card lacking a
 * month or a year counts as neither expired nor expiring.
 */
package com.meldelia.levelup.ui.screen.payment;

import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.CreditCard;

import java.util.Calendar;

/**
 * Tells whether a credit card has expired or expires this month. A card is good through the last
 * day of its expiration month.
 */
public final class CardExpirationUtil {

    private CardExpirationUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param card the card.
     * @return true if the card's expiration month has passed; false if it has no expiration date.
     */
    public static boolean isExpired(@NonNull final CreditCard card) {
        final Integer months = monthsLeft(card);

        return null != months && months < 0;
    }

    /**
     * @param card the card.
     * @return true if the card expires at the end of the current month.
     */
    public static boolean isExpiringSoon(@NonNull final CreditCard card) {
        final Integer months = monthsLeft(card);

        return null != months && months == 0;
    }

    /**
     * @return the whole months from the current month to the card's expiration month, or null if
     * the card has no expiration date.
     */
    private static Integer monthsLeft(@NonNull final CreditCard card) {
        final Integer month = card.getExpirationMonth();
        Integer year = card.getExpirationYear();

        if (null == month || null == year) {
            return null;
        }

        // Two-digit years are in this century.
        if (year < 100) {
            year += 2000;
        }

        final Calendar now = Calendar.getInstance();

        // Calendar.MONTH counts from 0, hence the + 1. For example, a card marked 3 and 25 is read
        // as March 2025: in June 2024 this gives 12 - 3 = 9, in March 2025 it gives 0 and in April
        // 2025 it gives -1.
        return (year - now.get(Calendar.YEAR)) * 12 + (month - (now.get(Calendar.MONTH) + 1));
    }
}
