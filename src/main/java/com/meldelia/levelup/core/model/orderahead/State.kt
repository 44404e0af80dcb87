/*
 * The server states of an order-ahead order. Gson reads and writes each one as the lower-case
 * string in its SerializedName, so renaming a constant keeps its JSON value.
 */
package com.meldelia.levelup.core.model.orderahead

import com.google.gson.annotations.SerializedName

/**
 * The state of an order ahead order on the server.
 */
enum class State {
    @SerializedName("processing")
    PROCESSING,
    @SerializedName("ready")
    READY,
    @SerializedName("completing")
    COMPLETING,
    @SerializedName("completed")
    COMPLETED,
    @SerializedName("unknown")
    UNKNOWN
}
