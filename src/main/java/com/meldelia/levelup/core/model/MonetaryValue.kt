/*
 * Holds a signed amount of cents and turns it into display text, a Gson number and a Parcel long.
 * Both formatting methods end in format. It formats the absolute amount in units with US digit
 * symbols and then places that text in a positive or a negative string resource, so the sign and
 * the currency symbol come from the resources. Gson and Parcel carry only the Long.
 */
package com.meldelia.levelup.core.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.StringRes
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.meldelia.levelup.core.R
import java.io.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * An amount of money in cents. In JSON it is a plain number of cents.
 */
@JsonAdapter(MonetaryValue.JsonTypeAdapter::class)
data class MonetaryValue(
    val amount: Long = 0L
) : Parcelable, Serializable {

    private constructor(parcel: Parcel) : this(parcel.readLong())

    /**
     * @return the amount with two decimals and the currency symbol, e.g. "$1,234.50" or "-$0.25".
     */
    fun getFormattedAmountWithCurrencySymbol(context: Context): String =
        format(context, R.string.levelup_monetary_value_format,
            R.string.levelup_monetary_value_negative_format, DECIMAL_PATTERN)

    /**
     * @return the amount with the currency symbol and without the cents when they are zero, e.g.
     * "$25"; other amounts keep their cents, as [getFormattedAmountWithCurrencySymbol].
     */
    fun getFormattedCentStrippedAmountWithCurrencySymbol(context: Context): String =
        if (amount % CENTS_PER_UNIT == 0L) {
            // Taken for whole units, negative ones too, since -2500 % 100 is 0: 2500 cents becomes
            // "25" in the no-decimal format.
            format(context, R.string.levelup_monetary_value_no_decimal_format,
                R.string.levelup_monetary_value_no_decimal_negative_format, NO_DECIMAL_PATTERN)
        } else {
            getFormattedAmountWithCurrencySymbol(context)
        }

    private fun format(context: Context, @StringRes formatRes: Int,
            @StringRes negativeFormatRes: Int, pattern: String): String {
        // For -25 cents, 25 / 100.0 is 0.25, rendered "0.25" and then put in the negative format;
        // 123450 cents renders as "1,234.50". Locale.US fixes comma and dot as the separators
        // whatever the device locale.
        val units = DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US))
            .format(Math.abs(amount) / CENTS_PER_UNIT.toDouble())
        // Zero counts as positive, so 0 cents uses formatRes.
        return context.getString(if (amount < 0) negativeFormatRes else formatRes, units)
    }

    /**
     * Reads and writes a [MonetaryValue] as its number of cents.
     */
    class JsonTypeAdapter : TypeAdapter<MonetaryValue>() {
        override fun write(out: JsonWriter, value: MonetaryValue?) {
            if (value == null) {
                out.nullValue()
            } else {
                out.value(value.amount)
            }
        }

        override fun read(reader: JsonReader): MonetaryValue? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            // Gson's nextLong throws if the token is not a whole number that fits in a Long, so an
            // amount such as 12.5 fails to read.
            return MonetaryValue(reader.nextLong())
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(amount)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so the companion instance is the static CREATOR field that Parcel looks up by
     * reflection.
     */
    companion object CREATOR : Parcelable.Creator<MonetaryValue> {
        private const val serialVersionUID = 1L
        private const val CENTS_PER_UNIT = 100L
        private const val DECIMAL_PATTERN = "#,##0.00"
        private const val NO_DECIMAL_PATTERN = "#,##0"

        override fun createFromParcel(source: Parcel): MonetaryValue {
            return MonetaryValue(source)
        }

        override fun newArray(size: Int): Array<MonetaryValue?> {
            return arrayOfNulls(size)
        }
    }
}
