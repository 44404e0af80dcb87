package com.meldelia.levelup.ui.screen.menuitem.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.activity.BaseNavigationActivity;
import com.meldelia.levelup.ui.util.IdGenerator;

/**
 * Menu item screen, opened for the menu item id given in the intent.
 */
public final class MenuItemActivity extends BaseNavigationActivity {
    public static final Companion Companion = new Companion();

    /**
     * Request code for launching this activity for a result.
     */
    public static final int REQUEST_CODE = IdGenerator.generate();

    /**
     * Intent extra: the id of the menu item to show.
     */
    @NonNull
    private static final String EXTRA_LONG_MENU_ITEM_ID =
            BundleKeys.extra(MenuItemActivity.class, "menu_item_id"); //NON-NLS

    public static final class Companion {
        private Companion() {
        }

        /**
         * @param intent the intent to put the extra in.
         * @param menuItemId the id of the menu item to show.
         */
        public void putMenuItemId(@NonNull final Intent intent, final long menuItemId) {
            MenuItemActivity.putMenuItemId(intent, menuItemId);
        }
    }

    /**
     * @param intent the intent to put the extra in.
     * @param menuItemId the id of the menu item to show.
     */
    public static void putMenuItemId(@NonNull final Intent intent, final long menuItemId) {
        intent.putExtra(EXTRA_LONG_MENU_ITEM_ID, menuItemId);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.levelup_activity_menu_item);
    }
}
