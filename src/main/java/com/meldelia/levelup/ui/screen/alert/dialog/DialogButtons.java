/*
 * Supplies a dismiss-only button for order-ahead menu dialogs, typed to OrderAheadMenuEvent so it
 * fits a DialogData of that event type.
 */
package com.meldelia.levelup.ui.screen.alert.dialog;

import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuEvent;
import com.meldelia.levelup.ui.text.ExtraInfoFactory;
import com.meldelia.levelup.ui.text.FlexText;

public final class DialogButtons {

    public static final DialogButtons INSTANCE = new DialogButtons();

    private DialogButtons() {}

    /**
     * Each call builds a new button whose event field is never assigned, so getEvent returns null
     * and DialogPresenter only dismisses the dialog.
     */
    public static DialogButton<OrderAheadMenuEvent> dismissButton() {
        return new DialogButton<OrderAheadMenuEvent>() {

            private final FlexText text =
                    ExtraInfoFactory.empty();

            private OrderAheadMenuEvent event;

            @Override
            public FlexText getText() {
                return text;
            }

            @Override
            public OrderAheadMenuEvent getEvent() {
                return event;
            }
        };
    }
}
