package com.meldelia.levelup.ui.activity

import android.os.Bundle
import android.support.v4.app.FragmentManager
import com.meldelia.levelup.core.util.BundleKeys
import com.meldelia.levelup.core.model.GiftCard
import com.meldelia.levelup.core.model.RewardInfo
import com.meldelia.levelup.ui.R2
import com.meldelia.levelup.ui.fragment.rewards.SendGiftCardDetailsFragment
import com.meldelia.levelup.ui.fragment.rewards.SendGiftCardFormFragment
import com.meldelia.levelup.ui.fragment.rewards.SendGiftCardReviewFragment
import com.meldelia.levelup.ui.util.IntentFactory
import com.meldelia.levelup.ui.util.KeyboardUtil

/**
 * An activity that shows details of a [GiftCard], updates it with a
 * [RewardInfo], and allows a user to order it.
 */
open class SendGiftCardActivity : AbstractRewardDetailsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Use the stock gift card image as the default image.
        getAnalyticsTracker().setDefaultImageResId(R2.drawable.levelup_rewards_store_gift_card_background)

        val fragment = SendGiftCardDetailsFragmentImpl()

        val args = Bundle()

        // Fetch the GiftCard to be ordered.
        val giftCard = intent.extras?.getParcelable<GiftCard>(getGiftCardKey)

        if (null != giftCard) {
            fragment.putGiftCardArgument(args, giftCard)

            if (null == savedInstanceState) {
                supportFragmentManager.beginTransaction()
                        .add(getFragmentContainer().id, fragment, fragment::class.java.name)
                        .commit()
            }
        } else {
            throw IllegalArgumentException("Intent is missing EXTRA_PARCELABLE_GIFT_CARD")
        }
    }

    open class SendGiftCardDetailsFragmentImpl : SendGiftCardDetailsFragment() {
        final override fun onGiftCardSelected(giftCard: GiftCard) {
            val hostActivity = (activity as SendGiftCardActivity)

            // The flow starts with a fresh RewardInfo of type GIFTCARD. The form fills it in.
            hostActivity.showFormFragment(RewardInfo(type = RewardInfo.Type.GIFTCARD), giftCard)
        }
    }

    /**
     * Show the card-details form fragment.
     *
     * @param rewardInfo The reward info object to populate with the [GiftCard]
     * details and user info.
     */
    protected fun showFormFragment(rewardInfo: RewardInfo, giftCard: GiftCard) {
        val fragment = SendGiftCardFormFragmentImpl()

        fragment.putArguments(Bundle(), rewardInfo, giftCard)

        supportFragmentManager.beginTransaction()
                .addToBackStack(fragment::class.java.name)
                .setCustomAnimations(R2.anim.levelup_window_slide_up, R2.anim.levelup_window_slide_down)
                .replace(fragmentContainer.id, fragment, SendGiftCardFormFragment::class.java.name)
                .commit()

    }

    open class SendGiftCardFormFragmentImpl : SendGiftCardFormFragment() {
        final override fun onFormSubmitted(info: RewardInfo) {
            val activity = activity as SendGiftCardActivity

            activity.showReviewFragment(info, giftCard)
        }
    }

    /**
     * Show the 'review details' fragment.
     *
     * @param info The reward info object to populate with the [GiftCard]
     * details and user info.
     */
    protected fun showReviewFragment(info: RewardInfo, giftCard: GiftCard) {
        val fragment = SendGiftCardReviewFragmentImpl()

        fragment.putArguments(Bundle(), info, giftCard, showLoading())

        // The keyboard is hidden only if some view, such as a form field, holds focus.
        val focusedView = currentFocus

        if (null != focusedView) {
            KeyboardUtil.hideKeyboard(focusedView)
        }

        supportFragmentManager.beginTransaction()
                .addToBackStack(fragment::class.java.name)
                .setCustomAnimations(R2.anim.levelup_window_slide_up, R2.anim.levelup_window_slide_down)
                .replace(fragmentContainer.id, fragment, fragment::class.java.name)
                .commit()
    }

    /** Implementation for [SendGiftCardReviewFragment].  */
    open class SendGiftCardReviewFragmentImpl : SendGiftCardReviewFragment() {
        /**
         * A gift card order passes no confirmation URL or custom strings, only the info.
         */
        final override fun onGiftCardOrdered(info: RewardInfo) {
            val activity = activity as SendGiftCardActivity

            val intent = IntentFactory.createActivityIntent(activity, R2.string.levelup_activity_confirm_reward)

            ConfirmRewardActivity.putConfirmationExtras(intent, info, null, null, null, null)

            activity.startActivity(intent)
            // The gift card flow finishes once confirmation starts, so going back does not return
            // to the review.
            activity.finish()
        }

        final override fun onEditRequested(info: RewardInfo) {
            // This name equals the review fragment's registered name in showReviewFragment. It
            // matches there because the fragment is created as exactly this class. Keep the two
            // identical.
            requireFragmentManager().popBackStack(SendGiftCardReviewFragmentImpl::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)

            (activity as SendGiftCardActivity).showFormFragment(info, giftCard)

            requireFragmentManager().executePendingTransactions()
        }
    }

    companion object {
        /**
         * The [Parcelable][android.os.Parcelable] [GiftCard] instance to
         * show in the activity. This *must* be provided in your start intent.
         */
        @JvmStatic
        val getGiftCardKey = BundleKeys.extra(SendGiftCardActivity::class.java, "giftCard")
    }
}
