/*
 * Builds a DeveloperMenuOptionViewHolder for a parent ViewGroup and hands it the action callback
 * held by the AdapterDelegatesBlock that registered this factory.
 */
package com.meldelia.levelup.ui.screen.developer.view;

import android.view.ViewGroup;

import com.meldelia.levelup.ui.screen.developer.item.DeveloperMenuOptionViewHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ItemViewHolderFactory extends Lambda implements Function1 {
    final AdapterDelegatesBlock adapterDelegatesBlock;

    @Override
    public final Object invoke(Object obj) {
        ViewGroup viewGroup = (ViewGroup) obj;
        Intrinsics.checkParameterIsNotNull(viewGroup, "it");
        // The callback is read from the block on each call, so every option row created shares the
        // same handler.
        return new DeveloperMenuOptionViewHolder(viewGroup, this.adapterDelegatesBlock.actionHandler);
    }

    ItemViewHolderFactory(AdapterDelegatesBlock adapterDelegatesBlock2) {
        super(1);
        this.adapterDelegatesBlock = adapterDelegatesBlock2;
    }
}
