/*
 * Sorts the goals of a spend-based status by required spend, using one shared stateless instance.
 * Each comparison reads both goals' required spend through getAmount, which turns a missing value
 * into zero, and then compares the two longs.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1;

import java.util.Comparator;

/**
 * Orders the goals of a spend-based status by their required spend, lowest first. A goal without
 * a required spend counts as zero.
 */
final class SpendBasedGoalComparator
        implements Comparator<CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal> {

    /**
     * Shared stateless instance.
     */
    public static final SpendBasedGoalComparator INSTANCE = new SpendBasedGoalComparator();

    @Override
    public int compare(final CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal first,
            final CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal second) {
        // Long.compare returns the sign without subtracting, so very large amounts can't overflow
        // the result. For example, goals needing 500 and 1000 give a negative value, so the 500
        // goal comes first.
        return Long.compare(getAmount(first.getRequiredSpendAmount()),
                getAmount(second.getRequiredSpendAmount()));
    }

    private static long getAmount(final MonetaryValue value) {
        // A missing amount counts as zero: such a goal ties with one requiring 0 and sorts before
        // one requiring 1.
        return null == value ? 0L : value.getAmount();
    }
}
