package com.meldelia.levelup.ui.screen.menuitem.formstate;

import kotlin.jvm.functions.Function1;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormState;

import java.util.List;

/** {@link FormReducer} that replaces the special instructions with the user's supplied text. */
public final class SpecialInstructionsUpdate extends FormReducer {
    /**
     * Stored exactly as passed: no trimming, null check or character-limit check happens in this
     * reducer.
     */
    final String instructions;

    /** @param instructions The new value of the special instructions field. */
    public SpecialInstructionsUpdate(final String instructions) {
        this.instructions = instructions;
    }

    /**
     * Update the provided form state by applying the instructions from user action.
     *
     * @param formState The current {@link MenuItemFormState}.
     * @return A copy of {@code formState} with the instructions field updated with the latest
     * instructions text.
     */
    @Override
    @SuppressWarnings("unchecked")
    public MenuItemFormState update(final MenuItemFormState formState) {
        // Only the item list is rebuilt here; the other parts of formState are carried over
        // through the copy call below.
        final List<MenuItemField> items = replaceWhere(
                formState.items,
                StatusEightPredicate.INSTANCE,
                new InstructionsApplier()
        );

        // 30 leaves every value but the items unchanged.
        return MenuItemFormState.copy(formState, items, null, null, null, null, 30);
    }

    /** Function that applies the user's instructions to a form field. */
    private final class InstructionsApplier implements Function1 {

        @Override
        public Object invoke(final Object input) {
            // Every field this receives must be an InstructionsItem. Any other MenuItemField makes
            // the cast below throw ClassCastException, so the status-8 predicate must match
            // instruction fields only.
            final MenuItemField item = (MenuItemField) input;

            final MenuItemField.InstructionsItem field = (MenuItemField.InstructionsItem) item;
            return new MenuItemField.InstructionsItem(instructions, field.maxLength, field.type);
        }
    }
}
