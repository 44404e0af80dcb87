/*
 * Value types, each carrying the one object that makes the menu screen change: an expired cart
 * conveyance, a new delivery address, a new pickup location or a suggested order to recreate.
 * Every subclass compares by its single field, hashes that field and prints it in toString, so two
 * instances with equal fields can stand in for each other in comparisons and as map keys.
 * MenuExpired and RecreateOrder reject a null argument in their constructors, while the address
 * and location variants accept null.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;

/**
 * Things that happen on the menu screen.
 */
public abstract class ChangeRequiredReason {


    /**
     * The menu of the given cart conveyance has expired.
     */
    public static final class MenuExpired
            extends ChangeRequiredReason {
        /**
         * Only cartConveyance takes part in equals and hashCode.
         */
        public final CartConveyance cartConveyance;

        public MenuExpired(CartConveyance cartConveyance) {
            super((byte) 0);
            // Throws on null before the field is set, so cartConveyance is never null afterwards
            // and the 0 branch in hashCode is not taken.
            Intrinsics.checkParameterIsNotNull(cartConveyance, "cartConveyance");
            this.cartConveyance = cartConveyance;
        }

        @Override
        public String toString() {
            return "MenuExpired(cartConveyance=" + cartConveyance + ")";
        }

        @Override
        public int hashCode() {
            return (cartConveyance != null ? cartConveyance.hashCode() : 0);
        }

        @Override
        public boolean equals(Object obj) {
            // The same object is equal at once; another MenuExpired is equal when its
            // cartConveyance equals this one's; any other type, null included, is not.
            if (this != obj) {
                if (obj instanceof MenuExpired) {
                    MenuExpired event = (MenuExpired) obj;
                    if (Intrinsics.areEqual(cartConveyance, event.cartConveyance)) {
                        return true;
                    }

                    return false;
                } else {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * The delivery address was changed.
     */
    public static final class ChangeDeliveryAddress
            extends ChangeRequiredReason {
        /**
         * Package-private, unlike the public fields of the other events, so only this package can
         * read it.
         */
        final UserAddress address;

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof ChangeDeliveryAddress) {
                    ChangeDeliveryAddress event = (ChangeDeliveryAddress) obj;
                    // Two events with null addresses are equal, since areEqual treats two nulls as
                    // equal.
                    if (Intrinsics.areEqual(address, event.address)) {
                        return true;
                    }

                    return false;
                } else {
                    return false;
                }
            }

            return true;
        }

        @Override
        public int hashCode() {
            return (address != null ? address.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ChangeDeliveryAddress(address=" + address + ")";
        }

        /**
         * address may be null, since it gets no h.b call, unlike the other events' arguments.
         * hashCode maps null to 0.
         */
        public ChangeDeliveryAddress(UserAddress address) {

            super((byte) 0);
            this.address = address;
        }
    }

    /**
     * The pickup location was changed.
     */
    public static final class ChangePickupLocation
            extends ChangeRequiredReason {
        /**
         * Package-private like ChangeDeliveryAddress.address.
         */
        final Location location;

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof ChangePickupLocation) {
                    ChangePickupLocation event = (ChangePickupLocation) obj;
                    if (Intrinsics.areEqual(location, event.location)) {
                        return true;
                    }

                    return false;
                } else {
                    return false;
                }
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Matches equals: events with equal locations, or with null in both, get the same
            // hash.
            return (location != null ? location.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ChangePickupLocation(location=" + location + ")";
        }

        /**
         * As in ChangeDeliveryAddress, location may be null and then hashes to 0.
         */
        public ChangePickupLocation(Location location) {
            super((byte) 0);
            this.location = location;
        }
    }

    /**
     * Recreates a suggested order.
     */
    public static final class RecreateOrder
            extends ChangeRequiredReason {
        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof RecreateOrder) {
                    RecreateOrder event = (RecreateOrder) obj;
                    // Equal suggested orders make equal events, even when they are different
                    // instances.
                    if (Intrinsics.areEqual(suggestedOrder, event.suggestedOrder)) {
                        return true;
                    }

                    return false;
                } else {
                    return false;
                }
            }

            return true;
        }


        @Override
        public int hashCode() {
            return (suggestedOrder != null ? suggestedOrder.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "RecreateOrder(suggestedOrder=" + suggestedOrder + ")";
        }

        /**
         * Declared after the methods that read it, which Java allows; the constructor always sets
         * it to a non-null order.
         */
        public final SuggestedOrder suggestedOrder;

        public RecreateOrder(SuggestedOrder suggestedOrder) {
            super((byte) 0);
            // A null order is rejected here, as in MenuExpired.
            Intrinsics.checkParameterIsNotNull(suggestedOrder, "suggestedOrder");
            this.suggestedOrder = suggestedOrder;
        }
    }

    /**
     * Subclasses reach this no-argument constructor only through the public byte constructor.
     */
    private ChangeRequiredReason() {
        super();
    }

    /**
     * Every subclass passes (byte) 0. The value is ignored, and this just calls the private
     * constructor.
     */
    public ChangeRequiredReason(byte marker) {
        this();
    }
}
