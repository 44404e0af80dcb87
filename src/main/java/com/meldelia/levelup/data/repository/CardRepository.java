/*
 * Credit card repository with nothing of its own; every call and field comes from
 * CreditCardRepository.
 */
package com.meldelia.levelup.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * The credit card repository that the payment method screens make.
 */
public class CardRepository extends CreditCardRepository {

    public CardRepository(@NonNull final Context context) {
        super(context);
    }
}
