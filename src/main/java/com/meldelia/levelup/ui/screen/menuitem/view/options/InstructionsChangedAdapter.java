/*
 * Adapts a one-argument Kotlin function reference to the holder's static instructionsChanged.
 * invoke casts its argument to String and forwards it with the bound receiver, while getOwner,
 * getName and getSignature describe the referenced method to Kotlin reflection.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.options;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

/**
 * Function reference to {@link AdditionalInstructionsViewHolder#instructionsChanged}.
 */
final class InstructionsChangedAdapter extends FunctionReference implements Function1 {
    @Override
    public final Object invoke(final Object o) {
        // A non-String argument fails here with ClassCastException, while a null passes the cast
        // unchanged.
        final String s = (String)o;
        AdditionalInstructionsViewHolder.instructionsChanged((AdditionalInstructionsViewHolder)this.receiver, s);
        return Unit.INSTANCE;
    }
    
    InstructionsChangedAdapter(final AdditionalInstructionsViewHolder instructionsViewHolder2) {
        // Arity 1, with the holder as the bound receiver that invoke later reads from the
        // inherited receiver field.
        super(1, instructionsViewHolder2);
    }
    
    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(AdditionalInstructionsViewHolder.class);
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
