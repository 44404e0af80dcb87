/*
 * Holds one activation flag, false unless set.
 */
package com.meldelia.levelup.core.net.api

import android.support.annotation.Keep
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * The flag's getter has the JVM name activate rather than getActivate.
 */
@ModelAnnotation("credit_card")
@Keep
internal data class ActivateCardUpdate(@get:JvmName("activate") val activate : Boolean = false)
