/*
 * Reducer that puts new instructions text into the form. update walks the form's items and
 * replaces each field of type 9 with a new InstructionsItem. The new item carries this reducer's
 * text and keeps the old field's maximum length and type. Other fields stay in place, and the
 * result is a new state built with MenuItemFormState.copy.
 */
package com.meldelia.levelup.ui.screen.menuitem.formstate;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.menuitem.MenuItemField;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormState;

public final class InstructionsReducer extends FormReducer {
    /**
     * Non-null text written into every matching field.
     */
    final String instructions;

    // Matches the field of type 9, which holds the instructions.
    static final class IsInstructionsField extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
        static final IsInstructionsField INSTANCE = new IsInstructionsField();

        @Override
        public final Object invoke(Object obj) {
            MenuItemField field = (MenuItemField) obj;
            Intrinsics.checkParameterIsNotNull(field, "it");
            return field.type == 9;
        }

        IsInstructionsField() {
            super(1);
        }
    }

    /**
     * Inner class so it can read the enclosing reducer's instructions; it casts the field, so a
     * type-9 field that is not an InstructionsItem throws ClassCastException.
     */
    final class SetInstructions extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
        @Override
        public final Object invoke(Object obj) {
            MenuItemField field = (MenuItemField) obj;
            Intrinsics.checkParameterIsNotNull(field, "it");
            MenuItemField.InstructionsItem item = (MenuItemField.InstructionsItem) field;
            return new MenuItemField.InstructionsItem(InstructionsReducer.this.instructions, item.maxLength, item.type);
        }

        SetInstructions() {
            super(1);
        }
    }

    public InstructionsReducer(String instructions) {
        super();
        Intrinsics.checkParameterIsNotNull(instructions, "instructions");
        this.instructions = instructions;
    }

    @Override
    public final MenuItemFormState update(MenuItemFormState menuItemFormState) {
        Intrinsics.checkParameterIsNotNull(menuItemFormState, "formState");
        return MenuItemFormState.copy(menuItemFormState, replaceWhere(menuItemFormState.items, (kotlin.jvm.functions.Function1) IsInstructionsField.INSTANCE, (kotlin.jvm.functions.Function1) new SetInstructions()), null, null, null, null, 30);
    }
}
