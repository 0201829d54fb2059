/*
 * Draws the expanded floating info as two tappable rows separated by a divider: a one-line title,
 * then the trip times with an optional link-coloured extra label. FloatingInfoExpandedContentTwo
 * builds a new ExpandedInfoAltContent and invokes it at once, so nothing persists between
 * compositions and each call reads only its constructor values.
 */
package app.search.map

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormalBold
import app.autocomplete.detailCaption
import app.autocomplete.divider
import app.theme.BrandColors
import com.raltatia.feature.search.InspectionUploader

/**
 * The wrapper below maps onDismiss to onClick, onTripClick to onSecondaryClick, location to title,
 * isSelected to showTimes, isCompact to showExtra and onInfoClick to onExtraClick.
 */
private class ExpandedInfoAltContent(
    private val onClick: () -> Unit,
    private val onSecondaryClick: () -> Unit,
    private val title: String,
    private val startTime: String?,
    private val endTime: String?,
    private val showTimes: Boolean,
    private val showExtra: Boolean,
    private val onExtraClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Because clickable comes before padding, the 12 dp padding lies inside the row's
            // touch and ripple area.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onClick() }
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                bodyNormalBold(title, overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
            // The 12 dp horizontal inset matches the rows' padding, so the divider lines up with
            // their text.
            divider(modifier = Modifier.padding(horizontal = 12.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSecondaryClick() }
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                TripTimesPublic(startTime, endTime, showTimes)
                // If showExtra is true but hasBothTimes returns false, the row shows only the
                // times and no label.
                if (showExtra && hasBothTimes(startTime, endTime)) {
                    // Takes the width left over by the times and the label, which pushes the label
                    // to the row's end edge.
                    Spacer(modifier = Modifier.weight(1f))
                    // The label's own clickable is the innermost one, so Compose sends a tap on it
                    // to onExtraClick instead of the row's onSecondaryClick.
                    detailCaption(
                        stringResource(InspectionUploader.extraLabel),
                        Modifier.clickable { onExtraClick() },
                        BrandColors.linkColor
                    )
                }
            }
        }
    }
}

/** The expanded floating info's content, drawn by [ExpandedInfoAltContent]. */
@Composable
internal fun FloatingInfoExpandedContentTwo(
    onDismiss: () -> Unit, onTripClick: () -> Unit, location: String, startTime: String?, endTime: String?,
    isSelected: Boolean, isCompact: Boolean, onInfoClick: () -> Unit,
) = ExpandedInfoAltContent(onDismiss, onTripClick, location, startTime, endTime, isSelected, isCompact, onInfoClick)()
