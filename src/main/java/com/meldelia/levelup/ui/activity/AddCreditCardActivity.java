package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R2;

/**
 * Activity for adding a credit card. The caller says whether the new card is to be promoted and
 * under which extra key the card is to be returned.
 */
public final class AddCreditCardActivity extends BaseNavigationActivity {

    /**
     * Intent extra: whether the added card is to be promoted.
     */
    @NonNull
    private static final String EXTRA_BOOLEAN_PROMOTE_CARD =
            BundleKeys.extra(AddCreditCardActivity.class, "promote_card"); //NON-NLS

    /**
     * Intent extra: the key under which the added card is to be returned.
     */
    @NonNull
    private static final String EXTRA_STRING_CARD_EXTRA_KEY =
            BundleKeys.extra(AddCreditCardActivity.class, "card_extra_key"); //NON-NLS

    /**
     * @param intent the intent to put the extra in.
     * @param promoteCard whether the added card is to be promoted.
     */
    public static void putPromoteCard(@NonNull final Intent intent, final boolean promoteCard) {
        intent.putExtra(EXTRA_BOOLEAN_PROMOTE_CARD, promoteCard);
    }

    /**
     * @param intent the intent to put the extra in.
     * @param cardExtraKey the key under which the added card is to be returned.
     */
    public static void putCardExtraKey(@NonNull final Intent intent,
            @NonNull final String cardExtraKey) {
        intent.putExtra(EXTRA_STRING_CARD_EXTRA_KEY, cardExtraKey);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.levelup_activity_add_credit_card);
    }
}
