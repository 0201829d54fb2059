/*
 * Draws the expanded floating info as two tappable rows separated by a divider: a title in the
 * theme's title colour, then the trip times with an optional link-coloured extra label.
 * FloatingInfoExpandedContentOne builds a new ExpandedInfoContent and invokes it immediately, so
 * every composition reads fresh constructor values and keeps no state of its own.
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
import app.autocomplete.divider
import app.autocomplete.labelBold
import app.autocomplete.labelRegular
import app.theme.BrandColors
import com.raltatia.feature.search.InspectionUploader

/**
 * invoke is declared as an operator so the wrapper can call the new instance with a trailing ().
 * The wrapper passes isSelected as showTimes and isCompact as showExtra.
 */
private class ExpandedInfoContent(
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
            // Because clickable precedes padding(11.dp), the padded margin is part of the area
            // that triggers onClick.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onClick() }
                    .padding(11.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // fillMaxWidth(1f) makes the title span the whole row, and any text longer than
                // one line ends in an ellipsis.
                labelBold(title, Modifier.fillMaxWidth(1f), BrandColors.titleColor, TextOverflow.Ellipsis, 1)
            }
            // The 11 dp inset keeps the divider aligned with the rows' padded content.
            divider(modifier = Modifier.padding(horizontal = 11.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSecondaryClick() }
                    .padding(11.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top
            ) {
                TripTimesPublic(startTime, endTime, showTimes)
                // Both conditions must hold. If hasBothTimes returns false, the label is skipped
                // even when showExtra is true.
                if (showExtra && hasBothTimes(startTime, endTime)) {
                    // Absorbs the remaining width so the label sits at the row's end.
                    // spacedBy(14.dp) still adds a gap on each side of the spacer.
                    Spacer(modifier = Modifier.weight(1f))
                    // The label's inner clickable takes taps on the label, so they run
                    // onExtraClick and not the row's onSecondaryClick.
                    labelRegular(
                        stringResource(InspectionUploader.extraLabel),
                        modifier = Modifier.clickable { onExtraClick() },
                        color = BrandColors.linkColor
                    )
                }
            }
        }
    }
}

/** The expanded floating info's content, drawn by [ExpandedInfoContent]. */
@Composable
internal fun FloatingInfoExpandedContentOne(
    onDismiss: () -> Unit, onTripClick: () -> Unit, location: String, startTime: String?, endTime: String?,
    isSelected: Boolean, isCompact: Boolean, onInfoClick: () -> Unit,
) = ExpandedInfoContent(onDismiss, onTripClick, location, startTime, endTime, isSelected, isCompact, onInfoClick)()
