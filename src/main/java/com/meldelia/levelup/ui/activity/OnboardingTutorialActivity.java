/*
 * Runs a swipeable onboarding tutorial whose pages come from resource arrays. onCreate copies the
 * headers, subtexts, colours, image ids and layout ids into static arrays that TutorialFragment
 * reads by page position. It then wires the pager, its indicator and a listener that relabels the
 * button on the last page. Pressing the button on any page records the tutorial as seen and closes
 * the screen.
 */
package com.meldelia.levelup.ui.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelia.levelup.core.storage.LocalPreferences;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.view.ViewPagerIndicator;

public class OnboardingTutorialActivity extends BaseNavigationActivity {
    /**
     * Filled in onCreate and read by TutorialFragment, which reaches them because they are static.
     * Every array is indexed by the same page position and the page count is the headers length,
     * so each resource array must be at least that long: with four headers and three layouts, page
     * index 3 throws ArrayIndexOutOfBoundsException.
     */
    private static String[] headers;
    private static String[] subtexts;
    private static int[] images;
    private static int[] layouts;
    private static int[] backgroundColors;
    private ViewPager viewPager;
    private Button button;

    final class PageChangeListener implements ViewPager.OnPageChangeListener {
        private PageChangeListener() {
        }

        /**
         * Marker constructor used from onCreate; the byte is ignored.
         */
        PageChangeListener(byte marker) {
            this();
        }

        @Override
        public final void onPageSelected(int position) {
            // The last page turns the skip button into a done button.
            if (position == OnboardingTutorialActivity.this.viewPager.getAdapter().getCount() - 1) {
                OnboardingTutorialActivity.this.button.setText(R.string.levelup_tutorial_done);
            } else {
                OnboardingTutorialActivity.this.button.setText(R.string.levelup_tutorial_skip);
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
        }

        @Override
        public final void onPageScrolled(int position, float offset, int offsetPixels) {
        }
    }

    /**
     * One tutorial page; its position is stored in the arguments so a recreated fragment still
     * knows which page it shows.
     */
    public static class TutorialFragment extends Fragment {
        private int position;

        public static TutorialFragment newInstance(int position) {
            TutorialFragment tutorialFragment = new TutorialFragment();
            tutorialFragment.position = position;
            Bundle args = new Bundle();
            args.putInt("position", position);
            tutorialFragment.setArguments(args);
            return tutorialFragment;
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            // Reads the position back from the arguments, since the field set by newInstance is
            // lost when the system recreates the fragment.
            this.position = getArguments().getInt("position");
            // Layout, texts, background colour and image all come from the static arrays at this
            // position, so onCreate must have filled them.
            View view = layoutInflater.inflate(OnboardingTutorialActivity.layouts[this.position], viewGroup, false);
            ((TextView) ViewFinder.findInView(view, R.id.levelup_fragment_onboarding_tutorial_header)).setText(OnboardingTutorialActivity.headers[this.position]);
            ((TextView) ViewFinder.findInView(view, R.id.levelup_fragment_onboarding_tutorial_subtext)).setText(OnboardingTutorialActivity.subtexts[this.position]);
            ViewFinder.findInView(view, R.id.levelup_fragment_onboarding_tutorial_background).setBackgroundColor(OnboardingTutorialActivity.backgroundColors[this.position]);
            ((ImageView) ViewFinder.findInView(view, R.id.levelup_fragment_onboarding_tutorial_image)).setImageResource(OnboardingTutorialActivity.images[this.position]);
            return view;
        }
    }

    final class TutorialPagerAdapter extends FragmentPagerAdapter {
        TutorialPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final Fragment getItem(int i) {
            return TutorialFragment.newInstance(i);
        }

        @Override
        public final int getCount() {
            // Page count comes from the headers array alone.
            return OnboardingTutorialActivity.headers.length;
        }
    }

    @Override
    protected final void setHomeAsUpEnabled(boolean enabled) {
        // Always passes false, so no up navigation appears.
        super.setHomeAsUpEnabled(false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.levelup_activity_onboarding_tutorial);
        // The tutorial is shown without an action bar whenever one exists.
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        headers = getResources().getStringArray(R.array.levelup_tutorial_headers);
        subtexts = getResources().getStringArray(R.array.levelup_tutorial_subtext);
        backgroundColors = getResources().getIntArray(R.array.levelup_tutorial_background_colors);
        TypedArray imagesArray = getResources().obtainTypedArray(R.array.levelup_tutorial_images);
        // Resource ids are read one by one from the typed array; an entry that is not a resource
        // yields 0.
        images = new int[imagesArray.length()];
        for (int i = 0; i < imagesArray.length(); i++) {
            images[i] = imagesArray.getResourceId(i, 0);
        }
        // TypedArrays must be recycled after use; the ids already copied stay valid.
        imagesArray.recycle();
        TypedArray layoutsArray = getResources().obtainTypedArray(R.array.levelup_tutorial_layouts);
        layouts = new int[layoutsArray.length()];
        for (int i = 0; i < layoutsArray.length(); i++) {
            layouts[i] = layoutsArray.getResourceId(i, 0);
        }
        layoutsArray.recycle();
        this.button = (Button) ViewFinder.findInActivity(this, R.id.levelup_activity_onboarding_tutorial_button);
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Stores the seen flag under the key defined on LoggedOutLandingActivity, whether
                // the user skipped or reached the last page.
                LocalPreferences.putBoolean(OnboardingTutorialActivity.this, LoggedOutLandingActivity.KEY_TUTORIAL_SEEN, true);
                OnboardingTutorialActivity.this.finish();
            }
        });
        this.viewPager = (ViewPager) ViewFinder.findInActivity(this, R.id.levelup_activity_onboarding_tutorial_viewpager);
        ViewPagerIndicator viewPagerIndicator = (ViewPagerIndicator) ViewFinder.findInActivity(this, R.id.view_pager_indicator);
        // The relabel listener is added before the adapter and the indicator after it;
        // setViewPager then ties the indicator to this pager.
        this.viewPager.addOnPageChangeListener(new PageChangeListener((byte) 0));
        this.viewPager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager()));
        this.viewPager.addOnPageChangeListener(viewPagerIndicator);
        viewPagerIndicator.setViewPager(this.viewPager);
    }
}
