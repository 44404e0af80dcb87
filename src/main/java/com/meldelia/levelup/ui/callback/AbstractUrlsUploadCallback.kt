package com.meldelia.levelup.ui.callback

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.FragmentActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.meldelia.levelup.core.net.ApiRequest
import com.meldelia.levelup.core.net.NetworkResponse
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.fragment.dialog.ProgressDialogFragment

/**
 * Abstract upload urls callback.
 *
 * Reads the image URL and the put image URL from the response.
 */
abstract class AbstractUrlsUploadCallback<T> : AbstractRetryingRefreshCallback<Parcelable> {

    /**
     * @param request the request used to get the image URLs.
     * @param string  passed on to [AbstractRetryingRefreshCallback].
     */
    constructor(
            request: ApiRequest,

            string: String) : super(request, string)

    /**
     * Construct using a [Parcel].
     *
     * @param source Parcel to read from
     */
    constructor(source: Parcel) : super(source) {
    }

    /**
     * Implement this function to handle the response.
     *
     * @param activity    the [FragmentActivity] that the callback is associated with.
     * @param getImageUrl URL for downloading the image.
     * @param putImageUrl URL for uploading the image.
     */
    abstract fun onUrlsUploaded(activity: FragmentActivity, getImageUrl: String,
            putImageUrl: String)

    /**
     * Shows the progress dialog unless it is already shown.
     *
     * @param activity the activity that creates this worker callback.
     */
    final override fun showProgress(activity: FragmentActivity) {
        val fragmentManager = activity.supportFragmentManager

        // The same class-name tag is used to show and to look up the dialog, so repeated calls
        // leave a single dialog on screen.
        if (null == fragmentManager.findFragmentByTag(ProgressDialogFragment::class.java.name)) {
            ProgressDialogFragment.newInstance(R.string.levelup_progress_dialog_default_text)
                    .show(fragmentManager, ProgressDialogFragment::class.java.name)
        }
    }

    /**
     * Hides the progress dialog.
     *
     * @param activity the activity that creates this worker callback.
     */
    final override fun hideProgress(activity: FragmentActivity) {
        val fragmentManager = activity.supportFragmentManager
        ProgressDialogFragment.dismiss(fragmentManager)
    }

    /**
     * The URLs are read in [onSuccess], from the raw body.
     */
    override fun processResponse(context: Context, response: NetworkResponse): Parcelable? = null

    final override fun onSuccess(activity: FragmentActivity, response: NetworkResponse,
            parsedResult: Parcelable?, isCachedResponse: Boolean) {
        // The superclass handles the response first; the URLs are then read from the raw body, not
        // from parsedResult.
        super.onSuccess(activity, response, parsedResult, isCachedResponse)

        // The body must be a JSON object; any other top-level value makes this cast throw.
        val root = JsonParser().parse(response.body) as JsonObject

        val receiptScanImageUpload = root.getAsJsonObject("receipt_scan_image_upload")
        // A missing "receipt_scan_image_upload" object or a missing or JSON-null URL field throws
        // here, so onUrlsUploaded never runs with a partial pair.
        val getImageUrl = receiptScanImageUpload.get("image_url").asString
        val putImageUrl = receiptScanImageUpload.get("put_image_url").asString

        onUrlsUploaded(activity, getImageUrl, putImageUrl)
    }

    companion object
}
