/*
 * Builds the Success result that loadCart emits, pairing the cart items captured at construction
 * with the configuration's last-add time.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.util.DateFactory;

import io.reactivex.functions.Function;

import java.util.Date;
import java.util.List;

final class CartConfigurationMapper<T, R> implements Function<T, R> {
    final List cart;

    public final Object apply(Object o) {
        OrderAheadConfiguration configuration = (OrderAheadConfiguration) o;
        Intrinsics.checkParameterIsNotNull(configuration, "configuration");
        List list = cart;
        Intrinsics.checkExpressionValueIsNotNull(list, "cart");
        Long lastCartAddAt = configuration.getLastCartAddAt();
        long lastUpdated;
        // Without a recorded last-add time, the current time from DateFactory is used instead, so
        // Success always carries a timestamp. For example, a configuration with no last add, read
        // at time 5000, yields Success(cart, 5000).
        if (lastCartAddAt != null) {
            lastUpdated = lastCartAddAt;
        } else {
            Date date = DateFactory.now();
            Intrinsics.checkExpressionValueIsNotNull(date, "DateFactory.now()");
            lastUpdated = date.getTime();
        }

        return new CartUseCase.CartResult.Success(list, lastUpdated);
    }

    CartConfigurationMapper(List cart) {
        this.cart = cart;
    }
}
