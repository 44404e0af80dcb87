/*
 * Immutable list item for one category, holding the id, name and image URL that a category card
 * binds, plus a view type chosen by the caller and returned by getViewType. The constructor
 * rejects a null name or a null image URL.
 */
package com.meldelia.levelup.ui.screens.menulist.category.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.orderahead.ReactiveListAdapter;

public final class CategoryViewModel implements ReactiveListAdapter.ViewTypedItem {
    public final String imageUrl;

    public final String name;

    private final int viewType;

    public final long id;

    @Override
    public final int getViewType() {
        return viewType;
    }

    public CategoryViewModel(long id, String name, String imageUrl, int viewType) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.viewType = viewType;
    }
}
