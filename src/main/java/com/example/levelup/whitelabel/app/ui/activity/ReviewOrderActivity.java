/*
 * Review-order screen that titles itself on start and builds its recycler view from a
 * ReviewOrderAdapter. Events raised by the adapter's view holders go through ReviewItemHandler and
 * dispatchItem to the base onEvent, so the list reaches the activity only through that callback.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.example.levelup.whitelabel.app.ui.adapter.ReviewOrderAdapter;
import com.meldelia.levelup.rx.Schedulers;
import com.meldelia.levelup.rx.SchedulersProvider;
import com.meldelia.levelup.ui.screen.mvvm.base.ItemAdapter;
import com.meldelia.levelup.ui.screen.mvvm.base.ViewHolderFactory;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;
import com.snapfinger.mobile.zaxbys.R;

import java.util.HashMap;

public class ReviewOrderActivity extends com.meldelia.levelup.ui.screen.revieworder.ReviewOrderActivity {
    private HashMap viewCache;

    public static final void dispatchItem(ReviewOrderActivity activity, ReviewOrderEvent it) {
        activity.onEvent(it);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart after the base, so this title replaces any the base set and is applied
        // again each time the activity starts.
        this.setTitle((CharSequence)this.getString(R.string.levelup_title_review_order));
    }

    @Override
    public final void setUpRecyclerView() {
        Schedulers schedulers = SchedulersProvider.getSchedulers();
        Intrinsics.checkExpressionValueIsNotNull(schedulers, "LevelUpSchedulerFactory.getSchedulers()");
        // The adapter is wrapped in an ItemAdapter with the shared schedulers. The layout manager
        // is set before the decoration built from it, and the adapter is attached last.
        ReviewOrderAdapter adapter = new ReviewOrderAdapter((Function1)(new ReviewOrderActivity.ReviewItemHandler()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.setAdapter(new ItemAdapter<ReviewOrderItem, ReviewOrderEvent>((ViewHolderFactory) adapter, schedulers));
        this.getRecyclerView().setLayoutManager(layoutManager);
        this.getRecyclerView().addItemDecoration(this.createItemDecoration(layoutManager));
        this.getRecyclerView().setAdapter((RecyclerView.Adapter) this.getAdapter());
    }

    /**
     * Creates the cache on first call. A lookup that finds no view stores null, which reads back
     * like a missing entry, so that id is searched again on every call.
     */
    public final View findCachedViewById(int viewId) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(viewId));
        if(view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }

        return view;
    }

    /**
     * Kotlin-style one-argument function, where super(1) declares its arity. It casts the argument
     * to ReviewOrderEvent, rejects null, forwards it and returns Unit.
     */
    final class ReviewItemHandler extends Lambda implements Function1 {
        @Override
        public final Object invoke(Object o) {
            ReviewOrderEvent it = (ReviewOrderEvent)o;
            Intrinsics.checkParameterIsNotNull(it, "it");
            ReviewOrderActivity.dispatchItem(ReviewOrderActivity.this, it);
            return Unit.INSTANCE;
        }

        ReviewItemHandler() {
            super(1);
        }
    }
}
