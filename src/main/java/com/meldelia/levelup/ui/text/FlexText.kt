package com.meldelia.levelup.ui.text

import android.content.Context
import com.meldelia.levelup.core.model.MonetaryValue

/**
 * Text that is either given directly or built from a string resource and its format arguments.
 */
data class FlexText(
    private val text: CharSequence? = null,
    private val resource: Int? = null,
    private val resourceArguments: List<Any> = listOf()
) {

    companion object {
        fun ofText(text: String) = FlexText(text = text)

        /**
         * The vararg array is copied into a List so the data class's equals and hashCode compare
         * the arguments by content rather than by array identity.
         */
        fun ofResource(resourceId: Int, vararg resourceArguments: Any) =
            FlexText(resource = resourceId, resourceArguments = resourceArguments.toList())
    }

    fun resolve(context: Context): CharSequence {
        // Direct text wins even when a resource is also set.
        text?.let { return it }

        // Throws IllegalStateException when neither is set, e.g. FlexText().
        val resourceId = checkNotNull(resource) { "text or resource must be non-null!" }

        // Nested FlexText arguments resolve recursively before formatting.
        val resolvedArguments = resolveArguments(context).toTypedArray()

        return context.getString(resourceId, *resolvedArguments)
    }

    /**
     * Turns [MonetaryValue] and nested [FlexText] arguments into text; other arguments are kept.
     */
    private fun resolveArguments(context: Context): List<Any> = resourceArguments.map { arg ->
        when (arg) {
            is MonetaryValue -> arg.getFormattedAmountWithCurrencySymbol(context)
            is FlexText -> arg.resolve(context)
            else -> arg
        }
    }
}
