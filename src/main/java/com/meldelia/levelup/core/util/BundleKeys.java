/*
 * Builds every string key for bundles, extras, saved state and broadcast actions the same way: the
 * owner class's full name, a dot, then the value's name. All the other methods delegate to key, so
 * they differ only in name. A key built by one method is always equal to a key built by any other
 * from the same class and name. Because keys follow the class's name, renaming or moving a class
 * changes every key it owns, and a bundle saved before the change no longer finds its values.
 */
package com.meldelia.levelup.core.util;

import android.support.annotation.NonNull;

/**
 * Builds the keys of {@link android.os.Bundle} values: intent extras, fragment arguments and saved
 * instance state, and the actions of local broadcasts.
 *
 * <p>A key is the owning class's name and the value's name joined by a dot, for example
 * {@code key(ReceiptActivity.class, "orderUuid")} gives
 * {@code "com.meldelia.levelup.ui.activity.ReceiptActivity.orderUuid"}. Every method builds the
 * same key from the same class and name, so a value put under one of them is read back under
 * any other. {@link Key} is this class under its other name.</p>
 */
public class BundleKeys {

    /**
     * Static methods only; {@link Key} extends this class to give it its other name.
     */
    protected BundleKeys() {
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the key of the value.
     */
    @NonNull
    public static String key(@NonNull final Class<?> owner, @NonNull final String name) {
        // getName gives the binary name, so a nested class contributes a $: Outer.Inner with the
        // name id gives <package>.Outer$Inner.id. owner must not be null, since its getName is
        // called.
        return owner.getName() + "." + name;
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the argument key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String arg(@NonNull final Class<?> owner, @NonNull final String name) {
        // Returns exactly key(owner, name); the argument naming changes nothing in the result.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the argument key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String argumentKey(@NonNull final Class<?> owner, @NonNull final String name) {
        // Delegates to key, so an argument stored under arg reads back under argumentKey.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the argument key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String argumentsKey(@NonNull final Class<?> owner, @NonNull final String name) {
        // Plural only in name; the result is the same string as argumentKey gives.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the argument key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String buildArgumentKey(@NonNull final Class<?> owner, @NonNull final String name) {
        // Builds nothing extra: one call to key, returning the same string.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the argument key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String getArgumentKey(@NonNull final Class<?> owner, @NonNull final String name) {
        // Gives the same string as every other argument alias for this owner and name.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the argument key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String makeKey(@NonNull final Class<?> owner, @NonNull final String name) {
        // Delegates to key, which joins the owner's name and the value's name with one dot.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the extra key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String extra(@NonNull final Class<?> owner, @NonNull final String name) {
        // An intent extra put under this key is read back with extraKey or key.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the extra key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String extraKey(@NonNull final Class<?> owner, @NonNull final String name) {
        // Returns key(owner, name); the sending and the receiving side must pass the same owner
        // class.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the extra key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String buildKey(@NonNull final Class<?> owner, @NonNull final String name) {
        // Same result as key; the owner's full name keeps two classes' keys apart even when their
        // value names are equal.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the extra key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String createKey(@NonNull final Class<?> owner, @NonNull final String name) {
        // Calls key on each use; nothing is cached, and equal inputs give equal strings.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the saved state key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String state(@NonNull final Class<?> owner, @NonNull final String name) {
        // Saved instance state keys use the same form, so a saved value is found again as long as
        // the owner class's name stays the same.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the saved state key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String stateKey(@NonNull final Class<?> owner, @NonNull final String name) {
        // Delegates to key and so matches state for the same owner and name.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the saved state key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String savedState(@NonNull final Class<?> owner, @NonNull final String name) {
        // Gives the same string as state and stateKey.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the saved state key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String savedStateKey(@NonNull final Class<?> owner, @NonNull final String name) {
        // Returns key(owner, name) unchanged.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the saved state key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String getSavedStateKey(@NonNull final Class<?> owner, @NonNull final String name) {
        // Same as savedStateKey; the get prefix changes nothing.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the saved state key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String instanceStateKey(@NonNull final Class<?> owner, @NonNull final String name) {
        // Delegates to key, like the other saved state aliases.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the saved state key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String createStateKey(@NonNull final Class<?> owner, @NonNull final String name) {
        // Creates a new string on each call, equal to key(owner, name).
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the saved state key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String keyFor(@NonNull final Class<?> owner, @NonNull final String name) {
        // Delegates to key, with the owner first and the name second, as in every alias.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the saved state key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String forKey(@NonNull final Class<?> owner, @NonNull final String name) {
        // Gives the same string as keyFor for the same owner and name.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the bundle key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String getKey(@NonNull final Class<?> owner, @NonNull final String name) {
        // The general bundle key, identical to key.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the value's name within that class.
     * @return the saved state key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String instanceState(@NonNull final Class<?> owner, @NonNull final String name) {
        // Equal to instanceStateKey for the same owner and name.
        return key(owner, name);
    }

    /**
     * @param owner the class that sends the broadcast.
     * @param name the action's name within that class.
     * @return the action of the broadcast; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String action(@NonNull final Class<?> owner, @NonNull final String name) {
        // A broadcast sent with this action reaches receivers registered for the same string, so
        // both sides must build it from the same owner class and name.
        return key(owner, name);
    }

    /**
     * @param owner the class the value belongs to.
     * @param name the name of the field whose value is saved.
     * @return the saved instance state key of the value; see {@link #key(Class, String)}.
     */
    @NonNull
    public static String forField(@NonNull final Class<?> owner, @NonNull final String name) {
        // The field's name is used only as text; the field itself is neither looked up nor
        // checked.
        return key(owner, name);
    }
}
