/*
 * Wraps one nullable query string. Equality and hash follow the string's content, so wrappers with
 * the same text are interchangeable.
 */
package com.meldelia.levelup.di;

import kotlin.jvm.internal.Intrinsics;

/** Wrapper class for passing a query string. */
public final class QueryParameter {

    /** Query string. */
    final String query;

    public QueryParameter(String query) {
        this.query = query;
    }

    @Override
    public final boolean equals(Object obj) {
        // Strings compare by content, and two null queries are equal, matching the 0 that hashCode
        // returns for null.
        if (this != obj) {
            if (obj instanceof QueryParameter) {
                QueryParameter parameter = (QueryParameter) obj;
                if (Intrinsics.areEqual((Object) query, (Object) parameter.query)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.query;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "QueryParameter(query=" + query + ")";
    }
}
