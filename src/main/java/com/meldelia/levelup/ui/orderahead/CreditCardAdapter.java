/*
 * Shows the user's saved payment cards as rows in a RecyclerView list, each with a brand icon,
 * last digits, nickname, expiration status and promoted flag. onCreateViewHolder inflates a row
 * and builds a CreditCardViewHolder, which looks up its child views once and creates the swipe
 * listener that slides the card aside to reveal a delete button. onBindViewHolder fills those
 * views from the card at the position and resets every piece of per-row state, because holders are
 * reused for other cards. Taps and deletions are passed to the CreditCardEventsListener given to
 * the constructor, which the adapter shares with every holder.
 */
package com.meldelia.levelup.ui.orderahead;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.screen.payment.CardExpirationUtil;
import com.meldelia.levelup.ui.widget.swipe.SwipeTouchListener;

import java.util.List;

/**
 * The Multicard payments screen's card information list recycler adapter
 */
public final class CreditCardAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list reference without copying it, so getItemCount and onBindViewHolder
     * read whatever the list contains at that moment.
     */
    private final List<CreditCard> cards;
    /**
     * Passed to each holder so that swipe selections and delete clicks reach the same callback.
     */
    private final CreditCardEventsListener cardEventsListener;

    /**
     * Constructor which initializes a recyclerview adapter.
     *
     * @param cards The list of credit cards to display
     * @param cardEventsListener The callback for card selection and deletion events
     */
    public CreditCardAdapter(List<CreditCard> cards,
            CreditCardEventsListener cardEventsListener) {
        super();
        this.cards = cards;
        this.cardEventsListener = cardEventsListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout parameters are resolved.
        View view = layoutInflater
                .inflate(R.layout.levelup_fragment_multicard_detail_item, viewGroup, false);
        return new CreditCardViewHolder(view, cardEventsListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CreditCardViewHolder holder = (CreditCardViewHolder) viewHolder;
        // Position comes from RecyclerView and is within 0 to getItemCount() - 1, so it indexes
        // the shared list directly.
        CreditCard card = cards.get(position);

        String type = card.getType();
        int iconRes;
        // A null type cannot go into a string switch, so it is sent to the blank icon first; any
        // name the switch does not match exactly, such as "VISA", also gets the blank icon.
        if (type == null) {
            iconRes = R.drawable.levelup_credit_card_blank;
        } else {
            switch (type) {
                case "Discover":
                    iconRes = R.drawable.levelup_credit_card_discover;
                    break;
                case "Visa":
                    iconRes = R.drawable.levelup_credit_card_visa;
                    break;
                case "MasterCard":
                    iconRes = R.drawable.levelup_credit_card_mastercard;
                    break;
                case "American Express":
                    iconRes = R.drawable.levelup_credit_card_amex;
                    break;
                default:
                    iconRes = R.drawable.levelup_credit_card_blank;
                    break;
            }
        }
        holder.cardIcon.setImageResource(iconRes);

        String last4 = card.getLast4();
        String accountLabel = null;
        // A null last4 leaves the label null, and setText(null) clears the row's text so a reused
        // holder does not keep the previous card's digits.
        if (last4 != null) {
            accountLabel = holder.itemView.getResources()
                    .getString(R.string.levelup_multicard_item_label_last_4_format, last4);
        }
        holder.accountText.setText(accountLabel);

        String nickname = card.getNickname();
        String nicknameLabel = null;
        if (nickname != null) {
            nicknameLabel = holder.itemView.getResources()
                    .getString(R.string.levelup_multicard_item_label_nickname_format, nickname);
        }
        holder.nicknameText.setText(nicknameLabel);

        String expirationLabel = null;
        // The expiration line needs both month and year; if either is missing, the text is
        // cleared.
        if (card.getExpirationMonth() != null && card.getExpirationYear() != null) {
            Resources resources = holder.itemView.getResources();
            String status;
            // The expiring-soon check runs first, so a card that CardExpirationUtil reports as
            // both expiring soon and expired is shown with the "expires soon" wording.
            if (CardExpirationUtil.isExpiringSoon(card)) {
                status = resources.getString(R.string.levelup_multicard_item_label_expires_soon);
            } else if (CardExpirationUtil.isExpired(card)) {
                status = resources.getString(R.string.levelup_multicard_item_label_expired);
            } else {
                status = resources.getString(R.string.levelup_multicard_item_label_expires);
            }
            // The format string receives the status word, the month and the year, in that order.
            expirationLabel = resources.getString(R.string.levelup_multicard_item_label_expiration_date_format,
                    status, card.getExpirationMonth(), card.getExpirationYear());
        }
        holder.expirationText.setText(expirationLabel);

        String promotedLabel = null;
        // The promoted label is cleared for non-promoted cards for the same reuse reason as the
        // other labels.
        if (card.isPromoted()) {
            promotedLabel = holder.itemView.getResources()
                    .getString(R.string.levelup_multicard_item_label_promoted);
        }
        holder.promotedText.setText(promotedLabel);

        // A promoted card that is expired or expiring soon is highlighted.
        if (card.isPromoted()
                && (CardExpirationUtil.isExpired(card) || CardExpirationUtil.isExpiringSoon(card))) {
            // The same warning color is applied to both the expiration and promoted labels.
            int color = ContextCompat.getColor(holder.itemView.getContext(),
                    R.color.levelup_review_order_payment_card_expired);
            holder.expirationText.setTextColor(color);
            holder.promotedText.setTextColor(color);
        } else {
            // Restores the colors captured when the holder was built, undoing any warning tint
            // left from a promoted card this holder showed before.
            holder.expirationText.setTextColor(holder.expirationTextColors);
            holder.promotedText.setTextColor(holder.promotedTextColors);
        }

        // A new listener is attached on each bind so that a delete click reports the card now
        // bound, not the card the holder was created for.
        holder.deleteButton.setOnClickListener(new CreditCardDeleteClickListener(holder, card));
        // Closes any swipe left open on this reused holder: the delete button is hidden and the
        // card slides back to its resting position.
        holder.deleteButton.setVisibility(View.GONE);
        holder.cardView.setTranslationX(0);
        Context context = holder.itemView.getContext();
        // The touch listener is also rebuilt with the current card, so swipe and tap callbacks
        // through holder.swipeListener carry this card.
        holder.itemView.setOnTouchListener(
                new SwipeTouchListener(context, holder.swipeListener, card));
    }

    @Override
    public int getItemCount() {
        // No extra header or footer rows are added; the count is exactly the number of cards.
        return cards.size();
    }

    /**
     * The view holder for individual card items in Multicard payments screen
     */
    public static final class CreditCardViewHolder extends RecyclerView.ViewHolder {
        final ImageView cardIcon;
        final View cardView;
        final TextView accountText;
        final TextView nicknameText;
        final TextView expirationText;
        final TextView promotedText;
        final CreditCardEventsListener cardEventsListener;
        final View deleteButton;
        /**
         * Holds the layout's original color lists, read before any bind changes them, so
         * onBindViewHolder can restore them.
         */
        final ColorStateList expirationTextColors;
        final ColorStateList promotedTextColors;

        /**
         * Created in the constructor and handed to a new SwipeTouchListener on every bind.
         */
        SwipeTouchListener.SwipeListener swipeListener;

        /**
         * Constructor to init the view holder
         * @param itemView The cards view
         * @param cardEventsListener The card event listener
         */
        public CreditCardViewHolder(View itemView,
                CreditCardEventsListener cardEventsListener) {
            super(itemView);

            this.cardEventsListener = cardEventsListener;
            // Each view is found once here, so binds do not search the view tree again.
            View view = ViewFinder.getRequiredView(itemView,
                    R.id.levelup_fragment_payment_method_detail_card);
            cardView = view;
            View view1 = ViewFinder.getRequiredView(itemView,
                    R.id.levelup_fragment_payment_method_detail_card_icon);
            cardIcon = (ImageView) view1;
            View view2 = ViewFinder.getRequiredView(itemView,
                    R.id.levelup_fragment_payment_method_detail_card_delete_button);
            deleteButton = view2;
            View view3 = ViewFinder.getRequiredView(itemView,
                    R.id.levelup_fragment_payment_method_detail_account);
            accountText = (TextView) view3;
            View view4 = ViewFinder.getRequiredView(itemView,
                    R.id.levelup_fragment_payment_method_detail_expiration);
            expirationText = (TextView) view4;
            View view5 = ViewFinder.getRequiredView(itemView,
                    R.id.levelup_fragment_payment_method_detail_nickname);
            nicknameText = (TextView) view5;
            View view6 = ViewFinder.getRequiredView(itemView,
                    R.id.levelup_fragment_payment_method_detail_promoted);
            promotedText = (TextView) view6;
            // Read right after the views are found, while they still have the colors from the
            // layout.
            expirationTextColors = expirationText.getTextColors();
            promotedTextColors = promotedText.getTextColors();

            // Translates swipe events into visual changes on this row, and passes taps to the
            // adapter's listener.
            swipeListener =
                    new SwipeTouchListener.SwipeListener() {
                        @Override
                        public void onItemSelected(CreditCard creditCard) {
                            // A tap on the row is reported as a card selection, not a deletion.
                            cardEventsListener.onCardSelected(creditCard);
                        }

                        @Override
                        public void onSwipeOpened(CreditCard creditCard) {
                            // Shift the card to reveal the delete button.
                            cardView.setTranslationX(-itemView.getResources().getDimension(
                                    R.dimen.levelup_multicard_card_item_delete_button_width));
                            // The button is shown only after the card has moved aside to uncover
                            // it.
                            deleteButton.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSwipeClosed(CreditCard creditCard) {
                            // Return the card to its original position and hide the delete button.
                            cardView.setX(0);
                            // Hiding the button again means the delete click can only happen while
                            // the row is swiped open.
                            deleteButton.setVisibility(View.GONE);
                        }
                    };
        }
    }

    /**
     * Callback interface for selection and delete events that happen on individual card items in
     * the recycler adapter
     */
    public interface CreditCardEventsListener {
        /**
         * Callback that will receive the clicked {@link CreditCard}
         *
         * @param card The {@link CreditCard} that was selected
         */
        void onCardSelected(CreditCard card);

        /**
         * Callback that will receive the {@link CreditCard} to delete
         *
         * @param card The {@link CreditCard} to delete
         */
        void onCardDeleted(CreditCard card);
    }
}
