/*
 * Shows details for one Location passed in the launching intent by hosting a
 * LocationDetailsFragment. putLocationExtra stores the location under a class-specific key, and
 * onCreate requires that extra, then hands only the location's id to the fragment.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.AbstractLocationDetailsFragment;

public class LocationDetailsActivity extends BaseNavigationActivity
{
    /**
     * The key to use to access the {@link com.meldelia.levelup.core.model.Location} that this
     * activity should display.
     */
    private static final String locationExtraKey = BundleKeys.extra(LocationDetailsActivity.class,
            "location");

    public static void putLocationExtra(final Intent intent, final Location location)
    {
        intent.putExtra(locationExtraKey, (Parcelable) location);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_location_details);
        setTitle(R.string.levelup_title_location_details);

        // Checked on every create, restored ones included, so a launch without putLocationExtra
        // fails at once with IllegalArgumentException.
        if (!getIntent().hasExtra(locationExtraKey)) {
            throw new IllegalArgumentException("location cannot be null");
        }

        // Only on first creation: after a restore the fragment manager brings the fragment back,
        // and running the transaction again would swap it for a fresh instance.
        if (savedInstanceState == null)
        {
            final Location l = getIntent().getParcelableExtra(locationExtraKey);
            final LocationDetailsFragment f = new LocationDetailsFragment();
            // Only the id reaches the fragment, written by setLocationIdArguments into a new
            // Bundle.
            f.setLocationIdArguments(new Bundle(), l.getId());
            getSupportFragmentManager().beginTransaction().replace(R.id.levelup_activity_content, f,
                    f.getClass().getName()).commit();
        }
    }

    public static final class LocationDetailsFragment extends AbstractLocationDetailsFragment
    {
    }
}
