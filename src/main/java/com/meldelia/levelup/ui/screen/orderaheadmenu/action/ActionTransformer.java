package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import io.b.j_2;
import io.b.m;
import io.b.n;

/**
 * The action transformer handles accepting an action stream and emitting the corresponding {@link
 * ConveyanceLoader.ConveyanceResult}.
 */
final class ActionTransformer<Upstream, Downstream> implements n<ConveyanceLoader.Action,
        ConveyanceLoader.ConveyanceResult> {
    final ConveyanceLoader loader;

    /**
     * Each action is mapped to its own result stream: ReloadAction to loadFulfillment, GetPickUp
     * to loadFromLocation, GetDelivery to loadFromAddress.
     */
    @Override
    public final m a(j_2 source) {
        Intrinsics.checkParameterIsNotNull(source, "source");
        return (m) source.c((io.b.e.e_2) new io.b.e.e_2() {
            @Override
            public final Object apply(Object o) {
                ConveyanceLoader.Action action = (ConveyanceLoader.Action) o;
                Intrinsics.checkParameterIsNotNull(action, "action");
                if (Intrinsics.areEqual(action,
                        ConveyanceLoader.Action.ReloadAction.instance)) {
                    return ConveyanceLoader.loadFulfillment(loader);
                }
                if (action instanceof ConveyanceLoader.Action.GetPickUp) {
                    return ConveyanceLoader.loadFromLocation(loader,
                            ((ConveyanceLoader.Action.GetPickUp) action).location);
                }
                if (action instanceof ConveyanceLoader.Action.GetDelivery) {
                    return ConveyanceLoader.loadFromAddress(loader,
                            ((ConveyanceLoader.Action.GetDelivery) action).address);
                }
                // Any other Action subclass throws here, so each new subclass needs its own
                // branch.
                throw new kotlin.NoWhenBranchMatchedException();
            }
        });
    }

    ActionTransformer(final ConveyanceLoader loader) {
        this.loader = loader;
    }
}
