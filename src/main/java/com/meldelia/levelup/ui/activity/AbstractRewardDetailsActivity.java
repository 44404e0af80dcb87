/*
 * Base screen for reward details: it inflates a layout with a fragment container and a network
 * image view, and gives subclasses typed access to both through a per-activity view cache. It
 * loads image URLs through the shared image loader and reads a required merchant id from the
 * launching intent. A nested dialog fragment shows the not-payment-eligible strings; its button
 * opens the payment-type screen, and cancelling it finishes the host activity. The static extra
 * key is built once in the static initializer at the end of the class.
 */
package com.meldelia.levelup.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

import com.android.volley.toolbox.NetworkImageView;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.loader.ImageLoaderFactory;
import com.meldelia.levelup.ui.util.IntentFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public abstract class AbstractRewardDetailsActivity extends BaseNavigationActivity {

    public static final class NotPaymentEligibleDialogFragment extends DialogFragment {

        @NotNull
        public static final NotPaymentEligibleDialogFragment.Companion dialogCompanion =
                new NotPaymentEligibleDialogFragment.Companion((byte) 0);

        /**
         * Tag returned by getFragmentTag, set in the static block to a fixed literal string.
         */
        private static final String fragmentTag;

        private HashMap viewCache;

        static {
            fragmentTag = "javaClass";
        }

        public static final String getFragmentTag() {
            return fragmentTag;
        }

        @Override
        public final void onCancel(@NotNull DialogInterface dialog) {
            super.onCancel(dialog);

            // Any cancel of the dialog also finishes the host activity, so the user leaves the
            // details screen instead of returning to it.
            requireActivity().finish();
        }

        @NotNull
        @Override
        public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Built on the host activity's context; requireActivity throws if the fragment is
            // detached, so this only works while attached.
            android.support.v7.app.AlertDialog.Builder
                    builder = new android.support.v7.app.AlertDialog.Builder((Context) requireActivity());
            builder.setTitle(R.string.levelup_gift_card_not_payment_eligible_dialog_title);
            builder.setMessage(R.string.levelup_gift_card_not_payment_eligible_dialog_message);
            builder.setPositiveButton(R.string.levelup_gift_card_not_payment_eligible_dialog_positive_button,
                    new DialogInterface
                            .OnClickListener() {
                        @Override
                        public final void onClick(@NotNull DialogInterface dialog, int which) {
                            // A button press dismisses the dialog without cancelling it, so
                            // onCancel does not run and the host activity stays open beneath the
                            // payment-type screen.
                            NotPaymentEligibleDialogFragment.startSelectPaymentType(
                                    NotPaymentEligibleDialogFragment.this);
                        }

                    });
            android.support.v7.app.AlertDialog dialog = builder.create();
            Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.create()");
            return dialog;
        }

        @Override
        public final void onDestroyView() {
            super.onDestroyView();
            HashMap cache = this.viewCache;
            if (cache != null) {
                cache.clear();
            }
        }

        public static final void startSelectPaymentType(
                NotPaymentEligibleDialogFragment fragment) {
            // IntentFactory resolves the target screen from a string resource id; requireContext
            // throws if the fragment is not attached.
            fragment.startActivity(
                    IntentFactory.newIntent(fragment.requireContext(),
                            R.string.levelup_activity_select_payment_type));
        }

        public static final class Companion {

            private Companion() {
            }

            public Companion(byte marker) {
                this();
            }
        }
    }

    @NotNull
    public static final AbstractRewardDetailsActivity.RewardDetailsCompanion companion =
            new AbstractRewardDetailsActivity.RewardDetailsCompanion((byte) 0);

    private static final String merchantIdExtra;

    /**
     * Lazily created map from view id to the view found for it, filled by findViewCached.
     */
    private HashMap viewCache;

    public static final String getMerchantIdExtra() {
        return merchantIdExtra;
    }

    /**
     * Returns the container subclasses place their fragment in; the Intrinsics check throws if the
     * layout lacks that id instead of returning null.
     */
    @NonNull
    protected final View getFragmentContainer() {
        FrameLayout
                container = (FrameLayout) findViewCached(R.id.levelup_reward_details_fragment_container);
        Intrinsics.checkExpressionValueIsNotNull(container, "levelup_reward_details_fragment_container");
        return (View) container;
    }

    /**
     * Returns the reward image view; onCreate gives it a placeholder and loadImage sets its URL.
     */
    @NonNull
    protected final NetworkImageView getAnalyticsTracker() {
        NetworkImageView imageView =
                (NetworkImageView) findViewCached(R.id.levelup_reward_details_image);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "levelup_reward_details_image");
        return imageView;
    }

    /**
     * Reads the merchant id extra. With no extras at all it throws; with extras present but no
     * merchant id entry, Bundle.getLong returns 0, so callers get 0 rather than an error.
     */
    protected final long showLoading() {
        Intent intent = getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        Bundle extras = intent.getExtras();
        if (extras == null) {
            throw new IllegalArgumentException(
                    "Intent is missing EXTRA_LONG_MERCHANT_ID");
        } else {
            return extras.getLong(merchantIdExtra);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_reward_details);
        // The placeholder shows until a URL set through loadImage has loaded; this must follow
        // setContentView, or the lookup finds no view and the check throws.
        getAnalyticsTracker().setDefaultImageResId(R.drawable.levelup_generic_placeholder);
    }

    protected final void loadImage(@NotNull String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        NetworkImageView imageView = this.getAnalyticsTracker();
        // The view starts the request itself once it has both a URL and the loader that
        // ImageLoaderFactory supplies for this context.
        imageView.setImageUrl(url, ImageLoaderFactory.getImageLoader((Context) this));
    }

    /**
     * Looks each id up once per activity and serves later calls from the map; for example, the
     * image view found in onCreate is reused by loadImage. A null result is stored, but since a
     * null entry looks like a miss, it is looked up again on the next call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    public static final class RewardDetailsCompanion {

        private RewardDetailsCompanion() {
        }

        public RewardDetailsCompanion(byte marker) {
            this();
        }
    }

    static {
        // Builds the extra key from this class and "merchantID"; the Intrinsics check stops class
        // initialization with an error if Key.extra returned null.
        String key = Key.extra(AbstractRewardDetailsActivity.class,
                "merchantID");
        Intrinsics.checkExpressionValueIsNotNull(key, "Key.extra(AbstractReward\u2026class.java, \"merchantID\")");
        merchantIdExtra = key;
    }

}
