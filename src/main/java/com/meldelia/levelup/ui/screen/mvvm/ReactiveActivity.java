package com.meldelia.levelup.ui.screen.mvvm;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.rx.Schedulers;
import com.meldelia.levelup.rx.SchedulersProvider;
import com.meldelia.levelup.ui.activity.BaseNavigationActivity;

import java.util.HashMap;

/**
 * This base activity keeps a view model and forwards the events of its views to it.
 * @param <E> the events produced by the views.
 * @param <VM> the viewModel.
 */
public abstract class ReactiveActivity<E, VM extends ReactiveViewModel<E>> extends BaseNavigationActivity {
    // fields ---------------------------------------------------------------------------------------------------------

    /**
     * Schedulers for background and main thread work.
     */
    public final Schedulers schedulers = SchedulersProvider.getSchedulers();

    /**
     * Created on the first findViewCached call. Keys are boxed view ids, and nothing in this class
     * removes an entry.
     */
    private HashMap viewCache;

    // constructors ---------------------------------------------------------------------------------------------------

    public ReactiveActivity() {
        super();
    }

    /**
     * The view model, created in {@link #onStart()}.
     */
    protected VM viewModel;

    /**
     * gets the view model.
     *
     * @return the viewmodel managing this activity.
     */
    protected final VM getViewModel() {
        // Called before the first onStart has set the view model, this never returns: h.a runs,
        // then throw null raises a NullPointerException.
        VM vM = this.viewModel;
        if (vM != null) {
            return vM;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }


    /**
     * Creates the view model of this activity.
     */
    protected abstract VM showLoading();

    /**
     * Called in {@link #onStart()} once the view model has been created.
     */
    protected abstract void getAnalyticsTracker();

    /**
     * Subscriptions that are cleared in {@link #onStop()}.
     */
    protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    // Activity Lifecycle Callbacks -----------------------------------------------------------------------------------

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so each onStart replaces the view model. It must be set before
        // getAnalyticsTracker, which may call getViewModel.
        viewModel = showLoading();
        getAnalyticsTracker();
    }

    @Override
    public void onStop() {
        super.onStop();
        subscriptions.clear();
    }

    /**
     * Like getViewModel, this fails rather than dropping the event when no view model is set yet.
     */
    public final void sendEvent(E event) {
        VM vM = this.viewModel;
        if (vM != null) {
            vM.sendEvent(event);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    /**
     * Finds a view by id, caching the result.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View)viewCache.get(id);
        // A view that isn't found is stored as null, so it is looked up again on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }
}
