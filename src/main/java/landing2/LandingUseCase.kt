/*
 * Holds one landing use case: its type, title, start time and duration, with resId taken from the
 * type.
 */
package landing2

import com.raltatia.composable.model.LandingUseCaseType
import org.joda.time.Period

data class LandingUseCase(
    private val landingUseCaseType: LandingUseCaseType,
    private val title: String,
    private val startTime: StartTime,
    private val duration: Period,
    private val category: Unit = Unit,
) {
    private val resId: Int = landingUseCaseType.resId
}
