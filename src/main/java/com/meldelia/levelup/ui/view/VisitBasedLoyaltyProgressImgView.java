package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelia.levelup.loyalty.LoyaltyProgress;
import com.meldelia.levelup.loyalty.LoyaltyProgressDiff;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.rewards.LoyaltyProgressDisplay;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Displays loyalty progress as an image that gets replaced as progress is changed.
 */
@Deprecated
public class VisitBasedLoyaltyProgressImgView extends LinearLayout
        implements LoyaltyProgressDisplay {

    /**
     * Decoded in setImage and owned by this view; clearImage recycles it.
     */
    private Bitmap currentBitmap;

    /** The view image */
    private ImageView mProgressImage;

    /** The resource ids for the different rewards level numbers. */
    private int[] mLevelDrawables;

    public VisitBasedLoyaltyProgressImgView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Initialize some views
     *
     * @param context Context to create views with.
     */
    private void initViews(final Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.levelup_visit_based_loyalty_progress_img_view, this, true);

        mProgressImage = (ImageView) findViewById(R.id.levelup_rewards_progress_image);

        // Editor previews get a single level, so any fraction below 1 selects it.
        if (isInEditMode()) {
            mLevelDrawables = new int[] { R.drawable.levelup_rewards_progress_image_0 };
            return;
        }

        // Each array entry is one progress level in ascending order; entries without a resource
        // fall back to image_0.
        final TypedArray progressImages = getResources().obtainTypedArray(
                R.array.levelup_visit_based_loyalty_progress_level_drawables);

        mLevelDrawables = new int[progressImages.length()];
        for (int i = 0; i < mLevelDrawables.length; i++) {
            mLevelDrawables[i] = progressImages.getResourceId(i,
                    R.drawable.levelup_rewards_progress_image_0);
        }

        // Recycled only after every id has been copied out.
        progressImages.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the decoded bitmap when leaving the window; the next showLoyaltyProgress decodes a
        // fresh one.
        clearImage();
    }

    @Override
    public final void showLoyaltyProgress(final LoyaltyProgress loyaltyProgress) {
        setProgress(loyaltyProgress);
        setRemainingVisitsText(loyaltyProgress);
        setCurrentStepDescription(loyaltyProgress);
    }

    /** {@inheritDoc} */
    @Override
    public final void showLoyaltyProgressDiff(final LoyaltyProgressDiff loyaltyProgress) {
        setAvailableCredit(loyaltyProgress.getAvailableCredit());
    }

    /**
     * Sets the merchant image based on progress
     *
     * @param loyaltyProgress The current progress.
     */
    private void setProgress(final LoyaltyProgress loyaltyProgress) {
        final double fraction = loyaltyProgress.progressFraction;
        // Truncation picks the level: with 5 drawables, 0.5 * 5 = 2.5 gives index 2. A fraction
        // of 1 selects the last level.
        final int level = Math.min((int) (fraction * mLevelDrawables.length),
                mLevelDrawables.length - 1);

        setImage(mLevelDrawables[level]);
    }

    /**
     * Sets the text indicating how many more visits are needed to hit the next reward
     *
     * @param loyaltyProgress The state of the loyalty program for the user
     */
    private void setRemainingVisitsText(final LoyaltyProgress loyaltyProgress) {

        final TextView remainingStepsTextView = (TextView) findViewById(R.id.levelup_rewards_remaining_steps);

        final String remainingStepsText = getResources().getString(
                R.string.levelup_rewards_remaining_steps,
                loyaltyProgress.nextReward.getNumVisitsFromNextReward());

        remainingStepsTextView.setText(remainingStepsText);
    }

    /**
     * Sets the description for the current step of the rewards program
     *
     * @param loyaltyProgress The state of the rewards program for the user.
     */
    private void setCurrentStepDescription(final LoyaltyProgress loyaltyProgress) {

        final TextView stepDescriptionTextView = (TextView) findViewById(R.id.levelup_rewards_step_description);
        final JSONArray visits = loyaltyProgress.visits;

        // The description shown is for the visit whose visit_number equals the next reward's visit
        // number.
        final int reward = loyaltyProgress.nextReward.getVisitNumberOfNextReward();
        // If no visit matches, the first visit's description is used.
        int selectedIndex = 0;

        for (int i = 0; i < loyaltyProgress.visits.length(); i++) {

            final JSONObject visitObject = loyaltyProgress.getVisit(i);
            // A missing visit_number reads as 0.
            final int step = visitObject.optInt("visit_number");

            if (step == reward) {
                selectedIndex = i;
                break;
            }

        }

        final JSONObject rewardObject = visits.optJSONObject(selectedIndex);

        stepDescriptionTextView.setText(rewardObject.optString("reward_description"));
    }

    /**
     * Sets the available credit view to represent the current value
     *
     * @param availableCredit String representing the users current value.
     */
    private void setAvailableCredit(final String availableCredit) {

        final TextView creditTextView = (TextView) findViewById(R.id.levelup_rewards_available_credit);

        final String formattedText = getResources().getString(
                R.string.levelup_rewards_available_credit_format, availableCredit);

        creditTextView.setText(formattedText);
    }

    /**
     * Sets the image to be displayed.
     *
     * @param resId The resource ID of the image.
     */
    private void setImage(final int resId) {

        // The previous bitmap is released before decoding, so two are never held at once.
        clearImage();

        currentBitmap = BitmapFactory.decodeResource(getResources(), resId);

        mProgressImage.setImageBitmap(currentBitmap);
        mProgressImage.setTag(resId);

    }

    /**
     * Clears the current progress image
     */
    private void clearImage() {
        if (mProgressImage != null) {
            // The ImageView lets go of the bitmap before it is recycled, so it never draws a
            // recycled bitmap.
            mProgressImage.setImageBitmap(null);
        }

        if (currentBitmap != null) {
            currentBitmap.recycle();
        }

        currentBitmap = null;
    }
}
