/*
 * Starts other apps to share text. Email goes through a chooser of email apps, and a tweet goes
 * through Twitter's web intent URL opened with whatever handles the link. Both methods build an
 * Intent and start it from the given context.
 */
package com.meldelia.levelup.ui.layout;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Shares text through the apps installed on the device.
 */
public final class ShareUtils {

    private ShareUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * Opens an email app with a new message.
     *
     * @param context the context to start the app from.
     * @param subject the subject of the message.
     * @param text    the body of the message.
     */
    public static void shareByEmail(@NonNull final Context context, @NonNull final String subject,
            @NonNull final String text) {
        // ACTION_SENDTO with a bare mailto: URI limits the targets to email apps; no recipient is
        // filled in.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        // The chooser, titled with the subject, asks the user to pick the app each time rather
        // than using a default.
        context.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * Opens Twitter's page for a new tweet.
     *
     * @param context the context to start the browser or app from.
     * @param url     the link to add to the tweet, or null for none.
     * @param text    the text of the tweet.
     */
    public static void shareOnTwitter(@NonNull final Context context, @Nullable final String url,
            @NonNull final String text) {
        // appendQueryParameter percent-encodes the text, so spaces and ampersands can't break the
        // URL. For example, "a & b" is sent as text=a%20%26%20b.
        final Uri.Builder builder = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                .appendQueryParameter("text", text);

        // Without a link, the url parameter is left out entirely rather than sent empty.
        if (null != url) {
            builder.appendQueryParameter("url", url);
        }

        // ACTION_VIEW on the https URL opens a browser or an app registered for Twitter links.
        context.startActivity(new Intent(Intent.ACTION_VIEW, builder.build()));
    }
}
