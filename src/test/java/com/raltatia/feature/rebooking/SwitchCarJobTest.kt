package com.raltatia.feature.rebooking

import android.app.Application
import checkout.usecase.CreateTripStatus
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.TripReservation
import com.raltatia.api_getaround.model.response.Rebooking
import com.raltatia.api_getaround.model.response.RebookingOptions
import com.raltatia.api_getaround.model.response.RebookingTripType
import com.raltatia.api_getaround.model.response.RebookingTripsResponse
import com.raltatia.api_getaround.model.response.TripQuotesResponse
import kotlinx.coroutines.runBlocking
import org.joda.time.Period
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 22, report a pickup issue and switch car: the pickup-issues model offers the issues for a
 * trip of an hour or more and sends a shorter one to support; the rebooking states load the
 * nearby cars, keep the one picked, book it and end confirmed (or failed when the load fails).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SwitchCarJobTest {

    private fun trip(minutes: Int) = Trip.create(
        id = "trip-1",
        reservation = TripReservation.create(duration = Period.minutes(minutes)),
    )

    private val newCar = Car.create(id = "car-2", make = "Honda", model = "Fit", year = "2020", primaryPhoto = "https://img/car-2.jpg")

    private fun context(response: () -> RebookingTripsResponse, booked: Trip = Trip.create(id = "trip-2")) = RebookingContext(
        rebookingRepo = object : RebookingRepository {
            override suspend fun fetchRebookingTrips(tripdId: String) = response()
        },
        stringResolver = { key, _ -> "label:$key" },
        booker = { _, _, _ -> CreateTripStatus.Success(booked) },
    )

    /** Runs the state machine the way the view model does: each sent block's event is fed back. */
    private fun RebookingState.run(event: RebookingEvent2, ctx: RebookingContext): RebookingState {
        val sent = mutableListOf<suspend () -> RebookingEvent2>()
        var state = onEvent(event, ctx) { sent += it }
        while (sent.isNotEmpty()) {
            val next = runBlocking { sent.removeAt(0).invoke() }
            state = state.onEvent(next, ctx) { sent += it }
        }
        return state
    }

    @Test
    fun longTripOffersIssuesAndKeepsTheOnePicked() = runBlocking {
        val offered = PickupIssuesModel.Idle.handle(RebookingEvent.SetTrip(trip(120)))
        assertTrue(offered is PickupIssuesModel.HasIssues.SelectingIssue)
        assertEquals(RebookingIssue.values().toList(), (offered as PickupIssuesModel.HasIssues.SelectingIssue).issues)

        val picked = offered.handle(RebookingEvent.SelectIssue(RebookingIssue.CarNotClean))
        assertEquals(RebookingIssue.CarNotClean, (picked as PickupIssuesModel.HasIssues.IssueSelected).selectedIssue)
        assertTrue(picked.selectedIssue.needsInspection)
    }

    @Test
    fun tripShorterThanAnHourGoesToSupportAndIgnoresPicks() = runBlocking {
        val tooShort = PickupIssuesModel.Idle.handle(RebookingEvent.SetTrip(trip(30)))
        assertTrue(tooShort is PickupIssuesModel.TripTooShort)
        assertEquals(tooShort, tooShort.handle(RebookingEvent.SelectIssue(RebookingIssue.CantFindCar)))
    }

    @Test
    fun switchingCarLoadsPicksBooksAndConfirms() {
        val rebooking = Rebooking(distance = 0.4f, tripQuote = TripQuotesResponse(car = newCar))
        val ctx = context({
            RebookingTripsResponse(listOf(RebookingOptions(RebookingTripType.PROXIMITY, "nearest", listOf(rebooking))))
        })

        val loaded = RebookingState.Loading.run(RebookingEvent2.InitEvent("trip-1", RebookingIssue.CantFindCar), ctx)
        loaded as RebookingState.Success
        val group = loaded.rebookingTrips.tripTypeModels.single()
        assertEquals("label:nearest", group.label)
        val card = group.cars.single().first
        assertEquals("Honda", card.make)
        assertEquals(0.4f, card.distance)

        val selected = loaded.run(RebookingEvent2.SelectCarEvent(rebooking), ctx)
        assertEquals(RebookingState.CarSelected("trip-1", RebookingIssue.CantFindCar, rebooking), selected)

        val done = selected.run(RebookingEvent2.ResetEvent, ctx)
        assertEquals("trip-2", (done as RebookingState.Confirmed).trip.id)
    }

    @Test
    fun failedLoadEndsInFailure() {
        val ctx = context({ throw IllegalStateException("offline") })
        val state = RebookingState.Loading.run(RebookingEvent2.InitEvent("trip-1", RebookingIssue.CarIsLate), ctx)
        assertTrue(state is RebookingState.Failure)
    }
}
