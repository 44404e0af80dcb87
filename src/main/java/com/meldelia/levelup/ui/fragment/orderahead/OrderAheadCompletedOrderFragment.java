/*
 * Displays a completed order's details in a RecyclerView, starting from an order, a completion
 * URL, or both supplied through the fragment arguments. A CompletedOrderPresenter is created
 * through a loader, so the same presenter is delivered again after the fragment is recreated. In
 * onResume the fragment attaches itself as the presenter's view and either resubscribes to the
 * presenter's pending completionCall or hands it the argument order to show; onPause detaches the
 * view and unsubscribes. Taps in the adapter read the phone number and coordinates from the
 * presenter's order and come back here as a dial intent or a map directions intent.
 */
package com.meldelia.levelup.ui.fragment.orderahead;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelia.levelup.core.model.orderahead.CompletedOrder;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.StringUtils;
import com.meldelia.levelup.data.repository.CartRepository;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.orderahead.repositories.OrderAheadRequests;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.MapIntents;
import com.meldelia.levelup.ui.util.MapsConfig;
import com.meldelia.levelup.ui.util.NetworkErrorDialog;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.loader.callback.ResultLoaderCallbacks;
import com.meldelia.levelup.ui.orderahead.CompletedOrderAdapter;
import com.meldelia.levelup.ui.presenter.order.CompletedOrderPresenter;
import com.meldelia.levelup.ui.presenter.view.OrderAheadCompletedOrderView;

/**
 * Displays the read-only summary of a completed Order Ahead order.
 * <p/>
 * A {@link CompletedOrder} or {@link String} url
 * can be provided to this Fragment via {@link #putCompletedOrderArguments(Bundle, CompletedOrder)}
 * or {@link #putCompletedOrderUrlArguments(Bundle, String)}.
 */
public final class OrderAheadCompletedOrderFragment extends AbstractContentFragment
        implements OrderAheadCompletedOrderView {

    /**
     * The ID is generated once per class load, so each instance asks the loader manager for the
     * same loader.
     */
    private static final int LOADER_ID = IdGenerator.newId();

    /**
     * Argument keys shared by the two put methods and onCreate.
     */
    private static final String KEY_COMPLETED_ORDER = BundleKeys
            .argumentKey(OrderAheadCompletedOrderFragment.class, "completedOrder");

    private static final String KEY_COMPLETED_ORDER_URL = BundleKeys
            .argumentKey(OrderAheadCompletedOrderFragment.class, "completedOrderUrl");

    /**
     * Null when the arguments carry no URL, for example when only an order was put.
     */
    private String completedOrderUrl;

    private CompletedOrder completedOrder;

    private View progressView;

    private CompletedOrderAdapter adapter;

    /**
     * Assigned in the loader's onData and read in onResume, onPause and the adapter's click
     * handlers.
     */
    CompletedOrderPresenter presenter;

    /**
     * @param arguments      bundle containing arguments to be passed
     * @param completedOrder {@link CompletedOrder}
     */
    public void putCompletedOrderArguments(final Bundle arguments,
                                           final CompletedOrder completedOrder) {
        // The bundle is installed as the arguments first and the order is written into that same
        // bundle afterwards.
        super.setArguments(arguments);
        arguments.putParcelable(KEY_COMPLETED_ORDER, completedOrder);
    }

    /**
     * @param arguments         bundle containing arguments to be passed
     * @param completedOrderUrl url of provided {@link CompletedOrder}
     */
    public void putCompletedOrderUrlArguments(final Bundle arguments,
                                              final String completedOrderUrl) {
        super.setArguments(arguments);
        arguments.putString(KEY_COMPLETED_ORDER_URL, completedOrderUrl);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments set through one of the put methods before onCreate; any value that
        // was not put is read back as null.
        Bundle args = (Bundle) getArguments();
        completedOrderUrl = args.getString(KEY_COMPLETED_ORDER_URL);
        completedOrder = args.getParcelable(KEY_COMPLETED_ORDER);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R2.layout.levelup_fragment_order_ahead_completed_order,
                container,
                false);
    }

    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressView = ViewFinder.findById(view, android.R.id.progress);
        // Rows are stacked vertically with a divider that follows the layout manager's
        // orientation.
        final RecyclerView recyclerView = ViewFinder.findById(view,
                R2.id.levelup_order_ahead_completed_order_recycler);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(requireActivity(), layoutManager.getOrientation()));

        adapter = new CompletedOrderAdapter(requireActivity());
        adapter.listener = new CompletedOrderAdapter.CompletedOrderListener() {
            @Override
            public void onPhoneClicked() {
                final CompletedOrderPresenter presenter = OrderAheadCompletedOrderFragment.this.presenter;
                // The phone number comes from the presenter's order, not from the argument order,
                // and the dialer opens only when that number is non-empty.
                final String phone = presenter.completedOrder.getPhone();
                if (!StringUtils.isEmpty((CharSequence) phone)) {
                    presenter.view.dialPhoneNumber(phone);
                }
            }

            @Override
            public void onDirectionsClicked() {
                final CompletedOrderPresenter presenter = OrderAheadCompletedOrderFragment.this.presenter;
                // Directions use the coordinates of the presenter's current order.
                presenter.view.showDirections(presenter.completedOrder.getLatitude(),
                        presenter.completedOrder.getLongitude());
            }
        };
        recyclerView.setAdapter(adapter);

        // The adapter gets the argument order at once, which is null when only a URL was supplied;
        // showOrder replaces it later.
        adapter.setOrder(completedOrder);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // createData builds the presenter with repositories from the current context, and onData
        // hands the presenter to this fragment.
        getLoaderManager().initLoader(LOADER_ID, null,
                new ResultLoaderCallbacks<CompletedOrderPresenter>(requireActivity()) {
                    @Override
                    public CompletedOrderPresenter createData() {
                        final Context context = OrderAheadCompletedOrderFragment.this.requireContext();
                        OrderAheadRepository orderAheadRepository =
                                new OrderAheadRepository(context);
                        CartRepository cartRepository =
                                new CartRepository(context);
                        OrderAheadRequests orderAheadRequests =
                                new OrderAheadRequests(orderAheadRepository, cartRepository);
                        return new CompletedOrderPresenter(orderAheadRequests);
                    }

                    @Override
                    public void onData(final CompletedOrderPresenter presenter) {
                        OrderAheadCompletedOrderFragment.this.presenter = presenter;
                    }
                });

        requireActivity().setTitle(R2.string.levelup_title_order_ahead_completed_order);
    }

    @Override
    public void onResume() {
        super.onResume();
        final CompletedOrderPresenter presenter = this.presenter;
        // Attaching the view first lets the presenter's callbacks reach this fragment during the
        // steps below.
        presenter.view = this;

        // A pending completion call is resubscribed with a new callback, and nothing is shown
        // until that call reports back.
        if (presenter.completionCall != null) {
            presenter.completionCall.subscribe(presenter.createCallback());
            return;
        }

        // The argument order is used only while the presenter has none, so an order the presenter
        // already holds is kept.
        if (presenter.completedOrder == null) {
            presenter.completedOrder = getCompletedOrder();
        }

        presenter.showCompletedOrder();
    }

    @Override
    public void onPause() {
        super.onPause();
        final CompletedOrderPresenter presenter = this.presenter;
        // Detaching the view and unsubscribing keep the pending call's results from reaching this
        // fragment while it is paused.
        presenter.view = null;

        if (presenter.completionCall != null) {
            presenter.completionCall.unsubscribe();
        }
    }

    public CompletedOrder getCompletedOrder() {
        return completedOrder;
    }

    @Override
    public String getCompletionUrl() {
        return completedOrderUrl;
    }

    @Override
    public void hideLoading() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showOrder(final CompletedOrder completedOrder) {
        adapter.setOrder(completedOrder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dialPhoneNumber(final String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        final Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // Separators are stripped before building the tel URI; for example, "12-34 56" becomes
        // "123456".
        callIntent.setData(Uri.parse("tel:" + PhoneNumberUtils.stripSeparators(phone)));
        startActivity(callIntent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showDirections(final double latitude, final double longitude) {
        // The directions URI is built from the coordinates and the maps settings read from the
        // context.
        final MapsConfig mapsConfig = MapsConfig.fromContext(requireContext());

        final Uri gmmIntentUri = MapIntents.directionsUri(latitude, longitude, mapsConfig);

        final Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

        startActivity(mapIntent);
    }

    @Override
    public void showError(final NetworkResponse networkResponse) {
        // The dialog is built from the failed response and shown over the current activity.
        final NetworkErrorDialog
                networkErrorHandler = new NetworkErrorDialog(requireActivity(), networkResponse);
        networkErrorHandler.show();
    }
}
