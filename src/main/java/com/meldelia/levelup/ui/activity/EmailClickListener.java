/*
 * Each click reads the SupportFaq that ContactSupportFaqActivity holds at that moment, builds an
 * email draft from it and starts it through that activity.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.meldelia.levelup.core.model.SupportFaq;

/**
 * Opens an email to the FAQ's destination address, with the question as its subject.
 */
final class EmailClickListener implements View.OnClickListener {
    final ContactSupportFaqActivity faqActivity;

    EmailClickListener(final ContactSupportFaqActivity faqActivity) {
        this.faqActivity = faqActivity;
    }

    @Override
    public final void onClick(final View v) {
        final SupportFaq faq = faqActivity.getSupportFaq();
        // ACTION_SENDTO with a mailto URI offers only apps that handle mailto addresses.
        final Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", faq.getDestination(), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, faq.getQuestion());

        faqActivity.startActivity(intent);
    }
}
