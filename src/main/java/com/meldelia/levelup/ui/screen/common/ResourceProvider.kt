/*
 * Wraps the application's Resources, so string, boolean and integer lookups work without a
 * Context.
 */
package com.meldelia.levelup.ui.screen.common

import android.content.Context
import android.support.annotation.BoolRes
import android.support.annotation.IntegerRes
import android.support.annotation.StringRes

/**
 * Reads resources for view models, which hold no context of their own.
 */
class ResourceProvider(context: Context) {

    /**
     * Only the application context's resources are kept, not the Context passed in.
     */
    private val resources = context.applicationContext.resources

    fun getString(@StringRes resId: Int): String = resources.getString(resId)

    /**
     * The spread operator forwards formatArgs as separate format arguments.
     */
    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String =
        resources.getString(resId, *formatArgs)

    fun getBoolean(@BoolRes resId: Int): Boolean = resources.getBoolean(resId)

    fun getInteger(@IntegerRes resId: Int): Int = resources.getInteger(resId)
}
