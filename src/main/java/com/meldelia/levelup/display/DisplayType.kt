package com.meldelia.levelup.display

import com.meldelia.levelup.ui.R

/**
 * How the modular rewards screen shows a reward card, with the layout for it.
 */
sealed class DisplayType(val layoutResId: Int) {

    /**
     * A card with a small icon beside its text.
     */
    object IconViewType : DisplayType(R.layout.levelup_modular_rewards_card_icon_view)

    /**
     * A card with a wide image above its text.
     */
    object BannerViewType : DisplayType(R.layout.levelup_modular_rewards_card_banner_view)
}
