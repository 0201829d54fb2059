/*
 * Reads, creates and deletes a car's calendar blocks and schedule events through a car calendar
 * repository. Block lists come from one immediate fetch merged with fetches repeated every 15
 * minutes, filtered by block type and retried a minute after any non-401 error. A new owner block
 * is first trimmed against the car's upcoming events and sent only when its range is valid, not in
 * the past and not trimmed to the empty request. Every returned stream passes through the shared
 * logout-on-401 and thread transformers.
 */
package app.schedule

import app.auth2.AuthRxTransformers
import app.datetime.parseZone
import app.ext.addMinutes
import app.ext.toInterval
import app.network.LogoutProvider
import app.network2.RetrofitCallback
import app.network2.UserSession
import app.repo2.CarCalendarRepo
import com.raltatia.api_getaround.model.CarCalendarBlock
import com.raltatia.api_old.getaround3.model.data.CarSchedule
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent
import com.raltatia.api_old.getaround3.model.protocol.CarsAvailabilityBlockRequest
import com.raltatia.core.network.error.RetrofitException
import com.raltatia.util.Clock
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import javax.inject.Inject

class CarCalendarBlockRepository @Inject constructor(
  private val carCalendarRepo: CarCalendarRepo,
  private val userProvider: UserSession,
  private val logoutProvider: LogoutProvider,
  private val clock: Clock
) {
  companion object {

    private fun createAvailabilityRequest(
      timeZoneId: String?, carId: String, userId: String, blockStartTime: DateTime,
      blockEndTime: DateTime, upcomingEvents: List<ScheduleEvent>
    ): Pair<CarsAvailabilityBlockRequest, CarsAvailabilityBlockRequest> {
      val input = CarsAvailabilityBlockRequest().apply {
        car_id = carId
        session_id = "session_id"
        user_id = userId
        start_date = blockStartTime
        end_date = blockEndTime
        recurs_weekly = 0
      }
      val calendar = CarSchedule().apply {
        schedule = upcomingEvents
      }
      // Trims the request against the given upcoming events in the car's time zone; the result is
      // later compared by identity with CarAvailabilityCalendar.emptyRequest to decide whether
      // anything is left to send.
      val output = CarAvailabilityCalendar(calendar, parseZone(timeZoneId)).trimRequest(input)
      return Pair(input, output)
    }
  }

  // Initial delay, in seconds, before the first periodic refresh
  private fun computeInitialDelaySeconds(): Long {
    // Measures the span from now to 15 minutes later, so the delay is normally 900 seconds,
    // matching the refresh period.
    val start = clock.newDateTime()
    val end = start.addMinutes(15)
    val interval = start.toInterval(end)
    return interval.standardSeconds
  }

  // Re-fetches the calendar blocks every 15 minutes
  private fun getCurrentCalendarBlocks(carId: String): Observable<List<CarCalendarBlock>> = Observable
    .fromCallable { computeInitialDelaySeconds() }
    .flatMap {
      // Emits ticks 0, 1, 2 and so on, the first after the initial delay and then every 900
      // seconds; each tick triggers a new fetch in the flatMap below.
      Observable.interval(it, 15 * 60L, TimeUnit.SECONDS)
    }
    .flatMap { carCalendarRepo.getCalendarBlocks(carId, "items{*}") }

  fun deleteCalendarBlock(carId: String, calendarBlockId: String, callback: RetrofitCallback<Void>) {
    carCalendarRepo.removeCalendarBlock(carId, calendarBlockId, logoutProvider, callback)
  }

  fun createOwnerCalendarBlock(
    carId: String,
    startDate: DateTime,
    endDate: DateTime,
    upcomingEvents: List<ScheduleEvent>,
    timeZone: String?
  ): Single<List<ScheduleEvent>> {
    // Without a user id the Single fails at once and no request is built or sent.
    val userId = userProvider.userId ?: return Single.error(IllegalAccessException("Unauthorized"))
    // The range check uses the untrimmed input, but the trimmed output is what gets sent; when a
    // check fails, the caller's upcomingEvents come back unchanged.
    return Single.fromCallable { createAvailabilityRequest(timeZone, carId, userId, startDate, endDate, upcomingEvents) }
      .flatMap { (input, output) ->
        if (input.end_date.isAfter(input.start_date) &&
          !input.start_date.isBefore(clock.newDateTime()) &&
          output !== CarAvailabilityCalendar.emptyRequest
        ) {
          // Only events whose end date is still in the future are returned; a null end date drops
          // the event, because the comparison gives null rather than true.
          carCalendarRepo.blockCarAvailability(userId, carId, output).map { scheduleEvents ->
            val now = clock.newDateTime()
            scheduleEvents.filter { it.end_date.isAfter(now) == true }
          }
        } else Single.just(upcomingEvents)
      }
      .compose(AuthRxTransformers.singleLogoutOn401(logoutProvider))
      .compose(AuthRxTransformers.singleIoToMain())
  }

  fun getCarCalendarBlocks(carId: String, blockType: String = "RENTED_OUT"): Observable<List<CarCalendarBlock>> {
      // CONDITIONING asks for a narrower field set that includes paging fields; every other type
      // asks for all item fields.
      val items = if (blockType == "CONDITIONING") "count,cursor,has_more,items{id,block_type,ends_at,starts_at}" else "items{*}"
    // The first fetch answers at once, and the periodic stream adds a fresh list every 15 minutes
    // for as long as the subscription lasts.
    return Observable.merge(carCalendarRepo.getCalendarBlocks(carId, items), getCurrentCalendarBlocks(carId))
      .map { list -> list.filter { it.blockType == blockType } }
      // A 401 is passed on at once to the logout below; any other error is retried a minute later.
      .retryWhen { errors ->
        errors.map { if (it is RetrofitException && it.getStatusCode() == 401) throw it else it }.delay(1, TimeUnit.MINUTES)
      }
      .compose(AuthRxTransformers.observableLogoutOn401(logoutProvider))
      .compose(AuthRxTransformers.observableIoToMain())
  }

  /**
   * Returns a list sorted by start date, holding only events not yet over and not of type
   * rented_out.
   */
  fun getUpcomingCalendarEvents(carId: String): Single<List<ScheduleEvent>> {
    val userId = userProvider.userId ?: return Single.error(IllegalAccessException("Unauthorized"))
    return carCalendarRepo.getCarAvailability(userId, carId)
    .flatMapIterable { it }
    .filter {
      // An event whose end date is null counts as over, because the comparison gives null rather
      // than true.
      var match = it.end_date.isAfter(clock.newDateTime()) == true //schedule event not over yet
      if (match && it.event_type == "rented_out") {
        match = false; //ignore "rented_out" events
      }
      return@filter match
    }
    .toSortedList { a, b -> a.start_date.compareTo(b.start_date) }
      .compose(AuthRxTransformers.singleLogoutOn401(logoutProvider))
      .compose(AuthRxTransformers.singleIoToMain())
  }
}
