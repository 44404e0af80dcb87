package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ScrollView;

import com.meldelia.levelup.core.model.Interstitial;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.interstitial.AbstractInterstitialFragment;
import com.meldelia.levelup.ui.fragment.interstitial.InterstitialFragmentFactory;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * Control the interstitial page.
 */
public class InterstitialActivity extends BaseNavigationActivity {
    /**
     * The interstitial extra key. Used by
     * {@link #putInterstitialExtras(Intent, Interstitial, String)}.
     */
    static final String interstitialExtraKey = BundleKeys.key(InterstitialActivity.class,
            "interstitial");

    /**
     * The order UUID extra key. Used by
     * {@link #putInterstitialExtras(Intent, Interstitial, String)}.
     */
    static final String orderUuidExtraKey = BundleKeys.key(InterstitialActivity.class,
            "orderUuid");

    /**
     * This method will overwrite a prior interstitial extra. Note that it does not snapshot the
     * interstitial or orderUuid.
     *
     * @param intent the intent to put the interstitial inside.
     * @param interstitial the interstitial.
     * @param orderUuid the order uuid.
     */
    public static void putInterstitialExtras(final Intent intent,
            final Interstitial interstitial, final String orderUuid) {

        // Both extras are always written, even when null, and replace earlier values under the
        // same keys.
        intent.putExtra(
                interstitialExtraKey, interstitial);
        intent.putExtra(orderUuidExtraKey, orderUuid);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_interstitial);

        // The close button finishes the activity.
        findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                finish();
            }
        });

        // The fragment is added only on a fresh start. After a restore, the fragment manager
        // brings it back itself.
        if (savedInstanceState == null) {
            try {
                final Intent intent = getIntent();

                final Interstitial interstitial = intent.getParcelableExtra(interstitialExtraKey);

                final String orderUuid = intent.getStringExtra(orderUuidExtraKey);

                final AbstractInterstitialFragment fragment = InterstitialFragmentFactory.create(
                        this, interstitial, orderUuid);

                getSupportFragmentManager().beginTransaction().add(R.id.levelup_activity_content, fragment,
                        fragment.getClass().getName()).commit();
            } catch (final InstantiationException ie) {
                // The checked exception from the factory is rethrown as the support library's
                // unchecked Fragment.InstantiationException, keeping its cause.
                throw new Fragment.InstantiationException(ie.getMessage(), ie);
            }
        }
    }

    /**
     * Scroll to a specific y position.
     *
     * @param y the y scroll position.
     */
    public final void scrollToY(final int y) {
        final ScrollView scrollView = ViewFinder.findView(this, R.id.levelup_interstitial_container);

        // The screen position is measured now, but the scroll runs 500 ms later. Index 1 holds the
        // container's top edge on screen.
        final int[] scrollPos = new int[2];
        scrollView.getLocationOnScreen(scrollPos);

        scrollView.postDelayed(() -> scrollToOffset(scrollView, y, scrollPos), 500L);
    }

    private static void scrollToOffset(final ScrollView scrollView, final int offset,
            final int[] yOffset) {
        // Turns a screen y into a scroll offset. For example, y = 900 with the container top at
        // 200 scrolls to 700.
        scrollView.scrollTo(0, offset - yOffset[1]);
    }

    @Override
    public void finish() {
        // Every finish, including the close button, exits with the slide-down animation.
        super.finish();

        overridePendingTransition(R.anim.hold, R.anim.levelup_window_slide_down);
    }
}
