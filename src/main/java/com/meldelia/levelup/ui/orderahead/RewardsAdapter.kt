/*
 * Binds a list of rewards to cards in a RecyclerView, with an optional switch for pausing a
 * reward. onCreateViewHolder picks a card layout from a configured display-type string, and
 * RewardViewHolder looks up the card's views. onBindViewHolder fills those views from the reward
 * at that position and styles paused rewards differently. Taps and switch changes go to the
 * PauseToggleListener; the adapter never changes a reward itself, so the caller must update the
 * list and rebind.
 */
package com.meldelia.levelup.ui.orderahead

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.meldelia.levelup.core.model.Reward
import com.meldelia.levelup.display.DisplayType
import com.squareup.picasso.Picasso

/**
 * Adapter responsible for providing [Reward] card data.
 */
class RewardsAdapter(private val listener: PauseToggleListener) :
        RecyclerView.Adapter<RewardsAdapter.RewardViewHolder>() {

    companion object

    /**
     * This is the backing data, read by position. Callers that replace or change it must notify
     * the adapter themselves, since nothing here does.
     */
    @JvmField
    var rewards = arrayListOf<Reward>()

    override fun onBindViewHolder(holder: RewardViewHolder, position: Int) {
        val reward = rewards[position]

        // Holders are recycled, so any pending image load for this view is cancelled and the old
        // image is cleared before a new one may load. A reward without a "mobile_image" attribute
        // keeps an empty image.
        Picasso.get().cancelRequest(holder.imageView)
        holder.imageView.setImageDrawable(null)
        reward.customAttributes?.let { it["mobile_image"]?.let { url ->
            Picasso.get().load(url).into(holder.imageView, null)
        } }
        holder.titleView.text = reward.title
        holder.descriptionView.text = reward.description
        holder.itemView.setOnClickListener { listener.onRewardClicked(reward) }

        // Check if the reward is pausable and that claim pausing is enabled.
        val enablePausing = holder.itemView.resources.getBoolean(com.meldelia.levelup.ui.R2.bool.levelup_enable_claim_banking)

        if (reward.isPausable && enablePausing) {
            holder.switchView.visibility = View.VISIBLE
            // The listener is removed before isChecked is set, so the programmatic change does not
            // fire the previous reward's callback.
            holder.switchView.setOnCheckedChangeListener(null)
            holder.switchView.isChecked = !reward.isPaused
            holder.switchView.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                    // Checked means active, so a change matters only when the new checked state
                    // equals isPaused. For example, an active reward (isPaused false) shows
                    // checked; unchecking gives isChecked false, which equals isPaused, so
                    // onPauseToggled(id, true) is sent. Toggling back before the list is updated
                    // compares true against false and sends nothing.
                    if (reward.isPaused == isChecked) {
                        listener.onPauseToggled(reward.id, !reward.isPaused)
                    }
                }
            })
        } else {
            holder.switchView.visibility = View.GONE
        }

        // Paused styling depends on isPaused alone and applies even when the switch is hidden.
        when (reward.isPaused) {
            true -> {
                holder.cardContainer.setBackgroundColor(holder.getColor(com.meldelia.levelup.ui.R2.color.levelup_modular_reward_background_paused))
                holder.imageView.setColorFilter(holder.getColor(com.meldelia.levelup.ui.R2.color.levelup_modular_reward_image_color_filter_paused))
                holder.titleView.setTextColor(holder.getColor(com.meldelia.levelup.ui.R2.color.levelup_modular_reward_title_text_color_paused))
                holder.descriptionView.setTextColor(holder.getColor(com.meldelia.levelup.ui.R2.color.levelup_modular_reward_description_text_color_paused))
            }

            false -> {
                holder.cardContainer.setBackgroundColor(holder.getColor(com.meldelia.levelup.ui.R2.color.levelup_modular_reward_background))
                holder.imageView.setColorFilter(holder.getColor(com.meldelia.levelup.ui.R2.color.levelup_modular_reward_image_color_filter))
                holder.titleView.setTextColor(holder.getColor(com.meldelia.levelup.ui.R2.color.levelup_modular_reward_title_text_color))
                holder.descriptionView.setTextColor(holder.getColor(com.meldelia.levelup.ui.R2.color.levelup_modular_reward_description_text_color))
            }

        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RewardViewHolder {
        // The configured display type decides which card layout is inflated.
        val displayTypeName = viewGroup.context.resources
                .getString(com.meldelia.levelup.ui.R2.string.levelup_modular_rewards_display_type).toLowerCase()
        // The string is lowercased first, so its case does not matter. Any value other than the
        // two names throws at the first view creation. The viewType argument is ignored, so every
        // card uses the same layout.
        val displayType = when (displayTypeName) {
            "icon_view" -> DisplayType.IconViewType
            "banner_view" -> DisplayType.BannerViewType
            else -> throw IllegalArgumentException("Unknown display type: $displayTypeName.")
        }
        val view = LayoutInflater.from(viewGroup.context).inflate(displayType.layoutResId, viewGroup, false)
        return RewardViewHolder(view)
    }

    override fun getItemCount(): Int = rewards.size

    class RewardViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * The !! means every inflated layout must contain all five views, or construction throws.
         */
        val cardContainer = itemView.findViewById<View>(com.meldelia.levelup.ui.R2.id.levelup_modular_rewards_card_container)!!
        val titleView = itemView.findViewById<TextView>(com.meldelia.levelup.ui.R2.id.levelup_modular_rewards_card_title)!!
        val descriptionView = itemView.findViewById<TextView>(com.meldelia.levelup.ui.R2.id.levelup_modular_rewards_card_description)!!
        val imageView = itemView.findViewById<ImageView>(com.meldelia.levelup.ui.R2.id.levelup_modular_rewards_card_image)!!
        val switchView = itemView.findViewById<SwitchCompat>(com.meldelia.levelup.ui.R2.id.levelup_modular_rewards_card_switch)!!

        fun getColor(colorResId: Int): Int {
            return ContextCompat.getColor(itemView.context, colorResId)
        }
    }

    interface PauseToggleListener {
        fun onPauseToggled(rewardId: String, paused: Boolean)

        /**
         * A tap on the reward's card.
         */
        fun onRewardClicked(reward: Reward)
    }

}
