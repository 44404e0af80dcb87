/*
 * Wraps a required menu configuration in a value object. The constructor rejects null, and
 * equality, hash and text all delegate to the wrapped configuration.
 */
package com.meldelia.levelup.di;

import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuConfig;

import kotlin.jvm.internal.Intrinsics;

/** Wrapper class for passing a [MenuConfig]. */
public final class MenuConfigParameter {

    /** menu configuration. */
    final MenuConfig menuConfig;

    public MenuConfigParameter(MenuConfig menuConfig) {
        Intrinsics.checkParameterIsNotNull(menuConfig, "menuConfig");
        this.menuConfig = menuConfig;
    }

    @Override
    public final boolean equals(Object other) {
        // Equal when the configurations are equal by their own equals; hashCode uses the
        // configuration's hash so equal wrappers share it.
        if (this != other) {
            if (other instanceof MenuConfigParameter) {
                MenuConfigParameter parameter = (MenuConfigParameter) other;
                if (Intrinsics.areEqual(menuConfig, parameter.menuConfig)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        MenuConfig config = menuConfig;
        if (config != null) {
            return config.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "MenuConfigParameter(menuConfig=" + menuConfig + ")";
    }
}
