/*
 * Wraps InstructionsViewHolder.instructionsChanged as a one-argument function bound to a given
 * holder, so a text watcher can report changes to that holder. The owner, name and signature
 * overrides describe the target method to Kotlin reflection.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.options;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class InstructionsChangedReference extends FunctionReference implements Function1 {
    @Override
    public final Object invoke(Object p1) {
        // A null argument throws here before the holder is called. On success the result is always
        // Unit.
        Intrinsics.checkParameterIsNotNull(p1, "p1");
        InstructionsViewHolder.instructionsChanged((InstructionsViewHolder) receiver, (String) p1);
        return Unit.INSTANCE;
    }

    InstructionsChangedReference(InstructionsViewHolder instructionsViewHolder) {
        // Arity is 1, and the holder becomes the bound receiver that invoke casts back.
        super(1, instructionsViewHolder);
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(InstructionsViewHolder.class);
    }

    @Override
    public final String getName() {
        return "instructionsChanged";
    }

    @Override
    public final String getSignature() {
        return "instructionsChanged(Ljava/lang/String;)V";
    }
}
