package com.meldelia.levelup.orderahead.campaigns;

import com.meldelia.levelup.data.repository.AppConstantsRepository;
import com.meldelia.levelup.data.repository.CampaignStatusRepository;

/**
 * Groups the app constants and campaign repositories into a class that can be passed in as
 * one argument.
 */
public final class CampaignRepositories {

    public final AppConstantsRepository appConstantsRepository;
    public final CampaignStatusRepository campaignsRepository;

    /**
     * Both fields are final and public, and this holder has no behavior of its own, so callers
     * read the repositories directly.
     */
    public CampaignRepositories(
        final AppConstantsRepository appConstantsRepository,
        final CampaignStatusRepository campaignsRepository) {
        this.appConstantsRepository = appConstantsRepository;
        this.campaignsRepository = campaignsRepository;
    }
}
