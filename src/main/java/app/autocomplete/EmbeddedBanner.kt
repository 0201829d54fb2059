/*
 * Renders a BannerModel as a small rounded surface holding one horizontal row: an icon image,
 * shown only when the model sets one, followed by the description drawn through the imported
 * emphasized label helper. Theme colors are imported under role-style aliases so the body reads in
 * surface and on-surface terms.
 */
package app.autocomplete

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.model.BannerModel
import app.theme.darkGrayPurple as colorOnSurfaceVariant
import app.theme.offWhite as colorSurfaceContainerLow
import app.autocomplete.labelEmphasized as bodySmallEmphasized

/**
 * Displays a small banner with an optional icon and the description of [model].
 *
 * @param model The model to render.
 * @param modifier The modifier applied to the banner surface.
 */
@Composable
fun EmbeddedBanner(
    model: BannerModel,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(4.dp),
        color = colorSurfaceContainerLow
    ) {
        // The 12dp padding applies inside the surface, so the rounded background extends around
        // the icon and text.
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An icon id of 0 means no icon; the text is then the row's only child, so the 10dp
            // spacing adds no gap.
            if (model.iconId != 0) {
                Image(
                    painter = painterResource(model.iconId),
                    contentDescription = "icon"
                )
            }
            bodySmallEmphasized(
                model.descriptionId,
                color = colorOnSurfaceVariant
            )
        }
    }
}
