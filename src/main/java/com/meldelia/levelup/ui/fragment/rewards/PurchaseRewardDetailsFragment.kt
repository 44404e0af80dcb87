/*
 * Shows a purchasable reward, read from the arguments, with its name, description and price. A
 * confirmation dialog comes before the reward is bought through a LevelUpWorkerFragment. The
 * PurchaseCallback is parcelable and keeps no reference to this fragment. On success it finds the
 * first PurchaseRewardDetailsFragment in the activity's fragment manager and passes the new
 * RewardInfo and the reward to startConfirmation. A response that is not OK becomes a
 * LevelUpResponseException rather than a result.
 */
package com.meldelia.levelup.ui.fragment.rewards

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonParser
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.core.model.PurchasableReward
import com.meldelia.levelup.core.model.PurchasedReward
import com.meldelia.levelup.core.model.RewardInfo
import com.meldelia.levelup.core.model.RewardPurchase
import com.meldelia.levelup.core.net.NetworkResponse
import com.meldelia.levelup.core.net.RequestFactory
import com.meldelia.levelup.core.net.ResponseStatus
import com.meldelia.levelup.core.net.api.ApiGsonBuilder
import com.meldelia.levelup.core.net.request.factory.RewardRequestFactory
import com.meldelia.levelup.core.util.BundleKeys
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback
import com.meldelia.levelup.ui.fragment.AbstractContentFragment
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment

/**
 * Shows a [PurchasableReward] with its price and buys it once the user confirms; subclasses decide
 * how the purchase is confirmed to the user.
 */
abstract class PurchaseRewardDetailsFragment : AbstractContentFragment() {

    /**
     * The reward on offer. Throws IllegalArgumentException if the arguments lack it.
     */
    protected val purchasableReward: PurchasableReward
        get() = arguments?.getParcelable(argPurchasableReward) ?: throw IllegalArgumentException(
                "Args are missing ARG_PARCELABLE_PURCHASABLE_REWARD")

    /**
     * Sets the creation arguments for this fragment.
     */
    fun putPurchasableRewardArgument(bundle: Bundle, reward: PurchasableReward) {
        // The bundle becomes the arguments first and the reward is put into it after;
        // purchasableReward reads the reward back from this bundle.
        super.setArguments(bundle)
        bundle.putParcelable(argPurchasableReward, reward)
    }

    /**
     * Called when the reward has been bought.
     */
    abstract fun startConfirmation(rewardInfo: RewardInfo, reward: PurchasableReward)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.levelup_fragment_purchase_reward_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val reward = purchasableReward
        // The price is formatted once and used both in the price view and in the dialog message,
        // so the two always match.
        val price = MonetaryValue(reward.priceAmount).getFormattedAmountWithCurrencySymbol(requireContext())

        view.findViewById<TextView>(R.id.levelup_purchase_reward_details_name)!!.text = reward.name
        view.findViewById<TextView>(R.id.levelup_purchase_reward_details_description)!!.text =
                reward.description
        view.findViewById<TextView>(R.id.levelup_purchase_reward_details_price)!!.text = price
        view.findViewById<View>(R.id.levelup_purchase_reward_details_button)!!.setOnClickListener {
            // Nothing is bought until the user confirms in the dialog.
            AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.levelup_purchase_reward_confirmation_dialog_title)
                    .setMessage(getString(R.string.levelup_purchase_reward_confirmation_dialog_message,
                            reward.name, price))
                    .setPositiveButton(R.string.levelup_purchase_reward_confirmation_dialog_confirm_button) { _, _ ->
                        purchaseReward()
                    }
                    .setNegativeButton(R.string.levelup_purchase_reward_confirmation_dialog_cancel_button, null)
                    .create().show()
        }
    }

    /**
     * Sends the purchase of the reward.
     */
    protected fun purchaseReward() {
        // The purchase request carries only the reward's id, read again from the arguments.
        val request = RewardRequestFactory(requireContext(), RequestFactory())
                .buildPurchaseRequest(RewardPurchase(purchasableReward.id))

        // The worker fragment runs the request and reports to PurchaseCallback, which can be put
        // into a parcel.
        LevelUpWorkerFragment.addFragment(requireFragmentManager(), request, PurchaseCallback())
    }

    /**
     * Reads the purchased reward and hands it to the hosting [PurchaseRewardDetailsFragment].
     */
    private class PurchaseCallback : AbstractSubmitRequestCallback<PurchasedReward> {

        /**
         * The no-argument constructor is the one purchaseReward uses.
         */
        constructor() : super()

        constructor(source: Parcel) : super(0.toByte())

        override fun processResponse(context: Context, response: NetworkResponse): PurchasedReward {
            // A refused purchase (such as a reward no longer for sale) goes to onFailure.
            if (ResponseStatus.OK != response.status) {
                // Any status but OK is thrown here, so onSuccess is never reached for it.
                throw LevelUpWorkerFragment.LevelUpResponseException(response, null)
            }
            // The body must be a JSON object; the "purchased_reward" member is turned into a
            // PurchasedReward with the API's Gson settings.
            return ApiGsonBuilder.newBuilder().create().fromJson(
                    JsonParser().parse(response.body).asJsonObject.get("purchased_reward"),
                    PurchasedReward::class.java)
        }

        override fun onSuccess(activity: FragmentActivity, result: PurchasedReward?, canRetry: Boolean) {
            // The callback holds no fragment, so it looks up the first
            // PurchaseRewardDetailsFragment in the activity; first throws NoSuchElementException
            // if none is attached.
            val fragment = activity.supportFragmentManager.fragments
                    .first { it is PurchaseRewardDetailsFragment } as PurchaseRewardDetailsFragment
            // An empty transfer url means there is no link to pass the reward on.
            fragment.startConfirmation(RewardInfo(
                    transferUrl = result?.transferUrl?.takeIf { it.isNotEmpty() },
                    type = RewardInfo.Type.REWARD), fragment.purchasableReward)
        }

        companion object {
            /**
             * CREATOR lets PurchaseCallback be rebuilt from a parcel through createCreator.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<PurchaseCallback> =
                    AbstractSubmitRequestCallback.createCreator(PurchaseCallback::class.java)
        }
    }

    companion object {
        /**
         * The key is private, so putPurchasableRewardArgument is the only way to set the reward.
         */
        private val argPurchasableReward = BundleKeys.arg(
                PurchaseRewardDetailsFragment::class.java, "purchasableReward")
    }
}
