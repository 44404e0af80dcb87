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

    override fun reduce(formState: MenuItemFormState): MenuItemFormState {
        // Throws if the form has no nested option helper. The helper is kept in a field so that
        // joinNestedOptionNames can read it.
        optionSelectionHelper = formState.optionSelectionHelper!!
        // Gives -1 when no such field exists.
        val firstInvalidInstructionField = formState.items.indexOfLast { it is MenuItemField.ChoiceField && it.style == ItemStyle.instructions() }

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
            useCase.get(CartAction.SaveCartItem(
                    formState.item.id,
                    joinNestedOptionNames(),
                    optionSelectionHelper.itemId,
                    formState.description,
                    formState.optionSelectionHelper!!.selectedOptionIdsToQuantities,
                    quantity,
                    prefix + instructions
            )).map(ConstantMapper).toBlocking().toIterable().first()
        }

        return formState.copy(action = action as MenuItemAction)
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
            return MenuItemAction.Unchanged
        }
    }
}
