/*
 * Draws the header of a bottom sheet: a centred handle image on top, then an action row with the
 * title stacked over it, then a thin divider. The leading and trailing slots each show an icon
 * when one is given and text otherwise, and each calls its own click callback. The trailing slot
 * always renders something, while the leading slot can be left empty.
 */
package app.search.filter

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import app.autocomplete.sectionHeader
import app.carcard.DrawableIds
import app.theme.actionTextColor
import app.theme.dividerColor
import ui.theme.Dimens

/**
 * In each slot, an icon takes priority over text. When both are passed, the text is ignored. Both
 * callbacks default to doing nothing, so a slot with content but no callback is still clickable.
 */
@Composable
fun BottomSheetHeader(
    title: String,
    @DrawableRes leadingIcon: Int? = null,
    @DrawableRes trailingIcon: Int? = null,
    trailingText : String? = null,
    leadingText : String? = null,
    onLeadingClick: () -> Unit = {},
    onTrailingClick: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = 4.dp)
    ) {
        // Header image
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ){
            Image(
                painter = painterResource(id = DrawableIds.sheetHandle),
                contentDescription = "",
            )
        }
        // The Box layers the title on top of the action row instead of placing it between the
        // actions. This keeps the title centred on the full width no matter how wide each action
        // is. The title and the row use the same padding so their content lines up vertically.
        Box {
            // Leading action on the start, trailing action on the end
            Row(
                modifier = Modifier
                    .padding(vertical = Dimens.verticalPadding, horizontal = Dimens.horizontalPadding)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ){
                // When neither leadingIcon nor leadingText is set, this when emits nothing, so the
                // row gets no leading child.
                when {
                    leadingIcon != null -> {
                        Image(
                            painter = painterResource(id = leadingIcon),
                            contentDescription = "",
                            modifier = Modifier.clickable { onLeadingClick() }
                        )
                    }

                    leadingText != null -> {
                        bodyNormal(text = leadingText, modifier = Modifier.clickable { onLeadingClick() })
                    }
                }
                when {
                    // The else branch always emits a clickable text. With no icon and no
                    // trailingText it renders an empty string, so onTrailingClick stays attached
                    // to that slot.
                    trailingIcon != null -> {
                        Image(
                            painter = painterResource(id = trailingIcon),
                            contentDescription = "",
                            modifier = Modifier.clickable { onTrailingClick() }
                        )
                    }

                    else -> {
                        bodyNormal(
                            text = trailingText ?: "",
                            modifier = Modifier.clickable { onTrailingClick() },
                            color = actionTextColor
                        )
                    }
                }
            }
            // Title centered
            sectionHeader(
                text = title,
                modifier = Modifier
                    .padding(vertical = Dimens.verticalPadding, horizontal = Dimens.horizontalPadding)
                    .align(Alignment.Center)
            )
        }
        // The divider spans the Column's full width and closes the header below both the actions
        // and the title.
        Divider(
            color = dividerColor,
            thickness = 0.3.dp,
            )
    }
}
