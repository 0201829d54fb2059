/*
 * Holds the screen state for choosing trip times on a car's availability calendar. `init` pushes
 * the car inputs, and `setTimes` pushes the chosen times. Both streams feed `TripQuoteHelper` and
 * the local flows, which load the car's days, mark the current trip on the calendar, pick a price
 * summary and combine the loading state. Most flows stay silent until `init` has emitted inputs.
 * `onSetTimeClick` fires `completeFlow` once, and only when times are set and the price is a trip
 * quote.
 */
package com.raltatia.feature.checkout.ui.current.components.caravailability

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ext.formatValue
import app.ext.isSameRange
import app.ext.isWithinRange
import app.common.CoroutineDispatchers
import app.featureflags.LaunchDarklyManager
import availability.CalendarBlock
import checkout.Dimens
import checkout.ui.AsyncResult
import checkout.ui.AvailabilityCalendarModel
import checkout.ui.ButtonState
import checkout.ui.DisplayTimes
import checkout.ui.FinishEvent
import checkout.ui.PriceSummary
import checkout.ui.TripQuoteHelper
import checkout.usecase.GetCarAvailabilityDayUseCase
import checkout.usecase.TripQuoteUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import strings.sync.RemoteStringResources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

@Suppress("LargeClass")
@HiltViewModel
class CarAvailabilityViewModel(
  private val dayUseCase: GetCarAvailabilityDayUseCase,
  tripQuoteUseCase: TripQuoteUseCase,
  testScope: CoroutineScope? = null,
  launchDarklyManager: LaunchDarklyManager,
  appStringsResourceManager: RemoteStringResources,
) : ViewModel() {
  /**
   * Hilt builds the view model through this constructor, which passes a null test scope so that
   * `viewModelScope` is used.
   */
  @Inject constructor(
    dayUseCase: GetCarAvailabilityDayUseCase,
    tripQuoteUseCase: TripQuoteUseCase,
    launchDarklyManager: LaunchDarklyManager,
    appStringsResourceManager: RemoteStringResources,
  ) : this(dayUseCase, tripQuoteUseCase, null, launchDarklyManager, appStringsResourceManager)

  private val scope = testScope ?: viewModelScope
  /**
   * Replay of one lets late collectors, including the quote helper, get the last inputs sent by
   * `init`.
   */
  private val inputsFlow = MutableSharedFlow<CarAvailabilityInputs>(1)
  /**
   * Null means no times are chosen yet, and being a state flow it drops a repeat of an equal
   * value.
   */
  private val timesFlow: MutableSharedFlow<Times?> = MutableStateFlow<Times?>(null)
  private val timesSelected = timesFlow.map { it != null }

  /**
   * The helper reads the same inputs and times flows, so its quote, tripTimes and availability
   * state follow the same user choices.
   */
  private val quoteFetcher = TripQuoteHelper(
    scope,
    tripQuoteUseCase,
    inputsFlow,
    timesFlow,
    launchDarklyManager,
    appStringsResourceManager,
  )
  /**
   * There is no replay, so a click reaches only the collectors active at that moment.
   */
  private val timeClickFlow = MutableSharedFlow<Boolean>()

  /**
   * Inputs are handled one after another: each emits Loading, then Complete with the days, or
   * Initial when the result is not a success.
   */
  private val backendAvailability = flow {
    inputsFlow.collect { inputs ->
      emit(AsyncResult.Loading())
      val result = dayUseCase(
        GetCarAvailabilityDayUseCase.Input(
          inputs.carId,
          inputs.use,
          inputs.carTimeZone,
        ),
        CoroutineDispatchers(),
      )
      if (result is GetCarAvailabilityDayUseCase.CarAvailabilityResult2.Success) {
        emit(AsyncResult.Complete(AvailabilityCalendarModel(result.days)))
      } else {
        emit(AsyncResult.Initial())
      }
    }
  }.onStart { emit(AsyncResult.Initial()) }.shareIn(scope, SharingStarted.WhileSubscribed(), 1)

  /**
   * Emits only while no times are chosen: the total price when initial times exist, otherwise the
   * hourly price, and nothing when that price is null.
   */
  private val initialPrice = inputsFlow.combineTransform(timesFlow) { inputs, times ->
    if (times == null) {
      if (inputs.initialTimes != null) {
        inputs.totalPrice?.let { emit(PriceSummary.Total(it.toFloat().formatValue())) }
      } else {
        inputs.priceHourly?.let { emit(PriceSummary.Hourly(it.toFloat().formatValue())) }
      }
    }
  }

  /**
   * After times are chosen, the helper's reservation summary replaces the initial price.
   */
  val initialPriceState: Flow<PriceSummary> = merge(initialPrice, quoteFetcher.reservationSummary)

  /**
   * Shows loading when either the calendar or the quote is loading, and starts as false before
   * either has emitted.
   */
  val isLoading = backendAvailability.map { it is AsyncResult.Loading }
    .distinctUntilChanged()
    .combineTransform(quoteFetcher.isLoading) { a, b ->
      emit(a || b)
    }.onStart { emit(false) }.distinctUntilChanged()

  val titleText = quoteFetcher.unavailableMessage
  val inputSummary: Flow<String> = inputsFlow.map { it.carName.orEmpty() }

  // Adds the current trip as a block to every day it touches
  val availabilityBlocks: Flow<AvailabilityCalendarModel> =
    combineTransform(backendAvailability, timesFlow, inputsFlow) { backend, times, inputs ->
      if (backend is AsyncResult.Complete) {
        // Chosen times take precedence over the initial times from the inputs.
        val block = if (times != null) {
          CalendarBlock("CURRENT_TRIP", times.start, times.end)
        } else {
          inputs.initialTimes?.let {
            CalendarBlock("CURRENT_TRIP", it.start, it.end)
          }
        }

        val calendar = if (block == null) {
          backend.result
        } else {
          AvailabilityCalendarModel(
            backend.result.days.map { day ->
              val edited =
                block.startsAt.isSameRange(day.day) || block.endsAt.isSameRange(day.day) ||
                    day.day.isWithinRange(block.startsAt, block.endsAt)
              // For a trip that starts on day 3 and ends on day 5, days 3, 4 and 5 each get the
              // block added.
              if (edited) {
                day.copy(blocks = day.blocks + block)
              } else {
                day
              }
            },
          )
        }
        emit(calendar)
      }
    }

  // Index of the day that matches the selected start, or null when there is none
  val availabilityIndex = timesFlow.combineTransform(availabilityBlocks) { times, availability ->
    val index = times?.let {
      // indexOfFirst returns -1 when no day matches, and the next line turns that into null.
      availability.days.indexOfFirst { it.day.isSameRange(times.start) }
    }
    emit(index?.takeIf { it != -1 })
  }

  val timesSelectedState: Flow<Boolean> = timesSelected

  /*
  Keeps the times in inputs from overriding the calendar times
   */
  val displayTimes = quoteFetcher.tripTimes.combineTransform(inputsFlow) { times, inputs ->
    if (times != null) {
      emit(times)
    } else if (inputs.initialTimes != null) {
      // Without a car time zone, the device's default zone is used.
      emit(DisplayTimes(inputs.initialTimes, inputs.carTimeZone ?: org.joda.time.DateTimeZone.getDefault().id))
    }
  }

  val dayStatus: Flow<ButtonState.DisablingButtonState> = quoteFetcher.isUnavailable
    .map { ButtonState.DisablingButtonState(Dimens.DAY_STATUS, it) }.distinctUntilChanged()

  // Only emits when event is fired. Takes the most recent values.
  val completeFlow = combineTransform(
    timeClickFlow,
    timesFlow,
    initialPriceState,
  ) { verify, times, price ->
    if (verify && times != null && price is PriceSummary.TripQuote) {
      // Fires only when the click value is true, times are set and the price is a full trip quote.
      emit(FinishEvent(times, price.price, price.securityDeposit, price.warnings))
    }
  }

  /**
   * Emitting true then false makes the click a single pulse, so later changes to times or price
   * see false and don't fire again.
   */
  fun onSetTimeClick() = scope.launch {
    timeClickFlow.emit(true)
    timeClickFlow.emit(false)
  }

  fun setTimes(newTimes: Times) = scope.launch { timesFlow.emit(newTimes) }

  /**
   * Must be called before the calendar, prices and summaries can produce values.
   */
  fun init(inputs: CarAvailabilityInputs) = scope.launch {
    inputsFlow.emit(inputs)
  }
}
