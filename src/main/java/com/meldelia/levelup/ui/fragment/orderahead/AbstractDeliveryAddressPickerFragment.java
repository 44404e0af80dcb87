/*
 * Shows the user's stored delivery addresses in a list and passes the user's picks to subclasses.
 * On first creation it enqueues a network refresh of the address list. Once the activity exists, a
 * cursor loader reads rows whose address type is DELIVERY and feeds them to the adapter built in
 * onViewCreated. Content stays hidden until the first load result arrives. The adapter's select
 * callback, the list's item click and the button each lead to a different abstract hook.
 */
package com.meldelia.levelup.ui.fragment.orderahead;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.factory.cursor.UserAddressCursorFactory;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.request.factory.UserAddressListRequestFactory;
import com.meldelia.levelup.core.storage.provider.UserAddressTable;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.UserAddressListRefreshCallback;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.loader.BaseCursorLoader;
import com.meldelia.levelup.ui.orderahead.DeliveryAddressRenderer;
import com.meldelia.levelup.ui.orderahead.ParcelableViewBinder;

import java.util.Collections;
import java.util.List;

/**
 * A screen that presents a list of UserAddresses and allows the user to select
 * a particular address.
 */
public abstract class AbstractDeliveryAddressPickerFragment extends AbstractContentFragment {

    /**
     * Assigned once when the class is initialized, so every instance and every recreation asks the
     * loader manager for the same id, and initLoader reconnects to an existing loader instead of
     * starting a second one.
     */
    private static final int loaderId = IdGenerator.nextId();

    /**
     * Adapter for displaying a list of addresses.
     */
    protected ParcelableViewBinder<UserAddress> addressAdapter;

    /**
     * Callback for loading UserAddress items from the database.
     */
    final class AddressLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<UserAddress>> {

        @Override
        public void onLoadFinished(final Loader<List<UserAddress>> loader, final List<UserAddress> data) {
            final List<UserAddress> addresses = data;

            // A result arriving while addressAdapter is unset is dropped, and the content stays
            // hidden until a later result arrives.
            if (addressAdapter != null) {
                addressAdapter.setItems(addresses);
                setContentShown(true);
            }
        }

        /**
         * @param id unused
         * @param bundle unused
         */
        @Override
        @NonNull
        public Loader<List<UserAddress>> onCreateLoader(final int id, final Bundle bundle) {
            // Only rows whose address_type column equals DELIVERY's enum name are loaded; the name
            // is passed as a bound selection argument. The id and bundle are ignored because this
            // callback serves a single loader.
            return new UserAddressLoader(requireContext(), UserAddressTable.getContentUri(requireContext()),
                String.format("%s = ?", "address_type"), new String[] {
                UserAddress.AddressType.DELIVERY.name() });
        }

        @Override
        public void onLoaderReset(final Loader<List<UserAddress>> loader) {
        }
    }

    static final class UserAddressLoader extends BaseCursorLoader<List<UserAddress>> {
        UserAddressLoader(final Context context, final Uri uri, final String selection,
                final String[] selectionArgs) {
            super(context, uri, selection, selectionArgs, null);
        }

        @Override
        public final List<UserAddress> parseCursor(final Cursor data) {
            // Each cursor row becomes one UserAddress through the cursor factory, built with the
            // loader's own context.
            return new UserAddressCursorFactory(getContext()).fromList(data);
        }

        @Override
        public final List<UserAddress> getEmptyValue() {
            return Collections.emptyList();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fresh creation enqueues a refresh. After recreation from saved state no new
        // request starts, but the loader still reads the stored rows.
        if (null == savedInstanceState) {
            refreshAddresses();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_delivery_address_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        // Taps reported by the renderer go to onAddressChosen, while taps on a whole list row go
        // to onAddressSelected. The two paths stay separate so subclasses can treat them
        // differently.
        addressAdapter = new DeliveryAddressRenderer(new DeliveryAddressRenderer.OnAddressSelectListener() {
            @Override
            public void onSelect(final UserAddress address) {
                onAdapterAddressClick(address);
            }
        });

        final ListView listView = ViewFinder.requireView(view, android.R.id.list);

        listView.setAdapter(addressAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                    final long id) {
                // The cast relies on the adapter holding only UserAddress items, as set in
                // onLoadFinished.
                final UserAddress address = (UserAddress) parent.getItemAtPosition(position);
                onAddressSelected(address);
            }
        });

        ViewFinder.requireView(view, android.R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onPickerButtonClick();
            }
        });

        // Hidden until onLoadFinished receives a result and addressAdapter exists.
        setContentShown(false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requireActivity().setTitle(R.string.levelup_delivery_address_picker_title);
        // Started after onViewCreated, so addressAdapter is normally set by the time results are
        // delivered.
        getLoaderManager().initLoader(loaderId, null, new AddressLoaderCallbacks());
    }

    /**
     * Enqueue fetching of addresses.
     */
    public final void refreshAddresses() {
        // Requires an attached fragment, because requireContext and requireFragmentManager throw
        // otherwise.
        final LevelUpRequest request =
            new UserAddressListRequestFactory(requireContext(), new RequestFactory()).newRequest();

        // The request runs in a worker fragment added to the fragment manager, with a refresh
        // callback tagged by its own class name.
        LevelUpWorkerFragment.addFragment(requireFragmentManager(), request,
            new UserAddressListRefreshCallback(request, UserAddressListRefreshCallback.class.getName()));
    }

    /**
     * Called when an address in the adapter list view is clicked.
     *
     * @param address the address
     */
    private void onAdapterAddressClick(final UserAddress address) {
        // The only path into onAddressChosen, reached from the renderer's select listener.
        onAddressChosen(address);
    }

    /**
     * Called when the picker button is clicked.
     */
    protected abstract void onPickerButtonClick();

    /**
     * Called when an address in the list view is selected.
     *
     * @param address the address
     */
    protected abstract void onAddressSelected(UserAddress address);

    /**
     * Called when the user chooses an address in the adapter list view.
     *
     * @param address the address
     */
    protected abstract void onAddressChosen(UserAddress address);
}
