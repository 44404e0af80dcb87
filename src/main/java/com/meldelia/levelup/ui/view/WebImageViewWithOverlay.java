package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import com.meldelia.levelup.ui.R;

/**
 * An image view with a title and two lines of text overlaid on the image.
 * {@link WebImageView} provides the underlying image loading functionality.
 */
public class WebImageViewWithOverlay extends RelativeLayout {

    /**
     * The image view.
     */
    private WebImageView webImageView;

    /**
     * The title text.
     */
    private TextView overlayTitle;

    /**
     * The first line of description text.
     */
    private TextView overlayText1;

    /**
     * The second line of description text.
     */
    private TextView overlayText2;

    /**
     * Constructor.
     *
     * @see RelativeLayout#RelativeLayout(Context, AttributeSet)
     */
    public WebImageViewWithOverlay(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);

        // The layout comes from the overridable getLayoutResourceId during construction; it must
        // contain all four ids below, or the fields end up null.
        View.inflate(context, getLayoutResourceId(), this);

        // The view with this id must be a WebImageView, or the cast throws.
        webImageView = (WebImageView) findViewById(R.id.levelup_web_image_view_overlay_image);
        overlayTitle = (TextView) findViewById(R.id.levelup_web_image_with_overlay_title);
        overlayText1 = (TextView) findViewById(R.id.levelup_web_image_with_overlay_text1);
        overlayText2 = (TextView) findViewById(R.id.levelup_web_image_with_overlay_text2);
    }

    /**
     * @return the layout resource id to inflate for this view
     */
    protected int getLayoutResourceId() {
        return R.layout.levelup_web_image_view_with_overlay;
    }

    /**
     * @return the overlay text1 view.
     */
    public TextView getOverlayText1() {
        return overlayText1;
    }

    /**
     * @return the overlay text2 view.
     */
    public TextView getOverlayText2() {
        return overlayText2;
    }

    /**
     * @return the overlay title view
     */
    public TextView getOverlayTitle() {
        return overlayTitle;
    }

    /**
     * @return the embedded {@link WebImageView}.
     */
    public WebImageView getWebImageView() {
        return webImageView;
    }

    /**
     * Loads the image at the given url into the embedded {@link WebImageView}.
     *
     * @param imageUrl The url of the image to load into this view
     * @param imageLoader The {@link ImageLoader} to use to load this image.
     */
    public final void loadImage(final String imageUrl, final ImageLoader imageLoader) {
        // Goes through WebImageView.setImageUrl, so null or relative URLs show the default image.
        webImageView.setImageUrl(imageUrl, imageLoader);
    }

    /**
     * Sets the overlay title text.
     */
    public void setOverlayTitle(final int text) {
        // The int overloads take string resource ids; an int is never displayed as a number.
        showText(overlayTitle, text);
    }

    /**
     * Sets the first row of text.
     */
    public void setOverlayText1(final int text) {
        showText(overlayText1, text);
    }

    /**
     * Sets the second row of text.
     */
    public void setOverlayText2(final int text) {
        showText(overlayText2, text);
    }

    /**
     * Sets the overlay title text.
     */
    public void setOverlayTitle(final String text) {
        showText(overlayTitle, text);
    }

    /**
     * Sets the first row of text.
     */
    public void setOverlayText1(final String text) {
        showText(overlayText1, text);
    }

    /**
     * Sets the second row of text.
     */
    public void setOverlayText2(final String text) {
        showText(overlayText2, text);
    }

    /**
     * Sets the View visibility to View.VISIBLE and sets the text in the view to the given text.
     *
     * @param view The view that will be updated
     * @param text The string that will be set on the view passed
     */
    private static void showText(final TextView view, final String text) {
        // Visibility is set before the text, so a view hidden in the layout appears on first use;
        // nothing in this class hides it again.
        view.setVisibility(View.VISIBLE);
        view.setText(text);
    }

    /**
     * Sets the View visibility to View.VISIBLE and sets the text in the view to value of the
     * textResourceId
     *
     * @param view The view that will be updated
     * @param textResourceId The resource ID of a String that will be set on the view passed
     */
    private static void showText(final TextView view, final int textResourceId) {
        // Same rule as the String overload, but the text is resolved from a string resource.
        view.setVisibility(View.VISIBLE);
        view.setText(textResourceId);
    }
}
