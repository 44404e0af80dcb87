package com.meldelia.levelup.ui.screen.mvvm;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

/**
 * allows instantiating arch components viewmodels with a function that returns an instance.
 */
public final class ViewModelFactory
        implements ViewModelProvider.Factory {

    /**
     * Returns the viewmodel.
     */
    final kotlin.jvm.functions.Function0 factory;

    public ViewModelFactory(kotlin.jvm.functions.Function0 factory) {
        super();
        this.factory = factory;
    }

    @Override
    public final <VM extends ViewModel> VM create(Class<VM> modelClass) {
        Intrinsics.checkParameterIsNotNull(modelClass, "modelClass");
        // modelClass does not choose the instance. Whatever factory.invoke returns is cast, so a
        // mismatched ViewModel subclass fails where the caller uses it.
        return (VM) factory.invoke();
    }
}
