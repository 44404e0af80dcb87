package com.meldelia.levelup.ui.orderahead;

import android.view.View;

import com.meldelia.levelup.core.model.CreditCard;

/**
 * Reports a delete click through the holder's events listener. Removing the card and updating the
 * list is left to that listener.
 */
final class CreditCardDeleteClickListener implements View.OnClickListener {
    final CreditCardAdapter.CreditCardViewHolder viewHolder;
    final CreditCard card;

    /**
     * Constructor to init the listener for deleting a credit card
     * @param viewHolder The card viewHolder to delete the card
     * @param card The credit card that will be deleted
     */
     CreditCardDeleteClickListener(CreditCardAdapter.CreditCardViewHolder viewHolder, CreditCard card) {
        this.viewHolder = viewHolder;
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        // The card fixed at bind time is reported, not whatever the holder shows at click time.
        viewHolder.cardEventsListener.onCardDeleted(card);
    }
}
