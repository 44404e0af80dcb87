/*
 * Supplies the DeveloperMenuActionRouter on demand: when invoked, it looks the router up in the
 * Koin container reached through the given ComponentCallbacks, forwarding the stored parameters
 * factory to the definition.
 */
package com.meldelia.levelup.ui.screen.developer.view;

import android.content.ComponentCallbacks;

import com.meldelia.levelup.ui.screen.developer.action.DeveloperMenuActionRouter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;

public final class ActionRouterProvider extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final String name;
    final Qualifier qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        String str = this.name;
        Qualifier b_2Var = this.qualifier;
        Function0 function0 = this.parameters;
        // An empty name selects the stored qualifier, which the constructor sets to null, so the
        // unqualified definition is fetched; any other name becomes a named qualifier.
        return ComponentCallbackExtKt.getKoin(componentCallbacks).get(Reflection.getOrCreateKotlinClass(DeveloperMenuActionRouter.class), str.isEmpty() ? b_2Var : QualifierKt.named(str), function0);
    }

    public ActionRouterProvider(ComponentCallbacks componentCallbacks, String str, Function0 function0) {
        // Arity 0 matches Function0, since invoke takes no arguments.
        super(0);
        this.callbacks = componentCallbacks;
        this.name = str;
        this.qualifier = null;
        this.parameters = function0;
    }
}
