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
 * server has accepted the request, {@link Listener#onCancel} on decline.
 */
public final class PermissionsRequestFragment extends Fragment {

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

        final PermissionsRequest request = getArguments().getParcelable(permissionsRequestKey);

        ((TextView) view.findViewById(R.id.levelup_permissions_request_message)).setText(
                getString(R.string.levelup_permissions_request_message, request.getAppName()));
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
                        LevelUpWorkerFragment.addFragment(requireFragmentManager(),
                                new PermissionsRequestRequestFactory(requireContext(),
                                        new RequestFactory()).buildAcceptRequest(request.getId()),
                                new AcceptCallback());
                    }
                });
        view.findViewById(R.id.levelup_permissions_request_decline)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (null != listener) {
                            listener.onCancel();
                        }
                    }
                });
    }

    /**
     * Tells the fragment's listener of the request once the server has accepted it.
     */
    public static final class AcceptCallback extends AbstractSubmitRequestCallback<Parcelable> {

        public static final Parcelable.Creator<AcceptCallback> CREATOR =
                createCreator(AcceptCallback.class);

        AcceptCallback() {
            super();
        }

        /**
         * @param in the parcel written by {@link #writeToParcel}; it holds nothing.
         */
        AcceptCallback(@NonNull final Parcel in) {
            super((byte) 0);
        }

        @Override
        public void onSuccess(@NonNull final FragmentActivity activity, final Parcelable result,
                final boolean isCachedResponse) {
            final PermissionsRequestFragment fragment = (PermissionsRequestFragment) activity
                    .getSupportFragmentManager()
                    .findFragmentByTag(PermissionsRequestFragment.class.getName());

            if (null != fragment && null != fragment.listener) {
                fragment.listener.onComplete(fragment.getArguments()
                        .<PermissionsRequest>getParcelable(permissionsRequestKey));
            }
        }
    }
}
