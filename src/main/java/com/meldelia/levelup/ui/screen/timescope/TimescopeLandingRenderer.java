/*
 * Binds TimescopeViewState to the landing screen's views. render chooses which views show from the
 * state's status, then updateFulfillmentDetails fills in the texts and the map for pickup or
 * delivery. For a pickup, showLocation centres the map on the store and sets its hours and
 * open-state icon. For a delivery, showLocation sets only the hours, and showAddress centres the
 * map on the chosen address instead. The binding keeps no state of its own, so each view shows
 * whatever the last render that touched it set.
 */
package com.meldelia.levelup.ui.screen.timescope;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.view.binding.ContainerViewBinding;

public final class TimescopeLandingRenderer implements ContainerViewBinding {
  private final ProgressBar mainProgress;
  private final TextView conveyanceLabel;
  private final TextView locationName;
  private final TextView locationHours;
  private final TextView conveyancePickerLabel;
  private final TextView conveyancePickerEdit;
  private final MapView mapView;
  private final View mapGradient;
  private final ConstraintLayout fulfillmentTypePicker;
  private final TextView fulfillmentLabel;
  private final ConstraintLayout timePicker;
  private final Button menuButton;
  private final TextView locationDistance;
  private final TextView deliveryMinimum;
  private final TextView timePickerLabel;
  private final TextView timePickerEdit;
  private final ProgressBar timePickerProgress;
  private final View conveyanceDivider;
  private final View timesDivider;
  private final TextView changeText;

  /**
   * Entry point from ContainerViewBinding. Any object other than a TimescopeViewState throws
   * ClassCastException, and a null one throws once getStatus is called.
   */
  @Override
  @SuppressWarnings("unchecked")
  public final void render(Object obj) {
    this.render(
        (TimescopeViewState) obj);
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void dispatch(Object obj) {
    // Events need no handling in this binding.
  }

  public final void render(TimescopeViewState viewState) {
    // ERROR leaves every view untouched. READY_TIMES_LOADED and LOADING_READY_TIMES rely on
    // updateFulfillmentDetails to show the conveyance views and deliveryMinimum; while the
    // destination is loading (NEEDS_DESTINATION) the progress views show.
    switch (viewState.getStatus()) {
      case TimescopeStatus.READY_TIMES_LOADED:
        mainProgress.setVisibility(View.GONE);
        timePickerProgress.setVisibility(View.GONE);
        locationName.setVisibility(View.VISIBLE);
        locationHours.setVisibility(View.VISIBLE);
        mapView.setVisibility(View.VISIBLE);
        mapGradient.setVisibility(View.VISIBLE);
        fulfillmentLabel.setVisibility(View.VISIBLE);
        fulfillmentTypePicker.setVisibility(View.VISIBLE);
        timePicker.setVisibility(View.VISIBLE);
        timePickerLabel.setVisibility(View.VISIBLE);
        timePickerEdit.setVisibility(View.VISIBLE);
        locationDistance.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.VISIBLE);
        conveyanceDivider.setVisibility(View.VISIBLE);
        timesDivider.setVisibility(View.VISIBLE);
        changeText.setVisibility(View.VISIBLE);
        updateFulfillmentDetails(
            true,
            viewState);
        // A null selectedReadyTime shows the prompt "Select Time"; otherwise the label shows the
        // time's toString as is. timePickerEdit's text is left unchanged.
        if (viewState.selectedReadyTime != null) {
          timePickerLabel.setText(viewState.selectedReadyTime.toString());
        } else {
          timePickerLabel.setText("Select Time");
        }
        break;
      // Every view except the two progress bars is hidden. Passing false then also hides
      // deliveryMinimum, which this list does not touch.
      case TimescopeStatus.NEEDS_DESTINATION:
        mainProgress.setVisibility(View.VISIBLE);
        timePickerProgress.setVisibility(View.VISIBLE);
        locationName.setVisibility(View.GONE);
        locationHours.setVisibility(View.GONE);
        conveyanceLabel.setVisibility(View.GONE);
        conveyancePickerLabel.setVisibility(View.GONE);
        conveyancePickerEdit.setVisibility(View.GONE);
        mapView.setVisibility(View.GONE);
        mapGradient.setVisibility(View.GONE);
        fulfillmentLabel.setVisibility(View.GONE);
        fulfillmentTypePicker.setVisibility(View.GONE);
        timePicker.setVisibility(View.GONE);
        timePickerLabel.setVisibility(View.GONE);
        timePickerEdit.setVisibility(View.GONE);
        locationDistance.setVisibility(View.GONE);
        menuButton.setVisibility(View.GONE);

        conveyanceDivider.setVisibility(View.GONE);
        timesDivider.setVisibility(View.GONE);
        changeText.setVisibility(View.GONE);

        updateFulfillmentDetails(
            false,
            viewState);
        break;
      // Nothing changes, so every view keeps whatever the previous state set.
      case TimescopeStatus.ERROR:
        break;
      // Same as READY_TIMES_LOADED, except the time label and edit stay hidden while
      // timePickerProgress shows. The label text is not updated here.
      case TimescopeStatus.LOADING_READY_TIMES:
        mainProgress.setVisibility(View.GONE);
        timePickerProgress.setVisibility(View.VISIBLE);
        locationName.setVisibility(View.VISIBLE);
        locationHours.setVisibility(View.VISIBLE);
        mapView.setVisibility(View.VISIBLE);
        mapGradient.setVisibility(View.VISIBLE);
        fulfillmentLabel.setVisibility(View.VISIBLE);
        fulfillmentTypePicker.setVisibility(View.VISIBLE);
        timePicker.setVisibility(View.VISIBLE);
        timePickerLabel.setVisibility(View.GONE);
        timePickerEdit.setVisibility(View.GONE);
        locationDistance.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.VISIBLE);
        conveyanceDivider.setVisibility(View.VISIBLE);
        timesDivider.setVisibility(View.VISIBLE);
        changeText.setVisibility(View.VISIBLE);


        updateFulfillmentDetails(
            true,
            viewState);

        break;
    }
  }

  /**
   * With shouldShow false, it hides the conveyance texts, locationName, locationDistance and
   * deliveryMinimum and ignores the state. With true, it shows the conveyance texts and fills in
   * the rest according to fulfillmentType.
   */
  private void updateFulfillmentDetails(boolean shouldShow,
      TimescopeViewState state) {
    if (!shouldShow) {

      conveyanceLabel.setVisibility(View.GONE);
      conveyancePickerLabel.setVisibility(View.GONE);
      conveyancePickerEdit.setVisibility(View.GONE);

      locationName.setVisibility(View.GONE);
      locationDistance.setVisibility(View.GONE);
      deliveryMinimum.setVisibility(View.GONE);
    } else {
      conveyanceLabel.setVisibility(View.VISIBLE);
      conveyancePickerLabel.setVisibility(View.VISIBLE);
      conveyancePickerEdit.setVisibility(View.VISIBLE);
      // default sits above PICKUP, so any type other than DELIVERY renders as a pickup. A null
      // fulfillmentType throws here, because a switch on an enum dereferences it.
      switch (state.fulfillmentType) {
        case DELIVERY:
          Location deliveryLocation = state.location;
          if (deliveryLocation != null) {
            // false keeps the map off the store, so the hours show the store's while showAddress
            // below points the map at the destination.
            showLocation(deliveryLocation,
                false);
          }
          UserAddress address = state.chosenAddress;
          // With no chosen address, this render does not move the map at all.
          if (address != null) {
            showAddress(address);
          }
          conveyanceLabel.setText("Delivering to:");
          conveyancePickerLabel.setText("Delivery");
          locationName.setVisibility(View.VISIBLE);
          locationDistance.setVisibility(View.GONE);
          UserAddress userAddress = state.chosenAddress;
          if (userAddress != null) {
            // The nickname wins unless it is null or empty: a nickname "Home" shows "Home", and an
            // empty nickname shows the street address.
            String chosenAddressNickname = TextUtils.isEmpty(
                userAddress.getNickname()) ? userAddress.getStreetAddress() : userAddress.getNickname();
            locationName.setText(chosenAddressNickname);
          } else {
            locationName.setText("Add an Address");
          }
          deliveryMinimum.setVisibility(View.VISIBLE);

          // Only the delivery branch assigns a listener to changeText.
          changeText.setOnClickListener(ChangeTextClickListener.INSTANCE);
          break;
        default:
        case PICKUP:
          Location location = state.location;
          if (location != null) {
            // true moves the map to the pickup location.
            showLocation(location,
                true);
          }

          conveyanceLabel.setText("Picking Up From:");
          conveyancePickerLabel.setText("Pick Up");
          locationName.setVisibility(View.VISIBLE);
          Location pickupLocation = state.location;
          // With no location loaded, setText(null) leaves the name empty.
          locationName.setText(pickupLocation != null? pickupLocation.getName() : null);
          locationDistance.setVisibility(View.VISIBLE);
          deliveryMinimum.setVisibility(View.GONE);
          break;
      }
    }
  }

  /**
   * Asynchronous: the camera moves only when the map is ready, after this call has returned.
   */
  private void showAddress(UserAddress address) {
    mapView.getMapAsync(new AddressMapCallback(address));
  }

  /**
   * The hours text and icon are always updated. The map moves only when animateToLocation is true,
   * and then it jumps without animation.
   */
  private void showLocation(Location location, boolean animateToLocation) {

    if (animateToLocation) {
      mapView.getMapAsync(new LocationMapCallback(location));
    }
    locationHours.setText(location.getHours());

    int resource;
    // CLOSING_SOON and any unlisted open state share the closing icon. A null open state throws.
    switch (location.getOpenState()) {
      case OPEN:
        resource = R.drawable.levelup_timescope_hours_open;
        break;
      case CLOSED:
        resource = R.drawable.levelup_timescope_hours_closed;
        break;
      default:
      case CLOSING_SOON:
        resource = R.drawable.levelup_timescope_hours_closing;
        break;
    }

    // The icon goes on the left side, and the zeros leave the other three sides without a
    // drawable.
    locationHours.setCompoundDrawablesWithIntrinsicBounds(resource,
        0, 0, 0);
  }

  /**
   * Views must arrive in this order, which the activity's call follows. None of them is checked
   * for null.
   */
  public TimescopeLandingRenderer(ProgressBar mainProgress,
      TextView conveyanceLabel,
      TextView locationName,
      TextView locationHours,
      TextView conveyancePickerLabel,
      TextView conveyancePickerEdit,

      MapView mapView,
      View mapGradient,
      ConstraintLayout fulfillmentTypePicker,
      TextView fulfillmentLabel,

      ConstraintLayout timePicker,
      Button menuButton,

      TextView locationDistance,
      TextView deliveryMinimum,
      TextView timePickerLabel,
      TextView timePickerEdit,
      ProgressBar timePickerProgress,

      View conveyanceDivider,
      View timesDivider,

      TextView changeText) {
    super();
    this.mainProgress = mainProgress;
    this.conveyanceLabel = conveyanceLabel;
    this.locationName = locationName;
    this.locationHours = locationHours;
    this.conveyancePickerLabel = conveyancePickerLabel;
    this.conveyancePickerEdit = conveyancePickerEdit;
    this.mapView = mapView;
    this.mapGradient = mapGradient;
    this.fulfillmentTypePicker = fulfillmentTypePicker;
    this.fulfillmentLabel = fulfillmentLabel;
    this.timePicker = timePicker;
    this.menuButton = menuButton;
    this.locationDistance = locationDistance;
    this.deliveryMinimum = deliveryMinimum;
    this.timePickerLabel = timePickerLabel;
    this.timePickerEdit = timePickerEdit;
    this.timePickerProgress = timePickerProgress;
    this.conveyanceDivider = conveyanceDivider;
    this.timesDivider = timesDivider;
    this.changeText = changeText;
  }
}
