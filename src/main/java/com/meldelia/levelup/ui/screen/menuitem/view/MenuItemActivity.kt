package com.meldelia.levelup.ui.screen.menuitem.view

import android.content.Intent
import android.os.Bundle
import com.meldelia.levelup.core.util.BundleKeys
import com.meldelia.levelup.ui.R2
import com.meldelia.levelup.ui.activity.BaseNavigationActivity
import com.meldelia.levelup.ui.util.IdGenerator

/**
 * Menu item screen, opened for the menu item id given in the intent.
 *
 * @see com.meldelia.levelup.ui.R2.layout.levelup_activity_menu_item
 */
class MenuItemActivity : BaseNavigationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R2.layout.levelup_activity_menu_item)
    }

    companion object {

        /** Request code for launching this activity for a result. */
        @JvmField
        val REQUEST_CODE: Int = IdGenerator.generate()

        /** [Intent] extra holding the id of the menu item to show. */
        private val menuItemIdKey: String = BundleKeys.extra(MenuItemActivity::class.java, "menu_item_id")

        /** Puts [menuItemId] in [intent] for this activity. */
        @JvmStatic
        fun putMenuItemId(intent: Intent, menuItemId: Long) {
            intent.putExtra(menuItemIdKey, menuItemId)
        }
    }
}
