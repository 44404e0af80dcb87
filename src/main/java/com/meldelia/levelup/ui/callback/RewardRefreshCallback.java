package com.meldelia.levelup.ui.callback;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.model.RewardList;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.storage.provider.RewardTable;

import java.util.Arrays;
import java.util.Collections;

/**
 * Refreshes the stored rewards from a reward list request: the stored rows are replaced by the
 * response's, which {@code RewardListLoader} reads.
 */
public class RewardRefreshCallback extends AbstractRetryingRefreshCallback<RewardList> {

    public static final Parcelable.Creator<RewardRefreshCallback> CREATOR =
            createCreator(RewardRefreshCallback.class);

    /**
     * @param request the reward list request.
     * @param fragmentTag the tag of the fragment that the caller uses for this refresh.
     */
    public RewardRefreshCallback(@NonNull final LevelUpRequest request,
            @NonNull final String fragmentTag) {
        super(request, fragmentTag);
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    public RewardRefreshCallback(@NonNull final Parcel in) {
        super(in);
    }

    @Override
    public RewardList processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        // A failed response holds errors, not rewards: the stored rewards stay, onFailure gets it.
        if (ResponseStatus.OK != response.status) {
            return null;
        }
        final Reward[] rewards =
                ApiGsonBuilder.newBuilder().create().fromJson(response.body, Reward[].class);
        final RewardList list = new RewardList(
                null == rewards ? Collections.<Reward>emptyList() : Arrays.asList(rewards));

        final ContentResolver resolver = context.getContentResolver();
        resolver.delete(RewardTable.getContentUri(context), null, null);
        final ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = RewardTable.toContentValues(list.get(i));
        }
        resolver.bulkInsert(RewardTable.getContentUri(context), values);

        return list;
    }
}
