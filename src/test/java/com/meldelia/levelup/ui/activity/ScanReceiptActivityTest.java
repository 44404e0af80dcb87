package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The receipt form of a missed-points claim.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanReceiptActivityTest {

    @Test
    public void aReceiptDateInTheFutureCannotBeChosen() {
        final Intent intent = IntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                R.string.levelup_activity_scan_receipt);
        intent.putExtra(ScanReceiptActivity.Companion.getLOCATION_KEY(), (Parcelable) new Location());
        intent.putExtra(ScanReceiptActivity.Companion.getMISSED_POINTS_KEY(), "A missed visit");
        final ScanReceiptActivity screen =
                Robolectric.buildActivity(ScanReceiptActivity.class, intent).setup().get();
        final TextView dateTime = screen.findViewById(R.id.levelup_scan_receipt_date_time_text);

        dateTime.performClick();
        final DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();

        // The picker offers no day after today.
        final SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        assertEquals(day.format(new Date()),
                day.format(new Date(dateDialog.getDatePicker().getMaxDate())));
    }
}
