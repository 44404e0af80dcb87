/*
 * Shows a two-tab rewards screen, loyalty progress and status level, whose campaign ids come from
 * the app constants' custom attributes. onStart fetches the constants through
 * AppConstantsCallback, which stores them and calls showLoading; later starts reuse the stored
 * value. showLoading runs the loyalty and status loads together and, once both have emitted,
 * installs the pager adapter and labels the tabs. Every Rx subscription goes into one
 * CompositeSubscription that onStop clears, so onCreate must run before onStart and a stop cancels
 * any pending load.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationType;
import com.meldelia.levelup.core.net.CachingApiRequestHandler;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.RequestUtils;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.data.repository.AppConstantsRepository;
import com.meldelia.levelup.data.repository.CampaignStatusRepository;
import com.meldelia.levelup.cards.ApiKeyRequest;
import com.meldelia.levelup.cards.AppConstantsUseCase;
import com.meldelia.levelup.cards.CampaignStatusState;
import com.meldelia.levelup.cards.CampaignStatusUseCase;
import com.meldelia.levelup.cards.LoyaltyRepresentationLoader;
import com.meldelia.levelup.cards.LoyaltyRequest;
import com.meldelia.levelup.cards.LoyaltyResult;
import com.meldelia.levelup.cards.RepresentationRequest;
import com.meldelia.levelup.orderahead.campaigns.CampaignRepositories;
import com.meldelia.levelup.rx.Schedulers;
import com.meldelia.levelup.rx.SchedulersProvider;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.rewards.ModularLoyaltyProgressFragment;
import com.meldelia.levelup.ui.fragment.rewards.ModularStatusLevelFragment;
import com.meldelia.levelup.ui.util.AccountUtil;
import com.meldelia.levelup.ui.util.CampaignTypeProvider;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import java.util.HashMap;
import java.util.Map;

public class ModularRewardsActivity extends BaseNavigationActivity {
  public static final ModularRewardsActivity.Companion companion = new ModularRewardsActivity.Companion((byte) 0);
  /**
   * Null until AppConstantsCallback stores a success; package-private so that callback can write
   * it. It is kept across stop and start, so the fetch happens only while it is still null.
   */
  AppConstants appConstants;
  /**
   * The three use cases are built in onCreate; reading one before that throws
   * UninitializedPropertyAccessException through the Intrinsics checks below.
   */
  protected AppConstantsUseCase appConstantsUseCase;
  protected LoyaltyRepresentationLoader loyaltyUseCase;
  protected CampaignStatusUseCase statusUseCase;
  /**
   * Created on first use by findCachedView; maps view ids to looked-up views.
   */
  private HashMap viewCache;
  private final Schedulers schedulers;
  /**
   * Holds every subscription this activity starts; clear() in onStop unsubscribes them but leaves
   * the container usable for the next onStart.
   */
  private final CompositeSubscription subscriptions;

  public ModularRewardsActivity() {
    Schedulers schedulers = SchedulersProvider.getSchedulers();
    Intrinsics.checkExpressionValueIsNotNull(schedulers, "LevelUpSchedulerFactory.getSchedulers()");
    this.schedulers = schedulers;
    this.subscriptions = new CompositeSubscription();
  }

  /**
   * Returns the loyalty campaign id by parsing the "loyalty_campaign_id" custom attribute, for
   * example "42" gives 42. Missing constants, attributes or key end in IllegalStateException, and
   * a non-numeric value ends in NumberFormatException, so call it only after the constants are
   * set.
   */
  final long getNewRelicApiKey() {
    try {
      AppConstants appConstants = this.appConstants;
      if (appConstants != null) {
        Map<String, String> customAttributes = appConstants.getCustomAttributes();
        if (customAttributes != null) {
          String campaignId = customAttributes.get("loyalty_campaign_id");
          if (campaignId != null) {
            return Long.parseLong(campaignId);
          }
        }
      }

      throw (Throwable) (new IllegalStateException("AppConstants can't be null here"));
    } catch (Throwable throwable) {
      // Passes the caught exception on unchanged, not wrapped, whether it came from the explicit
      // throw or from parsing.
      throw rethrow(throwable);
    }
  }

  /**
   * Same lookup as getNewRelicApiKey but for the "status_campaign_id" attribute, with the same
   * failures.
   */
  final long getAnalyticsTracker() {
    try {
      AppConstants appConstants = this.appConstants;
      if (appConstants != null) {
        Map<String, String> customAttributes = appConstants.getCustomAttributes();
        if (customAttributes != null) {
          String campaignId = customAttributes.get("status_campaign_id");
          if (campaignId != null) {
            return Long.parseLong(campaignId);
          }
        }
      }

      throw (Throwable) (new IllegalStateException("AppConstants can't be null here"));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.levelup_activity_modular_rewards);
    this.setTitle(R.string.levelup_title_modular_rewards);
    Context context = this;
    // One data source with a caching request handler backs both repositories below.
    ApiDataSource dataSource = ApiDataSourceFactory.create(context, new CachingApiRequestHandler(context, new RequestFactory()));
    Intrinsics.checkExpressionValueIsNotNull(dataSource, "ApiDataSourceFactory.dat\u2026cheRetriever())\n        )");
    AppConstantsRepository appConstantsRepository = new AppConstantsRepository(dataSource);
    CampaignStatusRepository campaignStatusRepository = new CampaignStatusRepository(context, dataSource);
    CampaignRepositories repositories = new CampaignRepositories(appConstantsRepository, campaignStatusRepository);
    // The loyalty and status use cases share the campaign status repository, while the constants
    // use case gets its own.
    this.appConstantsUseCase = new AppConstantsUseCase(repositories.appConstantsRepository);
    this.loyaltyUseCase = new LoyaltyRepresentationLoader(repositories.campaignsRepository);
    this.statusUseCase = new CampaignStatusUseCase(repositories.campaignsRepository);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Fetch only when no constants are stored yet; otherwise go straight to building the tabs.
    if (this.appConstants == null) {
      Context context = this;
      long appId = AccountUtil.getAppId(context);
      String apiKey = RequestUtils.getApiKey(context);
      Intrinsics.checkExpressionValueIsNotNull(apiKey, "RequestUtils.getApiKey(this)");
      ApiKeyRequest request = new ApiKeyRequest(appId, apiKey);
      CompositeSubscription subscriptions = this.subscriptions;
      // A single request is fed through the use case's state transformer; the work subscribes on
      // the io scheduler and the resulting state is delivered on the main thread to
      // AppConstantsCallback.
      Observable observable = Observable.just(request);
      AppConstantsUseCase appConstantsUseCase = this.appConstantsUseCase;
      if (appConstantsUseCase == null) {
        Intrinsics.throwUninitializedPropertyAccessException("appConstantsUseCase");
      }
      subscriptions.add(observable.compose(appConstantsUseCase.stateTransformer()).subscribeOn(this.schedulers.io()).observeOn(this.schedulers.mainThread()).subscribe(new AppConstantsCallback(this)));
    } else {
      this.showLoading();
    }

  }

  @Override
  public void onStop() {
    super.onStop();
    // Unsubscribes every pending load; a constants fetch cut off here is redone on the next
    // onStart because appConstants is still null.
    this.subscriptions.clear();
  }

  /**
   * Must run only after appConstants is set: both loads are built eagerly here and read the
   * campaign ids at once, so missing constants throw from this call rather than from a
   * subscription.
   */
  final void showLoading() {
    // zip pairs the first loyalty result with the first status result, and ToUnitFunction drops
    // both values. The action below runs once per pair and only signals that both loads have
    // emitted.
    Observable observable = Observable.zip(this.showEmpty(), this.loadStatusLevel(), ToUnitFunction.instance);
    observable = observable.observeOn(this.schedulers.mainThread()).subscribeOn(this.schedulers.io());
    this.subscriptions.add(observable.subscribe(new Action1() {
      @Override
      public final void call(Object it) {
        ModularRewardsActivity activity = ModularRewardsActivity.this;
        ViewPager pager = (ViewPager) activity.findCachedView(R.id.levelup_modular_rewards_viewpager);
        Intrinsics.checkExpressionValueIsNotNull(pager, "levelup_modular_rewards_viewpager");
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "supportFragmentManager");
        // A new adapter is made on each pass, built on the support fragment manager; its positions
        // 0 and 1 are the loyalty and status pages.
        pager.setAdapter(activity.new RewardsPagerAdapter(supportFragmentManager));
        ((TabLayout) activity.findCachedView(R.id.levelup_modular_rewards_tab_layout)).setupWithViewPager((ViewPager) activity.findCachedView(R.id.levelup_modular_rewards_viewpager));
        // Tab indexes match the adapter positions; getTabAt returns null for a missing index, so
        // each label is set only when its tab exists.
        TabLayout.Tab loyaltyTab = ((TabLayout) activity.findCachedView(R.id.levelup_modular_rewards_tab_layout)).getTabAt(0);
        if (loyaltyTab != null) {
          loyaltyTab.setText(R.string.levelup_title_rewards_tab_loyalty);
        }

        TabLayout.Tab statusTab = ((TabLayout) activity.findCachedView(R.id.levelup_modular_rewards_tab_layout)).getTabAt(1);
        if (statusTab != null) {
          statusTab.setText(R.string.levelup_title_rewards_tab_status);
        }

      }
    }));
  }

  /**
   * Builds the loyalty load: a request from the loyalty campaign id and the configured
   * representation type, turned into LoyaltyResult items by the loader, working on io and
   * delivering on the main thread.
   */
  private Observable<LoyaltyResult> showEmpty() {
    Long campaignId = this.getNewRelicApiKey();
    CampaignRepresentationType type = CampaignTypeProvider.getLoyaltyRepresentationType(this);
    Observable observable = Observable.just(new LoyaltyRequest(campaignId, type));
    LoyaltyRepresentationLoader loyaltyUseCase = this.loyaltyUseCase;
    if (loyaltyUseCase == null) {
      Intrinsics.throwUninitializedPropertyAccessException("loyaltyUseCase");
    }
    Observable result = observable.compose(loyaltyUseCase.toLoyaltyRepresentations()).subscribeOn(this.schedulers.io()).observeOn(this.schedulers.mainThread());
    Intrinsics.checkExpressionValueIsNotNull(result, "Observable.just(action)\n\u2026(schedulers.mainThread())");
    return result;
  }

  /**
   * Builds the status load the same way from the status campaign id and type, producing
   * CampaignStatusState items.
   */
  private Observable<CampaignStatusState> loadStatusLevel() {
    Long campaignId = this.getAnalyticsTracker();
    CampaignRepresentationType type = CampaignTypeProvider.getStatusRepresentationType(this);
    Observable observable = Observable.just(new RepresentationRequest(campaignId, type));
    CampaignStatusUseCase statusUseCase = this.statusUseCase;
    if (statusUseCase == null) {
      Intrinsics.throwUninitializedPropertyAccessException("statusUseCase");
    }
    Observable result = observable.compose(statusUseCase.statusTransformer()).subscribeOn(this.schedulers.io()).observeOn(this.schedulers.mainThread());
    Intrinsics.checkExpressionValueIsNotNull(result, "Observable.just(action)\n\u2026(schedulers.mainThread())");
    return result;
  }

  /** Looks up a view by id, caching the result. */
  final View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap<>();
    }
    View view = (View) this.viewCache.get(id);
    if (view == null) {
      // A missing id gives null, which is stored but treated as a miss, so findViewById runs again
      // on the next call.
      view = findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }

  /** Rethrows any throwable without declaring it. */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Supplies the two tab pages; each getItem call builds a new fragment whose campaign ids are
   * passed as Bundle arguments.
   */
  public final class RewardsPagerAdapter extends FragmentPagerAdapter {
    @Override
    public final Fragment getItem(int position) {
      try {
        ModularRewardsActivity activity = ModularRewardsActivity.this;
        switch (position) {
          case 0: {
            ModularLoyaltyProgressFragment fragment = new ModularLoyaltyProgressFragment();
            Bundle bundle = new Bundle();
            // The loyalty page receives both campaign ids; either getter throws if the constants
            // are not set, so the adapter must only be created after they are stored.
            Long loyaltyCampaignId = activity.getNewRelicApiKey();
            Long statusCampaignId = activity.getAnalyticsTracker();
            Intrinsics.checkParameterIsNotNull(bundle, "args");
            if (loyaltyCampaignId != null) {
              long longValue = loyaltyCampaignId.longValue();
              bundle.putLong(ModularLoyaltyProgressFragment.loyaltyIdArg, longValue);
            }

            if (statusCampaignId != null) {
              long longValue = statusCampaignId.longValue();
              bundle.putLong(ModularLoyaltyProgressFragment.statusIdArg, longValue);
            }

            fragment.setArguments(bundle);
            return fragment;
          }
          case 1: {
            ModularStatusLevelFragment fragment = new ModularStatusLevelFragment();
            Bundle bundle = new Bundle();
            Long statusCampaignId = activity.getAnalyticsTracker();
            Intrinsics.checkParameterIsNotNull(bundle, "args");
            if (statusCampaignId != null) {
              long longValue = statusCampaignId.longValue();
              bundle.putLong(ModularStatusLevelFragment.ARG_STATUS_CAMPAIGN_ID, longValue);
            }

            fragment.setArguments(bundle);
            return fragment;
          }
          default:
            // Any position other than 0 or 1 fails with IllegalStateException, matching getCount
            // of 2.
            throw (Throwable) (new IllegalStateException("Unexpected Pager size"));
        }
      } catch (Throwable throwable) {
        throw rethrow(throwable);
      }
    }

    @Override
    public final int getCount() {
      return 2;
    }

    public RewardsPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(byte constructorMarker) {
      this();
    }
  }
}
