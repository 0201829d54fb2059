/*
 * Renders the floating search summary shown over the map, which switches between a collapsed bar
 * and an expanded panel. The internal overload turns a MapType and BookingTimes into a display
 * label and formatted start and end strings, then passes them to the public overload. The public
 * overload measures the width it is given and hands both layouts, plus the current expanded flag,
 * to the Dropdown composable. Both layouts get the same location, times and highlight flag, and
 * the five generic callbacks are routed to different buttons in each, with the third and fourth
 * actions used by both. TripTimes draws the start-arrow-end row, or a placeholder when either time
 * is missing.
 */
package app.search.map

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.Dropdown as animatedDropdown
import app.autocomplete.bodyNormalEmphasized
import app.autocomplete.detailCaption
import app.autocomplete.labelRegular
import app.filters.MapType
import app.theme.BrandColors
import app.theme.Icons
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.android.R
import timber.log.Timber
import org.joda.time.DateTimeZone
import ui.theme.Dimens

/**
 *  Map Floating info
 */

@Composable
fun MapFloatingInfo(
    location: String,
    startTime: String?,
    endTime: String?,
    isSelected: Boolean,
    expanded: MutableState<Boolean> = remember { mutableStateOf(false) },
    showEdit: Boolean,
    filterCount: Int,
    onFirstAction: () -> Unit = {},
    onSecondAction: () -> Unit = {},
    onThirdAction: () -> Unit = {},
    onFourthAction: () -> Unit = {},
    onFifthAction: () -> Unit = {}
) {
    // maxWidth comes from the constraints the parent passes in, so the layout choice follows the
    // space this composable is given rather than the device screen size.
    BoxWithConstraints {
        // wider than the section spacing switches both states to their compact layout
        val isSmallScreen = maxWidth > Dimens.sectionSpacing
        // The first lambda builds the collapsed bar and the second the expanded panel.
        // expanded.value is read here, so writing that state from outside recomposes this call
        // with the new flag. This function only reads the state, so opening and closing depends on
        // the caller wiring its actions to write it.
        animatedDropdown({
            // In the collapsed bar the fourth action handles the main tap and the third the
            // secondary one. showEdit becomes the highlight flag, which drops the border and
            // raises the elevation.
            MapFloatingInfoCollapsed(
                location = location,
                startTime = startTime,
                endTime = endTime,
                isHighlighted = showEdit,
                clicked = onFourthAction,
                onSecondary = onThirdAction,
                isCompact = isSmallScreen,
                filterCount = filterCount,
            )
        }, {
            // The expanded panel maps the first action to dismiss, the second to the trip, the
            // fourth to close, the third to edit and the fifth to info. So the third and fourth
            // callbacks fire from both states, while the first, second and fifth fire only from
            // this panel.
            MapFloatingInfoExpanded(
                location = location,
                startTime = startTime,
                endTime = endTime,
                isSelected = isSelected,
                isHighlighted = showEdit,
                onDismiss = onFirstAction,
                onTripClick = onSecondAction,
                onCloseClick = onFourthAction,
                onEditClick = onThirdAction,
                onInfoClick = onFifthAction,
                isCompact = isSmallScreen
            )
        }, expanded.value)
    }
}

/**
 * Internal overload that builds the display strings from search model objects. Here showEdit
 * defaults to true, while the public overload requires it, and the caller must supply the expanded
 * state.
 */
@Composable
internal fun MapFloatingInfo(
    mapType: MapType?,
    bookingTimes: BookingTimes?,
    isSelected: Boolean,
    expanded: MutableState<Boolean>,
    timeZone: DateTimeZone,
    showEdit: Boolean = true,
    filterCount: Int,
    onFirstAction: () -> Unit = {},
    onSecondAction: () -> Unit = {},
    onThirdAction: () -> Unit = {},
    onFourthAction: () -> Unit = {},
    onFifthAction: () -> Unit = {}
) {
    // Debug log of the map type under the SearchRPM tag; it runs on every recomposition of this
    // function, not only when the map type changes.
    Timber.tag("SearchRPM").d("MapFloatingInfo($mapType)")

    // A null mapType matches none of the is-branches and falls to the generic search label, as
    // does any MapType subtype not listed. For a MarketLocation whose market name is null, the
    // favourite-location string is shown instead.
    val location = when (mapType) {
        is MapType.MapLocation.NamedLocation -> mapType.name
        is MapType.UnspecifiedMapType -> stringResource(R.string.location_unspecified)
        is MapType.MapLocation.MarketLocation -> mapType.market.name ?: stringResource(R.string.your_fav_loc)
        is MapType.MapBounds -> stringResource(R.string.map_area)
        else -> stringResource(R.string.search)
    }
    // A null bookingTimes gives null for both strings, which is the case hasBothTimes reports as
    // having no trip times.
    val startTime = bookingTimes?.formattedStartTime(LocalContext.current, timeZone)
    val endTime = bookingTimes?.formattedEndTime(LocalContext.current, timeZone)
    // The caller's expanded state is forwarded, so the public overload's remembered default is
    // never used on this path.
    MapFloatingInfo(
        location,
        startTime,
        endTime,
        isSelected,
        expanded = expanded,
        showEdit = showEdit,
        filterCount = filterCount,
        onFirstAction = onFirstAction,
        onSecondAction = onSecondAction,
        onThirdAction = onThirdAction,
        onFourthAction = onFourthAction,
        onFifthAction = onFifthAction
    )
}

/**
 * Draws the collapsed bar as a rounded surface around CollapsedContent. The two branches differ
 * only in height: 48dp when not compact and 56dp when compact. Both keep the same test tag, so UI
 * tests find the bar at either width.
 */
@Composable
fun MapFloatingInfoCollapsed(
    location: String,
    startTime: String?,
    endTime: String?,
    isHighlighted: Boolean,
    clicked: () -> Unit,
    onSecondary: () -> Unit = {},
    isCompact: Boolean,
    filterCount: Int
) {
    BoxWithConstraints {
        // The one-dp border appears only when the bar is not highlighted, and the 8dp elevation
        // only when it is. The bar therefore shows exactly one of the two, never both.
        val border = if (!isHighlighted) {
            BorderStroke(1.dp, BrandColors.colorE)
        } else {
            null
        }
        // The horizontal inset follows the screen padding, and the 12dp top with zero bottom
        // leaves space above the bar only.
        val horizontalPadding = Dimens.screenPadding
        val topPadding = 12.dp
        val bottomPadding = 0.dp
        if (!isCompact) {
            Surface(
                modifier = Modifier
                    .padding(
                        start = horizontalPadding,
                        top = topPadding,
                        end = horizontalPadding,
                        bottom = bottomPadding
                    )
                    .height(48.dp)
                    .testTag("MapFloatingInfoCollapsed"),
                shape = RoundedCornerShape(8.dp),
                border = border,
                elevation = if (isHighlighted) 8.dp else 0.dp
            ) {
                app.search.map.CollapsedContent(
                    clicked,
                    location,
                    startTime,
                    endTime,
                    onSecondary,
                    filterCount
                )
            }
        } else {
            Surface(
                modifier = Modifier
                    .padding(
                        start = horizontalPadding,
                        top = topPadding,
                        end = horizontalPadding,
                        bottom = bottomPadding
                    )
                    .height(56.dp)
                    .testTag("MapFloatingInfoCollapsed"),
                shape = RoundedCornerShape(8.dp),
                border = border,
                elevation = if (isHighlighted) 8.dp else 0.dp
            ) {
                app.search.map.CollapsedContent(
                    clicked,
                    location,
                    startTime,
                    endTime,
                    onSecondary,
                    filterCount
                )
            }
        }
    }
}

/**
 * Draws the expanded panel: a header row with close and edit targets, above a surface holding the
 * detailed content. The non-compact branch uses a 40dp header, 17dp insets and
 * FloatingInfoExpandedContentOne. The compact branch uses a 48dp header, 20dp insets and
 * FloatingInfoExpandedContentTwo.
 */
@Composable
private fun MapFloatingInfoExpanded(
    location: String,
    startTime: String?,
    endTime: String?,
    isSelected: Boolean,
    isHighlighted: Boolean,
    onDismiss: () -> Unit = {},
    onTripClick: () -> Unit = {},
    onCloseClick: () -> Unit = {},
    onEditClick: () -> Unit = {},
    onInfoClick: () -> Unit = {},
    isCompact: Boolean
) {
    BoxWithConstraints {
        // This is the same border rule as the collapsed bar, but the highlighted elevation used
        // below is 4dp rather than 8dp.
        val border = if (!isHighlighted) {
            BorderStroke(1.dp, BrandColors.colorE)
        } else {
            null
        }

        if (!isCompact) {
            Column(
                modifier = Modifier
                    .background(MaterialTheme.colors.surface)
                    .testTag("MapFloatingInfoExpanded"),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The image acts as the close button. Tapping it calls onCloseClick, which the
                    // public overload wires to the same fourth action as the collapsed bar's main
                    // tap.
                    Image(
                        painter = painterResource(R.drawable.ic_24_notification),
                        contentDescription = "close",
                        modifier = Modifier
                            .clickable {
                                onCloseClick()
                            }
                            .testTag("MapFloatingInfoExpanded.close")
                    )
                    // The header title is a literal string, while the button label beside it comes
                    // from resources. Only that label is clickable, and it calls onEditClick.
                    bodyNormalEmphasized("Edit search")
                    val buttonText = stringResource(R.string.edit_action)
                    bodyNormalEmphasized(
                        text = buttonText,
                        modifier = Modifier.clickable {
                            onEditClick()
                        }
                    )
                }
                // Insets apply on the sides and bottom only, so the surface sits directly under
                // the header row.
                Surface(
                    modifier = Modifier
                        .padding(horizontal = 17.dp)
                        .padding(bottom = 17.dp),
                    border = border,
                    elevation = if (isHighlighted) 4.dp else 0.dp
                ) {
                    FloatingInfoExpandedContentOne(
                        onDismiss = onDismiss,
                        onTripClick = onTripClick,
                        location = location,
                        startTime = startTime,
                        endTime = endTime,
                        isSelected = isSelected,
                        isCompact = isCompact,
                        onInfoClick = onInfoClick
                    )
                }
            }
        } else {
            // Compact variant with a taller header, wider insets and the second content
            // composable. The header structure, test tags and callback wiring match the branch
            // above.
            Column(
                modifier = Modifier
                    .background(MaterialTheme.colors.surface)
                    .testTag("MapFloatingInfoExpanded"),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_24_notification),
                        contentDescription = "close",
                        modifier = Modifier
                            .clickable {
                                onCloseClick()
                            }
                            .testTag("MapFloatingInfoExpanded.close")
                    )
                    bodyNormalEmphasized("Edit search")
                    val buttonText = stringResource(R.string.edit_action)
                    bodyNormalEmphasized(
                        text = buttonText,
                        modifier = Modifier.clickable {
                            onEditClick()
                        }
                    )
                }
                Surface(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .padding(bottom = 20.dp),
                    border = border,
                    elevation = if (isHighlighted) 4.dp else 0.dp
                ) {
                    FloatingInfoExpandedContentTwo(
                        onDismiss = onDismiss,
                        onTripClick = onTripClick,
                        location = location,
                        startTime = startTime,
                        endTime = endTime,
                        isSelected = isSelected,
                        isCompact = isCompact,
                        onInfoClick = onInfoClick
                    )
                }
            }
        }
    }
}

/**
 * Shows the start and end times separated by an arrow, or a placeholder in a muted colour when
 * either time is missing. Non-compact uses labelRegular with 4dp spacing, and compact uses
 * detailCaption with 8dp spacing. isCompact defaults to true here, but TripTimesPublic always
 * passes it explicitly.
 */
@Composable
private fun TripTimes(
    startTime: String?,
    endTime: String?,
    isCompact: Boolean = true
) {
    // A single time is never shown on its own. For example, start "10:00" with end null gives
    // false, and the whole row becomes the placeholder.
    val hasTimes = hasBothTimes(startTime, endTime)
    BoxWithConstraints {
        if (!isCompact) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (!hasTimes) {
                    labelRegular(
                        stringResource(R.string.no_trip_times),
                        color = BrandColors.colorM
                    )
                } else {
                    // The non-null assertions depend on the hasBothTimes check above. If that
                    // check ever let one null time through, these would throw at composition.
                    labelRegular(
                        startTime!!,
                        color = BrandColors.colorA
                    )
                    Icons.iconRightArrow()
                    labelRegular(
                        endTime!!,
                        color = BrandColors.colorA
                    )
                }
            }
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (!hasTimes) {
                    detailCaption(
                        stringResource(R.string.no_trip_times),
                        color = BrandColors.colorM
                    )
                } else {
                    // The assertions here rely on the same hasBothTimes check as the non-compact
                    // branch.
                    detailCaption(
                        startTime!!,
                        color = BrandColors.colorA
                    )
                    Icons.iconRightArrow()
                    detailCaption(
                        endTime!!,
                        color = BrandColors.colorA
                    )
                }
            }
        }
    }
}

/**
 * Checks only for null, so empty strings count as present and select the arrow row rather than the
 * placeholder.
 */
fun hasBothTimes(start: String?, end: String?): Boolean {
    return start != null && end != null
}

/** The trip times row, for the floating info's content classes. */
@Composable
internal fun TripTimesPublic(startTime: String?, endTime: String?, isCompact: Boolean) = TripTimes(startTime, endTime, isCompact)
