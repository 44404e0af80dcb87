/*
 * Turns menu actions into menu results that list hidden menu categories. menuTransformer hands out
 * a shared MenuTransformer, which maps each Action one for one through MenuResultMapper. Every
 * Result built that way uses the default constructor, so hiddenCategories is always the empty list
 * whatever the action's menu holds. Action and Result compare by value, so equal menus or equal
 * hidden-category lists make equal instances.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;

import io.reactivex.ObservableTransformer;

import java.util.List;

public class MenuLoader {

    public static final class Result {
        /**
         * Never null, because the only constructor that sets it rejects null.
         */
        final List<MenuCategory> hiddenCategories;

        /**
         * Default result built from the empty list constant; MenuResultMapper always uses this
         * constructor.
         */
        public Result() {
            this((List<MenuCategory>) (List) EmptyList.INSTANCE);
        }

        /**
         * Only reachable from the no-argument constructor, which passes the shared empty list.
         */
        private Result(final List<MenuCategory> list) {
            Intrinsics.checkParameterIsNotNull(list, "hiddenCategories");
            this.hiddenCategories = list;
        }

        /**
         * Equality is list equality, so two default results are equal to each other.
         */
        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Result) {
                    Result other = (Result) o;
                    if (Intrinsics.areEqual(hiddenCategories, other.hiddenCategories)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            List<MenuCategory> value = hiddenCategories;
            if (value != null) {
                return value.hashCode();
            }
            return 0;
        }

        @Override
        public final String toString() {
            return "Result(hiddenCategories=" + hiddenCategories + ")";
        }
    }

    /**
     * Wraps the menu a result is requested for; equality and hashCode follow the menu.
     */
    public static final class Action {
        private final Menu menu;

        /**
         * A null menu throws before the action is built.
         */
        public Action(Menu menu) {
            Intrinsics.checkParameterIsNotNull(menu, "menu");
            this.menu = menu;
        }

        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Action) {
                    Action other = (Action) o;
                    if (Intrinsics.areEqual(menu, other.menu)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            Menu value = menu;
            if (value != null) {
                return value.hashCode();
            }
            return 0;
        }

        @Override
        public final String toString() {
            return "Action(menu=" + menu + ")";
        }
    }

    /**
     * Returns the shared stateless transformer through a raw cast, so one instance can serve any
     * number of streams.
     */
    public static ObservableTransformer<Action, Result> menuTransformer() {
        return (ObservableTransformer) MenuTransformer.instance;
    }
}
