package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.model.paymentmethod.AbstractPaymentMethod;
import com.meldelia.levelup.core.model.paymentmethod.CreditCardPaymentMethod;
import com.meldelia.levelup.core.model.paymentmethod.DebitCardPaymentMethod;
import com.meldelia.levelup.core.storage.provider.PaymentMethodTable;

/**
 * Factory for creating the payment method from a cursor: a {@link DebitCardPaymentMethod} for
 * the type "debit_card", else a {@link CreditCardPaymentMethod}.
 */
public final class PaymentMethodCursorFactory
        extends AbstractCursorModelFactory<AbstractPaymentMethod> {

    /**
     * Ctor.
     *
     * @param context the current context.
     */
    public PaymentMethodCursorFactory(final Context context) {
        super(context, PaymentMethodTable.getContentUri(context));
    }

    @Override
    protected AbstractPaymentMethod createFrom(final Cursor cursor) {
        final String rawDescription = CursorUtils.optString(cursor, "description");
        final String description = null != rawDescription ? rawDescription : "";
        final boolean forceTwoTouchInStore =
                CursorUtils.getBoolean(cursor, "force_two_touch_in_store");
        final Integer monthlyBillingDay =
                CursorUtils.optIntegerNullable(cursor, "monthly_billing_day");
        final MonetaryValue monthlyTransactionLimitAmount =
                CursorUtils.optMonetaryValue(cursor, "monthly_transaction_limit_amount");
        // Stored by constant name.
        final PaymentPreferenceType paymentPreferenceType = PaymentPreferenceType.valueOf(
                CursorUtils.getString(cursor, "payment_preference_type"));
        final MonetaryValue preloadReloadThresholdAmount =
                CursorUtils.optMonetaryValue(cursor, "preload_reload_threshold_amount");
        final MonetaryValue preloadValueAmount =
                CursorUtils.optMonetaryValue(cursor, "preload_value_amount");
        final String type = CursorUtils.getString(cursor, "type");

        if (DebitCardPaymentMethod.TYPE_LABEL.equals(type)) {
            final DebitCardPaymentMethod.Metadata metadata =
                    (DebitCardPaymentMethod.Metadata) CursorUtils.optSerializable(cursor,
                            "metadata");
            return new DebitCardPaymentMethod(description, forceTwoTouchInStore,
                    monthlyBillingDay, monthlyTransactionLimitAmount, paymentPreferenceType,
                    preloadReloadThresholdAmount, preloadValueAmount,
                    null != metadata ? metadata : new DebitCardPaymentMethod.Metadata());
        }

        final CreditCardPaymentMethod.Metadata metadata =
                (CreditCardPaymentMethod.Metadata) CursorUtils.optSerializable(cursor,
                        "metadata");
        return new CreditCardPaymentMethod(description, forceTwoTouchInStore,
                monthlyBillingDay, monthlyTransactionLimitAmount, paymentPreferenceType,
                preloadReloadThresholdAmount, preloadValueAmount,
                null != metadata ? metadata : new CreditCardPaymentMethod.Metadata());
    }
}
