package com.meldelia.levelup.ui.fragment.connectedapps;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelia.levelup.core.model.PermissionsRequest;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;

/**
 * Asks the user to answer another app's permissions request, and tells the {@link #listener}
 * the answer: {@link Listener#onComplete} on accept, {@link Listener#onCancel} on decline.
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

        view.findViewById(R.id.levelup_permissions_request_accept)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (null != listener) {
                            listener.onComplete(request);
                        }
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
}
