/*
 * Shows one menu item's option groups in a list and keeps an order-ahead cart item in step with
 * the user's option choices, handing the finished item to subclass hooks that add, update or
 * remove it. onCreate sets up menuItem, selections and cartItem from the arguments or saved state.
 * onViewCreated then builds the option adapter, passing this fragment as the
 * OrderAheadSelectionState that the adapter calls back into. Each selection change replaces
 * cartItem with a new instance built by withSelections, refreshes the adapter's title and the
 * button labels, and re-runs validation. Validation reads the adapter's selected groups, so it
 * works only after onViewCreated has set optionAdapter; failures drive an indefinite snackbar
 * whose action scrolls to the offending group.
 */
package com.meldelia.levelup.ui.fragment.orderahead;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.FeatureChecks;
import com.meldelia.levelup.ui.util.OrdinalSuffixes;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.orderahead.OrderAheadItemAdapter;
import com.meldelia.levelup.ui.orderahead.OrderAheadSelectionState;
import com.meldelia.levelup.ui.text.ErrorMessageFormatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractOrderAheadMenuItemDetailFragment extends Fragment implements
        OrderAheadSelectionState {

    @NonNull
    protected static final String cartItemKey = BundleKeys.argumentsKey(
            AbstractOrderAheadMenuItemDetailFragment.class, "cartItem");
    @NonNull
    protected static final String menuItemKey = BundleKeys.argumentsKey(
            AbstractOrderAheadMenuItemDetailFragment.class, "menuItem");
    @NonNull
    protected static final String moreButtonInExpandedGroupKey = BundleKeys.instanceStateKey(
            AbstractOrderAheadMenuItemDetailFragment.class, "isMoreButtonInExpandedGroup");
    @NonNull
    protected static final String errorOptionGroupIdKey = BundleKeys.instanceStateKey(
            AbstractOrderAheadMenuItemDetailFragment.class, "errorOptionGroupId");
    @NonNull
    protected static final String expandedOptionGroupIdKey = BundleKeys.instanceStateKey(
            AbstractOrderAheadMenuItemDetailFragment.class, "expandedOptionGroupId");
    @NonNull
    protected static final String savedCartItemKey = BundleKeys.instanceStateKey(
            AbstractOrderAheadMenuItemDetailFragment.class, "cartItem");

    /**
     * IDs of option groups whose options all cost zero, filled once in onCreate; isOptionGroupOpen
     * answers from this set.
     */
    @NonNull
    protected final Set<Long> freeOptionGroupIds = new HashSet<>();
    /**
     * Groups that failed the last validateSelections run, in the adapter's group order, so the
     * first entry is the one an add-to-cart error points at.
     */
    @NonNull
    protected final List<Long> unsatisfiedOptionGroupIds = new ArrayList<>();
    protected Button addToCartButton;
    /**
     * Replaced rather than mutated on every change, so code holding an older reference won't see
     * later edits.
     */
    @NonNull
    protected OrderAheadCartItem cartItem;
    /**
     * Group the error snackbar refers to; it outlives onDestroyView and is saved in instance state
     * so onResume can show the error again.
     */
    @Nullable
    protected Long errorOptionGroupId;
    @Nullable
    protected Snackbar errorSnackbar;
    @NonNull
    protected MenuItem menuItem;
    /**
     * Working option quantities; its optionQuantities map feeds both buildTitle and the rebuilt
     * cart items.
     */
    @NonNull
    protected OrderAheadOptionSelection selections;
    protected RecyclerView recyclerView;
    protected OrderAheadItemAdapter optionAdapter;
    protected Button updateButton;

    /**
     * Sets {@code args} as this fragment's arguments and stores the menu item and cart item in it.
     *
     * @param args the arguments bundle
     * @param mi the menu item to show
     * @param item the cart item being edited
     */
    public final void putCartItemArguments(@NonNull final Bundle args, @NonNull final MenuItem mi,
            @NonNull final OrderAheadCartItem item) {
        // The menu and cart items are put into the same Bundle object after it is set as the
        // arguments, and onCreate reads them back through getArguments.
        super.setArguments(args);

        args.putParcelable(menuItemKey, mi);
        args.putParcelable(cartItemKey, item);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();

        menuItem = args.getParcelable(menuItemKey);
        selections = new OrderAheadOptionSelection(menuItem);

        boolean hasFreeOption;
        // A group counts as free only if every option has a zero price amount; a group with no
        // options also counts as free, because the flag starts true and nothing clears it.
        for (final MenuOptionGroup group : menuItem.getNestedOptionGroups()) {
            hasFreeOption = true;

            for (final MenuOption option : group.getOptions()) {
                if (option.getPriceAmount().getAmount() != 0) {
                    hasFreeOption = false;
                }
            }

            if (hasFreeOption) {
                freeOptionGroupIds.add(group.getId());
            }
        }

        // A fresh start takes the cart item from the arguments, or builds a new one with no ID and
        // quantity 1 when none was given; a recreated fragment uses the saved copy, which holds
        // any edits made before recreation.
        if (null == savedInstanceState) {
            cartItem = args.getParcelable(cartItemKey);
            if (null == cartItem) {
                cartItem = OrderAheadCartItem.withSelections(menuItem,
                        null, selections.optionQuantities, 1, null);
            }
        } else {
            cartItem = savedInstanceState.getParcelable(savedCartItemKey);
        }

        // Selections are loaded from whichever cart item was chosen, so the option quantities
        // match the item being edited.
        selections.restoreFromCartItem(cartItem);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_order_ahead_menu_item_detail, container,
                false);
    }

    /**
     * Override this to change the
     * {@link com.meldelia.levelup.ui.orderahead.OrderAheadItemAdapter} that will be used to show
     * options.
     *
     * @param expandedGroupId the expanded group's ID, or {@code null}
     * @param isMoreButtonInExpandedGroup whether the more button is in the expanded group
     * @param title the screen's title
     * @return the created {@link com.meldelia.levelup.ui.orderahead.OrderAheadItemAdapter}
     */
    @NonNull
    public OrderAheadItemAdapter createOptionAdapter(@Nullable final Long expandedGroupId,
            final boolean isMoreButtonInExpandedGroup, @NonNull final String title) {
        return new OrderAheadItemAdapter(requireActivity(), menuItem, cartItem, expandedGroupId,
                isMoreButtonInExpandedGroup, this, title);
    }

    /**
     * Override this to change the
     * {@link com.meldelia.levelup.ui.orderahead.OrderAheadItemAdapter} that will be used to show
     * options.
     *
     * @param title the screen's title
     * @return the created {@link com.meldelia.levelup.ui.orderahead.OrderAheadItemAdapter}
     */
    @NonNull
    public OrderAheadItemAdapter createOptionAdapter(@NonNull final String title) {
        return new OrderAheadItemAdapter(requireActivity(), menuItem, cartItem, this, title);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) ViewFinder.findView(view,
                R.id.levelup_fragment_order_ahead_menu_item_detail_recycler);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        final String title = buildTitle();

        // The list holds a single divider matching the layout manager's orientation; further
        // decorations would just be added here.
        final List<RecyclerView.ItemDecoration> decorations = new ArrayList<>();
        decorations.add(new DividerItemDecoration(requireActivity(),
                layoutManager.getOrientation()));

        for (final RecyclerView.ItemDecoration decoration : decorations) {
            recyclerView.addItemDecoration(decoration);
        }

        // After recreation, the error group and expanded group come back only if
        // onSaveInstanceState stored them; a missing key gives null, e.g. no expanded group saved
        // means the adapter starts with nothing expanded.
        if (savedInstanceState != null) {
            errorOptionGroupId = savedInstanceState.containsKey(errorOptionGroupIdKey) ?
                    savedInstanceState.getLong(errorOptionGroupIdKey) : null;
            optionAdapter = createOptionAdapter(
                    savedInstanceState.containsKey(expandedOptionGroupIdKey) ?
                            savedInstanceState.getLong(expandedOptionGroupIdKey) : null,
                    savedInstanceState.getBoolean(moreButtonInExpandedGroupKey), title);
        } else {
            optionAdapter = createOptionAdapter(title);
        }

        recyclerView.setAdapter(optionAdapter);

        addToCartButton = (Button) ViewFinder.findView(view,
                R.id.levelup_order_ahead_menu_item_detail_add_to_cart);
        addToCartButton.setOnClickListener(AbstractOrderAheadMenuItemDetailFragment.this
                ::onAddToCartClick);

        updateButton = (Button) ViewFinder.findView(view,
                R.id.levelup_order_ahead_menu_item_detail_update);
        updateButton.setOnClickListener(AbstractOrderAheadMenuItemDetailFragment.this
                ::onUpdateClick);

        updateButtonLabels();

        final View removeFromCartButton =
                ViewFinder.findView(view, R.id.levelup_order_ahead_menu_item_detail_remove);

        removeFromCartButton.setOnClickListener(AbstractOrderAheadMenuItemDetailFragment.this
                ::onRemoveClick);

        final LinearLayout footerEditContainer = (LinearLayout) ViewFinder.findView(view,
                R.id.levelup_order_ahead_menu_item_detail_edit_container);

        // An item that already has an ID is being edited, so the update/remove footer replaces the
        // add button.
        if (cartItem.hasId()) {
            /* editing mode, add-to-cart button hidden */
            addToCartButton.setVisibility(View.GONE);
            footerEditContainer.setVisibility(View.VISIBLE);
        } else {
            /* adding mode, editing layout hidden */
            addToCartButton.setVisibility(View.VISIBLE);
            footerEditContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Add the given {@code cartItem} to the cart.
     *
     * @param cartItem the item to add to the cart
     */
    protected abstract void addToCart(@NonNull final OrderAheadCartItem cartItem);

    /**
     * When validation fails, the snackbar points at the first unsatisfied group, and the adapter
     * is redrawn so isOptionChecked marks the failing groups.
     */
    private void onAddToCartClick(@NonNull final View v) {
        if (validateSelections()) {
            addToCart(cartItem);
        } else {

            if (!unsatisfiedOptionGroupIds.isEmpty()) {
                showErrorSnackbar(unsatisfiedOptionGroupIds.get(0));
            } else {
                dismissErrorSnackbar();
            }

            optionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Update the cart with the given {@code cartItem}, item will have an existing {@link
     * OrderAheadCartItem#getId()}.
     *
     * @param cartItem the item to update the cart with
     */
    protected abstract void updateCart(@NonNull final OrderAheadCartItem cartItem);

    /**
     * An invalid selection does nothing here: no snackbar is shown and the adapter is not redrawn.
     */
    private void onUpdateClick(@NonNull final View v) {
        if (validateSelections()) {
            updateCart(cartItem);
        }
    }

    /**
     * Remove the given {@code cartItem} from the cart.
     *
     * @param cartItem the item to remove from the cart, item will have an existing {@link
     *        OrderAheadCartItem#getId()}.
     */
    protected abstract void removeFromCart(@NonNull final OrderAheadCartItem cartItem);

    private void onRemoveClick(@NonNull final View v) {
        removeFromCart(cartItem);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        requireActivity().setTitle(menuItem.getName());
    }

    /**
     * The snackbar is dismissed but the reference is kept, so onResume can show the same instance
     * again through showOrScrollToError.
     */
    @Override
    public void onPause() {
        if (null != errorSnackbar) {
            errorSnackbar.dismiss();
        }
        super.onPause();
    }

    /**
     * Re-runs validation on return, since the selection may have changed; the error is shown again
     * only if it still fails.
     */
    @Override
    public void onResume() {
        if (null != errorOptionGroupId) {
            if (!validateSelections()) {
                showOrScrollToError(errorOptionGroupId);
            }
        }

        super.onResume();
    }

    /**
     * optionAdapter, cartItem and errorOptionGroupId are kept, but the view references are
     * cleared; setButtonText tolerates the null buttons.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        addToCartButton = null;
        errorSnackbar = null;
        recyclerView = null;
        updateButton = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(savedCartItemKey, cartItem);

        if (null != errorOptionGroupId) {
            outState.putLong(errorOptionGroupIdKey, errorOptionGroupId);
        }

        final Long expandedGroupId = optionAdapter.getExpandedGroupId();
        if (null != expandedGroupId) {
            outState.putLong(expandedOptionGroupIdKey, expandedGroupId);
        }

        // Stored under the more-button key and read back in onViewCreated as the
        // isMoreButtonInExpandedGroup flag.
        outState.putBoolean(moreButtonInExpandedGroupKey, optionAdapter.isOptionsTruncated());
    }

    /**
     * Reads from selections, not from cartItem; an unknown group ID gives an empty list.
     */
    @Override
    @NonNull
    public final List<Long> getSelectedOptionIds(final long optionGroupId) {
        final List<Long> ret = new ArrayList<>();

        final MenuOptionGroup optionGroup = findOptionGroup(optionGroupId);
        if (null != optionGroup) {
            for (final MenuOption option : optionGroup.getOptions()) {
                if (selections.containsOption(option.getId())) {
                    ret.add(option.getId());
                }
            }
        }

        return ret;
    }

    @Override
    public final boolean isOptionGroupOpen(final long optionGroupId) {
        return freeOptionGroupIds.contains(optionGroupId);
    }

    /**
     * True unless the most recent validateSelections run listed this group as unsatisfied; before
     * any validation every group reads as checked.
     */
    @Override
    public final boolean isOptionChecked(final long optionGroupId) {
        return !unsatisfiedOptionGroupIds.contains(optionGroupId);
    }

    /**
     * Answers from the cart item's option map, so an option stored with quantity 0 still counts as
     * selected.
     */
    @Override
    public final boolean isOptionSelected(final long optionId) {
        return cartItem.getOptionIdsToQuantities().containsKey(optionId);
    }

    /**
     * The argument goes into the withSelections slot that holds the item quantity elsewhere (1 in
     * onCreate, cartItem.getQuantity() in setQuantity), while the option map, ID and instructions
     * are carried over.
     */
    @Override
    public final void collapseAt(final int options) {
        // Rebuild the cart item.
        cartItem = OrderAheadCartItem.withSelections(menuItem, cartItem.getId(),
                cartItem.getOptionIdsToQuantities(), options, cartItem.getSpecialInstructions());
        updateAdapter();
        updateButtonLabels();
    }

    /**
     * An option missing from the map reads as 0.
     */
    @Override
    public final int getQuantity(final long optionId) {
        @Nullable
        final Integer value = cartItem.getOptionIdsToQuantities().get(optionId);

        return null == value ? 0 : value;
    }

    /**
     * Order matters: selections must change first, because the rebuilt cart item, the title and
     * the labels are all derived from it, and validation must run before showOrScrollToError reads
     * unsatisfiedOptionGroupIds.
     */
    @Override
    public final void setQuantity(final long optionId, final int quantity) {
        selections.setQuantity(optionId, quantity);

        // Rebuild the cart item.
        cartItem = OrderAheadCartItem.withSelections(menuItem, cartItem.getId(),
                selections.optionQuantities, cartItem.getQuantity(), cartItem
                        .getSpecialInstructions());
        updateAdapter();
        updateButtonLabels();

        // Update the error state, if necessary.
        validateSelections();

        @Nullable
        Long groupId = null;

        // Finds the first nested group that contains the option; if none does, the error state is
        // recomputed but not shown and the adapter isn't redrawn here.
        for (final MenuOptionGroup group : menuItem.getNestedOptionGroups()) {
            for (final MenuOption option : group.getOptions()) {
                if (option.getId() == optionId) {
                    groupId = group.getId();
                    break;
                }
            }
            if (null != groupId) {
                break;
            }
        }

        if (null != groupId) {
            showOrScrollToError(groupId);
        }
    }

    /**
     * Pushes the new cart item to the adapter together with a title rebuilt from the current
     * quantities.
     */
    private void updateAdapter() {
        final String title = buildTitle();
        optionAdapter.updateCartItem(cartItem, title);
    }

    @NonNull
    private String buildTitle() {
        // The builder gets the selections' option quantities and the cart item's quantity before
        // building the title string.
        final FeatureChecks.Builder builder = FeatureChecks.builder(requireContext(), menuItem);
        builder.optionQuantities = selections.optionQuantities;
        builder.quantity = cartItem.getQuantity();

        return builder.build();
    }

    /**
     * Only the cart item is replaced; the adapter, labels and validation are left alone.
     */
    @Override
    public final void setSpecialInstructions(@Nullable final String specialInstructions) {
        // Rebuild the cart item.
        cartItem = OrderAheadCartItem.withSelections(menuItem, cartItem.getId(),
                cartItem.getOptionIdsToQuantities(), cartItem.getQuantity(), specialInstructions);
    }

    /**
     * An option with no entry becomes 1 and any entry becomes 0, e.g. a quantity of 3 toggles to
     * 0, and a 0 entry toggles to 0 again.
     */
    @Override
    public final void toggleOption(final long optionId) {
        setQuantity(optionId,
                // Set or clear 0/1.
                null == cartItem.getOptionIdsToQuantities().get(optionId) ? 1 : 0);
    }

    /**
     * Linear search over the nested groups; null when no group has the ID.
     */
    @Nullable
    private MenuOptionGroup findOptionGroup(final long optionGroupId) {
        for (final MenuOptionGroup group : menuItem.getNestedOptionGroups()) {
            if (group.getId() == optionGroupId) {
                return group;
            }
        }
        return null;
    }

    /**
     * Only the groups the adapter reports as selected are checked; a group is unsatisfied when
     * getOptionIdIfInvalid returns an ID for the cart item's option map. Returns true when the
     * list ends up empty.
     */
    private boolean validateSelections() {
        unsatisfiedOptionGroupIds.clear();

        for (final MenuOptionGroup group : optionAdapter.getSelectedOptionGroups()) {
            final Long badOptionId = group.getOptionIdIfInvalid(cartItem.getOptionIdsToQuantities());
            if (null != badOptionId) {
                unsatisfiedOptionGroupIds.add(group.getId());
            }
        }

        return unsatisfiedOptionGroupIds.isEmpty();
    }

    /**
     * With no failures, any snackbar is dismissed and the error ID is cleared. With failures and
     * an existing snackbar, it is re-pointed at this group and shown. With no snackbar yet, only
     * the group ID is recorded. The adapter is redrawn in every case.
     */
    private void showOrScrollToError(final long groupId) {
        if (unsatisfiedOptionGroupIds.isEmpty()) {
            dismissErrorSnackbar();
        } else {
            if (null != errorSnackbar) {
                showErrorSnackbar(groupId);
            } else {
                // Display it later.
                errorOptionGroupId = groupId;
            }
        }

        optionAdapter.notifyDataSetChanged();
    }

    /**
     * The snackbar is built once per view, lasts until dismissed, and is reused later; each call
     * only re-tags it with the group and shows it.
     */
    private void showErrorSnackbar(final long groupId) {
        if (null == errorSnackbar) {
            errorOptionGroupId = groupId;

            errorSnackbar = Snackbar.make(getView(),
                    ErrorMessageFormatter.format(requireActivity().getString(
                            R.string.levelup_order_ahead_snackbar_error_text)),
                    Snackbar.LENGTH_INDEFINITE);

            errorSnackbar.setActionTextColor(ContextCompat.getColor(requireActivity(),
                    R.color.levelup_error_header_text_color));

            // setAction gives the snackbar its action text; the click listener passed here is then
            // replaced on the action view itself.
            errorSnackbar.setAction(R.string.levelup_order_ahead_snackbar_error_action_text,
                    AbstractOrderAheadMenuItemDetailFragment::ignoreClick);

            final View action = errorSnackbar.getView().findViewById(R.id.snackbar_action);

            // Overriding the listener that setAction installed means a click on the action goes
            // only to scrollToErrorOptionGroup.
            action.setOnClickListener(AbstractOrderAheadMenuItemDetailFragment.this
                    ::scrollToErrorOptionGroup);
        }

        // The tag carries the group ID as a boxed Long, which scrollToErrorOptionGroup reads back
        // when the action is clicked.
        errorSnackbar.getView().setTag(groupId);
        errorSnackbar.show();
    }

    private static void ignoreClick(@NonNull final View v) {
        /* clicks are handled by the listener set on the action view */
    }

    private void scrollToErrorOptionGroup(@NonNull final View v) {
        if (null != optionAdapter) {
            final long groupId = (Long) errorSnackbar.getView().getTag();
            final int position = optionAdapter.indexOfOptionGroup(groupId);
            final LinearLayoutManager layoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();
            // Offset 0 scrolls the failing group's row to the top of the list.
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Clearing both fields means the next failure builds a new snackbar and onResume has no error
     * to restore.
     */
    private void dismissErrorSnackbar() {
        if (null != errorSnackbar) {
            errorSnackbar.dismiss();
            errorSnackbar = null;
            errorOptionGroupId = null;
        }
    }

    /**
     * Example: with the resource flag false, a zero amount gives the plain labels, while an amount
     * above 0 gives labels formatted with the amount.
     */
    private boolean shouldShowTotal() {
        final Resources resources = getResources();

        return resources.getBoolean(R.bool.levelup_is_zero_dollar_total_shown)
                || cartItem.getAmount().getAmount() > 0;
    }

    /**
     * Both labels are set even though only one footer is visible, so switching between add and
     * edit layouts needs no relabeling.
     */
    private void updateButtonLabels() {
        final CharSequence add;
        final CharSequence update;

        if (shouldShowTotal()) {
            add = OrdinalSuffixes.format(requireContext(),
                    R.string.levelup_order_ahead_menu_item_detail_footer_button_add_format,
                    cartItem.getAmount());

            update = OrdinalSuffixes.format(requireContext(),
                    R.string.levelup_order_ahead_menu_item_detail_footer_button_update_format,
                    cartItem.getAmount());
        } else {
            add = getString(R.string.levelup_order_ahead_menu_item_detail_footer_button_add);

            update = getString(R.string.levelup_order_ahead_menu_item_detail_footer_button_update);
        }

        setButtonText(addToCartButton, add);
        setButtonText(updateButton, update);
    }

    private static void setButtonText(@Nullable final Button btn, @NonNull final CharSequence text) {
        if (null != btn) {
            btn.setText(text);
        }
    }
}
