/*
 * Wraps a list of ready-time dates, empty by default; not Parcelable.
 */
package com.meldelia.levelup.core.model.orderahead

import java.util.Date

data class ReadyTimes(val readyTimes: List<Date> = emptyList())
