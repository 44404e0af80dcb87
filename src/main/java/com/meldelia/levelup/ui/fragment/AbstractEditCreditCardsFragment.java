/*
 * Shows the account's credit cards in a list filled by a loader that onCreate starts, while
 * onViewCreated keeps the content hidden until the loader delivers. The first delivery installs
 * the adapter and both item listeners. A tap on a card that is not yet primary builds a promote
 * request. A long press opens a confirmation dialog whose positive button builds a delete request.
 * Each request goes to a worker fragment made by the subclass, which is added under its class name
 * as tag only when no fragment with that tag exists. The add button opens the payment type
 * selection screen.
 */
package com.meldelia.levelup.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.BaseRequestBuilder;
import com.meldelia.levelup.core.net.request.builder.CreditCardRequestBuilder;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.StringFormatter;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.orderahead.CreditCardListAdapter;
import com.meldelia.levelup.ui.loader.CreditCardListLoader;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.IntentFactory;
import com.meldelia.levelup.ui.util.ViewFinder;

import java.util.List;

/**
 * Allows a user to view the cards on their account. In addition they can choose to remove them from
 * the account, or promote them to primary.
 */
@Deprecated
public abstract class AbstractEditCreditCardsFragment extends AbstractContentFragment {

    /**
     * The loader ID.
     */
    private static final int loaderId = IdGenerator.nextId();

    /**
     * Handle clicking on a card item.
     */
    final class CardClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(@NonNull final AdapterView<?> parent, @Nullable final View view,
                final int position, final long id) {
            // The cast relies on the list's adapter being the CreditCardListAdapter installed in
            // onLoadFinished, so every item is a CreditCard.
            final CreditCard card = (CreditCard) parent.getItemAtPosition(position);

            // A card that is already primary sends no request; the else branch only shows a toast.
            if (!card.isPromoted()) {
                final CreditCardRequestBuilder builder =
                        new CreditCardRequestBuilder(
                                requireContext(),
                                new RequestFactory()
                        );
                final LevelUpRequest promoteRequest = builder.newPromoteCardRequest(card);

                // The subclass chooses how the promote request is sent and how its result is
                // handled; this listener only builds the request and attaches the worker.
                final LevelUpWorkerFragment<?> workerFragment =
                        AbstractEditCreditCardsFragment.this.createPromoteCardWorkerFragment(promoteRequest, card);
                final FragmentManager manager = requireFragmentManager();

                // The worker's class name is its tag, so while one worker of that class is still
                // in the manager, further taps add nothing and are dropped rather than queued.
                if (null == manager.findFragmentByTag(workerFragment.getClass().getName())) {
                    manager.beginTransaction().add(workerFragment,
                            workerFragment.getClass().getName()).commit();
                }
            } else {
                // The card is already the primary card.
                Toast.makeText(requireContext(),
                        R.string.levelup_cc_edit_already_promoted_toast,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The UI loaders contract to the underlying {@link Loader}.
     */
    final class CardListLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<CreditCard>> {

        @Override
        @NonNull
        public Loader<List<CreditCard>> onCreateLoader(final int id, @Nullable final Bundle args) {
            return new CreditCardListLoader(requireContext());
        }

        @Override
        public void onLoadFinished(@NonNull final Loader<List<CreditCard>> loader,
                @Nullable final List<CreditCard> data) {
            final Activity activity =
                    requireActivity();

            // Once the activity is finishing, no view or adapter work is done for the delivered
            // data.
            if (activity.isFinishing()) {
                // The activity is finishing so we can stop now.
                return;
            }

            final ListView list = ViewFinder.findRequiredView(getView(), android.R.id.list);

            // On the first delivery the list has no adapter yet, so this cast yields null and the
            // branch below creates one.
            CreditCardListAdapter adapter = (CreditCardListAdapter) list.getAdapter();

            // Only the first delivery creates the adapter and wires the listeners; later
            // deliveries reuse the same adapter and just replace its items, so listeners are never
            // attached twice.
            if (null == list.getAdapter()) {
                adapter = new CreditCardListAdapter();

                list.setAdapter(adapter);
                list.setOnItemClickListener(new CardClickListener());
                list.setOnItemLongClickListener(new CardLongClickListener());
            }

            // The loader's list is handed to the adapter unchanged, including when it is null or
            // empty.
            adapter.setItems(data);
            // The content is shown after every finished load, whether or not any cards came back.
            setContentShown(true);
        }

        @Override
        public void onLoaderReset(@NonNull final Loader<List<CreditCard>> loader) {
            /* We do nothing here */
        }
    }

    /**
     * Handle long clicking on a card item (allows deletion).
     */
    final class CardLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(@NonNull final AdapterView<?> parent,
                @Nullable final View view, final int position, final long id) {
            // Returning true consumes the long press, so the regular item click, which would try
            // to promote the card, does not also fire.
            final DeleteCardConfirmationFragment frag = new DeleteCardConfirmationFragment();
            frag.setCardArguments(new Bundle(), (CreditCard) parent.getItemAtPosition(position));
            // Showing the dialog through the child fragment manager makes this fragment its
            // parent, which the dialog's onClick depends on when it casts getParentFragment.
            frag.show(getChildFragmentManager(),
                    DeleteCardConfirmationFragment.class.getName());

            return true;
        }
    }

    /**
     * Asks the user to confirm deleting a card.
     */
    public static final class DeleteCardConfirmationFragment extends DialogFragment
            implements DialogInterface.OnClickListener {

        /**
         * Argument key for the card to delete. Use the {@link #setCardArguments(Bundle, CreditCard)}
         * method to populate the argument values.
         */
        private static final String CARD_ARGUMENT_KEY =
                BundleKeys.argumentKey(AbstractEditCreditCardsFragment.DeleteCardConfirmationFragment.class, "mCardToDelete");

        /**
         * The card to delete.
         */
        private CreditCard mCard;

        /**
         * Sets the arguments in the {@link Bundle} provided.
         *
         * @param args the arguments given by the creator.
         * @param card the card to delete.
         */
        public final void setCardArguments(@NonNull final Bundle args, @NonNull final CreditCard card) {
            // The bundle is passed to setArguments first and filled afterwards; the fragment keeps
            // the same bundle object, so the card put in next still ends up in its arguments.
            super.setArguments(args);
            args.putParcelable(AbstractEditCreditCardsFragment.DeleteCardConfirmationFragment.CARD_ARGUMENT_KEY, card);
        }

        @UiThread
        @Override
        public final void onAttach(@NonNull final Context context) {
            super.onAttach(context);

            // Reading the card from the arguments on each attach means a dialog that is recreated
            // after a configuration change still knows which card to delete.
            mCard = getArguments().getParcelable(AbstractEditCreditCardsFragment.DeleteCardConfirmationFragment.CARD_ARGUMENT_KEY);

            // A dialog created without setCardArguments stops here with an exception instead of
            // showing a prompt it could not act on.
            if (mCard == null) {
                throw new IllegalStateException("card cannot be null");
            }
        }

        @Override
        public final Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
            final AlertDialog.Builder builder =
                    new AlertDialog.Builder(requireActivity());

            builder.setMessage(R.string.levelup_cc_edit_remove_confirm_dialog_message);
            // Both buttons report to this fragment's onClick, which acts only on the positive one;
            // cancel just lets the dialog close.
            builder.setPositiveButton(android.R.string.ok, this);
            builder.setNegativeButton(android.R.string.cancel, this);

            return builder.create();
        }

        @Override
        public final void onClick(@NonNull final DialogInterface dialog,
                final int which) {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                // This cast holds because the list fragment shows the dialog with its child
                // fragment manager.
                final AbstractEditCreditCardsFragment parentFragment =
                        (AbstractEditCreditCardsFragment) getParentFragment();
                final BaseRequestBuilder builder =
                        new CreditCardRequestBuilder(
                                requireContext(),
                                new RequestFactory()
                        );
                // The delete request is built directly rather than through a builder method: it
                // targets version "v15" and the path "credit_cards/<id>", so a card with id 42
                // gives "credit_cards/42". It passes null for the two arguments after the path and
                // reuses the builder's context and access token retriever.
                final LevelUpRequest deleteRequest =
                        new ApiRequest(builder.context, HttpMethod.DELETE, "v15",
                                StringFormatter.format("%s/%d", "credit_cards",
                                        Long.valueOf(mCard.getId())),
                                null, null, builder.accessTokenRetriever);

                final LevelUpWorkerFragment<?> workerFragment =
                        parentFragment.createDeleteCardWorkerFragment(deleteRequest, mCard);
                // The worker is added through the parent's fragment manager, the same one
                // CardClickListener uses, so the tag check here and there looks in the same place.
                final FragmentManager manager = parentFragment.requireFragmentManager();

                if (null == manager.findFragmentByTag(workerFragment.getClass().getName())) {
                    manager.beginTransaction().add(workerFragment,
                            workerFragment.getClass().getName()).commit();
                }
            }
        }
    }

    /**
     * Create a worker fragment that sends a request promoting a card to be the default card.
     *
     * @param promoteRequest the request to send.
     * @param card the card to promote.
     * @return a fragment that sends the request.
     */
    @Deprecated
    @NonNull
    protected abstract LevelUpWorkerFragment<?> createPromoteCardWorkerFragment(@NonNull LevelUpRequest promoteRequest,
            @NonNull CreditCard card);

    /**
     * Create a worker fragment that sends a request deleting a particular card.
     *
     * @param deleteRequest the request to send.
     * @param card the card to delete.
     * @return a fragment that sends the request.
     */
    @Deprecated
    @NonNull
    protected abstract LevelUpWorkerFragment<?> createDeleteCardWorkerFragment(@NonNull LevelUpRequest deleteRequest,
            @NonNull CreditCard card);

    @Deprecated
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LoaderManager.LoaderCallbacks<List<CreditCard>> callbacks =
                new CardListLoaderCallbacks();

        // initLoader reuses an existing loader with this id, for example after a configuration
        // change, so the callbacks receive its data instead of starting a fresh load.
        getLoaderManager().initLoader(AbstractEditCreditCardsFragment.loaderId, null, callbacks);
    }

    @Deprecated
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_edit_credit_cards, container, false);
    }

    @Deprecated
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The content stays hidden until CardListLoaderCallbacks.onLoadFinished calls
        // setContentShown(true).
        setContentShown(false);

        final View.OnClickListener addCardClickListener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Start a new payment type choice activity.
                        startActivity(
                                IntentFactory.createIntent(
                                        requireContext(),
                                        R.string.levelup_activity_select_payment_type));
                    }
                };

        // button1 in this layout is the add-card button; it starts the payment type selection
        // activity instead of a card form here.
        ViewFinder.findRequiredView(view, android.R.id.button1)
                .setOnClickListener(addCardClickListener);

        final Button addCardButton =
                ViewFinder.findRequiredView(getView(), android.R.id.button1);
        // The label is set in code, so it replaces whatever text the layout gives button1.
        addCardButton.setText(R.string.levelup_cc_edit_add_card_button_text);
    }
}
