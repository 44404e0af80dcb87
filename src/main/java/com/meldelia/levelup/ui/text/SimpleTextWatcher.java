/*
 * Rewrites a money field after every edit. It keeps only the digits, drops leading zeros, reads
 * what is left as cents and writes it back as a dollar amount. The other two TextWatcher calls
 * come as no-ops from SimpleTextWatcher2.
 */
package com.meldelia.levelup.ui.text;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;

/**
 * Shows the digits typed in a money field as the amount that they are read as, the digits being
 * cents: "4" reads "$0.04" and "4000" reads "$40.00", with the caret at the end so that new digits
 * append. A field left with no digits other than zeros is emptied.
 */
public class SimpleTextWatcher extends SimpleTextWatcher2 {

    @Override
    public void afterTextChanged(final Editable s) {
        final String cents = s.toString().replaceAll("\\D", "").replaceFirst("^0+", "");
        String amount = "";

        if (!cents.isEmpty()) {
            // Padding to three digits gives at least one dollar digit: after "$0.04" the user
            // types 5, giving "$0.045", which becomes "0045", then "45", then "045", so the field
            // reads "$0.45".
            final String padded = String.format("%3s", cents).replace(' ', '0');
            amount = "$" + padded.substring(0, padded.length() - 2) + "."
                    + padded.substring(padded.length() - 2);
        }

        // Replacing the text calls this method again; the second pass yields the same string, so
        // the check stops the loop.
        if (!amount.contentEquals(s)) {
            // A numeric input type filters out "$", so the field's filters stand aside meanwhile.
            final InputFilter[] filters = s.getFilters();
            s.setFilters(new InputFilter[0]);
            s.replace(0, s.length(), amount);
            s.setFilters(filters);
            Selection.setSelection(s, s.length());
        }
    }
}
