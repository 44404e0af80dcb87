/*
 * Receives the location loaded for the user's first order and uses it to offer a phone contact on
 * the FAQ support screen. It reaches back into the activity it was built with, through
 * getPhoneButton and findCachedViewById, to show the phone button and the location subtitle.
 */
package com.meldelia.levelup.ui.activity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.rx.LoggingSubscriber;
import com.meldelia.levelup.ui.R;

public final class LocationCallback extends LoggingSubscriber<Location> {

    final ContactSupportFaqActivity faqActivity;

    LocationCallback(ContactSupportFaqActivity activity) {
        this.faqActivity = activity;
    }

    @Override
    public final void onNext(@NonNull Location location) {
        final ContactSupportFaqActivity activity = this.faqActivity;

        @Nullable
        final String phoneNumber = location.getPhone();
        @Nullable
        final String locationName = location.getName();

        // The phone button is shown and wired only for a non-empty number. The subtitle step is
        // nested inside this check, so a location name with no phone number is never displayed.
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            Button phoneButton =
                    activity.getPhoneButton();
            phoneButton.setVisibility(View.VISIBLE);
            phoneButton.setOnClickListener(new PhoneClickListener(activity, phoneNumber));

            if (locationName != null) {
                TextView locationText =
                        (TextView)activity.findCachedViewById(R.id.levelup_faq_contact_header_subtitle);
                locationText.setText(activity.getString(R.string.levelup_faq_support_location_header_title, locationName));
            }
        }

    }

}
