/*
 * Binds a menu result to a list screen: the constructor finds the RecyclerView and the message
 * TextView once, and render pushes the result's messages and items into them. render first joins
 * the resolved messages into the text view, then wires the adapter and a new LinearLayoutManager
 * onto the list and shows it, and only then hands the items to the adapter, so the list is
 * attached before its data changes.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.screen.mvvm.base.ItemAdapter;
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuEvent;
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuResult;
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadMenuItem;
import com.meldelia.levelup.ui.text.FlexText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MenuListBinder {
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Replaced with a new LinearLayoutManager on every render call.
     */
    private RecyclerView.LayoutManager layoutManager;
    private final ItemAdapter<OrderAheadMenuItem, OrderAheadMenuEvent> adapter;
    private final RecyclerView.ItemDecoration itemDecoration;
    private final RecyclerView recyclerView;
    private final TextView messageView;
    private final View view;

    private MenuListBinder(View view, ItemAdapter<OrderAheadMenuItem, OrderAheadMenuEvent> adapter) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        this.view = view;
        this.adapter = adapter;
        // Always null for instances built here, so render never adds a decoration.
        this.itemDecoration = null;
        View listView = ViewFinder.getRequiredView(this.view, R.id.levelup_menu_item_list);
        Intrinsics.checkExpressionValueIsNotNull((Object) listView, "LayoutUtil.getRequiredVi…d.levelup_menu_item_list)");
        this.recyclerView = (RecyclerView) listView;
        View messageText = ViewFinder.getRequiredView(this.view, R.id.levelup_timescope_message);
        Intrinsics.checkExpressionValueIsNotNull((Object) messageText, "LayoutUtil.getRequiredVi…evelup_timescope_message)");
        this.messageView = (TextView) messageText;
    }

    /**
     * Public entry point; the byte argument is ignored and the call only delegates to the private
     * constructor.
     */
    public MenuListBinder(View view, ItemAdapter itemAdapter, byte marker) {
        this(view, itemAdapter);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    public final void render(MenuResult menuResult) {
        Intrinsics.checkParameterIsNotNull(menuResult, "page");
        TextView textView = this.messageView;
        Iterable<FlexText> iterable = menuResult.messages;
        // collectionSizeOrDefault sizes the list from the messages collection, falling back to 10
        // only when the iterable is not a Collection.
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (FlexText flexText : iterable) {
            Context context = this.view.getContext();
            Intrinsics.checkExpressionValueIsNotNull((Object) context, "view.context");
            arrayList.add(flexText.resolve(context));
        }
        // Messages are joined one per line with a limit of -1, meaning no limit, so the ellipsis
        // is never appended: two messages resolving to A and B give A, a newline, then B, and an
        // empty list sets the text to an empty string.
        textView.setText(CollectionsKt.joinToString((Iterable) ((List) arrayList), (CharSequence) "\n", "", "", -1, "...", null));
        this.recyclerView.setAdapter((RecyclerView.Adapter) this.adapter);
        // setHasFixedSize tells RecyclerView that item changes do not alter its own size, letting
        // it skip a full relayout on updates.
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this.view.getContext());
        RecyclerView recyclerView = this.recyclerView;
        RecyclerView.LayoutManager manager = this.layoutManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutManager");
        }
        recyclerView.setLayoutManager(manager);
        this.recyclerView.setVisibility(View.VISIBLE);
        RecyclerView.ItemDecoration decoration = this.itemDecoration;
        if (decoration != null) {
            this.recyclerView.addItemDecoration(decoration);
        }
        // updateItems is the static helper on ItemAdapter, called with this binder's adapter and
        // the result's item list.
        ItemAdapter.updateItems(this.adapter, menuResult.items);
    }
}
