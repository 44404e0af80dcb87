/*
 * Renders the stored payment token's data as a square QR code bitmap, plus a line of text for the
 * chosen tip. A loader started in onActivityCreated delivers the token to
 * PaymentTokenLoader.onLoaded, which stores it in paymentToken. setTip and setCodeEnabled are
 * called from outside. All three paths end in updateViews, which redraws from the shared fields.
 * Because those calls may arrive before the views exist, updateViews does nothing until
 * onViewCreated has found them, and onViewCreated then calls updateViews so that state set earlier
 * is shown.
 */
package com.meldelia.levelup.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.PaymentToken;
import com.meldelia.levelup.core.model.factory.cursor.PaymentTokenCursorFactory;
import com.meldelia.levelup.core.model.tip.PercentageTip;
import com.meldelia.levelup.core.model.tip.Tip;
import com.meldelia.levelup.core.storage.provider.PaymentTokenTable;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.loader.callback.CursorLoaderCallbacks;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.OrdinalSuffixes;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * A page of the code screen: the stored payment token's data as a QR code for the cashier to
 * scan, with the tip chosen on the screen. The code is hidden while the page is disabled.
 */
public abstract class AbstractLevelUpCodeFragment extends Fragment implements RefreshListener {

    /** The {@link android.support.v4.app.LoaderManager} ID for the {@link PaymentToken} loader. */
    private static final int paymentTokenLoaderId = IdGenerator.generateId();

    /** The image showing the code. */
    ImageView codeView;

    /** The text showing the tip. */
    TextView tipView;

    /** The token shown, or null before one is stored. */
    PaymentToken paymentToken;

    /** The chosen tip, or null before one is chosen. */
    Tip<?> tip;

    /** Whether the code is shown. */
    boolean codeEnabled = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_level_up_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views are found before the first updateViews, which treats a non-null codeView as
        // meaning tipView is set too.
        codeView = (ImageView) ViewFinder.findView(view, R.id.levelup_code_image);
        tipView = (TextView) ViewFinder.findView(view, R.id.levelup_code_tip);
        updateViews();
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader needs the activity, so it starts here, once the activity exists; initLoader
        // reuses an existing loader with this ID, so onLoaded can be called again with its earlier
        // result.
        getLoaderManager().initLoader(paymentTokenLoaderId, null,
                new PaymentTokenLoader(requireActivity()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the views makes later setTip, setCodeEnabled or loader results skip drawing
        // until a new view is created, instead of touching a detached view.
        codeView = null;
        tipView = null;
    }

    /**
     * @param tip the tip chosen on the screen.
     */
    public final void setTip(@Nullable final Tip<?> tip) {
        this.tip = tip;
        updateViews();
    }

    /**
     * @param enabled whether the code is shown.
     */
    public final void setCodeEnabled(final boolean enabled) {
        codeEnabled = enabled;
        updateViews();
    }

    /**
     * The code follows the stored token through its loader, so a user interaction has nothing to
     * refresh here.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Shows the token's data as a QR code, and the tip.
     */
    protected final void updateViews() {
        // A null codeView means the view is not created yet or is destroyed; the fields still hold
        // the new state, and onViewCreated draws it later.
        if (codeView == null) {
            return;
        }

        // INVISIBLE rather than GONE keeps the image's space in the layout, so hiding the code
        // does not move the tip text.
        codeView.setVisibility(codeEnabled ? View.VISIBLE : View.INVISIBLE);
        // An empty token string gives no image; the bitmap is rebuilt at the levelup_code_size
        // dimension on every update, including updates that only change the tip.
        if (paymentToken != null && paymentToken.getData().length() > 0) {
            final int size = getResources().getDimensionPixelSize(R.dimen.levelup_code_size);
            codeView.setImageBitmap(toBitmap(paymentToken.getData(), size));
        } else {
            codeView.setImageDrawable(null);
        }

        // A percentage tip passes its raw value to the title format; any other tip's value is
        // wrapped in a MonetaryValue and formatted through OrdinalSuffixes.
        if (tip instanceof PercentageTip) {
            tipView.setText(getString(R.string.levelup_tip_title_format, tip.getValue()));
        } else if (tip != null) {
            tipView.setText(OrdinalSuffixes.format(requireContext(),
                    R.string.levelup_keypad_tip_selector_tip_format,
                    new MonetaryValue(tip.getValue())));
        } else {
            tipView.setText(null);
        }
    }

    /**
     * Encodes data as a size by size QR code and copies it pixel by pixel into an ARGB_8888
     * bitmap, black for set modules and white for the rest; if encoding fails it returns null, and
     * the image view is then left without an image.
     */
    @Nullable
    private static Bitmap toBitmap(@NonNull final String data, final int size) {
        final BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size);
        } catch (final WriterException e) {
            return null;
        }

        // The matrix size is read back instead of reusing size, because the writer can return a
        // larger matrix than was asked for.
        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        final int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row at y * width + x; in a 300 by 300 matrix, the
                // module at x 5, y 2 lands at index 605.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Loads the stored {@link PaymentToken}.
     */
    final class PaymentTokenLoader extends CursorLoaderCallbacks {

        PaymentTokenLoader(@NonNull final Activity activity) {
            super(activity);
        }

        @Override
        public Uri getUri() {
            return PaymentTokenTable.getContentUri(activity);
        }

        @Override
        public Object parseCursor(@NonNull final Cursor cursor) {
            return new PaymentTokenCursorFactory(activity).from(cursor);
        }

        @Override
        public void onLoaded(@Nullable final Object result) {
            // The parsed result is cast back to PaymentToken; a null result clears the image in
            // updateViews.
            paymentToken = (PaymentToken) result;
            updateViews();
        }
    }
}
