/*
 * Shows a locations map and, when a location is chosen, launches the receipt-scan screen with that
 * location and a missed-points text copied from this activity's own launching intent. It waits for
 * the scan's result under a request code generated once when the class loads. The text must be
 * supplied by whoever starts this activity, under the key returned by getExtraMissedPointsText;
 * without it, choosing a location throws. A cancelled scan clears the presenter's selected
 * location, while a successful scan passes RESULT_OK back to this activity's caller and closes the
 * map.
 */
package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.IntentFactory;

/**
 * Map of locations; picking one starts a receipt scan for that location.
 */
public class ReceiptMapActivity extends LocationsMapActivity {

    public static final ReceiptMapCompanion Companion = new ReceiptMapCompanion((byte) 0);
    private static final String EXTRA_MISSED_POINTS_TEXT;
    private static final int REQUEST_SCAN_RECEIPT;

    static {
        // The key is derived from LevelUpSupportActivity, not this class, so callers should put
        // the text under the value of getExtraMissedPointsText to match what is read here.
        String key = BundleKeys.extra(LevelUpSupportActivity.class,
                "missed_points");
        Intrinsics.checkExpressionValueIsNotNull(key,
                "Key.extra(LevelUpSupport\u2026ss.java, \"missed_points\")");
        EXTRA_MISSED_POINTS_TEXT = key;
        // This code is reused for every scan launch, and onActivityResult compares against it so
        // results of other requests are ignored.
        REQUEST_SCAN_RECEIPT = IdGenerator.generateId();
    }

    public static final String getExtraMissedPointsText() {
        return EXTRA_MISSED_POINTS_TEXT;
    }

    /**
     * Instead of showing a distance, this override starts the scan screen, passing the chosen
     * location as a Parcelable and the missed-points text as extras.
     */
    @Override
    public final void showLocationDistance(
            final Location location,
            final float distanceMeters) {
        Intrinsics.checkParameterIsNotNull(location, "location");
        Intent intent = IntentFactory.getActivityIntent(this,
                R.string.levelup_activity_scan_receipt);
        Intrinsics.checkExpressionValueIsNotNull(intent, "IntentUtil.getActivitySt…up_activity_scan_receipt)");
        ScanReceiptActivity.Companion companion = ScanReceiptActivity.Companion;
        Intent intent2 = getIntent();
        if (intent2 != null) {
            Bundle extras = intent2.getExtras();
            if (extras != null) {
                String string = extras.getString(EXTRA_MISSED_POINTS_TEXT);
                if (string != null) {
                    Intrinsics.checkParameterIsNotNull(intent, "intent");
                    Intrinsics.checkParameterIsNotNull(location, "location");
                    Intrinsics.checkParameterIsNotNull(string, "missedPointText");
                    intent.putExtra(companion.getLOCATION_KEY(), (Parcelable) location);
                    intent.putExtra(companion.getMISSED_POINTS_KEY(), string);
                    startActivityForResult(intent, REQUEST_SCAN_RECEIPT);
                    return;
                }
            }
        }
        // Reached when there is no launching intent, it has no extras, or no string is stored
        // under the key, so the scan never starts.
        throw new IllegalArgumentException(
                "Intent is missing EXTRA_MISSED_POINTS_TEXT");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN_RECEIPT) {
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    // Clearing the selection after the user backs out of the scan lets them choose
                    // a location again.
                    ReceiptMapActivity.this.presenter.clearSelectedLocation();
                    return;
                case Activity.RESULT_OK:
                    // Forwards RESULT_OK, with no data, to whoever started this map and then
                    // closes it.
                    setResult(resultCode);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    public static final class ReceiptMapCompanion {

        private ReceiptMapCompanion() {
        }

        /**
         * The byte argument is not used; this only delegates to the private constructor.
         */
        public ReceiptMapCompanion(byte marker) {
            this();
        }
    }
}
