package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.WebViewLoadingFragment;

/**
 * Shows a web page in a {@link WebViewLoadingFragment}, under the title given in the intent.
 */
public class WebViewActivity extends BaseNavigationActivity {

    private static final String destinationKey =
            BundleKeys.extra(WebViewActivity.class, "destination");

    private static final String internalUrlsPrefixKey =
            BundleKeys.extra(WebViewActivity.class, "internalUrlsPrefix");

    private static final String titleKey = BundleKeys.extra(WebViewActivity.class, "title");

    /**
     * @param intent the intent that starts this activity.
     * @param destination the URL to show.
     * @param internalUrlsPrefix the prefix of links that stay in this screen.
     * @param title the title of the screen.
     */
    public static void putDestinationExtras(final Intent intent, final String destination,
            final String internalUrlsPrefix, final String title) {
        intent.putExtra(destinationKey, destination);
        intent.putExtra(internalUrlsPrefixKey, internalUrlsPrefix);
        intent.putExtra(titleKey, title);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_webview);

        final Intent intent = getIntent();
        setTitle(intent.getStringExtra(titleKey));

        if (null == savedInstanceState) {
            final WebViewLoadingFragment fragment = new WebViewLoadingFragment();
            fragment.putArguments(new Bundle(), intent.getStringExtra(destinationKey),
                    intent.getStringExtra(internalUrlsPrefixKey));

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.levelup_activity_content, fragment,
                            WebViewLoadingFragment.class.getName())
                    .commit();
        }
    }
}
