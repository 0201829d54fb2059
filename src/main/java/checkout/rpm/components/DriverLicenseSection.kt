/*
 * Renders the driver requirements section: a header, then one tappable row with a label on the
 * left and status content plus a chevron on the right. A null license shows an action-required
 * flag. A license with a null number shows neither the flag nor a number, only the chevron.
 * Tapping anywhere in the row calls onClick, which does nothing by default.
 */
package checkout.rpm.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import app.autocomplete.sectionHeader
import app.carcard.DrawableIds
import app.carcard.IconResources
import app.theme.BrandColors
import app.theme.SemanticColors
import ui.theme.Dimens
import com.raltatia.api_getaround.model.DriverLicense

@Composable
fun DriverLicenseSection(
    driverLicense: DriverLicense?,
    onClick: () -> Unit = {}
) {
    // The interaction source is remembered so the same instance survives recomposition. It is
    // passed to clickable with a null indication, so taps draw no ripple or highlight.
    val interactionSource = remember { MutableInteractionSource() }
    // The top padding is a fixed 20dp, while the bottom follows the shared content padding
    // dimension.
    Column(
        modifier = Modifier
            .padding(top = 20.dp, bottom = Dimens.instance.contentPadding)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        sectionHeader(IconResources.checkoutDriverRequirementsTitle)
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 4.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            bodyNormal(IconResources.checkoutDriverRequirementsTitle)
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (driverLicense != null) {
                    // Inside let, the icon, the 4dp gap and the number render together, so none of
                    // them appears unless a number is present.
                    driverLicense.number?.let { number ->
                        Image(
                            painter = painterResource(DrawableIds.checkoutDriverLicenseIcon),
                            contentDescription = "license"
                        )
                        Spacer(Modifier.width(4.dp))
                        bodyNormal(number)
                    }
                } else {
                    bodyNormal(IconResources.actionRequiredFlag, color = SemanticColors.colorA)
                }
                // This runs after every branch, so the chevron always sits 2dp after any status
                // content, or stands alone when there is none.
                Spacer(Modifier.width(2.dp))
                Image(
                    painter = painterResource(DrawableIds.chevronRight),
                    contentDescription = "Driver License right chevron",
                    colorFilter = ColorFilter.tint(BrandColors.colorC)
                )
            }
        }
    }
}
