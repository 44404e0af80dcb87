/*
 * Runs the order-submission screen as the view for an OrderSubmitPresenter. A loader builds the
 * presenter once from the intent's launch source and phone number. onResume attaches this activity
 * and starts loading configuration, and onPause drops the presenter's subscriptions. The presenter
 * then drives the screen through the view methods: a tagged ProcessingOrderFragment shows progress
 * and errors, success opens the completed-order screen, and failures either return a result or
 * open the review or order-ahead screen. resetCompletionView clears the stored cart and order
 * settings.
 */
package com.meldelia.levelup.ui.activity;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.TaskStackBuilder;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.meldelia.levelup.core.model.orderahead.CompletedOrder;
import com.meldelia.levelup.core.service.ContentProviderService;
import com.meldelia.levelup.core.storage.provider.CartContract;
import com.meldelia.levelup.core.storage.provider.CartItemsContract;
import com.meldelia.levelup.core.storage.provider.OrderSettingsContract;
import com.meldelia.levelup.core.storage.provider.ContentProviderUtil;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.data.repository.CartRepository;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.orderahead.repositories.OrderAheadRequests;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.orderahead.NetworkMessageHideListener;
import com.meldelia.levelup.ui.fragment.orderahead.ProcessingOrderFragment;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.IntentFactory;
import com.meldelia.levelup.ui.loader.callback.ResultLoaderCallbacks;
import com.meldelia.levelup.ui.presenter.order.EntryPoint;
import com.meldelia.levelup.ui.presenter.order.OrderSubmitPresenter;
import com.meldelia.levelup.ui.presenter.view.OrderSubmitView;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderActivity;

import java.util.ArrayList;

public class ProcessOrderActivity extends BaseNavigationActivity
        implements OrderSubmitView {

    private static final int loaderId = IdGenerator.nextId();

    private static final String processingFragmentTag = ProcessingOrderFragment.class.getName();

    /**
     * Intent extra keys read in createData; putLaunchSource and putPhoneNumber write them.
     */
    static final String launchSourceKey =
            BundleKeys.createKey(ProcessOrderActivity.class, "launchSource");

    static final String phoneNumberKey =
            BundleKeys.createKey(ProcessOrderActivity.class, "phoneNumber");

    /**
     * Set from the loader's onData; onResume and onPause dereference it, so they rely on it being
     * set by then.
     */
    OrderSubmitPresenter presenter;

    /**
     * Written inside createData and read by showLoading to pick the message set.
     */
    EntryPoint launchSource;

    public static void putLaunchSource(final Intent intent,
                                       final EntryPoint launchSource) {
        intent.putExtra(launchSourceKey, launchSource);
    }

    public static void putPhoneNumber(final Intent intent,
                                      final String phoneNumber) {
        intent.putExtra(phoneNumberKey, phoneNumber);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.levelup_activity_process_order);

        // The loader keeps the presenter across configuration changes, so the presenter and its
        // state outlive a rotated activity instance.
        getSupportLoaderManager()
                .initLoader(loaderId, null, new ResultLoaderCallbacks<OrderSubmitPresenter>(this) {
                    @Override
                    public final void onData(final OrderSubmitPresenter result) {
                        presenter = result;
                    }

                    @Override
                    public final OrderSubmitPresenter createData() {
                        final OrderAheadRepository repository =
                                new OrderAheadRepository(ProcessOrderActivity.this);

                        final CartRepository cartRepository =
                                new CartRepository(ProcessOrderActivity.this);

                        final OrderAheadRequests orderAheadRequests =
                                new OrderAheadRequests(repository, cartRepository);

                        // The launch source is read here, as a side effect of building the
                        // presenter, rather than directly in onCreate.
                        launchSource = (EntryPoint) getIntent().getSerializableExtra(launchSourceKey);

                        String phoneNumber = getIntent().getStringExtra(phoneNumberKey);

                        return new OrderSubmitPresenter(orderAheadRequests, phoneNumber, launchSource);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Assigned on each resume so the presenter reports to the current activity instance, which
        // may be a new one after a configuration change.
        presenter.view = this;
        presenter.loadConfiguration();
    }

    @Override
    public void onPause() {
        super.onPause();

        // mSubscription may be null, while completedOrderRequest and orderStatusRequest are
        // dereferenced unconditionally and so must exist whenever the activity pauses.
        if (presenter.mSubscription != null) {
            presenter.mSubscription.unsubscribe();
        }
        presenter.completedOrderRequest.unsubscribe();
        presenter.orderStatusRequest.unsubscribe();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back cannot leave while an order is processing; it only shows a
        // short toast.
        Toast.makeText(getApplicationContext(),
                R.string.levelup_order_ahead_processing_order_back_button_toast,
                Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public final void resetCompletionView() {
        // The cart and its items are deleted in one batch sent to the cart URI's authority.
        final Uri cartUri = CartContract.getContentUri(this);

        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(cartUri).build());
        operations.add(ContentProviderOperation.newDelete(CartItemsContract.getContentUri(this))
                .build());
        ContentProviderService.applyOperations(this, cartUri.getAuthority(), operations, null);

        // Order settings go back to defaults: no pickup time, fulfillment type or special
        // instructions, and the tip taken from the default tip-percent integer resource.
        final ContentValues settingsValues = new OrderSettingsContract.Builder()
                .setPickupTime((Long) null)
                .setTipPercent(getResources()
                        .getInteger(R.integer.levelup_order_ahead_default_tip_percent))
                .setFulfillmentType(null)
                .setSpecialInstructions((String) null)
                .values;

        ContentProviderUtil.put(this, OrderSettingsContract.getContentUri(this), settingsValues,
                OrderSettingsContract.getKeyColumn());
    }

    @Override
    public final void onProcessingDismissed() {
        // The main screen, resolved from an action string resource, is started as a fresh task
        // stack built from that one intent.
        final Intent upIntent = IntentFactory.fromActionRes(this,
                R.string.levelup_activity_main);

        TaskStackBuilder.create(this)
                .addNextIntent(upIntent)
                .startActivities((Bundle) null);
    }

    @Override
    public final void modifyOrderAhead(final String errorMessage) {
        final Intent intent = new Intent();

        String messageToShow = errorMessage;
        // For example, a null message becomes the generic error string, while "Out of stock" is
        // passed on unchanged.
        if (messageToShow == null) {
            messageToShow = getString(R.string.levelup_generic_error);
        }

        final Resources resources = getResources();

        // The same boolean resource that modifyOrder reads decides whether the error travels under
        // ReviewOrderActivity's key or under OrderAheadActivity's key.
        if (resources.getBoolean(R.bool.levelup_enable_review_order_activity)) {
            ReviewOrderActivity.putErrorMessage(intent, messageToShow);
        } else {
            OrderAheadActivity.putReviewOrderError(intent, messageToShow);
        }

        // Unlike modifyOrder, this returns to the starting screen with RESULT_CANCELED and the
        // error in the result intent, instead of starting a new screen.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public final void hideError() {
        final ProcessingOrderFragment processingFragment =
                getProcessingOrderFragment();

        // Runs only when the processing fragment exists and its network message is showing;
        // otherwise nothing happens.
        if (processingFragment != null && processingFragment.isNetworkMessageVisible()) {
            final TextView processingMessage = processingFragment.networkMessage;

            final NetworkMessageHideListener listener =
                    new NetworkMessageHideListener(processingFragment);
            // The slide-down animation is played on the fragment's network message view, and the
            // listener built around the fragment receives its callbacks.
            final Animation animation = AnimationUtils.loadAnimation(processingFragment.getContext(),
                    R.anim.levelup_window_slide_down);
            animation.setAnimationListener(listener);
            ProcessingOrderFragment.startAnimation(processingMessage, animation);
        }
    }

    @Override
    public final void modifyOrder(final String reviewOrderRefreshError) {
        if (getResources().getBoolean(R.bool.levelup_enable_review_order_activity)) {
            final Intent reviewOrderIntent = IntentFactory.fromActionRes(this,
                    R.string.levelup_activity_review_order);

            // A null message becomes this fixed English text here, whereas modifyOrderAhead uses a
            // string resource. The order-ahead branch below passes the message through even when
            // it is null.
            final String message = reviewOrderRefreshError == null
                    ? "Something went wrong" : reviewOrderRefreshError;

            ReviewOrderActivity.putErrorMessage(reviewOrderIntent, message);

            startActivity(reviewOrderIntent);
        } else {
            final Intent orderAheadIntent = IntentFactory.fromActionRes(this,
                    R.string.levelup_activity_order_ahead);

            OrderAheadActivity.putReviewOrderError(orderAheadIntent, reviewOrderRefreshError);
            startActivity(orderAheadIntent);
        }
        // Both branches start a fresh screen and then finish this one, so no result is returned to
        // the caller.
        finish();
    }

    @Override
    public final boolean isLoading() {
        // Loading means the tagged processing fragment is present; because commit runs later, this
        // can still be false just after showLoading queues the fragment.
        return getProcessingOrderFragment() != null;
    }

    @Override
    public final void showCompletedOrder(final CompletedOrder completedOrder) {
        final Intent completedOrderIntent = IntentFactory.fromAction(this,
                getString(R.string.levelup_activity_completed_order));

        CompletedOrderActivity.putCompletedOrder(completedOrderIntent, completedOrder);

        // The completed-order intent is added to the builder before the final call with a null
        // Bundle, in the same way onProcessingDismissed builds its up intent.
        final TaskStackBuilder builder = TaskStackBuilder.create(this);

        // addNextIntentWithParentStack also places the completed-order screen's declared parent
        // activities below it in the new stack.
        builder.addNextIntentWithParentStack(completedOrderIntent);

        builder.startActivities((Bundle) null);
    }

    @Override
    public final void showLoading() {
        // The messages shown match the screen the order was started from.
        if (launchSource == EntryPoint.ORDER_AHEAD) {
            showOrderAheadProcessing();
        } else {
            // Reached for any other value, including a missing launch source.
            showPayScreenProcessing();
        }
    }

    @Override
    public final void hideLoading() {
        final ProcessingOrderFragment processingFragment = getProcessingOrderFragment();

        // Does nothing when no processing fragment is attached.
        if (processingFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(processingFragment).commit();
        }
    }

    public final void showOrderAheadProcessing() {
        showProcessingFragment(
                R.array.levelup_order_ahead_processing_order_messages,
                R.array.levelup_order_ahead_processing_order_message_durations);
    }

    public final void showPayScreenProcessing() {
        showProcessingFragment(
                R.array.levelup_pay_screen_processing_order_messages,
                R.array.levelup_pay_screen_processing_order_message_durations);
    }

    @Override
    public final void showError(final String errorMessage) {
        final ProcessingOrderFragment orderFragment = getProcessingOrderFragment();
        // The failure message is shown only when the processing fragment is attached; otherwise it
        // is dropped, and showNetworkError below behaves the same way.
        if (orderFragment != null) {
            orderFragment.showOrderFailed(errorMessage);
        }
    }

    @Override
    public final void showNetworkError() {
        final ProcessingOrderFragment orderFragment = getProcessingOrderFragment();
        if (orderFragment != null) {
            orderFragment.showCheckBackLater();
        }
    }

    /**
     * The single lookup behind isLoading, hideLoading, hideError, showError and showNetworkError;
     * it returns null when no fragment has that tag.
     */
    private ProcessingOrderFragment getProcessingOrderFragment() {
        return (ProcessingOrderFragment) getSupportFragmentManager()
                .findFragmentByTag(processingFragmentTag);
    }

    private void showProcessingFragment(int messages, int messageDurations) {
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment slides up when added and slides down when removed.
        fragmentTransaction.setCustomAnimations(R.anim.levelup_window_slide_up, R.anim.levelup_window_slide_down);

        final ProcessingOrderFragment frag =
                new ProcessingOrderFragment();

        // The fragment gets the same presenter instance the activity holds, assigned directly
        // rather than passed through arguments.
        frag.presenter = presenter;

        final Bundle args = new Bundle();
        // The arguments carry only the resource ids of the message and duration arrays, plus a
        // loop-type integer read from resources.
        ProcessingOrderFragment.putMessageArgs(args, messages, messageDurations);
        int loopType = getResources().getInteger(R.integer.levelup_processing_order_message_loop_type);
        ProcessingOrderFragment.putLoopTypeArg(args, loopType);
        frag.setArguments(args);

        // Uses the same tag that getProcessingOrderFragment looks up, which isLoading and
        // the failure and check-back-later methods depend on.
        fragmentTransaction.add(R.id.levelup_activity_content, frag, processingFragmentTag);

        fragmentTransaction.commit();
    }

}
