/*
 * Immutable list item for one menu item, carrying the id, name, image URL, calories and price that
 * an item card binds. The constructor rejects a null name, image URL or calories. The view type is
 * fixed by the constructor rather than passed in.
 */
package com.meldelia.levelup.ui.screens.menulist.category.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.orderahead.ReactiveListAdapter;

public final class ItemViewModel implements ReactiveListAdapter.ViewTypedItem {
    public final String calories;

    public final String imageUrl;

    public final String name;

    private final int viewType;

    public final String price;

    public final long id;

    @Override
    public final int getViewType() {
        return viewType;
    }

    public ItemViewModel(long id, String name, String imageUrl, String calories, String price) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(calories, "calories");
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.calories = calories;
        this.price = price;
        // Every ItemViewModel reports view type 3, whatever the constructor arguments are.
        this.viewType = 3;
    }
}
