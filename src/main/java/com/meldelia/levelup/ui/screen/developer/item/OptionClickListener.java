/*
 * Click handler that DeveloperMenuOptionViewHolder installs on every bind. It wraps the captured
 * option in an ItemAction and passes it to the holder's actionListener, so the listener learns
 * which option was tapped.
 */
package com.meldelia.levelup.ui.screen.developer.item;

import android.view.View;

import com.meldelia.levelup.b.items.Item;
import com.meldelia.levelup.b.items.ItemAction;

import kotlin.jvm.internal.Intrinsics;

final class OptionClickListener implements View.OnClickListener {

    final DeveloperMenuOptionViewHolder holder;

    final DeveloperMenuOptionItem option;

    @Override
    public final void onClick(View view) {
        Item item = this.option;
        Intrinsics.checkParameterIsNotNull(item, "item");
        this.holder.actionListener.invoke(new ItemAction(item));
    }

    OptionClickListener(DeveloperMenuOptionViewHolder holder, DeveloperMenuOptionItem option) {
        super();
        this.holder = holder;
        this.option = option;
    }
}
