package com.meldelia.levelup.core.model

import com.meldelia.levelup.core.model.campaign.CampaignMetadata
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Receipt data for a scan.
 */
data class ScanReceipt(
        /**
         * The campaigns on this receipt.
         */
        private val campaigns: MutableList<CampaignMetadata>? = null,
        /**
         * The location this receipt was created at.
         */
        val locationId: Int = 0,
        /**
         * The receipt's check identifier.
         */
        val checkIdentifier: String = "",
        /**
         * The reason why this scan is being created.
         */
        val scanReason: String = "",
        /**
         * The date on the receipt
         */
        private val receiptAt: Date = Date(),
        /**
         * Subtotal for receipt
         */
        private val subtotal: String = "",
        /**
         * Url of the receipt's image.
         */
        val imageUrl: String = ""
) {
    /**
     * Computed once at construction; null campaigns give an empty list.
     */
    val campaignIds: List<Int> = getIdCampaigns()

    /**
     * Fixed US locale and minute precision, with no seconds or zone offset; the default time zone
     * applies.
     */
    val receiptDate: String = SimpleDateFormat(RECEIPT_DATE_FORMAT, Locale.US).format(receiptAt)

    /**
     * An empty subtotal gives 0; any other non-integer text throws NumberFormatException when the
     * receipt is built.
     */
    val subtotalInt: Int = if (subtotal.isNotEmpty()) subtotal.toInt() else 0

    private fun getIdCampaigns(): MutableList<Int> {
        val list = mutableListOf<Int>()
        campaigns?.forEach { list.add(it.id.toInt()) }

        return list
    }

    companion object {
        private const val RECEIPT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm"
    }
}
