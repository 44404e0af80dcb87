/*
 * Groups the widgets of one location entry with the callback that receives its MapEvents, so code
 * in the same package can read and fill them from a single object.
 */
package com.meldelia.levelup.ui.screen.map.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.map.MapEvent;
import com.meldelia.levelup.ui.view.OpenHoursView;

/**
 * Holds view references and the event sender for the map view.
 */
public final class MapViews {

    /*package*/ final Function1<MapEvent, Unit> eventSender;

    /*package*/ TextView nameView;

    /*package*/ TextView addressLine1View;

    /*package*/ TextView addressLine2View;

    /*package*/ TextView addressLine3View;

    /*package*/ CheckedTextView favoriteView;

    /*package*/ TextView distanceView;

    /*package*/ final View view;

    /*package*/ Button directionsButton;

    /*package*/ Button phoneView;

    /*package*/ Button menuButton;

    /*package*/ OpenHoursView hoursView;

    /*package*/ TextView statusView;

    /**
     * Only view and eventSender are set here; every widget field starts null until it is assigned
     * elsewhere in the package.
     */
    public MapViews(final View view,
              final Function1<? super MapEvent, Unit> eventSender) {
        super();
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");

        this.view = view;
        // The cast narrows the wildcard: a function that accepts a supertype of MapEvent can
        // accept any MapEvent.
        this.eventSender = (Function1<MapEvent, Unit>) eventSender;
    }
}
