/*
 * Application-wide activity listener. When an activity starts, it starts a New Relic interaction
 * named after that activity. When a FragmentActivity is created, it hooks fragment callbacks into
 * it so that its fragments do the same. The other callbacks only check their arguments for null.
 * LifecycleTracker.registerLifecycleCallbacks builds the instance and passes in the tracker kept
 * here.
 */
package com.meldelia.levelup.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
  @Override
  public final void onActivityCreated(Activity activity, Bundle bundle) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    // Only support-library activities have the FragmentManager that accepts these callbacks; other
    // activities get the activity-level interaction only.
    if (activity instanceof FragmentActivity) {
      LifecycleTracker.registerFragmentCallbacks(tracker, (FragmentActivity) activity);
    }
  }

  @Override
  public final void onActivityDestroyed(Activity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
  }

  @Override
  public final void onActivityPaused(Activity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
  }

  @Override
  public final void onActivityResumed(Activity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(bundle, "bundle");
  }

  @Override
  public final void onActivityStarted(Activity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    // Runs on every start, so coming back to an activity begins a new interaction.
    LifecycleTracker.startInteraction(activity);
  }

  @Override
  public final void onActivityStopped(Activity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
  }

  /**
   * Passed on to each FragmentCallbacks created for an activity's fragments.
   */
  final LifecycleTracker tracker;

  ActivityCallbacks(LifecycleTracker tracker) {
    super();
    this.tracker = tracker;
  }

}
