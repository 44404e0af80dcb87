package com.meldelia.levelup.ui.activity;

import android.support.annotation.NonNull;

import com.meldelia.levelup.core.util.StringFormatter;

/**
 * A checked exception whose message is built from a format template.
 */
public final class FormattedException extends Exception {

    /**
     * A fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = -526439671948658962L;

    /**
     * Constructor.
     *
     * @param template the template string.
     * @param args the arguments.
     */
    public FormattedException(@NonNull final String template, final Object... args) {
        // The message is formatted once, when the exception is created.
        super(StringFormatter.format(template, args));
    }

}
