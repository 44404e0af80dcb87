/*
 * Maps action strings sent by the server to constants by comparing them with each constant's
 * lowercased name.
 */
package com.meldelia.levelup.ui.layout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Locale;

/**
 * The actions that the server can attach to a payment token's message.
 */
public enum PaymentTokenAction {
    /**
     * The user has to add a payment method ({@code "add_payment_method"}).
     */
    ADD_PAYMENT_METHOD;

    /**
     * @param action the action as the server sends it.
     * @return the action, or null if the app doesn't know it.
     */
    @Nullable
    public static PaymentTokenAction fromString(@NonNull final String action) {
        for (final PaymentTokenAction value : values()) {
            // Lowercasing with Locale.US keeps the match independent of the device locale. The
            // comparison is exact and case-sensitive: add_payment_method matches, while
            // ADD_PAYMENT_METHOD or text with surrounding spaces doesn't.
            if (value.name().toLowerCase(Locale.US).equals(action)) {
                return value;
            }
        }

        // An unknown action gives null, so callers have to handle actions the app doesn't know.
        return null;
    }
}
