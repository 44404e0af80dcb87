package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.model.Order;
import com.meldelia.levelup.core.model.OrdersList;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.storage.provider.ContentProviderUtil;
import com.meldelia.levelup.core.storage.provider.OrderContract;

import java.util.Arrays;
import java.util.Collections;

/**
 * Refreshes the stored transaction history from a page of the order list request. Until a
 * refresh has completed, a page replaces the stored orders; after that, pages add to them.
 */
public abstract class AbstractTransactionHistoryRefreshCallback
        extends AbstractRetryingRefreshCallback<OrdersList> {

    private final boolean hasLoaded;

    /**
     * @param request the order list request.
     * @param fragmentTag the tag of the fragment that the caller uses for this refresh.
     * @param hasLoaded whether a refresh has completed successfully thus far.
     */
    protected AbstractTransactionHistoryRefreshCallback(@NonNull final LevelUpRequest request,
            @NonNull final String fragmentTag, final boolean hasLoaded) {
        super(request, fragmentTag);
        this.hasLoaded = hasLoaded;
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    protected AbstractTransactionHistoryRefreshCallback(@NonNull final Parcel in) {
        super(in);
        hasLoaded = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(hasLoaded ? 1 : 0);
    }

    @Override
    public OrdersList processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        // A failed response holds errors, not orders: the stored orders stay, onFailure gets it.
        if (ResponseStatus.OK != response.status) {
            return null;
        }
        final Order[] orders =
                ApiGsonBuilder.newBuilder().create().fromJson(response.body, Order[].class);
        final OrdersList list = new OrdersList(
                null == orders ? Collections.<Order>emptyList() : Arrays.asList(orders));

        if (!hasLoaded) {
            context.getContentResolver().delete(OrderContract.getContentUri(context), null, null);
        }
        for (final Order order : list) {
            ContentProviderUtil.put(context, OrderContract.getContentUri(context),
                    OrderContract.toContentValues(order), "uuid");
        }

        return list;
    }

    @Override
    public void onSuccess(@NonNull final FragmentActivity activity, final OrdersList result,
            final boolean isCachedResponse) {
        onRefreshCompleted(activity);
    }

    /**
     * Called once a page is stored. Does nothing by default.
     *
     * @param activity the activity of the worker.
     */
    public void onRefreshCompleted(@NonNull final FragmentActivity activity) {
    }
}
