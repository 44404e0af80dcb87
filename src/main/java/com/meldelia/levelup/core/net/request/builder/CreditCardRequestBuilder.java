/*
 * Builds credit card requests: the fields are written into a JsonObject, which is wrapped under
 * credit_card and handed to the base class. The base class adds the version prefix and the access
 * token source.
 */
package com.meldelia.levelup.core.net.request.builder;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.request.factory.BaseRequestBuilder;

/**
 * Credit card requests: POST v15/credit_cards adds a card, PUT v15/credit_cards/{id} promotes
 * one to the card the user pays with. Both send {@code {"credit_card": {...}}}.
 */
public final class CreditCardRequestBuilder extends BaseRequestBuilder {

    public CreditCardRequestBuilder(final Context context,
            final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest newCreateCardRequest(final String number, final String cvv,
            final String expirationMonth, final String expirationYear, final String nickname,
            final boolean multiUse, final String postalCode) {
        // Every value goes in exactly as given. Gson's addProperty stores a null argument as JSON
        // null, so its key still appears in the body.
        final JsonObject card = new JsonObject();
        card.addProperty("number", number);
        card.addProperty("cvv", cvv);
        card.addProperty("expiration_month", expirationMonth);
        card.addProperty("expiration_year", expirationYear);
        card.addProperty("nickname", nickname);
        card.addProperty("multi_use", multiUse);
        card.addProperty("postal_code", postalCode);
        return newRequest(HttpMethod.POST, "credit_cards", null, wrap("credit_card", card));
    }

    public LevelUpRequest newPromoteCardRequest(final CreditCard card) {
        // The body carries only promoted: true. The card's id picks the path, so id 42 gives PUT
        // v15/credit_cards/42.
        final JsonObject promote = new JsonObject();
        promote.addProperty("promoted", true);
        return newRequest(HttpMethod.PUT, "credit_cards/" + card.getId(), null,
                wrap("credit_card", promote));
    }
}
