/*
 * Presents another app's permissions request and sends the user's accept or decline to the server.
 * The request travels in the fragment's arguments. onViewCreated reads it to fill the message and
 * the permission list, and wires both buttons to answer. answer queues an accept or reject call on
 * a LevelUpWorkerFragment with an AnswerCallback. On success the callback, which is parcelled
 * rather than holding the fragment, looks the fragment up again by its class-name tag and calls
 * onComplete or onCancel on its listener.
 */
package com.meldelia.levelup.ui.fragment.connectedapps;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Permission;
import com.meldelia.levelup.core.model.PermissionsRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.PermissionsRequestRequestFactory;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

/**
 * Asks the user to answer another app's permissions request, showing the app and the permissions
 * it asks for, and tells the {@link #listener} the answer: {@link Listener#onComplete} once the
 * server has accepted the request, {@link Listener#onCancel} once it has declined it.
 */
public final class PermissionsRequestFragment extends Fragment {

    /**
     * Scoped to this class so the entry does not clash with other keys in the arguments Bundle;
     * both the fragment and AnswerCallback read the request under it.
     */
    private static final String permissionsRequestKey =
            BundleKeys.arg(PermissionsRequestFragment.class, "permissionsRequest");

    /**
     * Told of the user's answer. It is not kept across recreation: the host sets it again.
     */
    @Nullable
    public Listener listener;

    /**
     * The host of this fragment.
     */
    public interface Listener {
        /**
         * The user declined the request.
         */
        void onCancel();

        /**
         * The user accepted the request.
         *
         * @param request the request.
         */
        void onComplete(@NonNull PermissionsRequest request);
    }

    /**
     * @param args the arguments bundle, set as this fragment's arguments.
     * @param request the request to answer.
     */
    public void setPermissionsRequestArguments(@NonNull final Bundle args,
            @NonNull final PermissionsRequest request) {
        setArguments(args);

        args.putParcelable(permissionsRequestKey, request);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_permissions_request, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assumes setPermissionsRequestArguments was called; without arguments or without the
        // request, the lines below throw a NullPointerException.
        final PermissionsRequest request = getArguments().getParcelable(permissionsRequestKey);

        ((TextView) view.findViewById(R.id.levelup_permissions_request_message)).setText(
                getString(R.string.levelup_permissions_request_message, request.getAppName()));
        // Each permission's description goes on its own line. trim then drops the newline after
        // the last one, and an empty permission list leaves the text empty.
        final StringBuilder permissions = new StringBuilder();
        for (final Permission permission : request.getPermissions()) {
            permissions.append(permission.getDescription()).append('\n');
        }
        ((TextView) view.findViewById(R.id.levelup_permissions_request_permissions))
                .setText(permissions.toString().trim());

        view.findViewById(R.id.levelup_permissions_request_accept)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        answer(request, true);
                    }
                });
        view.findViewById(R.id.levelup_permissions_request_decline)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        answer(request, false);
                    }
                });
    }

    /**
     * Sends the user's answer to the request; {@link AnswerCallback} tells the listener once the
     * server has recorded it.
     */
    private void answer(@NonNull final PermissionsRequest request, final boolean accepted) {
        final PermissionsRequestRequestFactory factory =
                new PermissionsRequestRequestFactory(requireContext(), new RequestFactory());
        // The server call is chosen by the answer and uses the request id. The callback carries
        // the answer itself, so onSuccess knows which listener method to call without asking this
        // fragment.
        LevelUpWorkerFragment.addFragment(requireFragmentManager(), accepted
                        ? factory.buildAcceptRequest(request.getId())
                        : factory.buildRejectRequest(request.getId()),
                new AnswerCallback(accepted));
    }

    /**
     * Tells the fragment's listener of the user's answer once the server has recorded it.
     */
    public static final class AnswerCallback extends AbstractSubmitRequestCallback<Parcelable> {

        public static final Parcelable.Creator<AnswerCallback> CREATOR =
                createCreator(AnswerCallback.class);

        /**
         * Kept through parcelling by writeToParcel and the Parcel constructor, so the answer is
         * still known when the callback is rebuilt from a parcel.
         */
        private final boolean accepted;

        AnswerCallback(final boolean accepted) {
            super();
            this.accepted = accepted;
        }

        /**
         * @param in the parcel written by {@link #writeToParcel}.
         */
        AnswerCallback(@NonNull final Parcel in) {
            // Reads the flag that writeToParcel stored as 1 for accepted and 0 for declined, after
            // the superclass's own state.
            super((byte) 0);
            accepted = 1 == in.readInt();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(accepted ? 1 : 0);
        }

        @Override
        public void onSuccess(@NonNull final FragmentActivity activity, final Parcelable result,
                final boolean isCachedResponse) {
            // The fragment is found by its class name, so it must have been added with that tag.
            // If it is gone, or has no listener, the answer is dropped without a call.
            final PermissionsRequestFragment fragment = (PermissionsRequestFragment) activity
                    .getSupportFragmentManager()
                    .findFragmentByTag(PermissionsRequestFragment.class.getName());

            if (null == fragment || null == fragment.listener) {
                return;
            }
            if (accepted) {
                // The request comes back from the fragment's arguments rather than from the
                // response, so the listener receives the same request the user saw.
                fragment.listener.onComplete(fragment.getArguments()
                        .<PermissionsRequest>getParcelable(permissionsRequestKey));
            } else {
                fragment.listener.onCancel();
            }
        }
    }
}
