/*
 * Base screen for an order-ahead menu list: it inflates a layout holding a category RecyclerView,
 * an error text and a cart footer with a review-order button. onCreate builds the list adapter
 * from the subclass's buildMenuItems and the title argument, then creates a MenuListPresenter.
 * onResume attaches this fragment as the presenter's MenuListView and onPause detaches it, so the
 * presenter's cart subscription follows the resumed lifetime. The presenter then calls back into
 * the show and hide methods, and clicks go to the abstract onCategorySelected and
 * onReviewOrderClicked hooks. View lookups are cached by id and the cache is emptied when the view
 * is destroyed.
 */
package com.meldelia.levelup.ui.screens.menulist;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.data.repository.CartRepository;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.orderahead.repositories.OrderAheadRequests;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.android.volley.toolbox.ImageLoader;
import com.meldelia.levelup.ui.loader.ImageLoaderFactory;
import com.meldelia.levelup.ui.orderahead.ReactiveListAdapter;
import com.meldelia.levelup.ui.screens.menulist.category.card.CategoryCardFactory;

import java.util.HashMap;
import java.util.List;

public abstract class MenuListFragment extends AbstractContentFragment implements MenuListView {
  /**
   * Maps view id to the View found for it; it is created lazily on first lookup.
   */
  private HashMap _$_findViewCache;

  /**
   * Returns the cached view for id i, or looks it up in the fragment's root view and caches the
   * result. When there is no root view yet (before onCreateView or after the view is gone) it
   * returns null and caches nothing.
   */
  private View _$_findCachedViewById(int i) {
    if (this._$_findViewCache == null) {
      this._$_findViewCache = new HashMap();
    }
    View view = (View) this._$_findViewCache.get(i);
    if (view == null) {
      View view2 = getView();
      // A lookup that finds nothing is cached as null, so the next call tries findViewById again.
      if (view2 != null) {
        view = view2.findViewById(i);
        this._$_findViewCache.put(i, view);
      } else {
        view = null;
      }
    }
    return view;
  }

  /**
   * Holds a member-less Companion instance created in the static block at the end of the class.
   */
  public static final Companion Companion;
  /**
   * Argument key built from this class and "title"; setTitleArgument writes it and onCreate reads
   * it, so both must use this same key.
   */
  protected static final String titleKey = Key.arg(MenuListFragment.class, "title");
  /**
   * Assigned only in onCreate; onResume and onPause throw if it was never set.
   */
  protected MenuListPresenter presenter;

  /**
   * Called when the user clicks the "review order" button.
   */
  protected abstract void onReviewOrderClicked();

  /**
   * Called when a category card in the list is selected.
   *
   * @param categoryId ID of the selected category.
   */
  protected abstract void onCategorySelected(long categoryId);

  /**
   * Build view-typed items to be shown in the menu list.
   */
  protected abstract List<? extends ReactiveListAdapter.ViewTypedItem> buildMenuItems();

  /**
   * Subclasses call this while setting up the fragment so that onCreate later finds the title;
   * without it onCreate throws.
   */
  protected final void setTitleArgument(Bundle args, String title) {
    Intrinsics.checkParameterIsNotNull(args, "bundle");
    Intrinsics.checkParameterIsNotNull(title, "title");
    // The title is put into the same Bundle object after it has been set as the arguments.
    super.setArguments(args);
    args.putString(titleKey, title);
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // One image loader serves every category card built by the factory below.
    ImageLoader imageLoader = ImageLoaderFactory.getImageLoader(requireContext());
    Intrinsics.checkExpressionValueIsNotNull(imageLoader, "ImageLoaderFactory.getImageLoader(requireContext())");
    // Wraps onCategorySelected in a Kotlin Function1 for the card factory; the boxed Long id is
    // unboxed, so a null id would throw here.
    CategoryCardFactory categoryCardFactory = new CategoryCardFactory(
        imageLoader, new Function1<Long, Unit>() {
      @Override
      public Unit invoke(Long categoryId) {
        onCategorySelected(categoryId.longValue());
        return Unit.INSTANCE;
      }
    });
    // buildMenuItems runs during onCreate, before any view exists, so subclasses must be able to
    // build their items at that point.
    ReactiveListAdapter adapter = new ReactiveListAdapter(categoryCardFactory, buildMenuItems());
    // Both missing arguments and a missing title fall through to the exception below.
    Bundle arguments = super.getArguments();
    if (arguments != null) {
      String string = arguments.getString(titleKey);
      if (string != null) {
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        Intrinsics.checkParameterIsNotNull(string, "title");
        Context context = requireContext();
        // The request helper gets a new order-ahead repository and a new cart repository, both
        // built from the fragment's context.
        OrderAheadRequests orderAheadRequests = new OrderAheadRequests(new OrderAheadRepository(context), new CartRepository(requireContext()));
        presenter = new MenuListPresenter(orderAheadRequests, adapter, string);
        return;
      }
    }
    // A fragment created without a title argument fails in onCreate instead of showing an untitled
    // list.
    throw new IllegalArgumentException("Missing ARG_STRING_TITLE");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkParameterIsNotNull(inflater, "inflater");
    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    return inflater.inflate(R2.layout.levelup_fragment_order_ahead_menu_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkParameterIsNotNull(view, "view");
    super.onViewCreated(view, savedInstanceState);
    // The click listener is attached on every view creation because a recreated view has a new
    // button.
    getReviewOrderButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        onReviewOrderClicked();
      }
    });
    // Shows the content immediately; menu items and cart state arrive later through the presenter.
    setContentShown(true);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Copies the field to a local so the null check and the call use the same reference.
    MenuListPresenter presenter = this.presenter;
    if (presenter == null) {
      // Throws when onCreate did not set the presenter.
      Intrinsics.throwUninitializedPropertyAccessException("presenter");
    }
    // Attaching sets the title, starts the cart subscription and shows either the menu items or
    // the error.
    presenter.attachView(this);
  }

  @Override
  public void onPause() {
    MenuListPresenter presenter = this.presenter;
    if (presenter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("presenter");
    }
    // Detaching before super.onPause stops the cart subscription while the fragment is still in
    // its resumed state.
    presenter.detachView();
    super.onPause();
  }

  @Override
  public void showMenuItems(ReactiveListAdapter adapter) {
    Intrinsics.checkParameterIsNotNull(adapter, "adapter");
    // Reconfigures the list on each call; the presenter calls this on each attach, so it runs on
    // every resume.
    getCategoryList().setHasFixedSize(true);
    getCategoryList().setLayoutManager(new LinearLayoutManager(getContext()));
    getCategoryList().setAdapter(adapter);
  }

  @Override
  public final void setActionBarTitle(String title) {
    Intrinsics.checkParameterIsNotNull(title, "title");
    requireActivity().setTitle(title);
  }

  @Override
  public final void showError() {
    // Showing the error hides the whole content frame, including the list and the cart footer
    // inside it.
    TextView textView = (TextView) _$_findCachedViewById(R2.id.levelup_order_ahead_menu_error);
    Intrinsics.checkExpressionValueIsNotNull(textView, "levelup_order_ahead_menu_error");
    textView.setVisibility(View.VISIBLE);
    FrameLayout frameLayout = (FrameLayout) _$_findCachedViewById(R2.id.levelup_order_ahead_menu_content);
    Intrinsics.checkExpressionValueIsNotNull(frameLayout, "levelup_order_ahead_menu_content");
    frameLayout.setVisibility(View.GONE);
  }

  @Override
  public final void showCartTotal(long totalAmount) {
    Button button = getReviewOrderButton();
    int resId = R2.string.levelup_order_ahead_cart_review_order_format;
    Object[] objArr = new Object[1];
    Context context = requireContext();
    Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
    // The amount is formatted with the currency symbol for the current context before it is
    // inserted into the review-order text.
    objArr[0] = new MonetaryValue(totalAmount).
        getFormattedAmountWithCurrencySymbol(context);
    button.setText(getString(resId, objArr));
    // The footer is made visible only once a total has been set on the button.
    getCartFooter().setVisibility(View.VISIBLE);
  }

  @Override
  public final void hideCartFooter() {
    // Called by the presenter when the cart is empty.
    getCartFooter().setVisibility(View.GONE);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears cached views so that lookups after the view is recreated do not return views from the
    // destroyed layout.
    if (this._$_findViewCache != null) {
      this._$_findViewCache.clear();
    }
  }

  private Button getReviewOrderButton() {
    Button button = (Button) _$_findCachedViewById(R2.id.levelup_order_ahead_cart_review_order);
    // Throws when the button cannot be found, for example when called without a view.
    Intrinsics.checkExpressionValueIsNotNull(button, "levelup_order_ahead_cart_review_order");
    return button;
  }

  protected final RecyclerView getCategoryList() {
    RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R2.id.levelup_category_list);
    // Subclasses can reach the list through this; it throws when the list is not in the current
    // view.
    Intrinsics.checkExpressionValueIsNotNull(recyclerView, "levelup_category_list");
    return recyclerView;
  }

  private View getCartFooter() {
    LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(R2.id.levelup_order_ahead_cart_footer);
    Intrinsics.checkExpressionValueIsNotNull(linearLayout, "levelup_order_ahead_cart_footer");
    return linearLayout;
  }

  /**
   * Has no members; it can be built only through the ignored-byte constructor, as done in the
   * static block.
   */
  public static final class Companion {
    private Companion() {
    }

    public Companion(byte ignored) {
      this();
    }
  }

  static {
    // Runs once at class load, so Companion is set before any fragment instance exists.
    Companion = new Companion((byte) 0);
  }
}
