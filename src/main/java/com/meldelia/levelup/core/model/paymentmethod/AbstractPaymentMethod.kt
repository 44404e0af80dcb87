/*
 * Declares the fields every payment method must supply, which the cursor factory fills from one
 * table row. The billing day, limit and preload values are nullable. metadata only has to be
 * Serializable, which matches how the factory reads it back from a serialized blob.
 */
package com.meldelia.levelup.core.model.paymentmethod

import android.os.Parcelable
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.core.model.PaymentPreferenceType
import java.io.Serializable

/**
 * The user's payment method and how it is billed.
 */
abstract class AbstractPaymentMethod : Parcelable {
    abstract val description: String
    abstract val forceTwoTouchInStore: Boolean
    abstract val monthlyBillingDay: Int?
    abstract val monthlyTransactionLimitAmount: MonetaryValue?
    abstract val paymentPreferenceType: PaymentPreferenceType
    abstract val preloadReloadThresholdAmount: MonetaryValue?
    abstract val preloadValueAmount: MonetaryValue?

    /**
     * Details of the card behind the payment method.
     */
    abstract val metadata: Serializable

    /**
     * The kind of payment method, e.g. "debit_card".
     */
    abstract val type: String
}
