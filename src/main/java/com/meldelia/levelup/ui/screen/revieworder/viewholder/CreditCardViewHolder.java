/*
 * Shows one credit card as a selectable row on the review order screen. The constructor looks up
 * the icon, label and radio button once, and each bind fills them from the item. The icon comes
 * from the card type. The label is built from the last four digits or the description, plus an
 * optional nickname. The radio button mirrors the card's promoted flag. Taps on the row or on the
 * radio button go through onCardSelected, which sends a CardPromoted event only when the card is
 * not already promoted.
 */
package com.meldelia.levelup.ui.screen.revieworder.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem.CreditCardItem;
import com.meldelia.levelup.ui.screen.payment.CardExpirationUtil;

/**
 * UI for a credit card detail item displayed on the review order screen.
 */
public final class CreditCardViewHolder extends EventViewHolder<CreditCardItem, ReviewOrderEvent> {

    @NonNull
    private final ImageView cardIconView;
    @NonNull
    private final RadioButton radioButton;
    @NonNull
    private final TextView accountText;

    /**
     * The three views are found once here and kept in final fields, so later binds of a recycled
     * holder reuse them instead of searching the layout again.
     */
    public CreditCardViewHolder(@NonNull ViewGroup viewGroup, @NonNull Function1<? super ReviewOrderEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_order_ahead_review_order_payment_card_detail_item, eventSender);
        this.cardIconView = (ImageView) ViewFinder.getRequiredView(
            itemView,
            R.id.levelup_order_ahead_review_order_payment_card_detail_card_icon
        );
        this.accountText = (TextView) ViewFinder.getRequiredView(
            itemView,
            R.id.levelup_order_ahead_review_order_payment_card_detail_account
        );
        this.radioButton = (RadioButton) ViewFinder.getRequiredView(
            itemView,
            R.id.levelup_order_ahead_review_order_payment_card_detail_option_radio_button
        );
    }

    /**
     * Fill the details of an element in the list, formating it for the correct element spot.
     *
     * @param item the card item.
     */
    @Override
    final public void bind(@NonNull CreditCardItem item) {

        final CreditCardItem viewItem = item;

        {
            final int cardIconDrawable;
            final CreditCard myParam = item.card;

            String type = myParam.getType();
            // A null type is mapped to the empty string because switching on a null String throws
            // NullPointerException. The empty string then falls through to the blank icon.
            // Matching is exact and case-sensitive, so "VISA" also gets the blank icon.
            switch ((type != null) ? type : "") {
                case "American Express":
                    cardIconDrawable = R.drawable.levelup_credit_card_amex;
                    break;
                case "Discover":
                    cardIconDrawable = R.drawable.levelup_credit_card_discover;
                    break;
                case "MasterCard":
                    cardIconDrawable = R.drawable.levelup_credit_card_mastercard;
                    break;
                case "Visa":
                    cardIconDrawable = R.drawable.levelup_credit_card_visa;
                    break;
                default:
                    cardIconDrawable = R.drawable.levelup_credit_card_blank;
                    break;
            }
            cardIconView.setImageResource(cardIconDrawable);

            final String cardText;
            final String nicknameSuffix;

            final CreditCard card = myParam;
            {
                String nickname = card.getNickname();

                // A nickname of "Work" gives the suffix " (Work)". A null nickname gives an empty
                // suffix, so the label carries no parentheses.
                if (null == nickname) {
                    nicknameSuffix = "";
                } else {
                    nicknameSuffix = String.format(" (%s)", nickname);
                }

                String last4 = card.getLast4();

                // The formatted last four digits are preferred. Without them the description is
                // shown, and String.valueOf turns a null description into the text "null".
                if (null != last4) {

                    String lastFormatted;
                    {
                        Context context = itemView.getContext();

                        Resources resources = context.getResources();

                        lastFormatted = resources.getString(R.string.levelup_multicard_item_label_last_4_format, last4);
                    }
                    if (null == lastFormatted) {
                        lastFormatted = String.valueOf(card.getDescription());
                    }
                    cardText = lastFormatted;
                } else {
                    cardText = String.valueOf(card.getDescription());
                }
            }
            final String nicknameSuffixFinal = nicknameSuffix;
            final String cardTextFinal = cardText;

            final TextView labelViewFinal = this.accountText;

            String description;
            {
                Context context = itemView.getContext();

                Resources resources = context.getResources();

                // The final label joins the card text and the nickname suffix through a format
                // resource, so the order and punctuation are set by that resource.
                description = resources.getString(
                    R.string.levelup_multicard_item_label_description_item_format, cardTextFinal, nicknameSuffixFinal
                );
            }
            labelViewFinal.setText(description);
        }

        // The checked state is taken from the promoted flag on every bind, so a recycled holder
        // never keeps the state of a previously bound card.
        this.radioButton.setChecked(item.card.isPromoted());
        // Each bind replaces the earlier listeners. They capture this bind's item, so a tap always
        // refers to the card currently shown.
        this.radioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                onCardSelected(viewItem);
            }
        });
        this.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                onCardSelected(viewItem);
            }
        });

        // The label turns to the expired color only when this card is both checked and expired. An
        // expired card that is not selected keeps the normal color.
        if ((this.radioButton.isChecked()) && (CardExpirationUtil.isExpired(item.card))) {
            @ColorInt final int errorColor = ContextCompat.getColor(
                itemView.getContext(),
                R.color.levelup_review_order_payment_card_expired
            );

            this.accountText.setTextColor(errorColor);
            this.radioButton.setHighlightColor(errorColor);
        } else {
            // The normal text color is set explicitly because a recycled holder may still show the
            // expired color from an earlier card.
            @ColorInt final int errorColor = ContextCompat.getColor(
                itemView.getContext(),
                R.color.levelup_order_ahead_content_text
            );

            this.accountText.setTextColor(errorColor);
        }
    }

    /**
     * Callback for when a credit card is selected. Sends a card promoted event unless the card is
     * already promoted.
     *
     * @param item detail for this given viewholder.
     */
    @UiThread
    protected final void onCardSelected(@NonNull final CreditCardItem item) {

        // Tapping the card that is already promoted sends nothing. This avoids a redundant event
        // when the user taps the current selection.
        final boolean promoted = item.card.isPromoted();

        if (!promoted) {
            ReviewOrderEvent event = new ReviewOrderEvent.CardPromoted(item.card);
            eventSender.invoke(event);
        }
    }
}
