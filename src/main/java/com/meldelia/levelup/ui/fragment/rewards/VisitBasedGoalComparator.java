/*
 * Sorts the goals of a visit-based status by required visit count, lowest first, through one
 * shared stateless instance.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedStatusV1;

import java.util.Comparator;

/**
 * Orders the goals of a visit-based status by their required visit count, lowest first.
 */
final class VisitBasedGoalComparator
        implements Comparator<CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal> {

    /**
     * Shared stateless instance.
     */
    public static final VisitBasedGoalComparator INSTANCE = new VisitBasedGoalComparator();

    @Override
    public int compare(final CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal first,
            final CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal second) {
        // Both counts are compared as longs without subtracting, so large counts can't overflow
        // the result. For example, counts 3 and 10 give a negative value, so the goal needing 3
        // visits comes first.
        return Long.compare(first.getRequiredVisitCount(), second.getRequiredVisitCount());
    }
}
