package com.meldelia.levelup.ui.screen.revieworder.viewholder;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.util.RelativeDateFormatter;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem.ReadyTimeItem;

/**
 * UI for the ready time and location information displayed on the review order screen.
 */
@UiThread
public final class ReadyTimeViewHolder extends EventViewHolder<ReadyTimeItem, ReviewOrderEvent> {

    @NonNull
    private TextView locationSubtitle;
    @NonNull
    private TextView locationTitle;
    @NonNull
    private TextView readyTimeLabel;

    /**
     * Constructor. Base constructor for a viewholder of a listview or recyclerview. Handles binding
     * to the view and to the given listener.
     *
     * @param viewGroup               containing {@link ViewGroup} to inflate from.
     * @param eventSender Listener responder for events on this viewholder
     */
    public ReadyTimeViewHolder(
        @NonNull final ViewGroup viewGroup,
        @NonNull final Function1<? super ReviewOrderEvent, Unit> eventSender
    ) {
        super(viewGroup, R.layout.levelup_order_ahead_review_order_ready_time_and_location, eventSender);
    }

    @Override
    public void bind(@NonNull final ReadyTimeItem item) {
        // Views are looked up on every bind, so these @NonNull fields stay unset until the first
        // bind.
        this.locationSubtitle = (TextView) ViewFinder.getRequiredView(
            itemView,
            R.id.levelup_order_ahead_review_order_ready_time_and_location_location_subtitle
        );
        this.locationTitle = (TextView) ViewFinder.getRequiredView(
            itemView,
            R.id.levelup_order_ahead_review_order_ready_time_and_location_location_title
        );
        this.readyTimeLabel = (TextView) ViewFinder.getRequiredView(
            itemView,
            R.id.levelup_order_ahead_review_order_ready_time_and_location_ready_time
        );

        this.locationSubtitle.setText(item.locationSubtitle);
        this.locationTitle.setText(item.locationTitle);
        // The ready time is shown relative to now, formatted with the item view's resources.
        this.readyTimeLabel.setText(RelativeDateFormatter.format(itemView.getResources(), item.readyTime));
    }
}
