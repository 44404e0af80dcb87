/*
 * Hosts the timescope landing screen. onCreate inflates the layout, gathers its views into a
 * TimescopeLandingRenderer, gets a TimescopeLandingViewModel, and registers a StateObserver so
 * that each state the view model publishes is rendered. It then reads a location id from the
 * launching intent, starts loading that location, and passes the result to a LocationLoader built
 * on the view model, with pickup as the starting conveyance. Views are looked up once and kept in
 * a map keyed by id, which the getters share. The binding and viewModel fields must be set before
 * the observer is registered, because the observer and the toggle listener read them.
 */
package com.meldelia.levelup.ui.screen.timescope;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.core.net.CachingApiRequestHandler;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.net.api.ApiServices;
import com.meldelia.levelup.core.net.api.LocationService;
import com.meldelia.levelup.core.repository.LocationRepository;
import com.meldelia.levelup.data.repository.UserAddressesRepository;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.BaseNavigationActivity;
import com.meldelia.levelup.ui.screen.mvvm.ViewModelFactory;

import java.util.HashMap;

public final class TimescopeLandingActivity extends BaseNavigationActivity {
  /**
   * Holds no state. The byte argument only selects the public constructor, which delegates to the
   * private one.
   */
  public static final Companion companion = new Companion((byte) 0);
  /**
   * Assigned in onCreate before StateObserver is registered, because FulfillmentToggleListener
   * reaches it through the observer to send conveyance events.
   */
  public TimescopeLandingViewModel viewModel;
  /**
   * Raw map from boxed view id to view. It is created on the first lookup by
   * _$_findCachedViewById.
   */
  private HashMap _$_findViewContainer;
  /**
   * Set before StateObserver is registered, because every state change is rendered through it.
   */
  public TimescopeLandingRenderer binding;

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must come first, because every lookup below searches this layout.
    setContentView(R.layout.levelup_activity_timescope_menu_landing);

    MapView mapView = ((MapView)_$_findCachedViewById(R.id.levelup_timescope_landing_map));
    // The map's lifecycle is driven here directly: it is created with no saved state, then started
    // and resumed at once, before the renderer requests any map callback.
    mapView.onCreate((Bundle) null);
    ((MapView)_$_findCachedViewById(R.id.levelup_timescope_landing_map)).onStart();
    ((MapView)_$_findCachedViewById(R.id.levelup_timescope_landing_map)).onResume();

    ProgressBar mainProgress = ((ProgressBar)_$_findCachedViewById(R.id.levelup_timescope_landing_main_progress));

    TextView conveyanceLabel = ((TextView)_$_findCachedViewById(R.id.levelup_timescope_landing_fulfillment_label));

    TextView locationName = ((TextView)_$_findCachedViewById(R.id.levelup_timescope_landing_location_name));

    TextView locationHours = ((TextView)_$_findCachedViewById(R.id.levelup_timescope_landing_location_hours));

    TextView conveyancePickerLabel = ((TextView)_$_findCachedViewById(R.id.levelup_timescope_landing_conveyance_picker_label));

    TextView conveyancePickerEdit = getConveyancePickerEdit();

    MapView mapView1 = getMapView();

    View mapGradient = _$_findCachedViewById(R.id.levelup_timescope_landing_map_gradient);

    ConstraintLayout fulfillmentTypePicker = getFulfillmentTypePicker();

    TextView fulfillmentLabel = ((TextView)_$_findCachedViewById(R.id.levelup_timescope_landing_fulfillment_label));

    ConstraintLayout timePicker = getTimePickerLayout();

    Button menuButton = getViewMenuButton();

    TextView locationDistance = ((TextView)_$_findCachedViewById(R.id.levelup_timescope_landing_location_distance));

    TextView deliveryMinimum = ((TextView)_$_findCachedViewById(R.id.levelup_timescope_landing_delivery_minimum));

    TextView timePickerLabel = ((TextView)_$_findCachedViewById(R.id.levelup_timescope_landing_time_picker_label));

    TextView timePickerEdit = getTimePickerEditText();

    ProgressBar timePickerProgress = ((ProgressBar)_$_findCachedViewById(R.id.levelup_timescope_landing_time_picker_progress));

    View conveyanceDivider = _$_findCachedViewById(R.id.levelup_timescope_landing_conveyance_divider);

    View timesDivider = _$_findCachedViewById(R.id.levelup_timescope_landing_time_divider);

    TextView changeText = getChangeText();

    // The argument order must match the renderer constructor's parameters. Many of them are
    // TextViews, so a swap still compiles but binds the wrong view.
    binding = new TimescopeLandingRenderer(
        mainProgress,
        conveyanceLabel,

        locationName,
        locationHours,

        conveyancePickerLabel,
        conveyancePickerEdit,

        mapView1,
        mapGradient,
        fulfillmentTypePicker,
        fulfillmentLabel,

        timePicker,
        menuButton,

        locationDistance,
        deliveryMinimum,
        timePickerLabel,

        timePickerEdit,
        timePickerProgress,

        conveyanceDivider,
        timesDivider,

        changeText
    );

    // Builds the view model from the location API and the stored user addresses.
    ViewModelFactory viewModelFactory = new ViewModelFactory(() -> {
      Context context = TimescopeLandingActivity.this;
      LocationService locationService = ApiServices.locations(ApiDataSourceFactory.create(context,
          new CachingApiRequestHandler(context, new DefaultCacheRetriever())));
      LocationRepository locationRepository = new LocationRepository(locationService);
      UserAddressesRepository userAddressesRepository = new UserAddressesRepository(context);
      return new TimescopeLandingViewModel(locationRepository, userAddressesRepository);
    });
    // ViewModelProviders returns the instance already stored for this activity when one exists, so
    // the factory builds repositories only when there is none, such as on first launch but not
    // after a rotation.
    viewModel = ViewModelProviders.of(this, viewModelFactory).get(TimescopeLandingViewModel.class);

    Toolbar toolbar = ((Toolbar)_$_findCachedViewById(R.id.levelup_timescope_landing_toolbar));
    setSupportActionBar(toolbar);
    // getSupportActionBar can return null, hence the check. Clearing the title leaves the toolbar
    // with no text.
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle((CharSequence)null);
    }

    // OR-ing in UNDERLINE_TEXT_FLAG keeps each view's existing paint flags and adds the underline.
    getChangeText().setPaintFlags( getChangeText().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    getTimePickerEditText().setPaintFlags(getTimePickerEditText().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    getConveyancePickerEdit().setPaintFlags(getConveyancePickerEdit().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    TimescopeLandingViewModel timescopeLandingViewModel = this.viewModel;

    // The first state can arrive once the activity starts. StateObserver then reads both binding
    // and viewModel, which are already set at this point.
    timescopeLandingViewModel.getViewState().observe(this, new StateObserver(this));

    // Both are shared instances whose onClick bodies are empty.
    getTimePickerLayout().setOnClickListener(TimePickerClickListener.INSTANCE);
    getViewMenuButton().setOnClickListener(ViewMenuClickListener.INSTANCE);

    TimescopeLandingViewModel vm = viewModel;
    Intent intent = getIntent();
    // Falls back to 23442 when the intent has no location id.
    long locationId = intent.getLongExtra(
        "com.meldelia.levelup.timescope.extra.LOCATION_ID",
        23442L);

    // The screen always starts in pickup mode, and the user switches through the fulfillment
    // picker. This load runs on every onCreate, and its subscription is held in the view model's
    // disposables rather than by the activity.
    OrderConveyance.FulfillmentType fulfillmentType = OrderConveyance.FulfillmentType.PICKUP;
    // Load the location and hand it to the view model with the chosen conveyance.
    vm.getDisposables().add(vm.getLocationRepository().getLocation(locationId)
        .subscribe(new TimescopeLandingViewModel.LocationLoader(vm, fulfillmentType)));
  }

  @Override public final boolean onOptionsItemSelected(MenuItem item) {
    // A null item goes straight to the superclass. The home (up) button acts as back and consumes
    // the event.
    if (item != null) {
      int id = item.getItemId();
      if (id == android.R.id.home) {
        onBackPressed();
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Creates the cache on first use, then calls findViewById only once per id. A missing view is
   * stored as null, so later lookups for that id search the layout again each time.
   */
  private View _$_findCachedViewById(int i) {
    if (_$_findViewContainer == null) {
      _$_findViewContainer = new HashMap();
    }
    View existingView = (View)_$_findViewContainer.get(i);
    if (existingView == null) {
      existingView = findViewById(i);
      _$_findViewContainer.put(i,existingView );
    }
    return existingView;
  }

  /**
   * These getters wrap cached lookups, so onCreate, the renderer and StateObserver all work with
   * the same view instances.
   */
  private TextView getTimePickerEditText() {
    TextView timePickerEdit = ((TextView)_$_findCachedViewById(R.id.levelup_timescope_landing_time_picker_edit));
    return timePickerEdit;

  }

  private ConstraintLayout getTimePickerLayout() {
    ConstraintLayout timePicker = ((ConstraintLayout)_$_findCachedViewById(R.id.levelup_timescope_landing_fulfillment_time_picker));
    return timePicker;

  }

  private Button getViewMenuButton() {
    Button menuButton = ((Button)_$_findCachedViewById(R.id.levelup_timescope_landing_view_menu_button));
    return menuButton;
  }

  private MapView getMapView() {
    MapView mapView1 = ((MapView)_$_findCachedViewById(R.id.levelup_timescope_landing_map));
    return mapView1;
  }

  /**
   * Public because StateObserver resets this picker's click listener on every state.
   */
  public final ConstraintLayout getFulfillmentTypePicker() {
    ConstraintLayout fulfillmentTypePicker = ((ConstraintLayout)_$_findCachedViewById(R.id.levelup_timescope_landing_fulfillment_conveyance_picker));
    return fulfillmentTypePicker;
  }

  private TextView getConveyancePickerEdit() {
    TextView conveyancePickerEdit = ((TextView)_$_findCachedViewById(R.id.levelup_timescope_landing_conveyance_picker_edit));
    return conveyancePickerEdit;
  }

  private TextView getChangeText() {
    TextView changeText = ((TextView)_$_findCachedViewById(R.id.levelup_timescope_landing_location_change));
    return changeText;
  }

  public static final class Companion {
    private Companion() {

    }

    public Companion(byte marker) {
      this();
    }
  }



}
