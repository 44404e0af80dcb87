/*
 * Shows a fixed gift-card row at position 0, followed by the rewards, and sends taps on either
 * kind of row to the RewardSelectionListener. getItemViewType picks the row kind from the
 * position. onCreateViewHolder builds a plain text row or a RewardViewHolder for that kind, and
 * onBindViewHolder fills the row according to its holder type. Reward positions are one ahead of
 * their index in items because of the leading row.
 */
package com.meldelia.levelup.ui.orderahead

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.meldelia.levelup.core.model.PurchasableReward
import com.meldelia.levelup.ui.R

/**
 * Adapter for the rewards store: a first row that sends a gift card, then one row for each
 * [PurchasableReward] in [items]. Changing [items] does not notify the adapter by itself.
 */
class PurchasableRewardAdapter(private val context: Context,
        private val listener: RewardSelectionListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    val items = arrayListOf<PurchasableReward>()

    override fun getItemViewType(position: Int): Int =
            if (position == 0) VIEW_TYPE_GIFT_CARD else VIEW_TYPE_REWARD

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            VIEW_TYPE_GIFT_CARD -> object : RecyclerView.ViewHolder(
                    inflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false)) {}
            else -> RewardViewHolder(
                    inflater.inflate(R.layout.levelup_purchasable_reward_item, viewGroup, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RewardViewHolder) {
            // The gift-card row takes position 0, so position 3 reads items[2].
            val reward = items[position - 1]
            holder.nameView.text = reward.name
            // The short description is preferred, and the full one shows only when it is null.
            holder.descriptionView.text = reward.shortDescription ?: reward.description
            // The listener is set again on every bind, so a recycled row reports the reward it now
            // shows.
            holder.itemView.setOnClickListener { listener.onRewardClick(reward) }
        } else {
            // simple_list_item_1 holds a text1 view, so the lookup finds the view created for this
            // row type.
            holder.itemView.findViewById<TextView>(android.R.id.text1)!!
                    .setText(R.string.levelup_title_send_gift_card_details)
            holder.itemView.setOnClickListener { listener.onSendGiftCardClick() }
        }
    }

    /**
     * The count is one more than items because of the gift-card row, so an empty list still shows
     * that one row.
     */
    override fun getItemCount(): Int = items.size + 1

    class RewardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both lookups fail while the holder is being built if the layout lacks these ids.
         */
        val nameView = view.findViewById<TextView>(R.id.levelup_purchasable_reward_item_name)!!
        val descriptionView = view.findViewById<TextView>(R.id.levelup_purchasable_reward_item_description)!!
    }

    interface RewardSelectionListener {
        fun onRewardClick(reward: PurchasableReward)

        fun onSendGiftCardClick()
    }

    companion object {
        private const val VIEW_TYPE_GIFT_CARD = 0
        private const val VIEW_TYPE_REWARD = 1
    }
}
