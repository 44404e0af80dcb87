/*
 * Reports the visit-based loyalty campaign's progress and the user's merchant credit to the
 * subclass each time one of them loads. On start it opens three loaders. The campaign loader takes
 * its id from an integer resource and reports through showProgress. The app-constants loader waits
 * for the merchant id, then opens the loyalty loader, whose potential credit goes to
 * showAvailableCredit. A null result from either data loader is skipped.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.RawVisitBasedLoyaltyV1;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.loader.CampaignLoader;
import com.meldelia.levelup.ui.loader.LoyaltyLoader;
import com.meldelia.levelup.ui.loader.callback.AppConstantsCallbacks;
import com.meldelia.levelup.ui.util.IdGenerator;

/**
 * Hands its subclass the stored progress of the visit-based loyalty campaign and the credit the
 * user has at the app's merchant, each time one of them loads.
 */
public abstract class CampaignProgressFragment extends AbstractContentFragment {

    /**
     * Each loader has its own ID, so the three loaders live side by side in one loader manager.
     */
    private static final int CAMPAIGN_LOADER_ID = IdGenerator.nextId();

    private static final int CONSTANTS_LOADER_ID = IdGenerator.nextId();

    private static final int LOYALTY_LOADER_ID = IdGenerator.nextId();

    /**
     * @param availableCredit the credit the user has at the merchant.
     */
    protected abstract void showAvailableCredit(@NonNull MonetaryValue availableCredit);

    /**
     * @param progress the user's progress in the campaign.
     */
    protected abstract void showProgress(@NonNull RawVisitBasedLoyaltyV1 progress);

    @Override
    public void onStart() {
        super.onStart();

        final LoaderManager loaderManager = getLoaderManager();
        // The campaign id comes from an integer resource, so it is fixed per build rather than
        // passed in arguments.
        final long campaignId =
                getResources().getInteger(R.integer.levelup_visit_based_loyalty_campaign_id);

        // onStart runs on every return to the foreground; initLoader reuses a loader that already
        // has this ID instead of loading the campaign again.
        loaderManager.initLoader(CAMPAIGN_LOADER_ID, null,
                new LoaderManager.LoaderCallbacks<CampaignRepresentationVisitBasedLoyaltyV1>() {
                    @NonNull
                    @Override
                    public Loader<CampaignRepresentationVisitBasedLoyaltyV1> onCreateLoader(
                            final int id, final Bundle args) {
                        return new CampaignLoader<>(requireContext(),
                                CampaignRepresentationVisitBasedLoyaltyV1.class, campaignId);
                    }

                    @Override
                    public void onLoadFinished(
                            @NonNull final Loader<CampaignRepresentationVisitBasedLoyaltyV1> loader,
                            final CampaignRepresentationVisitBasedLoyaltyV1 campaign) {
                        // A null campaign shows nothing, so the subclass keeps whatever progress
                        // it showed before.
                        if (null != campaign) {
                            // Four campaign values are copied into a RawVisitBasedLoyaltyV1: the
                            // earn amount, the visits made, the qualifying spend and the visits
                            // required.
                            showProgress(new RawVisitBasedLoyaltyV1(campaign.getEarnAmount(),
                                    campaign.getProgressVisitCount(),
                                    campaign.getQualifyingOrderSpendAmount(),
                                    campaign.getRequiredVisitCount()));
                        }
                    }

                    @Override
                    public void onLoaderReset(
                            @NonNull final Loader<CampaignRepresentationVisitBasedLoyaltyV1> loader) {
                    }
                });

        // The loyalty loader depends on the merchant id, so it is started only from this callback,
        // after the app constants load.
        loaderManager.initLoader(CONSTANTS_LOADER_ID, null,
                new AppConstantsCallbacks(requireContext()) {
                    @Override
                    protected void onDisplayMerchantId(final int merchantId) {
                        // The int merchant id is widened to long for LoyaltyLoaderCallbacks.
                        loaderManager.initLoader(LOYALTY_LOADER_ID, null,
                                new LoyaltyLoaderCallbacks(merchantId));
                    }
                });
    }

    /**
     * Shows the credit of each loyalty that loads.
     */
    private final class LoyaltyLoaderCallbacks implements LoaderManager.LoaderCallbacks<Loyalty> {

        /**
         * The merchant whose loyalty is loaded; it is fixed when the callbacks are made.
         */
        private final long merchantId;

        private LoyaltyLoaderCallbacks(final long merchantId) {
            this.merchantId = merchantId;
        }

        @NonNull
        @Override
        public Loader<Loyalty> onCreateLoader(final int id, final Bundle args) {
            return new LoyaltyLoader(requireContext(), merchantId);
        }

        @Override
        public void onLoadFinished(@NonNull final Loader<Loyalty> loader, final Loyalty loyalty) {
            if (null != loyalty) {
                // The loyalty's potential credit is what the subclass gets as the available
                // credit.
                showAvailableCredit(loyalty.getPotentialCredit());
            }
        }

        @Override
        public void onLoaderReset(@NonNull final Loader<Loyalty> loader) {
        }
    }
}
