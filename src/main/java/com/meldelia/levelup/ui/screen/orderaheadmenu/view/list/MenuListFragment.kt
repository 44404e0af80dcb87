/*
 * Shows the order ahead menu as a stack of pages and hands each user action back to the activity's
 * binding. onViewCreated builds a MenuListPresenter over the inflated views and binds it through
 * the host activity's ViewConfig. On each new view state the presenter redraws the cart footer,
 * trims or grows the ViewAnimator to one child per page, and switches to the current page. Clicks
 * on rows and on the review order button travel through eventSender to
 * containerViewBinding.dispatch.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view.list

import android.arch.lifecycle.LifecycleOwner
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.meldelia.levelup.rx.Schedulers
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.fragment.AbstractContentFragment
import com.meldelia.levelup.ui.screen.mvvm.base.ItemAdapter
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuConfiguration
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuEvent
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuViewState
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadMenuActivity
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadMenuItem
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.ViewConfig
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.grid.MenuGridPresenter
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.gridadapter.GridAdapter
import com.meldelia.levelup.ui.view.binding.ContainerViewBinding

/**
 * The list layout of the order ahead menu: one page of the menu a time, in a ViewAnimator, the
 * page at the view state's page index shown, over the cart footer.
 */
internal class MenuListFragment : AbstractContentFragment() {

    /**
     * The host must be an OrderAheadMenuActivity, and any other activity makes this cast throw.
     */
    private val activityPresenter: ViewConfig
        get() = (activity as OrderAheadMenuActivity).viewConfig

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to parent.
        return inflater.inflate(R.layout.levelup_menu_list, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewConfig = activityPresenter
        // The activity, not the fragment, is passed as the lifecycle owner. The event lambda reads
        // activityPresenter again on every event rather than holding the binding it saw here.
        viewConfig.bind(
            activity as LifecycleOwner,
            MenuListPresenter(
                ListViews(view.findViewById(R.id.levelup_menu_list_animator)),
                view.findViewById<View>(R.id.levelup_order_ahead_cart_footer)!!,
                view.findViewById<TextView>(R.id.levelup_menu_review_order_button)!!,
                viewConfig.rx1Schedulers,
                { activityPresenter.containerViewBinding.dispatch(it) }
            )
        )
    }

    private class MenuListPresenter(
        private val views: ListViews,
        private val footer: View,
        private val reviewOrderButton: TextView,
        private val rx1Schedulers: Schedulers,
        private val eventSender: (OrderAheadMenuEvent) -> Unit
    ) : ContainerViewBinding<OrderAheadMenuViewState, OrderAheadMenuEvent> {

        init {
            reviewOrderButton.setOnClickListener { dispatch(OrderAheadMenuEvent.ReviewOrderClicked) }
        }

        override fun render(model: OrderAheadMenuViewState) {
            // The cart footer is drawn as the grid draws it.
            MenuGridPresenter.renderFooter(footer, reviewOrderButton, model)
            // Only a paged list is drawn as pages. For any other configuration the footer is still
            // updated, but the page views are left as they are.
            val pagedList = model.menuConfiguration as? MenuConfiguration.PagedList ?: return
            val animator = views.animator
            // One page view a menu page: pages dropped by back are removed, new ones are added.
            while (animator.childCount > pagedList.pages.size) {
                animator.removeViewAt(animator.childCount - 1)
            }
            // Only indexes without a view get one, so a page that already has a view is not
            // rendered again with new data. With 2 views and 4 pages, pages 2 and 3 are inflated
            // and rendered.
            pagedList.pages.forEachIndexed { index, page ->
                if (index >= animator.childCount) {
                    val pageView = LayoutInflater.from(animator.context)
                        .inflate(R.layout.levelup_menu_list_page, animator, false)
                    animator.addView(pageView)
                    // Each page gets its own adapter, and its row events go through this
                    // presenter's dispatch.
                    val adapter = ItemAdapter<OrderAheadMenuItem, OrderAheadMenuEvent>(
                        GridAdapter { event -> dispatch(event) }, rx1Schedulers)
                    MenuListBinder(pageView, adapter, 0).render(page)
                }
            }
            // An index outside the children leaves the shown page unchanged.
            if (pagedList.pageIndex in 0 until animator.childCount) {
                animator.displayedChild = pagedList.pageIndex
            }
        }

        override fun dispatch(event: OrderAheadMenuEvent) {
            eventSender(event)
        }
    }
}
