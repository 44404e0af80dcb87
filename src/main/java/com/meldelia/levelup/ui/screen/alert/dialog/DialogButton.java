package com.meldelia.levelup.ui.screen.alert.dialog;

import com.meldelia.levelup.ui.text.FlexText;

/**
 * Model interface for any dialog or notification button.
 *
 * @param <Event> the type of event that this button will produce.
 */
public interface DialogButton<Event> {

    /**
     * @return text to be displayed for this button.
     */
    FlexText getText();

    /**
     * @return an event that should be (optionally) sent to the dialog holding this button.
     *     If null, the dialog will be dismissed without notifying the parent domain.
     */
    Event getEvent();
}
