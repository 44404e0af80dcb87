package com.meldelia.levelup.lifecycle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * When a fragment starts, this starts a New Relic interaction named after that fragment's
 * class.
 */
public final class FragmentCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
  @Override
  public final void onFragmentStarted(FragmentManager manager, Fragment fragment) {
    Intrinsics.checkParameterIsNotNull(manager, "manager");
    Intrinsics.checkParameterIsNotNull(fragment, "fragment");
    LifecycleTracker.startInteraction(fragment);
  }

  final LifecycleTracker tracker;

  /**
   * The constructor is package-private; LifecycleTracker.registerFragmentCallbacks creates one per
   * registered activity.
   */
  FragmentCallbacks(LifecycleTracker tracker) {
    super();
    this.tracker = tracker;
  }

}
