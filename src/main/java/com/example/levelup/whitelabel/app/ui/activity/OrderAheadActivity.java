/*
 * Customizes the base order-ahead screen. On first landing it shows the fulfillment picker instead
 * of the landing page, and it finishes when the locations map returns no data. Menu navigation
 * swaps the content area for category and item fragments whose lists are two-column grids, each
 * pushed on the back stack with custom animations. The item detail fragment it creates builds its
 * option adapters as MenuItemDetailPresenter instances from its menuItem and cartItem.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.ui.fragment.orderahead.AbstractOrderAheadMenuItemDetailFragment;
import com.meldelia.levelup.ui.util.MapTarget;
import com.meldelia.levelup.ui.orderahead.OrderAheadItemAdapter;
import com.meldelia.levelup.ui.orderahead.ReactiveListAdapter;
import com.example.levelup.whitelabel.app.ui.orderahead.MenuItemDetailPresenter;
import com.snapfinger.mobile.zaxbys.R;

public class OrderAheadActivity extends com.meldelia.levelup.ui.activity.OrderAheadActivity {
    /**
     * Set once the picker has taken the landing page's place. Nothing here resets it, so later
     * calls fall through to the base landing page.
     */
    private boolean backHandled = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void showLandingPage(final CharSequence message) {
        // Shows the fulfillment picker once in place of the landing page.
        if (!backHandled && locationPickerPending) {
            showFulfillmentPicker();
            // The delivery address picker is shown in the content, as the landing page would be.
            setContentShown(true);
            backHandled = true;
        } else {
            super.showLandingPage(message);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Only a locations-map result with no Intent ends the activity, and returning early keeps
        // the base from handling it. Results with data and all other request codes go to the base.
        if (requestCode == MapTarget.LOCATIONS_MAP.requestCode) {
            if (data == null) {
                // The locations map returned without data.
                finish();
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** {@inheritDoc} */
    @Override
    public final void showMenuCategory(final String parentGroupName, final Long parentGroupId) {
        // Replaces the content area with a new fragment. addToBackStack(null) lets Back return to
        // the previous screen, and the four animations are enter, exit, pop-enter and pop-exit in
        // that order.
        final Fragment fragment = new ZaxbysMenuListCategoryFragment();
        ((ZaxbysMenuListCategoryFragment) fragment).setCategoryArgs(new Bundle(),parentGroupName, parentGroupId);
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.levelup_enter_from_right,
                        R.anim.levelup_exit_to_left,
                        R.anim.levelup_enter_from_left,
                        R.anim.levelup_exit_to_right)
                .addToBackStack(null)
                .replace(R.id.levelup_activity_content,
                        fragment,
                        ZaxbysMenuListCategoryFragment.class.getName())
                .commit();
        setContentShown(true);
    }

    /** {@inheritDoc} */
    @Override
    public final void showMenuItems(final MenuCategory category) {
        // Uses the same transaction as showMenuCategory, built from the category's name and id, so
        // a null category throws before the transaction starts.
        final Fragment fragment = new ZaxbysMenuListItemFragment();
        ((ZaxbysMenuListItemFragment) fragment).setItemArgs(new Bundle(),category.getName(), category.getId());
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.levelup_enter_from_right,
                        R.anim.levelup_exit_to_left,
                        R.anim.levelup_enter_from_left,
                        R.anim.levelup_exit_to_right)
                .addToBackStack(null)
                .replace(R.id.levelup_activity_content,
                        fragment,
                        ZaxbysMenuListItemFragment.class.getName())
                .commit();
        setContentShown(true);
    }

    /** {@inheritDoc} */
    @Override
    public final AbstractOrderAheadMenuItemDetailFragment createMenuItemDetailFragment() {
        // Gives the base detail screen this subclass, so its option adapters come from
        // MenuItemDetailPresenter.
        return new ZaxbysOrderAheadMenuItemDetailFragmentImpl();
    }

    /**
     * Both overloads pass this fragment as the selection callback and read menuItem and
     * cartItem, so those must be set before either is called.
     */
    public static class ZaxbysOrderAheadMenuItemDetailFragmentImpl extends OrderAheadMenuItemDetailFragmentImpl {
        /**
         * For callers that know the expanded group and whether selection was initialized; the
         * fragment itself is the selection callback.
         */
        @Override
        public final OrderAheadItemAdapter createOptionAdapter(final Long expandedGroupId, final boolean initialized, final String calories) {
            return new MenuItemDetailPresenter(
                    requireActivity(),
                    menuItem,
                    cartItem,
                    expandedGroupId,
                    initialized,
                    this,
                    calories

            );
        }

        /**
         * Leaves the expanded group and initialized flag to the presenter's shorter constructor.
         */
        @Override
        public final OrderAheadItemAdapter createOptionAdapter(final String calories) {
            return new MenuItemDetailPresenter(
                    requireActivity(),
                    menuItem,
                    cartItem,
                    this,
                    calories

            );
        }
    }

    /**
     * Category list shown as a two-column grid.
     */
    public static class ZaxbysMenuListCategoryFragment extends com.meldelia.levelup.ui.activity.OrderAheadActivity.MenuListCategoryFragment {
        private static final String GROUP_ID_KEY = BundleKeys.getKey(
                com.meldelia.levelup.ui.activity.OrderAheadActivity.MenuListItemFragment.class, "groupId");

        @Override
        public final void showMenuItems(ReactiveListAdapter reactiveListAdapter) {
            super.showMenuItems(reactiveListAdapter);
            RecyclerView recyclerView = getCategoryList();
            // Set after super.showMenuItems, so it replaces any layout manager the base set up.
            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        }
    }

    public static class ZaxbysMenuListItemFragment extends com.meldelia.levelup.ui.activity.OrderAheadActivity.MenuListItemFragment {

        /**
         * Uses the same grid as the category fragment, also set after the base so it is the layout
         * manager that stays.
         */
        @Override
        public final void showMenuItems(ReactiveListAdapter reactiveListAdapter) {
            super.showMenuItems(reactiveListAdapter);
            RecyclerView recyclerView = getCategoryList();
            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        }
    }
}
