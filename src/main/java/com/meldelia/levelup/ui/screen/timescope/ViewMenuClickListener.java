package com.meldelia.levelup.ui.screen.timescope;

import android.view.View;

/**
 * Holds no state, so one shared instance serves every click.
 */
final class ViewMenuClickListener implements View.OnClickListener {
  public static final ViewMenuClickListener INSTANCE = new ViewMenuClickListener();

  @Override
  public final void onClick(View view) {
    // Tapping the menu button does nothing yet.
  }

  private ViewMenuClickListener() {
  }
}
