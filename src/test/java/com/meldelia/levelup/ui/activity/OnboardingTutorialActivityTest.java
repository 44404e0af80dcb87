/*
 * Builds the onboarding tutorial screen directly and checks three things: its pager against the
 * tutorial headers array, the button's label and action on the last page, and that the pages
 * survive the activity being recreated. The seen flag is kept in LocalPreferences under the
 * logged-out landing's key, and each test reads it with a default of false.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import com.meldelia.levelup.core.storage.LocalPreferences;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The onboarding tutorial pages through its arrays; its button stores the seen flag and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTutorialActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theLastPageSaysDoneAndTheButtonStoresTheSeenFlag() {
        final Activity screen = Robolectric.buildActivity(OnboardingTutorialActivity.class,
                IntentFactory.createIntent(context, R.string.levelup_activity_onboarding_tutorial))
                .setup().get();
        final ViewPager pager =
                screen.findViewById(R.id.levelup_activity_onboarding_tutorial_viewpager);
        final Button button = screen.findViewById(R.id.levelup_activity_onboarding_tutorial_button);
        // There is one page per header, so the array's length is the page count the adapter must
        // report.
        final int pages = context.getResources()
                .getStringArray(R.array.levelup_tutorial_headers).length;

        assertEquals(pages, pager.getAdapter().getCount());
        // Pages count from 0, so pages - 1 is the last one.
        pager.setCurrentItem(pages - 1);
        assertEquals(context.getString(R.string.levelup_tutorial_done), button.getText());
        // The flag is still unset before the click, so the click is what stores it.
        assertFalse(LocalPreferences.getBoolean(context, LoggedOutLandingActivity.KEY_TUTORIAL_SEEN,
                false));

        button.performClick();

        // The click both finishes the screen and stores the flag.
        assertTrue(screen.isFinishing());
        assertTrue(LocalPreferences.getBoolean(context, LoggedOutLandingActivity.KEY_TUTORIAL_SEEN,
                false));
    }

    @Test
    public void aTurnedScreenKeepsEachPagesOwnText() {
        final ViewPager pager = Robolectric.buildActivity(OnboardingTutorialActivity.class,
                IntentFactory.createIntent(context, R.string.levelup_activity_onboarding_tutorial))
                .setup().recreate().get()
                .findViewById(R.id.levelup_activity_onboarding_tutorial_viewpager);
        final String second = context.getResources()
                .getStringArray(R.array.levelup_tutorial_headers)[1];

        // The pager keeps the pages next to the current one laid out, so the second page is among
        // its children while the first is shown; the test passes if any child's header matches.
        boolean shown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown |= second.equals(((TextView) pager.getChildAt(i).findViewById(
                    R.id.levelup_fragment_onboarding_tutorial_header)).getText().toString());
        }
        assertTrue(shown);
    }
}
