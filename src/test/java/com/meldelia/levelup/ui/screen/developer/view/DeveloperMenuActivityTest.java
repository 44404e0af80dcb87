/*
 * Walks a logged-in user from the profile screen's menu into the developer menu and picks the
 * sandbox environment. Activities started by intent are not launched automatically, so each next
 * screen is built by hand from the intent the previous one started. Picking an option ends the
 * process through ProcessPhoenix, so for that click a SecurityManager blocks only the exit. The
 * test then reads the restart intent and reloads the saved environment. An @After hook saves and
 * restores production so later tests run against it.
 */
package com.meldelia.levelup.ui.screen.developer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.environment.Environment;
import com.meldelia.levelup.environment.EnvironmentManager;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.UserInfoActivity;
import com.meldelia.levelup.ui.util.IntentFactory;

import java.security.Permission;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A developer-mode user opens the developer menu from the profile screen's menu; choosing another
 * environment saves it and restarts the process into the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperMenuActivityTest {
    /**
     * Application context for the intent factory, the environment store and string lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /**
     * The chosen environment is saved persistently, so it is reset here even if the test fails,
     * and later tests are not left on sandbox.
     */
    @After
    public void backToProduction() {
        EnvironmentManager.saveEnvironment(context, Environment.PRODUCTION);
        EnvironmentManager.restoreEnvironment(context);
    }

    @Test
    public void choosingAnEnvironmentSavesItAndRestartsIntoTheMainScreen() {
        api.logIn("pat@example.com", "secret123");
        // The profile screen is built from the intent the app itself creates for it, so its extras
        // and action match real use.
        final Activity profile = Robolectric.buildActivity(UserInfoActivity.class,
                IntentFactory.createIntent(context, R.string.levelup_activity_user_info))
                .setup().get();
        // The options menu and its developer item appear only after the screen has loaded the
        // user, hence the wait for both.
        assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(profile).getOptionsMenu() != null
                && Shadows.shadowOf(profile).getOptionsMenu()
                        .findItem(R.id.levelup_user_info_developer_menu) != null));
        Shadows.shadowOf(profile).clickMenuItem(R.id.levelup_user_info_developer_menu);
        // getNextStartedActivity consumes the intent the menu click started; it is then used to
        // build the developer menu by hand.
        final Intent opened = Shadows.shadowOf(profile).getNextStartedActivity();
        final Activity menu = Robolectric.buildActivity(DeveloperMenuActivity.class, opened)
                .setup().get();
        // The fragment's list takes the id of the <fragment> tag that holds it.
        final RecyclerView list = menu.findViewById(R.id.levelup_activity_developer_menu_fragment);
        assertTrue(AppStart.waitFor(() -> findOption(list, Environment.SANDBOX.name()) != null));

        // The restart ends the process (Runtime.exit); the test host refuses that one call.
        final SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            findOption(list, Environment.SANDBOX.name()).performClick();
            // peek leaves the intent queued, so getNextStartedActivity below can still take it.
            assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(menu).peekNextStartedActivity()
                    != null));
        } finally {
            System.setSecurityManager(previous);
        }

        final Intent rebirth = Shadows.shadowOf(menu).getNextStartedActivity();
        // The restart goes through ProcessPhoenix's own activity, which carries the intents to
        // start afterwards.
        assertEquals(ProcessPhoenix.class.getName(), rebirth.getComponent().getClassName());
        // "phoenix_restart_intents" holds the intents started after the restart; the first is the
        // main screen.
        final Intent main = (Intent) rebirth.getParcelableArrayListExtra("phoenix_restart_intents")
                .get(0);
        assertEquals(context.getString(R.string.levelup_activity_main), main.getAction());
        // Reloads the saved choice from storage, proving it was written before the restart and not
        // just held in memory.
        EnvironmentManager.restoreEnvironment(context);
        assertEquals(Environment.SANDBOX, EnvironmentManager.currentEnvironment());
    }

    /**
     * The RecyclerView creates its child views only once measured and laid out; a 480 by 2000
     * layout is tall enough for every option to get a row.
     */
    private static android.view.View findOption(final RecyclerView list, final String name) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView title =
                    list.getChildAt(i).findViewById(R.id.levelup_item_developer_menu_option_title);
            // Compared ignoring case, because the row title and the enum name are not assumed to
            // share case.
            if (title != null && title.getText().toString().equalsIgnoreCase(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Lets everything but ending the process. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(final Permission permission) {
        }

        @Override
        public void checkExit(final int status) {
            // Throwing here stops Runtime.exit from ending the test JVM.
            throw new SecurityException("exit " + status);
        }
    }
}
