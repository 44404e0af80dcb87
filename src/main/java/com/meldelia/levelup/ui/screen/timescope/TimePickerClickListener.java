package com.meldelia.levelup.ui.screen.timescope;

import android.view.View;

/**
 * Holds no state, so one shared instance serves every click.
 */
final class TimePickerClickListener implements View.OnClickListener {
  public static final TimePickerClickListener INSTANCE = new TimePickerClickListener();

  @Override
  public final void onClick(View view) {
    // Tapping the time picker does nothing yet.
  }

  private TimePickerClickListener() {
  }
}
