/*
 * Renders a full-width rounded banner with an icon on the left and, beside it, a text in which one
 * phrase is highlighted and clickable. The caller supplies the icon resource, the text model and
 * the click action. The phrase to highlight is looked up from the model's string resource id
 * during composition. The outer column adds vertical spacing, the surface gives the tinted rounded
 * background, and the row lays the icon and text side by side.
 */
package checkout.rpm.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.BrandColors
import ui.theme.Dimens
import ui.theme.Typography
import highlight.HighlightTextModel
import app.autocomplete.HighlightedPhraseText

@Composable
fun MessageBox(@DrawableRes drawableId: Int, textModel: HighlightTextModel, onHighLightTextClick: () -> Unit) {
    // Top padding is fixed at 20dp, while bottom padding uses the shared content padding value
    // from Dimens.
    Column(
        modifier = Modifier
            .padding(top = 20.dp, bottom = Dimens.contentPadding)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(4.dp),
            color = BrandColors.colorG
        ) {
            Row(
                modifier = Modifier.padding(12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(drawableId),
                    contentDescription = ""
                )

                Spacer(modifier = Modifier.width(12.dp))

                // The full text is taken directly from the model, while the phrase is a resolved
                // string resource. The click callback is passed through unchanged, so this banner
                // keeps no click state of its own.
                HighlightedPhraseText(
                    text = textModel.text,
                    phraseToHighlight = stringResource(textModel.highlightTextId),
                    textStyle = Typography.captionSmall,
                    color = BrandColors.colorA,
                    onHighlightClick = onHighLightTextClick
                )
            }
        }
    }
}
