/*
 * Shows a list of purchasable rewards and opens the purchase or gift-card screens from it.
 * onViewCreated hides the content and wires the adapter. onStart starts a loader whose
 * onDisplayMerchantId callback stores the given Int as balance; on the first callback only, it
 * also builds the use case and subscribes RewardsLoadCallback, which fills the adapter and reveals
 * the content. onPause unsubscribes. Both click handlers pass balance as the merchant-id extra, so
 * they send whatever the loader last delivered, or 0 before that.
 */
package com.meldelia.levelup.ui.fragment.rewards

import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.meldelia.levelup.core.model.GiftCard
import com.meldelia.levelup.core.model.PurchasableReward
import com.meldelia.levelup.core.net.CachingApiRequestHandler
import com.meldelia.levelup.core.net.RequestFactory
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory
import com.meldelia.levelup.data.repository.PurchasableRewardsRepository
import com.meldelia.levelup.cards.PurchasableRewardsUseCase
import com.meldelia.levelup.cards.Subscribable
import com.meldelia.levelup.orderahead.repositories.RepositoryWrapper
import com.meldelia.levelup.rx.LoggingSubscriber
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.activity.AbstractRewardDetailsActivity
import com.meldelia.levelup.ui.activity.PurchaseRewardActivity
import com.meldelia.levelup.ui.activity.SendGiftCardActivity
import com.meldelia.levelup.ui.fragment.AbstractContentFragment
import com.meldelia.levelup.ui.util.AccountUtil
import com.meldelia.levelup.ui.util.IdGenerator
import com.meldelia.levelup.ui.util.IntentFactory
import com.meldelia.levelup.ui.loader.callback.AppConstantsCallbacks
import com.meldelia.levelup.ui.orderahead.PurchasableRewardAdapter

class RewardsStoreFragment : AbstractContentFragment(),
    PurchasableRewardAdapter.RewardSelectionListener {

    /**
     * Created in onViewCreated; it is lateinit, so RewardsLoadCallback throws if it touches the
     * adapter before then.
     */
    private lateinit var adapter: PurchasableRewardAdapter

    /**
     * Last list delivered by the use case; null until the first onNext.
     */
    private var rewards: List<PurchasableReward>? = null

    /**
     * Set from the loader's onDisplayMerchantId; stays 0 if a reward is tapped before that
     * callback runs.
     */
    private var balance: Long = 0L

    /**
     * Non-null once the first loader callback has subscribed; onStart checks it for null so later
     * callbacks do not build a second chain.
     */
    private var rewardsUseCase: Subscribable<List<PurchasableReward>>? = null

    /**
     * Holds a strong reference to the fragment for as long as the subscription lives. Each onNext
     * replaces the adapter contents wholesale, so an empty list empties the screen but still
     * reveals the content area.
     */
    private class RewardsLoadCallback(private val fragment: RewardsStoreFragment) : LoggingSubscriber<List<PurchasableReward>>() {
        override fun onNext(rewards: List<PurchasableReward>) {
            fragment.rewards = rewards
            fragment.adapter.items.clear()
            fragment.adapter.items.addAll(rewards)
            fragment.adapter.notifyDataSetChanged()
            fragment.setContentShown(true)
        }
    }

    /**
     * Looked up on every access. view!! throws if this runs before onCreateView or after
     * the view is destroyed.
     */
    private val recyclerView: RecyclerView
        get() = view!!.findViewById(R.id.levelup_rewards_store_recycler_view)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.levelup_fragment_rewards_store, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The content stays hidden until RewardsLoadCallback delivers the first list.
        setContentShown(false)

        // The fragment itself is the selection listener, so taps arrive in onRewardClick and
        // onSendGiftCardClick.
        adapter = PurchasableRewardAdapter(requireActivity(), this)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        val headerTextView = view!!.findViewById<TextView>(R.id.levelup_rewards_store_header)!!
        headerTextView.text = getString(R.string.levelup_rewards_store_header_formatted, getString(R.string.app_name))
    }

    override fun onStart() {
        super.onStart()

        val loaderArguments = Bundle()
        // initLoader reuses an existing loader with the same id. loaderId lives in the companion,
        // so every instance of this fragment uses the same id.
        loaderManager.initLoader(loaderId, loaderArguments, object : AppConstantsCallbacks(requireContext()) {
            override fun onDisplayMerchantId(balance: Int) {
                this@RewardsStoreFragment.balance = balance.toLong()

                // Only the first delivery builds the data chain; later deliveries just refresh
                // balance.
                if (rewardsUseCase == null) {

                    val apiDataSource = ApiDataSourceFactory.create(requireContext(), CachingApiRequestHandler(requireContext(), RequestFactory()))

                    val repository = PurchasableRewardsRepository(apiDataSource)
                    val repositoryWrapper = RepositoryWrapper(repository)

                    val accountId = AccountUtil.getAccountId(requireContext())
                    // The unchecked cast relies on PurchasableRewardsUseCase implementing
                    // Subscribable for a reward list.
                    rewardsUseCase = PurchasableRewardsUseCase(accountId, repositoryWrapper.repository) as Subscribable<List<PurchasableReward>>
                    rewardsUseCase?.subscribe(RewardsLoadCallback(this@RewardsStoreFragment))
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()

        // Stops delivery to RewardsLoadCallback while paused. rewardsUseCase keeps its value, so
        // onStart's null check does not build a new one.
        rewardsUseCase?.unsubscribe()
    }

    override fun onRewardClick(reward: PurchasableReward) {
        val purchaseRewardIntent = IntentFactory.getActivityIntent(requireContext(), R.string.levelup_activity_purchase_reward).apply {
            // The reward is passed as a Parcelable, and balance goes under the merchant-id extra
            // key.
            putExtra(PurchaseRewardActivity.purchasableRewardKey, reward as Parcelable)
            putExtra(AbstractRewardDetailsActivity.getMerchantIdExtra(), balance)
        }
        startActivity(purchaseRewardIntent)
    }

    override fun onSendGiftCardClick() {
        val sendGiftCardIntent = IntentFactory.getActivityIntent(requireContext(), R.string.levelup_activity_send_gift_card).apply {
            // Each tap creates a fresh GiftCard flagged as a gift.
            val giftCard = GiftCard(isGift = true)
            putExtra(SendGiftCardActivity.getGiftCardKey, giftCard)
            putExtra(AbstractRewardDetailsActivity.getMerchantIdExtra(), balance)
        }
        startActivity(sendGiftCardIntent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Evaluated once, when the companion is initialised, so the id stays fixed for the
         * process.
         */
        private val loaderId = IdGenerator.nextId()
    }
}
