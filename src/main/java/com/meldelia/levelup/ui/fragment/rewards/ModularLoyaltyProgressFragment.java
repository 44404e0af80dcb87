/*
 * Shows a user's loyalty and status campaign progress. onViewCreated builds a repository, picks
 * one loyalty load and one status load from the campaign types that CampaignTypeProvider gives,
 * and zips the two results. Setter actions store each result in the package-visible campaign
 * fields before the zip fires, so ProgressViewsUpdater can read them on the main thread, fill the
 * loyalty views, and then call updateProgressViews for the status text and bar.
 * buildSpendBasedDetails and buildVisitBasedDetails sort the status goals and find the current and
 * next goal for that bar. Subviews come through getCachedView, and onDestroyView clears both that
 * cache and the subscriptions.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationItemBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationType;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedStatusV1;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.CachingApiRequestHandler;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.net.api.ApiRequestHandler;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.data.repository.CampaignStatusRepository;
import com.meldelia.levelup.rx.SchedulersProvider;
import com.meldelia.levelup.rx.RxAdapters;
import com.meldelia.levelup.rx.Schedulers;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.loader.CampaignLoader;
import com.meldelia.levelup.ui.util.CampaignTypeProvider;

import kotlin.collections.CollectionsKt;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows a user's progress toward loyalty and status goals in the modular "campaigns" world.
 */
public class ModularLoyaltyProgressFragment extends AbstractContentFragment {

    /**
     * The scheduler wrapper.
     */
    private final Schedulers mSchedulers = SchedulersProvider.getSchedulers();
    /**
     * A repository to fetch loyalty and status campaign details from.
     */
    protected CampaignStatusRepository mCampaignsRepository;

    /**
     * The item-based loyalty campaign currently displayed.
     */
    CampaignRepresentationItemBasedLoyaltyV1 mItemBasedLoyalty;

    /**
     * The spend-based loyalty campaign currently displayed.
     */
    CampaignRepresentationSpendBasedLoyaltyV1 mSpendBasedLoyalty;

    /**
     * The spend-based status campaign currently displayed.
     */
    CampaignRepresentationSpendBasedStatusV1 mSpendBasedStatus;

    /**
     * The visit-based loyalty campaign currently displayed.
     */
    CampaignRepresentationVisitBasedLoyaltyV1 mVisitBasedLoyalty;

    /**
     * The visit-based status campaign currently displayed.
     */
    CampaignRepresentationVisitBasedStatusV1 mVisitBasedStatus;
    /**
     * A container for the RxJava subscriptions.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * A cache of subviews retrieved by {@link #getCachedView(int)}.
     */
    private HashMap viewsById;

    /**
     * Stays public and argument-free so the framework can recreate the fragment; the campaign IDs
     * arrive only through the arguments bundle, under loyaltyIdArg and statusIdArg.
     */
    public ModularLoyaltyProgressFragment() {
    }

    /**
     * Shows the content of the given fragment.
     */
    public static final void refresh(ModularLoyaltyProgressFragment fragment) {
        // ProgressViewsUpdater calls this as its last step, so content is shown only after every
        // view is filled; a failed load never gets here, so the content stays hidden.
        fragment.setContentShown(true);
    }

    /**
     * Stateless instance; it is built through the byte-taking constructor because the no-argument
     * one is private.
     */
    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Argument key for the campaign ID of the loyalty campaign to fetch details for.
     */
    public static final String loyaltyIdArg;

    /**
     * Argument key for the campaign ID of the status campaign to fetch details for.
     */
    public static final String statusIdArg;

    /**
     * Has no fields or methods, only the two constructors below.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte argument is ignored; this only gives outside code a way to reach the private
         * constructor.
         */
        public Companion(byte constructorMarker) {
            this();
        }
    }

    static {
        // Computed once when the class loads; whoever builds the arguments must use these exact
        // keys, or getLoyaltyCampaignId and getStatusCampaignId read the default value instead of
        // an ID.
        String key = BundleKeys.arg(ModularLoyaltyProgressFragment.class, "loyaltyId");
        loyaltyIdArg = key;
        key = BundleKeys.arg(ModularLoyaltyProgressFragment.class, "statusId");
        statusIdArg = key;
    }

    /**
     * Returns the campaign ID of the loyalty campaign to display.
     */
    private final long getLoyaltyCampaignId() {
        Bundle arguments = getArguments();
        long campaignId;
        // Only a missing arguments bundle throws. A bundle without this key still returns, with 0,
        // because Bundle.getLong defaults to 0.
        if (arguments != null) {
            campaignId = arguments.getLong(loyaltyIdArg);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("Missing loyalty Campaign");
            throw new IllegalStateException(builder.toString());
        }

        return campaignId;
    }

    /**
     * Returns the campaign ID of the status campaign to display.
     */
    private final long getStatusCampaignId() {
        Bundle arguments = getArguments();
        long campaignId;
        // Same rule as the loyalty lookup: no bundle throws, while a missing key gives 0.
        if (arguments != null) {
            campaignId = arguments.getLong(statusIdArg);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("Missing status Campaign");
            throw new IllegalStateException(builder.toString());
        }

        return campaignId;
    }

    /**
     * Gets the campaign "kind" of the loyalty campaign this is displaying.
     */
    final CampaignRepresentationType getLoyaltyCampaignType() {
        // The type comes from CampaignTypeProvider for the context, not from the arguments, so it
        // has to agree with the ID stored under loyaltyIdArg. This is package-visible because
        // ProgressViewsUpdater switches on it three times, and requireContext throws if the
        // fragment is not attached.
        CampaignTypeProvider resolver = CampaignTypeProvider.INSTANCE;
        Context context = ModularLoyaltyProgressFragment.this.requireContext();
        return resolver.getLoyaltyCampaignType(context);

    }

    /**
     * Gets the campaign "kind" of the status campaign this is displaying.
     */
    private final CampaignRepresentationType getStatusCampaignType() {
        // Called once in onViewCreated and up to four times in updateProgressViews; each call asks
        // CampaignTypeProvider again instead of caching the answer.
        CampaignTypeProvider resolver = CampaignTypeProvider.INSTANCE;
        Context context = ModularLoyaltyProgressFragment.this.requireContext();
        return resolver.getStatusCampaignType(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here would add it twice.
        return inflater.inflate(
                com.meldelia.levelup.ui.R.layout.levelup_fragment_modular_loyalty, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // A new data source and repository are made each time the view is created, so
        // mCampaignsRepository is replaced whenever the view is rebuilt.
        Context dataSourceContext = requireContext();
        Context handlerContext = requireContext();
        // Requests go through a CachingApiRequestHandler that uses a RequestFactory as its cache
        // retriever.
        ApiDataSource dataSource = ApiDataSourceFactory.create(dataSourceContext, (ApiRequestHandler) (new CachingApiRequestHandler(handlerContext, (CacheRetriever) (new RequestFactory()))));
        Intrinsics.checkExpressionValueIsNotNull(dataSource, "ApiDataSourceFactory.dat\u2026cheRetriever())\n        )");
        Context context = requireContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
        mCampaignsRepository = new CampaignStatusRepository(context, dataSource);
        CompositeSubscription subscriptions = mSubscriptions;
        Observable loyaltyObservable;
        // Only the three loyalty kinds are handled; any other type throws here, before anything is
        // subscribed.
        switch (getLoyaltyCampaignType()) {
            case ITEM_BASED_LOYALTY_V1:
                CampaignStatusRepository repository = mCampaignsRepository;
                if (repository == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("campaignsRepository");
                }

                long loyaltyId = getLoyaltyCampaignId();
                // Loyalty comes from a CampaignLoader built on the repository's context and turned
                // into an Observable, unlike status, which comes from repository methods.
                Observable obs = RxAdapters.toObservableV1(
                        new CampaignLoader<>(repository.context, CampaignRepresentationItemBasedLoyaltyV1.class, loyaltyId)
                );
                Intrinsics.checkExpressionValueIsNotNull(obs, "ObservableFactory.fromLo\u2026d\n            )\n        )");
                // doOnNext stores the result in mItemBasedLoyalty before zip pairs it, and
                // ProgressViewsUpdater depends on that, since it reads the field and not the
                // emitted value.
                loyaltyObservable = obs.doOnNext((Action1) (new ItemBasedLoyaltySetter(this)));
                Intrinsics.checkExpressionValueIsNotNull(loyaltyObservable, "campaignsRepository.loca\u2026{ itemBasedLoyalty = it }");
                break;
            case SPEND_BASED_LOYALTY_V1:
                CampaignStatusRepository repository2 = mCampaignsRepository;
                if (repository2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("campaignsRepository");
                }

                long loyaltyId2 = getLoyaltyCampaignId();
                Observable obs2 = RxAdapters.toObservableV1(
                        new CampaignLoader<>(repository2.context, CampaignRepresentationSpendBasedLoyaltyV1.class, loyaltyId2)
                );
                Intrinsics.checkExpressionValueIsNotNull(obs2, "ObservableFactory.fromLo\u2026d\n            )\n        )");
                // Same pattern for spend-based loyalty; the value is stored in mSpendBasedLoyalty.
                loyaltyObservable = obs2.doOnNext((Action1) (new SpendBasedLoyaltySetter(this)));
                Intrinsics.checkExpressionValueIsNotNull(loyaltyObservable, "campaignsRepository.loca\u2026 spendBasedLoyalty = it }");
                break;
            case VISIT_BASED_LOYALTY_V1:
                CampaignStatusRepository repository3 = mCampaignsRepository;
                if (repository3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("campaignsRepository");
                }

                long loyaltyId3 = getLoyaltyCampaignId();
                Observable obs3 = RxAdapters.toObservableV1(
                        new CampaignLoader<>(repository3.context, CampaignRepresentationVisitBasedLoyaltyV1.class, loyaltyId3)
                );
                Intrinsics.checkExpressionValueIsNotNull(obs3, "ObservableFactory.fromLo\u2026d\n            )\n        )");
                // Same pattern for visit-based loyalty; the value is stored in mVisitBasedLoyalty.
                loyaltyObservable = obs3.doOnNext((Action1) (new VisitBasedLoyaltySetter(this)));
                Intrinsics.checkExpressionValueIsNotNull(loyaltyObservable, "campaignsRepository.loca\u2026 visitBasedLoyalty = it }");
                break;
            default:
                StringBuilder builder = new StringBuilder();
                builder.append("Unknown loyalty campaign type: ");
                builder.append(getLoyaltyCampaignType());
                throw new IllegalStateException(builder.toString());
        }

        Observable statusObservable;
        // Status loads come straight from repository methods keyed by the status campaign ID; an
        // unknown status type throws before subscribing.
        switch (getStatusCampaignType()) {
            case SPEND_BASED_STATUS_V1:
                CampaignStatusRepository repository4 = mCampaignsRepository;
                if (repository4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("campaignsRepository");
                }

                // The setter stores the status so that updateProgressViews can read
                // mSpendBasedStatus later.
                statusObservable = repository4
                        .getSpendBasedStatus(getStatusCampaignId())
                        .doOnNext((Action1) (new SpendBasedStatusSetter(this)));
                Intrinsics.checkExpressionValueIsNotNull(statusObservable, "campaignsRepository.loca\u2026{ spendBasedStatus = it }");
                break;
            case VISIT_BASED_STATUS_V1:
                CampaignStatusRepository repository5 = mCampaignsRepository;
                if (repository5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("campaignsRepository");
                }

                // The setter stores the status so that updateProgressViews can read
                // mVisitBasedStatus later.
                statusObservable = repository5
                        .getVisitBasedStatus(getStatusCampaignId())
                        .doOnNext((Action1) (new VisitBasedStatusSetter(this)));
                Intrinsics.checkExpressionValueIsNotNull(statusObservable, "campaignsRepository.loca\u2026{ visitBasedStatus = it }");
                break;
            default:
                StringBuilder builder = new StringBuilder();
                builder.append("Unknown status campaign type: ");
                builder.append(getStatusCampaignType());
                throw new IllegalStateException(builder.toString());
        }

        // zip emits only once both sources have emitted, pairing them in order, and UnitCombiner
        // turns each pair into Unit, so the updater works only from the stored fields. Loading is
        // subscribed on the io scheduler and results are observed on the main thread, which view
        // changes need. Adding the subscription to mSubscriptions lets onDestroyView cancel a load
        // still in progress.
        subscriptions
                .add(
                        Observable
                                .zip(loyaltyObservable, statusObservable, UnitCombiner.INSTANCE)
                                .observeOn(mSchedulers.mainThread())
                                .subscribeOn(mSchedulers.io())
                                .subscribe((Action1) (new ProgressViewsUpdater(this)), new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable error) {
                                        // A failed load leaves the content hidden.
                                    }
                                })
                );
    }

    /**
     * Fills in the current status text and the progress bar toward the next status goal.
     */
    protected final void updateProgressViews() {
        // Called by ProgressViewsUpdater once both results are stored. The status type decides
        // whether mSpendBasedStatus or mVisitBasedStatus is read, and a null field leaves the text
        // empty and the bar at 0.
        TextView statusView = (TextView) this.getCachedView(R.id.levelup_modular_loyalty_current_status);
        Intrinsics.checkExpressionValueIsNotNull(statusView, "levelup_modular_loyalty_current_status");
        CharSequence statusText;
        switch (this.getStatusCampaignType()) {
            case SPEND_BASED_STATUS_V1: {
                CampaignRepresentationSpendBasedStatusV1 spendBasedStatus = this.mSpendBasedStatus;
                if (spendBasedStatus != null) {
                    List<CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal> goals = spendBasedStatus.getSpendBasedGoals();
                    // Starting the iterator at size walks the goals backward in the order
                    // received, not sorted, so the first accomplished goal found is the last one
                    // in the list. For goals [A done, B done, C not], the result is B.
                    ListIterator<CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal> iterator = goals.listIterator(goals.size());
                    // The last accomplished goal, falling back to the baseline goal.
                    CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal currentGoal = null;
                    while (iterator.hasPrevious()) {
                        CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal candidate = iterator.previous();
                        if (candidate.accomplished()) {
                            currentGoal = candidate;
                            break;
                        }
                    }
                    // When nothing is accomplished the baseline goal is used; if that is also
                    // null, both format arguments are passed as null.
                    if (currentGoal == null && spendBasedStatus.getBaselineGoal() != null) {
                        currentGoal = spendBasedStatus.getBaselineGoal();
                    }
                    String formattedStatus =
                            this.getString(
                                    R.string.levelup_modular_rewards_current_status_format,
                                    currentGoal != null ? currentGoal.getConceptModifier() : null,
                                    currentGoal != null ? currentGoal.getConceptType() : null
                            );
                    // Leaving the switch here skips the empty-text fallback, which only a null
                    // stored status reaches.
                    if (formattedStatus != null) {
                        statusText = (CharSequence) formattedStatus;
                        break;
                    }
                }

                statusText = (CharSequence) "";
                break;
            }
            // Same selection as the spend branch, over visit goals: the last accomplished goal in
            // list order, then the baseline.
            case VISIT_BASED_STATUS_V1: {
                CampaignRepresentationVisitBasedStatusV1 visitBasedStatus = this.mVisitBasedStatus;
                if (visitBasedStatus != null) {
                    List<CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal> goals = visitBasedStatus.getVisitBasedGoals();
                    ListIterator<CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal> iterator = goals.listIterator(goals.size());
                    // The last accomplished goal, falling back to the baseline goal.
                    CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal currentGoal = null;
                    while (iterator.hasPrevious()) {
                        CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal candidate = iterator.previous();
                        if (candidate.accomplished()) {
                            currentGoal = candidate;
                            break;
                        }
                    }
                    if (currentGoal == null && visitBasedStatus.getBaselineGoal() != null) {
                        currentGoal = visitBasedStatus.getBaselineGoal();
                    }
                    String formattedStatus = this.getString(
                            R.string.levelup_modular_rewards_current_status_format,
                            currentGoal != null ? currentGoal.getConceptModifier() : null,
                            currentGoal != null ? currentGoal.getConceptType() : null
                    );
                    if (formattedStatus != null) {
                        statusText = (CharSequence) formattedStatus;
                        break;
                    }
                }

                statusText = (CharSequence) "";
                break;
            }
            default:
                StringBuilder builder = new StringBuilder();
                builder.append("Unknown status campaign type: ");
                builder.append(this.getStatusCampaignType());
                throw new IllegalStateException(builder.toString());
        }

        statusView.setText(statusText);
        ProgressBar progressBar = (ProgressBar) this.getCachedView(com.meldelia.levelup.ui.R.id.levelup_modular_loyalty_progress_bar);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "levelup_modular_loyalty_progress_bar");
        // The bar stays at 0 unless a branch below sets it, for example when the stored status is
        // null or the two thresholds are equal.
        int progress = 0;
        switch (this.getStatusCampaignType()) {
            case SPEND_BASED_STATUS_V1: {
                CampaignRepresentationSpendBasedStatusV1 spendBasedStatus = this.mSpendBasedStatus;
                if (spendBasedStatus != null) {
                    // The details sort the goals with a comparator, so the bar's current goal can
                    // differ from the text's goal above, which came from list order.
                    SpendBasedStatusDetails details = buildSpendBasedDetails(spendBasedStatus);
                    long progressAmount = details.status.getProgressAmount().getAmount();
                    CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal nextStep = details.nextGoal;
                    // A null next goal means no goal is unaccomplished, including when the list is
                    // empty, so the bar is shown full.
                    if (nextStep == null) {
                        progress = 100;
                        break;
                    }

                    CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal currentGoal = details.currentGoal;
                    long currentGoalAmount;
                    MonetaryValue currentRequiredAmount;
                    // A missing current goal, or one without a required amount, counts as a
                    // threshold of 0, so progress is measured from zero.
                    if (currentGoal != null && (currentRequiredAmount = currentGoal.getRequiredSpendAmount()) != null) {
                        currentGoalAmount = currentRequiredAmount.getAmount();
                    } else {
                        currentGoalAmount = 0L;
                    }
                    long nextStepAmount = 0L;
                    MonetaryValue nextRequiredAmount = nextStep.getRequiredSpendAmount();
                    if (nextRequiredAmount != null) {
                        nextStepAmount = nextRequiredAmount.getAmount();
                    }

                    // Equal thresholds would make the divisor below zero, so the bar is left at 0.
                    if (nextStepAmount == currentGoalAmount) {
                        break;
                    }

                    // The fraction of the way from the current threshold to the next, as a
                    // percentage truncated to an int. Example: current 100, next 300, progress 200
                    // gives (200 − 100) / (300 − 100) × 100 = 50; a ratio of 2/3 gives 66.
                    progress = (int) ((float) (progressAmount - currentGoalAmount) / (nextStepAmount - currentGoalAmount) * 100.0F);
                }
                break;
            }
            case VISIT_BASED_STATUS_V1: {
                CampaignRepresentationVisitBasedStatusV1 visitBasedStatus = this.mVisitBasedStatus;
                if (visitBasedStatus != null) {
                    VisitBasedStatusDetails details = buildVisitBasedDetails(visitBasedStatus);
                    long progressVisitCount = details.status.getProgressVisitCount();
                    CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal nextStep = details.nextGoal;
                    // As with spend, a null next goal means every goal is met or none exist, so
                    // the bar is full.
                    if (nextStep == null) {
                        progress = 100;
                        break;
                    }

                    CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal currentGoal = details.currentGoal;
                    // A null current goal counts as 0 visits, so progress starts from the
                    // beginning.
                    long currentGoalCount = 0L;
                    if (currentGoal != null) {
                        currentGoalCount = currentGoal.getRequiredVisitCount();
                    }
                    long nextStepCount = nextStep.getRequiredVisitCount();
                    // Same guard as spend: equal counts leave the bar at 0 instead of dividing by
                    // zero.
                    if (nextStepCount == currentGoalCount) {
                        break;
                    }

                    // Example: current 5 visits, next 10, progress 8 gives (8 − 5) / (10 − 5) ×
                    // 100 = 60.
                    progress = (int) ((float) (progressVisitCount - currentGoalCount) / (nextStepCount - currentGoalCount) * 100.0F);
                }
                break;
            }
            default:
                StringBuilder builder = new StringBuilder();
                builder.append("Unknown status campaign type: ");
                builder.append(this.getStatusCampaignType());
                throw new IllegalStateException(builder.toString());
        }

        progressBar.setProgress(progress);
    }

    /**
     * Finds the current and next goals of a spend-based status campaign.
     */
    private static final SpendBasedStatusDetails buildSpendBasedDetails(CampaignRepresentationSpendBasedStatusV1 status) {
        // Sorts the goals, then scans them once to find the last accomplished goal and the goal
        // after it.
        Intrinsics.checkParameterIsNotNull(status, "status");
        List<CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal> goals = status.getSpendBasedGoals();
        Intrinsics.checkParameterIsNotNull(goals, "goals");
        Collection<CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal> goalCollection = (Collection) goals;
        // sortedWith returns a new list, so the status's own goal list is left as it was; the
        // sorted copy is what gets indexed and returned.
        goals = CollectionsKt.sortedWith(goalCollection, (Comparator) SpendBasedGoalComparator.INSTANCE);

        int indexOfCurrentGoal = -1;
        int indexOfNextGoal = 0;
        boolean isAtFinalStatus = true;
        // Starts at the baseline goal and is overwritten by each accomplished goal in sorted
        // order, so it ends at the last accomplished one, or at the baseline if there is none.
        CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal currentGoal = status.getBaselineGoal();
        int goalCount = goalCollection.size();

        // Example: sorted [A done, B done, C not] gives current index 1, next index 2, and not
        // final. With none done, the indexes stay −1 and 0 and the baseline is kept. With all
        // done, or an empty list, isAtFinalStatus stays true.
        for (int index = 0; index < goalCount; ++index) {
            CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal goal = goals.get(index);
            if (goal.accomplished()) {
                indexOfNextGoal = index + 1;
                indexOfCurrentGoal = index;
                currentGoal = goal;
            } else {
                isAtFinalStatus = false;
            }
        }

        MonetaryValue remainingSpend;
        CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal nextGoal;
        // A next goal and a remaining amount exist only when some goal is unaccomplished. Example:
        // next requires 500, progress 320, so 180 remains in the same units. The remaining amount
        // is null when the next goal has no required amount.
        if (!isAtFinalStatus) {
            nextGoal = goals.get(indexOfNextGoal);
            MonetaryValue requiredSpendAmount = nextGoal.getRequiredSpendAmount();
            if (requiredSpendAmount != null) {
                remainingSpend = new MonetaryValue(requiredSpendAmount.getAmount() - status.getProgressAmount().getAmount());
            } else {
                remainingSpend = null;
            }
        } else {
            remainingSpend = null;
            nextGoal = null;
        }

        // The baseline goal is passed separately from currentGoal, which equals the baseline only
        // when nothing is accomplished.
        return new SpendBasedStatusDetails(goals, indexOfCurrentGoal, indexOfNextGoal, isAtFinalStatus, status.getBaselineGoal(), currentGoal, nextGoal, remainingSpend, status);
    }

    /**
     * Finds the current and next goals of a visit-based status campaign.
     */
    private static final VisitBasedStatusDetails buildVisitBasedDetails(CampaignRepresentationVisitBasedStatusV1 status) {
        // Same search as buildSpendBasedDetails over visit goals; goalAtFeetOfUser holds the
        // current goal, starting at the baseline.
        Intrinsics.checkParameterIsNotNull(status, "status");
        List<CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal> goals = status.getVisitBasedGoals();
        Intrinsics.checkParameterIsNotNull(goals, "goals");
        Collection<CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal> goalCollection = (Collection) goals;
        goals = CollectionsKt.sortedWith(goalCollection, (Comparator) VisitBasedGoalComparator.INSTANCE);

        int currentGoalIdx = -1;
        int indexOfNextGoal = 0;
        boolean isAtFinalStatus = true;
        CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal goalAtFeetOfUser = status.getBaselineGoal();

        int Ln = goalCollection.size();

        // The loop bound is the size of the unsorted collection, which equals the sorted list's
        // size.
        for (int index = 0; index < Ln; ++index) {
            CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal iteratorGoal = goals.get(index);
            if (iteratorGoal.accomplished()) {
                indexOfNextGoal = index + 1;
                currentGoalIdx = index;
                goalAtFeetOfUser = iteratorGoal;
            } else {
                isAtFinalStatus = false;
            }
        }

        CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal nextGoal;
        Long remainingVisits;
        if (!isAtFinalStatus) {
            nextGoal = goals.get(indexOfNextGoal);
            // Example: next requires 10 visits, progress 7, so 3 remain. The result is boxed into
            // a Long so it can be null at the final status.
            remainingVisits = nextGoal.getRequiredVisitCount() - status.getProgressVisitCount();
        } else {
            nextGoal = null;
            remainingVisits = null;
        }
        return new VisitBasedStatusDetails(
                goals,
                currentGoalIdx,
                indexOfNextGoal,
                isAtFinalStatus,
                status.getBaselineGoal(),
                goalAtFeetOfUser,
                nextGoal,
                remainingVisits,
                status
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear cancels the pending load but, unlike unsubscribe, keeps the final composite usable
        // when onViewCreated runs again.
        mSubscriptions.clear();
        // The cached views belong to the destroyed hierarchy; clearing the cache makes the next
        // lookup search the new view.
        HashMap cachedViews = this.viewsById;
        if (cachedViews != null) {
            cachedViews.clear();
        }

    }

    /**
     * Package-visible so ProgressViewsUpdater can use it. The map is created on first use and
     * keyed by the boxed id. It returns null while there is no root view. A null lookup result is
     * stored but looked up again next time, because get cannot tell it from an absent entry.
     */
    final View getCachedView(int id) {
        if (this.viewsById == null) {
            this.viewsById = new HashMap();
        }

        View view = (View) this.viewsById.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            this.viewsById.put(id, view);
        }

        return view;
    }

    /**
     * Immutable result of buildSpendBasedDetails. The fragment reads only status, currentGoal and
     * nextGoal; the private fields are used only by equals, hashCode and toString.
     */
    public static final class SpendBasedStatusDetails {
        final CampaignRepresentationSpendBasedStatusV1 status;
        private final List<CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal> goals;
        private final int indexOfCurrentGoal;
        private final int indexOfNextGoal;
        private final boolean isAtFinalStatus;
        private final CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal baselineGoal;
        final CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal currentGoal;
        final CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal nextGoal;
        private final MonetaryValue remainingSpendInCurrentGoal;

        /**
         * goals and status must be non-null; the goal fields and the remaining spend may be null,
         * for example at the final status.
         */
        public SpendBasedStatusDetails(List<CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal> goals, int indexOfCurrentGoal, int indexOfNextGoal, boolean isAtFinalStatus, CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal baselineGoal, CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal currentGoal, CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal nextGoal, MonetaryValue remainingSpendInCurrentGoal, CampaignRepresentationSpendBasedStatusV1 status) {
            Intrinsics.checkParameterIsNotNull(goals, "goals");
            Intrinsics.checkParameterIsNotNull(status, "status");
            this.goals = goals;
            this.indexOfCurrentGoal = indexOfCurrentGoal;
            this.indexOfNextGoal = indexOfNextGoal;
            this.isAtFinalStatus = isAtFinalStatus;
            this.baselineGoal = baselineGoal;
            this.currentGoal = currentGoal;
            this.nextGoal = nextGoal;
            this.remainingSpendInCurrentGoal = remainingSpendInCurrentGoal;
            this.status = status;
        }

        @Override
        public final boolean equals(Object other) {
            // Identity returns true at once; otherwise all nine fields are compared with
            // null-tolerant equality.
            if (this != other) {
                if (other instanceof SpendBasedStatusDetails) {
                    SpendBasedStatusDetails details = (SpendBasedStatusDetails) other;
                    if (Intrinsics.areEqual(this.goals, details.goals) && this.indexOfCurrentGoal == details.indexOfCurrentGoal && this.indexOfNextGoal == details.indexOfNextGoal && this.isAtFinalStatus == details.isAtFinalStatus && Intrinsics.areEqual(this.baselineGoal, details.baselineGoal) && Intrinsics.areEqual(this.currentGoal, details.currentGoal) && Intrinsics.areEqual(this.nextGoal, details.nextGoal) && Intrinsics.areEqual(this.remainingSpendInCurrentGoal, details.remainingSpendInCurrentGoal) && Intrinsics.areEqual(this.status, details.status)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public final int hashCode() {
            // Combines the same fields as equals with a multiplier of 31, with nulls counting as
            // 0, so equal objects hash the same.
            int result = this.goals != null ? this.goals.hashCode() : 0;
            result = (result * 31 + this.indexOfCurrentGoal) * 31 + this.indexOfNextGoal;
            result = result * 31 + (this.isAtFinalStatus ? 1 : 0);
            result = result * 31 + (this.baselineGoal != null ? this.baselineGoal.hashCode() : 0);
            result = result * 31 + (this.currentGoal != null ? this.currentGoal.hashCode() : 0);
            result = result * 31 + (this.nextGoal != null ? this.nextGoal.hashCode() : 0);
            result = result * 31 + (this.remainingSpendInCurrentGoal != null ? this.remainingSpendInCurrentGoal.hashCode() : 0);
            return result * 31 + (this.status != null ? this.status.hashCode() : 0);
        }

        @Override
        public final String toString() {
            // Lists every field; note that the baseline goal is labelled "baseLineGoal".
            StringBuilder builder = new StringBuilder();
            builder.append("SpendBasedStatusDetails(goals=");
            builder.append(this.goals);
            builder.append(", indexOfCurrentGoal=");
            builder.append(this.indexOfCurrentGoal);
            builder.append(", indexOfNextGoal=");
            builder.append(this.indexOfNextGoal);
            builder.append(", isAtFinalStatus=");
            builder.append(this.isAtFinalStatus);
            builder.append(", baseLineGoal=");
            builder.append(this.baselineGoal);
            builder.append(", currentGoal=");
            builder.append(this.currentGoal);
            builder.append(", nextGoal=");
            builder.append(this.nextGoal);
            builder.append(", remainingSpendInCurrentGoal=");
            builder.append(this.remainingSpendInCurrentGoal);
            builder.append(", status=");
            builder.append(this.status);
            builder.append(")");
            return builder.toString();
        }
    }

    /**
     * Visit-based counterpart of SpendBasedStatusDetails. The remaining visit count is a Long so
     * it can be null when no next goal exists.
     */
    public static final class VisitBasedStatusDetails {
        final CampaignRepresentationVisitBasedStatusV1 status;
        private final List<CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal> goals;
        private final int indexOfCurrentGoal;
        private final int indexOfNextGoal;
        private final boolean isAtFinalStatus;
        private final CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal baselineGoal;
        final CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal currentGoal;
        final CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal nextGoal;
        private final Long remainingVisitInCurrentGoal;

        /**
         * Same contract as the spend counterpart: goals and status must be non-null, and the rest
         * may be null.
         */
        public VisitBasedStatusDetails(List<CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal> goals, int indexOfCurrentGoal, int indexOfNextGoal, boolean isAtFinalStatus, CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal baselineGoal, CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal currentGoal, CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal nextGoal, Long remainingVisitInCurrentGoal, CampaignRepresentationVisitBasedStatusV1 status) {
            Intrinsics.checkParameterIsNotNull(goals, "goals");
            Intrinsics.checkParameterIsNotNull(status, "status");
            this.goals = goals;
            this.indexOfCurrentGoal = indexOfCurrentGoal;
            this.indexOfNextGoal = indexOfNextGoal;
            this.isAtFinalStatus = isAtFinalStatus;
            this.baselineGoal = baselineGoal;
            this.currentGoal = currentGoal;
            this.nextGoal = nextGoal;
            this.remainingVisitInCurrentGoal = remainingVisitInCurrentGoal;
            this.status = status;
        }

        @Override
        public final boolean equals(Object other) {
            // Same field-by-field equality as the spend counterpart, with an identity shortcut
            // first.
            if (this != other) {
                if (other instanceof VisitBasedStatusDetails) {
                    VisitBasedStatusDetails details = (VisitBasedStatusDetails) other;
                    if (Intrinsics.areEqual(this.goals, details.goals) && this.indexOfCurrentGoal == details.indexOfCurrentGoal && this.indexOfNextGoal == details.indexOfNextGoal && this.isAtFinalStatus == details.isAtFinalStatus && Intrinsics.areEqual(this.baselineGoal, details.baselineGoal) && Intrinsics.areEqual(this.currentGoal, details.currentGoal) && Intrinsics.areEqual(this.nextGoal, details.nextGoal) && Intrinsics.areEqual(this.remainingVisitInCurrentGoal, details.remainingVisitInCurrentGoal) && Intrinsics.areEqual(this.status, details.status)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public final int hashCode() {
            // Same 31-multiplier combination as the spend counterpart, with nulls counting as 0.
            int result = this.goals != null ? this.goals.hashCode() : 0;
            result = (result * 31 + this.indexOfCurrentGoal) * 31 + this.indexOfNextGoal;
            result = result * 31 + (this.isAtFinalStatus ? 1 : 0);
            result = result * 31 + (this.baselineGoal != null ? this.baselineGoal.hashCode() : 0);
            result = result * 31 + (this.currentGoal != null ? this.currentGoal.hashCode() : 0);
            result = result * 31 + (this.nextGoal != null ? this.nextGoal.hashCode() : 0);
            result = result * 31 + (this.remainingVisitInCurrentGoal != null ? this.remainingVisitInCurrentGoal.hashCode() : 0);
            return result * 31 + (this.status != null ? this.status.hashCode() : 0);
        }

        @Override
        public final String toString() {
            // Uses the same labels as the spend counterpart, including "baseLineGoal".
            StringBuilder builder = new StringBuilder();
            builder.append("VisitBasedStatusDetails(goals=");
            builder.append(this.goals);
            builder.append(", indexOfCurrentGoal=");
            builder.append(this.indexOfCurrentGoal);
            builder.append(", indexOfNextGoal=");
            builder.append(this.indexOfNextGoal);
            builder.append(", isAtFinalStatus=");
            builder.append(this.isAtFinalStatus);
            builder.append(", baseLineGoal=");
            builder.append(this.baselineGoal);
            builder.append(", currentGoal=");
            builder.append(this.currentGoal);
            builder.append(", nextGoal=");
            builder.append(this.nextGoal);
            builder.append(", remainingVisitInCurrentGoal=");
            builder.append(this.remainingVisitInCurrentGoal);
            builder.append(", status=");
            builder.append(this.status);
            builder.append(")");
            return builder.toString();
        }
    }
}
