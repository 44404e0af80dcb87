/*
 * Shows a processing screen while an order is submitted: a tinted frame animation, a chain of
 * timed status messages, and a countdown that reveals a check-back-later notice. Before the view
 * is created, the caller puts message and duration array resource IDs and a loop type into the
 * arguments with putMessageArgs and putLoopTypeArg, and onViewCreated builds a TimedMessageQueue
 * from them. Each message's AnimationSet has this fragment as listener, so onAnimationEnd fetches
 * and animates the next message, until the queue has no more or showOrderFailed sets it to null.
 * onStop cancels the timer and sets stopped, and onStart then restarts both the timer and the
 * message chain. The dismiss button's actions reach the public presenter field, which outside code
 * must set first.
 */
package com.meldelia.levelup.ui.fragment.orderahead;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.AnimRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.presenter.order.EntryPoint;
import com.meldelia.levelup.ui.presenter.order.OrderSubmitPresenter;
import com.meldelia.levelup.ui.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own message animations. onAnimationStart and onAnimationRepeat do nothing.
 */
public class ProcessingOrderFragment extends Fragment implements Animation.AnimationListener {
    /**
     * Key for the resource ID of the {@link String}[] of messages shown in the update text.
     */
    private static final String MESSAGE_ARRAY_ID_KEY = BundleKeys
            .getArgumentKey(com.meldelia.levelup.ui.fragment.orderahead.ProcessingOrderFragment.class,
               "messageArrayId");
    /**
     * Key for the resource ID of the {@code int}[] of message durations.
     */

    private static final String MESSAGE_DURATION_ARRAY_ID_KEY = BundleKeys
            .getArgumentKey(com.meldelia.levelup.ui.fragment.orderahead.ProcessingOrderFragment.class,
               "messageDurationArrayId");
    /**
     * This {@link String} is a key for the desired loop type of the message sequence.
     * (See TimedMessageQueue.)
     */
    private static final String MESSAGE_LOOP_TYPE_KEY = BundleKeys
            .getArgumentKey(com.meldelia.levelup.ui.fragment.orderahead.ProcessingOrderFragment.class,
               "messageLoopType");
    /**
     * The {@link ImageView} showing the processing frame animation.
     */
    private ImageView animationView;
    /**
     * Shows text where order update messages are displayed.
     */
    private TextView updateText;
    /**
     * Shows the {@link String} error encountered when processing an order fails.
     */
    public TextView networkMessage;
    /**
     * Hidden until showOrderFailed makes it visible.
     */
    private ImageView errorIcon;
    /**
     * Action button shown when the order fails or takes too long.
     */
    private Button dismissButton;
    /**
     * Set to null by showOrderFailed, which makes onAnimationEnd stop the message chain.
     */
    private TimedMessageQueue messageSequence;
    /**
     * Shows the check-back-later message when it finishes.
     */
    private CountDownTimer messageTimer;
    /**
     * Set by onStop so that onStart restarts the timer and the message chain.
     */
    private boolean stopped;

    /**
     * Never assigned here. onActionClicked and onCancelConfirmed read it.
     */
    public OrderSubmitPresenter presenter;

    /**
     * Puts the arguments used in this fragment into a bundle.
     *
     * @param bundle the bundle that will hold the message arguments.
     * @param messageArrayId the resource ID for the {@link String}[] of messages to be displayed.
     * @param messageDurationArrayId the resource ID for the {@code int}[] of message durations
     *        (in milliseconds).
     */
    public static void putMessageArgs(@NonNull final Bundle bundle, final int messageArrayId,
                                      final int messageDurationArrayId) {
        // Only resource IDs are stored. The arrays are loaded in onViewCreated.
        bundle.putInt(MESSAGE_ARRAY_ID_KEY, messageArrayId);
        bundle.putInt(MESSAGE_DURATION_ARRAY_ID_KEY, messageDurationArrayId);
    }

    /**
     * @param loopType the loop type of the message sequence. (See TimedMessageQueue.)
     */
    public static void putLoopTypeArg(@NonNull final Bundle bundle, final int loopType) {
        // If this is never called, getInt in onViewCreated returns 0 as the loop type.
        bundle.putInt(MESSAGE_LOOP_TYPE_KEY, loopType);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_order_ahead_processing_order,
                                container,
                                false);
    }

    @Override
    public void onViewCreated(@NonNull final View view,
                              @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateText = ViewFinder.findView(view, R.id.levelup_processing_order_update_text);
        networkMessage = ViewFinder.findView(view, R.id.levelup_processing_order_network_message);
        dismissButton = ViewFinder.findView(view, R.id.levelup_processing_order_dismiss_button);
        errorIcon = ViewFinder.findView(view, R.id.levelup_processing_order_error_icon);
        animationView = ViewFinder.findView(view, R.id.levelup_processing_order_animation);

        // The arguments must have been set. Without putMessageArgs both IDs read as 0, and loading
        // resource 0 throws Resources.NotFoundException.
        final Bundle arguments = getArguments();

        final int messageArrayRes = arguments.getInt(MESSAGE_ARRAY_ID_KEY);
        final int durationArrayRes = arguments.getInt(MESSAGE_DURATION_ARRAY_ID_KEY);
        final int messageLoopType = arguments.getInt(MESSAGE_LOOP_TYPE_KEY);

        final String[] textArray = getResources().getStringArray(messageArrayRes);
        final int[] intDurationArray = getResources().getIntArray(durationArrayRes);

        // Boxes the int[] into a List<Integer> for the TimedMessageQueue constructor.
        final List<Integer> durationList = new ArrayList<>();

        for (final int item : intDurationArray) {
            durationList.add(item);
        }

        messageSequence = new TimedMessageQueue(textArray, durationList, messageLoopType);
        // The background is set and then read back, and the cast needs that drawable to be an
        // AnimationDrawable.
        animationView
                .setBackgroundResource(R.drawable.levelup_processing_order_animation);
        final AnimationDrawable frameAnimation =
                (AnimationDrawable) animationView.getBackground();
        // SRC_IN gives every opaque pixel of each frame the theme colour and keeps its alpha.
        frameAnimation.setColorFilter(ContextCompat.getColor(requireActivity(),
                R.color.levelup_processing_order_animation_color), PorterDuff.Mode.SRC_IN);
        frameAnimation.start();

        // Counts down once over NETWORK_MESSAGE_WAIT_TIME, ignores ticks, and on finish shows the
        // check-back-later notice.
        messageTimer = new CountDownTimer(OrderManagementConstants.NETWORK_MESSAGE_WAIT_TIME,
                                          OrderManagementConstants.ONE_SECOND) {

            @Override
            public void onFinish() {
                showCheckBackLater();
            }

            @Override
            public void onTick(final long millisUntilFinished) {
                // Do nothing.
            }
        };
        // Cleared because the timer has just been started, so the first onStart does not start it
        // a second time.
        stopped = false;
        messageTimer.start();

        // An empty message array leaves the text unset and starts no chain. The timer still runs.
        if (null == messageSequence || !messageSequence.hasNext()) {
            return;
        }

        final ProcessingMessage message = messageSequence.next();

        updateText.setText(message.text);

        // false means each child animation keeps its own interpolator.
        final AnimationSet animationSet = new AnimationSet(false);
        final Animation slideUpAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.levelup_window_slide_up);
        // The slide-up starts after a resource delay. The fade-out starts message.duration ms
        // after the set begins, so a 3000 duration means it begins fading 3000 ms in.
        slideUpAnimation.setStartOffset(getResources()
                .getInteger(R.integer.levelup_dynamic_loading_text_enter_start_offset));
        final Animation fadeOutAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.levelup_fade_out);
        fadeOutAnimation.setStartOffset(message.duration);
        animationSet.addAnimation(slideUpAnimation);
        animationSet.addAnimation(fadeOutAnimation);
        // When the set ends, onAnimationEnd moves on to the next message.
        animationSet.setAnimationListener(this);
        updateText.setAnimation(animationSet);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only true after onStop. onViewCreated runs before the first onStart, so the first start
        // skips this and the timer is not started twice.
        if (stopped) {
            stopped = false;
            messageTimer.start();
            // Calling onAnimationEnd directly resumes the chain with the next message, and the
            // timer restarts its full wait.
            onAnimationEnd(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the stop so onStart knows to restart. The timer is cancelled and the text slides
        // out.
        stopped = true;
        messageTimer.cancel();
        animateViewById(updateText, R.anim.levelup_window_slide_down);
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // The chain ends when the queue has no next message or showOrderFailed has set it to null.
        if (null == messageSequence || !messageSequence.hasNext()) {
            return;
        }

        final ProcessingMessage message = messageSequence.next();

        updateText.setText(message.text);

        // Later messages fade in rather than slide up. Each again fades out after its own
        // duration.
        final Animation fadeInAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.levelup_fade_in);
        final Animation fadeOutAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.levelup_fade_out);
        fadeOutAnimation.setStartOffset(message.duration);
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeInAnimation);
        animationSet.addAnimation(fadeOutAnimation);
        animationSet.setAnimationListener(this);
        updateText.setAnimation(animationSet);
    }

    /**
     * Shows errors encountered attempting to order. The actionButton is turned back on.
     */
    public final void showOrderFailed(@NonNull final String statusMessage) {

        // Dropping the queue makes the next onAnimationEnd return, so no more status messages
        // appear over the failure text.
        messageSequence = null;
        dismissButton.setVisibility(View.VISIBLE);
        dismissButton.setText(R.string.levelup_order_ahead_processing_order_action_button_modify);
        // The lambda captures statusMessage so the modify action receives the failure text.
        dismissButton.setOnClickListener(view -> onActionClicked(statusMessage, view));
        networkMessage.setVisibility(View.VISIBLE);
        animateViewById(networkMessage, R.anim.levelup_window_slide_up);
        networkMessage.setText(statusMessage);
        errorIcon.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.INVISIBLE);
        updateText
                .setText(R.string.levelup_order_ahead_processing_order_action_button_order_failed);
        updateText.setTextColor(getResources().getColor(
                R.color.levelup_processing_order_network_error_background));
    }

    private void onActionClicked(@NonNull final String statusMessage, final View view) {
        // presenter.mNavigator chooses which modify call receives the status message: the
        // order-ahead one or the other.
        if (presenter.mNavigator == EntryPoint.ORDER_AHEAD) {
            presenter.view.modifyOrderAhead(statusMessage);
        } else {
            presenter.view.modifyOrder(statusMessage);
        }
    }

    /**
     * Shows the network message and replaces the action button with a check-back-later button.
     */
    public final void showCheckBackLater() {

        // Acts only while the network message is hidden. After showOrderFailed it is already
        // visible, so a timer finishing later changes nothing.
        if (!isNetworkMessageVisible()) {
            networkMessage.setVisibility(View.VISIBLE);

            animateViewById(networkMessage, R.anim.levelup_window_slide_up);

            // A button that is already visible keeps its current text and action, and only the
            // network message is revealed.
            if (dismissButton.getVisibility() == View.VISIBLE) {
                return;
            }
            // The check-back-later button opens a confirmation before this fragment is removed.
            dismissButton.setOnClickListener(this::showCancelAlert);
            dismissButton.setText(
                    R.string.levelup_order_ahead_processing_order_action_button_check_back_later);
            dismissButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a given animation on a given view.
     *
     * @param animation the {@link Animation}, c.f. {@link AnimationUtils} to start.
     * @param view the {@link View} to animate.
     */
    public static void startAnimation(@NonNull final View view,
                                      @NonNull final Animation animation) {
        view.setAnimation(animation);
    }

    /**
     * Starts the animation resource on the view.
     *
     * @param animationId the animation resource for the view to be animated with.
     */
    private void animateViewById(@NonNull final View view,
                                 @AnimRes final int animationId) {
        // Loads a new Animation from the resource on each call.
        startAnimation(view, AnimationUtils.loadAnimation(getContext(),
                animationId));
    }

    public final boolean isNetworkMessageVisible() {
        return networkMessage.getVisibility() == View.VISIBLE;
    }

    private void showCancelAlert(final View view) {
        // The negative button has no listener, so it only closes the alert. The positive button
        // runs onCancelConfirmed.
        new AlertDialog.Builder(requireContext()).setTitle(
                R.string.levelup_order_ahead_processing_order_alert_title)
                .setMessage(R.string.levelup_order_ahead_processing_order_alert_message)
                .setNegativeButton(R.string.levelup_order_ahead_processing_order_alert_negative_button,
                                null).setPositiveButton(
                        R.string.levelup_order_ahead_processing_order_alert_positive_button,
                        this::onCancelConfirmed).show();
    }

    private void onCancelConfirmed(@NonNull final DialogInterface dialog, final int which) {

        final FragmentManager manager = requireFragmentManager();

        // Finds this fragment by its class-name tag. If it was added under another tag, the lookup
        // is null and nothing is removed or reported.
        final ProcessingOrderFragment fragment =
                (ProcessingOrderFragment) manager.findFragmentByTag(ProcessingOrderFragment.class.getName());

        if (null != fragment) {
            final FragmentTransaction transaction = manager.beginTransaction();
            // The enter and exit animations are set before remove, so the removal uses the
            // slide-down exit.
            transaction.setCustomAnimations(R.anim.levelup_window_slide_up,
                    R.anim.levelup_window_slide_down);
            transaction.remove(fragment);
            transaction.commit();
            // The presenter's view is told right after commit, and commit itself applies later.
            presenter.view.onProcessingDismissed();
        }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
        // Do nothing.
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        // Do nothing.
    }
}
