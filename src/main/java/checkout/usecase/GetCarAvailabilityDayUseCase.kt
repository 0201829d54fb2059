/*
 * Builds a day-by-day view of a car's unavailable time for about the next three months. invoke
 * fetches the car on the IO dispatcher, turns its schedule into unavailable blocks relative to the
 * current time in the car's zone, and passes them to buildDays; any non-Success result gives
 * Empty. buildDays steps one day at a time and gives each day the blocks touching it, clipped to
 * that day's bounds.
 */
package checkout.usecase

import app.network2.NetworkResult
import javax.inject.Inject
import app.repo2.LegacyCarRepo
import app.common.CoroutineDispatchers
import app.usecase.UseCase
import availability.CalendarBlock
import availability.CarAvailabilityDay
import checkout.unavailableBlocks
import com.raltatia.util.Clock
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class GetCarAvailabilityDayUseCase @Inject constructor(
    private val legacyCarRepo: LegacyCarRepo,
    private val clock: Clock
) : UseCase<GetCarAvailabilityDayUseCase.Input, GetCarAvailabilityDayUseCase.CarAvailabilityResult2> {

    /**
     * The cursor keeps the current time of day, so it lands exactly on endDay and the inclusive
     * check adds that last day: starting 10 January at 14:00 in a non-leap year yields 91 days, 10
     * January through 10 April.
     */
    private fun buildDays(
        blocks: List<CalendarBlock>,
        carTimeZone: String?
    ): List<CarAvailabilityDay> {
        // A null carTimeZone makes Joda fall back to the default zone.
        val today = DateTime.now().withZone(DateTimeZone.forID(carTimeZone))
        val endDay = today.plusMonths(3)
        val days = mutableListOf<CarAvailabilityDay>()

        var cursor = today

        while (
            cursor.isBefore(endDay) ||
            cursor.equals(endDay)
        ) {
            val dayStart = cursor.withTimeAtStartOfDay()
            val dayEnd = cursor.plusDays(1).withTimeAtStartOfDay()

            // A block from 22:00 one day to 03:00 the next appears on both days, clipped to
            // 22:00–midnight on the first and midnight–03:00 on the second.
            val dayBlocks = blocks
                .filter { block ->
                    // Keep blocks that start on this day or span across it
                    !(
                        block.startsAt.toLocalDate() != cursor.toLocalDate()
                            && (block.startsAt.toLocalDate() >= cursor.toLocalDate()
                            || block.endsAt.toLocalDate() < cursor.toLocalDate())
                        )
                }
                .map { block ->
                    CalendarBlock(
                        type = block.type,
                        startsAt =
                            if (block.startsAt.isBefore(dayStart)) dayStart
                            else block.startsAt,

                        endsAt =
                            if (block.endsAt.isAfter(dayEnd)) dayEnd
                            else block.endsAt
                    )
                }

            // Every day in the range gets an entry, even one with no blocks.
            days += CarAvailabilityDay(
                day = cursor,
                blocks = dayBlocks
            )
            cursor = cursor.plusDays(1)
        }
        return days
    }

    /** Input parameters */
    data class Input(
        val carId: String,
        val use: String,
        val carTimeZone: String?
    )

    /** Result types */
    sealed class CarAvailabilityResult2 {
        data class Success(val days: List<CarAvailabilityDay>) : CarAvailabilityResult2()
        object Empty : CarAvailabilityResult2()
    }

    override suspend operator fun invoke(
        input: Input,
        dispatchers: CoroutineDispatchers
    ): CarAvailabilityResult2 = withContext(dispatchers.io()) {
        val carResult = legacyCarRepo.getCar(
            carId = input.carId,
            fields = input.use
        )
        carResult.report()

        // Only Success produces days; errors of every kind become Empty.
        when (carResult) {
            is NetworkResult.Success -> {
                val schedule = carResult.value?.schedule
                val curTimeZone = clock.newDateTime()
                    .withZone(DateTimeZone.forID(input.carTimeZone))
                val unavailableBlocks = schedule.unavailableBlocks(curTimeZone)
                val days = buildDays(unavailableBlocks, input.carTimeZone)
                CarAvailabilityResult2.Success(days)
            }

            else -> CarAvailabilityResult2.Empty
        }
    }

}
