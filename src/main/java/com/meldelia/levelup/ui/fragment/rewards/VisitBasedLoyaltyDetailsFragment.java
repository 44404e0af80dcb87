/*
 * Fills in visit-based loyalty progress for the two display hooks it overrides. onCreateView reads
 * the list of progress drawables from an array resource. showProgress picks the drawable for the
 * visit count, decodes it to a bitmap and fills in the remaining-visit, required-visit and earn
 * texts. showAvailableCredit writes the formatted credit amount. The decoded bitmap is kept in
 * cachedBitmap so the previous one can be recycled when a new one replaces it.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.campaign.RawVisitBasedLoyaltyV1;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.OrdinalSuffixes;

import org.jetbrains.annotations.NotNull;

public class VisitBasedLoyaltyDetailsFragment extends CampaignProgressFragment {

    /**
     * The visit based loyalty progress image.
     */
    private ImageView progressImage;

    /**
     * An array of ids for the drawable resources that will be used for the visit based loyalty
     * progress images
     */
    private int[] progressDrawables;

    /**
     * The decoded progress image currently shown; recycled before it is replaced.
     */
    @Nullable
    private Bitmap cachedBitmap;



    @NonNull
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        final View view =
                inflater.inflate(R.layout.levelup_rewards_visit_based_loyalty,
                        container,
                        false);

        progressImage = view
                .findViewById(R.id.levelup_rewards_progress_image);

        // In the layout editor preview the typed array is not read, and a single fallback image is
        // used instead.
        if (!view.isInEditMode()) {
            final TypedArray drawables =
                    getResources().obtainTypedArray(
                            R.array.levelup_visit_based_loyalty_progress_level_drawables);

            progressDrawables = new int[drawables.length()];
            for (int i = 0; i < progressDrawables.length; i++) {
                // An entry that is not a resource reference falls back to image 0.
                progressDrawables[i] =
                        drawables.getResourceId(i, R.drawable.levelup_rewards_progress_image_0);
            }
            // TypedArray instances must be recycled once their values have been read.
            drawables.recycle();
        } else {
            // In edit mode, fall back to the first progress image.
            progressDrawables = new int[] { R.drawable.levelup_rewards_progress_image_0 };
        }
        return view;
    }

    @Override
    protected final void showAvailableCredit(@NotNull MonetaryValue availableCredit) {
        View view = this.getView();
        final TextView loyaltyCreditView = view.findViewById(R.id.loyalty_available_credit);
        // Leaves the screen unchanged if the current layout has no credit view.
        if (loyaltyCreditView == null) {
            return;
        }

        final String amount = availableCredit.getFormattedCentStrippedAmountWithCurrencySymbol(this.requireContext());
        final CharSequence text = OrdinalSuffixes.format(this.requireContext(), R.string.levelup_rewards_credit_format, new String[] {amount}, new int[] {R.style.levelup_rewards_text_appearance_money});
        loyaltyCreditView.setText(text);
    }

    @Override
    protected final void showProgress(@NotNull RawVisitBasedLoyaltyV1 progress) {
        // Clamps the visit count into the array's bounds. Example: 5 drawables and 7 visits give
        // min(max(0,7),4)=4, and a negative count gives 0.
        final int index =
                Math.min(Math.max(0, (int) progress.getProgressVisitCount()),
                        progressDrawables.length - 1);

        int drawableResourceInt = progressDrawables[index];

        if (null != progressImage) {
            // The old bitmap is taken off the view before it is recycled, so the view never draws
            // a recycled bitmap.
            progressImage.setImageBitmap(null);
        }

        if (cachedBitmap != null) {
            cachedBitmap.recycle();
        }

        cachedBitmap = null;
        cachedBitmap = BitmapFactory.decodeResource(getResources(), drawableResourceInt);

        progressImage.setImageBitmap(cachedBitmap);
        // The tag records which drawable resource is currently shown.
        progressImage.setTag(drawableResourceInt);

        // Example: 10 required and 3 made gives 7 to go.
        final long toGoCount = progress.getRequiredVisitCount() - progress.getProgressVisitCount();

        // These texts are looked up in the activity's view tree, not only in the fragment's view.
        final TextView stepsText = requireActivity().findViewById(R.id.levelup_rewards_remaining_steps);
        stepsText.setText(getString(R.string.levelup_rewards_remaining_steps, toGoCount));

        final TextView requiredText = requireActivity().findViewById(R.id.levelup_rewards_progress_visit);
        requiredText.setText(getString(R.string.rewards_progress_visit_format,
                        progress.getRequiredVisitCount()));

        final String selectDrinkPrice =
                progress.getEarnAmount()
                        .getFormattedCentStrippedAmountWithCurrencySymbol(requireContext());

        final TextView earnText = requireActivity().findViewById(R.id.levelup_rewards_progress_earn);
        earnText.setText(getString(
                        R.string.rewards_progress_earn_format, selectDrinkPrice));
    }
}
