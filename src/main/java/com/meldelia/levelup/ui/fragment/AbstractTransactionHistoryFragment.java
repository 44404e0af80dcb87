/*
 * Lists order history from a content provider, newest first, and opens a receipt when a row is
 * tapped. A cursor loader started in onCreate queries the order content URI; when it delivers,
 * onLoadFinished creates the subclass's adapter on first use, swaps in the cursor and shows either
 * the list or the empty view. Paging follows scrolling: LoadMoreScrollHelper calls the listener,
 * which calls the subclass's loadMore only while resumed and only after setFinishedLoading(true)
 * has armed it, and each call disarms it until the subclass arms it again.
 */
package com.meldelia.levelup.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.meldelia.levelup.core.model.factory.cursor.CursorUtils;
import com.meldelia.levelup.core.storage.provider.OrderContract;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.activity.ReceiptActivity;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.IntentFactory;
import com.meldelia.levelup.ui.util.LoadMoreScrollHelper;
import com.meldelia.levelup.ui.util.ViewFinder;

import java.util.Locale;

public abstract class AbstractTransactionHistoryFragment extends AbstractContentFragment {

    /**
     * Static, so every instance uses the same id within its own loader manager.
     */
    private static final int LOADER_ID = IdGenerator.nextId();

    /**
     * Starts false, so no page is requested until the subclass calls setFinishedLoading(true).
     */
    private boolean mHasPendingLoad;

    private final LoadMoreScrollHelper.OnLoadMoreListener mLoadMoreListener =
            new LoadMoreScrollHelper.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Scroll triggers while not resumed are ignored. A trigger loads the next
                    // page only once the last one has finished loading.
                    if (isResumed()) {
                        if (mHasPendingLoad) {
                            // Cleared before loading so further scroll events during the request
                            // do not start another one.
                            mHasPendingLoad = false;
                            loadMore();
                        }
                    }
                }
            };

    /**
     * Loads more transactions than what have been previously loaded.
     */
    protected abstract void loadMore();

    /**
     * @param finishedLoading whether the last page request has finished, so that the next scroll
     * to the end loads more.
     */
    public void setFinishedLoading(final boolean finishedLoading) {
        // Passing false disarms paging; passing true lets the next trigger call loadMore.
        mHasPendingLoad = finishedLoading;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started before any view exists; onLoadFinished finds its views through the activity.
        getLoaderManager().initLoader(LOADER_ID, null, new TransactionHistoryLoaderCallbacks());
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        return inflater.inflate(R2.layout.levelup_fragment_transaction_history, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must hold a ListView with android.R.id.list, which setContentShown and the
        // loader also use.
        final ListView lv = (ListView) view.findViewById(android.R.id.list);

        lv.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScroll(
                            final AbsListView view,
                            final int firstVisibleItem,
                            final int visibleItemCount,
                            final int totalItemCount) {

                        // The helper decides when the end of the list is reached and then calls
                        // the listener.
                        LoadMoreScrollHelper.onScroll(
                                firstVisibleItem,
                                visibleItemCount,
                                totalItemCount,
                                mLoadMoreListener);
                    }

                    @Override
                    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                        // We aren't interested.
                    }
                });

        // The list stays hidden until the loader delivers rows.
        setContentShown(false);
    }

    /**
     * The content is the list: the empty view beside it shows while the list is hidden.
     */
    @Override
    public void setContentShown(final boolean shown) {
        // Only the list's visibility changes here; the empty view is set in onLoadFinished, and
        // without a view this does nothing.
        final View view = getView();

        if (null != view) {
            view.findViewById(android.R.id.list).setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Creates a CursorAdapter for the transaction history list.
     *
     * @return a concrete adapter instance.
     */
    protected abstract CursorAdapter createAdapter();

    static final class ReceiptOpenItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(
                final AdapterView<?> parent, final View view, final int position, final long id) {

            final Context context = view.getContext();
            final Intent i = IntentFactory.createIntent(context, R2.string.levelup_activity_receipt);
            final AdapterView<?> adapterView = parent;
            // A CursorAdapter returns its cursor moved to the tapped row, from which the order's
            // uuid column is read into the receipt intent.
            final Cursor cursor = (Cursor) adapterView.getItemAtPosition(position);
            final String orderUuid = CursorUtils.getString(cursor, "uuid");
            ReceiptActivity.putOrderUuid(i, orderUuid);

            context.startActivity(i);
        }
    }

    final class TransactionHistoryLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
            // Gives "created_at DESC", so the newest orders come first; the null projection and
            // selection ask for every column and row.
            final String sortOrder = String.format(Locale.US, "%s DESC", "created_at");
            return new CursorLoader(
                    requireContext(),
                    OrderContract.getContentUri(requireContext()),
                    null,
                    null,
                    null,
                    sortOrder);
        }

        @Override
        public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
            // Results that arrive while the activity is finishing are dropped.
            if (!requireActivity().isFinishing()) {
                Object[] arrayOfObject = new Object[2];
                arrayOfObject[0] = loader.getId();

                // Looked up through the activity, so only one view with this id should be in the
                // activity's layout.
                final ListView listView =
                        (ListView) ViewFinder.findActivityView(requireActivity(), android.R.id.list);
                listView.setOnItemClickListener(new ReceiptOpenItemClickListener());

                // The subclass adapter is created only on the first delivery and kept for later
                // ones.
                if (listView.getAdapter() == null) {
                    listView.setAdapter(createAdapter());
                }

                CursorAdapter adapter;
                final ListAdapter adapter_ = listView.getAdapter();
                // A wrapping adapter is unwrapped first; whatever is inside must be a
                // CursorAdapter or the cast throws.
                if (adapter_ instanceof WrapperListAdapter) {
                    adapter = (CursorAdapter) ((WrapperListAdapter) adapter_).getWrappedAdapter();
                } else {
                    adapter = (CursorAdapter) adapter_;
                }
                // swapCursor leaves the old cursor open, and the loader closes the cursors it
                // gives out.
                adapter.swapCursor(cursor);

                int emptyViewVisibility = View.GONE;
                // A null cursor or zero rows hides the list and shows the empty view; with one
                // row, 1 > 1 is false, so the list shows.
                if (cursor == null || 1 > cursor.getCount()) {
                    setContentShown(false);
                    emptyViewVisibility = View.VISIBLE;
                } else {
                    setContentShown(true);
                }

                // The empty view is also found through the activity, with android.R.id.empty.
                final View emptyView = ViewFinder.findActivityView(requireActivity(), android.R.id.empty);
                emptyView.setVisibility(emptyViewVisibility);
            }
        }

        @Override
        public void onLoaderReset(final Loader<Cursor> loader) {
            // No implementation
        }
    }
}
