/*
 * Sets up New Relic interaction tracking. registerLifecycleCallbacks attaches ActivityCallbacks to
 * the application, which then calls registerFragmentCallbacks for each FragmentActivity and
 * startInteraction for each activity or fragment that starts. Nothing is recorded until New Relic
 * has been started, which BaseActivity does in onCreate.
 */
package com.meldelia.levelup.lifecycle;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

import com.newrelic.agent.android.NewRelic;

public final class LifecycleTracker {

  /**
   * The public Companion constructor ignores its byte argument and delegates to the private one.
   */
  public static final Companion Companion = new Companion((byte) 0);

  public static final class Companion {
    private Companion() {
    }

    public Companion(byte marker) {
      this();
    }
  }

  /**
   * Starts a New Relic interaction named after the given object's class, if New Relic is running.
   */
  public static void startInteraction(Object obj) {
    Intrinsics.checkParameterIsNotNull(obj, "interaction");
    // Before New Relic is running this does nothing, so those starts are lost. For an activity of
    // class com.example.MainActivity, the interaction is named "MainActivity", without the
    // package.
    if (NewRelic.isStarted()) {
      NewRelic.startInteraction(obj.getClass().getSimpleName());
    }
  }

  public static final void registerFragmentCallbacks(LifecycleTracker receiver, FragmentActivity activity) {
    FragmentCallbacks callbacks = new FragmentCallbacks(receiver);
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    // Passing true also applies the callbacks to child fragment managers, so nested fragments
    // start interactions too.
    fragmentManager.registerFragmentLifecycleCallbacks((FragmentManager.FragmentLifecycleCallbacks)callbacks, true);
  }

  /**
   * Each call registers one more ActivityCallbacks, so calling it twice would start two
   * interactions for every activity start.
   */
  public static final LifecycleTracker registerLifecycleCallbacks(Application application) {
    Intrinsics.checkParameterIsNotNull(application, "application");
    LifecycleTracker tracker = new LifecycleTracker();
    Intrinsics.checkParameterIsNotNull(application, "application");
    application.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks)new ActivityCallbacks(tracker));
    return tracker;
  }

}
