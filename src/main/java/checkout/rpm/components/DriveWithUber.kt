/*
 * Draws a full-width band in a brand color, showing a logo image followed by a caption string.
 * Both are vertically centered and start from the left. The outer Box supplies the background and
 * the width, while the inner Row supplies the 12dp horizontal inset, so the color reaches both
 * edges but the content does not.
 */
package checkout.rpm.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.detailCaption
import app.carcard.DrawableIds
import app.carcard.IconResources
import app.theme.BrandColors

@Composable
fun DriveWithUber() {
    Box(
        modifier = Modifier
            .background(BrandColors.colorG)
            .fillMaxWidth(),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 8dp above and below sets the band's height around the image. There is no start
            // padding because the Row already insets by 12dp, and the 8dp at the end separates the
            // logo from the caption.
            Image(
                painter = painterResource(DrawableIds.uberLogoUnannotated),
                contentDescription = "",
                modifier = Modifier.padding(top = 8.dp, end = 8.dp, bottom = 8.dp)
            )
            detailCaption(stringResource(IconResources.mapPointRideShareShape), color = BrandColors.colorA)
        }
    }
}
