/*
 * Static shortcuts that each pass one service interface to the given data source's getService and
 * return the proxy it builds; nothing is cached, so every call asks the source anew.
 */
package com.meldelia.levelup.core.net.api;

/**
 * Factory methods for the API services of an {@link ApiDataSource}.
 */
public final class ApiServices {

    public static CoreService getCoreService(final ApiDataSource client) {
        return client.getService(CoreService.class);
    }

    public static CampaignService getCampaignService(final ApiDataSource client) {
        return client.getService(CampaignService.class);
    }

    public static LocationService locations(final ApiDataSource client) {
        return client.getService(LocationService.class);
    }

    public static CreditCardService getCreditCardService(final ApiDataSource client) {
        return client.getService(CreditCardService.class);
    }

    public static PurchasableRewardService purchasableRewards(
            final ApiDataSource client) {
        return client.getService(PurchasableRewardService.class);
    }

    public static UserAddressService getUserAddressService(final ApiDataSource client) {
        return client.getService(UserAddressService.class);
    }

    public static UserService user(final ApiDataSource client) {
        return client.getService(UserService.class);
    }

    /**
     * upsells returns an EmptyApi proxy, which declares no methods and so offers no endpoints.
     */
    public static EmptyApi upsells(final ApiDataSource client) {
        return client.getService(EmptyApi.class);
    }
}
