/*
 * Shows the user's status in one status campaign, whose id is read from the arguments.
 * onViewCreated hides the content and builds a repository on a caching API data source. It then
 * picks the spend-based or visit-based status stream by the app's status campaign type. onStart
 * subscribes to that stream on the io scheduler and delivers results on the main thread to
 * showStatus. showStatus fills the current-status text and the list of goal names, then shows the
 * content. onStop drops the subscription, so nothing is delivered while the fragment is stopped.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedStatusV1;
import com.meldelia.levelup.core.net.CachingApiRequestHandler;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.data.repository.CampaignStatusRepository;
import com.meldelia.levelup.rx.Schedulers;
import com.meldelia.levelup.rx.SchedulersProvider;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.util.CampaignTypeProvider;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Shows the user's status in a status campaign: the current status and the campaign's goals. The
 * status is the one {@link CampaignStatusRepository} stored for the campaign.
 */
public class ModularStatusLevelFragment extends AbstractContentFragment {

    /**
     * Argument key for the campaign ID of the status campaign to show.
     */
    public static final String ARG_STATUS_CAMPAIGN_ID =
            BundleKeys.arg(ModularStatusLevelFragment.class, "statusId");

    /**
     * Schedulers come from SchedulersProvider rather than being fixed here.
     */
    private final Schedulers schedulers = SchedulersProvider.getSchedulers();

    /**
     * Holds the subscription made in onStart, so onStop can cancel it.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The stream is built in onViewCreated and subscribed to in onStart, so onViewCreated must run
     * first; its element type depends on the campaign type.
     */
    private Observable<?> status;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_modular_status_level, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The content stays hidden until showStatus has filled the views.
        setContentShown(false);

        final Context context = requireContext();
        final ApiDataSource dataSource = ApiDataSourceFactory.create(context,
                new CachingApiRequestHandler(context, new RequestFactory()));
        final CampaignStatusRepository repository =
                new CampaignStatusRepository(context, dataSource);
        // Bundle.getLong gives 0 when the key is missing.
        final long campaignId = getArguments().getLong(ARG_STATUS_CAMPAIGN_ID);

        // Only the two status types are handled; any other type throws here, before a subscription
        // is made.
        switch (CampaignTypeProvider.getStatusCampaignType(context)) {
            case SPEND_BASED_STATUS_V1:
                status = repository.getSpendBasedStatus(campaignId);
                break;
            case VISIT_BASED_STATUS_V1:
                status = repository.getVisitBasedStatus(campaignId);
                break;
            default:
                throw new IllegalStateException("Unknown status campaign type: "
                        + CampaignTypeProvider.getStatusCampaignType(context));
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each onStart subscribes again, so the repository is asked for the status every time the
        // fragment starts.
        subscriptions.add(status
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(final Object loaded) {
                        showStatus(loaded);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable error) {
                        // The status stays hidden when it cannot be loaded.
                    }
                }));
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear() cancels the subscription but keeps the CompositeSubscription usable, so the next
        // onStart can add to it again.
        subscriptions.clear();
    }

    /**
     * Shows the current status (the last accomplished goal, else the baseline goal) and the names
     * of all goals. A status that is not stored shows nothing.
     */
    private void showStatus(final Object status) {
        // A result can arrive after the view is destroyed; then the view is null and the result is
        // ignored.
        final View view = getView();

        if (null == view) {
            return;
        }

        final List<String> names = new ArrayList<>();
        String current = null;

        // The object's class picks the branch; an object of neither class leaves the name list
        // empty and the current status null, but the content is still shown.
        if (status instanceof CampaignRepresentationSpendBasedStatusV1) {
            final CampaignRepresentationSpendBasedStatusV1 spendBasedStatus =
                    (CampaignRepresentationSpendBasedStatusV1) status;
            CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal currentGoal =
                    spendBasedStatus.getBaselineGoal();
            for (final CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal goal
                    : spendBasedStatus.getSpendBasedGoals()) {
                names.add(getGoalName(goal.getConceptModifier(), goal.getConceptType()));
                // Every accomplished goal replaces the one before, so the last accomplished goal
                // in list order wins; for example, if Silver and Gold are accomplished and
                // Platinum is not, Gold is current.
                if (goal.accomplished()) {
                    currentGoal = goal;
                }
            }
            // If there is no baseline and no goal is accomplished, current stays null and the
            // status text is cleared.
            if (null != currentGoal) {
                current = getGoalName(currentGoal.getConceptModifier(),
                        currentGoal.getConceptType());
            }
        } else if (status instanceof CampaignRepresentationVisitBasedStatusV1) {
            final CampaignRepresentationVisitBasedStatusV1 visitBasedStatus =
                    (CampaignRepresentationVisitBasedStatusV1) status;
            CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal currentGoal =
                    visitBasedStatus.getBaselineGoal();
            for (final CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal goal
                    : visitBasedStatus.getVisitBasedGoals()) {
                // All goals are listed in the campaign's order, whether or not they are
                // accomplished.
                names.add(getGoalName(goal.getConceptModifier(), goal.getConceptType()));
                if (goal.accomplished()) {
                    currentGoal = goal;
                }
            }
            if (null != currentGoal) {
                current = getGoalName(currentGoal.getConceptModifier(),
                        currentGoal.getConceptType());
            }
        }

        ((TextView) view.findViewById(R.id.levelup_modular_status_level_current_status))
                .setText(current);
        ((ListView) view.findViewById(android.R.id.list)).setAdapter(
                new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        // The content is shown even when the lists were empty.
        setContentShown(true);
    }

    /**
     * @return the name of a goal, such as "Gold Member".
     */
    private String getGoalName(final String conceptModifier, final String conceptType) {
        // The format string takes the concept modifier first and the concept type second.
        return getString(R.string.levelup_modular_rewards_current_status_format, conceptModifier,
                conceptType);
    }
}
