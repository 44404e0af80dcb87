package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.meldelia.levelup.ui.R;

/**
 * Confirms a submitted receipt scan. Its "done" answers RESULT_OK, which closes the scan form, the
 * receipt map and the FAQ that started them (ScanReceiptActivity, ReceiptMapActivity,
 * FaqLandingActivity).
 */
public class ScanReceiptConfirmationActivity extends BaseNavigationActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_scan_receipt_confirmation);

        findViewById(R.id.levelup_scan_receipt_confirmation_button)
                .setOnClickListener(this::onDoneClicked);
    }

    private void onDoneClicked(final View view) {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
