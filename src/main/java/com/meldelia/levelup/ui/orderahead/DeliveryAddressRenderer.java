package com.meldelia.levelup.ui.orderahead;

import android.content.res.Resources;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.util.StringUtils;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * Renders a {@link UserAddress} for the Order ahead delivery address picker.
 */
public final class DeliveryAddressRenderer extends ParcelableViewBinder {

    /**
     * Represents a listener to know when an address is selected.
     */
    public interface OnAddressSelectListener {
        /**
         * Called when an address is selected.
         * @param address the selected address.
         */
        void onSelect(UserAddress address);
    }

    /**
     * Can be null, in which case bindView wires no edit button.
     */
    protected OnAddressSelectListener listener;

    public DeliveryAddressRenderer(final OnAddressSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindView(final View view, final Parcelable item) {
        // A null item leaves the view untouched.
        final UserAddress address = (UserAddress) item;

        if (null != address) {
            final Resources resources = view.getResources();
            final TextView addressTitle = ViewFinder
                    .requireView(view, R.id.levelup_order_ahead_list_item_delivery_address_title);
            final TextView addressLine1 = ViewFinder.requireView(view, android.R.id.text1);

            // A null extended address is passed as an empty string, so the format does not print
            // it as "null".
            final String addressString = resources
                    .getString(R.string.levelup_delivery_address_picker_address1_format,
                            address.getStreetAddress(),
                            (address.getExtendedAddress() != null) ? address.getExtendedAddress()
                                    : "");

            // Looked up with findView and null-checked, so layouts without this view still bind.
            final TextView businessNameText = ViewFinder.findView(
                view, R.id.levelup_user_address_business_information);

            if (businessNameText != null) {
                businessNameText.setText(address.getBusinessInformation());
            }

            // Visibility is set in both branches because list item views can be reused for
            // addresses with and without nicknames.
            if (StringUtils.isEmpty((CharSequence) address.getNickname())) {
                addressLine1.setVisibility(View.GONE);
                addressTitle.setText(addressString);
            } else {
                addressTitle.setText(address.getNickname());
                addressLine1.setVisibility(View.VISIBLE);
                addressLine1.setText(addressString);
            }

            final TextView addressLine2 = ViewFinder.requireView(view, android.R.id.text2);
            // The second line always shows locality, region and postal code through the format
            // resource.
            addressLine2.setText(resources
                    .getString(R.string.levelup_delivery_address_picker_address2_format,
                            address.getLocality(), address.getRegion(), address.getPostalCode()));

            // When there is no listener, the edit button is neither wired nor shown here, so it
            // keeps whatever visibility the layout gives it.
            if (null != listener) {
                final View editButton = ViewFinder.requireView(view,
                        R.id.levelup_order_ahead_list_item_delivery_address_edit);
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The click handler captures this bind's address, so it reports the
                        // address shown when the handler was set.
                        notifyAddressSelected(address, v);
                    }
                });
                editButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void notifyAddressSelected(final UserAddress address,
            final View view) {
        listener.onSelect(address);
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout that bindView expects, which must contain the title, text1, text2
        // and edit views.
        return R.layout.levelup_order_ahead_list_item_delivery_address;
    }
}
