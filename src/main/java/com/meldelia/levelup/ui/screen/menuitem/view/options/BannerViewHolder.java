/*
 * Shows a menu item's banner row. On every bind it looks up the calories, description and image
 * views in the inflated banner layout and writes the item's calories and description text. When
 * the item carries an image string, it turns that string into a request URL and loads it into the
 * image view through Picasso. No event is ever sent from this holder, although it receives the
 * callback.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.ImageRequestFactory;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.BannerItem;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;

public final class BannerViewHolder extends EventViewHolder {
    private TextView calories;
    private TextView description;
    private ImageView bannerImage;

    @Override
    public final void bind(Object o) {
        BannerItem item = (BannerItem) o;
        // Each lookup is null-checked right away, so a layout missing one of these ids throws here
        // instead of at setText.
        View findViewById = this.itemView.findViewById(R.id.levelup_menu_item_calories);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.…velup_menu_item_calories)");
        this.calories = (TextView) findViewById;
        findViewById = this.itemView.findViewById(R.id.levelup_menu_item_description);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.…up_menu_item_description)");
        this.description = (TextView) findViewById;
        findViewById = this.itemView.findViewById(R.id.levelup_menu_item_banner_image);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.…p_menu_item_banner_image)");
        this.bannerImage = (ImageView) findViewById;
        TextView textView = this.calories;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("calories");
        }
        // The calories and description strings go to setText unchanged, with no formatting or
        // fallback text.
        String str = item.calories;
        textView.setText(str);
        textView = this.description;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("description");
        }
        str = item.description;
        textView.setText(str);

        // With a null image nothing is loaded, and the image view keeps whatever it already shows.
        final String str2 = item.image;
        if (str2 != null) {
            View view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            Context context = view.getContext();
            // A new ImageRequestFactory with a new RequestFactory is built on every bind, and its
            // request for the image string supplies the URL that Picasso loads.
            ImageRequestFactory imageRequestFactory = new ImageRequestFactory(context, new RequestFactory());
            final LevelUpRequest request = imageRequestFactory.getImageRequest(str2);
            view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            view.getContext();
            String url = request.getUrl().toString();
            Intrinsics.checkExpressionValueIsNotNull(url, "OrderAheadRequestFactory…mView.context).toString()");
            view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            // Picasso.get() returns the shared instance. into() with a null callback loads
            // asynchronously and gives no success or error notice.
            RequestCreator requestCreator = Picasso.get().load(url);
            ImageView imageView = this.bannerImage;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("menuItemImage");
            }
            requestCreator.into(imageView, null);
        }
    }

    /**
     * The base class inflates the banner layout and keeps the event callback.
     */
    public BannerViewHolder(ViewGroup viewGroup, Function1<? super MenuItemEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_menu_item_banner, eventSender);
    }
}
