/*
 * Turns data loads and user choices into one stream of Timescope landing screen states. Events go
 * into viewEvents, toStateReducer maps each one to a Reducer, and ReduceTransformer folds the
 * reducers, in arrival order, into the state. When the view model is created, it loads the user
 * addresses and selects the first one. LocationLoader receives a Location, sends it as an event,
 * and then fetches ready times for its fulfillment type and selects the first one. Every
 * subscription is kept in disposables, which onCleared releases.
 */
package com.meldelia.levelup.ui.screen.timescope

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import com.meldelia.levelup.core.repository.LocationRepository
import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.orderahead.OrderConveyance
import com.meldelia.levelup.data.repository.UserAddressesRepository
import com.meldelia.levelup.ui.lifecycle.StateStream
import com.meldelia.levelup.ui.lifecycle.StateStreams
import com.meldelia.levelup.ui.screen.timescope.TimescopeEvent.ConveyanceSelected
import com.meldelia.levelup.ui.screen.timescope.TimescopeEvent.LocationSelected
import com.meldelia.levelup.ui.screen.timescope.TimescopeEvent.ReadyTimeSelected
import com.meldelia.levelup.ui.screen.timescope.TimescopeEvent.ReadyTimesLoaded
import com.meldelia.levelup.ui.screen.timescope.TimescopeEvent.UserAddressSelected
import com.meldelia.levelup.ui.screen.timescope.TimescopeEvent.UserAddressesLoaded
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.ReplaySubject

/** View model to drive I/O for the Timescope landing page. */
class TimescopeLandingViewModel(
    val locationRepository: LocationRepository,
    private val userAddressRepository: UserAddressesRepository
) : ViewModel() {

    /**
     * Unlike viewEvents, a PublishSubject keeps no history, so a navigation item reaches only the
     * subscribers that are present when it is emitted.
     */
    private val navigationSubject = PublishSubject.create<Any>()
    val navigation: LiveData<Any> = StateStreams.create(navigationSubject)

    /**
     * Replays every event to the state chain, which subscribes only once the screen is started:
     * the addresses and the location may arrive before that.
     */
    val viewEvents: ReplaySubject<TimescopeEvent> = ReplaySubject.create()

    /**
     * flatMap over single-item Observable.just sources keeps event order; each subscription folds
     * all the events so far into the state.
     */
    val viewState: StateStream<TimescopeViewState> =
        StateStreams.create(viewEvents.flatMap { toStateReducer(it) }
            .compose(ReduceTransformer))

    /**
     * Holds the address subscription and each ready-times request that LocationLoader starts, so
     * all of them can be stopped together.
     */
    val disposables = CompositeDisposable()

    init {
        // Load the user addresses and select the first one, if any
        disposables.add(userAddressRepository.userAddresses.addresses.subscribe { addresses ->
            viewEvents.onNext(TimescopeEvent.UserAddressesLoaded(addresses))

            // An empty list still produces UserAddressesLoaded, so the state records the empty
            // list, but no address is selected.
            if (!addresses.isEmpty()) {
                val chosenAddress = addresses.first()
                viewEvents.onNext(TimescopeEvent.UserAddressSelected(chosenAddress))
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the address stream and any pending ready-times requests, so that no events reach
        // viewEvents after the view model is cleared.
        disposables.dispose()
    }

    companion object ObservableMapperFactory {
        @JvmStatic
        fun toStateReducer(event: TimescopeEvent): Observable<Reducer> {
            // Each branch wraps a single update in a Reducer; the update passes the previous state
            // and this event's value to TimescopeViewState.copy.
            return when (event) {
                is LocationSelected ->
                    Reducer.justReducer {
                        TimescopeViewState.copy(it, event.location, null, null, null, null, null, null, 126)
                    }

                is ConveyanceSelected ->
                    Reducer.justReducer {
                        TimescopeViewState.copy(it, null, event.conveyance, null, null, null, null, null, 125)
                    }

                is UserAddressesLoaded ->
                    Reducer.justReducer {
                        TimescopeViewState.copy(it, null, null, event.addresses, null, null, null, null, 123)
                    }

                is UserAddressSelected ->
                    Reducer.justReducer {
                        TimescopeViewState.copy(it, null, null, null, event.address, null, null, null, 119)
                    }

                is ReadyTimesLoaded ->
                    Reducer.justReducer {
                        TimescopeViewState.copy(it, null, null, null, null, event.readyTimes, null, null, 111)
                    }

                is ReadyTimeSelected ->
                    Reducer.justReducer {
                        TimescopeViewState.copy(it, null, null, null, null, null, event.readyTime, null, 95)
                    }

                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    /**
     * Carries a state-to-state function, so that events of every kind share one type that the scan
     * can apply.
     */
    class Reducer(val updater: (TimescopeViewState) -> TimescopeViewState) {
        companion object ReducerFactory {
            fun justReducer(func: (TimescopeViewState) -> TimescopeViewState): Observable<Reducer> {
                // Emits one reducer and then completes, so flatMap in viewState keeps the order in
                // which the events arrived.
                return Observable.just(Reducer(func))
            }
        }
    }

    private object ReduceTransformer : ObservableTransformer<Reducer, TimescopeViewState> {

        override fun apply(upstream: Observable<Reducer>): ObservableSource<TimescopeViewState> {
            // Scan first emits an empty TimescopeViewState and then one state per reducer, each
            // built from the one before it; for example, after LocationSelected and then
            // ReadyTimesLoaded, the third emission has both applied.
            return upstream.scan(TimescopeViewState(), BiFunction { viewState, result ->
                result.updater(viewState)
            })
        }
    }

    /**
     * Used as the Consumer of a Location stream; the fulfillment type given here decides which
     * ready times are requested.
     */
    class LocationLoader(
        private val viewModel: TimescopeLandingViewModel,
        private val conveyance: OrderConveyance.FulfillmentType
    ) : Consumer<Location> {

        override fun accept(location: Location) {
            // The location is sent before the request starts, so the state holds it even if no
            // ready times ever arrive.
            viewModel.viewEvents.onNext(LocationSelected(location))

            // The request type is the string form of the fulfillment type, lowercased.
            val requestType = conveyance.toString().toLowerCase()
            viewModel.disposables.add(LocationRepository.getReadyTimes(requestType)
                .subscribe { readyTimes ->
                    viewModel.viewEvents.onNext(ReadyTimesLoaded(readyTimes))
                    // The ready-times list is sent before one is chosen, so the state already
                    // holds the list when its first entry becomes the selection.
                    val chosenReadyTime = readyTimes.readyTimes.first()
                    viewModel.viewEvents.onNext(ReadyTimeSelected(chosenReadyTime))
                })
        }
    }
}
