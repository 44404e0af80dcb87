package com.meldelia.levelup.ui.fragment.rewards;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CompoundButton;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.net.AccessTokenProvider;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.AppConstantsRequestBuilder;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.ModularRewardsActivity;
import com.meldelia.levelup.ui.callback.AppConstantsRefreshCallback;
import com.meldelia.levelup.ui.util.AccountUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rewards screen: the merchant's rewards under the loyalty progress, each pausable reward
 * with a switch that pauses it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ModularRewardsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void theSwitchOfARewardPausesItOnTheServer() {
        api.logIn("pat@example.com", "secret123");
        // Home, where the user comes from, stores the app constants that the screen reads.
        final Context context = RuntimeEnvironment.getApplication();
        final LevelUpRequest request = new AppConstantsRequestBuilder(context, new RequestFactory())
                .build(AccessTokenProvider.getAccessToken(context),
                        (int) AccountUtil.getAccountId(context));
        new AppConstantsRefreshCallback(request, "constants").processResponse(context,
                LevelUpConnection.newInstance(context).send(request));
        final ModularRewardsActivity screen =
                Robolectric.buildActivity(ModularRewardsActivity.class).setup().get();

        assertTrue(AppStart.waitFor(
                () -> screen.findViewById(R.id.levelup_modular_rewards_card_switch) != null));
        final CompoundButton pause = screen.findViewById(R.id.levelup_modular_rewards_card_switch);
        pause.performClick();

        assertTrue(AppStart.waitFor(() -> api.server().store().rows("rewards").get(0)
                .get("paused").getAsBoolean()));
    }
}
