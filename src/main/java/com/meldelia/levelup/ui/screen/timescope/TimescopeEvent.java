/*
 * Immutable event objects that each carry one input for the Timescope view state: loaded ready
 * times, loaded user addresses, a chosen location, conveyance, delivery address or ready time. The
 * abstract base can only be extended through its byte-taking constructor, and every subclass calls
 * it with a dummy 0. Each subclass holds one package-visible final field that its constructor
 * rejects when null. Each subclass also gives value semantics: equals and hashCode depend only on
 * that field, and toString prints it in a "Name(field=value)" form.
 */
package com.meldelia.levelup.ui.screen.timescope;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance.FulfillmentType;
import com.meldelia.levelup.core.model.orderahead.ReadyTimes;

import java.util.Date;
import java.util.List;

/**
 * Events that update the Timescope view state.
 */
public abstract class TimescopeEvent {

  /**
   * The no-argument constructor is private, so construction has to go through the byte overload
   * below.
   */
  private TimescopeEvent() {}

  /**
   * The byte argument is ignored; it only gives subclasses a reachable constructor that differs in
   * signature from the private one.
   */
  public TimescopeEvent(byte ignored) {
    this();
  }

  /**
   * New ready times were successfully loaded.
   *
   * @param readyTimes Loaded ready times
   */
  public static final class ReadyTimesLoaded extends TimescopeEvent {
    /**
     * Package-visible so that code in the timescope package can read the payload directly without
     * a getter.
     */
    final ReadyTimes readyTimes;

    /**
     * New ready times were successfully loaded.
     *
     * @param readyTimes Loaded ready times
     */
    public ReadyTimesLoaded(ReadyTimes readyTimes) {
      // Chains to the base class through the ignored-byte constructor.
      super((byte) 0);
      // Throws when readyTimes is null, so the field is never null after construction.
      Intrinsics.checkParameterIsNotNull(readyTimes, "readyTimes");
      this.readyTimes = readyTimes;
    }

    @Override
    public final boolean equals(Object other) {
      // A reference to the same instance is equal at once; otherwise the other object must be a
      // ReadyTimesLoaded whose payload matches under Intrinsics.areEqual, which is a null-safe
      // equals.
      if (this != other) {
        boolean equal;
        if (other instanceof ReadyTimesLoaded) {
          ReadyTimesLoaded readyTimesLoaded = (ReadyTimesLoaded) other;
          if (Intrinsics.areEqual(this.readyTimes, readyTimesLoaded.readyTimes)) {
            equal = true;
          } else {
            equal = false;
          }
        } else {
          equal = false;
        }
        return equal;
      }
      return true;
    }

    @Override
    public final int hashCode() {
      // The null branch gives 0, but the constructor check means it is not reached for instances
      // built through this constructor; equal payloads give equal hashes, consistent with equals.
      return (readyTimes != null ? readyTimes.hashCode() : 0);
    }

    @Override
    public final String toString() {
      // The payload is rendered through its own toString, for example
      // "ReadyTimesLoaded(readyTimes=...)".
      return "ReadyTimesLoaded(readyTimes=" + this.readyTimes + ")";
    }
  }

  /**
   * User addresses were successfully loaded.
   *
   * @param addresses Loaded user addresses
   */
  public static final class UserAddressesLoaded extends TimescopeEvent {
    /**
     * The list reference is stored as given, so later changes made to that list by its owner show
     * through this event.
     */
    final List<UserAddress> addresses;

    /**
     * User addresses were successfully loaded.
     *
     * @param addresses Loaded user addresses
     */
    public UserAddressesLoaded(List<UserAddress> addresses) {
      super((byte) 0);
      // Null lists are rejected here; an empty list is accepted.
      Intrinsics.checkParameterIsNotNull(addresses, "addresses");
      this.addresses = addresses;
    }

    @Override
    public final boolean equals(Object other) {
      // Two events are equal when their address lists are equal, which for lists means the same
      // elements in the same order.
      if (this != other) {
        boolean equal;
        if (other instanceof UserAddressesLoaded) {
          UserAddressesLoaded userAddressesLoaded = (UserAddressesLoaded) other;
          if (Intrinsics.areEqual(this.addresses, userAddressesLoaded.addresses)) {
            equal = true;
          } else {
            equal = false;
          }
        } else {
          equal = false;
        }
        return equal;
      }
      return true;
    }

    @Override
    public final int hashCode() {
      // Delegates to the list's hashCode, so two events with equal lists hash alike.
      return (addresses != null ? addresses.hashCode() : 0);
    }

    @Override
    public final String toString() {
      return "UserAddressesLoaded(addresses=" + this.addresses + ")";
    }
  }

  /**
   * User selected a location.
   *
   * @param location Chosen location
   */
  public static final class LocationSelected extends TimescopeEvent {
    final Location location;

    /**
     * User selected a location.
     *
     * @param location Chosen location
     */
    public LocationSelected(Location location) {
      super((byte) 0);
      // Throws on a null location, so a LocationSelected always names a location.
      Intrinsics.checkParameterIsNotNull(location, "location");
      this.location = location;
    }

    @Override
    public final boolean equals(Object other) {
      if (this != other) {
        boolean equal;
        // Equality follows Location.equals through the null-safe Intrinsics.areEqual.
        if (other instanceof LocationSelected) {
          LocationSelected locationSelected = (LocationSelected) other;
          if (Intrinsics.areEqual(this.location, locationSelected.location)) {
            equal = true;
          } else {
            equal = false;
          }
        } else {
          equal = false;
        }
        return equal;
      }
      return true;
    }

    @Override
    public final int hashCode() {
      return (location != null ? location.hashCode() : 0);
    }

    @Override
    public final String toString() {
      return "LocationSelected(location=" + this.location + ")";
    }
  }

  /**
   * User successfully picked a new conveyance.
   *
   * @param conveyance Chosen conveyance (pickup/delivery)
   */
  public static final class ConveyanceSelected extends TimescopeEvent {
    /**
     * The conveyance is held as a FulfillmentType value.
     */
    final FulfillmentType conveyance;

    /**
     * User successfully picked a new conveyance.
     *
     * @param conveyance Chosen conveyance (pickup/delivery)
     */
    public ConveyanceSelected(FulfillmentType conveyance) {
      super((byte) 0);
      // A null conveyance is rejected when the event is built.
      Intrinsics.checkParameterIsNotNull(conveyance, "conveyance");
      this.conveyance = conveyance;
    }

    @Override
    public final boolean equals(Object other) {
      if (this != other) {
        boolean equal;
        if (other instanceof ConveyanceSelected) {
          ConveyanceSelected conveyanceSelected = (ConveyanceSelected) other;
          // For enum values Intrinsics.areEqual amounts to comparing the same constant.
          if (Intrinsics.areEqual(this.conveyance, conveyanceSelected.conveyance)) {
            equal = true;
          } else {
            equal = false;
          }
        } else {
          equal = false;
        }
        return equal;
      }
      return true;
    }

    @Override
    public final int hashCode() {
      return (conveyance != null ? conveyance.hashCode() : 0);
    }

    @Override
    public final String toString() {
      return "ConveyanceSelected(conveyance=" + this.conveyance + ")";
    }
  }

  /**
   * User chose an address to be delivered to.
   *
   * @param address User's chosen address
   */
  public static final class UserAddressSelected extends TimescopeEvent {
    final UserAddress address;

    /**
     * User chose an address to be delivered to.
     *
     * @param address User's chosen address
     */
    public UserAddressSelected(UserAddress address) {
      super((byte) 0);
      // A null address is rejected when the event is built.
      Intrinsics.checkParameterIsNotNull(address, "address");
      this.address = address;
    }

    @Override
    public final boolean equals(Object other) {
      if (this != other) {
        boolean equal;
        if (other instanceof UserAddressSelected) {
          UserAddressSelected userAddressSelected = (UserAddressSelected) other;
          // Equality follows UserAddress.equals.
          if (Intrinsics.areEqual(this.address, userAddressSelected.address)) {
            equal = true;
          } else {
            equal = false;
          }
        } else {
          equal = false;
        }
        return equal;
      }
      return true;
    }

    @Override
    public final int hashCode() {
      return (address != null ? address.hashCode() : 0);
    }

    @Override
    public final String toString() {
      return "UserAddressSelected(address=" + this.address + ")";
    }
  }

  /**
   * Chosen ready time was successfully selected.
   * @param readyTime Chosen ready time
   */
  public static final class ReadyTimeSelected extends TimescopeEvent {
    /**
     * The Date is stored by reference, so mutating that Date later also changes this event's
     * payload, its equality and its hash.
     */
    final Date readyTime;

    /**
     * Chosen ready time was successfully selected.
     * @param readyTime Chosen ready time
     */
    public ReadyTimeSelected(Date readyTime) {
      super((byte) 0);
      // A null ready time is rejected when the event is built.
      Intrinsics.checkParameterIsNotNull(readyTime, "readyTime");
      this.readyTime = readyTime;
    }

    @Override
    public final boolean equals(Object other) {
      if (this != other) {
        boolean equal;
        if (other instanceof ReadyTimeSelected) {
          ReadyTimeSelected readyTimeSelected = (ReadyTimeSelected) other;
          // Date equality compares the millisecond instants, so two distinct Date objects for the
          // same instant make equal events.
          if (Intrinsics.areEqual(this.readyTime, readyTimeSelected.readyTime)) {
            equal = true;
          } else {
            equal = false;
          }
        } else {
          equal = false;
        }
        return equal;
      }
      return true;
    }

    @Override
    public final int hashCode() {
      // Date.hashCode is derived from the millisecond value, which keeps it consistent with the
      // equality above.
      return (readyTime != null ? readyTime.hashCode() : 0);
    }

    @Override
    public final String toString() {
      return "ReadyTimeSelected(readyTime=" + this.readyTime + ")";
    }
  }
}
