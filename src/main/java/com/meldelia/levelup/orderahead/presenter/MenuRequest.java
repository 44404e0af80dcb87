package com.meldelia.levelup.orderahead.presenter;

import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.data.repository.OrderRepository;
import com.meldelia.levelup.cards.UseCase;
import com.meldelia.levelup.ui.layout.MenuMapper;

import rx.Observable;

/**
 * Represents a single request to fetch
 * {@link com.meldelia.levelup.core.model.orderahead.Menu Menu information}.
 */
public class MenuRequest extends UseCase<Menu> {

    private final OrderRepository menuRepository;
    private final long menuId;

    /**
     * Constructor.
     *
     * @param menuRepository The repository to fetch menus from.
     * @param menuId         The ID of the current menu
     */
    public MenuRequest(final OrderRepository menuRepository,
                       long menuId) {

        // Both values are fixed at construction, so every subscription asks for the same menu id.
        this.menuRepository = menuRepository;
        this.menuId = menuId;

    }

    @Override
    public final Observable<Menu> createObservable() {
        return OrderRepository.fetchMenu(menuId).map(MenuMapper::toMenu);
    }
}
