/*
 * Checks MonetaryValue's display strings from an amount in cents, with the Robolectric context
 * supplying resources: 123450 cents shows as "$1,234.50", with grouping and two decimals.
 */
package com.meldelia.levelup.core.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Money shown to the user: cents with grouping and the sign before the currency symbol; the
 * cent-stripped form drops ".00" only.
 */
@RunWith(RobolectricTestRunner.class)
public class MonetaryValueTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void amountIsFormattedWithCentsAndSign() {
        assertEquals("$1,234.50", new MonetaryValue(123450).getFormattedAmountWithCurrencySymbol(context));
        // -25 cents gives "-$0.25": the minus sign goes before the currency symbol, and the zero
        // dollars are kept.
        assertEquals("-$0.25", new MonetaryValue(-25).getFormattedAmountWithCurrencySymbol(context));
    }

    @Test
    public void centStrippedFormDropsOnlyZeroCents() {
        // 2500 cents is a whole 25 dollars, so ".00" is dropped; the negative case keeps the same
        // sign placement.
        assertEquals("$25", new MonetaryValue(2500).getFormattedCentStrippedAmountWithCurrencySymbol(context));
        assertEquals("-$25", new MonetaryValue(-2500).getFormattedCentStrippedAmountWithCurrencySymbol(context));
        // 2550 cents has non-zero cents, so the stripped form keeps ".50".
        assertEquals("$25.50", new MonetaryValue(2550).getFormattedCentStrippedAmountWithCurrencySymbol(context));
    }
}
