/*
 * Shows the support FAQ question passed in the launching intent and offers ways to reach support
 * about it. onCreate reads the SupportFaq extra, fills the header, wires the email button and
 * starts an orders request through a worker fragment. When orders arrive,
 * TransactionHistoryCallback takes the first order's location id and calls loadLocation.
 * loadLocation runs a LocationUseCase whose results go to LocationCallback, which sets up the
 * phone button. The use case is kept in a field so onPause can unsubscribe it, and views are
 * looked up through a lazily built id cache that LocationCallback also uses.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;

import com.meldelia.levelup.core.model.Order;
import com.meldelia.levelup.core.model.OrdersList;
import com.meldelia.levelup.core.model.SupportFaq;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.OrderRequestFactory;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.data.repository.LocationDataSource;
import com.meldelia.levelup.cards.LocationUseCase;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractTransactionHistoryRefreshCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import java.util.HashMap;

/**
 * This activity shows a {@link com.meldelia.levelup.core.model.SupportFaq} object
 * along with a CTA to help the user resolve their issue with Support.
 */
public class ContactSupportFaqActivity extends BaseNavigationActivity {

    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Callers must put the SupportFaq parcelable under this key, since getSupportFaq reads the
     * same key; getFaqExtraKey exposes it for building launch intents.
     */
    private static final String FAQ_EXTRA_KEY =
            BundleKeys.extra(ContactSupportFaqActivity.class, "faq");

    /**
     * The useCase needs a class field, so it can be unsubscribed if we {@link
     * #onPause() pause}.
     */
    protected LocationUseCase useCase;

    // Lazily filled cache of views looked up by id.
    private HashMap<Integer, View> viewCache;

    public static final String getFaqExtraKey() {
        return FAQ_EXTRA_KEY;
    }

    /**
     * Package-visible so LocationCallback can reveal and wire the phone button once a location
     * with a phone number is loaded.
     */
    final Button getPhoneButton() {
        return (Button) findCachedViewById(R.id.levelup_faq_support_contact_phone_button);
    }

    protected final SupportFaq getSupportFaq() {
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();

        final SupportFaq faq = extras.getParcelable(FAQ_EXTRA_KEY);

        // A missing extra fails fast here, because onCreate cannot fill the header without the FAQ
        // question.
        if (faq == null) {
            throw new IllegalArgumentException(
                    "Intent is missing EXTRA_PARCELABLE_SUPPORT_FAQ");
        }

        return faq;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int layoutId = R.layout.levelup_activity_faq_support_contact;
        setContentView(layoutId);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.levelup_title_faq_contact_support);
            // Action bar elevation is only applied on API 21 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(getResources()
                        .getDimension(R.dimen.levelup_support_actionbar_elevation));
            }
        }

        final SupportFaq faq = getSupportFaq();
        TextView titleText = (TextView)findCachedViewById(R.id.levelup_faq_contact_header_title);
        titleText.setText(faq.getQuestion());

        Button emailButton =
                (Button)findCachedViewById(R.id.levelup_faq_support_contact_email_button);
        emailButton.setOnClickListener(new EmailClickListener(this));

        final OrderRequestFactory factory =
                new OrderRequestFactory(this,
                        new RequestFactory());
        final LevelUpRequest request = factory.build();

        // The worker fragment runs the orders request and reports to TransactionHistoryCallback,
        // whose class name is passed as the refresh fragment tag; the phone option depends
        // entirely on that callback firing.
        LevelUpWorkerFragment.addFragment(this.getSupportFragmentManager(),
                request,
                new TransactionHistoryCallback(request,
                        TransactionHistoryCallback.class.getName()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // useCase stays null until an order with a location id has arrived, so there may be
        // nothing to unsubscribe.
        if (null != this.useCase) {
            this.useCase.unsubscribe();
        }
    }

    /**
     * Each call replaces useCase, so the subscription from the most recent call is the only one
     * onPause can cancel.
     */
    protected final void loadLocation(long locationId) {
        LocationDataSource dataSource = new LocationDataSource(this);
        this.useCase = new LocationUseCase(dataSource, locationId);
        this.useCase.execute(new LocationCallback(this));
    }

    /**
     * A null result from findViewById is stored too, but get returns null for it as well, so the
     * lookup is repeated on later calls. A found id is searched once and then served from the map;
     * an id missing from the layout is searched on every call.
     */
    final View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class TransactionHistoryCallback extends
            AbstractTransactionHistoryRefreshCallback {

        public static final Companion Companion = new Companion((byte) 0);

        /**
         * Parcelable requires a public static CREATOR field, and here the base class builds it
         * from this class.
         */
        @SuppressWarnings("checkstyle:javadocvariable")
        public static final Parcelable.Creator<TransactionHistoryCallback> CREATOR =
                AbstractTransactionHistoryRefreshCallback.createCreator(TransactionHistoryCallback.class);

        public final void onActivityAttached(@NonNull FragmentActivity activity) {
            // No-op.
        }

        @Override
        public final void onSuccess(
                @NonNull FragmentActivity activity, @NonNull NetworkResponse networkResponse,
                @Nullable OrdersList result, boolean resultFromCache) {

            // With no orders there is no location to look up, so the phone option is never set up.
            if (result == null || result.isEmpty()) {
                return;
            }

            // Only the first order in the list is used, and its location decides which phone
            // number is offered.
            final Order mostRecentOrder = CollectionsKt.first(result);
            final Long locationId = mostRecentOrder.getLocationWebServiceId();

            if (locationId == null) {
                return;
            }

            // This callback is registered from ContactSupportFaqActivity.onCreate, and the cast
            // relies on that.
            final ContactSupportFaqActivity faqActivity = (ContactSupportFaqActivity) activity;
            faqActivity.loadLocation(locationId);

        }

        public TransactionHistoryCallback(@NonNull LevelUpRequest request, @NonNull String refreshFragmentTag) {
            super(request, refreshFragmentTag, false);
        }

        public TransactionHistoryCallback(@NonNull Parcel source) {
            super(source);
        }

        public static final class Companion {
            private Companion() {}

            public Companion(byte marker) {
                this();
            }
        }
    }

    public static final class Companion {
        private Companion() {}

        public Companion(byte marker) {
            this();
        }
    }
}
