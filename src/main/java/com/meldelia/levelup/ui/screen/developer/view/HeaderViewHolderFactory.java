/*
 * Builds a DeveloperMenuHeaderViewHolder for a parent ViewGroup; one shared stateless instance
 * serves as the factory for every header row.
 */
package com.meldelia.levelup.ui.screen.developer.view;

import android.view.ViewGroup;

import com.meldelia.levelup.ui.screen.developer.item.DeveloperMenuHeaderViewHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class HeaderViewHolderFactory extends Lambda implements Function1 {
    public static final HeaderViewHolderFactory INSTANCE = new HeaderViewHolderFactory();

    @Override
    public final Object invoke(Object obj) {
        ViewGroup viewGroup = (ViewGroup) obj;
        Intrinsics.checkParameterIsNotNull(viewGroup, "it");
        return new DeveloperMenuHeaderViewHolder(viewGroup);
    }

    HeaderViewHolderFactory() {
        super(1);
    }
}
