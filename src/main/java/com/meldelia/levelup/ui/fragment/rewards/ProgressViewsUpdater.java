/*
 * Runs on the main thread each time the zipped loyalty and status loads emit. It ignores the
 * emitted value and reads the campaign fields that the setter actions stored on the fragment.
 * Three switches on the loyalty type fill the remaining-progress text, the earn instruction and
 * the image gauge. It then has the fragment fill the status views, swaps a new
 * ModularMerchantRewardsFragment into the reward sheet, and finally shows the content. An unknown
 * loyalty type throws from the first switch, before any view changes.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import rx.functions.Action1;

import android.content.Context;
import android.widget.TextView;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationItemBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedLoyaltyV1;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.view.ImageSequenceGauge;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the fragment whose views it fills; onViewCreated creates one per subscription.
 */
final class ProgressViewsUpdater<T> implements Action1 {
    final ModularLoyaltyProgressFragment fragment;

    @Override
    public final void call(Object result) {
        TextView progressView = (TextView) fragment.getCachedView(R.id.levelup_modular_loyalty_progress);
        Intrinsics.checkExpressionValueIsNotNull(progressView, "levelup_modular_loyalty_progress");
        String progressText;
        switch (fragment.getLoyaltyCampaignType()) {
            case ITEM_BASED_LOYALTY_V1:
                CampaignRepresentationItemBasedLoyaltyV1 loyalty = fragment.mItemBasedLoyalty;
                if (loyalty != null) {
                    String rewardTitle = loyalty.getRewardTitle();
                    // Remaining items are required minus progress. Example: required 10, progress
                    // 7 gives "3", formatted along with the reward title.
                    String remainingItems = String.valueOf(loyalty.getRequiredItemCount() - loyalty.getProgressItemCount());
                    progressText = fragment.getString(R.string.levelup_loyalty_progress_item_based_format, new Object[]{rewardTitle, remainingItems});
                } else {
                    // A null stored loyalty leaves the text null, which TextView shows as empty.
                    progressText = null;
                }
                break;
            case SPEND_BASED_LOYALTY_V1:
                CampaignRepresentationSpendBasedLoyaltyV1 loyalty1 = fragment.mSpendBasedLoyalty;
                if (loyalty1 != null) {
                    long requiredAmount = loyalty1.getRequiredSpendAmount().getAmount();
                    MonetaryValue progressAmount = loyalty1.getProgressAmount();

                    // Remaining spend is the required amount minus progress, in the same units.
                    // Example: 1000 required and 250 spent leaves 750, which is then formatted
                    // with a currency symbol.
                    MonetaryValue remainingAmount = new MonetaryValue(requiredAmount - progressAmount.getAmount());
                    int formatId = R.string.levelup_loyalty_progress_spend_based_format;
                    Object[] formatArgs = new Object[1];
                    Context context = fragment.requireContext();

                    formatArgs[0] = remainingAmount.getFormattedAmountWithCurrencySymbol(context);
                    progressText = fragment.getString(formatId, formatArgs);
                } else {
                    progressText = null;
                }
                break;
            case VISIT_BASED_LOYALTY_V1:
                CampaignRepresentationVisitBasedLoyaltyV1 loyalty2 = fragment.mVisitBasedLoyalty;
                if (loyalty2 != null) {
                    progressText = fragment.getString(R.string.levelup_loyalty_progress_visit_based_format,
                            new Object[] { String.valueOf(loyalty2.getRequiredVisitCount() - loyalty2.getProgressVisitCount()) });
                } else {
                    progressText = null;
                }
                break;
            default:
                StringBuilder builder = new StringBuilder();
                builder.append("Unknown loyalty campaign type: ");
                builder.append(fragment.getLoyaltyCampaignType());
                throw new IllegalStateException(builder.toString());
        }

        progressView.setText((CharSequence) progressText);
        TextView instructionView = (TextView) fragment.getCachedView(R.id.levelup_modular_loyalty_spend_earn);
        Intrinsics.checkExpressionValueIsNotNull(instructionView, "levelup_modular_loyalty_spend_earn");
        String instructionText;

        switch (fragment.getLoyaltyCampaignType()) {
            case ITEM_BASED_LOYALTY_V1:
                CampaignRepresentationItemBasedLoyaltyV1 itemLoyalty = fragment.mItemBasedLoyalty;
                if (itemLoyalty != null) {
                    // The instruction shows the full required item count and its plural wording,
                    // not what remains.
                    instructionText = fragment.getString(R.string.levelup_loyalty_item_based_spend_earn_format, new Object[]{String.valueOf(itemLoyalty.getRequiredItemCount()), itemLoyalty.getRequiredItemPlural()});
                } else {
                    instructionText = null;
                }
                break;
            case SPEND_BASED_LOYALTY_V1:
                CampaignRepresentationSpendBasedLoyaltyV1 spendLoyalty = fragment.mSpendBasedLoyalty;
                if (spendLoyalty != null) {
                    int formatId = R.string.levelup_loyalty_spend_based_spend_earn_format;
                    // Both amounts use cent-stripped formatting, unlike the progress text above,
                    // which formats the full amount.
                    Object[] formatArgs = new Object[]{spendLoyalty.getRequiredSpendAmount().getFormattedCentStrippedAmountWithCurrencySymbol(fragment.requireContext()), spendLoyalty.getEarnAmount().getFormattedCentStrippedAmountWithCurrencySymbol(fragment.requireContext())};
                    instructionText = fragment.getString(formatId, formatArgs);
                } else {
                    instructionText = null;
                }
                break;
            case VISIT_BASED_LOYALTY_V1:
                CampaignRepresentationVisitBasedLoyaltyV1 visitLoyalty = fragment.mVisitBasedLoyalty;
                if (visitLoyalty != null) {
                    instructionText = fragment.getString(R.string.levelup_loyalty_visit_based_spend_earn_format, new Object[]{String.valueOf(visitLoyalty.getRequiredVisitCount()), visitLoyalty.getEarnAmount().getFormattedCentStrippedAmountWithCurrencySymbol(fragment.requireContext())});
                } else {
                    instructionText = null;
                }
                break;
            default:
                StringBuilder builder = new StringBuilder();
                builder.append("Unknown loyalty campaign type: ");
                builder.append(fragment.getLoyaltyCampaignType());
                throw new IllegalStateException(builder.toString());
        }
        instructionView.setText((CharSequence) instructionText);
        ImageSequenceGauge progressGauge = (ImageSequenceGauge) fragment.getCachedView(R.id.levelup_loyalty_progress);
        Intrinsics.checkExpressionValueIsNotNull(progressGauge, "levelup_loyalty_progress");
        float progressDecimal;
        switch (fragment.getLoyaltyCampaignType()) {
            case ITEM_BASED_LOYALTY_V1:
                CampaignRepresentationItemBasedLoyaltyV1 itemLoyalty = fragment.mItemBasedLoyalty;
                if (itemLoyalty != null) {
                    // Float division gives a 0–1 fraction for the gauge. Example: 7 of 10 items
                    // gives 0.7.
                    progressDecimal = (float) itemLoyalty.getProgressItemCount() / (float) itemLoyalty.getRequiredItemCount();
                } else {
                    progressDecimal = 0.0F;
                }
                break;
            case SPEND_BASED_LOYALTY_V1:
                CampaignRepresentationSpendBasedLoyaltyV1 spendLoyalty = fragment.mSpendBasedLoyalty;
                if (spendLoyalty != null) {
                    // Spent over required. Example: 250 of 1000 gives 0.25.
                    progressDecimal = (float) spendLoyalty.getProgressAmount().getAmount() / (float) spendLoyalty.getRequiredSpendAmount().getAmount();
                } else {
                    progressDecimal = 0.0F;
                }
                break;
            case VISIT_BASED_LOYALTY_V1:
                CampaignRepresentationVisitBasedLoyaltyV1 visitLoyalty = fragment.mVisitBasedLoyalty;
                if (visitLoyalty != null) {
                    progressDecimal = (float) visitLoyalty.getProgressVisitCount() / (float) visitLoyalty.getRequiredVisitCount();
                } else {
                    progressDecimal = 0.0F;
                }
                break;
            default:
                StringBuilder builder = new StringBuilder();
                builder.append("Unknown loyalty campaign type: ");
                builder.append(fragment.getLoyaltyCampaignType());
                throw new IllegalStateException(builder.toString());
        }

        progressGauge.setProgressDecimal(progressDecimal);
        // The status views are filled after the loyalty views; both read only fields that the
        // setters have already stored.
        fragment.updateProgressViews();
        // commitAllowingStateLoss lets the swap happen even if this callback arrives after the
        // fragment's state is saved, where commit would throw. Each emission replaces the sheet
        // with a new instance.
        fragment.requireFragmentManager().beginTransaction().replace(R.id.levelup_modular_loyalty_reward_sheet, new ModularMerchantRewardsFragment()).commitAllowingStateLoss();
        // This comes last, so content appears only once every view above and the status views are
        // filled.
        ModularLoyaltyProgressFragment.refresh(fragment);
    }

    ProgressViewsUpdater(ModularLoyaltyProgressFragment fragment) {
        this.fragment = fragment;
    }
}
