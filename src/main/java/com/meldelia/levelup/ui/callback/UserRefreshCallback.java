/*
 * Parses a successful user response with UserResponseParser, writes the user to the user content
 * URI with "id" as the key column, and returns it. A failed response stores nothing and yields
 * null. No fields are parcelled beyond the superclass's.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.parser.UserResponseParser;
import com.meldelia.levelup.core.storage.provider.ContentProviderUtil;
import com.meldelia.levelup.core.storage.provider.UserContract;

/**
 * Refreshes the stored user from a user request.
 */
public class UserRefreshCallback extends AbstractRetryingRefreshCallback<User> {

    public static final Parcelable.Creator<UserRefreshCallback> CREATOR =
            createCreator(UserRefreshCallback.class);

    /**
     * @param request the user request.
     * @param fragmentTag the tag of the fragment that the caller uses for this refresh.
     */
    public UserRefreshCallback(@NonNull final LevelUpRequest request,
            @NonNull final String fragmentTag) {
        super(request, fragmentTag);
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    public UserRefreshCallback(@NonNull final Parcel in) {
        super(in);
    }

    @Override
    public User processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        // A failed response holds errors, not a user: nothing is stored, onFailure gets it.
        if (ResponseStatus.OK != response.status) {
            return null;
        }
        // The parser is given the whole response rather than only its body.
        final User user = new UserResponseParser().parse(response);

        // The "id" column is passed to ContentProviderUtil.put as the key the row is matched on.
        ContentProviderUtil.put(context, UserContract.getContentUri(context),
                UserContract.toContentValues(user), "id");

        // The returned user is the same object that was just stored.
        return user;
    }
}
