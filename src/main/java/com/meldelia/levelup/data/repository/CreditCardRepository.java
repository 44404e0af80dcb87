/*
 * Talks to the credit card API and exposes its calls as RxJava 1 Observables. The constructor
 * builds the service once, and each method bridges the service's RxJava 2 Single through
 * RxInterop.
 */
package com.meldelia.levelup.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.core.net.CachingApiRequestHandler;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.api.ActivateCardUpdate;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.net.api.ApiServices;
import com.meldelia.levelup.core.net.api.CreditCardService;
import com.meldelia.levelup.util.RxInterop;

import java.util.List;

import retrofit2.Response;
import rx.Observable;

/**
 * The user's credit cards: the API for them, and the context their local list is loaded with.
 */
public class CreditCardRepository {

    @NonNull
    public final Context applicationContext;

    @NonNull
    public final CreditCardService creditCardService;

    public CreditCardRepository(@NonNull final Context context) {
        applicationContext = context.getApplicationContext();
        // The service sits on a CachingApiRequestHandler built from the application context, so
        // every repository instance gets its own handler.
        creditCardService = ApiServices.getCreditCardService(ApiDataSourceFactory.create(
                applicationContext,
                new CachingApiRequestHandler(applicationContext, new RequestFactory())));
    }

    /**
     * GET v15/credit_cards.
     */
    @NonNull
    public final Observable<Response<List<CreditCard>>> fetchCards() {
        // Because the list comes wrapped in Retrofit's Response, callers can read the HTTP status
        // themselves.
        return RxInterop.toV1Single(creditCardService.getCreditCards()).toObservable();
    }

    /**
     * Makes the card the one that pays.
     */
    @NonNull
    public final Observable<CreditCard> promoteCard(@NonNull final CreditCard card) {
        // Sends ActivateCardUpdate(true) for the card's id and emits the card the API returns.
        return RxInterop.toV1Single(
                creditCardService.updateCreditCard(card.getId(), new ActivateCardUpdate(true)))
                .toObservable();
    }
}
