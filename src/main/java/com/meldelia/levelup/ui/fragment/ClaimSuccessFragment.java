/*
 * Shows a successfully claimed campaign: its image with an optional value overlay, the
 * confirmation text supplied by the server, and buttons for sharing by email, Facebook and
 * Twitter. The claim arrives in the arguments through setClaim, and onAttach rejects a fragment
 * that has none. onCreate starts a loader for the claim's campaign, and onViewCreated hides the
 * content while it requests the image and binds the share buttons. When the campaign loads, the
 * loader callback stores it, fills in the text, decides whether the sharing section is shown and
 * reveals the content; the share listener reads that stored campaign, so clicks made before it
 * loads do nothing.
 */
package com.meldelia.levelup.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.meldelia.levelup.core.model.Claim;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.campaign.Campaign;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.ImageUrlRequest;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.DisplayUtils;
import com.meldelia.levelup.core.util.StringFormatter;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.layout.ShareUtils;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.loader.CampaignLoader;
import com.meldelia.levelup.ui.loader.ImageLoaderFactory;
import com.meldelia.levelup.ui.text.ErrorMessageFormatter;
import com.meldelia.levelup.ui.view.WebImageViewWithOverlay;

import java.util.HashMap;

/**
 * A fragment that show the user the details of their successfully claimed
 * {@link Campaign}.
 */
public final class ClaimSuccessFragment extends AbstractContentFragment {
    /**
     * The {@link Bundle} key for the {@link Claim} being viewed.
     */
    private static final String CLAIM_KEY = BundleKeys.argumentKey(ClaimSuccessFragment.class, "claim");

    /**
     * The Campaign Loader {@link android.support.v4.content.Loader} ID.
     */
    private static final int LOADER_ID = IdGenerator.nextId();

    /**
     * The {@link ImageLoader} used to load images.
     */
    private ImageLoader imageLoader;

    /**
     * The loaded {@link Campaign} associated with this {@code claim}. This is
     * used to retrieve the share callback URLs, when the sharing buttons are
     * clicked. It is non-null only once the campaign has loaded
     * asynchronously.
     */
    private Campaign campaign;

    /**
     * Sets the arguments for this fragment.
     *
     * @param arguments the {@link Bundle} to set the arguments on
     * @param claim the claim this is being displayed for
     */
    public final void setClaim(final Bundle arguments, final Claim claim) {
        super.setArguments(arguments);
        // onAttach, onViewCreated and onCreateLoader all read the claim back from CLAIM_KEY.
        arguments.putParcelable(CLAIM_KEY, claim);
    }

    @Override
    public final void onAttach(final Context activity) {
        super.onAttach(activity);

        final Bundle arguments = getArguments();
        // Failing at attach time lets the later reads of CLAIM_KEY assume the key is present.
        if (arguments == null || !arguments.containsKey(CLAIM_KEY)) {
            throw new IllegalArgumentException("claim is required");
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoaderFactory.getImageLoader(requireContext());
        // initLoader keeps an existing loader with this ID across configuration changes, so the
        // campaign is not requested again after a rotation.
        getLoaderManager().initLoader(LOADER_ID, null, new CampaignLoaderCallbacks());
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater
                .inflate(R2.layout.levelup_fragment_claim_success, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Content stays hidden until a non-null campaign arrives; a null result leaves it hidden.
        setContentShown(false);

        final Bundle arguments = getArguments();
        final Claim claim = arguments.getParcelable(CLAIM_KEY);

        (new Object[1])[0] = claim;

        // Load the claim's image.
        final WebImageViewWithOverlay image = (WebImageViewWithOverlay) ViewFinder.requireView(view,
                R2.id.levelup_claim_success_image);

        try {
            new ImageUrlRequest(requireContext(), new RequestFactory());
            final Context context = requireContext();
            final long campaignId = claim.getCampaignId();
            // The device density is sent with a fixed 320 by 212 size, so the server can return an
            // image sized for the screen.
            final String density = String.valueOf(DisplayUtils.getDensity(context, 2.0F));
            final HashMap<String, String> params = new HashMap<>();
            params.put("density", density);
            params.put("width", "320");
            params.put("height", "212");
            // Example: campaign ID 15 gives the path "campaigns/15/image" on API version "v14";
            // only the built URL is used, and the image view fetches it through the shared
            // imageLoader.
            final LevelUpRequest request = new ApiRequest(context, HttpMethod.GET, "v14",
                    StringFormatter.format("campaigns/%d/image", Long.valueOf(campaignId)),
                    params, null);
            requireContext();
            String url = request.getUrl().toString();
            image.getWebImageView().setImageUrl(url, imageLoader);
        } catch (final LevelUpRequest.ApiException e) { }

        // See if the claim is worth any value.
        final MonetaryValue value = claim.getValue();

        // Claims with no monetary value get no overlay title.
        if (value != null) {
            image.setOverlayTitle(getString(R2.string.levelup_claim_success_overlay_text_format,
                    value.getFormattedCentStrippedAmountWithCurrencySymbol(requireContext())));
        }

        // A single listener serves all three share buttons and chooses the action by the clicked
        // view's ID.
        final ShareClickListener shareClickListener = new ShareClickListener();

        // Bind our share button on-click listeners.
        ViewFinder.requireView(view, R2.id.levelup_claim_success_email_share).setOnClickListener(
                shareClickListener);

        ViewFinder.requireView(view, R2.id.levelup_claim_success_facebook_share).setOnClickListener(
                shareClickListener);

        ViewFinder.requireView(view, R2.id.levelup_claim_success_twitter_share).setOnClickListener(
                shareClickListener);
    }

    /**
     * Handles when the sharing buttons are clicked by sharing the {@link Claim}
     * .
     */
    final class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            // Ignoring clicks while the fragment is not resumed avoids starting a share or
            // committing a fragment transaction after the state has been saved, which would throw
            // an IllegalStateException.
            if (!isResumed()) {
                return;
            }

            // Only the things added to the shared data are checked for null.

            if (R2.id.levelup_claim_success_email_share == view.getId()) {
                // The campaign is null until the loader delivers it, so an early tap does nothing.
                if (campaign != null) {
                    final String url = campaign.getShareUrlEmail();
                    final String subject = campaign.getMessageForEmailSubject();
                    final String text = campaign.getMessageForEmailBody();

                    // Email sharing runs only when all three campaign strings are present.
                    if (url != null && subject != null && text != null) {
                        ShareUtils
                                .shareByEmail(
                                        requireContext(),
                                        subject,
                                        text);
                    }
                }
            } else if (R2.id.levelup_claim_success_facebook_share == view.getId()) {
                if (campaign != null) {
                    final String url = campaign.getShareUrlFacebook();

                    // The tag lookup stops repeated taps from adding a second Facebook sharing
                    // fragment while one is still attached.
                    if (url != null
                            && requireFragmentManager().findFragmentByTag(
                                    FacebookSharingFragment.class.getName()) == null) {

                        final FacebookSharingFragment facebookFragment =
                                new FacebookSharingFragment();

                        facebookFragment.putArguments(new Bundle(), url, campaign.getMessageForFacebook());
                        // The fragment is added without a container, under its class name as the
                        // tag that the check above looks for.
                        requireFragmentManager()
                                .beginTransaction()
                                .add(facebookFragment,
                                        FacebookSharingFragment.class.getName()).commit();
                    }
                }
            } else if (R2.id.levelup_claim_success_twitter_share == view.getId()) {
                if (campaign != null) {
                    final String url = campaign.getShareUrlTwitter();
                    final String text = campaign.getMessageForTwitter();

                    // Twitter sharing requires only the message text.
                    if (text != null) {
                        ShareUtils.shareOnTwitter(requireContext(), url, text);
                    }
                }
            } else {
                // The listener is attached only to the three share buttons, so any other ID means
                // it was bound to an unexpected view.
                throw new AssertionError();
            }
        }
    }

    /**
     * Handles asynchronously loading and including a {@link Campaign} for the
     * fragment to display the text generated for it by the server.
     */
    final class CampaignLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public final void onLoadFinished(final Loader loader, final Object object) {
            final Campaign campaign = (Campaign) object;

            // Results that arrive while the activity is finishing are dropped without touching the
            // views.
            if (requireActivity().isFinishing()) {
                return;
            }

            final Object[] objects = {
                    loader.getId(), campaign
            };

            if (campaign != null) {
                // Storing the campaign is what enables the share buttons.
                ClaimSuccessFragment.this.campaign = campaign;
                final TextView text = (TextView) ViewFinder.requireView(getView(), android.R.id.text1);
                text.setText(ErrorMessageFormatter.fromHtml(campaign.getConfirmationHtml()));

                // The whole sharing section is hidden when the campaign is not shareable.
                final boolean showShareButtons = campaign.getShareable();
                final int visibilityToApplyToShareButtons = showShareButtons ? View.VISIBLE
                        : View.GONE;
                ViewFinder.requireView(getView(), R2.id.levelup_claim_success_sharing_section)
                        .setVisibility(visibilityToApplyToShareButtons);

                setContentShown(true);
            }
        }

        @Override
        public final Loader<Campaign> onCreateLoader(final int id, final Bundle args) {
            // The campaign ID is taken from the claim in the arguments, which onAttach has already
            // checked.
            final Parcelable claim = getArguments().getParcelable(CLAIM_KEY);
            return new CampaignLoader(requireContext(),
                    ((Claim) claim).getCampaignId());
        }

        @Override
        public final void onLoaderReset(final Loader loader) {
            // Do nothing.
        }
    }
}
