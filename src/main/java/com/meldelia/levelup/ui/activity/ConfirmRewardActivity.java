/*
 * Builds a confirmation screen from intent extras that putConfirmationExtras writes. The reward
 * info is required; the title, header and button text each fall back to a string resource through
 * getExtraOr. The message line is assembled from the recipient and the transfer link.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.meldelia.levelup.core.model.RewardInfo;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;

/**
 * Shows the outcome of sending or buying a reward: a header, who it went to (and the link to pass
 * it on, when there is one), the confirmation page when one is given, and a button that closes the
 * screen.
 */
public class ConfirmRewardActivity extends BaseNavigationActivity {

    /**
     * Extra keys built from this class, so they do not clash with other screens' keys.
     */
    private static final String EXTRA_REWARD_INFO =
            BundleKeys.extra(ConfirmRewardActivity.class, "rewardInfo");

    private static final String EXTRA_URL = BundleKeys.extra(ConfirmRewardActivity.class, "url");

    private static final String EXTRA_TITLE =
            BundleKeys.extra(ConfirmRewardActivity.class, "title");

    private static final String EXTRA_BUTTON =
            BundleKeys.extra(ConfirmRewardActivity.class, "button");

    private static final String EXTRA_HEADER =
            BundleKeys.extra(ConfirmRewardActivity.class, "header");

    /**
     * @param intent the intent that starts this activity.
     * @param rewardInfo the reward info of what was sent or bought.
     * @param url the confirmation page to show, or {@code null}.
     * @param title the screen's title, or {@code null} for the default one.
     * @param button the button's text, or {@code null} for the default one.
     * @param header the header, or {@code null} for the default one.
     */
    public static void putConfirmationExtras(@NonNull final Intent intent,
            @NonNull final RewardInfo rewardInfo, @Nullable final String url,
            @Nullable final String title, @Nullable final String button,
            @Nullable final String header) {
        intent.putExtra(EXTRA_REWARD_INFO, rewardInfo);
        // A null String is stored as a null value, and getStringExtra later gives null, which
        // getExtraOr and the URL check treat as not given.
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_BUTTON, button);
        intent.putExtra(EXTRA_HEADER, header);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_confirm_reward);

        final Intent intent = getIntent();
        final RewardInfo rewardInfo = intent.getParcelableExtra(EXTRA_REWARD_INFO);

        // Fails in onCreate, so a caller that starts the screen without putConfirmationExtras sees
        // the error at once instead of a blank screen.
        if (null == rewardInfo) {
            throw new IllegalArgumentException("Intent is missing EXTRA_REWARD_INFO");
        }

        setTitle(getExtraOr(intent, EXTRA_TITLE, R.string.levelup_title_confirm_reward));
        ((TextView) findViewById(R.id.levelup_confirm_reward_header))
                .setText(getExtraOr(intent, EXTRA_HEADER, R.string.levelup_confirm_reward_header));

        final TextView message = findViewById(R.id.levelup_confirm_reward_message);
        // The name is preferred; the email is used only when the name is null, so an empty name
        // still wins over the email.
        final String recipient = null != rewardInfo.getName() ? rewardInfo.getName()
                : rewardInfo.getEmail();

        // Three cases: an empty recipient shows only the transfer link; no transfer link shows
        // just the sent line for the recipient; otherwise the sent line and then the link on a new
        // line.
        if (recipient.isEmpty()) {
            message.setText(rewardInfo.getTransferUrl());
        } else if (null == rewardInfo.getTransferUrl()) {
            message.setText(getString(R.string.levelup_confirm_reward_sent_format, recipient));
        } else {
            message.setText(getString(R.string.levelup_confirm_reward_sent_format, recipient)
                    + "\n" + rewardInfo.getTransferUrl());
        }

        final WebView webView = findViewById(R.id.levelup_confirm_reward_web_view);
        final String url = intent.getStringExtra(EXTRA_URL);

        // With no URL, the web view is set to GONE so it takes no space in the layout.
        if (null == url) {
            webView.setVisibility(View.GONE);
        } else {
            webView.loadUrl(url);
        }

        final Button button = findViewById(R.id.levelup_confirm_reward_button);
        button.setText(getExtraOr(intent, EXTRA_BUTTON, R.string.levelup_confirm_reward_button));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The button only closes the screen; no result is set.
                finish();
            }
        });
    }

    @NonNull
    private String getExtraOr(@NonNull final Intent intent, @NonNull final String key,
            final int defaultId) {
        // A missing or null extra gives the string resource instead; for example, no title extra
        // shows the levelup_title_confirm_reward text.
        final String value = intent.getStringExtra(key);
        return null != value ? value : getString(defaultId);
    }
}
