/*
 * Offers buttons to add a payment card and a button to remove the current payment method, whose
 * container shows only when a payment method is loaded. A resource flag read in onCreateView picks
 * between a multi-card layout with one add button and a layout with separate credit and debit
 * buttons, and onViewCreated wires the matching ids to a shared listener. Every add button calls
 * the subclass's onAddPaymentRequested; remove sends a DELETE through a worker fragment whose
 * callback finds this fragment by its class-name tag and calls onPaymentMethodDeactivated. A
 * loader for the current payment method decides whether the remove container is visible.
 */
package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.core.model.paymentmethod.AbstractPaymentMethod;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.BaseRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.PaymentMethodRequestBuilder;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.loader.PaymentMethodLoader;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * Allows the user to select which type of payment to create, determined by the
 * {@link com.meldelia.levelup.ui.R2.bool#levelup_enable_multi_credit_card_picker} flag.
 */
public abstract class AbstractSelectPaymentTypeFragment extends AbstractContentFragment {

    /**
     * Taken once per instance and passed to initLoader in onViewCreated.
     */
    private final int mLoaderId = IdGenerator.nextId();
    /**
     * Set in onCreateView and read in onViewCreated, so the listeners wired there match the layout
     * that was inflated.
     */
    private boolean mHasMultiCardPayment;
    /** Lets different views respond to clicks. */
    private final View.OnClickListener mClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final int viewId = view.getId();
                    // All three add ids lead to the same hook, so one listener serves both
                    // layouts.
                    if (viewId == R2.id.levelup_payment_type_credit_card
                            || viewId == R2.id.levelup_payment_type_debit_card
                            || viewId == R2.id.levelup_payment_add_payment_card) {
                        onAddPaymentRequested();
                    } else if (viewId == R2.id.levelup_payment_type_remove) {
                        final BaseRequestBuilder baseRequestBuilder =
                                new PaymentMethodRequestBuilder(requireContext(), new RequestFactory());

                        // Built directly as a DELETE to the versioned payment_method path with no
                        // query or body, reusing the builder's context and access token retriever.
                        final ApiRequest r =
                                new ApiRequest(
                                        baseRequestBuilder.context,
                                        HttpMethod.DELETE,
                                        "v15",
                                        "payment_method",
                                        null,
                                        null,
                                        baseRequestBuilder.accessTokenRetriever);

                        // Runs in a worker fragment; the callback reaches this fragment again only
                        // through its class-name tag.
                        LevelUpWorkerFragment.addFragment(
                                requireFragmentManager(),
                                r,
                                new DeactivatePaymentMethodWorkerCallback());
                    } else {
                        // Any other id reaching this listener throws, so a new clickable view
                        // wired here also needs its own branch.
                        throw new AssertionError(
                                "Click listener not implemented for id " + String.valueOf(viewId));
                    }
                }
            };

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        // Read on each view creation, so both layouts must hold the header and remove ids used
        // below.
        mHasMultiCardPayment =
                requireActivity()
                        .getResources()
                        .getBoolean(R2.bool.levelup_enable_multi_credit_card_picker);
        if (mHasMultiCardPayment) {
            return inflater.inflate(
                    R2.layout.levelup_fragment_multicard_add_payment_method, container, false);
        } else {
            return inflater.inflate(
                    R2.layout.levelup_fragment_select_payment_type, container, false);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView headerView = ViewFinder.findView(view, R2.id.levelup_payment_type_header);
        // The header format gets the app's name string as its single argument.
        headerView.setText(
                getString(R2.string.levelup_payment_type_header_format, getString(R2.string.app_name)));

        if (mHasMultiCardPayment) {
            ViewFinder.findView(view, R2.id.levelup_payment_add_payment_card)
                    .setOnClickListener(mClickListener);
        } else {
            ViewFinder.findView(view, R2.id.levelup_payment_type_credit_card)
                    .setOnClickListener(mClickListener);
            ViewFinder.findView(view, R2.id.levelup_payment_type_debit_card).setOnClickListener(mClickListener);
        }
        // The remove button is wired in both layouts; its container stays visible or hidden as the
        // loader decides.
        ViewFinder.findView(view, R2.id.levelup_payment_type_remove).setOnClickListener(mClickListener);

        // The payment method loader runs under this fragment's loader manager, and each result
        // goes to onLoadFinished.
        getLoaderManager().initLoader(mLoaderId, null, new PaymentMethodLoaderCallbacks());
    }

    /** The user has clicked one of the methods to add payment information. */
    public abstract void onAddPaymentRequested();

    /** Called when a payment method has been deactivated. */
    public void onPaymentMethodDeactivated() {}

    /** Callback to handle removing a payment account. */
    static final class DeactivatePaymentMethodWorkerCallback
            extends AbstractSubmitRequestCallback<Parcelable> {
        /** Creator object. Used in the {@link android.os.Parcelable} system. */
        public static final Parcelable.Creator<DeactivatePaymentMethodWorkerCallback> CREATOR =
                createCreator(DeactivatePaymentMethodWorkerCallback.class);

        /** Creates a new callback. */
        public DeactivatePaymentMethodWorkerCallback() {}

        /**
         * Parcelable Constructor.
         *
         * @param in Parcel.
         */
        public DeactivatePaymentMethodWorkerCallback(final Parcel in) {
            super((byte) 0);
        }

        @Override
        public final void onSuccess(
                final FragmentActivity activity, final Parcelable result, final boolean cached) {

            final AbstractSelectPaymentTypeFragment selectPaymentTypeFragment =
                    (AbstractSelectPaymentTypeFragment)
                            activity
                                    .getSupportFragmentManager()
                                    .findFragmentByTag(AbstractSelectPaymentTypeFragment.class.getName());

            // If no fragment is found under the tag, the success is ignored instead of calling the
            // hook.
            if (selectPaymentTypeFragment != null) {
                selectPaymentTypeFragment.onPaymentMethodDeactivated();
            }
        }
    }

    /** Handles the loading of the payment method. */
    private final class PaymentMethodLoaderCallbacks
            implements LoaderManager.LoaderCallbacks<AbstractPaymentMethod> {
        @Override
        public Loader<AbstractPaymentMethod> onCreateLoader(final int id, final Bundle args) {
            // A new loader is built only when the loader manager has none for this id.
            return new PaymentMethodLoader(requireContext());
        }

        @Override
        public void onLoadFinished(
                final Loader<AbstractPaymentMethod> loader,
                final AbstractPaymentMethod paymentMethod) {
            // A null result means no payment method is on file, so the remove container is GONE
            // and takes no space.
            final View removePaymentContainer =
                    ViewFinder.findView(getView(), R2.id.levelup_payment_type_remove_container);
            removePaymentContainer.setVisibility(
                    paymentMethod != null ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onLoaderReset(final Loader<AbstractPaymentMethod> loader) {}
    }
}
