package com.meldelia.levelup.core.model.tip

/**
 * A tip the user adds to a payment.
 *
 * @param T the kind of tip.
 * @param value the tip in the unit of its kind.
 */
abstract class Tip<T : Tip<T>>(val value: Int)
