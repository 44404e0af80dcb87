package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.telephony.PhoneNumberUtils;
import android.view.View;

/**
 * Opens the dialer with a phone number filled in when its view is clicked.
 */
final class PhoneClickListener implements View.OnClickListener {

    @NonNull
    private final Activity activity;

    @NonNull
    private final String phoneNumber;

    /**
     * @param activity the activity that starts the dialer.
     * @param phoneNumber the phone number.
     */
    PhoneClickListener(@NonNull final Activity activity, @NonNull final String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(final View view) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + PhoneNumberUtils.stripSeparators(phoneNumber))));
    }
}
