/*
 * Binds an option group header: bind stores the ChoiceField and its ItemStyle, looks up the caret,
 * title and subtitle views, and styles them from the style's resource ids. The stored header is
 * shared with OptionGroupClickListener through getGroupHeader, which reads groupId and expanded
 * when the header is tapped. A tint or color of 0, or a font string that resolves to empty, makes
 * bind skip that setter.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.menuitem.ItemStyle;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.ChoiceField;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public final class OptionGroupViewHolder extends EventViewHolder {

    private TextView title;
    
    private ImageView dropDownCaret;
    
    private TextView subtitle;
    
    /**
     * Get the option group header bound to the given holder.
     * 
     * @return the bound option group header
     */
    public static final ChoiceField getGroupHeader(final OptionGroupViewHolder holder) {
        // Returns null until the holder's first bind.
        return holder.groupHeader;
    }
    /**
     * Set on each bind before the click listener is attached, so the listener finds a header
     * whenever it runs.
     */
    private ChoiceField groupHeader;
    
    /**
     * Style taken from the bound header; its fields are resource ids, each passed to the matching
     * setter in bind.
     */
    private ItemStyle appearance;
    
    @Override
    public final void bind(Object options) {
        final ChoiceField choiceField = (ChoiceField)options;
        this.groupHeader = choiceField;
        this.appearance = choiceField.appearance;
        this.dropDownCaret = this.itemView.findViewById(R.id.levelup_order_ahead_option_group_dropdown);
        this.subtitle = this.itemView.findViewById(R.id.levelup_order_ahead_option_group_subtitle);
        this.title = this.itemView.findViewById(R.id.levelup_order_ahead_option_group_name);
        // The whole row is the tap target. The listener reads the header through this holder
        // rather than a captured copy.
        this.itemView.setOnClickListener(new OptionGroupClickListener(this));
        final View itemView = this.itemView;
        final ItemStyle appearance = this.appearance;
        itemView.setBackgroundResource(appearance.backgroundRes);
        // The caret follows the expanded flag of the data rather than a local toggle, so it only
        // flips when the header is bound again.
        this.dropDownCaret.setImageResource((this.groupHeader.expanded ? R.drawable.levelup_option_group_dropdown_expanded : R.drawable.levelup_option_group_dropdown_collapsed));
        final ItemStyle appearance2 = this.appearance;
        final int tint = appearance2.caretTint;
        // A tint of 0 means no color resource and no filter is set; any other id is resolved and
        // applied as a color filter.
        if (tint != 0) {
            final ImageView dropDownCaret = this.dropDownCaret;
            final View itemView2 = this.itemView;
            dropDownCaret.setColorFilter(ContextCompat.getColor(itemView2.getContext(), tint));
        }
        this.subtitle.setText(this.groupHeader.subtitle);
        final TextView subtitle = this.subtitle;
        final ItemStyle appearance3 = this.appearance;
        // The appearance is applied before the font and color so that those later calls win over
        // any typeface or color the appearance sets.
        TextViewCompat.setTextAppearance(subtitle, appearance3.subtitleAppearance);
        final View itemView3 = this.itemView;
        final Context context = itemView3.getContext();
        final ItemStyle appearance4 = this.appearance;
        final String string = context.getString(appearance4.subtitleFont);
        final boolean b = string.length() > 0;
        if (b) {
            final View itemView4 = this.itemView;
            CalligraphyUtils.applyFontToTextView(itemView4.getContext(), this.subtitle, string);
        }
        final TextView subtitle2 = this.subtitle;
        final ItemStyle appearance5 = this.appearance;
        this.applyFont(subtitle2, appearance5.subtitleFont);
        final TextView subtitle3 = this.subtitle;
        final ItemStyle appearance6 = this.appearance;
        applyTextColor(subtitle3, appearance6.subtitleColor);
        this.title.setText(this.groupHeader.title);
        final TextView title = this.title;
        final ItemStyle appearance7 = this.appearance;
        TextViewCompat.setTextAppearance(title, appearance7.titleAppearance);
        final TextView title2 = this.title;
        final ItemStyle appearance8 = this.appearance;
        this.applyFont(title2, appearance8.titleFont);
        final TextView title3 = this.title;
        final ItemStyle appearance9 = this.appearance;
        applyTextColor(title3, appearance9.titleColor);
    }
    
    /**
     * Resolves string resource n to a font path. An empty result skips the call; otherwise
     * Calligraphy applies that font to the given view.
     */
    private void applyFont(final TextView textView, final int n) {
        final View itemView = this.itemView;
        final String string = itemView.getContext().getString(n);
        final boolean b = string.length() > 0;
        if (b) {
            final View itemView2 = this.itemView;
            CalligraphyUtils.applyFontToTextView(itemView2.getContext(), textView, string);
        }
    }
    
    /**
     * Color resource 0 means none and skips the call; any other id is resolved with ContextCompat
     * and set as the text color.
     */
    private static void applyTextColor(final TextView textView, final int n) {
        if (n != 0) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), n));
        }
    }
    
    public OptionGroupViewHolder(final ViewGroup viewGroup, final Function1<? super MenuItemEvent, Unit> function1) {
        // Passes the option group layout and the event callback to the base holder.
        super(viewGroup, R.layout.levelup_order_ahead_option_group, function1);
    }
}
