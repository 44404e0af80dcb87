package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.model.CreditCard;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Response;

/**
 * {@code retrofit2.http Retrofit} service for {@code credit_cards} endpoints.
 */
public interface CreditCardService {

    /**
     * Gets the list of {@link CreditCard CreditCards} for the current user.
     *
     * @return The list of credit cards.
     */
    @retrofit2.http.GET("v15/credit_cards")
    Single<Response<List<CreditCard>>> getCreditCards();

    /**
     * Update a card.
     *
     * @param creditCardId What card ID to modify.
     * @param body         The update to apply.
     * @return An updated card entity.
     */
    @retrofit2.http.PUT("v14/credit_cards/{card_id}")
    Single<CreditCard> updateCreditCard(
        @retrofit2.http.Path("card_id") final long creditCardId,
        @retrofit2.http.Body final ActivateCardUpdate body);

    /**
     * Delete a card.
     *
     * @param creditCardId what card to delete.
     * @return The deleted credit card.
     */
    @retrofit2.http.DELETE("v15/credit_cards/{card_id}")
    Single<CreditCard> deleteCreditCard(@retrofit2.http.Path("card_id") final long creditCardId);

}
