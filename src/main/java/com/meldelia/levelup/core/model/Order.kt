/*
 * Carries one order's amounts, location and merchant details and time strings as mostly nullable
 * fields, filled by Gson and passed between Android components as a Parcelable. The Parcel form is
 * positional: writeToParcel writes all 27 fields in declaration order and the private constructor
 * reads them back in that same order. A field added, removed or moved in one must be changed in
 * the other, or every later field is misread. Amounts go through MonetaryValue's own Parcel code,
 * nullable Longs through writeValue and strings directly.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * A completed order (a payment) of the user's, as shown in the transaction history and receipt.
 */
@ModelAnnotation
data class Order(
    val balanceAmount: MonetaryValue? = null,
    val bundleClosedAt: String? = null,
    val bundleDescriptor: String? = null,
    val contributionAmount: MonetaryValue? = null,
    val contributionTargetName: String? = null,
    val createdAt: String = "",
    val creditAppliedAmount: MonetaryValue? = null,
    val creditEarnedAmount: MonetaryValue? = null,
    val displayBalanceAmount: MonetaryValue? = null,
    val locationExtendedAddress: String? = null,
    val locationLocality: String? = null,
    val locationName: String? = null,
    val locationPostalCode: String? = null,
    val locationRegion: String? = null,
    val locationStreetAddress: String? = null,
    @SerializedName("location_id")
    val locationWebServiceId: Long? = null,
    val merchantName: String? = null,
    val merchantId: Long? = null,
    val receiptImageUrl: String? = null,
    val refundedAt: String? = null,
    val requestedSpendAmount: MonetaryValue? = null,
    val requestedTotalAmount: MonetaryValue? = null,
    val spendAmount: MonetaryValue? = null,
    val tipAmount: MonetaryValue? = null,
    val totalAmount: MonetaryValue? = null,
    val transactedAt: String? = null,
    val uuid: String = ""
) : Parcelable {

    /**
     * The read order must match writeToParcel.
     */
    private constructor(parcel: Parcel) : this(
        balanceAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader),
        bundleClosedAt = parcel.readString(),
        bundleDescriptor = parcel.readString(),
        contributionAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader),
        contributionTargetName = parcel.readString(),
        createdAt = parcel.readString()!!,
        creditAppliedAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader),
        creditEarnedAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader),
        displayBalanceAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader),
        locationExtendedAddress = parcel.readString(),
        locationLocality = parcel.readString(),
        locationName = parcel.readString(),
        locationPostalCode = parcel.readString(),
        locationRegion = parcel.readString(),
        locationStreetAddress = parcel.readString(),
        locationWebServiceId = parcel.readValue(Long::class.java.classLoader) as Long?,
        merchantName = parcel.readString(),
        merchantId = parcel.readValue(Long::class.java.classLoader) as Long?,
        receiptImageUrl = parcel.readString(),
        refundedAt = parcel.readString(),
        requestedSpendAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader),
        requestedTotalAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader),
        spendAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader),
        tipAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader),
        totalAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader),
        transactedAt = parcel.readString(),
        uuid = parcel.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeParcelable writes the class name before the contents, or a null name for a null
        // amount, which readParcelable in the constructor turns back into null; flags are passed
        // on to MonetaryValue.
        writeParcelable(balanceAmount, flags)
        writeString(bundleClosedAt)
        writeString(bundleDescriptor)
        writeParcelable(contributionAmount, flags)
        writeString(contributionTargetName)
        // createdAt, like uuid, is a non-null String, so writeString always gets a value here and
        // the constructor's !! reads of both find one.
        writeString(createdAt)
        writeParcelable(creditAppliedAmount, flags)
        writeParcelable(creditEarnedAmount, flags)
        writeParcelable(displayBalanceAmount, flags)
        writeString(locationExtendedAddress)
        writeString(locationLocality)
        writeString(locationName)
        writeString(locationPostalCode)
        writeString(locationRegion)
        writeString(locationStreetAddress)
        // writeValue writes a type tag ahead of the Long, so a null ID round-trips as null, which
        // writeLong could not express; readValue in the constructor gives back a Long or null.
        writeValue(locationWebServiceId)
        writeString(merchantName)
        // merchantId is a nullable Long too, so it takes writeValue here and readValue in the
        // constructor.
        writeValue(merchantId)
        writeString(receiptImageUrl)
        writeString(refundedAt)
        writeParcelable(requestedSpendAmount, flags)
        writeParcelable(requestedTotalAmount, flags)
        writeParcelable(spendAmount, flags)
        writeParcelable(tipAmount, flags)
        writeParcelable(totalAmount, flags)
        writeString(transactedAt)
        // The last write, matching the constructor's last read.
        writeString(uuid)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so the companion instance is the static field that Parcel finds by reflection.
     */
    companion object CREATOR : Parcelable.Creator<Order> {
        override fun createFromParcel(source: Parcel): Order {
            return Order(source)
        }

        override fun newArray(size: Int): Array<Order?> {
            return arrayOfNulls(size)
        }
    }
}
