/*
 * Draws the app's buttons. textButton and primaryButton render them, and each *Res variant
 * resolves a string resource, then hands every other argument on unchanged. textButton is a text
 * button in primary colours with an optional 1.dp border. primaryButton is a filled, full-width
 * button at least 48.dp tall, with an optional leading icon and separate disabled colours.
 */
package app.autocomplete

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.BrandColors
import app.theme.SemanticColors
import ui.theme.Typography

/**
 * Only the label is resolved here. Everything else the caller passes reaches textButton as given.
 */
@Composable
fun textButtonRes(
    @StringRes textRes: Int,
    modifier: Modifier = Modifier,
    bordered:Boolean = false,
    textStyle: TextStyle = Typography.subtitle,
    onClick: () -> Unit = {}
) {
    // Named arguments are used because bordered and textStyle are in a different order here than
    // in textButton. contentPadding is not forwarded, so textButton's default applies.
    textButton(text = stringResource(id = textRes), modifier = modifier,
        textStyle = textStyle, bordered = bordered, onClick = onClick)
}

/**
 * With bordered false the border is null, so no stroke is drawn at all.
 */
@Composable
fun textButton(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = Typography.subtitle,
    bordered:Boolean = false,
    contentPadding:PaddingValues = PaddingValues(horizontal = 32.dp, vertical = 12.dp),
    onClick: () -> Unit = {}
) {

    // buttonColors gives this TextButton a MaterialTheme.colors.primary background and a
    // SemanticColors.primary content colour.
    TextButton(
        onClick=onClick,
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        //bordered
        border = if (bordered) BorderStroke(1.dp, SemanticColors.primary) else null,
             colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.primary,
            contentColor = SemanticColors.primary
        ),
        contentPadding = contentPadding,
    ) {
        // The text colour is set directly and matches the contentColor given above.
        Text(text = text, color = SemanticColors.primary, style = textStyle)
    }
}

/**
 * textRes is resolved through stringResource on each composition, so an id that is not a string
 * resource throws here.
 */
@Composable
fun primaryButtonRes(
    @StringRes textRes: Int,
    modifier: Modifier = Modifier,
    iconRes:Int= 0, //0 means no icon
    cornerRadius: Dp = 8.dp,
    contentPadding:PaddingValues = PaddingValues(horizontal = 32.dp, vertical = 12.dp),
    enabled: Boolean = true,
    textStyle: TextStyle = Typography.subtitle,
    iconSpacedBy: Dp = 8.dp,
    onClick: () -> Unit = {}
) {
    // Arguments are passed by position, so their order must follow primaryButton's parameter list.
    primaryButton(
        stringResource(id = textRes), modifier, iconRes,
        cornerRadius, contentPadding, enabled, textStyle, iconSpacedBy, onClick)
}

/**
 * The defaults match primaryButtonRes one for one, so both entry points draw the same when given
 * the same values.
 */
@Composable
fun primaryButton(
    text: String,
    modifier: Modifier = Modifier,
    iconRes:Int= 0, //0 means no icon
    cornerRadius: Dp = 8.dp,
    contentPadding:PaddingValues = PaddingValues(horizontal = 32.dp, vertical = 12.dp),
    enabled: Boolean = true,
    textStyle: TextStyle = Typography.subtitle,
    iconSpacedBy: Dp = 8.dp,
    onClick: () -> Unit = {}
) {

    // heightIn(min = 48.dp) and fillMaxWidth come first in the chain, and the caller's modifier is
    // appended after them with then. Whatever the caller adds therefore applies within the size
    // those two have already set.
    Button(
        onClick = onClick,
        modifier = Modifier.heightIn(min=48.dp).fillMaxWidth().then(modifier),
        enabled = enabled,
        shape = RoundedCornerShape(cornerRadius),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = SemanticColors.primary,
            contentColor = Color.White,
            disabledBackgroundColor = BrandColors.disabledBackground,
            disabledContentColor =  BrandColors.disabledContent
        ),
        contentPadding = contentPadding
    ) {
        // When enabled is false, Button uses disabledBackground and disabledContent, and taps do
        // not reach onClick.
        Row {
            // Android resource IDs are never 0, so 0 marks "no icon" and keeps painterResource
            // from being called with it.
            if (iconRes != 0) {
                // No tint is given, so the icon takes the content colour that Button provides:
                // white when enabled, disabledContent when not. iconSpacedBy is padding at the
                // icon's end, so it sets the gap to the text and is not applied when there is no
                // icon.
                Icon(
                    painterResource(iconRes),
                    "icon",
                    modifier = Modifier.padding(end = iconSpacedBy)
                )
            }
            // No colour is set, so the label follows the button's content colour, like the icon.
            Text(text = text, style = textStyle)
        }
    }
}
