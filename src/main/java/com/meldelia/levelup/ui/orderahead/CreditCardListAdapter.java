/*
 * Binds each card into the platform's single-line text row, setting the card's description on the
 * row's text1 view.
 */
package com.meldelia.levelup.ui.orderahead;

import android.view.View;
import android.widget.TextView;

import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * Lists the {@link CreditCard}s on the user's account, one row a card with its description.
 */
public final class CreditCardListAdapter extends ParcelableViewBinder<CreditCard> {

    @Override
    protected int getLayoutId() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    protected void bindView(final View view, final CreditCard card) {
        // The platform layout simple_list_item_1 has a TextView with the id text1, which this row
        // fills.
        final TextView description = ViewFinder.requireView(view, android.R.id.text1);
        description.setText(card.getDescription());
    }
}
