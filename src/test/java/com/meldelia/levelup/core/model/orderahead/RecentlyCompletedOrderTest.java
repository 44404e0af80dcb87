/*
 * Builds completed orders whose ready time lies a given number of minutes before the current clock
 * and checks the recent and feedback flags. The chosen ages of 10, 60 and 1500 minutes are far
 * from the 30-minute and 24-hour limits, so the few milliseconds between building an order and
 * checking it cannot change an outcome.
 */
package com.meldelia.levelup.core.model.orderahead;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

/**
 * A completed order is recent (cached) up to 30 minutes after its ready time and open for
 * feedback from then until 24 hours after it, unless feedback was sent or it has no ready time.
 */
public class RecentlyCompletedOrderTest {

    @Test
    public void feedbackWindowRunsFromHalfAnHourToADayAfterReady() {
        final RecentlyCompletedOrder justReady = readyMinutesAgo(10, false);
        final RecentlyCompletedOrder hourAgo = readyMinutesAgo(60, false);
        final RecentlyCompletedOrder dayAgo = readyMinutesAgo(25 * 60, false);

        // 10 minutes is within the 30-minute recent window and before feedback opens.
        assertTrue(justReady.isRecent());
        assertFalse(justReady.isEligibleForFeedback());
        assertFalse(hourAgo.isRecent());
        // 60 minutes is past the recent window and inside the feedback window.
        assertTrue(hourAgo.isEligibleForFeedback());
        // 25 hours is past the 24-hour end of the feedback window.
        assertFalse(dayAgo.isEligibleForFeedback());
    }

    @Test
    public void submittedFeedbackOrNoReadyTimeClosesTheWindow() {
        // Already submitted feedback closes the window even at 60 minutes.
        assertFalse(readyMinutesAgo(60, true).isEligibleForFeedback());

        // The no-argument constructor leaves the order without a ready time, so both windows are
        // closed.
        final RecentlyCompletedOrder noReadyTime = new RecentlyCompletedOrder();
        assertFalse(noReadyTime.getHasReadyTime());
        assertFalse(noReadyTime.isEligibleForFeedback());
        assertFalse(noReadyTime.isRecent());
    }

    private static RecentlyCompletedOrder readyMinutesAgo(final long minutes,
            final boolean feedbackSubmitted) {
        // The ready time is epoch milliseconds taken from the wall clock.
        final long readyTime = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes);
        return new RecentlyCompletedOrder("1", "http://localhost/order/1", readyTime, "Cafe",
                null, null, null, feedbackSubmitted);
    }
}
