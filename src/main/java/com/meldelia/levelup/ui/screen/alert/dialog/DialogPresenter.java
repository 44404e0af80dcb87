package com.meldelia.levelup.ui.screen.alert.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Dialog presenter that presents a standard Android AlertDialog. Supports an arbitrary data model.
 */
public final class DialogPresenter {

    public static final DialogPresenter INSTANCE = new DialogPresenter();

    /**
     * Shows an Android dialog.
     *
     * Supports an optional title, subtitle, positive and negative buttons.
     *
     * Will push an optional event to the parent domain layer, depending on user interaction.
     *
     * @param E - the type of event that this dialog supports.
     * @param eventSender - function to push events back to the parent domain.
     */
    public static final <E> void show(
            final Context context,
            final DialogData<E> data,
            final Function1<? super E, Unit> eventSender) {

        final AlertDialog.Builder b = new AlertDialog.Builder(context);
        // Title and subtitle are dereferenced directly, so a DialogData with a null title or
        // subtitle throws here.
        b.setTitle(data.title.resolve(context));
        b.setMessage(data.subtitle.resolve(context));

        final DialogButton<E> negativeButton = data.negativeButtonText;
        if (negativeButton != null) {
            // A null event dismisses without notifying. If onDismissEvent is also set, the parent
            // receives both events, with the button event first.
            b.setNegativeButton(negativeButton.getText().resolve(context), new DialogInterface.OnClickListener() {

                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    E event = negativeButton.getEvent();
                    if (event != null) {
                        eventSender.invoke(event);
                    }
                    dialog.dismiss();
                }
            });
        }

        final DialogButton<E> positiveButton = data.positiveButtonText;
        if (positiveButton != null) {
            b.setPositiveButton(
                    positiveButton.getText().resolve(context), new DialogInterface.OnClickListener() {

                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // A null event dismisses without notifying. If onDismissEvent is also
                            // set, the parent receives both events, with the button event first.
                            E event = positiveButton.getEvent();
                            if (event != null) {
                                eventSender.invoke(event);
                            }
                            dialog.dismiss();
                        }
                    });
        }

        AlertDialog dialog = b.create();
        final E dismissEvent = data.onDismissEvent;
        // This listener fires on every dismissal, including after either button. A non-null
        // dismiss event is therefore sent on every close.
        if (dismissEvent != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public final void onDismiss(DialogInterface dialog) {
                    eventSender.invoke(dismissEvent);
                }
            });
        }
        dialog.show();
    }

    private DialogPresenter() {
    }
}
