/*
 * Static lookups of child views by id, from a View root or from an Activity's content. Every alias
 * funnels into two findView overloads, which cast findViewById's result to the caller's type. Two
 * requireView overloads call findView and turn a null into an IllegalStateException naming the
 * id's resource. Choose an alias by whether a missing view is allowed; each alias behaves exactly
 * like the method it delegates to.
 */
package com.meldelia.levelup.ui.util;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Looks up views by id in a view hierarchy or in an activity's content.
 *
 * The {@code find*} lookups return null when no view has the id; the {@code require*} and
 * {@code *Required*} lookups throw instead. The results are typed by the caller.
 */
public final class ViewFinder {

    private ViewFinder() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param view the root of the hierarchy to search.
     * @param id   the id of the view to find.
     * @param <T>  the type of the view.
     * @return the view with the id, or null if there is none.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends View> T findView(@NonNull final View view, @IdRes final int id) {
        // Because of erasure the cast checks nothing here; a view of the wrong type fails with
        // ClassCastException where the caller assigns the result.
        return (T) view.findViewById(id);
    }

    /**
     * @param activity the activity whose content to search.
     * @param id       the id of the view to find.
     * @param <T>      the type of the view.
     * @return the view with the id, or null if there is none.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends View> T findView(@NonNull final Activity activity,
            @IdRes final int id) {
        // Same unchecked cast as the View overload; the search covers the activity's window
        // content.
        return (T) activity.findViewById(id);
    }

    /**
     * @param view the root of the hierarchy to search.
     * @param id   the id of the view to find.
     * @param <T>  the type of the view.
     * @return the view with the id.
     * @throws IllegalStateException if no view has the id.
     */
    @NonNull
    public static <T extends View> T requireView(@NonNull final View view, @IdRes final int id) {
        final T result = findView(view, id);

        // Failing at once with the id's resource name points to the missing view instead of
        // leaving a later NullPointerException. If id names no resource at all, getResourceName
        // itself throws Resources.NotFoundException before this exception is built.
        if (null == result) {
            throw new IllegalStateException(String.format("View with id %s is missing",
                    view.getResources().getResourceName(id)));
        }

        return result;
    }

    /**
     * @param activity the activity whose content to search.
     * @param id       the id of the view to find.
     * @param <T>      the type of the view.
     * @return the view with the id.
     * @throws IllegalStateException if no view has the id.
     */
    @NonNull
    public static <T extends View> T requireView(@NonNull final Activity activity,
            @IdRes final int id) {
        final T result = findView(activity, id);

        // Same check as the View overload, with the name read from the activity's resources.
        if (null == result) {
            throw new IllegalStateException(String.format("View with id %s is missing",
                    activity.getResources().getResourceName(id)));
        }

        return result;
    }

    /**
     * Same as {@link #findView(View, int)}.
     */
    @Nullable
    public static <T extends View> T find(@NonNull final View view, @IdRes final int id) {
        // This and every alias below add no behavior of their own, so a change to findView or
        // requireView changes all of them at once.
        return findView(view, id);
    }

    /**
     * Same as {@link #findView(Activity, int)}.
     */
    @Nullable
    public static <T extends View> T find(@NonNull final Activity activity, @IdRes final int id) {
        return findView(activity, id);
    }

    /**
     * Same as {@link #findView(View, int)}.
     */
    @Nullable
    public static <T extends View> T findById(@NonNull final View view, @IdRes final int id) {
        return findView(view, id);
    }

    /**
     * Same as {@link #findView(View, int)}.
     */
    @Nullable
    public static <T extends View> T findInView(@NonNull final View view, @IdRes final int id) {
        return findView(view, id);
    }

    /**
     * Same as {@link #findView(Activity, int)}.
     */
    @Nullable
    public static <T extends View> T findInActivity(@NonNull final Activity activity,
            @IdRes final int id) {
        return findView(activity, id);
    }

    /**
     * Same as {@link #findView(Activity, int)}.
     */
    @Nullable
    public static <T extends View> T findActivityView(@NonNull final Activity activity,
            @IdRes final int id) {
        return findView(activity, id);
    }

    /**
     * Same as {@link #findView(View, int)}: null when the layout has no view with the id.
     */
    @Nullable
    public static <T extends View> T findOptionalView(@NonNull final View view,
            @IdRes final int id) {
        // Optional only in name: the result is the same nullable lookup as findView.
        return findView(view, id);
    }

    /**
     * Same as {@link #findView(View, int)}: null when the layout has no view with the id.
     */
    @Nullable
    public static <T extends View> T getOptionalView(@NonNull final View view,
            @IdRes final int id) {
        return findView(view, id);
    }

    /**
     * Same as {@link #requireView(View, int)}.
     */
    @NonNull
    public static <T extends View> T findRequiredView(@NonNull final View view,
            @IdRes final int id) {
        // The Required variants throw exactly as requireView does when the id is absent.
        return requireView(view, id);
    }

    /**
     * Same as {@link #requireView(Activity, int)}.
     */
    @NonNull
    public static <T extends View> T findRequiredView(@NonNull final Activity activity,
            @IdRes final int id) {
        return requireView(activity, id);
    }

    /**
     * Same as {@link #requireView(View, int)}.
     */
    @NonNull
    public static <T extends View> T getRequiredView(@NonNull final View view,
            @IdRes final int id) {
        return requireView(view, id);
    }

    /**
     * Same as {@link #requireView(Activity, int)}.
     */
    @NonNull
    public static <T extends View> T getRequiredView(@NonNull final Activity activity,
            @IdRes final int id) {
        return requireView(activity, id);
    }
}
