/*
 * Implements LandingUseCaseRepo with a hard-coded list of five landing use cases, each a type,
 * title, start time and duration. getLandingUseCases waits one second before returning that list.
 * Start times are computed once from the device's local clock, when the companion object is
 * initialised, so they do not advance while the process lives.
 */
package app.repo

import com.raltatia.composable.model.LandingUseCaseType
import kotlinx.coroutines.delay
import landing2.LandingUseCase
import landing2.StartTime
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime
import org.joda.time.Period
import javax.inject.Inject

class LandingUseCaseFallbackRepo @Inject constructor() : LandingUseCaseRepo {

    override suspend fun getLandingUseCases() : List<LandingUseCase> {
        // Suspends the coroutine for one second rather than blocking the thread.
        delay(1000)
        return landingUseCases
    }

    companion object {
        private val errandsTodayUseCase = LandingUseCase(
            landingUseCaseType = LandingUseCaseType.ERRANDS_TODAY,
            title = "Errands today",
            startTime = StartTime.Anytime,
            duration = Period.hours(8)
        )
        /**
         * LocalTime().withHourOfDay(7) keeps the current minutes, seconds and millis, so at 15:42
         * this gives 7:42.
         */
        private val errandsTomorrowUseCase = LandingUseCase(
            landingUseCaseType = LandingUseCaseType.ERRANDS_TOMORROW,
            title = "Errands tomorrow",
            startTime = StartTime.Tomorrow(LocalTime().withHourOfDay(7)),
            duration = Period.hours(12)
        )

        /**
         * withDayOfWeek stays within the current Monday-to-Sunday week, so on a weekend the date is
         * first moved a week ahead to give the coming Friday. Minutes are kept, so Wednesday at
         * 15:42 gives Friday at 12:42.
         */
        private val weekendTripUseCase = LandingUseCase(
            landingUseCaseType = LandingUseCaseType.WEEKEND_TRIP,
            title = "Weekend trip",
            startTime = StartTime.AtTime(
                LocalDateTime()
                    .let { if (it.dayOfWeek > DateTimeConstants.FRIDAY) it.plusWeeks(1) else it }
                    .withDayOfWeek(DateTimeConstants.FRIDAY)
                    .withHourOfDay(12)
            ),
            duration = Period.days(3)
        )

        /**
         * Uses the same Friday calculation as the weekend trip but sets hour 8, so Wednesday at
         * 15:42 gives Friday at 8:42. On Friday itself the date stays that day, and Saturday or
         * Sunday move to the following week's Friday.
         */
        private val longVacationUseCase = LandingUseCase(
            landingUseCaseType = LandingUseCaseType.LONG_VACATION,
            title = "Long Vacation",
            startTime = StartTime.AtTime(
                LocalDateTime()
                    .let { if (it.dayOfWeek > DateTimeConstants.FRIDAY) it.plusWeeks(1) else it }
                    .withDayOfWeek(DateTimeConstants.FRIDAY)
                    .withHourOfDay(8)
            ),
            duration = Period.days(5)
        )

        /**
         * Uses the same start-time rule as errands tomorrow but lasts two days.
         */
        private val workCommuteUseCase = LandingUseCase(
            landingUseCaseType = LandingUseCaseType.WORK_COMMUTE,
            title = "Work Commute",
            startTime = StartTime.Tomorrow(LocalTime().withHourOfDay(7)),
            duration = Period.days(2)
        )

        private val landingUseCases = listOf(
            errandsTodayUseCase,
            errandsTomorrowUseCase,
            weekendTripUseCase,
            longVacationUseCase,
            workCommuteUseCase
        )

    }

}
