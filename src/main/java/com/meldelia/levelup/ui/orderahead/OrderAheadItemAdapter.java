package com.meldelia.levelup.ui.orderahead;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.meldelia.levelup.adapter.rows.FdaCalorieNoticeItem;
import com.meldelia.levelup.adapter.rows.ItemHeaderRow;
import com.meldelia.levelup.adapter.rows.MoreOptionsRow;
import com.meldelia.levelup.adapter.rows.OptionGroupItem;
import com.meldelia.levelup.adapter.rows.OptionMultipleItem;
import com.meldelia.levelup.adapter.rows.OrderAheadItem;
import com.meldelia.levelup.adapter.rows.QuantityItem;
import com.meldelia.levelup.adapter.rows.SectionHeaderItem;
import com.meldelia.levelup.adapter.rows.SpecialInstructionsItem;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.orderahead.adapter.FdaCalorieNoticeViewHolder;
import com.meldelia.levelup.ui.orderahead.adapter.MenuItemImageViewHolder;
import com.meldelia.levelup.ui.orderahead.adapter.MenuItemQuantityViewHolder;
import com.meldelia.levelup.ui.orderahead.adapter.MoreViewHolder;
import com.meldelia.levelup.ui.orderahead.adapter.OptionGroupViewHolder;
import com.meldelia.levelup.ui.orderahead.adapter.OptionMultipleViewHolder;
import com.meldelia.levelup.ui.orderahead.adapter.OptionQuantityViewHolder;
import com.meldelia.levelup.ui.orderahead.adapter.OrderAheadViewHolder;
import com.meldelia.levelup.ui.orderahead.adapter.RadioOptionViewHolder;
import com.meldelia.levelup.ui.orderahead.adapter.SpecialInstructionsViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Renders rows with a {@link MenuItem} display for a {@link OrderAheadCartItem}
 * {@link RecyclerView}.
 */
public class OrderAheadItemAdapter extends RecyclerView.Adapter {

    public interface PositionClickListener {
        void onClick(int position);
    }

    protected final String specialInstructionsHeader;

    protected final String quantityHeader;
    protected final String calorieNotice;
    protected final boolean showCalorieNotice;
    /**
     * Row positions are RecyclerView adapter positions. Every insert or remove must be followed by
     * the matching notify call.
     */
    protected final List<OrderAheadItem> rows = new LinkedList<>();
    /**
     * Every RadioOptionViewHolder gets this same map.
     */
    protected final Map<Long, RadioOptionViewHolder> groupViewHolders =
            new ArrayMap<>();
    protected final OrderAheadSelectionState selectionState;

    protected final MenuItem menuItem;
    protected OrderAheadCartItem cartItem;
    /**
     * Null means no group is expanded. Only one group is expanded at a time.
     */
    protected Long expandedGroupId;
    /**
     * When true, an expanded group shows at most 6 options plus a "more" row for the rest.
     */
    protected boolean optionsTruncated;

    /**
     * Construct a new adapter.
     *
     * @param context for resource loading.
     * @param menuItem the menu items.
     * @param initialCartItem the partial cart item.
     * @param initialExpandedGroupId the group to expand by default.
     * @param showMore should default to showing only the first six items (plus a "more"
     *        button) for each option group.
     * @param selectionState our state earlier in process
     * @param currencyCode the currency the menu is displayed in
     */
    public OrderAheadItemAdapter(
            final Context context,
            final MenuItem menuItem,
            final OrderAheadCartItem initialCartItem,
            final Long initialExpandedGroupId,
            final boolean showMore,
            final OrderAheadSelectionState selectionState,
            String currencyCode) {

        this.cartItem = initialCartItem;
        showCalorieNotice = context.getResources().getBoolean(
                R.bool.levelup_is_order_ahead_calorie_display_enabled);
        calorieNotice = context.getString(R.string.levelup_fda_calorie_notice);
        this.expandedGroupId = initialExpandedGroupId;
        this.optionsTruncated = showMore;
        this.selectionState = selectionState;
        this.menuItem = menuItem;

        quantityHeader = context.getResources().getString(
                R.string.levelup_order_ahead_quantity_header);
        specialInstructionsHeader = context.getResources().getString(
                R.string.levelup_order_ahead_special_instructions_header);
        // This must run last, because rebuildRows reads the cart item, expanded group, truncation
        // flag, selection state and headers set above.
        rebuildRows(menuItem, currencyCode);
    }

    /**
     * Construct a new adapter.
     *
     * @param context for resource loading.
     * @param menuItem the menu items.
     * @param initialCartItem the partial cart item.
     * @param selectionState the State in the process
     * @param currencyCode the currency the menu is displayed in
     * {@link #OrderAheadItemAdapter(Context, MenuItem, OrderAheadCartItem, Long,
     *        boolean, OrderAheadSelectionState, String)}.
     */
    public OrderAheadItemAdapter(
            final Context context, final MenuItem menuItem,
            final OrderAheadCartItem initialCartItem,
            final OrderAheadSelectionState selectionState, String currencyCode) {
        // By default the first option group is expanded, and long option lists are truncated.
        this(context, menuItem, initialCartItem, firstOptionGroupId(menuItem), true,
                selectionState, currencyCode);
    }

    /**
     * Returns null when the menu item has no option groups or its first group entry is null.
     */
    public static Long firstOptionGroupId(MenuItem menuItem) {
        if (!menuItem.getOptionGroups().isEmpty()) {
            MenuOptionGroup group = menuItem.getOptionGroups().get(0);
            if (group != null) {
                return group.getId();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * @return the option groups that have a row in the list
     */
    public final List<MenuOptionGroup> getSelectedOptionGroups() {
        // Only groups that have rows are returned. These are the top-level groups and the nested
        // groups under options selected when the rows were last rebuilt.
        final List<MenuOptionGroup> ret = new ArrayList<>();
        for (final OrderAheadItem item : rows) {
            if (item instanceof OptionGroupItem) {
                ret.add(((OptionGroupItem) item).group);
            }
        }
        return ret;
    }

    /**
     * @param optionGroupId the option group to search for
     * @return the position of the option group in an item list
     * @throws IllegalArgumentException if no option group with that ID exists
     */
    public final int indexOfOptionGroup(final long optionGroupId) {
        for (int i = 0; i < rows.size(); i++) {
            final OrderAheadItem rowItem = rows.get(i);
            // The type check keeps an option row that has the same ID from matching.
            if (rowItem.getId() == optionGroupId
                    && rowItem instanceof OptionGroupItem) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown option group ID: "
                + optionGroupId);
    }

    /**
     * Retrieve the open {@link MenuOptionGroup}.
     *
     * @return the ID of the open {@link MenuOptionGroup}, or null if no group is expanded.
     */
    public final Long getExpandedGroupId() {
        return expandedGroupId;
    }

    /**
     * Retrieve the truncation status of the expanded {@link MenuOptionGroup}.
     *
     * @return true of the expanded {@link MenuOptionGroup} is truncated.
     */
    public final boolean isOptionsTruncated() {
        return optionsTruncated;
    }

    /**
     * Switch the active cart, and reset everything.
     *
     * @param cartItem the new cart item.
     * @param currencyCode the currency the menu is displayed in
     */
    public final void updateCartItem(final OrderAheadCartItem cartItem,
            String currencyCode) {
        this.cartItem = cartItem;

        // The rebuild discards all rows, including expanded options, and re-expands
        // expandedGroupId if it is set.
        rebuildRows(menuItem, currencyCode);
    }

    @Override
    public int getItemViewType(final int position) {
        return rows.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    void showMoreOptions(final int position) {
        // The flag is cleared before the type check, so it is cleared even when the position is
        // not a "more" row.
        optionsTruncated = false;

        final OrderAheadItem orderAheadItem = rows.get(position);
        if (!(orderAheadItem instanceof MoreOptionsRow)) {
            return;
        }
        final MoreOptionsRow moreOptionsRow = (MoreOptionsRow) orderAheadItem;

        final List<OptionMultipleItem> replacements = new ArrayList<>();
        // Add all the extra items
        for (final MenuOption option : moreOptionsRow.options) {
            // Each remaining option gets its own row, with the group's layout type and group ID.
            replacements.add(new OptionMultipleItem(moreOptionsRow.type, option,
                    moreOptionsRow.groupId));
        }

        rows.remove(position);
        notifyItemRangeRemoved(position, 1);

        rows.addAll(position, replacements);
        notifyItemRangeInserted(position, moreOptionsRow.options.size());
    }

    /**
     * Toggle the expanded state of an option group.
     *
     * @param optionGroupId the ID of the option group to toggle.
     */
    public void toggleOptionGroup(final long optionGroupId) {
        if (expandedGroupId != null) {
            // Collapse the current group to clear up visual space
            final long currentId = expandedGroupId;
            // Truncation is reset so the next group that expands starts with at most 6 options.
            optionsTruncated = true;

            // Update the row
            final OptionGroupItem row = findOptionGroupRow(currentId);
            row.expanded = false;
            final int index = rows.indexOf(row);

            final int beginRange = index + 1;
            int endRange = beginRange;

            // Remove all the children
            while ((rows.get(endRange) instanceof OptionMultipleItem)
                    || (rows.get(endRange) instanceof MoreOptionsRow)) {
                endRange++;
            }
            rows.subList(beginRange, endRange).clear();

            // Force a UI update for the current row up (rotate chevron), and
            // remove the children.
            notifyItemChanged(index);
            // endRange - 1 - index equals the number of children. For example, with the group at 3
            // and children at 4 to 6, endRange is 7 and 3 rows are removed.
            notifyItemRangeRemoved(beginRange, endRange - 1 - index);

        }

        // Clicked on the current group, leave it collapsed
        if (expandedGroupId != null && expandedGroupId == optionGroupId) {
            expandedGroupId = null;
            return;
        }

        // Expand the clicked group
        expandOptionGroup(optionGroupId);
        expandedGroupId = optionGroupId;
    }

    private void addItemHeader(MenuItem item, String currency) {
        rows.add(new ItemHeaderRow(currency, item.getDescription(), item.getImageUrl()));
    }

    private void insertRow(final int index, final OrderAheadItem item) {
        // An index past the end appends instead of throwing. An index equal to the size appends
        // either way.
        if (index >= rows.size()) {
            rows.add(item);
        } else {
            rows.add(index, item);
        }
    }

    protected void addOptionGroups(MenuItem item) {
        for (MenuOptionGroup group : item.getOptionGroups()) {
            addOptionGroup(group);
        }
    }

    /**
     * Nested groups of options selected in selectionState are added depth-first, right after this
     * group's row.
     */
    protected final void addOptionGroup(MenuOptionGroup group) {
        OptionGroupItem groupItem = new OptionGroupItem(group);
        rows.add(groupItem);

        for (MenuOption option : groupItem.group.getOptions()) {
            if (!selectionState.isOptionSelected(option.getId())) {
                continue;
            }

            List<MenuOptionGroup> nestedOptions = option.getOptionGroups();
            if (nestedOptions == null) {
                // Options with no nested group list add no rows.
                continue;
            }

            for (int i = 0; i < nestedOptions.size(); i++) {
                addOptionGroup(nestedOptions.get(i));
            }
        }
    }

    private void addNotice() {
        rows.add(new FdaCalorieNoticeItem(8, calorieNotice));
    }

    private void addQuantityRows() {
        rows.add(new SectionHeaderItem(quantityHeader));
        // Requires a non-null cart item. The same holds for addSpecialInstructions.
        rows.add(new QuantityItem(cartItem.getQuantity()));
    }

    private void addSpecialInstructions(MenuItem item) {
        rows.add(new SectionHeaderItem(specialInstructionsHeader));
        rows.add(new SpecialInstructionsItem(cartItem.getSpecialInstructions(),
                item.getSpecialInstructionsCharacterLimit()));
    }

    /**
     * Expand the option group for a specific group.
     *
     * @param optionGroupId the ID of the option group end expand.
     */
    private void expandOptionGroup(final long optionGroupId) {
        // Throws IllegalArgumentException if the group has no row, for example a nested group
        // whose parent option is not selected.
        OptionGroupItem listItem = findOptionGroupRow(optionGroupId);
        listItem.expanded = true;
        int index = rows.indexOf(listItem);
        int beginRange = index + 1;

        int addItems = insertOptions(beginRange, listItem);

        // Force a UI update for the current row up (rotate chevron), and add the
        // children.
        notifyItemChanged(index);
        notifyItemRangeInserted(beginRange, addItems);
    }

    /**
     * @param optionGroupId the ID of the option group to search for.
     *
     * @return the {@code optionGroupId} option group row item.
     */
    private OptionGroupItem findOptionGroupRow(final long optionGroupId) {
        for (final OrderAheadItem item : rows) {
            if (item instanceof OptionGroupItem) {
                if (item.getId() == optionGroupId) {
                    return (OptionGroupItem) item;
                }
            }
        }
        throw new IllegalArgumentException(
                "No option group for ID: " + optionGroupId);
    }

    /**
     * Insert the given options starting at the provided row index.
     *
     * @param index the index of the espanding option group.
     * @param listItem the expanding option group list item.
     *
     * @return how many items were inserted.
     */
    private int insertOptions(final int index, final OptionGroupItem listItem) {
        long optionGroupId = listItem.group.getId();
        final MenuOptionGroup group = listItem.group;
        final List<MenuOption> options = group.getOptions();

        int rowIncrement = 0;
        // This is min(6, size) when truncated, or else all options. For example, 9 options
        // truncated give 6 option rows and one "more" row for options 6 to 8, so 7 is returned.
        int truncatedSize = countVisibleOptions(options);
        int type = getOptionLayoutType(group, options);

        // Limit the number of options shown if we are not showing all.
        for (int i = 0; i < truncatedSize; i++) {
            final MenuOption option = options.get(i);
            final OrderAheadItem item = new OptionMultipleItem(type, option,
                    optionGroupId);
            insertRow(index + i, item);
            rowIncrement++;
        }

        if (options.size() > truncatedSize) {
            rowIncrement++;
            // This is only reached when truncated, so truncatedSize is 6 here. The 6 used here
            // must match the limit in countVisibleOptions.
            insertRow(index + 6,
                    new MoreOptionsRow(options.subList(
                            6,
                            options.size()), optionGroupId, type));
        }

        return rowIncrement;
    }

    private static int getOptionLayoutType(final MenuOptionGroup group,
            final List<MenuOption> options) {
        // The returned values are view types: 4 is radio (select one), 3 is quantity, 2 is
        // multiple choice. They must match the cases in onCreateViewHolder.
        if (group.isSelectOne()) {
            return 4;
        } else {
            // First option in the group determines this layout type!
            final MenuOption first = !options.isEmpty() ? options.get(0) : null;
            // An empty option list uses type 2.
            if (first != null && first.getMaximumQuantity() > 1) {
                return 3;
            } else {
                return 2;
            }
        }
    }

    private int countVisibleOptions(final List<MenuOption> options) {
        return Math.min(optionsTruncated
                ? 6
                : Integer.MAX_VALUE, options.size());
    }

    /**
     * Rebuild the children of the current menu.
     *
     * @param item the menu item whose options need to be displayed.
     * @param currencyCode the currency the menu is displayed in
     */
    private void rebuildRows(MenuItem item, String currencyCode) {
        // The row order is header, option groups, special instructions, quantity, then notice.
        // Collapsing depends on the quantity rows following the options.
        rows.clear();
        addItemHeader(item, currencyCode);
        addOptionGroups(item);

        if (item.allowsSpecialInstructions()) {
            addSpecialInstructions(item);
        }

        addQuantityRows();

        if (showCalorieNotice) {
            addNotice();
        }

        // Expansion runs after all rows exist, so options are inserted right below their group
        // row.
        if (expandedGroupId != null) {
            expandOptionGroup(expandedGroupId);
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            final ViewGroup viewGroup, final int viewType) {

        // These cases must match the viewType of each row item. An unknown type throws.
        switch (viewType) {
            case 0:
                return new MenuItemImageViewHolder(viewGroup);
            case 1:
                return new OptionGroupViewHolder(viewGroup, selectionState,
                        new OptionGroupClickListener() {
                            @Override
                            public void onClick(long groupId) {
                                toggleOptionGroup(groupId);
                            }
                        });
            case 2:
                return new OptionMultipleViewHolder(viewGroup, selectionState);
            case 3:
                return new OptionQuantityViewHolder(viewGroup, selectionState);
            case 4:
                return new RadioOptionViewHolder(viewGroup, selectionState,
                        groupViewHolders);
            case 5:
                return new SpecialInstructionsViewHolder(viewGroup,
                        selectionState);
            case 6:
                return new MenuItemQuantityViewHolder(viewGroup, selectionState);
            case 7:
                return new MoreViewHolder(viewGroup,
                        new PositionClickListener() {
                            @Override
                            public void onClick(int position) {
                                showMoreOptions(position);
                            }
                        });
            case 8:
                return new FdaCalorieNoticeViewHolder(viewGroup);
            default:
                // Fail noisely on unknown view type
                throw new IllegalStateException(
                        "Invalid ViewType: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
            final int position) {
        // Every holder created above is cast here, so each one must be an OrderAheadViewHolder or
        // binding throws ClassCastException.
        final OrderAheadViewHolder holder =
                (OrderAheadViewHolder) viewHolder;
        final OrderAheadItem data = rows.get(position);
        holder.bind(data, position);
    }

    public interface OptionGroupClickListener {
        void onClick(final long groupId);
    }
}
