package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.model.orderahead.Menu;

import io.reactivex.Single;

/**
 * Service for fetching OrderAhead menus from a given URL.
 */
public interface MenuService {

    /**
     * Fetch a {@link Menu} at the supplied absolute URL.
     *
     * @param url the endpoint to fetch a menu
     * @return The menu.
     */
    @retrofit2.http.GET
    Single<Menu> getMenuByUrl(@retrofit2.http.Url final String url);

}
