/*
 * Screen for creating or editing a delivery address. It reads an optional UserAddress from the
 * launching Intent, hands it to a Koin-provided view model, and turns button clicks into
 * ScreenAction events built from seven text fields. The view model publishes
 * EditDeliveryAddressViewState values, which ViewStateListener.render turns into button and
 * progress visibility plus one effect per status: filling the fields, marking blank fields,
 * showing an error dialog, or finishing with the resulting address. Every view getter calls
 * findViewById on each access, so none can be used before setContentView in onCreate.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.core.util.BundleKeys
import com.meldelia.levelup.di.UserAddressParameter
import com.meldelia.levelup.ui.R2
import com.meldelia.levelup.ui.activity.BaseNavigationActivity
import com.meldelia.levelup.ui.fragment.dialog.AbstractStatePickerDialogFragment
import com.meldelia.levelup.ui.screen.form.FormField
import com.meldelia.levelup.ui.view.binding.ContainerViewBinding
import android.content.Context
import android.view.inputmethod.InputMethodManager
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Activity for editing or creating [UserAddress].
 *
 * @see com.meldelia.levelup.ui.R2.layout.levelup_activity_delivery_address
 */
class EditDeliveryAddressActivity : BaseNavigationActivity() {

    /**
     * View model for the state of the screen.
     * @see EditDeliveryAddressViewState
     */
    private val viewModel: EditDeliveryAddressViewModel by viewModel {
        // The delegate builds the view model lazily on first access, which happens in onCreate;
        // the address from the intent extras, or null when there is none, is its parameter.
        parametersOf(UserAddressParameter(userAddress))
    }

    /**
     * Built once per activity; as an inner class it reads this activity's views and view model
     * each time it renders.
     */
    private val viewStateListener: ContainerViewBinding<EditDeliveryAddressViewState, ScreenAction> =
            ViewStateListener()

    /**
     * Nested rather than inner, so it holds no activity reference. It reaches the region field by
     * casting its host activity, and that cast throws ClassCastException if the fragment is
     * attached to any other activity.
     */
    class StatePickerDialogFragmentImpl : AbstractStatePickerDialogFragment() {
        override fun setStateLabelAndRegionTextView(stateLabel: String) {
            (activity as EditDeliveryAddressActivity).region.setText(stateLabel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the listener setup below, because each view getter's !! throws if
        // findViewById finds nothing.
        setContentView(R2.layout.levelup_activity_delivery_address)

        createButton.setOnClickListener(CreateClickListener())

        deleteButton.setOnClickListener(DeleteClickListener())

        region.setOnClickListener(StatePickerClickListener())

        updateButton.setOnClickListener(UpdateClickListener())

        // Observation is tied to this activity's lifecycle. The it!! assumes the view model never
        // posts a null state.
        viewModel.viewState.observe(this, { viewStateListener.render(it!!) })
    }

    /**
     * The seven values must follow AddressForm's parameter order. All of them are FormField of
     * String, so a swapped pair still compiles. Blank-field errors come back through a later view
     * state, not from this call.
     */
    private fun createAddress() {
        viewModel.sendEvent(ScreenAction.CreateAddress(
                AddressForm(
                        FormField(locality.text.toString()),
                        FormField(nickname.text.toString()),
                        FormField(business.text.toString()),
                        FormField(region.text.toString()),
                        FormField(streetAddress.text.toString()),
                        FormField(extendedAddress.text.toString()),
                        FormField(postalCode.text.toString()))))
    }

    /**
     * Only the positive button sends an event; cancel just lets the dialog close.
     */
    private fun confirmDelete() {
        AlertDialog.Builder(this)
                .setTitle(R2.string.levelup_delivery_address_delete_confirmation_title)
                .setMessage(R2.string.levelup_delivery_address_delete_confirmation_text)
                .setNegativeButton(R2.string.levelup_generic_cancel, NoOpCancelListener)
                .setPositiveButton(
                        R2.string.levelup_delivery_address_delete_confirmation_button,
                        ConfirmDeleteListener())
                .show()
    }

    /**
     * The field's current text is the initial selection. The chosen label is written back into
     * region by StatePickerDialogFragmentImpl, and the class name serves as the fragment tag.
     */
    private fun showStatePicker() {
        StatePickerDialogFragmentImpl().apply {
            setInitialStateLabel(Bundle(), region.text.toString())
        }.show(supportFragmentManager, StatePickerDialogFragmentImpl::class.java.name)
    }

    /**
     * Uses the same field order as createAddress but sends UpdateClicked.
     */
    private fun updateAddress() {
        viewModel.sendEvent(
            ScreenAction.UpdateClicked(
                AddressForm(
                        FormField(locality.text.toString()),
                        FormField(nickname.text.toString()),
                        FormField(business.text.toString()),
                        FormField(region.text.toString()),
                        FormField(streetAddress.text.toString()),
                        FormField(extendedAddress.text.toString()),
                        FormField(postalCode.text.toString()))))
    }

    /**
     * Re-reads the extra on every access; it is null when the intent has no extras or no address
     * under userAddressKey.
     */
    private val userAddress: UserAddress? get() = intent.extras?.getParcelable(userAddressKey)

    private val business: EditText get() = findViewById<EditText>(R2.id.levelup_delivery_address_business)!!

    private val locality: EditText get() = findViewById<EditText>(R2.id.levelup_delivery_address_locality)!!

    private val createButton: View get() = findViewById<View>(R2.id.levelup_delivery_address_create)!!

    private val deleteButton: View get() = findViewById<View>(R2.id.levelup_delivery_address_delete)!!

    private val extendedAddress: EditText get() = findViewById<EditText>(R2.id.levelup_delivery_address_extended_address)!!

    private val nickname: EditText get() = findViewById<EditText>(R2.id.levelup_delivery_address_nickname)!!

    private val postalCode: EditText get() = findViewById<EditText>(R2.id.levelup_delivery_address_postal_code)!!

    private val region: EditText get() = findViewById<EditText>(R2.id.levelup_delivery_address_region)!!

    private val streetAddress: EditText get() = findViewById<EditText>(R2.id.levelup_delivery_address_street_address)!!

    private val updateButton: View get() = findViewById<View>(R2.id.levelup_delivery_address_update)!!

    private val innerFrame: LinearLayout get() = findViewById<LinearLayout>(R2.id.levelup_delivery_address_inner_frame)!!

    private val progressBar: ProgressBar get() = findViewById<ProgressBar>(R2.id.levelup_delivery_address_progress_bar)!!

    /**
     * Title and message are resource IDs carried by the Error status; the OK button only dismisses
     * the dialog.
     */
    private fun showErrorDialog(status: ScreenStatus.Error) {
        AlertDialog.Builder(this)
                .setTitle(status.errorTitleResId)
                .setMessage(status.errorMessageResId)
                .setPositiveButton(R2.string.levelup_generic_ok, NoOpOkListener)
                .show()
    }

    /**
     * The result uses the same key that putUserAddress writes, so the caller reads the returned
     * address the same way this screen reads its input.
     */
    private fun finishWithResult(status: ScreenStatus.Finish) {
        with(Intent()) {
            putExtra(userAddressKey, status.userAddress)

            setResult(Activity.RESULT_OK, this)
        }

        finish()
    }

    /**
     * All flagged fields get one shared message. Nickname, business and extended address are never
     * flagged, and nothing here clears an earlier error. For example, hasCityError and hasZipError
     * set mark locality and postalCode only.
     */
    private fun showFormErrors(error: AddressFormError) {
        val message = getString(
                R2.string.levelup_global_error_field_cannot_be_blank)

        if (error.hasCityError) {
            locality.error = message
        }

        if (error.hasZipError) {
            postalCode.error = message
        }

        if (error.hasStateError) {
            region.error = message
        }

        if (error.hasStreetError) {
            streetAddress.error = message
        }
    }

    /**
     * Does nothing when no view has focus.
     */
    private fun hideKeyboard() {
        currentFocus?.let { view ->
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Null nickname, business and extended address become empty strings; the other four values are
     * set as they are. Each Started render runs this again and overwrites whatever the user typed.
     */
    private fun populateFields() {
        userAddress?.let { existingAddress ->
            nickname.setText(existingAddress.nickname ?: "")
            business.setText(existingAddress.businessInformation ?: "")
            streetAddress.setText(existingAddress.streetAddress)
            extendedAddress.setText(existingAddress.extendedAddress ?: "")
            locality.setText(existingAddress.locality)
            region.setText(existingAddress.region)
            postalCode.setText(existingAddress.postalCode)
        }
    }

    private inner class ViewStateListener : ContainerViewBinding<EditDeliveryAddressViewState, ScreenAction> {
        override fun dispatch(event: ScreenAction) {
            viewModel.sendEvent(event)
        }

        override fun render(model: EditDeliveryAddressViewState) {
            with(model) {

                // Idle is the one status that hides the form container and shows the progress bar;
                // every other status shows the form and hides the bar.
                innerFrame.visibility = if (status is ScreenStatus.Idle) View.GONE else View.VISIBLE

                progressBar.visibility = if (status !is ScreenStatus.Idle) View.GONE else View.VISIBLE

                // Exactly one group is visible: the create button alone when isCreateMode is true,
                // otherwise the delete and update buttons.
                val showCreateButton = isCreateMode

                createButton.visibility = if (showCreateButton) View.VISIBLE else View.GONE

                deleteButton.visibility = if (showCreateButton) View.GONE else View.VISIBLE

                updateButton.visibility = if (!showCreateButton) View.VISIBLE else View.GONE

                // Each render runs the effect for its status, so a state delivered again to the
                // observer repeats it, for example showing the error dialog a second time.
                when (status) {
                    is ScreenStatus.Idle -> {
                        hideKeyboard()
                    }
                    is ScreenStatus.Started -> {
                        populateFields()

                        setTitle(status.titleResId)
                    }
                    is ScreenStatus.Dismissed -> {
                        // The field errors come from the model's error property, not from the
                        // Dismissed status itself.
                        showFormErrors(error)
                    }
                    is ScreenStatus.Finish -> {
                        finishWithResult(status)
                    }
                    is ScreenStatus.Error -> {
                        showErrorDialog(status)
                    }
                }
            }
        }
    }

    private inner class CreateClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            createAddress()
        }
    }

    private inner class DeleteClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            confirmDelete()
        }
    }

    private inner class StatePickerClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            showStatePicker()
        }
    }

    private inner class UpdateClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            updateAddress()
        }
    }

    private inner class ConfirmDeleteListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // A confirmed delete is sent as ScreenAction.Retry.INSTANCE through the binding, which
            // passes it on to viewModel.sendEvent.
            viewStateListener.dispatch(ScreenAction.Retry.INSTANCE)
        }
    }

    /**
     * A stateless singleton shared by every dialog that uses it.
     */
    private object NoOpCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) = Unit
    }

    private object NoOpOkListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) = Unit
    }

    companion object {

        /**
         * [Intent] extra in which an optional [UserAddress] can be specified for edit mode.
         * @see putUserAddress
         */
        private val userAddressKey: String =
                BundleKeys.extra(EditDeliveryAddressActivity::class.java, "user_address")

        /**
         * @param intent the [Intent] to populate.
         * @param userAddress the new or existing [UserAddress].
         */
        @Suppress("unused")
        @JvmStatic
        fun putUserAddress(intent: Intent, userAddress: UserAddress) {
            // The key comes from BundleKeys.extra with this class and "user_address", and it is
            // the same key that the userAddress getter reads.
            intent.putExtra(userAddressKey, userAddress)
        }
    }
}
