/*
 * Holds the texts, two optional buttons and optional dismiss event that DialogPresenter.show reads
 * from the package-private fields to build an AlertDialog. The public seven-argument constructor
 * uses a bitmask: each set bit discards the matching argument and puts a default in its place
 * before calling the private constructor. The no-argument constructor sets every bit. Equality,
 * hashing and toString cover all six fields.
 */
package com.meldelia.levelup.ui.screen.alert.dialog;

import com.meldelia.levelup.ui.text.ExtraInfoFactory;
import com.meldelia.levelup.ui.text.FlexText;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data model for a dialog. Contains optional title, subtitle, positive and negative buttons.
 *
 * @param <Event> event type to be pushed to the parent domain when this dialog is dismissed.
 */
public final class DialogData<Event> {

    final FlexText title;

    final FlexText subtitle;

    /**
     * Private and not read by DialogPresenter, which shows only title and subtitle, but it still
     * counts in equals, hashCode and toString.
     */
    private final FlexText text;

    final DialogButton<Event> positiveButtonText;

    final DialogButton<Event> negativeButtonText;

    final Event onDismissEvent;

    /**
     * The negative button comes before the positive one in this parameter order.
     */
    private DialogData(FlexText title,
                       FlexText subtitle,
                       FlexText text,
                       DialogButton<Event> negativeButtonText,
                       DialogButton<Event> positiveButtonText,
                       Event onDismissEvent) {
        super();
        this.title = title;
        this.subtitle = subtitle;
        this.text = text;
        this.negativeButtonText = negativeButtonText;
        this.positiveButtonText = positiveButtonText;
        this.onDismissEvent = onDismissEvent;
    }

    /**
     * Bits 1, 2 and 4 replace title, subtitle and text with ExtraInfoFactory.empty(). Bits 8, 16
     * and 32 null out the negative button, positive button and dismiss event. With mask 6 the
     * subtitle and text are replaced and the title argument is kept.
     */
    public DialogData(FlexText title, FlexText subtitle, FlexText text, DialogButton negativeButtonText, DialogButton positiveButtonText, Object onDismissEvent, int mask) {
        this((mask & 1) != 0 ? ExtraInfoFactory.empty() : title,
                (mask & 2) != 0 ? ExtraInfoFactory.empty() : subtitle,
                (mask & 4) != 0 ? ExtraInfoFactory.empty() : text,
                (mask & 8) != 0 ? null : negativeButtonText,
                (mask & 16) != 0 ? null : positiveButtonText,
                (Event) ((mask & 32) != 0 ? null : onDismissEvent));
    }

    /**
     * Mask 63 is 1+2+4+8+16+32, so all six bits are set: empty texts, no buttons, no dismiss
     * event. The empty texts matter because DialogPresenter.show calls resolve on title and
     * subtitle without a null check.
     */
    public DialogData() {
        this((FlexText) null, (FlexText) null, (FlexText) null, (DialogButton) null, (DialogButton) null,
                (Object) null, 63);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DialogData)) {
            return false;
        }
        DialogData other = (DialogData) o;
        return Intrinsics.areEqual(title, other.title)
                && Intrinsics.areEqual(subtitle, other.subtitle)
                && Intrinsics.areEqual(text, other.text)
                && Intrinsics.areEqual(negativeButtonText, other.negativeButtonText)
                && Intrinsics.areEqual(positiveButtonText, other.positiveButtonText)
                && Intrinsics.areEqual(onDismissEvent, other.onDismissEvent);
    }

    @Override
    public final int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = result * 31 + (subtitle != null ? subtitle.hashCode() : 0);
        result = result * 31 + (text != null ? text.hashCode() : 0);
        result = result * 31 + (negativeButtonText != null ? negativeButtonText.hashCode() : 0);
        result = result * 31 + (positiveButtonText != null ? positiveButtonText.hashCode() : 0);
        return result * 31 + (onDismissEvent != null ? onDismissEvent.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "DialogData(title=" + title + ", subtitle=" + subtitle + ", text=" + text + ", negativeButtonText=" + negativeButtonText
                + ", positiveButtonText=" + positiveButtonText + ", onDismissEvent=" + onDismissEvent + ")";
    }
}
