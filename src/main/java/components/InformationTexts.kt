package components

import androidx.annotation.StringRes
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.theme.BrandColors
import ui.theme.Typography

/** Page title of an information screen. */
@Composable
fun titleText(@StringRes titleId: Int, modifier: Modifier = Modifier) =
    Text(stringResource(titleId), modifier = modifier, style = Typography.headlineSmall, color = BrandColors.titleColor)

/** Body paragraph of an information screen, from a string resource. */
@Composable
fun bodyText(@StringRes value: Int, modifier: Modifier = Modifier) =
    Text(stringResource(value), modifier = modifier, style = Typography.bodyLarge, color = BrandColors.text)

/** Body paragraph of an information screen, with its own styled spans. */
@Composable
fun valueText(text: AnnotatedString, modifier: Modifier = Modifier) =
    Text(text, modifier = modifier, style = Typography.bodyLarge, color = BrandColors.text)
