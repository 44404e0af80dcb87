package com.meldelia.levelup.ui.screen.revieworder.viewholder;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem.PhoneNumberItem;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.textwatcher.InstructionsTextWatcher;
import com.meldelia.levelup.ui.view.EditTextWithBackListener;

/**
 * UI for a phone number UI displayed on the review order screen.
 */
@UiThread
public final class PhoneNumberViewHolder extends EventViewHolder<PhoneNumberItem, ReviewOrderEvent> {

    @NonNull
    public EditTextWithBackListener phoneNumberEditText;

    private TextWatcher phoneNumberTextWatcher;

    /**
     * Constructor. Base constructor for a viewholder of a listview or recyclerview. Handles binding
     * to the view and to the given listener.
     *
     * @param viewGroup               containing {@link ViewGroup} to inflate from.
     * @param eventSender Listener responder for events on this viewholder.
     */
    public PhoneNumberViewHolder(
        @NonNull final ViewGroup viewGroup,
        @NonNull final Function1<? super ReviewOrderEvent, Unit> eventSender
    ) {
        super(viewGroup, R.layout.levelup_order_ahead_review_order_phone_number, eventSender);
    }

    @Override
    public void bind(@NonNull final PhoneNumberItem item) {
        final View phoneNumberLayout = itemView;
        // The edit text is looked up on every bind rather than in the constructor.
        phoneNumberEditText = (EditTextWithBackListener) phoneNumberLayout.findViewById(
            R.id.levelup_order_ahead_review_order_phone_number_text
        );
        // The stored number is set before this bind's watcher is added, so filling it in does not
        // send a change event through that watcher.
        if (phoneNumberTextWatcher != null) {
            phoneNumberEditText.removeTextChangedListener(phoneNumberTextWatcher);
        }
        phoneNumberEditText.setText(item.phoneNumber);

        phoneNumberTextWatcher = new InstructionsTextWatcher(
            new PhoneNumberHandler(this)
        );

        phoneNumberEditText.addTextChangedListener(phoneNumberTextWatcher);
    }

    /**
     * Acts as a Kotlin function reference to phoneNumberChangedEvent on the holder. The holder is
     * the bound receiver, and the reference takes one argument.
     */
    private static final class PhoneNumberHandler extends FunctionReference implements Function1 {

        PhoneNumberHandler(final PhoneNumberViewHolder holder) {
            super(1, holder);
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(PhoneNumberViewHolder.class);
        }

        @Override
        public final String getName() {
            return "phoneNumberChangedEvent";
        }

        @Override
        public final String getSignature() {
            // The JVM descriptor reads as: takes one String and returns void.
            return "phoneNumberChangedEvent(Ljava/lang/String;)V";
        }

        /**
         * Creates a view-specific {@link ReviewOrderEvent.PhoneNumberChanged} event and sends it
         * through the event sender.
         *
         * @param myParam new phone number
         */
        @Override
        public final Object invoke(final Object myParam) {
            String phoneNumber = (String) myParam;
            // receiver is the holder passed to the constructor.
            PhoneNumberViewHolder holder = (PhoneNumberViewHolder) receiver;
            holder.sendEvent(new ReviewOrderEvent.PhoneNumberChanged(phoneNumber));
            return Unit.INSTANCE;
        }
    }
}
