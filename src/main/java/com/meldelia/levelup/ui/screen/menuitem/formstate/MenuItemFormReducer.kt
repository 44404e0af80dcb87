package com.meldelia.levelup.ui.screen.menuitem.formstate

import com.meldelia.levelup.ui.fragment.orderahead.OrderAheadOptionSelection
import com.meldelia.levelup.ui.screen.menuitem.ItemStyle
import com.meldelia.levelup.ui.screen.menuitem.MenuItemAction
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormState
import com.meldelia.levelup.ui.screen.menuitem.action.CartAction
import com.meldelia.levelup.ui.screen.menuitem.action.CartActionHandler
import rx.functions.Func1

/**
 * Reduce the state for adding to cart. If a choice field with the instructions style is present, scroll to the
 * last one; otherwise initiate a [CartAction] to save the item.
 */
class MenuItemFormReducer(private val useCase: CartActionHandler) : FormReducer() {
    private lateinit var optionSelectionHelper: OrderAheadOptionSelection

    override fun update(formState: MenuItemFormState): MenuItemFormState {
        // Throws if the form has no nested option helper. The helper is kept in a field so that
        // joinNestedOptionNames can read it.
        optionSelectionHelper = formState.optionSelectionHelper!!
        // Gives -1 when no such field exists. A choice field out of its allowed range has the
        // error style.
        val firstInvalidInstructionField = formState.items.indexOfLast { it is MenuItemField.ChoiceField && it.appearance == ItemStyle.companion.error() }

        val action = if (firstInvalidInstructionField != -1) {
            MenuItemAction.ScrollToField(firstInvalidInstructionField)
        } else {
            // Field type 7 is the quantity counter.
            val counter = formState.items.lastOrNull { it.type == 7 }
            // A form without a type 7 field makes this cast throw.
            val quantity = (counter as MenuItemField.CounterField).quantity
            // Field type 8 holds the special instructions text.
            val instructionsField = formState.items.firstOrNull {
                it.type == 8 }
                    as? MenuItemField.InstructionsItem
            val instructions = instructionsField?.text ?: ""
            // Field type 9 holds the name the item is for.
            val nameField = formState.items.lastOrNull {
                it.type == 9 }
                    as? MenuItemField.InstructionsItem
            val name = nameField?.text
            // For example, the name "A" with the instructions "no ice" gives "[Name=A]no ice".
            val prefix = if (name.isNullOrEmpty()) "" else "[Name=$name]"

            // Blocks until the save emits. Its value is always replaced by Unchanged, and first()
            // throws if nothing is emitted.
            // The form's total is one item's; the line's amount is for its quantity, as the
            // classic cart's lines are.
            useCase.execute(CartAction.SaveCartItem(
                    formState.amount!!.total * quantity,
                    joinNestedOptionNames(),
                    optionSelectionHelper.itemId,
                    formState.description,
                    formState.optionSelectionHelper!!.optionQuantities,
                    quantity,
                    prefix + instructions
            )).map(ConstantMapper).toBlocking().toIterable().first()
        }

        return MenuItemFormState.copy(formState, null, null, null, null, action as MenuItemAction, 15)
    }

    /**
     * Keeps only the selected options, in group order. For example, two selected options give "A,
     * B", and none gives "".
     */
    private fun joinNestedOptionNames(): String {
        return optionSelectionHelper.nestedOptionGroups
                .flatMap { it.options }
                .filter { optionSelectionHelper.containsOption(it.id) }
                .joinToString(", ") { it.name }
    }

    private object ConstantMapper : Func1<Any, Any> {
        override fun call(t: Any): Any {
            return MenuItemAction.Unchanged.INSTANCE
        }
    }
}
