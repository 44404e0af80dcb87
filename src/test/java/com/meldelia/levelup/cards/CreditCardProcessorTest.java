/*
 * Drives CreditCardProcessor against the server replacement of ApiServerRule and checks its card
 * list, a promotion and a refused promotion. Cards are seeded with a create request sent straight
 * through LevelUpConnection, not through the processor. Results are read two ways: from the
 * processor's Observable, and from the "credit_cards" rows of the server's store, which show what
 * the server actually kept. Each test logs in first, and the processor is rebuilt for every call,
 * so only the login and the server's store carry state between calls.
 */
package com.meldelia.levelup.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.cards.CreditCardProcessor.CreditCardAction;
import com.meldelia.levelup.cards.CreditCardProcessor.CreditCardResult;
import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.builder.CreditCardRequestBuilder;
import com.meldelia.levelup.data.repository.CardRepository;
import com.meldelia.levelup.resources.R;
import com.meldelia.levelup.rx.DefaultSchedulers;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The card list rules of the payment method screens against the server replacement: one card
 * per bin and last four, the promoted one first; promoting a card; a card the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditCardProcessorTest {
    /**
     * The Robolectric application, shared by processor() and addCard() so both reach the same
     * stored token.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void refreshKeepsOneCardPerBinAndLastFourPromotedFirst() {
        // The user already has one card row, which is why the store ends with three rows after two
        // adds.
        api.logIn("pat@example.com", "secret123");
        addCard("5555555555554444");
        addCard("4111111111111111");

        final List<CreditCard> cards = refresh();

        // Three rows but two cards: two of the rows share bin and last four and collapse into one
        // card in the list, and that card ("1111") comes first and is the promoted one.
        assertEquals(3, api.server().store().rows("credit_cards").size());
        assertEquals(2, cards.size());
        assertEquals("1111", cards.get(0).getLast4());
        assertTrue(cards.get(0).isPromoted());
        assertEquals("4444", cards.get(1).getLast4());
    }

    @Test
    public void promotingACardIsStoredByTheServerAndARefusedOneIsAnError() {
        api.logIn("pat@example.com", "secret123");
        addCard("5555555555554444");
        // After the seeded card and the 4444 card, index 1 is the 4444 card, the one not yet
        // promoted.
        final CreditCard other = refresh().get(1);

        // toList gathers every emission, so the Loading result that comes before CardPromoted is
        // checked too.
        final List<CreditCardResult> results = processor()
                .process(new CreditCardAction.PromoteCardAction(other)).toList().toBlocking().single();

        assertEquals(CreditCardResult.Loading.INSTANCE, results.get(0));
        assertTrue(results.get(1) instanceof CreditCardResult.CardPromoted);
        final List<JsonObject> rows = api.server().store().rows("credit_cards");
        // Promoting row 1 also clears the flag on row 0, so the server keeps only one promoted
        // card.
        assertFalse(rows.get(0).get("promoted").getAsBoolean());
        assertTrue(rows.get(1).get("promoted").getAsBoolean());

        // Logging in as the second user replaces the stored token, so the same card is now
        // requested by a user it does not belong to.
        api.logIn("sam@example.com", "secret456");
        // last() skips the Loading result and keeps only the final outcome.
        final CreditCardResult refused = processor()
                .process(new CreditCardAction.PromoteCardAction(other)).toBlocking().last();

        assertEquals(new CreditCardResult.ErrorResult(
                R.string.levelup_order_ahead_review_order_promote_card_error), refused);
        // The refusal changed nothing: the first user's promotion is still stored.
        assertTrue(api.server().store().rows("credit_cards").get(1).get("promoted").getAsBoolean());
    }

    @Test
    public void refreshPromotesAnUnpromotedFirstCardAndReportsTheCardsOnce() {
        api.logIn("pat@example.com", "secret123");
        addCard("5555555555554444");
        // Removes the store row with id 1, the seeded promoted card, so the only card left is the
        // one just added, which is not promoted.
        api.server().store().delete("credit_cards", 1);

        final List<CreditCardResult> results = processor()
                .process(CreditCardAction.RefreshCardsAction.INSTANCE).toList().toBlocking().single();

        // A single result: no Loading for a refresh, and the list is reported once even though the
        // processor also promotes its first card.
        assertEquals(1, results.size());
        assertTrue(((CreditCardResult.CardsLoaded) results.get(0)).cards.get(0).isPromoted());
    }

    private CreditCardProcessor processor() {
        return new CreditCardProcessor(new CardRepository(context), new DefaultSchedulers());
    }

    private List<CreditCard> refresh() {
        // last() takes the final result, which the cast expects to be CardsLoaded; any other
        // result type throws ClassCastException here.
        final CreditCardResult result = processor()
                .process(CreditCardAction.RefreshCardsAction.INSTANCE).toBlocking().last();
        return ((CreditCardResult.CardsLoaded) result).cards;
    }

    private void addCard(final String number) {
        // Fixed values fill the card's other fields; only the number changes between calls.
        LevelUpConnection.newInstance(context).send(
                new CreditCardRequestBuilder(context, new RequestFactory()).newCreateCardRequest(
                        number, "123", "5", "2099", "", false, "02110"));
    }
}
