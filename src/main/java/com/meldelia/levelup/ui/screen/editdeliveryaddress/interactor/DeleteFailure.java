/*
 * Stateless Kotlin one-argument function, shared through INSTANCE, that turns a failure into a
 * Result.Error holding the delete-error string id.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.meldelia.levelup.ui.R;

/**
 * Maps a failure to delete an address to an {@link EditAddressInteractor.Result.Error}.
 */
public final class DeleteFailure extends Lambda implements Function1 {
    public static final DeleteFailure INSTANCE = new DeleteFailure();

    @Override
    public final Object invoke(Object it) {
        // The argument is never read, so every failure, null included, gives the same message.
        return new EditAddressInteractor.Result.Error(R.string.levelup_delivery_address_delete_error);
    }

    DeleteFailure() {
        super(1);
    }
}
