/*
 * Supplies a ViewPager with one page per MenuPage. Each page is a freshly inflated layout holding
 * a staggered-grid RecyclerView of the page's items and a description text. instantiateItem builds
 * that view, adds it to the container and returns the view itself as the page key.
 * isViewFromObject matches on that same object, and destroyItem removes it again. Every page gets
 * its own ItemAdapter built from the shared view holder factory and Rx1 schedulers.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view.gridadapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.rx.Schedulers;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.text.ExtraInfoFactory;
import com.meldelia.levelup.ui.screen.mvvm.base.ItemAdapter;
import com.meldelia.levelup.ui.screen.mvvm.base.ViewHolderFactory;
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuEvent;
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuPage;
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadMenuItem;
import com.meldelia.levelup.ui.util.ViewFinder;

import java.util.List;

/**
 * A {@link PagerAdapter} for rendering various menu pages.
 */
public final class MenuPagerAdapter extends PagerAdapter {

    /**
     * The activity context.
     */
    @NonNull private final Context context;

    /**
     * The menu pages.
     */
    @NonNull private final List<MenuPage> pages;

    /**
     * Factory for producing {@link RecyclerView.ViewHolder}s.
     */
    @NonNull private final ViewHolderFactory<OrderAheadMenuItem, OrderAheadMenuEvent> viewHolderFactory;

    /**
     * The Rx1 schedulers to use.
     */
    @NonNull private final Schedulers schedulers;

    /**
     * Create a new pager adapter.
     *
     * @param context the activity context
     * @param viewHolderFactory factory for producing {@link RecyclerView.ViewHolder}s
     * @param pages the pages to display
     * @param schedulers the RxJava1 schedulers to use
     */
    public MenuPagerAdapter(@NonNull final Context context,
                            @NonNull final ViewHolderFactory<? super OrderAheadMenuItem, ? super OrderAheadMenuEvent> viewHolderFactory,
                            @NonNull final List<MenuPage> pages,
                            @NonNull final Schedulers schedulers) {
        this.context = context;
        // The parameter accepts factories declared for supertypes of the item and event types, and
        // those can still take OrderAheadMenuItem and OrderAheadMenuEvent values. The cast narrows
        // the type so it fits ItemAdapter; because of erasure, no runtime check happens here.
        this.viewHolderFactory = (ViewHolderFactory<OrderAheadMenuItem, OrderAheadMenuEvent>) viewHolderFactory;
        this.pages = pages;
        this.schedulers = schedulers;
    }

    @Override
    public void destroyItem(@NonNull final ViewGroup container,
                            final int position,
                            @NonNull final Object obj) {
        // obj is the View returned by instantiateItem, so removing it undoes the addView made
        // there.
        container.removeView((View) obj);
    }

    @Override
    public int getCount() {
        // The list is read directly, and the pager re-reads this count only after
        // notifyDataSetChanged.
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull final View view, @NonNull final Object obj) {
        // Pages are keyed by their root view, so the key and the view are the same object.
        return obj.equals(view);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final MenuPage page = pages.get(position);
        final View view = inflater.inflate(R.layout.levelup_menu_page, container, false);
        final RecyclerView recyclerView = (RecyclerView) ViewFinder.getRequiredView(view, R.id.levelup_menu_page_list);
        final TextView descriptionText = (TextView) ViewFinder.getRequiredView(view, R.id.levelup_menu_page_description);

        // The RecyclerView's own size is treated as independent of its content, so adapter updates
        // need not relayout the list itself.
        recyclerView.setHasFixedSize(true);

        // The column count comes from an integer resource, so it can differ by configuration. With
        // a value of 2, items fill two vertical staggered columns.
        final int spanCount = context.getResources().getInteger(R.integer.levelup_menu_column_count);
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        final ItemAdapter<OrderAheadMenuItem, OrderAheadMenuEvent> adapter =
                new ItemAdapter<>(viewHolderFactory, schedulers);
        recyclerView.setAdapter(adapter);
        // Items are pushed after the adapter is attached, and each page holds a separate adapter
        // instance.
        ItemAdapter.updateItems(adapter, page.items);

        ExtraInfoFactory.bindText(descriptionText, page.description);

        // PagerAdapter expects instantiateItem to attach its own view to the container; without
        // this call the page would not appear.
        container.addView(view);

        return view;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(final int position) {
        // The title is resolved against the context on every call rather than being stored as a
        // string.
        return pages.get(position).title.resolve(context);
    }
}
