/*
 * Loads one menu item and lets the user shape its cart line through a list of form rows. onCreate
 * reads the order ahead configuration once, fetches the menu of its cart location, finds the item
 * and renders the first form state; any failure on that path closes the screen. Each row event
 * from the adapter goes to onEvent, which picks a FormReducer and passes its result to render, so
 * formState always holds the last rendered state. The add button hands that state to
 * MenuItemFormReducer off the main thread and closes with RESULT_OK once the returned action is
 * Unchanged.
 */
package com.meldelia.levelup.ui.screen.menuitem.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.data.repository.OrderRepository;
import com.meldelia.levelup.rx.DefaultSchedulers;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.activity.BaseNavigationActivity;
import com.meldelia.levelup.ui.activity.OrderAheadActivity;
import com.meldelia.levelup.ui.fragment.orderahead.OrderAheadOptionSelection;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemAction;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemData;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormState;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormatter;
import com.meldelia.levelup.ui.screen.menuitem.action.CartActionHandler;
import com.meldelia.levelup.ui.screen.menuitem.formstate.ExtraOptionsUpdate;
import com.meldelia.levelup.ui.screen.menuitem.formstate.FormReducer;
import com.meldelia.levelup.ui.screen.menuitem.formstate.InstructionsReducer;
import com.meldelia.levelup.ui.screen.menuitem.formstate.MenuItemFormBuilder;
import com.meldelia.levelup.ui.screen.menuitem.formstate.MenuItemFormReducer;
import com.meldelia.levelup.ui.screen.menuitem.formstate.NestedOptionReducer;
import com.meldelia.levelup.ui.screen.menuitem.formstate.NestedOptionsReducer;
import com.meldelia.levelup.ui.screen.menuitem.formstate.OptionSelectionUpdate;
import com.meldelia.levelup.ui.screen.menuitem.formstate.SpecialInstructionsUpdate;
import com.meldelia.levelup.ui.screen.mvvm.base.ItemAdapter;
import com.meldelia.levelup.ui.util.IdGenerator;

import kotlin.Unit;
import rx.Observable;
import rx.Subscription;

/**
 * Menu item screen, opened for the menu item id given in the intent: the item of the cart
 * location's stored menu, as a form of option rows that the menuitem reducers update; its button
 * saves the cart line and closes the screen with {@link #RESULT_OK}.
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
            // Delegates to the static method, so callers going through Companion and direct
            // callers write the same extra key.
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

    private MenuItemFormatter formatter;
    private ItemAdapter<MenuItemField, MenuItemEvent> adapter;
    private MenuItemFormState formState;
    private RecyclerView list;
    private Subscription subscription;
    /**
     * One instance serves both the adapter and the io and main thread switches made in this
     * activity.
     */
    private final DefaultSchedulers schedulers = new DefaultSchedulers();

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.levelup_activity_menu_item);
        formatter = new MenuItemFormatter(this);
        // Every row event is routed into onEvent; the lambda returns Unit because the adapter
        // takes a Kotlin function.
        adapter = new ItemAdapter<>(new MenuItemAdapter(event -> {
            onEvent(event);
            return Unit.INSTANCE;
        }), schedulers);
        list = findViewById(R2.id.levelup_fragment_order_ahead_menu_item_detail_recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Clicks before the menu has loaded do nothing, since addToCart returns while formState is
        // null.
        findViewById(R2.id.levelup_order_ahead_menu_item_detail_add_to_cart)
                .setOnClickListener(view -> addToCart());

        // A missing extra reads as 0 and is then looked up like any other id.
        final long menuItemId = getIntent().getLongExtra(EXTRA_LONG_MENU_ITEM_ID, 0L);
        // first() takes one configuration, so the menu is fetched once per screen; if the
        // configuration stream completes empty, first() signals an error, which reaches finish().
        subscription = new OrderAheadRepository(this).getOrderAheadConfiguration().first()
                .flatMap(configuration -> OrderRepository.fetchMenu(configuration.getCartLocationId()))
                .map(menu -> findMenuItem(menu, menuItemId))
                .observeOn(schedulers.mainThread())
                .subscribe(menuItem -> {
                    setTitle(menuItem.getName());
                    // The first form starts at quantity 1 with empty instructions, and
                    // update(null) builds it from nothing rather than from an earlier state.
                    render(new MenuItemFormBuilder(new MenuItemData(menuItem,
                            new OrderAheadOptionSelection(menuItem), 1, ""), formatter).update(null));
                }, error -> finish());
    }

    @Override
    protected void onDestroy() {
        // Stops a load that is still running, so its callbacks cannot reach views of a destroyed
        // activity.
        subscription.unsubscribe();
        super.onDestroy();
    }

    private static MenuItem findMenuItem(final Menu menu, final long menuItemId) {
        final MenuItem menuItem = OrderAheadActivity.findMenuItemById(menu, menuItemId);
        if (menuItem == null) {
            // The exception is thrown inside the map step, so the subscriber's error callback
            // closes the screen instead of the app crashing.
            throw new IllegalArgumentException("No menu item " + menuItemId);
        }
        return menuItem;
    }

    /**
     * Runs the reducer of a row's event on the form; a new item quantity rebuilds the form with
     * the selections and instructions kept.
     */
    private void onEvent(final MenuItemEvent event) {
        final FormReducer reducer;
        if (event instanceof MenuItemEvent.QuantityChanged) {
            // With no instructions row the rebuilt form gets empty instructions; with several, the
            // last one read wins.
            String instructions = "";
            for (final MenuItemField field : formState.items) {
                // Fields of type 8 are cast to InstructionsItem here, so that type must only ever
                // be used for instruction rows.
                if (field.type == 8) {
                    instructions = ((MenuItemField.InstructionsItem) field).text;
                }
            }
            // Example: a counter at 2 and a change of -1 rebuild the form at quantity 1 with the
            // same optionSelectionHelper instance.
            reducer = new MenuItemFormBuilder(new MenuItemData(
                    formState.optionSelectionHelper.getMenuItem(), formState.optionSelectionHelper,
                    quantityOf(formState) + ((MenuItemEvent.QuantityChanged) event).change,
                    instructions),
                    formatter);
        } else if (event instanceof MenuItemEvent.OptionSelected) {
            reducer = new OptionSelectionUpdate(((MenuItemEvent.OptionSelected) event).optionId, formatter);
        } else if (event instanceof MenuItemEvent.QuantityChanged2) {
            final MenuItemEvent.QuantityChanged2 change = (MenuItemEvent.QuantityChanged2) event;
            reducer = new NestedOptionReducer(change.optionId, change.up, formatter);
        } else if (event instanceof MenuItemEvent.OptionGroupToggled) {
            reducer = new NestedOptionsReducer(((MenuItemEvent.OptionGroupToggled) event).groupId, formatter);
        } else if (event instanceof MenuItemEvent.ShowMore) {
            reducer = new ExtraOptionsUpdate(((MenuItemEvent.ShowMore) event).groupId, formatter);
        } else if (event instanceof MenuItemEvent.InstructionsChanged) {
            reducer = new SpecialInstructionsUpdate(((MenuItemEvent.InstructionsChanged) event).text);
        } else if (event instanceof MenuItemEvent.InstructionsChanged2) {
            reducer = new InstructionsReducer(((MenuItemEvent.InstructionsChanged2) event).text);
        } else {
            // Event types without a branch leave formState and the screen untouched.
            return;
        }
        // The reducer's result replaces formState and redraws the list through render.
        render(reducer.update(formState));
    }

    private void addToCart() {
        if (formState == null) {
            return;
        }
        // The reducer waits for the save, which reads the cart on the main thread: it runs on io.
        final MenuItemFormState state = formState;
        final MenuItemFormReducer reducer =
                new MenuItemFormReducer(new CartActionHandler(null, new OrderAheadRepository(this)));
        Observable.fromCallable(() -> reducer.update(state))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(saved -> {
                    render(saved);
                    // Any other action keeps the screen open on the returned state, for example
                    // scrolled to a field by render.
                    if (saved.action == MenuItemAction.Unchanged.INSTANCE) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    private void render(final MenuItemFormState state) {
        // Set first, so later events and addToCart read the state now on screen.
        formState = state;
        // The completion callback passed to updateItems does nothing.
        adapter.updateItems(state.items, () -> Unit.INSTANCE);
        // Only ScrollToField moves the list; every other action just redraws.
        if (state.action instanceof MenuItemAction.ScrollToField) {
            list.scrollToPosition(((MenuItemAction.ScrollToField) state.action).index);
        }
        ((Button) findViewById(R2.id.levelup_order_ahead_menu_item_detail_add_to_cart)).setText(
                getString(R2.string.levelup_order_ahead_menu_item_detail_footer_button_add_format,
                        formatter.formatPrice(state.amount.total * quantityOf(state))));
    }

    /** The item quantity of the form's counter: the form's amount is one item's. */
    private static int quantityOf(final MenuItemFormState state) {
        // The first CounterField wins; with none the quantity is 0, which makes the button price 0
        // and a rebuilt quantity equal to just the change.
        for (final MenuItemField field : state.items) {
            if (field instanceof MenuItemField.CounterField) {
                return ((MenuItemField.CounterField) field).quantity;
            }
        }
        return 0;
    }
}
