/*
 * Handles the submit button of LevelUpSupportActivity: it validates the feedback text and the
 * category, then sends a support ticket through a LevelUpWorkerFragment. It reads the activity's
 * views and selectedCategoryIndex directly, so it relies on onCreate having set them up. On
 * success, SupportTicketSubmitCallback shows the confirmation sheet.
 */
package com.meldelia.levelup.ui.activity;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.TicketRequestFactory;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.FieldValidator;
import com.meldelia.levelup.ui.util.KeyboardUtil;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.util.OrdinalSuffixes;

final class SubmitClickListener implements View.OnClickListener {
    final LevelUpSupportActivity supportActivity;

    SubmitClickListener(final LevelUpSupportActivity supportActivity) {
        this.supportActivity = supportActivity;
    }

    @Override
    public final void onClick(final View v) {
        final LevelUpRequest request;
        final TicketRequestFactory ticketRequestFactory;
        final String[] categoryNames;
        boolean isValid;

        // The keyboard is hidden first, whatever the outcome of validation.
        final View currentFocus = supportActivity.getCurrentFocus();
            if (null != currentFocus) {
                KeyboardUtil.hideKeyboard(currentFocus);
            }

            // Blank feedback fails here, and the category check then runs only when the text
            // passed.
            isValid = FieldValidator.validateNotBlank(supportActivity.getFeedbackText());
            // A visible category spinner still on its first (placeholder) item is not a valid choice.
            if (isValid && supportActivity.getCategorySpinner().getVisibility() == View.VISIBLE
                    && supportActivity.selectedCategoryIndex == 0) {
                final TextView categoryText = (TextView) ViewFinder.getRequiredView(
                        supportActivity.getCategorySpinner(), R.id.category_text);
                categoryText.setError(supportActivity.getString(
                        R.string.levelup_global_error_field_cannot_be_blank));
                categoryText.requestFocus();
                isValid = false;
            }

        if (isValid) {

            ticketRequestFactory = new TicketRequestFactory(supportActivity,
                    new RequestFactory());
            // The description is the typed feedback followed by the string from
            // OrdinalSuffixes.getSuffix.
            final String descriptionText = supportActivity.getFeedbackText().getText().toString()
                    + OrdinalSuffixes.getSuffix(supportActivity);
            categoryNames = supportActivity.getResources().getStringArray(
                    R.array.levelup_ticket_category_key_names);
            Intrinsics.checkExpressionValueIsNotNull(categoryNames, "resources.getStringArray(…icket_category_key_names)");
            // The stored spinner position indexes the key names array, so index 3 sends
            // categoryNames[3]. With the spinner hidden, index 0 is allowed and its name is sent.
            request = ticketRequestFactory.getTicketRequest(descriptionText,
                    categoryNames[supportActivity.selectedCategoryIndex]);
            Intrinsics.checkExpressionValueIsNotNull(request, "TicketRequestFactory(thi…edCategory]\n            )");
            // A new SupportTicketSubmitCallback is attached to the worker, and its onSuccess shows
            // the activity's confirmation sheet.
            LevelUpWorkerFragment.addFragment(supportActivity.getSupportFragmentManager(), request,
                    new LevelUpSupportActivity.SupportTicketSubmitCallback());
        }


    }


}
