/*
 * Turns menu page requests into page results for the order-ahead menu screen. The companion
 * functions are stateless steps that small Function adapters call inside Rx chains. They combine a
 * menu's categories with hidden ones, load past suggested orders for a location, and wrap
 * MenuPageFactory output in a PageResult. fetchLinkedMenu is the one instance method: it downloads
 * a linked menu, keeps only successful results and saves each menu for the location. PageRequest
 * and PageResult are the sealed input and output types that tie these steps together.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action

import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.orderahead.Menu
import com.meldelia.levelup.core.model.orderahead.MenuCategory
import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder
import com.meldelia.levelup.core.repository.MenuRepository
import com.meldelia.levelup.core.repository.SuggestedOrderRepository
import com.meldelia.levelup.data.repository.OrderRepository
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuPage
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuResult
import io.reactivex.Observable

/**
 * menuRemoteRepository supplies linked menus and menuRepository stores them.
 * suggestedOrderRepository is read by the companion's getSuggestedOrders through an instance
 * passed in explicitly.
 */
internal class MenuInteractor(
    private val hiddenCategoriesUseCase: MenuLoader,
    private val menuRemoteRepository: MenuRepository,
    private val menuRepository: OrderRepository,
    private val suggestedOrderRepository: SuggestedOrderRepository
) {

    /**
     * Each request carries only what its page needs: a menu URL and location for grid or first
     * list pages, a category group with a pickup flag, or one category with an optional region.
     */
    sealed class PageRequest {
        data class GetGridPages(
            val menuUrl: String,
            val location: Location
        ) : PageRequest()

        data class GetFirstListPage(
            val menuUrl: String,
            val location: Location
        ) : PageRequest()

        data class GetListPageForCategoryGroup(
            val categoryGroup: MenuCategoryGroup,
            val location: Location,
            val isPickup: Boolean
        ) : PageRequest()

        data class GetListPageForCategory(
            val category: MenuCategory,
            val region: String?
        ) : PageRequest()
    }

    /**
     * GridPagesRetrieved holds every page built for a location, ListPageRetrieved holds one list
     * page, and MissingMenuError carries only the location.
     */
    sealed class PageResult {
        data class GridPagesRetrieved(
            val pages: List<MenuPage>,
            val location: Location
        ) : PageResult()

        data class ListPageRetrieved(
            val page: MenuResult
        ) : PageResult()

        data class MissingMenuError(
            val location: Location
        ) : PageResult()

        /**
         * Emits this result as a single item and then completes.
         */
        fun toObservable(): Observable<PageResult> = Observable.just(this)
    }

    internal companion object {
        /**
         * Runs the menu through MenuLoader.menuTransformer and emits the menu's own categories
         * followed by that result's hiddenCategories. For example, categories [A, B] with hidden
         * [C] give [A, B, C]. A category present in both lists appears twice.
         */
        fun filterCategories(menu: Menu): Observable<List<MenuCategory>> = Observable.just(MenuLoader.Action(
            menu))
            .compose(MenuLoader.menuTransformer())
            .map { result ->
                menu.categories + result.hiddenCategories
            }

        // Falls back to an empty list when no suggested orders were retrieved.
        fun getSuggestedOrders(interactor: MenuInteractor, locationId: Long): Observable<List<SuggestedOrder>> = interactor.suggestedOrderRepository
            .suggestedOrders(locationId, SuggestedOrder.Type.PAST)
            .toObservable()
            .ofType(SuggestedOrderRepository.SuggestedOrderResult.SuggestedOrderSuccess::class.java)
            .map(SuggestedOrderFlattener)
            .defaultIfEmpty(emptyList<SuggestedOrder>())

        /**
         * Builds pages from the category list and the suggested orders with a factory set to the
         * location's region, and keeps the location next to those pages.
         */
        fun createGridPagesResult(menu: List<MenuCategory>, suggestedOrders: List<SuggestedOrder>, location: Location): PageResult {
            return PageResult.GridPagesRetrieved(
                MenuPageFactory(location.region)
                    .buildPages(menu, suggestedOrders),
                location
            )
        }

        /**
         * categoryGroupId may be null; it is passed unchanged to createForCategoryGroup.
         */
        fun createListPageResult(menu: Menu, region: String?, categoryGroupId: Long?): PageResult = PageResult.ListPageRetrieved(
            MenuPageFactory(region)
                .createForCategoryGroup(menu, categoryGroupId))

        /**
         * Pages the whole menu instead of a single category group.
         */
        fun createCategoryPageResult(menu: Menu, region: String?): PageResult = PageResult.ListPageRetrieved(
            MenuPageFactory(region)
                .createFromMenu(menu))
    }

    // Stores each fetched menu for the location as a side effect.
    fun fetchLinkedMenu(menuUrl: String, locationId: Long): Observable<Menu> = menuRemoteRepository
        .linkedMenu(menuUrl)
        .toObservable()
        .ofType(MenuRepository.MenuResult.MenuSuccess::class.java)
        .map(ResultValueExtractor)
        .doOnNext { menuRepository.saveMenu(locationId, it).subscribe() }
}
