/*
 * Fills an inflated layout with one loyalty snapshot. bind takes the loyalty from the given diff
 * and writes its progress percentage into a progress bar and its formatted amounts and order count
 * into three text views. The constructor inflates the layout into this view, so bind can look up
 * the children at once, and each bind call finds them again by id.
 */
package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.loyalty.LoyaltyProgressDiff;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.fragment.rewards.LoyaltyProgressView;
import com.meldelia.levelup.ui.text.ErrorMessageFormatter;

/**
 * A {@code View} showing the progress, spend, savings and visits of a {@link Loyalty Loyalty}.
 */
@Deprecated
public final class LoyaltyProgressBarView extends LinearLayout implements LoyaltyProgressView {

    public LoyaltyProgressBarView(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this view as the root with attach set to true adds the inflated layout under
        // this LinearLayout.
        inflater.inflate(R2.layout.levelup_loyalty_progress_bar_view, this, true);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public final void bind(final LoyaltyProgressDiff diff) {
        Context context = getContext();

        Loyalty loyalty = diff.loyalty;

        ProgressBar progressBar =
                (ProgressBar) findViewById(R2.id.levelup_loyalty_progress_bar_view_progress);
        // With a max of 100, the progress percentage maps straight to the filled part of the bar;
        // for example, 40 fills 40 of the 100 steps.
        progressBar.setMax(100);
        progressBar.setProgress(loyalty.getProgressPercentage());

        TextView spendAmount =
                (TextView) findViewById(R2.id.levelup_loyalty_progress_bar_view_spend_amount);
        spendAmount.setText(loyalty.getShouldSpend().getFormattedCentStrippedAmountWithCurrencySymbol(
                context));

        TextView savingsAndVisits = (TextView) findViewById(
                R2.id.levelup_loyalty_progress_bar_view_savings_and_visits);
        // The order count is passed twice: once as the quantity that picks the plural form, and
        // again as a format argument after the formatted savings.
        savingsAndVisits.setText(ErrorMessageFormatter.format(getResources().getQuantityString(
                R2.plurals.levelup_loyalty_progress_bar_view_savings_and_visits_format,
                loyalty.getOrdersCount(), loyalty.getSavings()
                        .getFormattedAmountWithCurrencySymbol(context), loyalty.getOrdersCount())));

        TextView remainingUntilUnlock = (TextView) findViewById(
                R2.id.levelup_loyalty_progress_bar_view_remaining_until_unlock);
        // Puts the formatted remaining spend and the amount that will be earned into the unlock
        // message.
        remainingUntilUnlock.setText(ErrorMessageFormatter.format(
                getResources().getString(
                        R2.string.levelup_loyalty_progress_bar_view_remaining_until_unlock_format,
                        loyalty.getSpendRemaining().getFormattedAmountWithCurrencySymbol(context),
                        loyalty.getWillEarn().getFormattedAmountWithCurrencySymbol(context))));
    }
}
