/*
 * Applies one increment or decrement of a nested menu option to a menu item form, then rebuilds
 * the form's fields from the result. The reducer copies the selection helper and the counter
 * quantity out of the incoming state and checks whether the step is allowed. It then writes the
 * new quantities into the helper and walks the existing field list to refresh checkbox quantities,
 * choice-field styles, the banner summary and the queued nested group fields. Because the helper
 * is stored in a field during update, the other members only work once update has started.
 */
package com.meldelia.levelup.ui.screen.menuitem.formstate

import com.meldelia.levelup.core.model.orderahead.MenuOption
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup
import com.meldelia.levelup.ui.fragment.orderahead.OrderAheadOptionSelection
import com.meldelia.levelup.ui.screen.amount.FormattedAmount
import com.meldelia.levelup.ui.screen.menuitem.ItemStyle
import com.meldelia.levelup.ui.screen.menuitem.MenuItemAction
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormState
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormatter
import java.util.Deque
import java.util.LinkedList

/**
 * One instance describes a single step for a single option, and isIncrement picks the direction of
 * that step.
 */
class NestedOptionReducer(
    private val optionId: Long,
    private val isIncrement: Boolean,
    private val formatter: MenuItemFormatter
) : FormReducer() {

    override fun update(formState: MenuItemFormState): MenuItemFormState {
        // The helper is changed in place below and every derived map reads from it, so this
        // assignment must run before anything else.
        optionSelectionHelper = formState.optionSelectionHelper!!

        // Throws if the items have no Counter field. That item quantity is used for the banner
        // text.
        quantity = (formState.items
            .find { it is MenuItemField.CounterField } as MenuItemField.CounterField)
            .quantity

        val currentQuantity = getQuantity(optionId)

        // True when the quantity of the option must not change.
        val isMaxed = when {
            // Cases are checked in order. A decrement at zero stops first. In a select-one group,
            // an option already at one stays put in either direction. Otherwise an increment stops
            // past the maximum: for example, maximum 2 and current 2 gives 3 > 2, so the state
            // comes back unchanged.
            !isIncrement && currentQuantity == 0 -> true
            currentQuantity == 1 && findGroupContainingOption().isSelectOne -> true
            isIncrement -> currentQuantity + 1 > optionsById[optionId]!!.getMaximumQuantity()
            else -> false
        }

        if (isMaxed) {
            return formState
        }

        // Finds another option in the same select-one group that the current fields show as
        // chosen, so the new choice can replace it like a radio button. The quantities checked
        // here come from the fields, not from the helper.
        val selectedInGroup =
            formState.items.firstOrNull {
                findGroupContainingOption().isSelectOne
                    && it is MenuItemField.CheckBoxItem
                    && it.groupId == findGroupContainingOption().id
                    && it.quantity > 0
                    && it.id != optionId
                    && findGroupContainingOption().isSelectOne
            } as MenuItemField.CheckBoxItem?

        val previousId = selectedInGroup?.let { optionsById[it.id] }?.id

        // Quantities change before the total and the fields are built, since both read them back
        // from the helper.
        optionSelectionHelper.setQuantity(
            optionId,
            getQuantity(optionId) + if (isIncrement) 1 else -1
        )

        // Clearing the earlier choice leaves one chosen option in a select-one group, as far as
        // the fields showed one.
        if (previousId != null) {
            optionSelectionHelper.setQuantity(previousId, 0)
        }

        // The total is computed after the quantities change, so it reflects the new selection.
        // It is one item's, as the form builder's is.
        val selectedOptionTotalAmount = optionSelectionHelper.getTotalAmount(1)

        val formItems =
            buildFormItems(findGroupContainingOption().id, formState.items)

        // If any visible choice field ends up in the error style, the incoming action is kept;
        // otherwise the form is told not to scroll.
        val noneOneStyles =
            formItems.any {
                it is MenuItemField.ChoiceField && it.appearance == ItemStyle.companion.error()
            }

        return MenuItemFormState.copy(
            formState,
            buildFormItems(findGroupContainingOption().id, formState.items),
            optionSelectionHelper,
            null,
            FormattedAmount(
                selectedOptionTotalAmount,
                formatter.format(selectedOptionTotalAmount)
            ),
            if (noneOneStyles)
                formState.action
            else MenuItemAction.NoScroll.INSTANCE,
            4
        )
    }

    /**
     * Set at the start of each update call. quantities, optionsById and optionGroupsById all read
     * through it, so they reflect the latest setQuantity.
     */
    private lateinit var optionSelectionHelper: OrderAheadOptionSelection

    private val quantities: Map<Long, Int> get() = optionSelectionHelper.optionQuantities

    /**
     * Throws when optionId belongs to no nested group.
     */
    private fun findGroupContainingOption() =
        optionSelectionHelper.nestedOptionGroups.find {
            it.options.any { option -> option.id == optionId }
        }!!

    /**
     * Rebuilt on every access, so lookups see the current group list; it covers nested options
     * only.
     */
    private val optionsById: Map<Long, MenuOption>
        get() = optionSelectionHelper.nestedOptionGroups
            .flatMap { it.options }
            .associateBy { it.id }

    private val optionGroupsById: Map<Long, MenuOptionGroup>
        get() = optionSelectionHelper.nestedOptionGroups.associateBy { it.id }

    /**
     * Item count taken from the counter field, used here only for the banner summary.
     */
    private var quantity: Int = 1

    private fun getQuantity(optionId: Long): Int = quantities[optionId] ?: 0

    /**
     * Copies fields in order. Types listed in the companion pass through, while banners,
     * checkboxes and choice fields are rebuilt with current quantities. Any item matching no
     * branch is left out. Nested groups of selected checkboxes wait in the deque until the next
     * closing type.
     */
    private fun buildFormItems(
        groupId: Long,
        items: List<MenuItemField>
    ): List<MenuItemField> {
        val formItems = mutableListOf<MenuItemField>()
        val groups: Deque<MenuOptionGroup> = LinkedList()
        items.forEach { item ->
            when {
                groupOpenTypes.contains(item.type) -> {
                    // Pending groups are emitted in the order they were queued, since addAll
                    // appends at the tail and pop takes from the head. Each becomes a field from
                    // toGroupField placed just ahead of the closing item.
                    if (groupCloseTypes.contains(item.type)) {
                        while (groups.isNotEmpty()) {
                            val group = groups.pop()
                            formItems.add(
                                toGroupField(
                                    group,
                                    false,
                                    isSelectionValid(group, quantities),
                                    describeSelection(group, quantities),
                                    formatter
                                )
                            )
                        }
                    }
                    formItems.add(item)
                }

                // The banner is rebuilt so its summary text matches the new option quantities and
                // the counter quantity.
                item is MenuItemField.BannerItem -> formItems.add(MenuItemField.BannerItem(
                    item.image,
                    item.description,
                    formatter.formatSummary(
                        optionSelectionHelper.menuItem,
                        optionSelectionHelper.optionQuantities,
                        quantity
                    )
                ))

                item is MenuItemField.CheckBoxItem -> {
                    formItems.add(MenuItemField.CheckBoxItem(item.groupId, item.id, item.name,
                        item.price, getQuantity(item.id), item.maxQuantity, item.imageUrl,
                        item.type, item.backgrounds))

                    // Only a selected option contributes its nested groups, including the deeper
                    // ones collected by getNestedGroups.
                    if (getQuantity(item.id) > 0) {
                        groups.addAll(getNestedGroups(item.id))
                    }
                }

                item is MenuItemField.ChoiceField -> {
                    // Choice fields for hidden groups are dropped. Visible ones get the normal
                    // style when the selection is valid and the error style otherwise, each with
                    // fresh description text.
                    if (isGroupVisible(item, groupId, quantities)) {
                        with(optionGroupsById[item.groupId]!!) {
                            val text = describeSelection(this, quantities)
                            when (isSelectionValid(this, quantities)) {
                                true ->
                                    formItems.add(MenuItemField.ChoiceField.copy(item, null, 0, 0,
                                        0, 0, null, text, null, false, ItemStyle.companion.normal(),
                                        447))

                                false ->
                                    formItems.add(MenuItemField.ChoiceField.copy(item, null, 0, 0,
                                        0, 0, null, text, null, false, ItemStyle.companion.error(),
                                        447))
                            }
                        }
                    }
                }
            }
        }
        return formItems
    }

    /**
     * A group stays visible when it is the edited option's group, when no nested option owns it,
     * or when its owning option has a quantity above zero.
     */
    private fun isGroupVisible(
        item: MenuItemField.ChoiceField,
        groupId: Long,
        quantities: Map<Long, Int>,
    ): Boolean {
        val parentOptionId =
            optionsById.values.firstOrNull { option ->
                (option.optionGroups ?: listOf()).map { it.id }.contains(item.groupId)
            }?.id
        if (item.groupId != groupId && parentOptionId != null &&
            (quantities[parentOptionId] ?: 0) <= 0
        ) {
            return false
        }
        return true
    }

    /**
     * Collects the groups under a selected option and then, depth first, the groups under their
     * selected options. Example: selected option A has group G, and option B in G is selected and
     * has group H, so the result is G then H. An unselected option contributes nothing, and an
     * unknown id throws.
     */
    private fun getNestedGroups(optionId: Long): List<MenuOptionGroup> {
        val option = optionSelectionHelper.findOption(optionId)
            ?: throw Error("unable to find option with id $optionId")

        val groups =
            if ((quantities[optionId] ?: 0) > 0)
                option.optionGroups ?: listOf()
            else listOf()

        return groups + groups
            .flatMap { it.options }
            .flatMap { getNestedGroups(it.id) }
    }

    companion object {
        // Field types that are passed through unchanged.
        private val groupOpenTypes = listOf(7, 8, 9, 6)

        // Field types before which the pending nested option groups are inserted.
        private val groupCloseTypes = listOf(9, 8, 7)
    }
}
