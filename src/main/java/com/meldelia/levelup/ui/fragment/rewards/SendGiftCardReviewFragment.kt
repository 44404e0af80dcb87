package com.meldelia.levelup.ui.fragment.rewards

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.meldelia.levelup.core.util.BundleKeys
import com.meldelia.levelup.core.model.GiftCard
import com.meldelia.levelup.core.model.GiftCardValueOrder
import com.meldelia.levelup.core.model.RewardInfo
import com.meldelia.levelup.core.net.LevelUpRequest
import com.meldelia.levelup.core.net.NetworkResponse
import com.meldelia.levelup.core.net.RequestFactory
import com.meldelia.levelup.core.net.request.factory.GiftCardRequestFactory
import com.meldelia.levelup.core.net.ResponseStatus
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback
import com.meldelia.levelup.ui.fragment.AbstractContentFragment
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment
import com.meldelia.levelup.ui.fragment.dialog.BasicDialogFragment
import com.meldelia.levelup.ui.fragment.dialog.ProgressDialogFragment
import com.meldelia.levelup.ui.util.ErrorMessageFormatter

/**
 * Fragment which shows a review for sending a gift card.
 */
abstract class SendGiftCardReviewFragment : AbstractContentFragment() {

    /**
     * The view that shows the message contained with a gift card.
     */
    private val messageView: TextView
        get() = view!!.findViewById(R.id.levelup_send_gift_card_review_message)!!

    /**
     * The gift card that is being sent.
     */
    protected val giftCard: GiftCard
        get() = arguments?.getParcelable(argGiftCard) ?: throw IllegalArgumentException(
            "Args are missing ARG_PARCELABLE_GIFT_CARD"
        )

    /**
     * The Reward Info contains the info needed to send the GiftCard.
     */
    protected val rewardInfo: RewardInfo
        get() = arguments?.getParcelable(argRewardInfo) ?: throw IllegalArgumentException(
            "Args are missing ARG_PARCELABLE_REWARD_INFO"
        )

    /**
     * Sets the creation arguments for this fragment.
     *
     * @param fragmentArguments An empty, modifiable [Bundle] that will be used as the
     * arguments for this fragment.
     */
    fun putArguments(
        fragmentArguments: Bundle,
        rewardInfo: RewardInfo,
        giftCard: GiftCard,
        merchantId: Long
    ) {
        // The arguments are attached before they are filled, so the entries below go into the same
        // Bundle instance that was just set.
        super.setArguments(fragmentArguments)

        fragmentArguments.apply {
            putParcelable(argGiftCard, giftCard)
            putLong(argMerchantId, merchantId)
            putParcelable(argRewardInfo, rewardInfo)
        }
    }

    /**
     * @return The [View] returned here will be passed to `onViewCreated(View, Bundle)`.
     *
     *
     * {@inheritDoc}
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(
                R.layout.levelup_fragment_send_gift_card_review,
                container,
                false
            )
    }

    /**
     * {@inheritDoc}
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if the host is not an AppCompatActivity; the title is skipped when it
        // has no support action bar.
        val hostActivity = activity as AppCompatActivity
        val actionBar = hostActivity.supportActionBar

        actionBar?.setTitle(R.string.levelup_title_send_gift_card_review)

        // With no message, the view is hidden rather than left empty.
        if (rewardInfo.message != null) {
            messageView.text = rewardInfo.message
        } else {
            messageView.visibility = View.GONE
        }

        val name = view!!.findViewById<TextView>(R.id.levelup_send_gift_card_review_name)!!
        name.text = getString(
                R.string.levelup_send_gift_card_review_name_format, rewardInfo.name,
                rewardInfo.email
            )

        // Falls back to the email when no name was entered.
        val targetName = rewardInfo.name ?: rewardInfo.email

        val confirmMessage =
            view!!.findViewById<TextView>(R.id.levelup_send_gift_card_review_confirm)!!
        confirmMessage.text =
                getString(R.string.levelup_send_gift_card_confirm_message, targetName)

        val confirmButton =
            view!!.findViewById<Button>(R.id.levelup_send_gift_card_review_confirm_button)!!
        confirmButton.setOnClickListener(ConfirmClickListener(this))

        val editButton =
            view!!.findViewById<Button>(R.id.levelup_send_gift_card_review_edit_button)!!
        editButton.setOnClickListener(EditClickListener(this))
    }

    /**
     * Called when the gift card has been ordered.
     * @param inputInfo Input pairs that were used to order the gift card.
     */
    abstract fun onGiftCardOrdered(inputInfo: RewardInfo)

    /**
     * Called when the user should be redirected back to edit the information used to order
     * the gift card.
     * @param inputInfo Input pairs that were used to order the gift card.
     */
    abstract fun onEditRequested(inputInfo: RewardInfo)

    /**
     * Call the Submit Gift Card Order Network Call
     */
    protected fun submitGiftCardOrder() {
        // Bundle.getLong returns 0 for a missing key, so this throw fires only when the arguments
        // Bundle is null, not when the merchant id was never put.
        val giftCardOrder = GiftCardValueOrder(
                arguments?.getLong(argMerchantId)
                    ?: throw IllegalArgumentException("Args are missing ARG_LONG_MERCHANT_ID"),
                rewardInfo.email, rewardInfo.message,
                rewardInfo.name, giftCard.value
            )

        val requestFactory = GiftCardRequestFactory(
                requireContext(), RequestFactory()
            )
        val request = requestFactory.buildCreateGiftCardOrderRequest(giftCardOrder)

        // The callback gets its own rewardInfo because it is parceled with the worker, so
        // onSuccess can report the info used for this order.
        LevelUpWorkerFragment.addFragment(
                requireFragmentManager(),
                request,
                GiftCardOrderRequestCallback(request, GiftCardOrderRequestCallback::class.java.name,
                        rewardInfo)
        )
    }

    /**
     * Clicklistener for the submit button. Submits the gift card order of the hosting
     * SendGiftCardReviewFragment.
     */
    internal class ConfirmClickListener(private val mFragment: SendGiftCardReviewFragment) :
            View.OnClickListener {
        override fun onClick(v: View) {
            mFragment.submitGiftCardOrder()
        }
    }

    /**
     * Clicklistener for the edit button. Forwards the click event to the callback method
     * on the hosting SendGiftCardReviewFragment.
     */
    internal class EditClickListener(private val mFragment: SendGiftCardReviewFragment) :
            View.OnClickListener {
        override fun onClick(v: View) {
            // Passes the current input back so the edit screen can be pre-filled from it.
            mFragment.onEditRequested(mFragment.rewardInfo)
        }
    }

    /**
     * Callback for getting the Network Request after the gift card has been ordered
     * Calls the [SendGiftCardReviewFragment.onGiftCardOrdered] method on the
     * hosting [SendGiftCardReviewFragment].
     */
    private class GiftCardOrderRequestCallback : AbstractRetryingRefreshCallback<Parcelable?> {

        private val rewardInfo: RewardInfo

        /**
         * @param request The [LevelUpRequest]
         * @param refreshFragmentTag the tag used to reference the fragment that will be used for
         * refresh purposes.
         * @param rewardInfo The input info that was used during ordering.
         */
        constructor(request: LevelUpRequest, refreshFragmentTag: String,
                    rewardInfo: RewardInfo) : super(request, refreshFragmentTag, false) {
            this.rewardInfo = rewardInfo
        }

        /**
         * Reads must follow the order of writeToParcel: superclass state first, then rewardInfo.
         * The !! throws if rewardInfo was written as null.
         */
        constructor(source: Parcel) : super(source) {
            rewardInfo = source.readParcelable<RewardInfo>(
                RewardInfo::class.java.classLoader
            )!!
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeParcelable(rewardInfo, flags)
        }

        override fun processResponse(context: Context, response: NetworkResponse): Parcelable? = null

        override fun onRequestFinished(activity: FragmentActivity) {
            ProgressDialogFragment.dismiss(activity.supportFragmentManager)
        }

        public override fun onSuccess(
            activity: FragmentActivity,
            parcelable: Parcelable?,
            canRetry: Boolean
        ) {
            (activity.supportFragmentManager.fragments
                .first { it is SendGiftCardReviewFragment } as SendGiftCardReviewFragment)
                .onGiftCardOrdered(rewardInfo)
        }

        override fun onError(activity: FragmentActivity, response: NetworkResponse, canRetry: Boolean): Boolean {
            // Only server errors show a dialog built from the parsed response; every other status
            // is handled by the superclass.
            if (response.status == ResponseStatus.ERROR_SERVER) {
                val errorTitle: CharSequence = ErrorMessageFormatter.getErrorTitle(
                        activity as Context, response
                    )
                val errorDescription: CharSequence = ErrorMessageFormatter.getErrorMessage(
                        activity,
                        response
                    )
                val dialog = BasicDialogFragment()
                dialog.putArguments(Bundle(), errorTitle, errorDescription, false)
                dialog.show(
                    activity.getSupportFragmentManager(),
                    BasicDialogFragment::class.java.name
                )
                return true
            } else {
                return super.onError(activity, response, canRetry)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GiftCardOrderRequestCallback> =
                AbstractRetryingRefreshCallback.createCreator(
                    GiftCardOrderRequestCallback::class.java
                )
        }
    }

    companion object {
        /**
         * Keys are built from this class, so they stay distinct from other fragments' argument
         * keys.
         */
        private val argGiftCard = BundleKeys.arg(
            SendGiftCardReviewFragment::class.java, "giftCard"
        )
        private val argMerchantId = BundleKeys.arg(
            SendGiftCardReviewFragment::class.java, "merchantId"
        )
        private val argRewardInfo = BundleKeys.arg(
            SendGiftCardReviewFragment::class.java, "rewardInfo"
        )
    }
}
