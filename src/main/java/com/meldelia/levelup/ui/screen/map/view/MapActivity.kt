package com.meldelia.levelup.ui.screen.map.view

import android.content.Intent
import android.os.Bundle
import com.meldelia.levelup.core.util.BundleKeys
import com.meldelia.levelup.ui.R2
import com.meldelia.levelup.ui.activity.BaseNavigationActivity
import com.meldelia.levelup.ui.presenter.order.FulfillmentType

/**
 * Map screen, opened for a [FulfillmentType] given in the intent.
 *
 * @see com.meldelia.levelup.ui.R2.layout.levelup_activity_map
 */
class MapActivity : BaseNavigationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R2.layout.levelup_activity_map)
    }

    companion object {

        /** [Intent] extra holding the [FulfillmentType] the map is opened for. */
        private val fulfillmentTypeKey: String =
                BundleKeys.extra(MapActivity::class.java, "fulfillment_type")

        /** Puts [fulfillmentType] in [intent] for this activity. */
        @JvmStatic
        fun putFulfillmentType(intent: Intent, fulfillmentType: FulfillmentType) {
            intent.putExtra(fulfillmentTypeKey, fulfillmentType)
        }
    }
}
