/*
 * Toggles the conveyance held in one TimescopeViewState and reports the new choice to the
 * activity's view model as a ConveyanceSelected event. PICKUP becomes DELIVERY, and any other
 * value becomes PICKUP. StateObserver attaches a new listener on each state, so the toggle starts
 * from the latest rendered state.
 */
package com.meldelia.levelup.ui.screen.timescope;

import android.view.View;

import com.meldelia.levelup.core.model.orderahead.OrderConveyance;

final class FulfillmentToggleListener implements View.OnClickListener {
  final TimescopeViewState state;
  final StateObserver stateObserver;

  @Override
  public final void onClick(View view) {
    TimescopeLandingViewModel vm = stateObserver.activity.viewModel;
    OrderConveyance.FulfillmentType fulfillmentType;
    if (state.fulfillmentType == OrderConveyance.FulfillmentType.PICKUP) {
      fulfillmentType = OrderConveyance.FulfillmentType.DELIVERY;
    } else {
      fulfillmentType =
          OrderConveyance.FulfillmentType.PICKUP;
    }
    vm.getViewEvents().onNext(new TimescopeEvent.ConveyanceSelected(fulfillmentType));
}

  FulfillmentToggleListener(TimescopeViewState state, StateObserver stateObserver) {
    super();
    this.state = state;
    this.stateObserver = stateObserver;
  }
}
