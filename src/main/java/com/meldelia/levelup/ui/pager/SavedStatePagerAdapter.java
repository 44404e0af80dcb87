package com.meldelia.levelup.ui.pager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A {@link PagerAdapter} of {@link Fragment}s that keeps the {@link Fragment.SavedState} of each
 * removed {@link Fragment} and restores it when that {@link Fragment} is shown again.
 * <p>
 * Each {@link Fragment} is identified by a tag, which is provided by {@link #getItemTag(int)}.
 * That tag is also used as the {@link Fragment#getTag() Fragment Tag} when the {@link Fragment}
 * is added, and saved states are stored under it.
 * </p>
 */
public abstract class SavedStatePagerAdapter extends PagerAdapter {
    /**
     * Internal key prefix used when indexing a Fragment that is in the currently attached state.
     */
    private static final String FRAGMENT_INDEX_PREFIX = "f";

    /**
     * Internal key used when storing the saved {@link Fragment.SavedState}s.
     */
    private static final String SAVED_STATE_KEY = "states";

    /**
     * Internal key used when storing the tags of the saved {@link Fragment.SavedState}s.
     */
    private static final String TAG_KEY = "tags";

    /**
     * The current {@link FragmentTransaction} that is being used to contain our {@link Fragment}s.
     */
    @Nullable
    private FragmentTransaction mCurTransaction;

    /**
     * The currently selected primary {@link Fragment}.
     */
    @Nullable
    private Fragment mCurrentPrimaryItem;

    /**
     * The currently saved states for each {@link Fragment}, by tag.
     */
    @NonNull
    private final HashMap<String, Fragment.SavedState> mSavedStates = new HashMap<>();

    /**
     * The {@link Fragment}s by position; removed positions hold {@code null}.
     */
    @NonNull
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * The {@link FragmentManager} we're using to coordinate our {@link Fragment}s.
     */
    @NonNull
    private final FragmentManager mFragmentManager;

    /**
     * Creates the adapter.
     * 
     * @param fm the {@link FragmentManager} that is managing the {@link Fragment}s we will be creating.
     */
    public SavedStatePagerAdapter(@NonNull final FragmentManager fm) {
        super();
        mFragmentManager = fm;
    }

    /**
     * Retrieve the {@link Fragment} for the item at the given index.
     * 
     * @param index the item's index we want to display.
     * @return the corresponding {@link Fragment}.
     */
    public abstract Fragment getItem(int index);

    /**
     * Retrieve the tag for this specific {@link Fragment}.
     * 
     * @param index the index we want to make a tag for.
     * @return the {@link String} tag that is distinguishes this {@link Fragment} and its state from the other {@link Fragment}s.
     */
    @NonNull
    public abstract String getItemTag(int index);

    @Override
    public final void startUpdate(@NonNull final ViewGroup container) {
        // Fragments are added into the container by its view ID, so a container without an ID
        // cannot host them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @SuppressLint("CommitTransaction")
    @Override
    public final Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        // An existing fragment, such as one restored by restoreState(), is reused unless
        // getItemPosition() reports it gone (POSITION_NONE); PagerAdapter's default returns
        // POSITION_UNCHANGED, so without an override it is always reused.
        if (mFragments.size() > position) {
            final Fragment existingFragment = mFragments.get(position);

            if ((null != existingFragment) && (getItemPosition(existingFragment) != POSITION_NONE)) {
                return existingFragment;
            }
        }

        // One transaction collects all adds and removes until finishUpdate() clears it. The next add or
        // remove then starts a new one.
        if (null == mCurTransaction) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        final Fragment fragmentToAdd = getItem(position);
        final String tag = getItemTag(position);
        new StringBuilder("Adding item #").append(position).append(": f=").append(fragmentToAdd)
                .append("t=").append(tag);

        final Fragment.SavedState savedState = mSavedStates.get(tag);
        if (savedState != null) {
            // setInitialSavedState() must be called before the fragment is added; the transaction
            // below adds it.
            fragmentToAdd.setInitialSavedState(savedState);
        }

        // New fragments start hidden; setPrimaryItem makes only the primary item visible.
        fragmentToAdd.setMenuVisibility(false);
        fragmentToAdd.setUserVisibleHint(false);
        storeFragment(position, fragmentToAdd);
        // The tag is also the key into mSavedStates, so tags must differ between items. Items with
        // the same tag overwrite each other's saved state.
        mCurTransaction.add(container.getId(), fragmentToAdd, tag);

        return fragmentToAdd;
    }

    @SuppressLint("CommitTransaction")
    @Override
    public final void destroyItem(@NonNull final ViewGroup container, final int position,
            @NonNull final Object object) {
        final Fragment fragment = (Fragment) object;
        if (null == mCurTransaction) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        final String tag = fragment.getTag();
        new StringBuilder("Removing item #").append(position).append(": f=").append(fragment)
                .append(" v=").append(fragment.getView()).append("t=").append(tag);

        // saveFragmentInstanceState() requires a fragment that is attached to this manager.
        if (fragment.isAdded()) {
            // Keep the state of an added fragment so it can be restored later.
            mSavedStates.put(fragment.getTag(), mFragmentManager.saveFragmentInstanceState(fragment));
        } else {
            // It's not added, so there is no state to keep; drop any state stored for its tag.
            mSavedStates.remove(fragment.getTag());
        }

        // The slot is cleared so that instantiateItem() builds a new fragment for this position.
        storeFragment(position, null);
        mCurTransaction.remove((Fragment) object);
    }

    @Override
    public final void setPrimaryItem(@NonNull final ViewGroup container, final int position,
            @NonNull final Object object) {
        final Fragment fragment = (Fragment) object;
        // Only a change of primary item toggles visibility: the old item is hidden and the new one
        // shown. A null item simply clears the primary.
        if (fragment != mCurrentPrimaryItem) {
            if (null != mCurrentPrimaryItem) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public final void finishUpdate(@NonNull final ViewGroup container) {
        final FragmentTransaction curTransaction = mCurTransaction;

        if (null != curTransaction) {
            // The field is cleared before the transaction is used, so any later add or remove
            // starts a fresh transaction.
            mCurTransaction = null;
            curTransaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public final boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Nullable
    @Override
    public final Parcelable saveState() {
        Bundle state = null;

        // Tags and states are written as parallel arrays in the same map iteration order;
        // restoreState() pairs them by index.
        if (!mSavedStates.isEmpty()) {
            state = new Bundle();
            final int size = mSavedStates.size();
            final String[] tags = new String[size];
            final Fragment.SavedState[] savedStates = new Fragment.SavedState[size];

            int i = 0;

            final Set<Map.Entry<String, Fragment.SavedState>> entries = mSavedStates.entrySet();

            for (final Map.Entry<String, Fragment.SavedState> savedState : entries) {
                tags[i] = savedState.getKey();
                savedStates[i] = savedState.getValue();
                i++;
            }

            state.putStringArray(TAG_KEY, tags);
            state.putParcelableArray(SAVED_STATE_KEY, savedStates);
        }

        for (int i = 0; i < mFragments.size(); i++) {
            final Fragment f = mFragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // For example, the fragment at position 2 is stored under "f2".
                final String key = FRAGMENT_INDEX_PREFIX + i;
                mFragmentManager.putFragment(state, key, f);
            }
        }

        // null when there are no saved states and no added fragments.
        return state;
    }

    @Override
    public final void restoreState(@Nullable final Parcelable state, final ClassLoader loader) {

        if (state != null) {
            final Bundle bundle = (Bundle) state;
            // The class loader is needed to unparcel the Fragment.SavedState entries.
            bundle.setClassLoader(loader);

            final String[] tags = bundle.getStringArray(TAG_KEY);
            final Parcelable[] parcelableArray = bundle.getParcelableArray(SAVED_STATE_KEY);
            final Fragment.SavedState[] savedStates;
            if (parcelableArray != null) {
                // Parcelable[] is copied into a Fragment.SavedState[]. The copy throws
                // ArrayStoreException if any element is of another type.
                savedStates = Arrays.copyOf(parcelableArray, parcelableArray.length,
                        Fragment.SavedState[].class);
            } else {
                savedStates = null;
            }

            // Restoring replaces all current state rather than merging with it.
            mSavedStates.clear();
            mFragments.clear();

            if (null != tags) {

                // Tags without states, or arrays of different lengths, cannot be paired and are
                // rejected.
                if (savedStates == null) {
                    throw new IllegalStateException("states must not be null.");
                }

                if (tags.length != savedStates.length) {
                    throw new IllegalStateException("tags and states must be the same length.");
                }

                for (int i = 0; i < tags.length; i++) {
                    mSavedStates.put(tags[i], savedStates[i]);
                }
            }

            for (final String key : bundle.keySet()) {
                // Every bundle key starting with "f" is parsed as a position, e.g. "f2" gives 2.
                // No other key may start with that prefix, or parseInt fails.
                if (key.startsWith(FRAGMENT_INDEX_PREFIX)) {
                    final int index = Integer.parseInt(key.substring(1));
                    final Fragment f = mFragmentManager.getFragment(bundle, key);

                    if (null != f) {
                        // Restored fragments stay hidden until setPrimaryItem() selects a primary item.
                        f.setMenuVisibility(false);
                        storeFragment(index, f);
                    }
                }
            }
        }
    }

    /**
     * Writes the {@link Fragment} with the given {@code index} into the {@link #mFragments} list.
     * <p>
     * If {@code fragment} is {@code null}, the {@link Fragment} will still be removed from the list.
     * </p>
     * 
     * @param index the index to store it in.
     * @param fragment the fragment to store. can be {@code null}.
     */
    private void storeFragment(final int index, @Nullable final Fragment fragment) {
        /*
         * Pad the list with nulls so that it has a slot at the given index.
         */
        while (mFragments.size() <= index) {
            // For example, storing at index 3 in a list of size 1 appends three nulls and then
            // sets index 3. Index 0 is kept, and indices 1 and 2 stay null.
            mFragments.add(null);
        }

        mFragments.set(index, fragment);
    }
}
