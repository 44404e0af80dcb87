package com.meldelia.levelup.core.repository;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.net.api.MenuService;

import io.reactivex.Single;

/**
 * Provides access to the menu API.
 */
public class MenuRepository {
    /**
     * The result of fetching a {@link Menu}.
     */
    public abstract static class MenuResult {
        /**
         * Both constructors are private or abstract-bound here, so every result is either a
         * MenuSuccess or a MenuError.
         */
        private MenuResult() { }

        // Used by the subclasses.
        public MenuResult(final byte marker) {
            this();
        }

        /**
         * The result when a {@link Menu} fetch is successful.
         *
         * @param menu The returned {@link Menu}.
         */
        public static final class MenuSuccess extends MenuResult {
            public final Menu menu;

            public MenuSuccess(final Menu menu) {
                super((byte) 0);
                Intrinsics.checkParameterIsNotNull(menu, "menu");
                this.menu = menu;
            }

            /**
             * The same instance is equal at once. Otherwise only another MenuSuccess with a
             * matching menu is equal, and any other type is not.
             */
            @Override
            public final boolean equals(final Object o) {
                if (this != o) {
                    if (o instanceof MenuSuccess) {
                        final MenuSuccess menuSuccess = (MenuSuccess) o;
                        if (!Intrinsics.areEqual(menu, menuSuccess.menu)) {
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
             * Derived only from menu, to stay consistent with equals. A null menu hashes to 0.
             */
            @Override
            public final int hashCode() {
                final Menu menu = this.menu;
                return (menu != null) ? menu.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "Success(menu=" + menu + ")";
            }
        }

        /**
         * The result when fetching a {@link Menu} produces an error. A {@link MenuError}
         * object will <em>never</em> have a {@link Menu} attached.
         *
         * @param exception The error that occurred.
         */
        public static final class MenuError extends MenuResult {
            private final Throwable exception;

            public MenuError(final Throwable exception) {
                super((byte) 0);
                Intrinsics.checkParameterIsNotNull(exception, "exception");
                this.exception = exception;
            }

            /**
             * Equality depends only on the exception. Two MenuErrors holding distinct Throwable
             * instances differ unless those Throwables compare equal.
             */
            @Override
            public final boolean equals(final Object o) {
                if (this != o) {
                    if (o instanceof MenuError) {
                        final MenuError menuError = (MenuError) o;
                        if (!Intrinsics.areEqual(exception, menuError.exception)) {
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

    public final MenuService api;

    public MenuRepository(final MenuService menuApi) {
        Intrinsics.checkParameterIsNotNull(menuApi, "menuApi");
        this.api = menuApi;
    }

    /**
     * Fetches the {@link Menu} at an absolute URL.
     *
     * @param url the menu's URL.
     * @return a {@link MenuResult.MenuSuccess} with the menu, or a {@link MenuResult.MenuError}
     * with the failure.
     */
    public final Single<MenuResult> linkedMenu(final String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        return api.getMenuByUrl(url).compose(MenuResultTransformer.INSTANCE);
    }
}
