/*
 * A one-argument Kotlin function object that takes instruction text and sends it as an
 * InstructionsChanged event through the holder it is bound to. getOwner, getName and getSignature
 * only describe the referenced member for Kotlin reflection and display, and invoke does the work.
 */
package com.meldelia.levelup.ui.screen.revieworder.viewholder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;

// Bound reference to SpecialInstructionsViewHolder's instructionsChanged(String).
final class InstructionsChangedFunction extends FunctionReference implements Function1 {
    @Override
    public final KClass getOwner() {
        return Reflection.getOrCreateKotlinClass(SpecialInstructionsViewHolder.class);
    }

    @Override
    public final String getName() {
        return "instructionsChanged";
    }

    @Override
    public final String getSignature() {
        return "instructionsChanged(Ljava/lang/String;)V";
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a non-null String. Both the cast and the check throw before any
        // event is sent.
        String str = (String) obj;
        Intrinsics.checkParameterIsNotNull(str, "p1");
        // The receiver is the holder given to the constructor.
        SpecialInstructionsViewHolder specialInstructionsViewHolder = (SpecialInstructionsViewHolder) this.receiver;
        Intrinsics.checkParameterIsNotNull(str, "instructions");
        specialInstructionsViewHolder.sendEvent(new ReviewOrderEvent.InstructionsChanged(str));
        return Unit.INSTANCE;
    }

    InstructionsChangedFunction(SpecialInstructionsViewHolder specialInstructionsViewHolder) {
        // Arity 1, with the holder stored as the bound receiver that invoke reads back as
        // this.receiver.
        super(1, specialInstructionsViewHolder);
    }
}
