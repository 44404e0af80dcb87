package com.meldelia.levelup.core.repository;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderList;
import com.meldelia.levelup.core.net.api.SingleErrorHandling;
import com.meldelia.levelup.core.net.api.SuggestedOrderService;

import io.reactivex.Single;

import java.util.Locale;

/**
 * Provides access to the suggested order API.
 */
public class SuggestedOrderRepository {
    /**
     * The result of fetching a {@link SuggestedOrderList}.
     */
    public abstract static class SuggestedOrderResult {
        /**
         * All results are either a SuggestedOrderSuccess or a SuggestedOrderError, both nested
         * here.
         */
        private SuggestedOrderResult() { }

        // Used by the subclasses.
        public SuggestedOrderResult(final byte marker) {
            this();
        }

        /**
         * The result when a {@link SuggestedOrderList} fetch is successful.
         *
         * @param suggestedOrderList The returned {@link SuggestedOrderList}.
         */
        public static final class SuggestedOrderSuccess extends SuggestedOrderResult {
            public final SuggestedOrderList suggestedOrderList;

            public SuggestedOrderSuccess(final SuggestedOrderList suggestedOrderList) {
                super((byte) 0);
                Intrinsics.checkParameterIsNotNull(suggestedOrderList, "suggestedOrderList");
                this.suggestedOrderList = suggestedOrderList;
            }

            /**
             * The same instance is equal at once. Otherwise only another SuggestedOrderSuccess
             * with a matching list is equal, and any other type is not.
             */
            @Override
            public final boolean equals(final Object o) {
                if (this != o) {
                    if (o instanceof SuggestedOrderSuccess) {
                        final SuggestedOrderSuccess suggestedOrderSuccess = (SuggestedOrderSuccess) o;
                        if (!Intrinsics.areEqual(suggestedOrderList, suggestedOrderSuccess.suggestedOrderList)) {
                            return false;
                        }
                    }
                    else {
                        return false;
                    }
                }
                return true;
            }

            /**
             * Derived only from suggestedOrderList, to stay consistent with equals. A null list
             * hashes to 0.
             */
            @Override
            public final int hashCode() {
                final SuggestedOrderList suggestedOrderList = this.suggestedOrderList;
                return (suggestedOrderList != null) ? suggestedOrderList.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "Success(suggestedOrderList=" + suggestedOrderList + ")";
            }
        }

        /**
         * The result when fetching a {@link SuggestedOrderList} produces an error. A {@link SuggestedOrderError}
         * object will <em>never</em> have a {@link SuggestedOrderList} attached.
         *
         * @param exception The error that occurred.
         */
        public static final class SuggestedOrderError extends SuggestedOrderResult {
            private final Throwable exception;

            public SuggestedOrderError(final Throwable exception) {
                super((byte) 0);
                Intrinsics.checkParameterIsNotNull(exception, "exception");
                this.exception = exception;
            }

            /**
             * Equality depends only on the exception, so two errors wrapping distinct Throwables
             * differ unless those Throwables compare equal.
             */
            @Override
            public final boolean equals(final Object o) {
                if (this != o) {
                    if (o instanceof SuggestedOrderError) {
                        final SuggestedOrderError suggestedOrderError = (SuggestedOrderError) o;
                        if (!Intrinsics.areEqual(exception, suggestedOrderError.exception)) {
                            return false;
                        }
                    }
                    else {
                        return false;
                    }
                }
                return true;
            }

            /**
             * Derived only from exception, to match equals. A null exception hashes to 0.
             */
            @Override
            public final int hashCode() {
                final Throwable exception = this.exception;
                return (exception != null) ? exception.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "Error(exception=" + exception + ")";
            }
        }
    }

    /**
     * The service passed in is kept for the lifetime of this repository.
     */
    public final SuggestedOrderService api;

    public SuggestedOrderRepository(final SuggestedOrderService suggestedOrderApi) {
        Intrinsics.checkParameterIsNotNull(suggestedOrderApi, "suggestedOrderApi");
        this.api = suggestedOrderApi;
    }

    /**
     * Fetches the suggested orders of a location.
     *
     * @param locationId the location's ID.
     * @param type the kind of suggestion, sent in lower case (e.g. "past").
     * @return a {@link SuggestedOrderResult.SuggestedOrderSuccess} with the orders, or a
     * {@link SuggestedOrderResult.SuggestedOrderError} with the failure.
     */
    public final Single<SuggestedOrderResult> suggestedOrders(final long locationId,
            final SuggestedOrder.Type type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        final Single successes = api.getSuggestedOrders(locationId,
                type.name().toLowerCase(Locale.US)).map(SuggestedOrderListMapper.INSTANCE);
        return SingleErrorHandling.onErrorReturn(successes, SuggestedOrderErrorMapper.INSTANCE);
    }
}
