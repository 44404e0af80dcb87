package com.meldelia.levelup.ui.screen.revieworder.totals

import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderViewState

/**
 * A step that derives a new review order view state from the current one.
 */
abstract class ReviewOrderReducer {

    /** Returns the state that follows [viewState]. */
    abstract fun reduce(viewState: ReviewOrderViewState): ReviewOrderViewState
}

/**
 * Returns a copy of this list in which every element matching [predicate] is replaced by
 * [transform] of it; the others are kept as they are.
 */
fun <T> List<T>.mapWhere(predicate: (T) -> Boolean, transform: (T) -> T): List<T> =
    map { if (predicate(it)) transform(it) else it }
