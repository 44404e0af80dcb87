/*
 * Inflates the menu grid layout, gathers its views into a GridViews holder and binds a
 * MenuGridPresenter to the host activity's ViewConfig, with the activity as lifecycle owner. The
 * presenter gets the activity's Rx schedulers and sends each of its events to the ViewConfig's
 * containerViewBinding.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view.grid

import android.arch.lifecycle.LifecycleOwner
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.fragment.AbstractContentFragment
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadMenuActivity
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.ViewConfig

internal class MenuGridFragment : AbstractContentFragment() {

    /**
     * Reads the host activity's viewConfig again on each access, so the fragment must be attached
     * to an OrderAheadMenuActivity or the cast throws.
     */
    private val activityPresenter: ViewConfig
        get() = (activity as OrderAheadMenuActivity).viewConfig

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passes false for attachToRoot because the fragment framework adds the returned view to
        // the parent itself.
        return inflater.inflate(R.layout.levelup_menu_grid, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewConfig = activityPresenter

        // The host activity is the lifecycle owner given to bind, so it must also implement
        // LifecycleOwner.
        val containerActivity = activity as LifecycleOwner

        // The views are passed by position, so their order must match the GridViews constructor,
        // and each id must exist in the inflated layout.
        val menuGridViews = GridViews(
            view.findViewById(R.id.levelup_menu_delivery_button),
            view.findViewById(R.id.levelup_menu_grid_extra_info),
            view.findViewById(R.id.levelup_menu_inline_error),
            view.findViewById(R.id.levelup_order_ahead_fulfillment_type_selector),
            view.findViewById(R.id.levelup_menu_grid_container),
            view.findViewById(R.id.levelup_menu_header_spacer),
            view.findViewById(R.id.levelup_menu_location_picker_container),
            view.findViewById(R.id.levelup_menu_location_picker),
            view.findViewById(R.id.levelup_menu_pickup_button),
            view.findViewById(R.id.levelup_menu_content),
            view.findViewById(R.id.levelup_menu_tab_layout),
            view.findViewById(R.id.levelup_menu_pager),
            view.findViewById(R.id.levelup_order_ahead_cart_footer),
            view.findViewById(R.id.levelup_menu_review_order_button)
        )

        viewConfig.bind(
            containerActivity,
            MenuGridPresenter(
                menuGridViews,
                activityPresenter.rx1Schedulers,
                // Looks up the activity's binding again for every event.
                { activityPresenter.containerViewBinding.dispatch(it) }
            )
        )
    }
}
