package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer with the location's phone number.
 */
final class PhoneClickListener implements View.OnClickListener {
    final ContactSupportFaqActivity faqActivity;
    final String phoneNumber;

    PhoneClickListener(final ContactSupportFaqActivity faqActivity, final String phoneNumber) {
        this.faqActivity = faqActivity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void onClick(final View v) {
        faqActivity.startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.fromParts("tel", phoneNumber, null)));
    }
}
