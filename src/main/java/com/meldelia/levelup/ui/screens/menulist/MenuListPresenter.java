/*
 * Drives a MenuListView from a list adapter, a title and a live stream of cart items. attachView
 * stores the view, sets the title and subscribes to the cart items; it then shows the adapter's
 * items, or an error when the adapter is empty. Each cart update is summed into a total that
 * either shows the cart footer or hides it. detachView unsubscribes and must follow an attachView,
 * because the subscription field is only set there.
 */
package com.meldelia.levelup.ui.screens.menulist;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.cards.Subscribable;
import com.meldelia.levelup.orderahead.repositories.OrderAheadRequests;
import com.meldelia.levelup.rx.LoggingSubscriber;
import com.meldelia.levelup.ui.orderahead.ReactiveListAdapter;
import com.meldelia.levelup.ui.presenter.BasePresenter;

import java.util.Iterator;
import java.util.List;

/**
 * Logic for the [MenuListFragment].
 *
 * @param useCaseFactory Use case repository factory.
 * @param adapter Adapter containing view elements to be shown in the list.
 * @param actionBarTitle Title to be set in the action bar.
 */
public final class MenuListPresenter extends BasePresenter<MenuListView> {
  /**
   * Set on attach and not cleared on detach; getView and updateCartTotal throw if it is read
   * before the first attach.
   */
  protected MenuListView view;
  private final OrderAheadRequests useCaseFactory;
  private ReactiveListAdapter adapter;
  private String actionBarTitle;

  /**
   * Used by the subscriber so that errors reach whichever view is currently stored.
   */
  protected final MenuListView getView() {
    MenuListView view = this.view;
    if (view == null) {
      Intrinsics.throwUninitializedPropertyAccessException("view");
    }
    return view;
  }
  /**
   * Replaced on every attach with a new subscription from fetchCartItems, and unsubscribed in
   * detachView.
   */
  protected Subscribable<List<OrderAheadCartItem>> cartItemsUseCase;

  /**
   * Logic for the [MenuListFragment].
   *
   * @param useCaseFactory Use case repository factory.
   * @param adapter Adapter containing view elements to be shown in the list.
   * @param actionBarTitle Title to be set in the action bar.
   */
  public MenuListPresenter(OrderAheadRequests useCaseFactory, ReactiveListAdapter adapter,
      String actionBarTitle) {
    super();
    Intrinsics.checkParameterIsNotNull(useCaseFactory, "useCaseFactory");
    Intrinsics.checkParameterIsNotNull(adapter, "adapter");
    Intrinsics.checkParameterIsNotNull(actionBarTitle, "actionBarTitle");
    this.useCaseFactory = useCaseFactory;
    this.adapter = adapter;
    this.actionBarTitle = actionBarTitle;
  }

  /**
   * Stores the view before subscribing, because a cart update can call updateCartTotal, which
   * needs the view.
   */
  public final void attachView(MenuListView menuListView) {
    Intrinsics.checkParameterIsNotNull(menuListView, "view");
    view = menuListView;
    menuListView.setActionBarTitle(actionBarTitle);
    // A new request is fetched on each attach, so a view re-attached after a pause resubscribes to
    // current cart data.
    Subscribable<List<OrderAheadCartItem>> fetchCartItems = useCaseFactory.fetchCartItems();
    Intrinsics.checkExpressionValueIsNotNull(fetchCartItems, "useCaseFactory.fetchCartItems()");
    cartItemsUseCase = fetchCartItems;
    Subscribable<List<OrderAheadCartItem>> subscribable = cartItemsUseCase;
    if (subscribable == null) {
      Intrinsics.throwUninitializedPropertyAccessException("cartItemsUseCase");
    }
    // The LoggingSubscriber receives each cart list through onNext and any failure through
    // onError.
    subscribable.subscribe(new LoggingSubscriber<List<OrderAheadCartItem>>() {
      @Override
      public void onNext(List<OrderAheadCartItem> cartItems) {
        Intrinsics.checkParameterIsNotNull(cartItems, "cartItems");
        updateCartTotal(cartItems);
      }

      @Override
      public void onError(Throwable e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        // A cart loading failure replaces the whole content with the error view.
        getView().showError();
      }
    });

    // An adapter with no items is treated as an error instead of showing an empty list.
    if (adapter.getItemCount() > 0) {
      menuListView.showMenuItems(adapter);
    } else {
      menuListView.showError();
    }
  }

  /**
   * Update the cart total view whenever the cart items change.
   */
  protected final void updateCartTotal(List<OrderAheadCartItem> cartItems) {
    Intrinsics.checkParameterIsNotNull(cartItems, "cartItems");
    // Sums each item's amount into a long; for example, items of 250 and 199 give
    // showCartTotal(449), and an empty list gives 0 and hides the footer.
    long amount = 0;
    Iterator<OrderAheadCartItem> iterator = cartItems.iterator();
    while (iterator.hasNext()) {
      OrderAheadCartItem orderAheadCartItem = iterator.next();
      amount = amount + orderAheadCartItem.getAmount().getAmount();
    }
    // Whether the footer shows depends on the list being non-empty, not on the total; a cart whose
    // items all have amount 0 still shows a total of 0.
    if (!cartItems.isEmpty()) {
      MenuListView view = this.view;
      if (view == null) {
        Intrinsics.throwUninitializedPropertyAccessException("view");
      }
      view.showCartTotal(amount);
    } else {
      MenuListView view = this.view;
      if (view == null) {
        Intrinsics.throwUninitializedPropertyAccessException("view");
      }
      view.hideCartFooter();
    }
  }

  /**
   * Throws when called before any attachView has set the subscription.
   */
  public final void detachView() {
    Subscribable<List<OrderAheadCartItem>> subscribable = cartItemsUseCase;
    if (subscribable == null) {
      Intrinsics.throwUninitializedPropertyAccessException("cartItemsUseCase");
    }
    // Stops cart updates; the stored view stays referenced until the next attach replaces it.
    subscribable.unsubscribe();
  }
}
