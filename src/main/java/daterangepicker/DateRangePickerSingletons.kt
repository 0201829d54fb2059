/*
 * Holds Compose content lambdas in one object so each is built once and reused; each shows a fixed
 * sample of a date range picker element.
 */
package daterangepicker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.carcard.IconResources
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.rememberPagerState as rememberCalendarState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import org.joda.time.LocalDate

/**
 * The opt-in covers the experimental Accompanist pager state used below.
 */
@OptIn(ExperimentalPagerApi::class)
object DateRangePickerSingletons {
  val itemPreviewLambda: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(40.dp))
  }

  val iconPreviewLambda = @Composable {
    CalendarInformationalMessage(DateRangeMessage.Info(IconResources.infoMessage, 28))
  }

  val durationChipLambda = @Composable {
    CalendarErrorMessage(DateRangeMessage.Error(IconResources.durationErrorMessage, "2 hours"))
  }

  val datePickerPreviewLambda = @Composable {
    // Pager state is remembered across recompositions, and the header is given today's date from
    // the device clock.
    val state = rememberCalendarState(0)
    val now = LocalDate.now()
    CalendarViewHeader(now, state, 1)
  }
}
