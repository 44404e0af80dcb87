/*
 * Static helpers that parse HTML into styled text; format is only another name for fromHtml.
 */
package com.meldelia.levelup.ui.text;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;

/**
 * Turns text with HTML markup (from the server or from string resources) into styled text.
 */
public final class ErrorMessageFormatter {

    private ErrorMessageFormatter() {
        // Throwing here also stops creation through reflection.
        throw new UnsupportedOperationException();
    }

    /**
     * @param html text with HTML markup.
     * @return the styled text.
     */
    @NonNull
    public static CharSequence fromHtml(@NonNull final String html) {
        // From API 24 the two-argument fromHtml is used with FROM_HTML_MODE_LEGACY, the mode that
        // matches the one-argument form used on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }

        return Html.fromHtml(html);
    }

    /**
     * Same as {@link #fromHtml(String)}.
     */
    @NonNull
    public static CharSequence format(@NonNull final String html) {
        return fromHtml(html);
    }
}
