/*
 * Shows a support form for one FAQ, where the user picks a ticket category and types feedback, and
 * confirms a successful submit with a bottom sheet. onCreate reads the FAQ that SupportFaqIntents
 * put into the launching intent, fills the header, wires the category spinner and submit button,
 * and builds the non-cancelable confirmation sheet. The spinner listener stores the chosen
 * position in selectedCategoryIndex, which SubmitClickListener reads when it builds the ticket
 * request. When that request succeeds, SupportTicketSubmitCallback calls showEmpty to show the
 * sheet. The sheet's confirm button, through ConfirmClickListener, ends the activity with
 * RESULT_OK.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.model.SupportFaq;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Activity for submitting a support request about a FAQ.
 */
public class LevelUpSupportActivity extends BaseNavigationActivity {

    /**
     * Helper for putting the {@link SupportFaq} into an intent which will trigger this {@link
     * LevelUpSupportActivity}.
     */
    public static final SupportFaqIntents intentFactory = new SupportFaqIntents((byte) 0);

    /**
     * The key to use to access the {@link SupportFaq} which this activity should display.
     */
    private static final String faqExtraKey = BundleKeys.extra(LevelUpSupportActivity.class, "faq");

    /**
     * The dialog that pops up after the feedback is submitted.
     */
    @NonNull
    protected BottomSheetDialog bottomConfirmationDialog;
    /**
     * Keeps selectedCategoryIndex in step with the spinner. The index starts at 0, the placeholder
     * entry that CategoryAdapter hides from the drop-down, and SubmitClickListener rejects 0 while
     * the spinner is visible.
     */
    private final AdapterView.OnItemSelectedListener categorySelectionListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public final void onItemSelected(final AdapterView<?> parent, final View view,
                final int position, final long id) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            // The raw position is stored because SubmitClickListener uses it to index the key
            // names array, so picking the third entry stores 2.
            selectedCategoryIndex = position;
        }

        @Override
        public final void onNothingSelected(final AdapterView<?> parent) {
            // Nothing selected leaves the last stored index unchanged.
            Intrinsics.checkParameterIsNotNull(parent, "parent");
        }
    };
    /* package */ int selectedCategoryIndex;
    /**
     * Created lazily and used only by findCachedView; it is raw-typed, so every read is cast back
     * to View.
     */
    private HashMap viewCache;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        final Intent intent;
        final Bundle intentBundle;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_levelup_support);
        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle(R.string.levelup_title_faq_levelup_support);
            // Elevation is only applied on API 21 and later; on older versions the bar keeps its
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intrinsics.checkExpressionValueIsNotNull(actionBar, "it");
                actionBar.setElevation(getResources().getDimension(
                        R.dimen.levelup_support_actionbar_elevation));
            }
        }

        intent = getIntent();

        final SupportFaq supportFaq;
        // The activity can be started without extras, so both the intent and its bundle are
        // checked before the FAQ is read.
        if (null != intent && null != (intentBundle = intent.getExtras())) {
            supportFaq = intentBundle.getParcelable(faqExtraKey);
        } else {
            supportFaq = null;
        }

        // Without a FAQ the header views keep what the layout gives them, and the form still
        // works.
        if (null != supportFaq) {
            final TextView headerTitle = (TextView) findCachedView(R.id.levelup_faq_header_title);
            Intrinsics.checkExpressionValueIsNotNull(headerTitle, "levelup_faq_header_title");
            headerTitle.setText(supportFaq.getQuestion());
            final TextView headerText = (TextView) findCachedView(
                    R.id.levelup_faq_header_text);
            Intrinsics.checkExpressionValueIsNotNull(headerText, "levelup_faq_header_text");
            headerText.setText(R.string.levelup_faq_support_header_text);
        }

        final Context context = this;
        // The spinner shows the key values array, with position 0 as the placeholder; the same
        // positions later index the key names array in SubmitClickListener.
        final String[] categories = getResources().getStringArray(
                R.array.levelup_ticket_category_key_values);
        Intrinsics.checkExpressionValueIsNotNull(categories, "categories");
        final CategoryAdapter adapter = new CategoryAdapter(context,
                Arrays.asList(categories), R.layout.levelup_ticket_category_item);
        // Drop-down rows use the same item layout, so each row has the category_text view the
        // adapter fills.
        adapter.setDropDownViewResource(R.layout.levelup_ticket_category_item);
        getCategorySpinner().setAdapter((SpinnerAdapter) adapter);
        getCategorySpinner().setOnItemSelectedListener(categorySelectionListener);
        final Button button = (Button) findCachedView(R.id.levelup_faq_support_submit_button);
        Intrinsics.checkExpressionValueIsNotNull(button, "levelup_faq_support_submit_button");
        button.setOnClickListener(new SubmitClickListener(this));

        // The sheet is built once here and reused for each successful submit;
        // getBottomConfirmationDialog and showEmpty throw if they run before this point.
        bottomConfirmationDialog = new BottomSheetDialog(context);
        final View bottomSheetLayout = getLayoutInflater()
                .inflate(R.layout.levelup_faq_support_bottom_dialog_confirmation, null);
        Intrinsics.checkExpressionValueIsNotNull(bottomSheetLayout, "bottomSheetLayout");
        // The button lives in the inflated sheet, not in the activity layout, so it is looked up
        // there rather than through findCachedView.
        final Button confirm = (Button) bottomSheetLayout.findViewById(R.id.levelup_faq_confirmation_button);
        confirm.setOnClickListener(new ConfirmClickListener(this));
        BottomSheetDialog dialog = bottomConfirmationDialog;
        dialog.setContentView(bottomSheetLayout);

        BottomSheetDialog nonCancelableDialog = bottomConfirmationDialog;
        // Because the sheet is non-cancelable, back presses and outside touches leave it open. The
        // confirm button is the only exit, and it also finishes the activity.
        nonCancelableDialog.setCancelable(false);




    }

    final Spinner getCategorySpinner() {
        return (Spinner) findCachedView(R.id.levelup_category_spinner);
    }

    final EditText getFeedbackText() {
        return (EditText) findCachedView(R.id.levelup_faq_support_feedback_text);
    }

    protected final BottomSheetDialog getBottomConfirmationDialog() {
        BottomSheetDialog dialog = bottomConfirmationDialog;
        // Throws when called before onCreate has created the sheet.
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomConfirmationDialog");
        }
        return dialog;
    }

    protected final void showEmpty() {
        BottomSheetDialog dialog = bottomConfirmationDialog;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomConfirmationDialog");
        }
        // Called from SupportTicketSubmitCallback.onSuccess once the ticket request succeeds.
        dialog.show();
    }

    /**
     * Finds a view by its id, caching the result.
     */
    private View findCachedView(final int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // A missing view is stored as null, which reads back as null, so its lookup is repeated on
        // every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }



    /**
     * SupportFaqIntents and onCreate both use this key, so the writer and the reader of the extra
     * agree.
     */
    public static final String getFaqExtraKey() {
        return faqExtraKey;
    }


    /**
     * An {@link ArrayAdapter} which hides the first item in the drop-down.
     */
    protected static final class CategoryAdapter extends ArrayAdapter<CharSequence> {
        public CategoryAdapter(@NonNull final Context context,
                @NonNull final List<? extends CharSequence> objects,
                @LayoutRes final int resource) {
            // Each row's text is written into the category_text view inside the given layout.
            super(context, resource, R.id.category_text, (List<CharSequence>) objects);

            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(objects, "objects");
        }

        @NonNull
        @Override
        public final View getDropDownView(final int position,
                                          @Nullable final View convertView,
                                          @NonNull final ViewGroup parent) {


            Intrinsics.checkParameterIsNotNull(parent, "parent");
            // Position 0 becomes an empty View, so the placeholder never appears in the open list.
            // Null is passed instead of convertView, so that empty View is never recycled into a
            // row, which would lack category_text.
            return position == 0 ? (new View(getContext())) : super.getDropDownView(position, null, parent);
        }
    }

    /**
     * Handles callbacks from the {@link LevelUpWorkerFragment} which submits a support request.
     */
    @SuppressWarnings("checkstyle:finalclass")
    protected static class SupportTicketSubmitCallback
            extends AbstractSubmitRequestCallback<Parcelable> {
        /**
         * Helper constructor for submit callbacks.
         */
        public static final SubmitCallbackCompanion companion
                = new SubmitCallbackCompanion((byte) 0);
        /**
         * Creator for this parcelable object.
         */
        @NonNull
        public static final Parcelable.Creator<SupportTicketSubmitCallback> CREATOR
                = AbstractSubmitRequestCallback.createCreator(SupportTicketSubmitCallback.class);

        /**
         * Default constructor.
         */
        public SupportTicketSubmitCallback() {
            super();
        }

        /**
         * Construct a new instance from a parcel.
         *
         * @param in the parcel (not {@code null})
         */
        public SupportTicketSubmitCallback(@NonNull final Parcel in) {
            // The constructor reads nothing from the parcel.
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(in, "source");
        }

        @Override
        public final void onSuccess(@NonNull final FragmentActivity activity,
                @Nullable final Parcelable response,
                final boolean isExpiredRequest) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");

            // The cast ties this callback to LevelUpSupportActivity; used with any other activity
            // it throws ClassCastException.
            final LevelUpSupportActivity levelUpSupportActivity = (LevelUpSupportActivity) activity;

            levelUpSupportActivity.showEmpty();
        }



        /**
         * Companion for the {@link SupportTicketSubmitCallback}.
         */
        @SuppressWarnings("checkstyle:finalclass")
        public static final class SubmitCallbackCompanion {
            private SubmitCallbackCompanion() {
            }

            /**
             * The byte argument is unused and only selects this public constructor.
             */
            public SubmitCallbackCompanion(final byte ignored) {
                this();
            }
        }

    }

        /**
         * putSupportFaq is static, so the shared intentFactory instance is not needed to call it.
         */
        public static final class SupportFaqIntents {

        private SupportFaqIntents() {
        }

        public SupportFaqIntents(final byte ignored) {
            this();
        }

        public static void putSupportFaq(@NonNull final Intent intent,
                @NonNull final SupportFaq supportFaq) {
            Intrinsics.checkParameterIsNotNull(intent, "intent");
            Intrinsics.checkParameterIsNotNull(supportFaq, "supportFaq");
            // Stored under faqExtraKey, which onCreate reads back with getParcelable.
            intent.putExtra(getFaqExtraKey(), supportFaq);
        }
    }

}
