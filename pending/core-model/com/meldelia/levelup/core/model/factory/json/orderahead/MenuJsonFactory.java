package com.meldelia.levelup.core.model.factory.json.orderahead;

import com.meldelia.levelup.core.model.factory.json.AbstractJsonModelFactory;
import com.meldelia.levelup.core.model.orderahead.Menu;

/**
 * Builds a {@link Menu} from the API's JSON.
 */
public final class MenuJsonFactory extends AbstractJsonModelFactory<Menu> {

    /**
     * Ctor.
     */
    public MenuJsonFactory() {
        super(Menu.class, null);
    }
}
