package com.meldelia.levelup.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.ui.activity.LauncherActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the app as Android does: the Application (Robolectric's, from the manifest), then
 * LauncherActivity, then each activity that an activity starts, resolved through the manifest's
 * intent filters, until none is started any more. The last one is the screen the user lands on.
 */
public final class AppStart {

    /** How long the app may stay quiet before the last screen counts as the landing. */
    private static final long QUIET_MILLIS = 1500;

    private AppStart() {
    }

    /** @return the screen the user lands on. */
    public static Activity launch() {
        Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < QUIET_MILLIS) {
            settle();
            final Intent next = Shadows.shadowOf(application()).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
                quietSince = System.currentTimeMillis();
            }
        }
        return screen;
    }

    /** @return the screen of the activity the app started last, as the manifest resolves it. */
    public static Activity started() {
        final Intent next = Shadows.shadowOf(application()).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    /** Lets the main thread and the app's background work run until the condition holds. */
    public static boolean waitFor(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle();
        }
        return true;
    }

    /** @return the texts the screen shows, in layout order. */
    public static List<String> texts(final Activity screen) {
        final List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    /** @return the shown text view under {@code view} that reads {@code text}, or null. */
    public static View find(final View view, final String text) {
        if (view instanceof TextView && view.isShown()
                && text.contentEquals(((TextView) view).getText())) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** @return the list row under the screen that shows the text, or null. */
    public static View row(final Activity screen, final String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void collect(final View view, final List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void settle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(final Intent intent) {
        if (intent.getComponent() != null) {
            return load(intent.getComponent().getClassName());
        }
        final ResolveInfo info = application().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("No activity in the manifest handles " + intent);
        }
        return load(info.activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> load(final String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (final ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }
}
