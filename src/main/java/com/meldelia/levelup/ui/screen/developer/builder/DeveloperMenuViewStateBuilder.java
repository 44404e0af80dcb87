/*
 * Turns a list of environments and the selected one into the developer menu's rows. The rows are
 * computed once in the constructor and exposed as items.
 */
package com.meldelia.levelup.ui.screen.developer.builder;

import com.meldelia.levelup.b.items.Item;
import com.meldelia.levelup.environment.Environment;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.developer.item.DeveloperMenuHeaderItem;
import com.meldelia.levelup.ui.screen.developer.item.DeveloperMenuOptionItem;
import com.meldelia.levelup.ui.text.FlexText;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of the developer menu: a header, then one option per environment, with the
 * selected one checked.
 */
public final class DeveloperMenuViewStateBuilder {
    public final List<Item> items;

    public DeveloperMenuViewStateBuilder(List<? extends Environment> environments, Environment selectedEnvironment) {
        super();
        Intrinsics.checkParameterIsNotNull(environments, "environments");
        Intrinsics.checkParameterIsNotNull(selectedEnvironment, "selectedEnvironment");
        // The extra slot is for the header, so three environments give four rows.
        List<Item> rows = new ArrayList<>(environments.size() + 1);
        rows.add(new DeveloperMenuHeaderItem(
                FlexText.Companion.ofResource(R.string.levelup_developer_menu_environment_header, new Object[0])));
        // The option rows keep the order of the input list.
        for (Environment environment : environments) {
            // Selection is compared by reference, so only the very instance passed as
            // selectedEnvironment is checked, not an equal copy.
            rows.add(new DeveloperMenuOptionItem(FlexText.Companion.ofText(environment.name()),
                    environment == selectedEnvironment, environment));
        }
        this.items = rows;
    }
}
