/*
 * Drives `AddCreditCardActivity`, opened by `IntentFactory` from the add-card action, against the
 * server replacement with a logged-in user. `fill` types the number, CVV and ZIP and picks the
 * expiration through the date picker the field opens. It then clicks the view that sends the form.
 * Each test counts the server's credit_cards rows before and after. It also checks the screen's
 * result, its error dialog or its field error.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentFactory;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Adding a card on the screen that the add-card action opens; the server replacement stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCreditCardActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    private Activity screen;

    @Before
    public void openForm() {
        // Each test starts from a freshly built form with a logged-in user; the promotion test
        // replaces it with one built from its own intent.
        api.logIn("pat@example.com", "secret123");
        screen = Robolectric.buildActivity(AddCreditCardActivity.class,
                IntentFactory.createIntent(context, R.string.levelup_activity_add_card))
                .setup().get();
    }

    /** Fills the form; the expiration date through the picker the field opens. */
    static void fill(final Activity screen, final String number, final int year) {
        ((EditText) screen.findViewById(R.id.levelup_cc_add_card_number)).setText(number);
        ((EditText) screen.findViewById(R.id.levelup_cc_add_cvv)).setText("123");
        ((EditText) screen.findViewById(R.id.levelup_cc_add_zip)).setText("02110");
        screen.findViewById(R.id.levelup_cc_add_expiration_date).performClick();
        // Idles the main looper so the picker dialog opened by the click exists before it is taken
        // as the latest dialog.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 4 selects May, which the stored card reports
        // as expiration_month 5.
        picker.updateDate(year, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // `android.R.id.button2` is the view the tests click to send the form.
        screen.findViewById(android.R.id.button2).performClick();
    }

    private List<JsonObject> cards() {
        return api.server().store().rows("credit_cards");
    }

    @Test
    public void aFilledFormStoresThePromotedCardAndFinishes() {
        final int before = cards().size();
        // Two years ahead keeps the expiration in the future whenever the test runs.
        fill(screen, "4111111111111111", Calendar.getInstance().get(Calendar.YEAR) + 2);

        assertTrue(AppStart.waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals(before + 1, cards().size());
        final JsonObject card = cards().get(cards().size() - 1);
        // The server keeps only the last four digits, 1111 for this test number.
        assertEquals("1111", card.get("last_4").getAsString());
        assertEquals(5, card.get("expiration_month").getAsInt());
    }

    @Test
    public void theCardIsPromotedAndReturnedUnderTheKeyTheCallerGave() {
        final Intent intent =
                IntentFactory.createIntent(context, R.string.levelup_activity_add_card);
        // The caller asks for the card to be promoted and returned in the result under the key
        // "card".
        AddCreditCardActivity.putPromoteCard(intent, true);
        AddCreditCardActivity.putCardExtraKey(intent, "card");
        screen = Robolectric.buildActivity(AddCreditCardActivity.class, intent).setup().get();
        fill(screen, "5555555555554444", Calendar.getInstance().get(Calendar.YEAR) + 2);

        assertTrue(AppStart.waitFor(screen::isFinishing));
        final CreditCard card =
                Shadows.shadowOf(screen).getResultIntent().getParcelableExtra("card");
        assertEquals("4444", card.getLast4());
        assertTrue(card.isPromoted());
        // The promoted flag must hold both in the returned parcel and in the server's stored row.
        assertTrue(cards().get(cards().size() - 1).get("promoted").getAsBoolean());
    }

    @Test
    public void anExpiredDateShowsTheServersErrorAndStoresNoCard() {
        final int before = cards().size();
        // Last year's date still reaches the server; the error text asserted below is the
        // server's, shown by the screen.
        fill(screen, "4111111111111111", Calendar.getInstance().get(Calendar.YEAR) - 1);

        // The date picker stays the latest dialog until the error appears, so the wait is for a
        // support AlertDialog specifically.
        assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog()
                instanceof android.support.v7.app.AlertDialog));
        final Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("The card has expired.",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals(before, cards().size());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void anEmptyNumberIsMarkedAndNothingIsSent() {
        final int before = cards().size();
        fill(screen, "", Calendar.getInstance().get(Calendar.YEAR) + 2);

        assertNotNull(((EditText) screen.findViewById(R.id.levelup_cc_add_card_number))
                .getError());
        // The latest dialog is still the date picker, so no error dialog was opened; together with
        // the unchanged count, the form stopped before sending.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertEquals(before, cards().size());
        assertTrue(!screen.isFinishing());
    }
}
