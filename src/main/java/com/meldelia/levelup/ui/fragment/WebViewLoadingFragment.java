package com.meldelia.levelup.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * Fragment that loads a webview with a given URL, optionally allowing javascript.
 */
public final class WebViewLoadingFragment extends AbstractContentFragment {

    /**
     * Argument key for a boolean flag indicating whether or not JavaScript should be enabled.
     */
    /* package */static final String javaScriptEnabledKey =
            BundleKeys.arg(WebViewLoadingFragment.class, "isJavaScriptEnabled");

    /**
     * Argument key for the prefix of a link allowed to be loaded within the webview. Links not
     * matching this prefix are redirected to an external application.
     */
    /* package */static final String internalUrlsPrefixKey =
            BundleKeys.arg(WebViewLoadingFragment.class, "internalUrlsPrefix");

    /**
     * Argument key for the URL to be loaded into the webview.
     */
    /* package */static final String urlKey = BundleKeys.arg(WebViewLoadingFragment.class, "mUrl");

    /**
     * Bundle key containing the ‘current’ request URL. This may change as redirects are followed.
     */
    private static final String savedUrlKey = BundleKeys.state(WebViewLoadingFragment.class, "mUrl");

    /**
     * The webview used by the fragment to show the given URL.
     */
    private WebView webView;

    /**
     * Current URL. This may change as redirects are followed.
     */
    private String url;

    /**
     * Populates the arguments {@link android.os.Bundle} for use with this fragment.
     *
     * @param bundle the bundle to populate with arguments for this fragment.
     * @param url the URL to load.
     * @param internalUrlsPrefix the prefix for links allowed to be loaded within this WebView. All
     *        others will be redirected to an external application.
     */
    public final void putArguments(@NonNull final Bundle bundle, @NonNull final String url,
            @NonNull final String internalUrlsPrefix) {
        // The bundle is attached first and filled afterwards. The same object is read later
        // through getArguments.
        super.setArguments(bundle);

        bundle.putString(urlKey, url);
        bundle.putString(internalUrlsPrefixKey, internalUrlsPrefix);
        // JavaScript is always enabled by this method. onViewCreated treats a missing flag or
        // missing arguments as disabled.
        bundle.putBoolean(javaScriptEnabledKey, true);
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved URL takes precedence over the argument. After recreation this reloads the page
        // last navigated to, not the starting URL.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(savedUrlKey);

        } else if (getArguments() != null) {
            url = getArguments().getString(urlKey);
        }
    }

    @NonNull
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        // This destroys a WebView left from an earlier view before a new one is inflated.
        // onViewCreated then replaces the field.
        if (webView != null) {
            webView.destroy();
        }

        final View inflate =
                inflater.inflate(R.layout.levelup_fragment_webview_loading, container, false);
        inflate.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return inflate;
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = ViewFinder.find(view, R.id.levelup_fragment_content);

        final Bundle arguments = getArguments();
        final boolean javascriptEnabled =
                arguments != null && arguments.getBoolean(javaScriptEnabledKey);

        final WebView webView = WebViewLoadingFragment.this.webView;
        webView.getSettings().setJavaScriptEnabled(javascriptEnabled);
        webView.getSettings().setDomStorageEnabled(true);

        // setMixedContentMode and setAcceptThirdPartyCookies exist only from API 21, which is why
        // this check is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        WebViewLoadingFragment.this.webView.setWebChromeClient(
                new WebChromeClient() {
                    @Override
                    public void onProgressChanged(
                            @NonNull final WebView view, final int newProgress) {
                        // The content is revealed only when loading completes and only while the
                        // fragment still has a view. Progress callbacks can arrive after the view
                        // has gone.
                        if (100 == newProgress && getView() != null) {
                            setContentShown(true);
                        }
                    }
                });

        WebViewLoadingFragment.this.webView.setWebViewClient(
                new WebViewClient() {
                    /**
                     * The prefix of a link allowed to be loaded within the webview. Links not
                     * matching this prefix are redirected to an external application.
                     */
                    private final String internalUrlsPrefix;

                    {
                        // The prefix is read once, when the client is created. A null prefix makes
                        // every link count as external.
                        internalUrlsPrefix =
                                arguments != null ? arguments.getString(internalUrlsPrefixKey) : null;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(
                            @NonNull final WebView view, @Nullable final String reqUrl) {
                        // For a null URL, false leaves the WebView to deal with it.
                        if (null == reqUrl) {
                            return false;
                        }

                        // Load links that aren't mailto links and that are within the websites
                        // internals in the webview. Otherwise, load them using the ACTION_VIEW
                        // intent.
                        final boolean externalUrl =
                                reqUrl.startsWith("mailto:")
                                        || internalUrlsPrefix == null
                                        || !reqUrl.startsWith(internalUrlsPrefix);

                        // A failure to start an external activity is ignored. Returning true still
                        // keeps the link out of this WebView.
                        if (externalUrl) {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(reqUrl));
                            try {
                                startActivity(intent);
                            } catch (final ActivityNotFoundException e) {
                                // No activity can be started for the URL.
                            } catch (final SecurityException e) {
                                // No activity can be started for the URL.
                            }
                            return true;
                        }

                        // The content stays hidden until progress reaches 100 again. The URL is
                        // recorded so onSaveInstanceState keeps the page reached by redirects.
                        setContentShown(false);
                        WebViewLoadingFragment.this.url = reqUrl;
                        view.loadUrl(reqUrl);

                        return true;
                    }
                });

        // url is null when neither saved state nor arguments supplied one.
        webView.loadUrl(url);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public final void onResume() {
        // The WebView resumes before the fragment and pauses after it, mirroring onPause.
        webView.onResume();
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public final void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(savedUrlKey, url);
    }

    @Override
    public final void onDestroy() {
        // The null check covers a fragment whose view was never created. Clearing the field stops
        // onCreateView from destroying the same WebView again.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }
}
