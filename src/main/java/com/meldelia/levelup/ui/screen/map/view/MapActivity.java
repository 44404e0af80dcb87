/*
 * Shows a loading row, asks a Koin-provided LocationSearchPresenter for nearby locations, and
 * swaps in a header plus one row per location when a successful result arrives. Row events come
 * back through the MapAdapter callback into onEvent. The presenter subscription is taken in
 * onCreate and released in onDestroy. The fulfillment type travels in the intent:
 * Companion.putFulfillmentType writes it and onCreate reads it.
 */
package com.meldelia.levelup.ui.screen.map.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import android.net.Uri;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.di.MapLaunchSourceParameter;
import com.meldelia.levelup.rx.DefaultSchedulers;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.activity.BaseNavigationActivity;
import com.meldelia.levelup.ui.activity.OrderAheadActivity;
import com.meldelia.levelup.ui.presenter.order.FulfillmentType;
import com.meldelia.levelup.ui.screen.locationsearch.LocationSearchPresenter;
import com.meldelia.levelup.ui.screen.map.MapEvent;
import com.meldelia.levelup.ui.screen.mvvm.base.ItemAdapter;
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadMenuActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;

import org.koin.core.context.GlobalContext;
import org.koin.core.parameter.DefinitionParametersKt;

import rx.Subscription;

/**
 * Map screen, opened for a {@link FulfillmentType} given in the intent: the app's nearby
 * locations as a list. A location's menu button returns it to the caller, as the locations map
 * does; its phone button opens the dialer.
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
            // onCreate reads this back with getSerializableExtra under the same key.
            intent.putExtra(EXTRA_FULFILLMENT_TYPE, fulfillmentType);
        }
    }

    private ItemAdapter<MapItem, MapEvent> adapter;
    private Subscription subscription;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.levelup_activity_map);
        final DefaultSchedulers schedulers = new DefaultSchedulers();
        // The Kotlin callback must return Unit, so the lambda returns Unit.INSTANCE after handling
        // the event.
        adapter = new ItemAdapter<>(new MapAdapter(event -> {
            onEvent(event);
            return Unit.INSTANCE;
        }), schedulers);
        final RecyclerView list = findViewById(R2.id.levelup_map_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Until a result arrives, the list holds only this loading row.
        adapter.updateItems(Collections.singletonList(MapItem.LoadingItem.INSTANCE), () -> Unit.INSTANCE);

        final FulfillmentType fulfillmentType =
                (FulfillmentType) getIntent().getSerializableExtra(EXTRA_FULFILLMENT_TYPE);
        // Koin receives the fulfillment type, wrapped in MapLaunchSourceParameter, as a definition
        // parameter, so the presenter is built for that type.
        final LocationSearchPresenter presenter = GlobalContext.get().getKoin().get(
                JvmClassMappingKt.getKotlinClass(LocationSearchPresenter.class), null,
                () -> DefinitionParametersKt.parametersOf(new MapLaunchSourceParameter(fulfillmentType)));
        // Only SuccessResult values pass ofType, so any other result leaves the list as it is,
        // loading row included. Results move to the main thread before they touch the adapter.
        subscription = presenter.dispatch(LocationSearchPresenter.Action.factory.nearby())
                .ofType(LocationSearchPresenter.Result.SuccessResult.class)
                .observeOn(schedulers.mainThread())
                .subscribe(result -> showLocations(result.locations));
    }

    @Override
    protected void onDestroy() {
        // Stops delivery of results once the screen is gone, so showLocations does not run on a
        // destroyed activity.
        subscription.unsubscribe();
        super.onDestroy();
    }

    private void showLocations(final List<Location> locations) {
        final List<MapItem> items = new ArrayList<>();
        // The header comes first, so three locations become four rows.
        items.add(MapItem.Header.HeaderCompanion.nearbyHeader());
        for (final Location location : locations) {
            items.add(new MapItem.LocationItem(location, false, false, null));
        }
        // Replaces the loading row, or any earlier list, in full.
        adapter.updateItems(items, () -> Unit.INSTANCE);
    }

    private void onEvent(final MapEvent event) {
        // Only menu and phone taps are handled here, and DirectionsClicked and ItemClicked do
        // nothing.
        if (event instanceof MapEvent.MenuClicked) {
            // The classic order-ahead screen and the order-ahead menu read it under their own keys.
            final Location location = ((MapEvent.MenuClicked) event).location;
            final Intent intent = new Intent();
            OrderAheadActivity.putPickupLocationExtra(intent, location);
            intent.putExtra(OrderAheadMenuActivity.Companion.getLOCATION_KEY(), (Parcelable) location);
            // The result code is RESULT_FIRST_USER, not RESULT_OK, so the caller must check for
            // that code to read the location.
            setResult(RESULT_FIRST_USER, intent);
            finish();
        } else if (event instanceof MapEvent.PhoneClicked) {
            // stripSeparators drops spacing and punctuation from the number. ACTION_DIAL then
            // opens the dialer with the number filled in, without placing the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PhoneNumberUtils
                    .stripSeparators(((MapEvent.PhoneClicked) event).location.getPhone()))));
        }
    }
}
