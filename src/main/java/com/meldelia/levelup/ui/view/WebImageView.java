package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import com.meldelia.levelup.ui.R;

/**
 * Image view that fetches and displays a remote image.
 */
@Deprecated
public class WebImageView extends NetworkImageView {

    private String imageUrl;

    public WebImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // A drawable given in XML is kept; otherwise the placeholder becomes the default image.
        // getPlaceholderImageId runs during construction, before any subclass fields are set.
        if (this.getDrawable() == null) {
            this.setDefaultImageResId(getPlaceholderImageId());
        }
    }

    /**
     * Returns the identifier of the placeholder image Drawable resource. This is the image shown
     * when no image is found to load.
     *
     * @return Identifier of this view's placeholder drawable.
     */
    protected int getPlaceholderImageId() {
        return R.drawable.levelup_web_image_view_placeholder;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * This method is overriden in order to not display images with a null url or with a url
     * which is not absolute.
     *
     * @param url The URL to load.
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    @Override
    public final void setImageUrl(final String url, final ImageLoader imageLoader) {
        // Null and relative URLs such as "images/a.png" both become null, so the default image is
        // shown and getImageUrl returns null.
        imageUrl = (url == null || !Uri.parse(url).isAbsolute()) ? null : url;

        super.setImageUrl(imageUrl, imageLoader);
    }
}
