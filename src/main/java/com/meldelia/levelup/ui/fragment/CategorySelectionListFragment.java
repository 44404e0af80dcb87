package com.meldelia.levelup.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.e_2;

import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.orderahead.CategoryCursorAdapter;
import com.meldelia.levelup.ui.orderahead.SpinnerPromptAdapter;

/**
 * Shows the loaded Categories in the action bar's list navigation and handles
 * navigation changes.
 */
public final class CategorySelectionListFragment extends AbstractCategorySelectionFragment {
    /**
     * Implements the {@link FragmentManager.OnBackStackChangedListener}.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        /**
         * Invalidates the menu and re-applies the navigation position.
         */
        @Override
        public final void onBackStackChanged() {
            // Re-applies the stored category after the back stack changes. Integer.MIN_VALUE means
            // no position has been recorded.
            requireActivity().supportInvalidateOptionsMenu();

            final int pos = navigationPosition;

            if (Integer.MIN_VALUE != pos) {
                // itemId is passed as 0 because the listener only uses the position.
                navigationListener.onNavigationItemSelected(pos, 0);
            }
        }
    };

    /**
     * Implements the {@link ActionBar.OnNavigationListener}.
     */
    private final ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
        /**
         * Fires off the event to select the Category in the parent.
         *
         * @param itemPosition The position of the item selected.
         * @param itemId The ID of the item selected.
         */
        @Override
        public final boolean onNavigationItemSelected(final int itemPosition, final long itemId) {
            // The prompt entry yields a null category, which is mapped to -1 ("all locations").
            // Other positions give the category id.
            final Integer categoryId = (Integer) ((SpinnerPromptAdapter) navigationAdapter)
                    .getItem(itemPosition);

            if (categoryId == null) {
                return selectCategory(-1, itemPosition);
            } else {
                return selectCategory(categoryId.intValue(), itemPosition);
            }
        }
    };

    /**
     * The navigation adapter, with an "all locations" prompt.
     */
    private SpinnerPromptAdapter navigationAdapter;

    /**
     * The adapter for the loaded Categories.
     */
    private CategoryCursorAdapter categoryAdapter;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = (ActionBar) ((e_2) requireActivity())
                .d().a();

        requireFragmentManager().a(backStackListener);

        // The category adapter is wrapped by the prompt adapter, and only the prompt adapter is
        // given to the action bar.
        categoryAdapter = new CategoryCursorAdapter(actionBar
                .f(),
                R2.layout.levelup_list_item_locations_categories_item);
        navigationAdapter = new SpinnerPromptAdapter(
                categoryAdapter, R2.layout.levelup_list_item_locations_categories_item,
                getText(R2.string.levelup_locations_list_navigation_all_locations));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Registered in onCreate; a destroyed fragment has no activity for the listener to use.
        requireFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    @Override
    protected final void onCategoriesLoaded(final Cursor data) {
        ((CategoryCursorAdapter) categoryAdapter).b(data);

        // With no categories, the action bar navigation is left as it was.
        if (data.getCount() > 0) {
            final ActionBar actionBar = (ActionBar) ((e_2) requireActivity())
                    .d().a();

            actionBar.a();
            actionBar.d(1);
            actionBar.a(navigationAdapter, navigationListener);

            final int pos = navigationPosition;

            // Restores the recorded selection only when one exists.
            if (Integer.MIN_VALUE != pos) {
                actionBar.b(pos);
            }
        }
    }

    @Override
    protected final void onCategoriesCleared() {
        ((CategoryCursorAdapter) categoryAdapter).b(null);
    }
}
