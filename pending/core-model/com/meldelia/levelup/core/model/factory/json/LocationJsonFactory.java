package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.Location;

/**
 * Builds a {@link Location} from the API's JSON.
 */
public final class LocationJsonFactory extends AbstractJsonModelFactory<Location> {

    /**
     * Ctor.
     */
    public LocationJsonFactory() {
        super(Location.class, null);
    }
}
