package daterangepicker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.carcard.IconResources
import app.picker.rememberCalendarState
import n0.a
import n0.w
import org.joda.time.LocalDate

/**
 * Lambdas are held in an object, so each is created once and the same instance is reused.
 */
object DateRangePickerSingletons {
  val itemPreviewLambda: @Composable LazyItemScope.() -> Unit = {
    a(Modifier.w(40.dp))
  }

  val iconPreviewLambda = @Composable {
    showInformationalMessage(FormattedText.SingleArgText(IconResources.infoMessage, 28))
  }

  val durationChipLambda = @Composable {
    showErrorMessage(FormattedText.VarArgText(IconResources.durationErrorMessage, "2 hours"))
  }

  val datePickerPreviewLambda = @Composable {
    val state = rememberCalendarState(0)
    // Read each time this lambda composes, so the header follows the current date.
    val now = LocalDate.now()
    showCalendarViewHeader(now, state, 1)
  }
}
