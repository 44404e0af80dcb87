/*
 * Holds a link and an optional message in its arguments and, on its first onCreate, opens
 * Facebook's share dialog for them without creating a view. The arguments must be set through
 * putArguments before the fragment is created, or requireArguments throws when it reads them.
 */
package com.meldelia.levelup.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.meldelia.levelup.core.util.BundleKeys;

/**
 * A fragment without a view that shares a link with a message through Facebook's share dialog,
 * once, when it is first created.
 */
public final class FacebookSharingFragment extends Fragment {

    private static final String ARG_URL = BundleKeys.arg(FacebookSharingFragment.class, "url");

    private static final String ARG_MESSAGE =
            BundleKeys.arg(FacebookSharingFragment.class, "message");

    /**
     * Sets the arguments for this fragment.
     *
     * @param arguments the {@link Bundle} to set the arguments on.
     * @param url the link to share.
     * @param message the message to share with it, or {@code null}.
     */
    public void putArguments(@NonNull final Bundle arguments, @NonNull final String url,
            @Nullable final String message) {
        super.setArguments(arguments);
        arguments.putString(ARG_URL, url);
        arguments.putString(ARG_MESSAGE, message);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment restored after the dialog was shown does not share again.
        if (null == savedInstanceState) {
            // The message is passed as the share quote; when no message was given, setQuote
            // receives null.
            new ShareDialog(this).show(new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(requireArguments().getString(ARG_URL)))
                    .setQuote(requireArguments().getString(ARG_MESSAGE))
                    .build());
        }
    }

    @NonNull
    private Bundle requireArguments() {
        final Bundle arguments = getArguments();

        if (null == arguments) {
            // An IllegalArgumentException here means the fragment was created without
            // putArguments.
            throw new IllegalArgumentException("Missing arguments");
        }

        return arguments;
    }
}
