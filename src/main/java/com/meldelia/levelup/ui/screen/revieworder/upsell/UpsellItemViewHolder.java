/*
 * Binds one upsell entry of the review-order screen: the menu item's image, title, optional
 * calorie count and optional price, plus an add button. On each bind it looks up its child views
 * and loads the image through Picasso from a sized URL built by ImageRequestFactory. It then fills
 * the text views and attaches new AddButtonClickListener and ItemClickListener instances for the
 * current item, and both send the same selection event. Holders are reused, so every bind resets
 * the views it might otherwise leave showing an earlier item's data.
 */
package com.meldelia.levelup.ui.screen.revieworder.upsell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.Nutrition;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpCacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.request.factory.ImageRequestFactory;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;

public final class UpsellItemViewHolder extends EventViewHolder {
    private Button addButton;
    private TextView calories;
    private ImageView image;
    private TextView price;
    private TextView title;

    @Override
    public final void bind(Object item) {
        ReviewOrderItem.UpsellItem upsellItem = (ReviewOrderItem.UpsellItem) item;
        Intrinsics.checkParameterIsNotNull(upsellItem, "item");
        // The child views are found again on every bind rather than once in the constructor, so
        // the fields are set before anything below reads them.
        View findViewById = this.itemView.findViewById(R.id.levelup_upsell_item_add_button);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "itemView.findViewById(R.…p_upsell_item_add_button)");
        this.addButton = (Button) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.levelup_upsell_item_calories);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById2, "itemView.findViewById(R.…lup_upsell_item_calories)");
        this.calories = (TextView) findViewById2;
        View findViewById3 = this.itemView.findViewById(R.id.levelup_review_order_upsell_image);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById3, "itemView.findViewById(R.…eview_order_upsell_image)");
        this.image = (ImageView) findViewById3;
        View findViewById4 = this.itemView.findViewById(R.id.levelup_upsell_item_price);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById4, "itemView.findViewById(R.…evelup_upsell_item_price)");
        this.price = (TextView) findViewById4;
        View findViewById5 = this.itemView.findViewById(R.id.levelup_upsell_item_title);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById5, "itemView.findViewById(R.…evelup_upsell_item_title)");
        this.title = (TextView) findViewById5;
        // If the image URL is null, no request is made and the image view is cleared.
        String imageUrl = upsellItem.menuItem.getImageUrl();
        if (imageUrl != null) {
            View view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView");
            Context imageContext = view.getContext();
            // Only the URL of the built request is used below; Picasso performs the actual
            // download and caching of the bitmap.
            CacheRetriever cacheRetriever = new LevelUpCacheRetriever();
            // Request the image scaled to 133x92
            LevelUpRequest request = new ImageRequestFactory(imageContext, cacheRetriever).getImageRequest(imageUrl, "133", "92");
            View view1 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object) view1, "itemView");
            view1.getContext();
            String uri = request.getUrl().toString();
            Intrinsics.checkExpressionValueIsNotNull((Object) uri, "OrderAheadRequestFactory…mView.context).toString()");
            View imageView1 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object) imageView1, "itemView");
            // Picasso.get() returns the shared instance. Its into() replaces any earlier request
            // aimed at the same ImageView, so fast scrolling shows the newest item's image.
            RequestCreator imageRequest = Picasso.get().load(uri);
            ImageView imageView = this.image;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("image");
            }
            // No callback is passed, so a failed load is not reported here.
            imageRequest.into(imageView, null);
        } else {
            // Cancelling first stops a load started by an earlier bind of this recycled view from
            // finishing later and overwriting the cleared image.
            Picasso.get().cancelRequest(this.image);
            this.image.setImageDrawable(null);
        }
        // Calories are set only when both nutrition and its calorie count are present. Otherwise
        // the text view is left empty.
        this.calories.setText("");
        // The text was cleared just above because holders are recycled; without that, an item
        // lacking nutrition data would still show the previous item's calories.
        Nutrition nutrition = upsellItem.menuItem.getNutrition();
        if (nutrition != null) {
            Integer calories2 = nutrition.getCalories();
            if (calories2 != null) {
                int intValue = calories2.intValue();
                TextView textView = this.calories;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("calories");
                }
                View view2 = this.itemView;
                Intrinsics.checkExpressionValueIsNotNull((Object) view2, "itemView");
                // The count is passed as the format argument of the calorie display string
                // resource, so the wording and units come from that resource.
                textView.setText(view2.getContext().getString(R.string.levelup_review_order_upsell_calorie_display, Integer.valueOf(intValue)));
            }
        }
        // If showPrice is false, the price view is left empty.
        this.price.setText("");
        // The price is cleared for the same recycling reason as the calories; showPrice comes from
        // each item, so prices can be hidden entry by entry.
        if (upsellItem.showPrice) {
            TextView textView2 = this.price;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("price");
            }
            // The returned value is not null-checked, so a menu item shown with its price must
            // supply one.
            MonetaryValue priceWithDefaultsAmount = upsellItem.menuItem.getPriceWithDefaultsAmount();
            View view3 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object) view3, "itemView");
            Context context = view3.getContext();
            Intrinsics.checkExpressionValueIsNotNull((Object) context, "itemView.context");
            textView2.setText(priceWithDefaultsAmount.getFormattedAmountWithCurrencySymbol(context));
        }
        TextView textView3 = this.title;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("title");
        }
        // The title is set on every bind, so unlike calories and price it needs no reset.
        textView3.setText(upsellItem.menuItem.getName());
        Button button = this.addButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("addButton");
        }
        // The listeners are replaced on each bind so they capture the current item, and a recycled
        // row never selects the item it showed before.
        button.setOnClickListener(new AddButtonClickListener(this, upsellItem));
        this.itemView.setOnClickListener(new ItemClickListener(this, upsellItem));
    }

    public UpsellItemViewHolder(ViewGroup viewGroup, Function1<? super ReviewOrderEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_review_order_upsell_item, eventSender);
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
    }
}
