/*
 * Payment token message fragment that turns the base arrow drawable update into a no-op and clears
 * its view cache, if one exists, when its view is destroyed.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import com.meldelia.levelup.ui.fragment.PaymentTokenMessageFragment;

import java.util.HashMap;

public final class ZaxbysPaymentTokenMessageFragment extends PaymentTokenMessageFragment {
    private HashMap viewCache;

    @Override
    public final void updateArrowDrawable() {
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }
}
