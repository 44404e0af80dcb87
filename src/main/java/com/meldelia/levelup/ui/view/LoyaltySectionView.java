/*
 * A text view whose only content is one sentence filled from a Loyalty: the amount to spend and
 * the amount earned, each formatted with its currency symbol using the view's own Context.
 */
package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.ui.R;

/**
 * The loyalty section of a location's details: what the user spends to earn what.
 */
public final class LoyaltySectionView extends AppCompatTextView {

    /**
     * The three constructors match TextView's, so the view can be created in code or inflated from
     * XML, with or without a default style attribute.
     */
    public LoyaltySectionView(final Context context) {
        super(context);
    }

    public LoyaltySectionView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public LoyaltySectionView(final Context context, @Nullable final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param loyalty the user's loyalty at the location's merchant.
     */
    public void setLoyaltyData(@NonNull final Loyalty loyalty) {
        final Context context = getContext();
        // Spend fills the first placeholder and earn the second; each call replaces any earlier
        // text.
        setText(context.getString(R.string.levelup_loyalty_spend_based_spend_earn_format,
                loyalty.getShouldSpend().getFormattedAmountWithCurrencySymbol(context),
                loyalty.getWillEarn().getFormattedAmountWithCurrencySymbol(context)));
    }
}
