/*
 * Pushes each view state to the list adapter by submitting the state's items; events carry no data
 * for this screen and are only checked for null.
 */
package com.meldelia.levelup.ui.screen.developer.view;

import com.meldelia.levelup.b.items.ItemListAdapter;
import com.meldelia.levelup.ui.arch.view.Renderer;
import com.meldelia.levelup.ui.screen.developer.viewmodel.DeveloperMenuViewState;

import kotlin.jvm.internal.Intrinsics;

public final class DeveloperMenuRenderer implements Renderer {
    private final ItemListAdapter adapter;

    public DeveloperMenuRenderer(ItemListAdapter itemListAdapter) {
        Intrinsics.checkParameterIsNotNull(itemListAdapter, "adapter");
        this.adapter = itemListAdapter;
    }

    @Override
    public final void renderState(Object obj) {
        // The untyped override casts and delegates to the typed overload below, so a
        // non-view-state argument fails with ClassCastException.
        renderState((DeveloperMenuViewState) obj);
    }

    @Override
    public final void renderEvent(Object obj) {
        Intrinsics.checkParameterIsNotNull((Void) obj, "event");
    }

    public final void renderState(DeveloperMenuViewState developerMenuViewState) {
        Intrinsics.checkParameterIsNotNull(developerMenuViewState, "state");
        ItemListAdapter.submitList(this.adapter, developerMenuViewState.items);
    }
}
