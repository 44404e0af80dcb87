package com.meldelia.levelup.ui.screen.map.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.activity.BaseNavigationActivity;
import com.meldelia.levelup.ui.presenter.order.FulfillmentType;

/**
 * Map screen, opened for a {@link FulfillmentType} given in the intent.
 */
public final class MapActivity extends BaseNavigationActivity {
    public static final Companion Companion = new Companion();

    /**
     * Intent extra: the {@link FulfillmentType} the map is opened for.
     */
    @NonNull
    public static final String EXTRA_FULFILLMENT_TYPE =
            BundleKeys.extra(MapActivity.class, "fulfillment_type"); //NON-NLS

    public static final class Companion {
        private Companion() {
        }

        /**
         * @param intent the intent to put the extra in.
         * @param fulfillmentType the fulfillment type the map is opened for.
         */
        public void putFulfillmentType(@NonNull final Intent intent,
                @NonNull final FulfillmentType fulfillmentType) {
            intent.putExtra(EXTRA_FULFILLMENT_TYPE, fulfillmentType);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.levelup_activity_map);
    }
}
