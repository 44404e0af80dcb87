/*
 * Custom attributes form that hides the new-password title and field once the base has inflated
 * its layout. Because initViews runs from the base constructor, the views are hidden before this
 * class's constructor body runs.
 */
package com.example.levelup.whitelabel.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meldelia.levelup.ui.view.UserCustomAttributable;
import com.snapfinger.mobile.zaxbys.R;

public class CustomAttributesWithoutPassword extends CustomAttributes implements UserCustomAttributable {

    public CustomAttributesWithoutPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void initViews(Context context) {
        super.initViews(context);

        final View titleNewPassword = findViewById(R.id.user_new_password_title);
        titleNewPassword.setVisibility(GONE);
        final View newPassword = findViewById(R.id.levelup_user_new_password);
        newPassword.setVisibility(GONE);
    }
}
