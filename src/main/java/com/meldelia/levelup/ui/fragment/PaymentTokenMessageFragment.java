/*
 * Shows a single banner TextView that carries one of three messages: a payment token message, a
 * recently completed order, or a pending order prompt. Cursor loaders started in onResume feed
 * each source, and the two order loaders run only when the order-ahead boolean resource is true.
 * Shared fields hold the latest token, recent order and pending order URL. The view's tag records
 * which kind of message is shown, and onMessageClicked uses it to pick the action. A held pending
 * URL blocks both other loaders and a recent order blocks token updates, so the pending prompt
 * wins, then the recent order, then the token.
 */
package com.meldelia.levelup.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.meldelia.levelup.core.model.PaymentToken;
import com.meldelia.levelup.core.model.factory.cursor.OrderAheadConfigurationCursorFactory;
import com.meldelia.levelup.core.model.factory.cursor.PaymentTokenCursorFactory;
import com.meldelia.levelup.core.model.factory.cursor.RecentlyCompletedOrderCursorFactory;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.RecentlyCompletedOrder;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;
import com.meldelia.levelup.core.storage.provider.PaymentTokenTable;
import com.meldelia.levelup.core.storage.provider.RecentlyCompletedOrderTable;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.activity.CompletedOrderActivity;
import com.meldelia.levelup.ui.activity.ProcessOrderActivity;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.IntentFactory;
import com.meldelia.levelup.ui.layout.PaymentTokenAction;
import com.meldelia.levelup.ui.util.RelativeDateFormatter;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.loader.callback.CursorLoaderCallbacks;
import com.meldelia.levelup.ui.presenter.order.EntryPoint;

import java.util.Date;

/**
 * Fragment that displays payment token messages
 */
public class PaymentTokenMessageFragment extends Fragment {

    /** The {@link LoaderManager} ID for the {@link PaymentToken} loader */
    private static final int paymentTokenLoaderId = IdGenerator.generateId();
    /** The {@link LoaderManager} ID for the {@link RecentlyCompletedOrder} loader */
    private static final int recentOrderLoaderId = IdGenerator.generateId();
    /** The {@link LoaderManager} ID for the {@link OrderAheadConfiguration} loader */
    private static final int pendingOrderLoaderId = IdGenerator.generateId();

    /** The TextView containing the main payment message */
    TextView messageView;

    /** The currently displayed {@link PaymentToken} */
    PaymentToken paymentToken;

    /** The last loaded {@link RecentlyCompletedOrder} */
    RecentlyCompletedOrder recentOrder;

    /** The url of the most recent pending order, if any */
    String pendingOrderUrl;

    /**
     * Enum describing the different kinds of messages displayed in {@link #messageView}.
     */
    enum MessageTag {
        /** If the current message is a {@link PaymentToken}. */
        PAYMENT_TOKEN,
        /** If the current message is a {@link RecentlyCompletedOrder}. */
        RECENT_ORDER,
        /** If the current message is the OrderAheadConfiguration's {@code order_completion_url} */
        PENDING_ORDER
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R2.layout.levelup_fragment_payment_token_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is a method reference to the overridable onMessageClicked, so subclasses
        // change click behavior by overriding that method.
        messageView = (TextView) ViewFinder.findView(view, R2.id.levelup_payment_token_message);
        messageView.setOnClickListener(this::onMessageClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoader reuses a loader already registered under an ID, so calling it on every resume
        // does not start duplicate loads. A pending order loader destroyed after a click is
        // created again on the next resume.
        final LoaderManager loaderManager = getLoaderManager();
        loaderManager.initLoader(paymentTokenLoaderId, null, new PaymentTokenLoader(getActivity()));
        // When order ahead is disabled, only the token loader runs.
        if (getResources().getBoolean(R2.bool.levelup_is_order_ahead_enabled)) {
            loaderManager.initLoader(recentOrderLoaderId, null,
                    new RecentOrderLoader(getActivity()));
            loaderManager.initLoader(pendingOrderLoaderId, null, new OrderAheadConfigLoader(getActivity()));
        }
    }

    /**
     * Update the displayed message content in the context of a {@link #paymentToken} and
     * {@link #recentOrder}.
     */
    protected final void updateMessage() {
        // The message comes from recentOrder when it is set and from the token otherwise. The
        // pending order text is not built here; OrderAheadConfigLoader sets it directly.
        String message = null;
        if (recentOrder != null) {
            final Date readyTime = new Date(recentOrder.getReadyTime());
            String readyTimeDisplay = getString(R2.string.levelup_order_ahead_completed_order_ready_time_asap);
            // A ready time of -1 selects the ASAP string. Any other value is treated as a
            // timestamp and passed to RelativeDateFormatter.
            if (recentOrder.getReadyTime() != -1) {
                readyTimeDisplay = RelativeDateFormatter.format(getResources(), readyTime, false);
            }
            message = getString(R2.string.levelup_code_screen_recent_order_message,
                    recentOrder.getOrderNumber(),
                    readyTimeDisplay
            );
        } else if (paymentToken != null && !TextUtils.isEmpty(paymentToken.getMessage())) {
            // A non-empty override string replaces the token's own text, but it is used only when
            // the token has a message. An empty override falls back to the token's message.
            message = getString(R2.string.levelup_code_screen_payment_message_override);
            if (TextUtils.isEmpty(message)) {
                message = paymentToken.getMessage();
            }
        }

        // The text is set before visibility is decided, so when hiding, the banner slides up
        // already empty.
        messageView.setText(message);
        updateArrowDrawable();

        final boolean isEmpty = TextUtils.isEmpty(message);
        // Because shown reflects the current visibility, showMessage runs only on a
        // hidden-to-content change, and changing the text alone does not replay the slide-down.
        boolean shown = messageView.getVisibility() == View.VISIBLE;

        // If the content is blank, and we're displaying, hide (slide up):
        if (isEmpty && shown) {
            final Animation slideUp = AnimationUtils.loadAnimation(
                    requireActivity(), R2.anim.levelup_payment_message_slide_up);

            // GONE is applied only when the slide-up ends, so the view stays visible while it
            // animates out.
            slideUp.setAnimationListener(new EmptyAnimationListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    messageView.setVisibility(View.GONE);
                }
            });

            messageView.startAnimation(slideUp);

        } else if (!isEmpty && !shown) {
            showMessage();
        }
    }

    /**
     * Updates the arrow drawable in the context of the arrow being visible based on the current
     * message type.
     */
    protected void updateArrowDrawable() {
        // The arrow appears for a recent order, and also whenever a pending order URL is held,
        // whatever the current tag.
        final boolean shouldShowArrow = messageView.getTag() == MessageTag.RECENT_ORDER
                || pendingOrderUrl != null;

        if (shouldShowArrow) {
            final Drawable icon = AppCompatResources.getDrawable(
                    requireActivity(),
                    R2.drawable.btn_recent_order_arrow);

            // The icon goes in the right-hand slot, and passing four nulls removes it.
            messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        } else {
            messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Shows the current message with the slide-down animation
     */
    protected final void showMessage() {
        final Animation slideDown = AnimationUtils.loadAnimation(
                getContext(), R2.anim.levelup_payment_message_slide_down);

        // Visibility is set before the animation starts so that the slide-down is drawn.
        messageView.setVisibility(View.VISIBLE);
        messageView.startAnimation(slideDown);
    }

    /**
     * Handles clicks on the message. Subclasses can override this method to provide additional
     * behavior. Subclasses should call {@code super.onMessageClicked} anyway to make sure
     * {@link MessageTag#RECENT_ORDER} clicks are handled.
     */
    protected void onMessageClicked(@NonNull View messageView) {
        // The parameter shadows the field. It is the clicked view, and the pending branch uses
        // this.messageView to reach the field.
        if (messageView.getTag() == MessageTag.PAYMENT_TOKEN) {
            if (paymentToken != null) {
                final String action = paymentToken.getAction();

                // Only an action that parses to ADD_PAYMENT_METHOD opens the payment type screen;
                // a null or any other action does nothing.
                if (action != null && PaymentTokenAction.ADD_PAYMENT_METHOD ==
                        PaymentTokenAction.fromString(action)) {

                    startActivity(IntentFactory.createIntent(requireContext(),
                            R2.string.levelup_activity_select_payment_type));
                }
            }
        } else if (messageView.getTag() == MessageTag.RECENT_ORDER) {
            if (recentOrder != null) {
                Intent intent = IntentFactory.createIntent(requireContext(),
                        R2.string.levelup_activity_completed_order);
                CompletedOrderActivity.putOrderUrl(intent, recentOrder.getOrderUrl());
                startActivity(intent);
            }
        } else {
            // MessageTag.PENDING_ORDER
            pendingOrderUrl = null;
            // Any other tag, including one never set, reaches this branch. pendingOrderUrl is
            // cleared, the banner hidden and the config loader destroyed before the activity
            // starts, so the prompt does not come back and the other loaders can update the banner
            // again.
            final Intent joinActivity = IntentFactory.createIntent(requireContext(),
                    R2.string.levelup_activity_process_order);
            ProcessOrderActivity.putLaunchSource(joinActivity, EntryPoint.PAY_SCREEN);
            this.messageView.setVisibility(View.GONE);
            getLoaderManager().destroyLoader(pendingOrderLoaderId);
            startActivity(joinActivity);
        }
    }

    /**
     * Load the {@link RecentlyCompletedOrder} associated with the current endpoint.
     */
    final class RecentOrderLoader extends CursorLoaderCallbacks {

        RecentOrderLoader(final Activity activity) {
            super(activity);
        }

        @Override
        public Uri getUri() {
            return RecentlyCompletedOrderTable.getContentUri(activity);
        }

        @Override
        public Object parseCursor(final Cursor cursor) {
            final RecentlyCompletedOrderCursorFactory factory
                    = new RecentlyCompletedOrderCursorFactory(
                    activity);

            return factory.from(cursor);
        }

        @Override
        public void onLoaded(final Object result) {
            final RecentlyCompletedOrder order = (RecentlyCompletedOrder) result;
            // A recent order is taken only when it reports itself recent and no pending URL is
            // held. It then claims the tag, and token loads are ignored while recentOrder is set.
            if (order.isRecent() && pendingOrderUrl == null) {
                recentOrder = order;
                messageView.setTag(MessageTag.RECENT_ORDER);
                updateMessage();
            }
        }
    }

    /**
     * Load the {@link PaymentToken} associated with the current endpoint.
     */
    final class PaymentTokenLoader extends CursorLoaderCallbacks {

        PaymentTokenLoader(@NonNull final Activity activity) {
            super(activity);
        }

        @Override
        public Uri getUri() {
            return PaymentTokenTable.getContentUri(activity);
        }

        @Override
        public Object parseCursor(final Cursor cursor) {
            final PaymentTokenCursorFactory paymentTokenCursorFactory
                    = new PaymentTokenCursorFactory(activity);

            return paymentTokenCursorFactory.from(cursor);
        }

        @Override
        public void onLoaded(final Object result) {
            PaymentToken token = (PaymentToken) result;
            // Token updates are ignored while a pending URL or recent order is held. Otherwise a
            // token is accepted if it differs from the current one or carries a message. On the
            // first load paymentToken is null, so equals returns false and the token passes. A
            // repeat of the same token with an empty message is skipped.
            if (pendingOrderUrl == null
                    && recentOrder == null
                    && (!token.equals(paymentToken) || !TextUtils.isEmpty(token.getMessage()))) {
                paymentToken = token;
                messageView.setTag(MessageTag.PAYMENT_TOKEN);
                updateMessage();
            }
        }
    }

    /**
     * Loads the pending Order Ahead configuration to check on status of new orders
     */
    final class OrderAheadConfigLoader extends CursorLoaderCallbacks {
        OrderAheadConfigLoader(final Activity activity) {
            super(activity);
        }

        @Override
        public Uri getUri() {
            return OrderAheadConfigurationContract.getContentUri(activity);
        }

        @Override
        public Object parseCursor(final Cursor cursor) {
            final OrderAheadConfigurationCursorFactory factory
                    = new OrderAheadConfigurationCursorFactory(activity);
            return factory.from(cursor);
        }

        @Override
        public void onLoaded(@Nullable final Object result) {
            final OrderAheadConfiguration config = (OrderAheadConfiguration) result;
            // A non-null completion URL switches the tag and text to the pending prompt.
            // showMessage then runs even if the banner is already visible, which replays the
            // slide-down.
            if (config.getOrderCompletionUrl() != null) {
                pendingOrderUrl = config.getOrderCompletionUrl();
                messageView.setTag(MessageTag.PENDING_ORDER);
                messageView.setText(R2.string.levelup_code_screen_recent_order_top_for_details);
                showMessage();
            }
        }
    }

    /**
     * An Empty animation listener for various situations where only
     * {@link Animation.AnimationListener#onAnimationEnd(Animation)} needs to be overridden
     */
    static class EmptyAnimationListener implements Animation.AnimationListener {
        /**
         * The anonymous subclass in updateMessage can still use this private constructor, because
         * both are nested in the same top-level class.
         */
        private EmptyAnimationListener() {
        }

        @Override
        public void onAnimationStart(final Animation animation) {
            //No-op
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            //No-op
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
            //No-op
        }
    }
}
