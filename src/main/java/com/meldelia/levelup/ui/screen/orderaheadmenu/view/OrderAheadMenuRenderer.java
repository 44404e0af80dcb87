/*
 * Renders the order-ahead menu view state onto the two child views and routes events outward
 * through the supplied callback. Each render toggles between spinner and content and, when the
 * state carries dialog data, shows that dialog with the same callback, so its button events reach
 * the same sender that dispatch uses.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view;

import android.content.Context;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.view.binding.ContainerViewBinding;
import com.meldelia.levelup.ui.screen.alert.dialog.DialogData;
import com.meldelia.levelup.ui.screen.alert.dialog.DialogPresenter;
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuEvent;
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuViewState;

public final class OrderAheadMenuRenderer implements ContainerViewBinding<OrderAheadMenuViewState, OrderAheadMenuEvent> {
    private final Function1<OrderAheadMenuEvent, Unit> eventSender;
    private final MenuChildViews view;

    public OrderAheadMenuRenderer(Function1<? super OrderAheadMenuEvent, Unit> eventSender, MenuChildViews view) {
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
        Intrinsics.checkParameterIsNotNull(view, "view");
        // The callback accepts OrderAheadMenuEvent or a supertype, so it can take every
        // OrderAheadMenuEvent and the narrowed field type matches how it is called.
        this.eventSender = (Function1<OrderAheadMenuEvent, Unit>) eventSender;
        this.view = view;
    }

    @Override
    public final void render(OrderAheadMenuViewState viewState) {
        Intrinsics.checkParameterIsNotNull(viewState, "state");
        // While loading, the content is removed from layout rather than only hidden.
        if (viewState.loading) {
            this.view.loadingSpinner.setVisibility(View.VISIBLE);
            this.view.container.setVisibility(View.GONE);
        } else {
            this.view.loadingSpinner.setVisibility(View.GONE);
            this.view.container.setVisibility(View.VISIBLE);
        }
        DialogData<OrderAheadMenuEvent> dialogData = viewState.dialogData;
        // A dialog is presented on every render whose state holds dialog data; with a null
        // dialogData no dialog is shown.
        if (dialogData != null) {
            DialogPresenter dialogPresenter = DialogPresenter.INSTANCE;
            // The context comes from the container view, which is available whether or not that
            // view is currently visible.
            Context context = this.view.container.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "view.container.context");
            DialogPresenter.show(context, dialogData, this.eventSender);
        }
    }

    @Override
    public final void dispatch(OrderAheadMenuEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        this.eventSender.invoke(event);
    }
}
