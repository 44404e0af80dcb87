/*
 * Turns a payment method response into a debit card or credit card model and makes it the only row
 * in the payment method table, or clears the table when the server answers not found.
 * processResponse parses and stores first; onSuccess then tells an optional listener. The listener
 * is transient and the Parcel constructor sets it to null, so a callback rebuilt from a parcel
 * notifies no one. toContentValues builds the stored columns, flattening monetary values to their
 * amounts and turning metadata into bytes with Java serialization.
 */
package com.meldelia.levelup.ui.callback;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.paymentmethod.AbstractPaymentMethod;
import com.meldelia.levelup.core.model.paymentmethod.CreditCardPaymentMethod;
import com.meldelia.levelup.core.model.paymentmethod.DebitCardPaymentMethod;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.storage.provider.PaymentMethodTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Refreshes the stored payment method (the single row of the {@code payment_methods} table,
 * which {@link com.meldelia.levelup.ui.loader.PaymentMethodLoader} reads) from a payment method
 * request.
 */
public final class PaymentMethodRefreshCallback
        extends AbstractRetryingRefreshCallback<AbstractPaymentMethod> {

    /**
     * {@link Parcelable.Creator}.
     */
    public static final Parcelable.Creator<PaymentMethodRefreshCallback> CREATOR =
            createCreator(PaymentMethodRefreshCallback.class);

    /**
     * Told when the payment method has been stored. It isn't parcelled, so a callback rebuilt
     * from a parcel has none.
     */
    @Nullable
    private final transient OnPaymentMethodRefreshedListener listener;

    /**
     * @param request the payment method request.
     */
    public PaymentMethodRefreshCallback(@NonNull final LevelUpRequest request) {
        // With no listener, a successful refresh notifies no one.
        this(request, null);
    }

    /**
     * @param request the payment method request.
     * @param listener told when the payment method has been stored.
     */
    public PaymentMethodRefreshCallback(@NonNull final LevelUpRequest request,
            @Nullable final OnPaymentMethodRefreshedListener listener) {
        // Every instance passes this class's name as its fragment tag.
        super(request, PaymentMethodRefreshCallback.class.getName());
        this.listener = listener;
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    public PaymentMethodRefreshCallback(@NonNull final Parcel in) {
        super(in);
        // The final field must be assigned in every constructor, and the parcel carries no
        // listener, so it is set to null.
        listener = null;
    }

    @Override
    public AbstractPaymentMethod processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        // A failed response holds errors, not a payment method: onFailure gets it. Without a
        // card (404) there is no payment method, so the stored one goes.
        if (ResponseStatus.OK != response.status) {
            // Only a 404 clears the table. Any other failure leaves the stored method in place and
            // returns null.
            if (ResponseStatus.ERROR_NOT_FOUND == response.status) {
                context.getContentResolver().delete(PaymentMethodTable.getContentUri(context),
                        null, null);
            }
            return null;
        }
        // The body is either the method itself or an object whose only key is payment_method.
        // {"payment_method":{...}} is unwrapped, while {"payment_method":{...},"x":1} is read as
        // it stands.
        JsonElement element = new JsonParser().parse(response.body);
        // A body that is not a JSON object makes getAsJsonObject throw, and processResponse fails
        // before anything is stored.
        final JsonObject object = element.getAsJsonObject();
        if (1 == object.size() && object.has("payment_method")) {
            element = object.get("payment_method");
        }

        final Gson gson = ApiGsonBuilder.newBuilder().create();
        // Only a type field equal to DebitCardPaymentMethod.TYPE_LABEL selects the debit class. A
        // missing or different type falls back to the credit card class.
        final JsonElement type = element.getAsJsonObject().get("type");
        final AbstractPaymentMethod paymentMethod;
        if (null != type && DebitCardPaymentMethod.TYPE_LABEL.equals(type.getAsString())) {
            paymentMethod = gson.fromJson(element, DebitCardPaymentMethod.class);
        } else {
            paymentMethod = gson.fromJson(element, CreditCardPaymentMethod.class);
        }

        // There is one payment method: it replaces whatever was stored.
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = PaymentMethodTable.getContentUri(context);
        // Every row is deleted before the insert, so the table ends with exactly the one method
        // from this response.
        resolver.delete(uri, null, null);
        resolver.insert(uri, toContentValues(paymentMethod));

        return paymentMethod;
    }

    @Override
    public void onSuccess(@NonNull final FragmentActivity activity,
            final AbstractPaymentMethod result, final boolean isCachedResponse) {
        // The listener is given only the activity, not the result.
        if (null != listener) {
            listener.onPaymentMethodRefreshed(activity);
        }
    }

    /**
     * @return the columns of the {@code payment_methods} table that
     * {@link com.meldelia.levelup.core.model.factory.cursor.PaymentMethodCursorFactory} reads.
     */
    @NonNull
    private static ContentValues toContentValues(@NonNull final AbstractPaymentMethod method) {
        final ContentValues values = new ContentValues();
        values.put("description", method.getDescription());
        values.put("force_two_touch_in_store", method.getForceTwoTouchInStore());
        values.put("monthly_billing_day", method.getMonthlyBillingDay());
        values.put("monthly_transaction_limit_amount",
                amountOf(method.getMonthlyTransactionLimitAmount()));
        // The preference type must be non-null, because name() is called on it. The enum
        // constant's name is what gets stored, so renaming a constant changes the stored text.
        values.put("payment_preference_type", method.getPaymentPreferenceType().name());
        values.put("preload_reload_threshold_amount",
                amountOf(method.getPreloadReloadThresholdAmount()));
        values.put("preload_value_amount", amountOf(method.getPreloadValueAmount()));
        values.put("type", method.getType());
        // Metadata is stored as Java serialization bytes, so its class must stay compatible with
        // those bytes for them to be read back.
        values.put("metadata", serialize(method.getMetadata()));
        return values;
    }

    @Nullable
    private static Long amountOf(@Nullable final MonetaryValue value) {
        // A missing amount is stored as NULL rather than 0: null gives null, and an amount of 500
        // gives 500.
        return null == value ? null : value.getAmount();
    }

    @NonNull
    private static byte[] serialize(@NonNull final Serializable value) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources flushes it before toByteArray reads the buffer;
        // reading the bytes inside the try could miss buffered data.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (final IOException e) {
            // An IOException is rethrown unchecked, so processResponse fails before the delete and
            // insert run.
            throw new IllegalStateException("Can't serialize " + value, e);
        }
        return bytes.toByteArray();
    }

    /**
     * Told when the payment method has been refreshed and stored.
     */
    public interface OnPaymentMethodRefreshedListener {

        /**
         * @param activity the activity of the worker.
         */
        void onPaymentMethodRefreshed(@NonNull FragmentActivity activity);
    }
}
