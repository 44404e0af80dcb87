/*
 * Binds one selectable option row. It shows the option's name and formatted price, and the check
 * box shows whether the option's quantity is above zero. A tap on the check box or on the whole
 * row reports the option's id as an OptionSelected event through the shared callback. Both
 * listeners are replaced on every bind, so a recycled holder always reports the id of the item it
 * was last bound to.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.CheckBoxItem;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;

public final class CheckBoxViewHolder extends EventViewHolder {
    /**
     * Left package-private so the row click listener can read it through the outer instance.
     */
    CheckBox checkBox;
    private TextView nameText;
    private TextView priceText;

    @Override
    public final void bind(Object o) {
        final CheckBoxItem item = (CheckBoxItem) o;
        View findViewById = this.itemView.findViewById(R.id.levelup_order_ahead_option_name);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.…_order_ahead_option_name)");
        nameText = (TextView) findViewById;

        findViewById = this.itemView.findViewById(R.id.levelup_order_ahead_option_price);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.…order_ahead_option_price)");
        priceText = (TextView) findViewById;

        findViewById = this.itemView.findViewById(R.id.levelup_order_ahead_option_check_box);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.…r_ahead_option_check_box)");
        checkBox = (CheckBox) findViewById;

        TextView textView = this.nameText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("name");
        }
        textView.setText(item.name);
        textView = this.priceText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("price");
        }
        textView.setText(item.price.formatted);
        CheckBox checkBox = this.checkBox;
        if (checkBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("checkBox");
        }
        // Any positive quantity checks the box, and zero or less leaves it unchecked. For example,
        // quantity 2 checks it and quantity 0 unchecks it.
        boolean checked = item.quantity > 0;
        checkBox.setChecked(checked);
        checkBox = this.checkBox;
        if (checkBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("checkBox");
        }
        // The option name also serves as the check box's accessibility description.
        checkBox.setContentDescription(item.name);
        checkBox = this.checkBox;
        if (checkBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("checkBox");
        }
        // A direct click already toggles the check box itself, so this listener only sends the
        // event.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                selectOption(item.id);
            }
        });
        // A tap elsewhere on the row toggles the box by hand and then sends the same event. Either
        // path therefore gives one visual toggle and one event.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                long id = item.id;
                CheckBoxViewHolder checkBoxViewHolder = CheckBoxViewHolder.this;
                CheckBox checkBox = checkBoxViewHolder.checkBox;
                if (checkBox == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("checkBox");
                }
                checkBox.toggle();
                checkBoxViewHolder.selectOption(id);
            }
        });
    }

    public CheckBoxViewHolder(ViewGroup viewGroup, Function1<? super MenuItemEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_order_ahead_option_multiple_item, eventSender);
    }

    /**
     * Sends the id through the base sendEvent. The check state changes only on screen, and the
     * next bind resets it from the item's quantity.
     */
    final void selectOption(long id) {
        this.sendEvent(new MenuItemEvent.OptionSelected(id));
    }
}
