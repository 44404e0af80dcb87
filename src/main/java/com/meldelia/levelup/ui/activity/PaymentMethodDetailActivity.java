/*
 * Hosts the payment-method screen: onCreate inflates the layout and, on a fresh start only, adds
 * one of two fragments into the content frame, chosen by a boolean resource, while
 * setContentHidden toggles that frame's visibility for the base activity.
 */
package com.meldelia.levelup.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.PaymentMethodDetailFragment;
import com.meldelia.levelup.ui.fragment.PaymentMethodMultiCardFragment;

public class PaymentMethodDetailActivity
        extends AbstractSecureLevelUpActivity {

    @Override
    protected final void setContentHidden(final boolean data) {
        ((FrameLayout) findViewById(R.id.levelup_activity_content)).setVisibility(
                (data) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_payment_method_detail);
        setTitle(R.string.levelup_title_payment_method_detail);

        // A restored activity gets its fragment back from the fragment manager, so adding it again
        // here would stack a second copy.
        if (null == savedInstanceState) {
            final Fragment fragment;
            final Resources resources = getResources();
            if (resources.getBoolean(R.bool.levelup_enable_multi_credit_card_picker)) {
                fragment = new PaymentMethodMultiCardFragment();
            } else {
                fragment = new PaymentMethodDetailFragment();
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.levelup_activity_content, fragment, fragment.getClass()
                            .getName()).commit();

        }
    }
}
