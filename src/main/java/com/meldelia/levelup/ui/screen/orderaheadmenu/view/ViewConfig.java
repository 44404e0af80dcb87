/*
 * Bundles the collaborators of the order ahead menu screen and connects its view model to them.
 * The constructor only stores the five references. bind then registers two lifecycle-scoped
 * observers. One passes each non-null view state to the container binding and then to the child
 * binding; the other passes each non-null navigation event to the router. equals, hashCode and
 * toString all use the same five fields, so two configs built from the same objects compare equal
 * and hash alike.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.rx.Schedulers;
import com.meldelia.levelup.rx2.Rx2Schedulers;
import com.meldelia.levelup.ui.view.binding.ContainerViewBinding;
import com.meldelia.levelup.ui.common.navigation.NavigationHandler;
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuEvent;
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuNavigationEvent;
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuViewState;
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuViewModel;

/**
 * View configuration.
 */
public final class ViewConfig {

    /**
     * The view binding for the order ahead menu screen's container.
     */
    public final ContainerViewBinding<OrderAheadMenuViewState, OrderAheadMenuEvent> containerViewBinding;

    /**
     * Used for sending navigation events to the host.
     */
    @NonNull /* package */ final NavigationHandler<MenuNavigationEvent> router;

    /**
     * RxJava 1 schedulers.
     */
    @NonNull public final Schedulers rx1Schedulers;

    /**
     * RxJava 2 schedulers.
     */
    @NonNull private final Rx2Schedulers rx2Schedulers;

    /**
     * The menu view model.
     */
    @NonNull private final OrderAheadMenuViewModel viewModel;

    /**
     * Create a new ViewConfig.
     *
     * @param containerViewBinding the parent view binding
     * @param router navigation handler
     * @param rx1Schedulers RxJava 1 schedulers
     * @param rx2Schedulers RxJava 2 schedulers
     * @param viewModel the menu view model
     */
    public ViewConfig(@NonNull final ContainerViewBinding<OrderAheadMenuViewState, OrderAheadMenuEvent> containerViewBinding,
                      @NonNull final NavigationHandler<MenuNavigationEvent> router,
                      @NonNull final Schedulers rx1Schedulers,
                      @NonNull final Rx2Schedulers rx2Schedulers,
                      @NonNull final OrderAheadMenuViewModel viewModel) {
        // References are kept exactly as passed, with no copying or checks, and bind later uses
        // the view model, container binding and router stored here.
        this.containerViewBinding = containerViewBinding;
        this.router = router;
        this.rx1Schedulers = rx1Schedulers;
        this.rx2Schedulers = rx2Schedulers;
        this.viewModel = viewModel;
    }

    /**
     * Observe the view model: view states go to the container and child view bindings,
     * navigation events go to the router.
     *
     * @param lifecycleOwner the lifecycle owner
     * @param childViewBinding the child view binding that receives the view states
     */
    public void bind(@NonNull LifecycleOwner lifecycleOwner,
                     @NonNull final ContainerViewBinding<OrderAheadMenuViewState, OrderAheadMenuEvent> childViewBinding) {
        // LiveData ties this observer to lifecycleOwner: values arrive only while the owner is at
        // least started, and the observer is removed when the owner is destroyed. Each call to
        // bind adds another pair of observers, so binding twice renders every state twice.
        viewModel.getViewStates().observe(lifecycleOwner,
                new Observer<OrderAheadMenuViewState>() {
                    @Override
                    public void onChanged(@Nullable OrderAheadMenuViewState menuViewState) {
                        // LiveData hands observers a nullable value; a null state is skipped
                        // rather than passed to either binding.
                        if (null != menuViewState) {
                            // The container binding renders first and the child binding second,
                            // both with the same state object.
                            containerViewBinding.render(menuViewState);
                            childViewBinding.render(menuViewState);
                        }
                    }
                });

        // Navigation events come from their own LiveData under the same lifecycle owner, and a
        // null event is skipped just like a null state.
        viewModel.getNavigationEvents().observe(lifecycleOwner,
                new Observer<MenuNavigationEvent>() {
                    @Override
                    public void onChanged(@Nullable MenuNavigationEvent menuNavigationEvent) {
                        if (null != menuNavigationEvent) {
                            router.handle(menuNavigationEvent);
                        }
                    }
                });
    }

    @Override
    public boolean equals(Object o) {
        // The identity check short-circuits the field comparison, and because instanceof is false
        // for null, equals(null) returns false.
        if (this == o) {
            return true;
        }
        if (!(o instanceof ViewConfig)) {
            return false;
        }
        ViewConfig that = (ViewConfig) o;
        // Intrinsics.areEqual is a null-safe equals: two nulls match, a single null does not, and
        // otherwise the left value's equals decides.
        return Intrinsics.areEqual(containerViewBinding, that.containerViewBinding) &&
                Intrinsics.areEqual(router, that.router) &&
                Intrinsics.areEqual(rx1Schedulers, that.rx1Schedulers) &&
                Intrinsics.areEqual(rx2Schedulers, that.rx2Schedulers) &&
                Intrinsics.areEqual(viewModel, that.viewModel);
    }

    @Override
    public int hashCode() {
        // The hash covers the same fields that equals compares, in the same order, so equal
        // configs hash alike, and a null field counts as 0. For field hashes a, b, c, d and e the
        // result is (((a*31+b)*31+c)*31+d)*31+e, and int overflow wraps silently.
        int result = containerViewBinding != null ? containerViewBinding.hashCode() : 0;
        result = 31 * result + (router != null ? router.hashCode() : 0);
        result = 31 * result + (rx1Schedulers != null ? rx1Schedulers.hashCode() : 0);
        result = 31 * result + (rx2Schedulers != null ? rx2Schedulers.hashCode() : 0);
        result = 31 * result + (viewModel != null ? viewModel.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Each field appears through its own toString, in declaration order.
        return "ViewConfig(containerViewBinding=" + this.containerViewBinding + ", router=" + this.router + ", rx1Schedulers=" + this.rx1Schedulers + ", rx2Schedulers=" + this.rx2Schedulers + ", viewModel=" + this.viewModel + ")";
    }
}
