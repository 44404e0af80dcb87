/*
 * Static lookup tables that turn TimescopeStatus constants, FulfillmentType values and
 * Location.OpenState values into small branch numbers for switch statements. All tables are filled
 * once in the static initializer when the class loads; entries that are never assigned stay 0.
 */
package com.meldelia.levelup.ui.screen.timescope;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;

/**
 * Mappings used for when statements.
 */
public final class TimescopeSwitchMaps {

    // Maps TimescopeStatus values to their when-branch indices.
    public static final int[] viewStateOrdinals = new int[TimescopeStatus.values().length];
    public static final int[] $SwitchMap$com$meldelia$levelup$core$model$orderahead$OrderConveyance$FulfillmentType;
    public static final int[] $SwitchMap$com$meldelia$levelup$core$model$Location$OpenState;

    static {
        // Status constants are used as an index minus one, so they are expected to start at 1 and
        // to be no larger than TimescopeStatus.values().length.
        viewStateOrdinals[TimescopeStatus.ERROR - 1] = 1;
        viewStateOrdinals[TimescopeStatus.NEEDS_DESTINATION - 1] = 2;
        viewStateOrdinals[TimescopeStatus.LOADING_READY_TIMES - 1] = 3;
        viewStateOrdinals[TimescopeStatus.READY_TIMES_LOADED - 1] = 4;
        $SwitchMap$com$meldelia$levelup$core$model$orderahead$OrderConveyance$FulfillmentType = new int[OrderConveyance.FulfillmentType.values().length];
        // Only DELIVERY is given a branch number, so for PICKUP or any other type the lookup
        // returns 0 and a switch over it falls to its default.
        $SwitchMap$com$meldelia$levelup$core$model$orderahead$OrderConveyance$FulfillmentType[OrderConveyance.FulfillmentType.DELIVERY.ordinal()] = 1;
        $SwitchMap$com$meldelia$levelup$core$model$Location$OpenState = new int[Location.OpenState.values().length];
        // OPEN maps to 1 and CLOSED to 2; any other OpenState constant reads as 0.
        $SwitchMap$com$meldelia$levelup$core$model$Location$OpenState[Location.OpenState.OPEN.ordinal()] = 1;
        $SwitchMap$com$meldelia$levelup$core$model$Location$OpenState[Location.OpenState.CLOSED.ordinal()] = 2;
    }

}
