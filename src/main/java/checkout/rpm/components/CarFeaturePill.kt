/*
 * Renders a wrapping row of rounded caption pills, with the positive items first and the negative
 * items after. Each caption comes from a string resource. The row composable walks both lists in
 * order and passes each non-null item's resolved caption to the item composable, which picks its
 * colours from the positive flag.
 */
package checkout.rpm.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.BodyNormal
import app.checkout.model.NegativePill
import app.checkout.model.PositivePill
import app.theme.BrandColors
import app.theme.SemanticColors
import com.google.accompanist.flowlayout.FlowRow

/**
 * Pills appear in list order, with every positive pill before any negative one. When both lists
 * are empty or hold only nulls, just the padded empty row remains.
 */
@Composable
fun CarFeedbackPillRow(
    positiveItems: List<PositivePill?>,
    negativeItems: List<NegativePill?>
) {
    // Pills wrap to a new line when the width runs out, with 12 dp between pills and between
    // lines.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp, bottom = 16.dp),
        mainAxisSpacing = 12.dp,
        crossAxisSpacing = 12.dp
    ) {
        // Null entries are skipped
        positiveItems.forEach {
            if (it != null) {
                CarFeedbackPillRowItem(caption = stringResource(it.caption), isPositive = true)
            }
        }
        negativeItems.forEach {
            if (it != null) {
                CarFeedbackPillRowItem(caption = stringResource(it.caption), isPositive = false)
            }
        }
    }
}

@Composable
fun  CarFeedbackPillRowItem(caption: String, isPositive: Boolean) {

    // Background and text colour are chosen by the same flag, so positive pills always pair
    // semantic colours and negative pills pair brand colours.
    val backgroundColor = if(isPositive) SemanticColors.colorH else BrandColors.colorO
    val textColor = if(isPositive) SemanticColors.colorA else BrandColors.colorK

    Surface(
        color = backgroundColor,
        shape = RoundedCornerShape(16.dp),
        elevation = 0.dp,
        modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight()
    ) {
        // The text is fixed at 32 dp high, and the vertical padding is taken from that height.
        BodyNormal(
            text = caption,
            modifier = Modifier
                .wrapContentWidth()
                .height(32.dp)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            color = textColor
        )
    }
}
