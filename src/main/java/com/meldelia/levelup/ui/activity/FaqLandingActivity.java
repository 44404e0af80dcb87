/*
 * Loads the app constants each time the screen starts and keeps the custom attributes whose keys
 * match the sorting-question pattern. It orders them by key length and then by key text, and lists
 * them as FAQs in a RecyclerView. Each question's destination type comes from a sibling attribute
 * with the same key plus "_destination", and defaults to LEVELUP. Tapping a question opens a
 * support ticket, a web page, the contact-support screen or the missed-points screen. When no
 * questions are found, a support ticket is opened and this screen finishes; an OK result from the
 * ticket or missed-points screen also finishes it.
 */
package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.meldelia.levelup.core.model.SupportFaq;
import com.meldelia.levelup.core.net.CachingApiRequestHandler;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.RequestUtils;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.data.repository.AppConstantsRepository;
import com.meldelia.levelup.cards.ApiKeyRequest;
import com.meldelia.levelup.cards.AppConstantsState;
import com.meldelia.levelup.cards.AppConstantsUseCase;
import com.meldelia.levelup.rx.SchedulersProvider;
import com.meldelia.levelup.rx.Schedulers;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.AccountUtil;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.IntentFactory;
import com.meldelia.levelup.ui.orderahead.SupportFaqAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * This activity displays a list of frequently asked questions based on the questions listed in the
 * custom attributes of the app constants.
 */
public class FaqLandingActivity extends BaseNavigationActivity implements
        SupportFaqAdapter.FaqClickListener {

    /**
     * Shared instance exposing the result helpers; the byte argument is ignored by the constructor
     * it calls.
     */
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * matches() must cover the whole key, so a key needs at least one character after
     * "sorting_question_". Keys such as "sorting_question_1_destination" also match and are kept
     * alongside the questions.
     */
    private static final Pattern SORTING_QUESTION_PATTERN = Pattern.compile(
            "sorting_question_" + ".+");
    /**
     * Request code that is generated but not used by this activity.
     */
    private static final int reservedRequestCode = IdGenerator.generateId();
    /**
     * Request code for the support ticket screen; an OK result with this code finishes this
     * activity in onActivityResult.
     */
    private static final int supportTicketRequestCode = IdGenerator.generateId();
    /**
     * Request code for the missed points activity.
     */
    private static final int missedPointsRequestCode = IdGenerator.generateId();
    /**
     * Taken from the provider at construction; used to run the app constants load on the io
     * scheduler and deliver its results on the main thread.
     */
    private final Schedulers schedulers;
    /**
     * List of all subscriptions we're listening for.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * the application constants use case we're using to load questions.
     */
    protected AppConstantsUseCase appConstantsUseCase;
    /**
     * Adapter we're using for the faq questions.
     */
    protected SupportFaqAdapter faqAdapter;

    /**
     * Lazily created map from view id to view, so getRecyclerView calls findViewById only once.
     */
    private HashMap viewCache;

    public FaqLandingActivity() {
        schedulers = SchedulersProvider.getSchedulers();
    }

    /**
     * Static accessor so Companion.isMissedPointsSuccess can compare against the private request
     * code.
     */
    public static final int getMissedPointsRequestCode() {
        return missedPointsRequestCode;
    }

    /**
     * Opens a support ticket with no FAQ attached and closes this screen, so the user lands
     * directly on the ticket.
     */
    private void startSupportTicketAndFinish() {
        startSupportTicket(null);
        finish();
    }

    /**
     * Helpers for interpreting activity results.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }

        /**
         * Returns true if the request code and result code represent a successful submission on the
         * missed points activity.
         */
        public static boolean isMissedPointsSuccess(final int requestCode, final int resultCode) {
            return requestCode == FaqLandingActivity.getMissedPointsRequestCode()
                    && resultCode == Activity.RESULT_OK;
        }
    }

    /**
     * Closes this screen after a successful missed-points submission or a support ticket that
     * returned RESULT_OK; every other result leaves it open.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // && binds tighter than ||, so this reads as missed-points success, or the support-ticket
        // code together with RESULT_OK.
        if (Companion.isMissedPointsSuccess(requestCode, resultCode)
                || requestCode == supportTicketRequestCode
                && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Sets the action bar title and elevation and builds appConstantsUseCase over a caching API
     * data source; onStart relies on this field already being set.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_faq_landing);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.levelup_title_faq_landing);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intrinsics.checkExpressionValueIsNotNull(actionBar, "it");
                actionBar.setElevation(getResources().getDimension(R.dimen
                        .levelup_support_actionbar_elevation));
            }
        }

        ApiDataSource apiDataSource = ApiDataSourceFactory.create(this,
                new CachingApiRequestHandler(this, new RequestFactory()));

        Intrinsics.checkExpressionValueIsNotNull((Object)apiDataSource, "ApiDataSourceFactory.dat\u2026cheRetriever())\n        )");
        appConstantsUseCase = new AppConstantsUseCase(new AppConstantsRepository(apiDataSource));

    }

    /**
     * Starts a fresh load on every start. The request carries the account id and API key and runs
     * through the use case's state transformer on the io scheduler. Each resulting state reaches
     * handleResult on the main thread through ResultCallback, and the subscription is kept so
     * onStop can drop it.
     */
    @Override
    public void onStart() {
        super.onStart();
        long  accountId = AccountUtil.getAccountId(this);
        String apiKey = RequestUtils.getApiKey(this);
        Intrinsics.checkExpressionValueIsNotNull((Object)apiKey,"RequestUtils.getApiKey(this)");
        ApiKeyRequest request = new ApiKeyRequest(accountId, apiKey);
        subscriptions.add(
                Observable.just(request)
                        .compose(appConstantsUseCase.stateTransformer())
                        .subscribeOn(schedulers.io())
                        .observeOn(schedulers.mainThread())
                        .subscribe((ResultCallback)(new ResultCallback(this)))
        );

    }

    /**
     * Turns one app constants state into UI. A success with null or empty custom attributes, or
     * with no key matching the question pattern, starts a support ticket and finishes the
     * activity. Otherwise the matching entries are sorted and shown. An error state only shows its
     * error as a long toast; any other state type is ignored.
     */
    protected final void handleResult(AppConstantsState result) {
        Intrinsics.checkParameterIsNotNull(result, "result");
        if (result instanceof AppConstantsState.AppConstantsSuccess){
            Map<String, String> customAttributes = ((AppConstantsState.AppConstantsSuccess)result)
                    .appConstants.getCustomAttributes();
            Map<String, String> sortingQuestions = customAttributes;
            if (sortingQuestions != null) {
                // An empty attribute map is treated like a missing one and falls through to the
                // support ticket below.
                if (sortingQuestions.isEmpty()) {
                    sortingQuestions = null;
                }
                if (sortingQuestions != null) {
                    // Only entries whose key matches the pattern are collected; their order here
                    // does not matter because the TreeMap below reorders them.
                    Map filteredQuestions = new LinkedHashMap();
                    for (Map.Entry entry : customAttributes.entrySet()) {
                        Object key = entry.getKey();
                        Intrinsics.checkParameterIsNotNull((String)key, "key");
                        if (SORTING_QUESTION_PATTERN.matcher((CharSequence)key).matches()) {
                            filteredQuestions.put(entry.getKey(), entry.getValue());
                        }
                    }

                    // Keys are ordered by length first and by string value on ties. For example,
                    // "sorting_question_2" (18 characters) comes before "sorting_question_10"
                    // (19), although plain string order would put "_10" first. A destination key
                    // is always longer than its own question key, so it sorts after it.
                    Comparator comparator = (Comparator)(new ChainedComparator
                            (new LengthComparator()));
                    Intrinsics.checkParameterIsNotNull(filteredQuestions, "receiver$0");
                    Intrinsics.checkParameterIsNotNull(comparator, "comparator");
                    // The chained comparator returns 0 only for equal strings, so no two distinct
                    // keys collapse into one entry.
                    Map<String, String> map = (Map)(new TreeMap(comparator));
                    map.putAll(filteredQuestions);
                    // Filtering can leave nothing even when attributes exist; that case also goes
                    // to the support ticket.
                    if (map.isEmpty()) {
                        startSupportTicketAndFinish();
                    } else {

                        List<SupportFaq> faqList = buildFaqList(map);
                        Intrinsics.checkParameterIsNotNull(faqList, "faqList");
                        faqAdapter = new SupportFaqAdapter(faqList, this);
                        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
                        DividerItemDecoration divider = new DividerItemDecoration(getRecyclerView().getContext(),
                                1);
                        Drawable drawable = AppCompatResources.getDrawable(getBaseContext(), R.drawable
                                .levelup_faq_list_divider);
                        if (drawable != null) {
                            divider.setDrawable(drawable);
                        }

                        // handleResult runs again after each onStart, so the divider is added only
                        // when the list has none. This keeps dividers from stacking, while the
                        // layout manager and adapter are simply replaced each time.
                        if (getRecyclerView().getItemDecorationCount() == 0) {
                            getRecyclerView().addItemDecoration(divider);
                        }
                        getRecyclerView().setAdapter(faqAdapter);
                    }

                    // Returning here skips the support-ticket fallback below, which is reached
                    // only when the attributes are null or empty.
                    return;
                }
            }

            startSupportTicketAndFinish();

        } else if (result instanceof AppConstantsState.AppConstantsError) {
            // A failed load leaves the screen open with whatever list it already shows.
            Toast.makeText(this, ((AppConstantsState.AppConstantsError)result).error, Toast
                    .LENGTH_LONG).show();
        }
    }
    /**
     * Looks the list up through viewCache, with the id boxed as an Integer key. A null result
     * fails the non-null check with an exception.
     */
    private RecyclerView getRecyclerView() {
        int id = R.id.levelup_faq_recycler_view;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        RecyclerView recyclerView = (RecyclerView)view;
        Intrinsics.checkExpressionValueIsNotNull((Object)recyclerView, "levelup_faq_recycler_view");
        return recyclerView;
    }

    /**
     * Clearing unsubscribes the in-flight load, so no result reaches the activity after it stops;
     * the CompositeSubscription stays usable for the next onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        subscriptions.clear();
    }

    /**
     * Routes a tapped FAQ by its destination type. URL opens the web view with the destination
     * plus the configured prefix and title strings, and EMAIL passes the FAQ as a Parcelable extra
     * to contact support. Any unlisted type throws an Exception, which sneakyThrow rethrows even
     * though this method declares no checked exceptions.
     */
    @Override
    public final void onFaqSelected(SupportFaq faq) {
        try {
            Intrinsics.checkParameterIsNotNull(faq, "faq");
            SupportFaq.DestinationType destinationType = faq.getDestinationType();
            switch (destinationType) {
                case LEVELUP:
                    startSupportTicket(faq);
                    break;
                case URL: {
                    Intent intent = IntentFactory.createActivityIntent(this, R.string
                            .levelup_activity_webview);
                    Intrinsics.checkExpressionValueIsNotNull(intent, "IntentUtil.getActivitySt\u2026levelup_activity_webview)");
                    String destination = faq.getDestination();
                    String prefix = getString(R.string.levelup_faq_url_destination_prefix);
                    Intrinsics.checkExpressionValueIsNotNull(prefix, "getString(R.string.level\u2026q_url_destination_prefix)");
                    String title = getString(R.string.levelup_faq_url_destination_title);
                    Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.level\u2026aq_url_destination_title)");
                    WebViewActivity.putDestinationExtras(intent, destination, prefix, title);
                    startActivity(intent);
                    break;
                }
                case EMAIL: {
                    Intent intent = IntentFactory.createActivityIntent(this, R.string
                            .levelup_activity_contact_support);
                    Intrinsics.checkExpressionValueIsNotNull(intent, "IntentUtil.getActivitySt\u2026support\n                )");

                    Intrinsics.checkParameterIsNotNull(intent, "intent");
                    Intrinsics.checkParameterIsNotNull(faq, "supportFaq");
                    intent.putExtra(ContactSupportFaqActivity.getFaqExtraKey(), (Parcelable) faq);

                    startActivity(intent);
                    break;
                }
                case MISSED_POINTS: {
                    Intent intent = IntentFactory.createActivityIntent(this, R.string
                            .levelup_activity_missed_points);
                    Intrinsics.checkExpressionValueIsNotNull(intent, "IntentUtil.getActivitySt\u2026p_activity_missed_points)");
                    // The question is the reason the receipt scan is sent with.
                    intent.putExtra(ReceiptMapActivity.getExtraMissedPointsText(),
                            faq.getQuestion());
                    // Started for a result with missedPointsRequestCode, so a successful
                    // submission closes this screen through onActivityResult.
                    startActivityForResult(intent, missedPointsRequestCode);
                    break;
                }
                default:
                    throw(Throwable)(new Exception("Unknown Support Destination Type"));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Walks the sorted entries and builds one SupportFaq per question, using the entry value as
     * its text. The loop ends when the entries run out or at the first key ending in
     * "_destination". ArrayList.add returns true, so the while condition itself never stops it,
     * and entries after that first destination key are not turned into FAQs. Example:
     * "sorting_question_1" and "sorting_question_1_destination" give one FAQ whose type is the
     * destination value.
     */
    private static List<SupportFaq> buildFaqList(Map<String, String> sortingQuestions) {
        Intrinsics.checkParameterIsNotNull(sortingQuestions, "sortingQuestions");
        List<SupportFaq> faqList = new ArrayList<>();
        Iterator<Map.Entry<String, String>> iterator = sortingQuestions.entrySet().iterator();

        String question;
        String questionText;
        String customAttributeType;
        do {
            if (!iterator.hasNext()) {
                return faqList;
            }

            Map.Entry<String, String> entry = iterator.next();
            question = entry.getKey();
            questionText = entry.getValue();
            // Stop at the first destination entry.
            if (StringsKt.endsWith((CharSequence)question, (CharSequence)"_destination", false)) {
                break;
            }

            // The type is looked up in the full sorted map, so it is found wherever the
            // destination key sorts; a missing entry defaults to LEVELUP.
            customAttributeType = sortingQuestions.get(question + "_destination");
            if (customAttributeType == null) {
                customAttributeType = SupportFaq.DestinationType.LEVELUP.name();
            }
        } while(faqList.add(new SupportFaq(questionText, customAttributeType)));
        return faqList;
    }

    /**
     * Opens the support ticket screen for a result with supportTicketRequestCode; a null faq opens
     * it blank, otherwise the FAQ is attached to the intent.
     */
    private void startSupportTicket(SupportFaq faq) {

        Intent intent = IntentFactory.createActivityIntent(this, R.string
                .levelup_activity_levelup_support_ticket
        );
        Intrinsics.checkExpressionValueIsNotNull(intent, "IntentUtil.getActivitySt\u2026port_ticket\n            )");

        if (faq != null) {
            LevelUpSupportActivity.SupportFaqIntents.putSupportFaq(intent, faq);
        }

        startActivityForResult(intent, supportTicketRequestCode);
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable, checked or not,
        // propagates unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
