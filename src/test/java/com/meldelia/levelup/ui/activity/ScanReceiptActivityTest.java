/*
 * Walks a missed-points claim through three activities. Each is built by hand from the intent the
 * previous one started for result, because Robolectric records started activities instead of
 * launching them. The FAQ's first question opens the receipt map, and the map's first place opens
 * the receipt form. The form is filled, given a photo through a faked camera result and submitted,
 * after which the server store must hold exactly one receipt scan. A second test checks that the
 * form's date picker stops at today.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.HostApplication;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A missed-points claim: the FAQ's missed-points question, a location chosen on the receipt map,
 * and the receipt form with its photo.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanReceiptActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void aReceiptForMissedPointsIsSubmittedWithItsPhoto() {
        api.logIn("pat@example.com", "secret123");
        api.storeUser();
        // Gives the host a device position before the map opens.
        HostApplication.setDeviceLocation(42.3505, -71.073);

        final Activity faq = Robolectric.buildActivity(FaqLandingActivity.class, IntentFactory
                .createIntent(context, R.string.levelup_activity_support)).setup().get();
        final RecyclerView questions = faq.findViewById(R.id.levelup_faq_recycler_view);
        // Waits for the four FAQ rows; the first is the question the claim starts from.
        assertTrue(AppStart.waitFor(() -> questions.getChildCount() == 4));
        questions.getChildAt(0).performClick();

        final Activity map = Robolectric.buildActivity(ReceiptMapActivity.class,
                shadowOf(faq).getNextStartedActivityForResult().intent).setup().get();
        // One-element array so the lambda below can store the list it finds and the code after the
        // wait can use it.
        final RecyclerView[] places = new RecyclerView[1];
        assertTrue(AppStart.waitFor(() -> (places[0] =
                map.findViewById(R.id.levelup_locations_map_recycler_view)) != null
                && places[0].getChildCount() > 1));
        // The location_id assertion further down expects this first place to be location 1002.
        places[0].getChildAt(0).performClick();

        final ScanReceiptActivity form = Robolectric.buildActivity(ScanReceiptActivity.class,
                shadowOf(map).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) form.findViewById(R.id.levelup_scan_receipt_order_id_text)).setText("a1b2");
        // Opens the date picker; the two clickOk calls confirm it and then whichever dialog it
        // leads to next.
        form.findViewById(R.id.levelup_scan_receipt_date_time_text).performClick();
        clickOk(ShadowDialog.getLatestDialog());
        clickOk(ShadowDialog.getLatestDialog());
        ((EditText) form.findViewById(R.id.levelup_scan_receipt_transaction_text)).setText("1250");

        // The user has let the app use the camera and storage; the camera writes its photo
        // where the form asked, and answers OK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The capture button starts an image-capture intent for result, carrying in EXTRA_OUTPUT
        // the Uri where the photo should be written.
        form.findViewById(R.id.levelup_scan_receipt_capture_button).performClick();
        final Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Makes a real 40 by 60 JPEG at quality 90, so that reading the Uri yields decodable image
        // bytes.
        final ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, photo);
        // Registers those bytes against the output Uri, so the form reads this photo when it opens
        // that Uri through the content resolver.
        shadowOf(context.getContentResolver()).registerInputStream(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new ByteArrayInputStream(photo.toByteArray()));
        // Delivers RESULT_OK with no data intent, so the form has to take the photo from the Uri
        // it supplied.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        // Waiting for submit to become enabled shows the form has accepted the order id, date,
        // amount and photo.
        assertTrue(AppStart.waitFor(() -> form.findViewById(
                R.id.levelup_scan_receipt_submit_button).isEnabled()));

        form.findViewById(R.id.levelup_scan_receipt_submit_button).performClick();

        assertTrue(AppStart.waitFor(() -> api.server().store().rows("receipt_scans").size() == 1));
        final JsonObject scan = api.server().store().rows("receipt_scans").get(0);
        // Location 1002 confirms the place chosen on the map travelled through the form to the
        // server.
        assertEquals(1002, scan.get("location_id").getAsLong());
        assertEquals("I was not given credit for a purchase", scan.get("scan_reason").getAsString());
        // Peeks rather than takes, so the wait leaves the started activity in place for the next
        // line to read.
        assertTrue(AppStart.waitFor(() -> null != shadowOf(form).peekNextStartedActivityForResult()));
        assertEquals(context.getString(R.string.levelup_activity_scan_receipt_confirmation),
                shadowOf(form).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aReceiptDateInTheFutureCannotBeChosen() {
        final Intent intent = IntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                R.string.levelup_activity_scan_receipt);
        // The form is started directly with an empty Location and a reason, skipping the FAQ and
        // the map.
        intent.putExtra(ScanReceiptActivity.Companion.getLOCATION_KEY(), (Parcelable) new Location());
        intent.putExtra(ScanReceiptActivity.Companion.getMISSED_POINTS_KEY(), "A missed visit");
        final ScanReceiptActivity screen =
                Robolectric.buildActivity(ScanReceiptActivity.class, intent).setup().get();
        final TextView dateTime = screen.findViewById(R.id.levelup_scan_receipt_date_time_text);

        dateTime.performClick();
        // The cast relies on the date field's click having opened a DatePickerDialog as the latest
        // dialog.
        final DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();

        // The picker offers no day after today.
        final SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // Compares at day resolution, so the check holds whatever the time of day the picker's
        // maximum carries.
        assertEquals(day.format(new Date()),
                day.format(new Date(dateDialog.getDatePicker().getMaxDate())));
    }

    /**
     * Clicks the positive button, then idles the main looper so work posted by the click, such as
     * a follow-up dialog, runs before the caller reads getLatestDialog again.
     */
    private static void clickOk(final Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
