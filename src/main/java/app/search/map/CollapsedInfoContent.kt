/*
 * Draws the collapsed map info bar as a single row: a text column with a one-line title and trip
 * times, then a divider and a filter button that can carry a count badge. A tap anywhere on the
 * row calls onClick, but the filter area has its own clickable that calls onFilterClick instead.
 * CollapsedInfoContent holds every input as a field and draws them when invoked. CollapsedContent
 * builds one with flags 0 and invokes it at once, so each recomposition makes a new instance.
 */
package app.search.map

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormalBold
import com.raltatia.android.R
import app.theme.BrandColors
import app.theme.SemanticColors
import ui.theme.AppTypography

internal class CollapsedInfoContent(
    private val onClick: () -> Unit,
    // Change flags handed down from the enclosing composable
    private val flags: Int,
    private val title: String,
    private val subtitle: String?,
    private val detail: String?,
    private val onFilterClick: () -> Unit,
    private val count: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The outer clickable handles taps outside the filter area, and the 16dp spacing separates
        // the text column from the filter group.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick() },
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives this column all the width left after the filter group, so a long
            // title is cut with an ellipsis on one line instead of pushing the filter button off
            // screen.
            Column(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The test tag lets UI tests find the title text.
                bodyNormalBold(
                    text = title,
                    modifier = Modifier.testTag("MapFloatingInfoCollapsed.location"),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // subtitle and detail may be null and are passed on unchanged.
                TripTimesPublic(subtitle, detail, true)
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End
            ) {
                Divider(
                    modifier = Modifier
                        .height(32.dp)
                        .width(1.dp),
                    color = Color.DarkGray
                )
                // This row's own clickable takes taps in its area, so they reach onFilterClick
                // rather than the outer onClick. fillMaxHeight and the 66dp minimum width keep the
                // target large, and Role.Button tells accessibility services that it is a button.
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .clickable(
                            onClick = onFilterClick,
                            role = Role.Button
                        )
                        .defaultMinSize(minWidth = 66.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.filter_icon),
                        contentDescription = "filter icon"
                    )
                    // Count badge next to the filter icon
                    if (count > 0) {
                        // A 20dp square with 10dp corners is drawn as a circle, and the badge only
                        // appears when count is above zero, so a count of 0 or less hides it.
                        Box(
                            modifier = Modifier
                                .padding(start = 6.dp)
                                .height(20.dp)
                                .width(20.dp)
                                .background(SemanticColors.badgeBackground, RoundedCornerShape(10.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            // Shows the count as a decimal string, so a count of 3 becomes "3".
                            Text(
                                text = count.toString(),
                                color = BrandColors.badgeContent,
                                fontWeight = FontWeight.SemiBold,
                                style = AppTypography.overline,
                            )
                        }
                    }

                }
            }
        }
    }
}

/** The collapsed floating info's content, drawn by [CollapsedInfoContent]. */
@Composable
internal fun CollapsedContent(
    onClick: () -> Unit, title: String, subtitle: String?, detail: String?, onFilterClick: () -> Unit, count: Int,
) = CollapsedInfoContent(onClick, 0, title, subtitle, detail, onFilterClick, count)()
