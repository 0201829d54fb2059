/*
 * Draws a clickable, bordered pill of fixed height that shows a string-resource caption with an
 * icon on one side, and builds a two-state switch from it. RideshareSwitch picks colors, label and
 * icon from `checked` and passes the click through unchanged. It holds no state, so the pill only
 * changes look when the caller flips `checked`.
 */
package rideshare.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import app.autocomplete.detailCaption
import app.theme.BrandColors
import app.theme.SemanticColors
import ui.theme.Dimens
import com.raltatia.android.R

/**
 * The opt-in is needed for the Material `Surface` overload that takes `onClick`. `borderColor`
 * defaults to `textColor`, so the 1dp border matches the caption unless a caller overrides it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PillDropdownButton(
    containerColor: Color,
    textColor: Color,
    @StringRes textRes: Int,
    @DrawableRes iconRes: Int,
    onClick: () -> Unit,
    arrowAtEnd: Boolean = true,
    borderColor: Color = textColor,
    elevation: Dp = Dimens.largeSpacing
) {
    // A 100dp corner radius is more than half the 32dp height, so both ends come out fully round.
    Surface(
        shape = RoundedCornerShape(100.dp),
        elevation = elevation,
        color = containerColor,
        border = BorderStroke(1.dp, borderColor),
        modifier = Modifier
            .height(32.dp),
        onClick = onClick
    ) {
        // 8dp vertical padding inside the 32dp surface leaves 16dp of height for the caption and
        // icon.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier.padding(
                vertical = 8.dp,
                horizontal = 12.dp
            )
        ) {
            // Exactly one of the two icon branches runs, so the icon appears once. Its 7dp gap is
            // always on the side facing the caption.
            if (!arrowAtEnd) {
                Image(
                    painterResource(id = iconRes),
                    contentDescription = "down arrow",
                    modifier = Modifier.padding(
                        end = 7.dp
                    )
                )
            }
            detailCaption(
                text = stringResource(id = textRes),
                color = textColor
            )
            // This is the default layout: the caption comes first and the icon trails it.
            if (arrowAtEnd) {
                Image(
                    painterResource(id = iconRes),
                    contentDescription = "down arrow",
                    modifier = Modifier.padding(
                        start = 7.dp
                    )
                )
            }
        }
    }
}

/**
 * When `elevated` is false, elevation is 0dp, so the pill draws no shadow. `onClick` defaults to a
 * no-op, which leaves the pill inert.
 */
@Composable
fun RideshareSwitch(
    checked: Boolean,
    elevated: Boolean = true,
    onClick: () -> Unit = {}
) {
    // The two branches differ only in colors, label and icon. Both keep the default trailing icon
    // and the border that follows the text color.
    if (checked) {
        PillDropdownButton(
            containerColor = BrandColors.accent,
            textColor = BrandColors.onAccent,
            textRes = R.string.rideshare_label,
            iconRes = R.drawable.ic_rideshare_arrow,
            elevation = if (elevated) Dimens.largeSpacing else 0.dp,
            onClick = onClick
        )
    } else {
        PillDropdownButton(
            containerColor = SemanticColors.surface,
            textColor = BrandColors.onSurface,
            textRes = R.string.personal_label,
            iconRes = R.drawable.ic_personal_arrow,
            elevation = if (elevated) Dimens.largeSpacing else 0.dp,
            onClick = onClick
        )
    }
}
