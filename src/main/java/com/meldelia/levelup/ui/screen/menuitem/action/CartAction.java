/*
 * Defines the two cart commands a menu item screen can issue. SaveCartItem carries every value
 * needed to build a cart item. RemoveCartItem carries nothing, because the handler already holds
 * the id of the cart item it works on. CartActionHandler.execute branches on the concrete
 * subclass, so a new subclass also needs a branch there or execute throws. SaveCartItem is an
 * immutable value with field-by-field equals, hashCode and toString.
 */
package com.meldelia.levelup.ui.screen.menuitem.action;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * Its only constructors are the private one and the byte-taking one that calls it, which the
 * nested subclasses use with a throwaway value.
 */
public abstract class CartAction {

    public static final class SaveCartItem extends CartAction {
        final long price;
        final String description;
        final long menuItemId;
        final String name;
        /**
         * Maps option id to chosen quantity; the handler copies it into a new HashMap before
         * building the cart item.
         */
        final Map<Long, Integer> optionQuantities;
        final int quantity;
        final String instructions;
        /**
         * Null when no upsell is given; the seven-argument constructor always leaves it null.
         */
        final Long upsellId;

        /**
         * Convenience form that takes a raw Map and passes null for upsellId.
         */
        public SaveCartItem(long price, String description, long menuItemId, String name, Map map, int quantity, String instructions) {
            this(price, description, menuItemId, name, map, quantity, instructions, null);
        }

        public SaveCartItem(long price, String description, long menuItemId, String name, Map<Long, Integer> optionQuantities, int quantity, String instructions, Long upsellId) {
            super((byte) 0);
            // description, name, optionQuantities and instructions must be non-null, and each
            // check throws at construction otherwise; upsellId may be null.
            Intrinsics.checkParameterIsNotNull(description, "description");
            Intrinsics.checkParameterIsNotNull(name, "name");
            Intrinsics.checkParameterIsNotNull(optionQuantities, "optionQuantities");
            Intrinsics.checkParameterIsNotNull(instructions, "instructions");
            this.price = price;
            this.description = description;
            this.menuItemId = menuItemId;
            this.name = name;
            this.optionQuantities = optionQuantities;
            this.quantity = quantity;
            this.instructions = instructions;
            this.upsellId = upsellId;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof SaveCartItem) {
                    SaveCartItem saveCartItem = (SaveCartItem) other;
                    // All eight fields must match: the three numbers by ==, and the strings, the
                    // map and upsellId by null-safe equality, so two distinct maps with the same
                    // entries compare equal.
                    if ((this.price == saveCartItem.price ? 1 : 0) != 0 && Intrinsics.areEqual((Object) this.description, (Object) saveCartItem.description) && (this.menuItemId == saveCartItem.menuItemId ? 1 : 0) != 0 && Intrinsics.areEqual((Object) this.name, (Object) saveCartItem.name) && Intrinsics.areEqual(this.optionQuantities, saveCartItem.optionQuantities) && (this.quantity == saveCartItem.quantity ? 1 : 0) != 0 && Intrinsics.areEqual((Object) this.instructions, (Object) saveCartItem.instructions) && Intrinsics.areEqual(this.upsellId, saveCartItem.upsellId)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            long price = this.price;
            // Each long is folded to an int by xoring its high and low halves, and the running
            // result is multiplied by 31 before the next field is added; for price 5 the start
            // value is 5 * 31 = 155.
            int result = ((int) (price ^ (price >>> 32))) * 31;
            String description = this.description;
            result = (result + (description != null ? description.hashCode() : 0)) * 31;
            long menuItemId = this.menuItemId;
            result = (result + ((int) (menuItemId ^ (menuItemId >>> 32)))) * 31;
            String name = this.name;
            result = (result + (name != null ? name.hashCode() : 0)) * 31;
            Map<Long, Integer> optionQuantities = this.optionQuantities;
            // quantity is added as its plain int value.
            result = ((result + (optionQuantities != null ? optionQuantities.hashCode() : 0)) * 31 + this.quantity) * 31;
            String instructions = this.instructions;
            result = (result + (instructions != null ? instructions.hashCode() : 0)) * 31;
            Long upsellId = this.upsellId;
            int upsellHash = 0;
            if (upsellId != null) {
                upsellHash = upsellId.hashCode();
            }
            // upsellId is the last field, so it is added without a final multiplication, and a
            // null contributes 0.
            return result + upsellHash;
        }

        @Override
        public final String toString() {
            return "SaveCartItem(price=" + this.price + ", description=" + this.description + ", menuItemId=" + this.menuItemId + ", name=" + this.name + ", optionQuantities=" + this.optionQuantities + ", quantity=" + this.quantity + ", instructions=" + this.instructions + ", upsellId=" + this.upsellId + ")";
        }
    }

    public static final class RemoveCartItem extends CartAction {
        /**
         * Carries no data: the item to remove comes from the handler's cartItemId.
         */
        public RemoveCartItem() {
            super((byte) 0);
        }
    }

    private CartAction() {
    }

    /**
     * The byte argument is ignored.
     */
    public CartAction(byte b) {
        this();
    }
}
