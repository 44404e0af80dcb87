/*
 * Shows the developer menu as a RecyclerView list and turns taps on environment options into an
 * app restart with that environment. The constructor wires the parts once: an action handler that
 * routes through the lazily resolved DeveloperMenuActionRouter, an ItemCreatorRegistry filled with
 * header and option factories, and an ItemListAdapter wrapped by a DeveloperMenuRenderer. In
 * onViewCreated the list gets its layout manager and adapter, then the view model's viewState is
 * observed and each state goes to the renderer, which submits its items. View lookups go through a
 * cache that onDestroyView clears, so a recreated view is looked up afresh.
 */
package com.meldelia.levelup.ui.screen.developer.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelia.levelup.b.items.ItemAction;
import com.meldelia.levelup.b.items.ItemCreatorRegistry;
import com.meldelia.levelup.b.items.ItemListAdapter;
import com.meldelia.levelup.b.items.ItemTypeRegistry;
import com.meldelia.levelup.environment.Environment;
import com.meldelia.levelup.environment.EnvironmentManager;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.developer.action.DeveloperMenuActionRouter;
import com.meldelia.levelup.ui.screen.developer.environment.EnvironmentSwitcher;
import com.meldelia.levelup.ui.screen.developer.item.DeveloperMenuOptionItem;
import com.meldelia.levelup.ui.screen.developer.viewmodel.DeveloperMenuViewModel;
import com.meldelia.levelup.ui.screen.developer.viewmodel.DeveloperMenuViewState;

import com.meldelia.levelup.ui.screen.developer.environment.RestartAction;
import com.meldelia.levelup.ui.screen.developer.environment.RestartWithEnvironmentAction;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.koin.android.viewmodel.ext.android.LifecycleOwnerExtKt;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.parameter.DefinitionParametersKt;

public final class DeveloperMenuFragment extends Fragment {
    /**
     * Property references describing the two lazily delegated properties, actionRouter and
     * viewModel.
     */
    static final KProperty[] propertyDelegates = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DeveloperMenuFragment.class), "actionRouter", "getActionRouter()Lcom/meldelia/levelup/ui/screen/developer/action/DeveloperMenuActionRouter;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DeveloperMenuFragment.class), "viewModel", "getViewModel()Lcom/meldelia/levelup/ui/screen/developer/viewmodel/DeveloperMenuViewModel;"))};
    /**
     * Maps view ids to found views; created on the first lookup and cleared in onDestroyView so no
     * view from a destroyed hierarchy is returned.
     */
    private HashMap _$_findViewCache;
    /**
     * Resolved from Koin only on first access, which happens on the first option tap rather than
     * at construction.
     */
    private final Lazy actionRouterLazy$delegate;
    /**
     * Created in the constructor and kept across view recreation; onViewCreated attaches it to
     * each new RecyclerView.
     */
    private final ItemListAdapter adapter;
    private final DeveloperMenuRenderer presenter;
    private final Lazy viewModel$delegate;

    public DeveloperMenuFragment() {
        Function0<DefinitionParameters> parameters = DefinitionParametersKt::emptyParametersHolder;
        // An empty name makes ActionRouterProvider fall back to its unqualified lookup, here with
        // empty parameters.
        this.actionRouterLazy$delegate = LazyKt.lazy(new ActionRouterProvider(this, "", parameters));
        // Restarts with the chosen environment unless it is already active or a switch is running.
        final class ActionHandler extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object obj) {
                ItemAction itemAction = (ItemAction) obj;
                Intrinsics.checkParameterIsNotNull(itemAction, "it");
                // Reading the router here triggers its lazy Koin lookup on the first tap.
                DeveloperMenuActionRouter actionRouter = DeveloperMenuFragment.access$getActionRouter$p(DeveloperMenuFragment.this);
                FragmentActivity requireActivity = DeveloperMenuFragment.this.requireActivity();
                Intrinsics.checkExpressionValueIsNotNull(requireActivity, "requireActivity()");
                // The activity is the context passed to the restart actions; requireActivity
                // throws if the fragment is detached when the tap arrives.
                Context context = (Context) requireActivity;
                Intrinsics.checkParameterIsNotNull(itemAction, "action");
                Intrinsics.checkParameterIsNotNull(context, "context");
                // Header items, and options whose argument is not an Environment, are ignored; the
                // handler still returns Unit.
                if (itemAction.item instanceof DeveloperMenuOptionItem) {
                    DeveloperMenuOptionItem developerMenuOptionItem = (DeveloperMenuOptionItem) itemAction.item;
                    if (developerMenuOptionItem.argument instanceof Environment) {
                        EnvironmentSwitcher environmentSwitcher = actionRouter.switcher;
                        Environment environment = (Environment) developerMenuOptionItem.argument;
                        Intrinsics.checkParameterIsNotNull(environment, "environment");
                        Intrinsics.checkParameterIsNotNull(context, "context");
                        // The comparison uses identity, so only the very instance
                        // EnvironmentManager reports as current counts as already active.
                        if (environment != EnvironmentManager.currentEnvironment() && !environmentSwitcher.inProgress) {
                            // Set before the Completable is built, so a second tap arriving
                            // meanwhile fails the check above.
                            environmentSwitcher.inProgress = true;
                            // The restart runs on the io scheduler and completes on the main
                            // thread; onComplete carries the chosen environment and the context.
                            Completable.fromAction(new RestartAction(environmentSwitcher, context))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new RestartWithEnvironmentAction(environmentSwitcher, environment, context));
                        }
                    }
                }
                return Unit.INSTANCE;
            }

            ActionHandler() {
                super(1);
            }
        }
        Function1<ItemAction, Unit> actionHandler = new ActionHandler();
        Function1<ItemCreatorRegistry, Unit> adapterDelegates = new AdapterDelegatesBlock(actionHandler);
        Intrinsics.checkParameterIsNotNull(adapterDelegates, "block");
        ItemCreatorRegistry itemCreatorRegistry = new ItemCreatorRegistry();
        // The block fills a fresh registry before its list is copied, so the type registry gets
        // both creators, header first, then option.
        adapterDelegates.invoke(itemCreatorRegistry);
        // toList copies the creators, so later changes to the registry's list do not reach the
        // type registry.
        ItemTypeRegistry itemTypeRegistry = new ItemTypeRegistry(CollectionsKt.toList(itemCreatorRegistry.creators));
        this.adapter = new ItemListAdapter(itemTypeRegistry);
        // The renderer shares this adapter, so every state it renders shows up in the list
        // attached in onViewCreated.
        this.presenter = new DeveloperMenuRenderer(this.adapter);
        Function0<DefinitionParameters> viewModelParameters = DefinitionParametersKt::emptyParametersHolder;
        // Koin's viewModel delegate is lazy; the view model is created or retrieved when
        // onViewCreated first reads it.
        this.viewModel$delegate = LifecycleOwnerExtKt.viewModel(this, Reflection.getOrCreateKotlinClass(DeveloperMenuViewModel.class), null, viewModelParameters);
    }

    /**
     * Lets the local observer class reach the private renderer.
     */
    public static final DeveloperMenuRenderer access$getPresenter$p(DeveloperMenuFragment fragment) {
        return fragment.presenter;
    }

    /**
     * getValue resolves the router through ActionRouterProvider on the first call and returns that
     * same instance afterwards.
     */
    public static final DeveloperMenuActionRouter access$getActionRouter$p(DeveloperMenuFragment fragment) {
        return (DeveloperMenuActionRouter) fragment.actionRouterLazy$delegate.getValue();
    }

    /**
     * Example: the first call made while the view exists stores the RecyclerView under its id;
     * later calls return it from the map until onDestroyView clears it.
     */
    private RecyclerView getRecyclerView() {
        int i = R.id.levelup_fragment_developer_menu_list;
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            // With no view nothing is cached, so a later call made once the view exists still
            // performs the lookup.
            if (view2 == null) {
                view = null;
            } else {
                view = view2.findViewById(i);
                this._$_findViewCache.put(Integer.valueOf(i), view);
            }
        }
        RecyclerView recyclerView = (RecyclerView) view;
        // A null result, from a missing view or an id absent from the layout, fails here instead
        // of at first use.
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "levelup_fragment_developer_menu_list");
        return recyclerView;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.levelup_fragment_developer_menu, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            // Cleared rather than nulled, so the same map serves the next view.
            hashMap.clear();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        RecyclerView recyclerView = getRecyclerView();
        // Without a layout manager the RecyclerView lays out no rows; the activity supplies its
        // context.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // The same adapter instance is reattached after each view recreation, so its current list
        // carries over.
        getRecyclerView().setAdapter(this.adapter);
        // Observer for viewState, registered below with the fragment as its owner.
        final class ViewStateObserver extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object obj) {
                // Each emitted state goes to the renderer, which replaces the adapter's items with
                // the state's list.
                DeveloperMenuViewState developerMenuViewState = (DeveloperMenuViewState) obj;
                DeveloperMenuRenderer developerMenuRenderer = DeveloperMenuFragment.access$getPresenter$p(DeveloperMenuFragment.this);
                Intrinsics.checkExpressionValueIsNotNull(developerMenuViewState, "it");
                developerMenuRenderer.renderState(developerMenuViewState);
                return Unit.INSTANCE;
            }

            ViewStateObserver() {
                super(1);
            }
        }
        ((DeveloperMenuViewModel) this.viewModel$delegate.getValue()).viewState.observe(this, new ViewStateObserver()::invoke);
    }
}
