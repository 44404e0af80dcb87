/*
 * Names the three ways a payment method can be billed.
 */
package com.meldelia.levelup.core.model

/**
 * How a payment method is billed.
 */
enum class PaymentPreferenceType {
    INSTANT_BILLING, MONTHLY_BILLING, PRELOAD
}
