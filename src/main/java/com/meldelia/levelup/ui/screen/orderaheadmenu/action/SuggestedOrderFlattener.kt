/*
 * Unwraps a successful suggested-order result to its list. getSuggestedOrders applies it after
 * keeping only SuggestedOrderSuccess results, and substitutes an empty list when none arrive.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action

import com.meldelia.levelup.core.model.orderahead.SuggestedOrder
import com.meldelia.levelup.core.repository.SuggestedOrderRepository
import io.reactivex.functions.Function

internal object SuggestedOrderFlattener : Function<SuggestedOrderRepository.SuggestedOrderResult.SuggestedOrderSuccess, List<SuggestedOrder>> {
    override fun apply(result: SuggestedOrderRepository.SuggestedOrderResult.SuggestedOrderSuccess): List<SuggestedOrder> {
        return result
            .suggestedOrderList
    }
}
