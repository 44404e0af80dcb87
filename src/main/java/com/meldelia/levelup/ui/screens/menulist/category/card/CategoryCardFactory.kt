/*
 * Builds view holders for menu category cards and wires a click handler onto each card's root
 * view, which reads the view's tag as a Long for clickAction.
 */
package com.meldelia.levelup.ui.screens.menulist.category.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.volley.toolbox.ImageLoader
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.orderahead.ReactiveListAdapter.ReactiveViewHolder
import com.meldelia.levelup.ui.orderahead.ReactiveListAdapter.ViewTypedItem

class CategoryCardFactory(
    val imageLoader: ImageLoader,
    private val clickAction: (Long) -> Unit
) {
    fun createViewHolder(viewGroup: ViewGroup): ReactiveViewHolder<out ViewTypedItem> =
        CategoryViewHolder(
            inflateItem(viewGroup, R.layout.levelup_order_ahead_menu_list_category_card),
            imageLoader
        )

    /**
     * A Long tag must be set before a click, or the cast fails; attachToRoot is false, so the
     * caller adds the view.
     */
    fun inflateItem(parent: ViewGroup, layout: Int): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, false).apply {
            setOnClickListener {
                clickAction(getTag() as Long)
            }
        }

    companion object
}
