/*
 * Draws filter items as wrapping, clickable chips whose colors follow each item's isSelected flag.
 * FilterRow binds each item into its own no-argument click lambda, so FilterRowItem never needs to
 * know which item it reports. Nothing here changes selection. A chip only switches colors when the
 * caller recomposes with an updated item list.
 */
package app.search.filter

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.unit.dp
import app.autocomplete.detailCaption
import app.theme.BrandColors
import app.theme.SemanticColors
import logging.AppLogger
import com.google.accompanist.flowlayout.FlowRow
import app.filters.FilterItem

/**
 * Lays the filter chips out in a flow that wraps onto new lines, with 12dp between chips on a line
 * and 16dp below the block.
 */
@Composable
fun FilterRow(
    items: List<FilterItem>,
    onItemClicked: (FilterItem) -> Unit
) {
    // Logs on every composition, so it fires again each time the row recomposes.
    AppLogger.tag("SearchRPM").log("FilterRow $items")
    FlowRow(
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        mainAxisSpacing = 12.dp,
    ) {
        // Chips appear in list order, and an empty list draws no chips. Each lambda captures its
        // own item, so a click reports the item that was current when the row was last composed.
        items.forEach { item ->
            FilterRowItem(
                filterItem = item,
                onItemClicked = { onItemClicked(item) },
            )
        }
    }
}

/**
 * The Surface overload that takes onClick is marked experimental in Compose Material, so this
 * opt-in is required.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FilterRowItem(
    filterItem: FilterItem,
    onItemClicked: () -> Unit
) {
    AppLogger.tag("SearchRPM").log("FilterRowItem($filterItem)")
    // An unselected chip uses the surface color with a 1dp outline. A selected chip uses the
    // primary fill, and its border width drops to 0dp, so the outline color has no effect.
    Surface(
        onClick = onItemClicked,
        modifier = Modifier.wrapContentWidth().wrapContentHeight(),
        shape = RoundedCornerShape(16.dp),
        color = if (!filterItem.isSelected) BrandColors.surface else SemanticColors.primary,
        border = BorderStroke(
            width = if (!filterItem.isSelected) 1.dp else 0.dp,
            color = BrandColors.outline
        )
    ) {
        // A height of 32dp with 6dp top and bottom padding leaves 20dp for the icon and caption.
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .height(32.dp)
                .padding(top = 6.dp, start = 12.dp, end = 12.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon tint and the caption color use the same condition, so both flip together
            // when the selection changes.
            Icon(
                painter = painterResource(filterItem.iconResId),
                contentDescription = "",
                tint = if (!filterItem.isSelected) BrandColors.onSurface else BrandColors.surface
            )
            Spacer(modifier = Modifier.width(4.dp))
            detailCaption(
                text = filterItem.titleResId,
                modifier = Modifier.align(Alignment.CenterVertically),
                color = if (!filterItem.isSelected) BrandColors.onSurface else BrandColors.surface
            )
        }
    }
}
