/*
 * Extracts the next page link from a loaded LocationList; the presenter drops null links
 * afterwards, so a null return here means no further page.
 */
package com.meldelia.levelup.ui.screen.locationsearch;

import com.meldelia.levelup.core.model.LocationList;

import rx.functions.Func1;

final class NextPageLinkMapper implements Func1<LocationList, String> {

    public static final NextPageLinkMapper INSTANCE;
    static {
        INSTANCE = new NextPageLinkMapper();
    }

    private NextPageLinkMapper() {
        super();
    }

    @Override
    public String call(final LocationList locationList) {
        final LocationList it = locationList;
        return it.getNextPageLink();
    }
}
