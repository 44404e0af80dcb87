package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.core.util.IsoDateUtils
import java.text.ParseException
import java.util.Date

/**
 * A viewable order: the order details, fees, taxes, (etc.) of an order.
 */
data class ViewableOrder(

    /** Whether or not the order allows special instructions. */
    @get:JvmName("allowsSpecialInstructions")
    val allowsSpecialInstructions: Boolean = false,

    /**
     * The available times, as ISO 8601 date strings.
     */
    val availableAt: List<String>? = null,

    /** The delivery fee amount. */
    val deliveryFeeAmount: MonetaryValue? = null,

    /** The discount amount of the order. */
    val discountAmount: MonetaryValue = MonetaryValue(),

    /** The IDs of the displayed upsells. */
    val displayedUpsellIds: List<Long>? = null,

    /** The items that exist in the order. */
    val items: List<SuggestedOrderItem> = emptyList(),

    val locationId: Long = 0,

    /** The location's string description. */
    val locationSubtitle: String = "",

    /** The location's title. */
    val locationTitle: String = "",

    /** Whether or not the order requires a credit card. */
    @get:JvmName("mustAddCreditCard")
    val mustAddCreditCard: Boolean = false,

    /** The location's order completion URL. */
    val orderCompletionUrl: String = "",

    /** The service fee amount. */
    val serviceFeeAmount: MonetaryValue? = null,

    /**
     * The soonest available time of the order, in ISO 8601 format.
     */
    val soonestAvailableAt: String = "",

    /**
     * The character limit for the special instructions of the order.
     */
    val specialInstructionsCharacterLimit: Int = 0,

    /**
     * The spend amount.
     */
    val spendAmount: MonetaryValue = MonetaryValue(),

    /** The current state of the order. */
    val state: State = State.UNKNOWN,

    /** The tax amount of the order. */
    val taxAmount: MonetaryValue = MonetaryValue(),

    /** The tip amount of the order. */
    val tipAmount: MonetaryValue = MonetaryValue(),

    /** The total amount. */
    val totalAmount: MonetaryValue = MonetaryValue(),

    /** The upsell, if any. */
    val upsell: Upsell? = null,

    /**
     * The order's UUID.
     */
    val uuid: String = "") : Parcelable {

    // Reads the fields in the order written by writeToParcel.
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.createStringArrayList(),
        parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader),
        parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
        parcel.readArrayList(Long::class.java.classLoader) as List<Long>?,
        parcel.createTypedArrayList(SuggestedOrderItem.CREATOR)!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() == 1,
        parcel.readString()!!,
        parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
        State.valueOf(parcel.readString()!!),
        parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
        parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
        parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
        parcel.readParcelable<Upsell>(Upsell::class.java.classLoader),
        parcel.readString()!!)

    /**
     * The dates that [SuggestedOrderItem]s are available. See [availableAt].
     */
    val availableAtDates: List<Date>
        get() {
            // This builds a new list on every access. A null availableAt yields an empty list
            // rather than null.
            val isoDates = ArrayList<Date>()
            if (availableAt != null) {
                for (date in availableAt) {
                    try {
                        isoDates.add(IsoDateUtils.parseIsoDatetime(date))
                    } catch (e: ParseException) {
                        // One unparseable entry fails the whole list. The checked ParseException
                        // is wrapped in an unchecked exception, so callers are not forced to catch
                        // it.
                        throw IllegalStateException("Error parsing available at time from ViewableOrder.", e)
                    }
                }
            }
            return isoDates
        }

    /**
     * The read-only soonest available ready time of the order.
     */
    val soonestAvailableReadyTime: Date
        get() {
            // This is parsed again on every access, and a parse failure surfaces as
            // IllegalStateException.
            try {
                return IsoDateUtils.parseIsoDatetime(soonestAvailableAt)
            } catch (e: ParseException) {
                throw IllegalStateException("Error parsing ready time from ViewableOrder.", e)
            }

        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every field is written in the same order the private parcel constructor reads it. Adding,
     * removing or reordering a field means changing both together, or later fields are read as the
     * wrong type.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans go in as 1 or 0. The reader checks the first with != 0 and mustAddCreditCard
        // with == 1, so both must keep writing exactly 1 for true.
        dest.writeInt(if (allowsSpecialInstructions) 1 else 0)
        dest.writeStringList(availableAt)
        dest.writeParcelable(deliveryFeeAmount, flags)
        dest.writeParcelable(discountAmount, flags)
        dest.writeList(displayedUpsellIds)
        dest.writeTypedList(items)
        dest.writeLong(locationId)
        dest.writeString(locationSubtitle)
        dest.writeString(locationTitle)
        dest.writeInt(if (mustAddCreditCard) 1 else 0)
        dest.writeString(orderCompletionUrl)
        dest.writeParcelable(serviceFeeAmount, flags)
        dest.writeString(soonestAvailableAt)
        dest.writeInt(specialInstructionsCharacterLimit)
        dest.writeParcelable(spendAmount, flags)
        // The state is stored by name and read back with State.valueOf, which throws for a name
        // that no constant has. Renaming a constant therefore breaks reading a parcel written with
        // the old name.
        dest.writeString(state.name)
        dest.writeParcelable(taxAmount, flags)
        dest.writeParcelable(tipAmount, flags)
        dest.writeParcelable(totalAmount, flags)
        dest.writeParcelable(upsell, flags)
        dest.writeString(uuid)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<ViewableOrder> {
        override fun createFromParcel(source: Parcel): ViewableOrder = ViewableOrder(source)

        override fun newArray(size: Int): Array<ViewableOrder?> = arrayOfNulls(size)
    }
}
