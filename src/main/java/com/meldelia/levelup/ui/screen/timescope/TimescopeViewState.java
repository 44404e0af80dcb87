/*
 * Immutable snapshot of the Timescope screen: the destination (a pickup location or the user's
 * addresses), the fulfillment type, the ready times and the selection, plus an optional error. A
 * new state is made with the static copy method, which takes a bitmask choosing which fields to
 * keep from the old state; copy funnels through create and then the private constructor. getStatus
 * reduces the fields to a TimescopeStatus constant, and equals and hashCode compare all seven
 * fields so that states can be compared by value.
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
 * Current Timescope view's UI state (immutable, use copy method to make a new instance).
 */
public final class TimescopeViewState {

    /**
     * Currently chosen location.
     */
    final Location location;

    /**
     * Current fulfillment type.
     */
    final FulfillmentType fulfillmentType;

    /**
     * Current user's addresses.
     */
    private final List<UserAddress> userAddresses;

    /**
     * Current user's chosen delivery address.
     */
    final UserAddress chosenAddress;

    /**
     * Currently loaded ready times.
     */
    private final ReadyTimes readyTimes;

    /**
     * currently chosen ready time.
     */
    final Date selectedReadyTime;

    /**
     * A non-null error takes precedence over every other field in getStatus.
     */
    private final String error;

    /**
     * Create an instance of [TimescopeViewState]
     *
     * @param fulfillmentType Current fulfillment type.
     */
    private TimescopeViewState(
      Location location,
      FulfillmentType fulfillmentType,
      List<UserAddress> userAddresses,
      UserAddress chosenAddress,
      ReadyTimes readyTimes,
      Date selectedReadyTime,
      String error) {
        super();
        // fulfillmentType is the only field that must not be null; all the other fields may be
        // null.
        Intrinsics.checkParameterIsNotNull(fulfillmentType, "fulfillmentType");
        this.location = location;
        this.fulfillmentType = fulfillmentType;
        this.userAddresses = userAddresses;
        this.chosenAddress = chosenAddress;
        this.readyTimes = readyTimes;
        this.selectedReadyTime = selectedReadyTime;
        this.error = error;
    }

    /**
     * Create an instance representing the initial state of the Timescope UI.
     */
    public TimescopeViewState() {
      // The initial state is PICKUP with everything else null, so getStatus reports
      // NEEDS_DESTINATION until a location is set.
      this(null, FulfillmentType.PICKUP, null, null, null, null, null);
    }

  /**
   * Checks run in a fixed order and the first match wins: an error, then a missing destination,
   * then missing ready times. For example, a DELIVERY state with userAddresses null and readyTimes
   * present still returns NEEDS_DESTINATION.
   */
  public final int getStatus() {
    if (error != null) {
      return TimescopeStatus.ERROR;
    }
    // For PICKUP the destination is the location; for DELIVERY it is the loaded address list, not
    // chosenAddress.
    if ((fulfillmentType == FulfillmentType.PICKUP && location == null)
        || (fulfillmentType == FulfillmentType.DELIVERY && userAddresses == null)) {
      return TimescopeStatus.NEEDS_DESTINATION;
    }
    if (readyTimes == null) {
      return TimescopeStatus.LOADING_READY_TIMES;
    }
    return TimescopeStatus.READY_TIMES_LOADED;
  }

    /**
     * Repeats the fulfillmentType null check before building, so copy fails here when it would
     * pass a null type.
     */
    private static TimescopeViewState create(
      Location location,
      FulfillmentType fulfillmentType,
      List<UserAddress> userAddresses,
      UserAddress chosenAddress,
      ReadyTimes readyTimes,
      Date selectedReadyTime,
      String error) {
      Intrinsics.checkParameterIsNotNull(fulfillmentType, "fulfillmentType");
      return new TimescopeViewState(
        location,
        fulfillmentType,
        userAddresses,
        chosenAddress,
        readyTimes,
        selectedReadyTime,
        error
      );
    }

    /**
     * Each set bit in mask keeps the corresponding field from state and ignores the argument
     * passed for it: 1 location, 2 fulfillmentType, 4 userAddresses, 8 chosenAddress, 16
     * readyTimes, 32 selectedReadyTime, 64 error. For example, mask 126 (2+4+8+16+32+64) replaces
     * only the location, and mask 0 uses every argument as given, including nulls.
     */
    public static TimescopeViewState copy(
      TimescopeViewState state,
      Location location,
      FulfillmentType fulfillmentType,
      List userAddresses,
      UserAddress chosenAddress,
      ReadyTimes readyTimes,
      Date selectedReadyTime,
      String error,
      int mask) {
        // With bit 1 clear, a null location argument really does clear the location.
        if ((mask & 1) != 0) {
            location = state.location;
        }

        if ((mask & 2) != 0) {
            fulfillmentType = state.fulfillmentType;
        }

        if ((mask & 4) != 0) {
            userAddresses = state.userAddresses;
        }

        if ((mask & 8) != 0) {
            chosenAddress = state.chosenAddress;
        }

        if ((mask & 16) != 0) {
            readyTimes = state.readyTimes;
        }

        if ((mask & 32) != 0) {
            selectedReadyTime = state.selectedReadyTime;
        }

        // Clearing the error means passing null with bit 64 unset; setting bit 64 carries the old
        // error over.
        if ((mask & 64) != 0) {
            error = state.error;
        }

      return create(
        location,
        fulfillmentType,
        userAddresses,
        chosenAddress,
        readyTimes,
        selectedReadyTime,
        error
      );
    }

  @Override
    public final boolean equals(Object other) {
        // Same-instance check first; otherwise all seven fields must match under the null-safe
        // Intrinsics.areEqual.
        if (this != other) {
            boolean equal;
            if (other instanceof TimescopeViewState) {
              TimescopeViewState timescopeViewState = (TimescopeViewState) other;
              if (Intrinsics.areEqual(this.location, timescopeViewState.location)
                  && Intrinsics.areEqual(this.fulfillmentType, timescopeViewState.fulfillmentType)
                  && Intrinsics.areEqual(this.userAddresses, timescopeViewState.userAddresses)
                  && Intrinsics.areEqual(this.chosenAddress, timescopeViewState.chosenAddress)
                  && Intrinsics.areEqual(this.readyTimes, timescopeViewState.readyTimes)
                  && Intrinsics.areEqual(this.selectedReadyTime, timescopeViewState.selectedReadyTime)
                  && Intrinsics.areEqual((Object) this.error, (Object) timescopeViewState.error)) {
                equal = true;
              } else {
                equal = false;
              }
            } else {
                equal = false;
            }
            return equal;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
      // Combines the seven field hashes in declaration order with multiplier 31, and a null field
      // counts as 0, so equal states give equal hashes.
      Location location = this.location;
      int result =
          ((location != null ? location.hashCode() : 0) * 31
              + (fulfillmentType != null ? fulfillmentType.hashCode() : 0)) * 31
        + (userAddresses != null ? userAddresses.hashCode() : 0);
      result = result * 31
          + (chosenAddress != null ? chosenAddress.hashCode() : 0);
      result = result * 31
          + (readyTimes != null ? readyTimes.hashCode() : 0);
      result = result * 31
          + (selectedReadyTime != null ? selectedReadyTime.hashCode() : 0);
      result = result * 31
          + (error != null ? error.hashCode() : 0);
      return result;
    }

    @Override
    public final String toString() {
      // Lists every field, null ones shown as "null", in declaration order.
      return "TimescopeViewState(location=" + this.location
          + ", fulfillmentType=" + this.fulfillmentType + ", userAddresses="
          + this.userAddresses + ", chosenAddress=" + this.chosenAddress
          + ", readyTimes=" + this.readyTimes + ", selectedReadyTime="
          + this.selectedReadyTime + ", error=" + this.error + ")";
    }
}
