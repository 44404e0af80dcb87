package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.PermissionUtils;
import com.meldelia.levelup.data.repository.PermissionChecker;
import com.meldelia.levelup.ui.model.PermissionResult;
import com.meldelia.levelup.ui.util.IdGenerator;

import java.util.HashMap;

/**
 * The SystemPermissionFragment is a headless utility fragment that can be added to an activity to
 * request a set of permissions from the user. It shows a small toast message if permissions
 * continue to be denied after the request prompt.
 * <p>
 * The fragment requires the an array of permissions string as its first argument, using the
 * argument key {@link #permissionsKey}. Additionally, the user may provide a rationaleToast
 * char sequence to be displayed on a denial.
 */
@SuppressWarnings("CanBeFinal")
public class SystemPermissionFragment extends Fragment {

    @NonNull
    public static final SystemPermissionCompanion Companion = new SystemPermissionCompanion();

    /**
     * Key to used to access the permission array.
     */
    @NonNull
    public static final String permissionsKey;

    /**
     * Key to used to access the rationale toast.
     */
    @NonNull
    public static final String rationaleKey;

    /**
     * Used to identify permission requestCode results.
     */
    private static final int requestCode;

    @Nullable
    private HashMap viewCache;

    /**
     * Get the array of permissions.
     *
     * @return the array of permissions.
     */
    @NonNull
    private String[] getPermissions() {
        //noinspection ConstantConditions
        final String[] stringArray =
                getArguments() != null ? getArguments().getStringArray(permissionsKey) : null;
        // This covers both absent arguments and an absent permission array. putArguments must
        // therefore have run before the activity is created.
        if (stringArray == null) {
            throw new IllegalArgumentException("Required argument is missing.");
        }
        return stringArray;
    }

    public final void putArguments(@NonNull Bundle bundle, @NonNull String[] permissions,
            @Nullable CharSequence rationaleToast) {
        // The bundle is attached first and filled afterwards. The same object is read later
        // through getArguments.
        super.setArguments(bundle);

        bundle.putStringArray(permissionsKey, permissions);
        bundle.putCharSequence(rationaleKey, rationaleToast);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final PermissionChecker checker =
                permission -> PermissionUtils.hasPermission(requireContext(), permission);

        // A single missing permission is enough to request the whole array again, including
        // permissions already granted. The break keeps this to one prompt per call.
        for (String permission : getPermissions()) {
            if (!checker.isGranted(permission)) {
                requestPermissions(getPermissions(), requestCode);
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // requestCode is generated once, when the class loads. Results carrying any other code
        // belong to other requesters and are passed on to super.
        if (requestCode == SystemPermissionFragment.requestCode) {
            final PermissionResult permissionResult =
                    new PermissionResult(permissions, grantResults,
                            this::shouldShowRequestPermissionRationale);

            if (!permissionResult.granted && permissionResult.shouldShowRationale) {
                Toast.makeText(requireContext(),
                        getArguments() != null ? getArguments().getCharSequence(rationaleKey) : null,
                        Toast.LENGTH_LONG).show();
            }

            requireFragmentManager().beginTransaction().remove(this).commit();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public static final class SystemPermissionCompanion {
        private SystemPermissionCompanion() {
        }
    }

    static {
        String key = BundleKeys.arg(SystemPermissionFragment.class, "permissions");
        permissionsKey = key;
        key = BundleKeys.arg(SystemPermissionFragment.class, "rationale");
        rationaleKey = key;
        requestCode = IdGenerator.generate();
    }
}
