/*
 * Fetches the user's cards by blocking on the repository's request in the loader's background
 * thread, then keeps the body only when the response is successful and non-null. A thrown failure,
 * an error status and a missing body all give the same empty list. No result is kept: every start
 * forces a new request.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.AsyncTaskLoader;

import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.data.repository.CreditCardRepository;

import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/**
 * Loads the user's credit cards from the API. The list is empty when the request fails.
 */
public final class CreditCardListLoader extends AsyncTaskLoader<List<CreditCard>> {

    public CreditCardListLoader(@NonNull final Context context) {
        super(context);
    }

    @NonNull
    @Override
    public List<CreditCard> loadInBackground() {
        final Response<List<CreditCard>> response;
        try {
            response = new CreditCardRepository(getContext()).fetchCards().toBlocking().first();
        } catch (final RuntimeException e) {
            return Collections.emptyList();
        }

        final List<CreditCard> cards = response.body();
        return response.isSuccessful() && null != cards ? cards : Collections.<CreditCard>emptyList();
    }

    @Override
    protected void onStartLoading() {
        // Starting always forces a reload, so each return to the screen fetches the cards again.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
