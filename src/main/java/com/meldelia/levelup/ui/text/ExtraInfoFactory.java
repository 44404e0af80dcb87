/*
 * Supplies the FlexText values that screens start with, and puts a FlexText into a TextView by
 * resolving it against the view's own context. Texts are made without a context (ofText for a
 * literal, ofResource for a string resource) and only turned into characters when bindText or
 * display runs. Nothing is kept between calls.
 */
package com.meldelia.levelup.ui.text;

import android.support.annotation.NonNull;
import android.widget.TextView;

import com.meldelia.levelup.ui.R;

/**
 * Makes the {@link FlexText}s that screens start with, and shows a {@link FlexText} in a
 * {@link TextView}.
 */
public final class ExtraInfoFactory {

    /**
     * The constructor throws so that no instance can exist, even through reflection; every member
     * is static.
     */
    private ExtraInfoFactory() {
        throw new UnsupportedOperationException();
    }

    /**
     * @return a text with nothing in it.
     */
    @NonNull
    public static FlexText empty() {
        return FlexText.Companion.ofText("");
    }

    /**
     * Same as {@link #empty()}: the extra information that a screen starts with.
     */
    @NonNull
    public static FlexText create() {
        return empty();
    }

    /**
     * @return the description of the page of suggested orders.
     */
    @NonNull
    public static FlexText suggestedOrdersTimescopeText() {
        return FlexText.Companion.ofResource(R.string.levelup_order_ahead_suggested_orders_description);
    }

    /**
     * Shows a text in a view.
     *
     * @param textView the view.
     * @param text     the text.
     */
    public static void bindText(@NonNull final TextView textView, @NonNull final FlexText text) {
        // Resolution happens here, at bind time, with the context of the view being filled, so the
        // same FlexText can be built early and shown in any screen.
        textView.setText(text.resolve(textView.getContext()));
    }

    /**
     * Same as {@link #bindText(TextView, FlexText)}.
     */
    public static void display(@NonNull final TextView textView, @NonNull final FlexText text) {
        bindText(textView, text);
    }
}
