package com.meldelia.levelup.ui.screen.developer.view;

import android.content.ComponentCallbacks;

import com.meldelia.levelup.ui.screen.developer.action.DeveloperMenuActionRouter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.a.b.d_2;
import org.koin.a.f.b_2;

/**
 * Lazy supplier of the fragment's DeveloperMenuActionRouter. It looks up by class, name and
 * parameters, and the qualifier is always null.
 */
public final class ActionRouterProvider extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final String name;
    final b_2 qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        String str = this.name;
        b_2 b_2Var = this.qualifier;
        Function0 function0 = this.parameters;
        // Invoked through the fragment's lazy delegate, so the lookup happens at most once per
        // fragment.
        return org.koin.android.a.a.a_2.a(componentCallbacks).a.a(new d_2(str, Reflection.getOrCreateKotlinClass(DeveloperMenuActionRouter.class), b_2Var, function0));
    }

    public ActionRouterProvider(ComponentCallbacks componentCallbacks, String str, Function0 function0) {
        super(0);
        this.callbacks = componentCallbacks;
        this.name = str;
        this.qualifier = null;
        this.parameters = function0;
    }
}
