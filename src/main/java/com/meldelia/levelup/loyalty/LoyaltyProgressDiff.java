/*
 * Pairs the loyalty to show with the one shown before, so a caller can tell what changed. The
 * available credit is formatted with the context's resources when the object is built, and the
 * getter returns that stored text, so the context is not kept.
 */
package com.meldelia.levelup.loyalty;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.Loyalty;

/**
 * A change of the user's {@link Loyalty} at a merchant, from the one shown before (if any) to the
 * one to show, with its values formatted for display.
 */
public final class LoyaltyProgressDiff {

    /**
     * The loyalty to show.
     */
    @NonNull
    public final Loyalty loyalty;

    /**
     * The loyalty shown before, or {@code null} when none was shown.
     */
    @Nullable
    public final Loyalty previousLoyalty;

    /**
     * The credit the user can use now, formatted with the currency symbol.
     */
    @NonNull
    private final String availableCredit;

    /**
     * @param context the context to format the values with.
     * @param loyalty the loyalty to show.
     */
    public LoyaltyProgressDiff(@NonNull final Context context, @NonNull final Loyalty loyalty) {
        // A diff with no earlier loyalty, for the first time a merchant's loyalty is shown.
        this(context, loyalty, null);
    }

    /**
     * @param context the context to format the values with.
     * @param loyalty the loyalty to show.
     * @param previousLoyalty the loyalty shown before, or {@code null}.
     */
    public LoyaltyProgressDiff(@NonNull final Context context, @NonNull final Loyalty loyalty,
            @Nullable final Loyalty previousLoyalty) {
        this.loyalty = loyalty;
        this.previousLoyalty = previousLoyalty;
        // Formatting happens only here; getAvailableCredit never formats again, so a changed
        // credit needs a new diff.
        availableCredit = loyalty.getPotentialCredit().getFormattedAmountWithCurrencySymbol(context);
    }

    /**
     * @return the credit the user can use now, formatted with the currency symbol.
     */
    @NonNull
    public String getAvailableCredit() {
        return availableCredit;
    }
}
