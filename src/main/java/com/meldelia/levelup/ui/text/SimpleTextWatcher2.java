/*
 * Implements all three TextWatcher calls as no-ops, so a subclass overrides only the ones it uses.
 */
package com.meldelia.levelup.ui.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A {@link TextWatcher} that does nothing; subclasses override only the calls they need.
 */
public class SimpleTextWatcher2 implements TextWatcher {

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {
        // Nothing to do.
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {
        // Nothing to do.
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Nothing to do.
    }
}
