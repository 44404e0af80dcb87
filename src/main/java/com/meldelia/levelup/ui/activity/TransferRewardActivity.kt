/*
 * Reads a Reward from the start intent and shows it in TransferRewardDetailsFragmentImpl, which
 * turns the user's actions into requests run by LevelUpWorkerFragment. A transfer request ends in
 * TransferCallback, which parses the returned transfer link and opens the confirm-reward screen,
 * then closes these details. A pause request is answered by MerchantRewardsFragment's callback and
 * relies on the host being this activity.
 */
package com.meldelia.levelup.ui.activity

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.FragmentActivity
import com.google.gson.JsonParser
import com.meldelia.levelup.core.model.Reward
import com.meldelia.levelup.core.model.RewardInfo
import com.meldelia.levelup.core.model.RewardTransfer
import com.meldelia.levelup.core.net.NetworkResponse
import com.meldelia.levelup.core.net.RequestFactory
import com.meldelia.levelup.core.net.ResponseStatus
import com.meldelia.levelup.core.net.request.factory.MerchantRewardRequestFactory
import com.meldelia.levelup.core.net.request.factory.RewardRequestFactory
import com.meldelia.levelup.core.util.BundleKeys
import com.meldelia.levelup.ui.R2
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment
import com.meldelia.levelup.ui.fragment.rewards.MerchantRewardsFragment
import com.meldelia.levelup.ui.fragment.rewards.TransferRewardDetailsFragment
import com.meldelia.levelup.ui.util.IntentFactory

/**
 * An activity that shows a [Reward] of the merchant and lets the user pause it or pass it on.
 */
open class TransferRewardActivity : AbstractRewardDetailsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras or a missing reward under rewardKey fail here, before any fragment is
        // made.
        val reward = intent.extras?.getParcelable<Reward>(rewardKey)
                ?: throw IllegalArgumentException("Intent is missing EXTRA_PARCELABLE_REWARD")

        // The fragment and its arguments are built on every creation but added only without saved
        // state; after recreation the restored fragment keeps its own arguments and this one is
        // dropped.
        val fragment = TransferRewardDetailsFragmentImpl()

        fragment.putRewardArgs(Bundle(), reward)

        if (savedInstanceState == null) {
            // Tagged with the base class's name, so a lookup by that tag finds it whatever
            // subclass is used.
            supportFragmentManager.beginTransaction()
                    .add(fragmentContainer.id, fragment, TransferRewardDetailsFragment::class.java.name)
                    .commit()
        }
    }

    /** Implementation for [TransferRewardDetailsFragment]. */
    open class TransferRewardDetailsFragmentImpl : TransferRewardDetailsFragment() {
        /**
         * Asks for a link that passes the reward on; the confirmation shows it.
         */
        final override fun transferReward(fragmentActivity: FragmentActivity, reward: Reward) {
            // The request carries the reward's id with enableTransferUrl set; TransferCallback
            // later reads transfer_url from the reply.
            val request = RewardRequestFactory(fragmentActivity, RequestFactory())
                    .buildTransferRequest(RewardTransfer(rewardId = reward.id, enableTransferUrl = true))

            LevelUpWorkerFragment.addFragment(fragmentActivity.supportFragmentManager, request,
                    TransferCallback())
        }

        /**
         * The reward belongs to the merchant the activity was started with.
         */
        final override fun updatePauseState(fragmentActivity: FragmentActivity, rewardId: String,
                                            isPaused: Boolean) {
            // The host must be a TransferRewardActivity or a subclass, or the cast throws; its
            // showLoading() result goes into the request.
            val activity = fragmentActivity as TransferRewardActivity
            val request = MerchantRewardRequestFactory(activity, RequestFactory())
                    .createRewardRequest(activity.showLoading(), rewardId, isPaused)

            // Pause replies are handled by MerchantRewardsFragment's
            // PausableRewardRequestCallback, not by a callback of this class.
            LevelUpWorkerFragment.addFragment(activity.supportFragmentManager, request,
                    MerchantRewardsFragment.PausableRewardRequestCallback())
        }
    }

    /**
     * Reads the transfer link and opens the confirmation with it.
     */
    private class TransferCallback : AbstractSubmitRequestCallback<RewardInfo> {

        constructor() : super()

        /**
         * Used when the callback is rebuilt from a parcel: nothing is read from source, as this
         * class has no fields of its own, and the base constructor taking a byte is called.
         */
        constructor(source: Parcel) : super(0.toByte())

        override fun processResponse(context: Context, response: NetworkResponse): RewardInfo {
            // A refused transfer goes to onFailure.
            if (ResponseStatus.OK != response.status) {
                throw LevelUpWorkerFragment.LevelUpResponseException(response, null)
            }
            // For a body such as {"reward_transfer": {"transfer_url": …}} the link is that string;
            // without the transfer_url key the link is null.
            val transfer = JsonParser().parse(response.body).asJsonObject
                    .getAsJsonObject("reward_transfer")
            return RewardInfo(transferUrl = transfer.get("transfer_url")?.asString,
                    type = RewardInfo.Type.REWARD)
        }

        override fun onSuccess(activity: FragmentActivity, result: RewardInfo?, canRetry: Boolean) {
            val intent = IntentFactory.createActivityIntent(activity, R2.string.levelup_activity_confirm_reward)

            // The non-null assertion holds because processResponse either returns a RewardInfo or
            // throws.
            ConfirmRewardActivity.putConfirmationExtras(intent, result!!, null, null, null, null)

            activity.startActivity(intent)
            // The transferred reward is gone, so its details close.
            activity.finish()
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TransferCallback> =
                    AbstractSubmitRequestCallback.createCreator(TransferCallback::class.java)
        }
    }

    companion object {
        /**
         * The [Parcelable][android.os.Parcelable] [Reward] to show. This *must* be provided in
         * the start intent.
         */
        @JvmStatic
        val rewardKey = BundleKeys.extra(TransferRewardActivity::class.java, "reward")
    }
}
