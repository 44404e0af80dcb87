/*
 * Shows one purchasable reward and hands off to confirmation. onCreate reads the reward from the
 * start intent's extras under purchasableRewardKey, loads its detail image and attaches a details
 * fragment carrying that reward. When the fragment asks to confirm, startConfirmation builds a
 * confirmation intent from the reward's confirmation URL and this activity's strings, launches it
 * and finishes this activity. The start intent must carry the reward, or onCreate throws.
 */
package com.meldelia.levelup.ui.activity

import android.os.Bundle
import com.meldelia.levelup.core.util.BundleKeys
import com.meldelia.levelup.core.model.PurchasableReward
import com.meldelia.levelup.core.model.RewardInfo
import com.meldelia.levelup.ui.R2
import com.meldelia.levelup.ui.fragment.rewards.PurchaseRewardDetailsFragment
import com.meldelia.levelup.ui.util.IntentFactory

/**
 * An activity that shows details about a purchasable reward and allows a user
 * to purchase it.
 */
open class PurchaseRewardActivity : AbstractRewardDetailsActivity() {

    /**
     * The [PurchasableReward] in question.
     */
    private val purchasableReward: PurchasableReward
        get() {
            // The extras are read again on every access. A missing intent, missing extras or a
            // null parcelable all fall through to the exception below.
            if (null != intent) {
                intent.extras?.let {
                    val giftCard = it.getParcelable<PurchasableReward>(purchasableRewardKey)

                    if (null != giftCard) {
                        return giftCard
                    }
                }
            }

            throw IllegalArgumentException("Intent is missing EXTRA_PARCELABLE_PURCHASABLE_REWARD")
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R2.string.levelup_title_purchase_reward)

        val descriptionUrl = purchasableReward.detailUrl

        descriptionUrl?.let { loadImage(it) }

        val fragment = PurchaseRewardDetailsFragmentImpl()

        fragment.putPurchasableRewardArgument(Bundle(), purchasableReward)

        // On recreation the fragment manager restores the earlier fragment itself, so the new
        // instance is added only on first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(fragmentContainer.id,
                            fragment,
                            PurchaseRewardDetailsFragment::class.java.name)
                    .commit()
        }
    }

    /** Implementation for [PurchaseRewardDetailsFragment].  */
    open class PurchaseRewardDetailsFragmentImpl : PurchaseRewardDetailsFragment() {
        final override fun startConfirmation(rewardInfo: RewardInfo, reward: PurchasableReward) {
            // The cast assumes the fragment is hosted by a PurchaseRewardActivity; any other host
            // throws ClassCastException.
            val activity = activity as PurchaseRewardActivity

            val intent = IntentFactory.createActivityIntent(activity, R2.string.levelup_activity_confirm_reward)

            ConfirmRewardActivity.putConfirmationExtras(intent,
                    rewardInfo,
                    reward.confirmationUrl,
                    activity.getString(R2.string.levelup_title_purchase_reward_confirmation),
                    activity.getString(R2.string.levelup_purchase_reward_confirmation_button),
                    activity.getString(R2.string.levelup_purchase_reward_confirmation_header))

            activity.startActivity(intent)
            // Finishing after the launch removes this screen from the back stack, so pressing back
            // from confirmation does not return here.
            activity.finish()
        }
    }

    companion object {
        /**
         * The [Parcelable][android.os.Parcelable] [PurchasableReward] instance to
         * show in the activity. This *must* be provided in your start intent.
         */
        @JvmStatic
        val purchasableRewardKey = BundleKeys.extra(PurchaseRewardActivity::class.java, "purchasableReward")
    }
}
