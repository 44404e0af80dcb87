/*
 * Registers the developer menu's two row types with an ItemCreatorRegistry, pairing each item
 * class with a factory that builds its view holder; the fragment runs it once while building its
 * adapter.
 */
package com.meldelia.levelup.ui.screen.developer.view;

import android.view.ViewGroup;

import com.meldelia.levelup.b.items.ItemCreatorRegistry;
import com.meldelia.levelup.ui.screen.developer.item.DeveloperMenuHeaderItem;
import com.meldelia.levelup.ui.screen.developer.item.DeveloperMenuHeaderViewHolder;
import com.meldelia.levelup.ui.screen.developer.item.DeveloperMenuOptionItem;
import com.meldelia.levelup.ui.screen.developer.item.DeveloperMenuOptionViewHolder;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AdapterDelegatesBlock extends Lambda implements Function1 {
    final Function1 actionHandler;

    @Override
    public final Object invoke(Object obj) {
        ItemCreatorRegistry itemCreatorRegistry = (ItemCreatorRegistry) obj;
        Intrinsics.checkParameterIsNotNull(itemCreatorRegistry, "receiver$0");
        // Header rows need no callback, so the shared singleton factory serves for all of them.
        Function1<ViewGroup, DeveloperMenuHeaderViewHolder> headerFactory = HeaderViewHolderFactory.INSTANCE;
        itemCreatorRegistry.creators.add((kotlin.Pair) TuplesKt.to(DeveloperMenuHeaderItem.class, headerFactory));
        // The option factory keeps a reference to this block so each option view holder receives
        // actionHandler, the callback for taps on options.
        Function1<ViewGroup, DeveloperMenuOptionViewHolder> optionFactory = new ItemViewHolderFactory(this);
        itemCreatorRegistry.creators.add((kotlin.Pair) TuplesKt.to(DeveloperMenuOptionItem.class, optionFactory));
        return Unit.INSTANCE;
    }

    AdapterDelegatesBlock(Function1 function1) {
        super(1);
        this.actionHandler = function1;
    }
}
