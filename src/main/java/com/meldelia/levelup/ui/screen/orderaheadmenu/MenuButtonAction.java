/*
 * Pairs a FlexText label with an optional OrderAheadMenuEvent and hands both to dialog code
 * through the DialogButton getters.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu;

import com.meldelia.levelup.ui.screen.alert.dialog.DialogButton;
import com.meldelia.levelup.ui.text.FlexText;

import kotlin.jvm.internal.Intrinsics;

/**
 * A button of a menu screen dialog. A button without an event only closes the dialog.
 */
public final class MenuButtonAction implements DialogButton<OrderAheadMenuEvent> {
    private final FlexText text;
    private final OrderAheadMenuEvent event;

    public MenuButtonAction(FlexText text, OrderAheadMenuEvent event) {
        super();
        // The label must be non-null; the event may be null.
        Intrinsics.checkParameterIsNotNull(text, "text");
        this.text = text;
        this.event = event;
    }

    public MenuButtonAction(FlexText text) {
        this(text, null);
    }

    @Override
    public FlexText getText() {
        return text;
    }

    @Override
    public OrderAheadMenuEvent getEvent() {
        // Returns null for buttons built with the one-argument constructor.
        return event;
    }
}
