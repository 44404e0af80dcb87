package com.meldelia.levelup.ui.screens.menulist;

import com.meldelia.levelup.ui.orderahead.ReactiveListAdapter;

/**
 * Implemented by MenuListFragment and driven by MenuListPresenter. The amount given to
 * showCartTotal is the sum of the cart item amounts.
 */
public interface MenuListView {

  /**
   * Set the view's action bar title.
   *
   * @param title Title to set.
   */
  void setActionBarTitle(String title);

  /**
   * Show a list of menu navigation items in the view.
   *
   * @param adapter Adapter containing menu navigation items.
   */
  void showMenuItems(ReactiveListAdapter adapter);

  /**
   * Update the cart total and show the cart footer.
   *
   * @param totalAmount New order total.
   */
  void showCartTotal(long totalAmount);

  /**
   * Hide the view's cart footer.
   */
  void hideCartFooter();

  /**
   * Show an error message to the view.
   */
  void showError();
}
