/*
 * Renders each non-null TimescopeViewState through the activity's renderer, then gives the
 * fulfillment picker a new click listener that holds that state. A null state is ignored, so the
 * screen stays as it was last drawn.
 */
package com.meldelia.levelup.ui.screen.timescope;

import android.arch.lifecycle.Observer;
import android.support.constraint.ConstraintLayout;

final class StateObserver<T> implements Observer<T> {
  final TimescopeLandingActivity activity;

  @Override
  public final void onChanged(T object) {
      TimescopeViewState anotherState = (TimescopeViewState)object;
      if (anotherState != null) {
        TimescopeLandingRenderer binding =
            activity.binding;
        binding.render(anotherState);
          ConstraintLayout layout = activity.getFulfillmentTypePicker();
          layout.setOnClickListener(new FulfillmentToggleListener(anotherState, this));
      }
    }

  StateObserver(TimescopeLandingActivity activity) {
    super();
    this.activity = activity;
  }
}
