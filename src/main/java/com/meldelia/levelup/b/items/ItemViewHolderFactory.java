/*
 * Contract pairing each item with a view type and building holders for types.
 */
package com.meldelia.levelup.b.items;

import android.view.ViewGroup;

public interface ItemViewHolderFactory {
    ItemViewHolder<?> createViewHolder(ViewGroup viewGroup, int i);

    int getItemViewType(Item item);
}
