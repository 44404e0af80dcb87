/*
 * Shows an address picker fragment and finishes with the chosen address as a RESULT_OK result. The
 * fragment calls back into the activity either to return a selected address or to start the
 * add-address screen, and a successful add result is handed back to the caller the same way.
 * Editing starts from the fragment itself, which only refreshes its list on success.
 */
package com.meldelia.levelup.ui.screen.selectdeliveryaddress

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.core.util.BundleKeys
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.activity.BaseNavigationActivity
import com.meldelia.levelup.ui.activity.LevelUpSupportActivity
import com.meldelia.levelup.ui.fragment.orderahead.AbstractDeliveryAddressPickerFragment
import com.meldelia.levelup.ui.screen.editdeliveryaddress.EditDeliveryAddressActivity
import com.meldelia.levelup.ui.util.IdGenerator
import com.meldelia.levelup.ui.util.IntentFactory

/**
 * This activity shows a list of delivery addresses and allows users to select one or add a new one.
 *
 * When the user selects a delivery address, it is returned in an Intent under the
 * [EXTRA_USER_ADDRESS]
 */
open class SelectDeliveryAddressActivity : BaseNavigationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.levelup_activity_select_delivery_address)

        val impl = OrderAheadDeliveryAddressPickerFragmentImpl()
        supportFragmentManager.beginTransaction()
                .add(findViewById<FrameLayout>(R.id.levelup_activity_content)!!.id, impl, impl.javaClass.name)
                .commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data intent is ignored whatever its codes, so this activity stays open.
        if (data == null) {
            return
        }

        if (requestCode == REQUEST_ADD_ADDRESS && resultCode == Activity.RESULT_OK) {
            // The add screen must send the new address under the same extra key; the !! throws if
            // it is absent.
            val address: UserAddress = data.getParcelableExtra<UserAddress>(EXTRA_USER_ADDRESS)!!
            returnAddress(address)
        }
    }

    override fun onBackPressed() {
        // finish() runs after whatever super does, so back always closes this activity.
        super.onBackPressed()
        finish()
    }

    /**
     * Return an address to the calling activity.
     *
     * @param address The selected address.
     */
    private fun returnAddress(address: UserAddress) {
        val returnIntent = Intent().apply {
            putExtra(EXTRA_USER_ADDRESS, address)
        }
        // setResult comes before finish so the caller receives RESULT_OK with the address extra.
        with(returnIntent) {
            setResult(Activity.RESULT_OK, this)
            finish()
        }
    }

    private fun openAddAddress() {
        val intent: Intent = IntentFactory.getActivityStartIntent(this, R.string.levelup_activity_add_delivery_address)
        // The result comes back to this activity's onActivityResult under REQUEST_ADD_ADDRESS.
        startActivityForResult(intent, REQUEST_ADD_ADDRESS)
    }

    class OrderAheadDeliveryAddressPickerFragmentImpl : AbstractDeliveryAddressPickerFragment() {
        /**
         * Casting requireActivity ties this fragment to SelectDeliveryAddressActivity; hosted
         * anywhere else, the cast throws.
         */
        override fun onAddressSelected(userAddress: UserAddress) {
            requireFragmentManager().popBackStack()
            (requireActivity() as SelectDeliveryAddressActivity).returnAddress(userAddress)
        }

        override fun onPickerButtonClick() {
            (requireActivity() as SelectDeliveryAddressActivity).openAddAddress()
        }

        override fun onAddressChosen(userAddress: UserAddress) {
            // Reuses the add-address start intent with the existing address put into it, and
            // starts it from the fragment so this fragment's onActivityResult sees the result.
            val intent: Intent = IntentFactory.getActivityStartIntent(requireContext(), R.string.levelup_activity_add_delivery_address)
            EditDeliveryAddressActivity.putUserAddress(intent, userAddress)
            startActivityForResult(intent, REQUEST_EDIT_ADDRESS)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // A successful edit only reloads the list; the edited address is not returned to the
            // caller.
            if (requestCode == REQUEST_EDIT_ADDRESS && resultCode == Activity.RESULT_OK) {
                refreshAddresses()
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }

    companion object {

        /**
         * Request codes for startActivityForResult requests.
         */
        private val REQUEST_ADD_ADDRESS = IdGenerator.generateId()

        /**
         * Keeps edit results, handled in the fragment, apart from add results, handled in the
         * activity.
         */
        private val REQUEST_EDIT_ADDRESS = IdGenerator.generateId()

        /**
         * Extra key for the user address.
         */
        private val EXTRA_USER_ADDRESS: String = BundleKeys.extra(EditDeliveryAddressActivity::class.java, "user_address")

        /**
         * Extra key for the delivery address.
         */
        private val EXTRA_DELIVERY_ADDRESS: String = BundleKeys.extra(LevelUpSupportActivity::class.java, "deliveryAddress")
    }
}
