/*
 * Runs a CartAction against the order-ahead repository and reports the outcome as an Observable of
 * CartResult. Both paths take only the first emission of the repository's cart item stream and
 * decide from that snapshot what to write. Saving hands the action to SaveCartItemCallable when
 * cartItemId is already in the cart, and otherwise inserts a new item built by toCartItem.
 * Removing either clears the whole cart or deletes the item with cartItemId. The repository writes
 * happen only once the returned Observable is subscribed.
 */
package com.meldelia.levelup.ui.screen.menuitem.action;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.data.repository.OrderAheadRepository;

import rx.Observable;
import rx.functions.Func1;
import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class CartActionHandler {
    /**
     * May be null. saveItem compares it with each cart item's id, and removeItem throws if it is
     * null while the cart holds other than exactly one item.
     */
    final Long cartItemId;
    final OrderAheadRepository repository;

    public CartActionHandler(Long cartItemId, OrderAheadRepository repository) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        this.cartItemId = cartItemId;
        this.repository = repository;
    }

    /**
     * Dispatches on the concrete CartAction subclass; the final throw is reached only for an
     * action that is neither of the two subclasses.
     */
    public final Observable<CartResult> execute(CartAction cartAction) {
        Intrinsics.checkParameterIsNotNull(cartAction, "action");
        if (cartAction instanceof CartAction.SaveCartItem) {
            return saveItem((CartAction.SaveCartItem) cartAction);
        }
        if (cartAction instanceof CartAction.RemoveCartItem) {
            return removeItem();
        }
        throw new NoWhenBranchMatchedException();
    }

    private final Observable<CartResult> saveItem(final CartAction.SaveCartItem saveCartItem) {
        // first() limits the work to one snapshot of the cart, so later cart changes do not rerun
        // the save and the Observable completes after one result.
        Observable observable = this.repository.getCartItems().first().flatMap((Func1) new Func1() {
            @Override
            public final Object call(Object obj) {
                List list = (List) obj;
                Intrinsics.checkExpressionValueIsNotNull(list, "it");
                Iterable iterable = (Iterable) list;
                // Whether the cart already holds the item being edited.
                boolean inCart = false;
                // An empty cart skips the search and leaves inCart false, so it always goes to the
                // insert path.
                if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
                    Iterator it = iterable.iterator();
                    while (it.hasNext()) {
                        if (Intrinsics.areEqual(((OrderAheadCartItem) it.next()).getId(), CartActionHandler.this.cartItemId)) {
                            inCart = true;
                            break;
                        }
                    }
                }
                if (inCart) {
                    // The callable runs at subscription; its return value is discarded and
                    // replaced by ItemSaved.
                    Observable result = Observable.fromCallable((Callable) new SaveCartItemCallable(CartActionHandler.this, saveCartItem)).map((Func1) SaveCartItemResultFunc.INSTANCE);
                    Intrinsics.checkExpressionValueIsNotNull(result, "Observable\n             …eCartResult.ItemSaved() }");
                    return result;
                }
                // An item whose id is not in the cart is inserted as a one-element list, built
                // with a null id.
                List items = CollectionsKt.listOf(CartActionHandler.toCartItem(saveCartItem, null));
                Observable result = Observable.fromCallable((Callable) new InsertCartItemsCallable(CartActionHandler.this, items)).map((Func1) InsertCartItemsResultFunc.INSTANCE);
                Intrinsics.checkExpressionValueIsNotNull(result, "Observable.fromCallable …eCartResult.ItemSaved() }");
                return result;
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "repository.cartItems()\n …      }\n                }");
        return observable;
    }

    /**
     * Copies the option map into a new HashMap so the cart item does not share the action's map;
     * cartItemId is passed through, and the save path gives null.
     */
    static OrderAheadCartItem toCartItem(CartAction.SaveCartItem saveCartItem, Long cartItemId) {
        long price = saveCartItem.price;
        long menuItemId = saveCartItem.menuItemId;
        String name = saveCartItem.name;
        HashMap<Long, Integer> optionQuantities = new HashMap<Long, Integer>(saveCartItem.optionQuantities);
        int quantity = saveCartItem.quantity;
        String instructions = saveCartItem.instructions;
        return OrderAheadCartItem.Companion.withSelections(price, cartItemId, saveCartItem.description, menuItemId, name, optionQuantities, quantity, instructions, saveCartItem.upsellId);
    }

    private final Observable<CartResult> removeItem() {
        Observable observable = this.repository.getCartItems().first().map((Func1) new Func1() {
            @Override
            public final Object call(Object obj) {
                // With exactly one item in the cart, the whole cart is cleared instead of deleting
                // by id, and cartItemId is not consulted.
                if (((List) obj).size() == 1) {
                    CartActionHandler.this.repository.clearCart();
                    return new CartResult.CartCleared();
                }
                OrderAheadRepository orderAheadRepository = CartActionHandler.this.repository;
                Long itemId = CartActionHandler.this.cartItemId;
                if (itemId == null) {
                    // Any other cart size needs cartItemId, so a null id fails here before
                    // anything is deleted.
                    throw new Error("Tried to remove cart item but cart item id was null");
                }
                orderAheadRepository.deleteCartItem(itemId.longValue());
                return new CartResult.ItemRemoved();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "repository.cartItems()\n …      }\n                }");
        return observable;
    }
}
