/*
 * Models two immutable ways an order can be conveyed, each carrying a Location and a menu url:
 * PickUp, and Delivery, which adds a UserAddress. Each subclass passes its location and url up to
 * the base constructor and also keeps its own public copies, which its overriding getters return.
 * Value equality, hashing and toString are written out by hand over those subclass copies.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;

public abstract class CartConveyance {
    public Location getLocation() {
        return location;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    /**
     * Set by the private constructor, which each nested subclass reaches through super(location,
     * menuUrl); the subclasses read their own same-named fields rather than these.
     */
    private final Location location;
    private final String menuUrl;

    /**
     * @param menuUrl the url of the menu.
     */
    private CartConveyance(Location location, String menuUrl) {
        super();

        this.location = location;
        this.menuUrl = menuUrl;
    }

    public CartConveyance(Location location, String menuUrl, byte marker) {
        this(location, menuUrl);
    }

    /**
     * The user picks the order up at a location, with the url of its menu.
     */
    public static final class PickUp
            extends CartConveyance {

        @Override
        public final Location getLocation() {
            return location;
        }

        @Override
        public final String getMenuUrl() {
            return menuUrl;
        }

        public PickUp(Location location, String menuUrl) {
            super(location, menuUrl);
            // Java requires the super call first, so the base fields are stored before these
            // checks run; a null argument still throws here before the subclass fields are
            // assigned.
            Intrinsics.checkParameterIsNotNull(location, "location");
            Intrinsics.checkParameterIsNotNull(menuUrl, "menuUrl");
            this.location = location;
            this.menuUrl = menuUrl;
        }

        @Override
        public String toString() {
            return "PickUp(location=" + location + ", menuUrl=" + menuUrl + ")";
        }

        @Override
        public int hashCode() {
            // Combines the two field hashes as location * 31 + menuUrl, with 0 standing in for
            // null; hashes 2 and 5 give 2 * 31 + 5 = 67. It uses exactly the fields equals
            // compares, so equal instances hash alike.
            int result = (location != null ? location.hashCode() : 0);
            return (result * 31 + (menuUrl != null ? menuUrl.hashCode() : 0));
        }

        @Override
        public boolean equals(Object other) {
            // Identity returns true at once; otherwise only another PickUp whose location and
            // menuUrl match under the null-safe Intrinsics.areEqual counts as equal.
            if (this != other) {
                if (other instanceof PickUp) {
                    PickUp pickUp = (PickUp) other;
                    if (Intrinsics.areEqual(location, pickUp.location) && Intrinsics.areEqual((Object) menuUrl, (Object) pickUp.menuUrl)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Public copies that shadow the base class's private fields of the same name; the
         * overridden getters return these.
         */
        public final Location location;
        public final String menuUrl;
    }

    /**
     * The order is delivered to the user's address, from a location with the url of its menu.
     */
    public static final class Delivery
            extends CartConveyance {
        public final Location location;
        public final String menuUrl;

        /**
         * The address is kept only in this subclass; location and menu url go to the base exactly
         * as in PickUp.
         */
        public Delivery(UserAddress address, Location location, String menuUrl) {
            super(location, menuUrl);
            Intrinsics.checkParameterIsNotNull(address, "address");
            Intrinsics.checkParameterIsNotNull(location, "location");
            Intrinsics.checkParameterIsNotNull(menuUrl, "menuUrl");

            this.address = address;
            this.location = location;
            this.menuUrl = menuUrl;
        }

        @Override
        public final Location getLocation() {
            return location;
        }

        @Override
        public final String getMenuUrl() {
            return menuUrl;
        }

        @Override
        public String toString() {
            return "Delivery(address=" + address + ", location=" + location + ", menuUrl=" + menuUrl + ")";
        }

        @Override
        public int hashCode() {
            // Same 31-based scheme over three fields, ((address * 31) + location) * 31 + menuUrl:
            // hashes 1, 2 and 3 give 31 + 2 = 33, then 33 * 31 + 3 = 1026. Int overflow simply
            // wraps.
            int result = (address != null ? address.hashCode() : 0);
            result = result * 31;
            result += (location != null ? location.hashCode() : 0);
            result = result * 31;
            result += (menuUrl != null ? menuUrl.hashCode() : 0);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            // A Delivery never equals a PickUp with the same location and url, because the
            // instanceof test fails; two Deliveries must also share an equal address.
            if (this != obj) {
                if (obj instanceof Delivery) {
                    Delivery delivery = (Delivery) obj;
                    if (Intrinsics.areEqual(address, delivery.address)
                            && Intrinsics.areEqual(location, delivery.location)
                            && Intrinsics.areEqual((Object) menuUrl, (Object) delivery.menuUrl)) {
                        return true;
                    }

                    return false;
                } else {
                    return false;
                }
            }

            return true;
        }

        public final UserAddress address;
    }
}
