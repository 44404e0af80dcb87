package com.meldelia.levelup.ui.fragment.dialog;

/**
 * Told the expiration date that the user picked for a card, or that the picker was cancelled.
 */
public interface ExpirationDateListener {

    /**
     * @param year the expiration year.
     * @param month the expiration month.
     */
    void onExpirationDateSet(int year, int month);

    /**
     * Called when the user cancels the expiration date picker.
     */
    void onDateDialogCancelled();
}
