/*
 * Supplies view holders for the review-order list: view type 16 gets a
 * ReviewOrderSummaryLineViewHolder, and every other type goes to the base adapter's
 * createViewHolder. Both paths share the eventSender given to the constructor.
 */
package com.example.levelup.whitelabel.app.ui.adapter

import android.view.ViewGroup
import com.example.levelup.whitelabel.app.ui.view.ReviewOrderSummaryLineViewHolder
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder as ReactiveViewHolder
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderAdapter as BaseReviewOrderAdapter
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent as ReviewOrderViewEvent

/**
 * Implementation of [BaseReviewOrderAdapter] that creates its own view holder for view type 16.
 */
class ReviewOrderAdapter(
        eventSender: (ReviewOrderViewEvent) -> Unit
) : BaseReviewOrderAdapter(eventSender) {

    @Suppress("UNCHECKED_CAST")
    override fun createViewHolder(
            viewGroup: ViewGroup,
            viewType: Int
    ): ReactiveViewHolder<ReviewOrderItem, ReviewOrderViewEvent> {
        // Generics are erased at run time, so this cast checks only the raw holder class; that is
        // why the unchecked warning is suppressed.
        return when (viewType) {
            16 -> ReviewOrderSummaryLineViewHolder(viewGroup, eventSender)
            else -> super.createViewHolder(viewGroup, viewType)
        } as ReactiveViewHolder<ReviewOrderItem, ReviewOrderViewEvent>
    }
}
