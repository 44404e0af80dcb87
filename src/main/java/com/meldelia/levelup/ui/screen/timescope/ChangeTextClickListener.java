package com.meldelia.levelup.ui.screen.timescope;

import android.view.View;

/**
 * Holds no state, so one shared instance serves every click.
 */
final class ChangeTextClickListener implements View.OnClickListener {
  public static final ChangeTextClickListener INSTANCE = new ChangeTextClickListener();

  @Override
  public final void onClick(View view) {
    // Tapping the change text does nothing yet.
  }

  private ChangeTextClickListener() {
  }
}
