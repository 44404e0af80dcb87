/*
 * Binds one header row in the order-ahead menu options list, either an option group or a plain
 * section header. For a group it shows the group name with its selected option names joined in,
 * plus a subtitle built from the group's minimum, maximum and free choice counts. It also sets an
 * expand or collapse icon and chooses a normal or error style based on the selection state object.
 * A row click passes the bound item's id to the group click listener unless that id is
 * RecyclerView.NO_ID. Because holders are recycled, every branch sets backgrounds, text styles and
 * the icon tint explicitly.
 */
package com.meldelia.levelup.ui.orderahead.adapter;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.adapter.rows.OptionGroupItem;
import com.meldelia.levelup.adapter.rows.OrderAheadItem;
import com.meldelia.levelup.adapter.rows.SectionHeaderItem;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.orderahead.OrderAheadItemAdapter;
import com.meldelia.levelup.ui.orderahead.OrderAheadSelectionState;

import java.util.ArrayList;
import java.util.List;

/**
 * Supports binding a {@link MenuOptionGroup} or a section header.
 */
public final class OptionGroupViewHolder extends OrderAheadViewHolder {

    final OrderAheadItemAdapter.OptionGroupClickListener groupClickListener;

    private final View contentView;
    private final ImageView dropdownIcon;
    private final TextView nameText;
    private final TextView subtitleText;

    private final Resources resources;
    private final OrderAheadSelectionState listener;
    /**
     * Set on each bind from the item id and read by the row click listener, so clicks report the
     * most recently bound item.
     */
    long groupId;

    /**
     * Standard constructor.
     *
     * @param parent the {@link ViewGroup} that will contain this ViewHolder
     */
    public OptionGroupViewHolder(
            @NonNull final ViewGroup parent,
            @NonNull final OrderAheadSelectionState listener,
            @NonNull final OrderAheadItemAdapter.OptionGroupClickListener groupClickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.levelup_order_ahead_option_group, parent, false));
        resources = itemView.getResources();
        this.listener = listener;
        this.groupClickListener = groupClickListener;
        contentView = ViewFinder.findView(itemView, R.id.levelup_order_ahead_option_group_content);
        dropdownIcon = (ImageView) ViewFinder.findView(itemView,
                R.id.levelup_order_ahead_option_group_dropdown);
        nameText = (TextView) ViewFinder.findView(itemView,
                R.id.levelup_order_ahead_option_group_name);
        subtitleText = (TextView) ViewFinder.findView(itemView,
                R.id.levelup_order_ahead_option_group_subtitle);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // Rows whose id is NO_ID are not clickable as groups; section headers may carry
                // such ids.
                if (groupId != RecyclerView.NO_ID) {
                    OptionGroupViewHolder.this.groupClickListener.onClick(groupId);
                }
            }
        });
    }

    @Override
    public final void bind(@NonNull final OrderAheadItem item, final int position) {
        // Recorded before the type checks, so even an item of neither type updates the id the
        // click listener uses.
        groupId = item.getId();
        if (item instanceof OptionGroupItem) {
            final OptionGroupItem groupItem = (OptionGroupItem) item;
            final MenuOptionGroup group = groupItem.group;

            // Build name string with selected choice names appended.
            final TextView nameView = nameText;
            // Scans the group's options in order and collects the names the selection state
            // reports as selected, keeping that order in the title.
            final List<String> selectedNames = new ArrayList<>();
            for (final MenuOption o : group.getOptions()) {
                if (listener.isOptionSelected(o.getId())) {
                    selectedNames.add(o.getName());
                }
            }
            // The plural form is chosen by the selected count, e.g. 0 selected uses the bare-name
            // form and 2 selected passes "A, B" as the joined list.
            nameView.setText(resources.getQuantityString(
                    R.plurals.levelup_order_ahead_option_group_title_format, selectedNames.size(),
                    group.getName(), TextUtils.join(", ", selectedNames)));

            // Build subtitle string representing the group's requirements.
            final TextView subtitleView = subtitleText;
            // Starts empty, so if none of the branches below match and there are no free choices,
            // the subtitle is empty but still shown.
            String subtitle = "";
            final long minimumChoices = group.getMinimumChoices();
            final Long maximumChoices = group.getMaximumChoices();
            final long freeChoices = group.getFreeChoices();

            // Unboxes the Long for a numeric comparison. For example, minimum 1 and maximum 1
            // gives the exact text with 1; minimum 2 and no maximum gives "at least" 2; minimum 0
            // and no maximum gives the "any" text; minimum 0 and maximum 3 gives "at most" 3;
            // minimum 1 and maximum 3 gives the "between" text with 1 and 3.
            if (maximumChoices != null && maximumChoices == minimumChoices) {
                subtitle = resources.getString(R.string.levelup_order_ahead_group_select_exact_format,
                        maximumChoices);
            } else if (maximumChoices == null && minimumChoices != 0) {
                subtitle = resources.getString(R.string.levelup_order_ahead_group_select_at_least_format,
                        minimumChoices);
            } else if (maximumChoices == null) {
                subtitle = resources.getString(R.string.levelup_order_ahead_group_select_any);
            } else if (minimumChoices == 0) {
                subtitle = resources.getString(R.string.levelup_order_ahead_group_select_at_most_format,
                        maximumChoices);
            } else if (maximumChoices != minimumChoices) {
                subtitle = resources.getString(R.string.levelup_order_ahead_group_select_between_format,
                        minimumChoices, maximumChoices);
            }

            // The free-choice text is appended to whichever requirement text was chosen; e.g.
            // "between 1 and 3" with 2 free choices gains the free suffix for 2.
            if (freeChoices > 0) {
                subtitle += resources.getString(R.string.levelup_order_ahead_group_select_free_suffix_format,
                        freeChoices);
            }

            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);

            // Show dropdown icon
            dropdownIcon.setImageResource(groupItem.expanded
                    ? R.drawable.levelup_option_group_dropdown_expanded
                    : R.drawable.levelup_option_group_dropdown_collapsed);
            dropdownIcon.setVisibility(View.VISIBLE);

            // The selection state is asked about the group id; a false answer switches the row to
            // the error background, text styles and icon tint.
            if (listener.isOptionChecked(groupItem.group.getId())) {
                applySectionHeaderStyle();
            } else {
                final int errorBackground =
                        R.drawable.levelup_order_ahead_option_group_error_background;
                contentView.setBackgroundResource(errorBackground);
                // Records the applied background resource id as the view's tag so the current
                // background can be read back from the view.
                contentView.setTag(errorBackground);

                TextViewCompat.setTextAppearance(nameText,
                        R.style.levelup_order_ahead_menu_item_option_group_name_appearance_error);
                TextViewCompat.setTextAppearance(subtitleText,
                        R.style.levelup_order_ahead_menu_item_option_group_subtitle_appearance_error);
                // Tints the dropdown icon with the error colour; applySectionHeaderStyle clears
                // this tint when the row goes back to normal.
                dropdownIcon.setColorFilter(
                        ContextCompat.getColor(itemView.getContext(),
                                R.color.levelup_order_ahead_option_group_error));
            }

        } else if (item instanceof SectionHeaderItem) {
            // Section headers have no requirements or expansion, so the subtitle and icon are
            // hidden.
            final SectionHeaderItem headerItem = (SectionHeaderItem) item;
            nameText.setText(headerItem.title);
            subtitleText.setVisibility(View.GONE);
            dropdownIcon.setVisibility(View.GONE);

            // Applied explicitly so a recycled holder that last showed an error group loses its
            // error look.
            applySectionHeaderStyle();
        }
    }

    /**
     * Resets background, tag, text appearances and icon tint to the normal header style; this is
     * shared by valid groups and section headers.
     */
    private void applySectionHeaderStyle() {
        final int headerBgRes = R.drawable.levelup_section_header_bg;
        contentView.setBackgroundResource(headerBgRes);
        contentView.setTag(headerBgRes);

        TextViewCompat.setTextAppearance(nameText,
                R.style.levelup_order_ahead_menu_item_option_group_name_appearance);
        TextViewCompat.setTextAppearance(subtitleText,
                R.style.levelup_order_ahead_menu_item_option_group_subtitle_appearance);
        // Sets the tint colour to 0, replacing the error colour applied in the error branch.
        dropdownIcon.setColorFilter(0);
    }
}
