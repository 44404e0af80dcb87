/*
 * Builds the POST that files a support ticket from the user's text and a category key.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * POST v15/tickets with {@code {"ticket": {"body", "category"}}}: a support ticket.
 */
public final class TicketRequestFactory extends BaseRequestBuilder {

    public TicketRequestFactory(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /**
     * @param body the user's text.
     * @param category the key name of the ticket's category.
     */
    public LevelUpRequest getTicketRequest(final String body, final String category) {
        // Both fields are added even when they are null, because Gson's addProperty stores a null
        // string as JSON null and keeps the key in the object.
        final JsonObject ticket = new JsonObject();
        ticket.addProperty("body", body);
        ticket.addProperty("category", category);
        // wrap nests the ticket object under "ticket"; no query is sent.
        return newRequest(HttpMethod.POST, "tickets", null, wrap("ticket", ticket));
    }
}
