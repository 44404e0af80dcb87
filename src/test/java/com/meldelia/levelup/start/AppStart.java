/*
 * Test helper that runs the app's start in Robolectric, then inspects and drives the screens it
 * reaches. `launch` builds `LauncherActivity` and follows each started-activity intent, building
 * the activity it resolves to. It stops once nothing new has started for `QUIET_MILLIS`. `waitFor`
 * and `drawn` repeatedly run the main looper with short sleeps, so background threads can finish,
 * until a condition holds or thirty seconds pass. `find`, `row`, `texts` and `collect` walk the
 * view tree depth-first over shown views; `openDrawer` and `tap` act on the drawer and its list.
 */
package com.meldelia.levelup.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.LauncherActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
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
        // The quiet window restarts whenever an activity starts: with starts at 0 ms and 400 ms,
        // the loop ends about 1900 ms after the first build and returns the second screen.
        while (System.currentTimeMillis() - quietSince < QUIET_MILLIS) {
            // Each pass runs queued main-thread work first, so activities started from callbacks
            // are queued before the check below.
            settle();
            final Intent next = Shadows.shadowOf(application()).getNextStartedActivity();
            if (next != null) {
                // The intent itself is handed to the new activity, so its extras reach the screen
                // being built.
                screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
                quietSince = System.currentTimeMillis();
            }
        }
        return screen;
    }

    /** @return the screen of the activity the app started last, as the manifest resolves it. */
    public static Activity started() {
        final Intent next = Shadows.shadowOf(application()).getNextStartedActivity();
        // Precondition: some activity must have been started since the last read, otherwise the
        // intent here is null.
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    /** Lets the main thread and the app's background work run until the condition holds. */
    public static boolean waitFor(final BooleanSupplier condition) {
        // The condition is checked before each settle, so one that already holds returns true
        // without running the looper.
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
        // Climbs from the matching text to the ancestor whose parent is a RecyclerView, which is
        // the list row.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Presses the action bar's home button and waits for the drawer to open. */
    public static ListView openDrawer(final Activity home) {
        final Toolbar bar = home.findViewById(R.id.action_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Clicks every ImageButton in the toolbar, the navigation button among them.
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        final DrawerLayout drawer = home.findViewById(R.id.levelup_drawer_layout);
        Assert.assertTrue(drawn(home, () -> drawer.isDrawerOpen(GravityCompat.START)));
        return home.findViewById(R.id.levelup_drawer_list);
    }

    /** Draws the screen a frame at a time, as the drawer slides only when drawn. */
    public static boolean drawn(final Activity screen, final BooleanSupplier condition) {
        // A 1x1 bitmap is enough, since drawing is needed only to advance the drawer's slide, not
        // to produce pixels.
        final Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        return waitFor(() -> {
            // Advances the main looper by 16 ms, about one frame, before each draw.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.getWindow().getDecorView().draw(frame);
            return condition.getAsBoolean();
        });
    }

    /** Taps the list's row that shows the text, scrolled into view. */
    public static void tap(final ListView list, final String text) {
        View row = find(list, text);
        // Selects positions one by one, letting the list lay out after each, until the text's row
        // is shown or every position has been tried.
        for (int i = 0; row == null && i < list.getCount(); i++) {
            list.setSelection(i);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            row = find(list, text);
        }
        // The position is taken from the row view, so the click reports the adapter position and
        // item id a real tap would.
        final int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static void collect(final View view, final List<String> texts) {
        // TextView subclasses such as buttons are collected too; views that are not shown are
        // skipped together with their subtrees.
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
            // The short sleep leaves background threads time to post their results back to the
            // main looper.
            Thread.sleep(20);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(final Intent intent) {
        // An explicit component names the class directly; otherwise the manifest's intent filters
        // pick the activity.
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
