/*
 * Stateless mapper that ignores its input and emits a new CartResult.ItemSaved; CartActionHandler
 * uses the shared INSTANCE after saving.
 */
package com.meldelia.levelup.ui.screen.menuitem.action;

import rx.functions.Func1;

final class SaveCartItemResultFunc<T, R> implements Func1<T, R> {
    public static final SaveCartItemResultFunc INSTANCE = new SaveCartItemResultFunc<>();

    @Override
    public final Object call(Object obj) {
        return new CartResult.ItemSaved();
    }
}
