/*
 * Hosts online ordering in a web view: showError turns its string into a page load by putting a
 * WebViewLoadingFragment with that URL and its base URL into the content area, then hides the
 * progress spinner.
 */
package com.meldelia.levelup.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.WebViewLoadingFragment;
import com.meldelia.levelup.ui.util.ViewFinder;

import java.net.MalformedURLException;
import java.net.URL;

public class OnlineOrderingActivity extends AbstractOnlineOrderingActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.levelup_activity_online_ordering);
    }

    @Override
    protected final void showError(String str) {
        try {
            URL url = new URL(str);
            // The base is protocol, "://" and authority, that is host and any port, dropping path,
            // query and fragment.
            StringBuilder sb = new StringBuilder();
            sb.append(url.getProtocol());
            sb.append("://");
            sb.append(url.getAuthority());
            String baseUrl = sb.toString();
            WebViewLoadingFragment webViewLoadingFragment = new WebViewLoadingFragment();
            webViewLoadingFragment.putArguments(new Bundle(), str, baseUrl);
            // Replaces the content container while allowing state loss, so the swap still goes
            // through after state has been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.levelup_activity_content, webViewLoadingFragment, webViewLoadingFragment.getClass().getName())
                    .commitAllowingStateLoss();
            ViewFinder.findInActivity(this, android.R.id.progress).setVisibility(View.GONE);
        } catch (MalformedURLException e) {
            // Malformed URLs are ignored.
        }
    }
}
