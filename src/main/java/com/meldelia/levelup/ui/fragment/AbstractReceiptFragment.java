/*
 * Reads one order row, chosen by the UUID that setReceiptArguments stored, from the order content
 * provider and fills the date, place and total views from it. The loader starts in onViewCreated
 * with the content hidden. OrderLoaderCallbacks moves the cursor to its first row and passes it to
 * showOrder, which shows the content once the views are filled. showInterstitial is called
 * separately and only toggles the interstitial button while a view exists.
 */
package com.meldelia.levelup.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Interstitial;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.factory.cursor.CursorUtils;
import com.meldelia.levelup.core.storage.provider.OrderContract;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.DateParser;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IdGenerator;

import java.text.ParseException;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows the receipt of one order, read from the cached order row with its UUID, and a button to
 * the order's interstitial that is shown once the activity hands one over.
 */
public abstract class AbstractReceiptFragment extends AbstractContentFragment {

    private static final String orderUuidKey =
            BundleKeys.arg(AbstractReceiptFragment.class, "orderUuid");

    private static final String fromPushKey =
            BundleKeys.arg(AbstractReceiptFragment.class, "fromPush");

    private static final int LOADER_ID = IdGenerator.nextId();

    /**
     * @param args the arguments bundle, set as this fragment's arguments.
     * @param orderUuid the UUID of the order to show.
     * @param fromPush whether the receipt was opened from a push notification.
     */
    public final void setReceiptArguments(@NonNull final Bundle args,
            @NonNull final String orderUuid, final boolean fromPush) {
        setArguments(args);

        args.putString(orderUuidKey, orderUuid);
        args.putBoolean(fromPushKey, fromPush);
    }

    /**
     * @param interstitial the order's interstitial, or null to hide its button.
     */
    public void showInterstitial(@Nullable final Interstitial interstitial) {
        final View view = getView();

        // Without a view the call is dropped, and a view created later keeps the button visibility
        // its layout gives it.
        if (null == view) {
            return;
        }

        final Button button =
                (Button) view.findViewById(R.id.levelup_receipt_interstitial_button);

        // The interstitial screen (InterstitialActivity) is not in the build yet, so the button
        // only shows that the order has an interstitial.
        button.setVisibility(null == interstitial ? View.GONE : View.VISIBLE);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_receipt, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The content stays hidden until showOrder fills it; if no row matches the UUID, it never
        // becomes visible.
        setContentShown(false);
        // The loader starts only once the views it fills exist; showOrder still checks for a view,
        // because the result can arrive after the view is destroyed.
        getLoaderManager().initLoader(LOADER_ID, null, new OrderLoaderCallbacks());
    }

    /**
     * Fills the views from the order row.
     *
     * @param cursor the cursor, positioned on the order's row.
     */
    private void showOrder(@NonNull final Cursor cursor) {
        final View view = getView();

        if (null == view) {
            return;
        }

        final TextView date = (TextView) view.findViewById(android.R.id.text1);
        final TextView place = (TextView) view.findViewById(android.R.id.text2);
        final TextView total = (TextView) view.findViewById(R.id.levelup_receipt_total);

        try {
            // created_at is parsed in the device's default time zone and formatted with the user's
            // short date format.
            date.setText(android.text.format.DateFormat.getDateFormat(requireContext())
                    .format(DateParser.parse(CursorUtils.getString(cursor, "created_at"),
                            TimeZone.getDefault())));
        } catch (final ParseException e) {
            // The date stays empty.
        }

        final String locationName = CursorUtils.optString(cursor, "location_name");
        // The location name is shown when present; a missing or empty one falls back to the
        // merchant name.
        place.setText(TextUtils.isEmpty(locationName)
                ? CursorUtils.optString(cursor, "merchant_name") : locationName);

        final MonetaryValue amount = CursorUtils.optMonetaryValue(cursor, "total_amount");
        // A missing amount is shown as zero in the currency format instead of leaving the total
        // blank.
        total.setText((null != amount ? amount : new MonetaryValue(0L))
                .getFormattedAmountWithCurrencySymbol(requireContext()));

        setContentShown(true);
    }

    private final class OrderLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
            // Selects rows whose uuid column equals the stored UUID, which is passed as a
            // selection argument in place of the ? in uuid = ?.
            return new CursorLoader(requireContext(),
                    OrderContract.getContentUri(requireContext()), null,
                    String.format(Locale.US, "%s = ?", "uuid"),
                    new String[] { getArguments().getString(orderUuidKey) }, null);
        }

        @Override
        public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
            // Only the first row is used; a null or empty cursor leaves the content hidden.
            if (null != cursor && cursor.moveToFirst()) {
                showOrder(cursor);
            }
        }

        @Override
        public void onLoaderReset(final Loader<Cursor> loader) {
            // Nothing is kept from the cursor.
        }
    }
}
