/*
 * Hands this view and the text to ExtraInfoFactory.bindText.
 */
package com.meldelia.levelup.ui.text

import android.widget.TextView

/**
 * Shows [text] in this extra information card.
 */
fun TextView.updateExtraInfoCard(text: FlexText) {
    ExtraInfoFactory.bindText(this, text)
}
