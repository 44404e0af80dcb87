/*
 * Collects a missed-points receipt claim for one location: the address, an order id, a purchase
 * date and time chosen through pickers, a transaction total and a camera photo of the receipt.
 * Tapping capture checks storage and then camera permission, has the camera write into a new
 * MediaStore image, decodes it in onActivityResult and asks the server for a pair of URLs. The
 * bitmap is then uploaded on a background thread to one URL, and the other is kept as imageUrl.
 * Submit validates the form, runs ScanReceiptUseCase for campaign metadata and sends a ScanReceipt
 * through a LevelUpWorkerFragment; an OK response opens a confirmation screen whose success result
 * finishes this activity with RESULT_OK.
 */
package com.meldelia.levelup.ui.activity

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import com.meldelia.levelup.domain.usecase.ScanReceiptUseCase
import com.meldelia.levelup.core.util.BundleKeys
import com.meldelia.levelup.core.util.PermissionUtils
import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.ScanReceipt
import com.meldelia.levelup.core.model.campaign.CampaignMetadata
import com.meldelia.levelup.core.net.ApiRequest
import com.meldelia.levelup.core.net.HttpMethod
import com.meldelia.levelup.core.net.LevelUpRequest
import com.meldelia.levelup.core.net.NetworkResponse
import com.meldelia.levelup.core.net.PhotoUploadTask
import com.meldelia.levelup.core.net.RequestFactory
import com.meldelia.levelup.core.net.ResponseStatus
import com.meldelia.levelup.core.net.request.factory.ScanReceiptRequest
import com.meldelia.levelup.data.repository.LocationDataSource
import com.meldelia.levelup.data.repository.PermissionChecker
import com.meldelia.levelup.rx.LoggingSubscriber
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.util.IdGenerator
import com.meldelia.levelup.ui.util.IntentFactory
import com.meldelia.levelup.ui.util.FieldValidator
import com.meldelia.levelup.ui.util.KeyboardUtil
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback
import com.meldelia.levelup.ui.callback.RefreshCallback
import com.meldelia.levelup.ui.callback.AbstractUrlsUploadCallback
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment
import com.meldelia.levelup.ui.fragment.SystemPermissionFragment
import com.meldelia.levelup.ui.fragment.dialog.ProgressDialogFragment
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * Expects LOCATION_KEY and MISSED_POINTS_KEY extras in its intent; reading either one when it is
 * absent throws IllegalArgumentException. Every view property goes through findCachedView.
 */
class ScanReceiptActivity : BaseNavigationActivity() {
    /**
     * Created lazily by findCachedView on the first lookup and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Read again from the intent extras on every access instead of being stored, so it stays
     * available after recreation as long as the intent carries it.
     */
    private val location: Location
        get() = intent.extras
                ?.getParcelable<Location>(LOCATION_KEY) ?: throw IllegalArgumentException("Intent is missing EXTRA_PARCELABLE_LOCATION")

    private val addressText: EditText
        get() = findCachedView(R.id.levelup_scan_receipt_address_text) as EditText


    private val orderIdText: EditText
        get() = findCachedView(R.id.levelup_scan_receipt_order_id_text) as EditText

    private val dateTimeText: TextView
        get() = findCachedView(R.id.levelup_scan_receipt_date_time_text) as TextView

    private val transactionText: EditText
        get() = findCachedView(R.id.levelup_scan_receipt_transaction_text) as EditText

    private val captureButton: ImageButton
        get() = findCachedView(R.id.levelup_scan_receipt_capture_button) as ImageButton

    private val submitButton: Button
        get() = findCachedView(R.id.levelup_scan_receipt_submit_button) as Button


    /**
     * The date listener sets year, month and day, and the time listener sets hour and minute, so
     * seconds and milliseconds keep the values from when this instance was created; its time is
     * sent unchanged in submitReceipt.
     */
    private val calendar: Calendar = Calendar.getInstance()

    /**
     * The camera writes the photo to this URI. It is saved and restored with the instance state so
     * onActivityResult can still read the photo after recreation.
     */
    private var photoUri: Uri? = null
    /**
     * Set only in onActivityResult and not saved in the bundle; its presence is one of the
     * conditions for enabling submit.
     */
    private var photoBitmap: Bitmap? = null
    private var useCase: ScanReceiptUseCase? = null

    /**
     * The receipt URL from the upload-URL response, set in uploadPhoto, saved with the instance
     * state and required to be non-null by submitReceipt.
     */
    private var imageUrl: String? = null

    private val dateTimeFormat: String
        get() = resources.getString(R.string.levelup_scan_receipt_date_time_format)

    private val decimalFormat: String
        get() = resources.getString(R.string.levelup_scan_receipt_decimal_format)

    // Removes every match of the configured pattern from the input.
    private fun formatDecimal(format: String): String {
        // The pattern comes from a string resource and is compiled again on each call.
        val regex = Regex(decimalFormat)
        return regex.replace(format, "")
    }

    private val currencyFormat: String
        get() = resources.getString(R.string.levelup_scan_receipt_currency_format)

    /**
     * Treats the cleaned digits as hundredths: input that cleans to "1250" parses to 1250.0, which
     * is positive, so 12.5 is formatted with the currency pattern in the US locale. Empty or zero
     * input returns the default total string instead.
     */
    private fun formatCurrency(text: String): String {
        val formattedText = formatDecimal(text)
        val value = if (formattedText.isNotEmpty()) formattedText.toDouble() else 0.0

        if (value > 0) {
            val format = NumberFormat.getCurrencyInstance(Locale.US) as DecimalFormat
            format.applyPattern(currencyFormat)
            return format.format(value * 0.01)
        }
        return resources.getString(R.string.levelup_faq_missed_points_total_default)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.levelup_activity_scan_receipt)

        // Only imageUrl and photoUri come back after recreation; the bitmap can only be set again
        // by a new camera result.
        savedInstanceState?.let {
            imageUrl = savedInstanceState.getString(EXTRA_IMAGE_URL)
            photoUri = savedInstanceState.getParcelable(EXTRA_PHOTO_URI)
        }

        supportActionBar?.let {
            it.setTitle(null as CharSequence?)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.elevation = 0f
            }
        }

        // The location property throws here if the intent lacks the location extra, so the screen
        // fails on creation rather than at submit.
        addressText.setText(location.name)

        // += builds a new array with AllCaps appended, so any filters already set from the layout
        // stay in effect.
        orderIdText.filters += InputFilter.AllCaps()

        // On creation photoBitmap is still null, so this leaves the capture text as laid out; the
        // text changes after a photo upload succeeds.
        updateCaptureText()

        addressText.setOnClickListener(AddressClickListener(this))
        dateTimeText.onFocusChangeListener = CaptureFocusListener(this)
        dateTimeText.setOnClickListener(DateClickListener(this))
        // transactionText gets two text watchers: TransactionTextWatcher re-checks the button on
        // every change, and formWatcher does so only for some changes.
        transactionText.setOnTouchListener(TransactionTouchListener(this))
        transactionText.addTextChangedListener(TransactionTextWatcher(this))

        // formWatcher is a getter, so each of these three calls attaches its own new watcher
        // object.
        transactionText.addTextChangedListener(formWatcher)
        addressText.addTextChangedListener(formWatcher)
        orderIdText.addTextChangedListener(formWatcher)

        captureButton.setOnClickListener(CaptureClickListener(this))
        submitButton.setOnClickListener(SubmitClickListener(this))
    }

    override fun onPause() {
        super.onPause()
        // Drops the subscription to the receipt use case so its result does not reach the activity
        // while it is paused; the next submit creates a new use case.
        useCase?.unsubscribe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // photoUri is checked because the camera delivers the photo through it rather than through
        // data. It may come from the saved state if the activity was recreated while the camera
        // was open.
        if (requestCode == captureRequestCode && resultCode == Activity.RESULT_OK && photoUri != null) {
            val inputStream = contentResolver.openInputStream(photoUri!!)
            // Decodes the full image; if decoding returns null, nothing further happens and the
            // capture can be retried.
            val bitmap = BitmapFactory.decodeStream(inputStream)
            bitmap?.let {
                photoBitmap = it
                // A GET request to the scan-receipt endpoint on API version "v15"; its callback,
                // UrlUploadRequestCallback, receives the two URLs and calls uploadPhoto.
                val request = ApiRequest(applicationContext, HttpMethod.GET, "v15",
                        resources.getString(R.string.levelup_scan_receipt_endpoint), null, null, RequestFactory())
                LevelUpWorkerFragment.addFragment(supportFragmentManager, request, UrlUploadRequestCallback(request,
                        UrlUploadRequestCallback::class.java.name))
            }
            // Closed after decoding whether or not a bitmap was produced.
            inputStream?.close()
        } else if (FaqLandingActivity.Companion.isMissedPointsSuccess(requestCode, resultCode)) {
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * photoUri and imageUrl are kept because this activity may be destroyed while the camera app
     * is in front.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_IMAGE_URL, imageUrl)
        outState.putParcelable(EXTRA_PHOTO_URI, photoUri)
    }

    /**
     * Shows the success text and re-checks the submit button only when a bitmap exists. It posts
     * to the UI thread because the photo upload listener also calls it.
     */
    private fun updateCaptureText() {
        photoBitmap?.let {
            runOnUiThread {
                captureTextView.setText(R.string.levelup_scan_receipt_capture_success)
                updateSubmitEnabled()
            }
        }
    }

    /**
     * Re-checks the submit button for three kinds of edit: an insertion that removes nothing
     * (before == 0), a change starting at position 0, or a replacement or deletion of a single
     * character (before == 1). Deleting two characters at position 3 gives start 3 and before 2,
     * so that edit is skipped.
     */
    private val formWatcher: TextWatcher
        get() = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (before == 0 || start == 0 || before == 1) {
                    updateSubmitEnabled()
                }
            }
        }

    // Looks views up by id once and keeps them for later calls.
    private fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null result is stored too, but since the lookup tests for null, the view is searched
        // for again on the next call.
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Tapping the address only moves focus to that field.
     */
    private class AddressClickListener internal constructor(private val activity: ScanReceiptActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            activity.addressText.requestFocus()
        }
    }

    /**
     * When the date field gains focus, the keyboard is hidden and the date picker opens through
     * the field's click listener.
     */
    private class CaptureFocusListener(private val activity: ScanReceiptActivity) : View.OnFocusChangeListener {

        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                KeyboardUtil.hideKeyboard(activity.dateTimeText)
                activity.dateTimeText.callOnClick()
            }
        }
    }

    /**
     * Opens a date picker seeded with the date held in calendar; picking a date goes on through
     * dateSetListener to the time picker.
     */
    private class DateClickListener(private val activity: ScanReceiptActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            val dateDialog = DatePickerDialog(activity,
                    activity.dateSetListener, activity.calendar.get(Calendar.YEAR), activity.calendar.get(Calendar.MONTH),
                    activity.calendar.get(Calendar.DAY_OF_MONTH))
            val picker = dateDialog.datePicker
            // Dates after today cannot be chosen.
            picker.maxDate = System.currentTimeMillis()
            dateDialog.setOnCancelListener(DateCancelListener(activity))
            dateDialog.show()
        }
    }

    /**
     * When the finger lifts over an empty total field, the default total text is filled in.
     * Returning false lets the EditText still handle the touch, such as taking focus and placing
     * the cursor.
     */
    private class TransactionTouchListener internal constructor(private val activity: ScanReceiptActivity) : View.OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (MotionEvent.ACTION_UP == event.action) {
                if (activity.transactionText.text.isEmpty()) {
                    activity.transactionText.setText(R.string.levelup_faq_missed_points_total_default)
                }
            }
            return false
        }
    }

    private class TransactionTextWatcher internal constructor(private val activity: ScanReceiptActivity) : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            activity.updateSubmitEnabled()
        }
    }

    /**
     * Asks for storage permission first and then camera permission, with at most one request per
     * tap; once both are granted, the tap opens the camera.
     */
    private class CaptureClickListener(private val activity: ScanReceiptActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            if (!activity.hasStoragePermission()) {
                activity.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        R.string.levelup_system_permission_rationale_write_external_storage)
            } else if (!activity.hasCameraPermission()) {
                activity.requestPermission(Manifest.permission.CAMERA, R.string.levelup_system_permission_rationale_camera)
            } else {
                activity.launchCamera()
            }
        }
    }

    private fun hasStoragePermission(): Boolean =
            PermissionChecker { PermissionUtils.hasPermission(this, it) }.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun hasCameraPermission(): Boolean =
            PermissionChecker { PermissionUtils.hasPermission(this, it) }.isGranted(Manifest.permission.CAMERA)

    /**
     * Shows the system permission prompt through a SystemPermissionFragment added by tag without a
     * container, passing the rationale text with the permission.
     */
    private fun requestPermission(permission: String, rationaleRes: Int) {
        val permissionFragment = SystemPermissionFragment()
        permissionFragment.putArguments(Bundle(), arrayOf(permission), getText(rationaleRes))
        // When that fragment is destroyed, FragmentObserver may repeat the capture tap.
        permissionFragment.lifecycle.addObserver(FragmentObserver(this))
        supportFragmentManager.beginTransaction().add(permissionFragment,
                SystemPermissionFragment::class.java.name).commit()
    }

    /**
     * Repeats the capture tap only when both permissions are granted, so the camera opens right
     * after the last grant. After storage alone is granted, the user has to tap again to be asked
     * for the camera.
     */
    internal class FragmentObserver(private val activity: Activity) : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            if ((activity as ScanReceiptActivity).hasStoragePermission()
                    && activity.hasCameraPermission()) {
                activity.captureButton.callOnClick()
            }
        }
    }

    /**
     * Creates an empty JPEG row in the external MediaStore images and asks the camera app to write
     * the full-size picture to that URI; the result arrives in onActivityResult under
     * captureRequestCode.
     */
    private fun launchCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.resolveActivity(packageManager)
        val values = ContentValues(1)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        photoUri = contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        val takePictureIntentTemp = takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        startActivityForResult(takePictureIntentTemp, captureRequestCode)
    }

    /**
     * Hides the keyboard and starts the submission only if validateForm passes.
     */
    private class SubmitClickListener(private val activity: ScanReceiptActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            KeyboardUtil.hideKeyboard(v)
            if (activity.validateForm()) {
                activity.loadReceiptData()
            }
        }
    }

    /**
     * Returns true only with a photo, a valid order id, a non-empty date and a valid total.
     * Without a photo it returns false and shows no error. An invalid order id stops the check
     * before the date and total. An empty date gets an inline error.
     */
    private fun validateForm() : Boolean {
        if (photoBitmap != null && FieldValidator.validate(orderIdText)) {
            val dateTime = dateTimeText.text
            val emptyDate = TextUtils.isEmpty(dateTime)
            if (emptyDate) {
                dateTimeText.error = getString(R.string.levelup_global_error_field_cannot_be_blank)
            }
            if (!emptyDate && FieldValidator.validate(transactionText)) {
                return true
            }
        }
        return false
    }

    /**
     * Enables submit only when the address, order id and date are non-empty, the cleaned total
     * parses to a number above zero, and both the bitmap and imageUrl are set. A total that cleans
     * to "0" gives 0.0 and keeps the button disabled.
     */
    private fun updateSubmitEnabled() {
        val price = formatDecimal(transactionText.text.toString())
        submitButton.isEnabled = (!TextUtils.isEmpty(addressText.text) && !TextUtils.isEmpty(orderIdText.text)
                && !TextUtils.isEmpty(dateTimeText.text) && price.isNotBlank() && price.toDouble() > 0
                && photoBitmap != null && imageUrl != null)
    }

    private val captureTextView: TextView
        get() = findCachedView(R.id.levelup_scan_receipt_capture_text) as TextView

    private class DateCancelListener internal constructor(private val activity: ScanReceiptActivity) : DialogInterface.OnCancelListener {

        override fun onCancel(dialog: DialogInterface?) {
            KeyboardUtil.hideKeyboard(activity.dateTimeText)
        }
    }

    /**
     * After storing the picked date, opens a 12-hour time picker starting at 00:00. Cancelling it
     * only hides the keyboard, which leaves calendar with the new date and the earlier time while
     * the text is unchanged.
     */
    private val dateSetListener = DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)

        val timeDialog = TimePickerDialog(this@ScanReceiptActivity, timeSetListener, 0, 0, false)
        timeDialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface?) {
                KeyboardUtil.hideKeyboard(dateTimeText)
            }
        })
        timeDialog.show()
    }

    /**
     * Finishes the choice: sets hour and minute, shows calendar formatted with the resource
     * pattern in the US locale, re-checks submit and moves focus to the total.
     */
    private val timeSetListener = TimePickerDialog.OnTimeSetListener { timePicker, hour, minute ->
        val format = SimpleDateFormat(dateTimeFormat, Locale.US)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        dateTimeText.text = format.format(calendar.time)
        updateSubmitEnabled()
        transactionText.requestFocus()
    }

    /**
     * Creates a new use case on each submit and keeps it in useCase so onPause can unsubscribe it;
     * the result arrives in SubmitReceiptCallback.
     */
    private fun loadReceiptData() {
        useCase = ScanReceiptUseCase(LocationDataSource(this), location.id)
        useCase?.execute(SubmitReceiptCallback(this))
    }

    /**
     * The result is cast to List<CampaignMetadata> without a check.
     */
    private class SubmitReceiptCallback(private val activity: ScanReceiptActivity) : LoggingSubscriber<Any>() {
        /**
         * Passes the activity both as the receiver and as the argument.
         */
        override fun onNext(receipt: Any) {
            activity.submitReceipt(activity, receipt as List<CampaignMetadata>)
        }
    }

    /**
     * Receives both URLs from UrlUploadRequestCallback. If either is null or blank, it only shows
     * an error toast and leaves imageUrl unchanged.
     */
    private fun uploadPhoto(url: String?, uploadUrl: String?) {
        if (url == null || url.isBlank() || uploadUrl == null || uploadUrl.isBlank()) {
            Toast.makeText(this, R.string.levelup_scan_receipt_upload_photo_error, Toast.LENGTH_LONG).show()
        } else {
            // Stored before the upload finishes; this is the URL later sent in the ScanReceipt.
            imageUrl = url
            val request = PhotoUploadTask(photoBitmap!!, uploadUrl, photoUploadCallback)
            // Runs the upload on a new plain thread; the outcome comes back through
            // photoUploadCallback.
            Thread(PhotoUploadTask.UploadRunnable(request)).start()
        }
    }

    /**
     * Both branches switch to the UI thread before touching views (updateCaptureText does this
     * itself), because the upload runs on the thread started in uploadPhoto.
     */
    private val photoUploadCallback = object : PhotoUploadTask.UploadListener {
        override fun onUploadFinished(success: Boolean) {
            if (success) {
                updateCaptureText()
            } else {
                runOnUiThread {
                    Toast.makeText(applicationContext, R.string.levelup_scan_receipt_upload_photo_error, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * A Parcelable callback for the upload-URL request; the Parcel constructor and CREATOR let
     * Android rebuild it from a Parcel. It forwards the receipt and upload URLs to the hosting
     * activity, which has to be a ScanReceiptActivity for the cast to hold.
     */
    class UrlUploadRequestCallback : AbstractUrlsUploadCallback<Parcelable> {

        constructor(levelUpRequest: ApiRequest, localCallbackIdentifier: String)
                : super(levelUpRequest, localCallbackIdentifier)

        constructor(source: Parcel) : super(source)

        override fun onUrlsUploaded(activity: FragmentActivity, receiptUrl: String, uploadUrl: String) {
            (activity as ScanReceiptActivity).uploadPhoto(receiptUrl, uploadUrl)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UrlUploadRequestCallback> = RefreshCallback.createCreator(UrlUploadRequestCallback::class.java)
        }
    }

    /**
     * Callback for the receipt submission: shows a progress dialog while the request runs,
     * dismisses it when the request finishes, and opens the confirmation screen on an OK status.
     */
    class ReceiptScanRequestCallback : AbstractRetryingRefreshCallback<Parcelable> {

        constructor(levelUpRequest: LevelUpRequest, localCallbackIdentifier: String)
                : super(levelUpRequest, localCallbackIdentifier)

        constructor(source: Parcel) : super(source)

        override fun onRequestFinished(activity: FragmentActivity) {
            val fragmentManager = activity.supportFragmentManager
            ProgressDialogFragment.dismiss(fragmentManager)
        }

        override fun onRequestStarted(activity: FragmentActivity) {
            val fragmentManager = activity.supportFragmentManager
            // The tag check keeps a second dialog from appearing when one is already shown.
            if (fragmentManager.findFragmentByTag(ProgressDialogFragment::class.java.name) == null) {
                val fragment = ProgressDialogFragment.newInstance(R.string.levelup_progress_dialog_default_text)
                fragment.show(fragmentManager, ProgressDialogFragment::class.java.name)
            }
        }

        // The response body is not read: the confirmation screen needs nothing from it.
        override fun processResponse(context: Context, response: NetworkResponse): Parcelable? = null

        override fun onSuccess(activity: FragmentActivity, response: NetworkResponse, reason: Parcelable?, isRetryable: Boolean) {
            super.onSuccess(activity, response, reason, isRetryable)

            // Any other status shows a toast that uses the submit button's label text.
            if (ResponseStatus.OK == response.status) {
                startConfirmationActivity(activity as ScanReceiptActivity)
            } else {
                Toast.makeText(activity, R.string.levelup_scan_receipt_submit_button, Toast.LENGTH_LONG).show()
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ReceiptScanRequestCallback> =
                    RefreshCallback.createCreator(ReceiptScanRequestCallback::class.java)
        }
    }

    /**
     * Builds the ScanReceipt from the campaign list copied to a mutable list, the location id as
     * an Int, the order id text, the missed-points text from the intent, the calendar time, the
     * total with the pattern removed, and imageUrl. It throws if the missed-points extra is
     * missing; ReceiptScanRequestCallback handles the response.
     */
    private fun submitReceipt(activity: ScanReceiptActivity, tmp: List<CampaignMetadata>) {
        val request = ScanReceiptRequest(this, RequestFactory())
                .createRequest(ScanReceipt(
                        tmp.toMutableList(),
                        activity.location.id.toInt(),
                        activity.orderIdText.text.toString(),
                        intent.extras?.getString(MISSED_POINTS_KEY) ?: throw IllegalArgumentException(
                                "Intent is missing EXTRA_MISSED_POINTS_TEXT"),
                        activity.calendar.time,
                        formatDecimal(activity.transactionText.text.toString()),
                        activity.imageUrl!!
                ))
        LevelUpWorkerFragment.addFragment(supportFragmentManager, request, ReceiptScanRequestCallback(
                request, ReceiptScanRequestCallback::class.java.name))
    }

    /**
     * BundleKeys namespaces the keys under LevelUpSupportActivity. MISSED_POINTS_KEY and
     * LOCATION_KEY are public so that callers can fill this activity's intent.
     */
    companion object {
        val MISSED_POINTS_KEY = BundleKeys.extra(LevelUpSupportActivity::class.java, "missed_points")
        val LOCATION_KEY = BundleKeys.extra(LevelUpSupportActivity::class.java, "location")
        private val EXTRA_IMAGE_URL = BundleKeys.extra(LevelUpSupportActivity::class.java, "image_url")
        private val EXTRA_PHOTO_URI = BundleKeys.extra(LevelUpSupportActivity::class.java, "photo_uri")
        /**
         * Assigned once when the companion is initialised, so it stays the same for the whole
         * process and matches between launchCamera and onActivityResult.
         */
        private val captureRequestCode = IdGenerator.nextId()

        /**
         * Uses the missed-points request code so that FaqLandingActivity.isMissedPointsSuccess can
         * recognise the confirmation's result in onActivityResult.
         */
        private fun startConfirmationActivity(activity: ScanReceiptActivity) {
            val intent = IntentFactory.createActivityIntent(activity, R.string.levelup_activity_scan_receipt_confirmation)
            activity.startActivityForResult(intent, FaqLandingActivity.getMissedPointsRequestCode())
        }
    }
}
