/*
 * Hosts the developer menu: after the base activity's setup it inflates the menu layout and sets
 * the screen title.
 */
package com.meldelia.levelup.ui.screen.developer.view;

import android.os.Bundle;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.BaseNavigationActivity;

public final class DeveloperMenuActivity extends BaseNavigationActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.levelup_activity_developer_menu);
        setTitle(R.string.levelup_developer_menu_title);
    }
}
