/*
 * Shows a car's availability as an arrow button above a vertically scrollable calendar. The arrow
 * and the calendar both report taps through the single onArrowClicked callback. The arrow passes
 * null, and calendar taps pass whatever DateTime? the calendar supplies. The calendar is composed
 * only when a model is present.
 */
package checkout.rpm.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.autocomplete.spacer
import app.calendar.availability.CarAvailability
import app.theme.IconRightArrow
import androidx.compose.material.IconButton
import ui.theme.Dimens
import checkout.ui.AvailabilityCalendarModel
import org.joda.time.DateTime

@Composable
fun AvailabilityTabContent(
    availabilityCalendarModel: AvailabilityCalendarModel?,
    onArrowClicked: (DateTime?) -> Unit
) {
    Column {
        // Passing null lets the caller tell an arrow tap apart from a calendar tap.
        ArrowButton(
            modifier = Modifier.padding(horizontal = Dimens.screenPadding),
            onClick = { onArrowClicked(null) }
        )
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
        ) {
            spacer(4.dp)
            // With a null model, only the arrow and the 4.dp spacer render.
            if (availabilityCalendarModel != null) {
                CarAvailability(
                    calendarDays = availabilityCalendarModel.days, showCurrentTrip = false,
                    onCalendarClick = onArrowClicked
                )
            }
        }
    }
}

/** The arrow that AvailabilityTabContent shows above the calendar. */
@Composable
private fun ArrowButton(modifier: Modifier, onClick: () -> Unit) =
    IconButton(onClick = onClick, modifier = modifier) { IconRightArrow() }
