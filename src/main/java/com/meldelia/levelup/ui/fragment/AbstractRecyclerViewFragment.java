/*
 * Builds its view in code: a vertical LinearLayout holding an optional description TextView above
 * a RecyclerView filled from items passed in the arguments. Callers fill the arguments through
 * putArguments before the view is created. Subclasses supply the adapter and the layout manager,
 * and onCreateView asks for a new one of each every time it builds a view.
 */
package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelia.levelup.core.util.BundleKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that shows a list of items, given in its arguments, in a {@link RecyclerView},
 * below an optional description.
 *
 * @param <T> the type of the items.
 */
public abstract class AbstractRecyclerViewFragment<T extends Parcelable> extends Fragment {

    private static final String ITEMS_ARG =
            BundleKeys.argumentKey(AbstractRecyclerViewFragment.class, "items");
    private static final String DESCRIPTION_ARG =
            BundleKeys.argumentKey(AbstractRecyclerViewFragment.class, "description");

    /**
     * Put the items into the arguments of this fragment.
     *
     * @param arguments the arguments to fill.
     * @param items the items.
     */
    public final void putArguments(@NonNull final Bundle arguments,
            @NonNull final List<? extends T> items) {
        putArguments(arguments, items, null);
    }

    /**
     * Put the items and a description into the arguments of this fragment.
     *
     * @param arguments the arguments to fill.
     * @param items the items.
     * @param description the text shown above the items, or {@code null}.
     */
    public final void putArguments(@NonNull final Bundle arguments,
            @NonNull final List<? extends T> items, @Nullable final String description) {
        // The items are copied into an ArrayList of Parcelable so they can be stored as a
        // parcelable list; T only limits what callers may pass in.
        arguments.putParcelableArrayList(ITEMS_ARG, new ArrayList<Parcelable>(items));
        // A null description is stored as well and reads back as null, so no description view is
        // added.
        arguments.putString(DESCRIPTION_ARG, description);
        setArguments(arguments);
    }

    /**
     * @param items the items of the arguments.
     * @return the adapter that shows them.
     */
    @NonNull
    protected abstract RecyclerView.Adapter<?> createAdapter(@NonNull List<T> items);

    /**
     * @return the layout manager of the list.
     */
    @NonNull
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        // The arguments must already be set by putArguments; a missing description key also reads
        // as null and adds no text view.
        final String description = getArguments().getString(DESCRIPTION_ARG);
        if (null != description) {
            final TextView descriptionView = new TextView(inflater.getContext());
            descriptionView.setText(description);
            layout.addView(descriptionView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The list is read back as List<T> without a check, so it depends on putArguments having
        // stored only T values.
        final List<T> items = getArguments().getParcelableArrayList(ITEMS_ARG);
        final RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(createAdapter(items));
        // With MATCH_PARENT height, the list takes the space left below the description.
        layout.addView(recyclerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return layout;
    }
}
