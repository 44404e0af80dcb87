package com.meldelia.levelup.ui.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField;
import com.meldelia.levelup.ui.screen.mvvm.base.ItemAdapter;

/**
 * An implementation of ItemDecoration that draws a divider in specific positions in the list.
 * Only the vertical orientation is supported; the divider is drawn at the bottom of an item.
 */
public final class SelectiveDividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final Companion companion = new Companion();

    /** The divider to be used between certain items */
    private Drawable divider;

    private final Resources resources;

    private final ItemAdapter<MenuItemField, MenuItemEvent> adapter;

    private final int orientation;

    private final Rect bounds;


    /**
     * ItemDecoration constructor with a ItemAdapter and resources to be used for finding the
     * correct drawables
     *
     * @param adapter the ItemAdapter whose view types decide where dividers go
     * @param resources the resources to be used to find the correct drawables
     */
    public SelectiveDividerItemDecoration(final ItemAdapter<MenuItemField, MenuItemEvent> adapter,
                                          final Resources resources) {

        super();

        this.adapter = adapter;
        // Only vertical (1) is supported; dividers sit at the bottom of an item.
        this.orientation = 1; // VERTICAL

        this.resources = resources;
        this.bounds = new Rect();
        if (orientation != 1) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It can only be VERTICAL");
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent,
                       RecyclerView.State state) {

        // Nothing has been laid out without a layout manager, so nothing is drawn.
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (orientation == 1) {
            int top = 0;
            int right;
            int left;
            int bottom;
            // Paired with restore below so the padding clip does not affect later drawing.
            c.save();

            // With clip-to-padding the divider spans only the padded width and is clipped to the
            // padding; otherwise it spans the full width.
            if (parent.getClipToPadding()) {
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight()
                        - parent.getPaddingBottom());
            } else {
                left = 0;
                right = parent.getWidth();
            }

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                final View child = parent.getChildAt(i);

                final int position = parent.getChildAdapterPosition(child);
                // -1 means the child has no adapter position
                if (position == -1 || !hasDividerAt(parent, position)) {
                    continue;
                }

                parent.getDecoratedBoundsWithMargins(child, bounds);
                // Translation is added so the divider follows animated items: bottom 200 with
                // translationY 10.4 gives 210.
                bottom = bounds.bottom + Math.round(child.getTranslationY());
                // The divider here is the one hasDividerAt just chose for this position, so that
                // call must come before this read.
                top = bottom - divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            c.restore();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        final int position = parent.getChildAdapterPosition(view);
        // -1 means the view has no adapter position
        if (position == -1 || !hasDividerAt(parent, position)) {
            // Zeroed explicitly so no space is reserved below items without a divider.
            outRect.set(0, 0, 0, 0);
            return;
        }

        if (orientation == 1) { // VERTICAL
            // Reserves exactly the space that onDraw fills upward from the item's bottom.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    private boolean hasDividerAt(RecyclerView parent, int position) {

        final RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {

            // The last item never gets a divider, which also keeps position + 1 a valid index. The
            // count comes from the parent's adapter while view types come from the field, so both
            // must be the same adapter.
            return position < adapter.getItemCount() - 1 && isDividerPosition(position);
        }
        return false;
    }

    /**
     * Determine if an divider should be added after this position.
     */
    private boolean isDividerPosition(int position) {
        // Short-circuits: on a header match the item check is skipped, so the header drawable
        // stays in the divider field.
        return isHeaderDividerPosition(position) || isItemDividerPosition(position);
    }

    /**
     * Determine if an header-divider should be added after this position.
     * If there is one it constructs the proper Drawable that will be used and returns
     * whether or not the header-divider is needed at this position.
     */
    private boolean isHeaderDividerPosition(int position) {

        final int currentViewType = adapter.getItemViewType(position);
        final int nextViewType = adapter.getItemViewType(position + 1);

        // A header divider goes only between two consecutive items of view type 2.
        final boolean isHeaderDividerPosition = currentViewType == 2 &&
                                                   nextViewType == 2;

        if (isHeaderDividerPosition) {
            final Drawable drawable = ResourcesCompat.getDrawable(resources,
                    R.drawable.levelup_menu_item_header_divider, null);
            // A missing drawable becomes an unchecked throw with a descriptive message.
            if (drawable == null) {
                // sneakyThrow never returns; the throw keyword only satisfies the compiler.
                throw sneakyThrow(new Exception("SelectiveDivider: Missing header divider drawable Resource"));
            }
            divider = drawable;
        }
        return isHeaderDividerPosition;
    }

    /**
     * Determine if an item-divider should be added after this position.
     * If there is one it constructs the proper Drawable that will be used and returns
     * whether or not the item-divider is needed at this position.
     */
    private boolean isItemDividerPosition(int position) {

        final int currentViewType = adapter.getItemViewType(position);
        final int nextViewType = adapter.getItemViewType(position + 1);

        // An option item followed by view type 6 also gets a divider.
        final boolean isNextViewTypeAnOptionModifierOrNull =
                isOptionViewType(nextViewType) || nextViewType == 6;

        final boolean isItemDividerPosition = isOptionViewType(currentViewType) &&
                                                 isNextViewTypeAnOptionModifierOrNull;

        if (isItemDividerPosition) {
            final Drawable drawable = ResourcesCompat.getDrawable(resources,
                    R.drawable.levelup_menu_item_options_divider, null);
            if (drawable == null) {
                throw sneakyThrow(new Exception("SelectiveDivider: Missing item divider drawable Resource"));
            }
            divider = drawable;
        }
        return isItemDividerPosition;
    }

    private static boolean isOptionViewType(int viewType) {
        return viewType == 3 ||
                 viewType == 4 ||
                  viewType == 5;
    }

    /**
     * Throws the given exception, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so a checked Exception escapes without a throws clause.
        throw (T) thrown;
    }

    public static final class Companion {

        private Companion() {
        }
    }

}
