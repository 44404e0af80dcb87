/*
 * Ends the support flow when the confirmation sheet's button is pressed: it dismisses the sheet,
 * returns RESULT_OK with the activity's launching intent, and finishes the activity.
 */
package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final LevelUpSupportActivity supportActivity;

    ConfirmClickListener(final LevelUpSupportActivity supportActivity) {
        this.supportActivity = supportActivity;
    }

    @Override
    public final void onClick(final View v) {
        supportActivity.getBottomConfirmationDialog().dismiss();
        supportActivity.setResult(Activity.RESULT_OK, supportActivity.getIntent());
        supportActivity.finish();
    }



}
