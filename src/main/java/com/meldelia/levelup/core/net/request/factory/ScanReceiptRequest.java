/*
 * Builds the POST that submits a scanned receipt, serializing the ScanReceipt model into the body.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.model.ScanReceipt;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * POST v15/receipt_scans with {@code {"receipt_scan": {...}}}: submits a scanned receipt for missed points.
 */
public final class ScanReceiptRequest extends BaseRequestBuilder {

    public ScanReceiptRequest(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest createRequest(final ScanReceipt scanReceipt) {
        // toJson serializes the model, and wrap nests it under "receipt_scan"; no query is sent.
        return newRequest(HttpMethod.POST, "receipt_scans", null,
                wrap("receipt_scan", toJson(scanReceipt)));
    }
}
