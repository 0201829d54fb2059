/*
 * Composable pieces for a checkout protection screen: a car header showing a photo with an
 * optional title overlay, one selectable protection option row, and a centered link-style text
 * item. The option row keeps no state of its own. The selection it shows comes from
 * model.isChecked, and taps go back through callbacks, so the display changes only when the caller
 * passes in an updated model. Checked and unchecked rows show different sets of text: checked rows
 * add the detail text and an insurance link row, while unchecked rows show short text and an
 * optional info banner.
 */
package checkout.ui.protection

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.autocomplete.horizontalSpacer as HorizontalSpacer
import app.autocomplete.bodyLarge
import app.autocomplete.bodyNormal
import app.autocomplete.bodyNormalSubdued
import app.autocomplete.clickableWithoutRipple
import app.autocomplete.detailCaption
import app.autocomplete.labelBold
import app.autocomplete.spacer
import app.autocomplete.titleNormal
import app.common.CurrencyFormatter
import formatting.toDisplayText as formatLinks
import app.protection.ProtectionItem.ProtectionOptionBase
import app.theme.AccentColor
import app.theme.primaryPale as InfoBackgroundColor
import app.theme.white as TextColorInverse
import app.theme.secondaryTextColor as TextColorSecondary
import app.theme.Icons.icon as ThemedIcon
import checkout.Dimens
import checkout.Drawables
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.raltatia.api_old.getaround3.model.data.SmallCar

@Composable
fun CarHeaderOptionItem(smallCar: SmallCar) {
    Box(
        modifier = Modifier.heightIn(max = 202.dp)
    ) {
        // Coil loads cdn_photo_url and shows the same car placeholder drawable while loading, on
        // error, and when the URL is null. Crop together with fillMaxWidth and the Box's 202dp
        // height cap trims the photo instead of letting it grow taller.
        Image(
            painter = rememberAsyncImagePainter(
                ImageRequest.Builder(LocalContext.current).data(
                    data = smallCar.cdn_photo_url
                ).placeholder(Drawables.carPlaceholder)
                    .error(Drawables.carPlaceholder)
                    .fallback(Drawables.carPlaceholder)
                    .build()
            ),
            contentDescription = "Car photo",
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.Crop
        )

        // Copying the fields into locals lets the null checks smart-cast them. If year, make or
        // model is missing, no title is drawn and only the photo shows.
        val year = smallCar.year
        val make = smallCar.make
        val model = smallCar.model
        if (year != null && make != null && model != null) {
            // The title is declared after the Image, so it draws on top of the photo in the Box's
            // bottom-start corner.
            titleNormal(
                text = stringResource(
                    Dimens.carTitle, year, make, model
                ),
                modifier = Modifier.align(Alignment.BottomStart).padding(horizontal = 20.dp, vertical = 8.dp),
                color = TextColorInverse
            )
        }
    }
}

@Composable
fun ProtectionOptionItem(
    model: ProtectionOptionBase.ProtectionOption,
    onClick: (model: ProtectionOptionBase) -> Unit,
    onLinkInsurance: () -> Unit
) {
    // The whole row is the tap target, and the padding sits inside it. The callback receives the
    // model itself, so the caller decides what selecting it means.
    Row(
        modifier = Modifier.clickableWithoutRipple {
            onClick(model)
        }.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp)
    ) {
        // With a null onClick the radio button does not take taps, so they reach the row's
        // handler, and the dot reflects only model.isChecked.
        RadioButton(
            selected = model.isChecked,
            onClick = null,
            modifier = Modifier.padding(2.dp).size(22.dp),
            colors = RadioButtonDefaults.colors(selectedColor = AccentColor)
        )

        HorizontalSpacer(width = 14.dp)

        // Texts and price, followed by the info banner or the insurance link
        Column {
            Row {
                // Weight with fill=true gives this column all width left over after the price,
                // which keeps the price at the right edge at its natural width.
                Column(modifier = Modifier.weight(1f, true)) {
                    model.uiModel.labelText?.let { titleNormal(text = it) }

                    if (model.showInsurance) {
                        spacer(2.dp)
                        bodyLarge(
                            text = Dimens.insuranceLabel
                        )
                    }

                    // The detail and subtext lines replace the short line only while the option is
                    // checked.
                    if (model.isChecked) {
                        model.uiModel.detailLabelText?.let {
                            spacer(6.dp)
                            // The detail text is run through the link formatter with the current
                            // context and then turned into a String for display.
                            bodyNormal(text = formatLinks(LocalContext.current, it).toString())
                        }
                        model.uiModel.subtextLabelText?.let {
                            spacer(6.dp)
                            bodyNormalSubdued(text = it)
                        }
                    } else {
                        model.uiModel.shortLabelText?.let {
                            spacer(6.dp)
                            bodyNormalSubdued(text = it)
                        }
                    }
                }
                // The price is the currency symbol joined directly to total, so a symbol "$" and a
                // total of 12 display as "$12". When total is null, no price is shown.
                model.uiModel.total?.let {
                    labelBold(text = CurrencyFormatter.currencySymbol(model.uiModel.currency) + it)
                }
            }

            if (!model.isChecked) {
                // The banner is skipped when its text is null, empty or whitespace only.
                if (!model.uiModel.bannerLabelText.isNullOrBlank()) {
                    spacer(8.dp)
                    Row(
                        modifier = Modifier
                            .background(InfoBackgroundColor, RoundedCornerShape(4.dp))
                            .padding(vertical = 8.dp)
                            .padding(start = 8.dp, end = 12.dp)
                    ) {
                        ThemedIcon(Drawables.infoIcon, tint = AccentColor)
                        Spacer(modifier = Modifier.width(6.dp))
                        detailCaption(
                            text = model.uiModel.bannerLabelText,
                            color = TextColorSecondary
                        )
                    }
                }
            }

            // Shown only for the checked option. This inner clickable (with ripple) takes the tap,
            // so pressing the link calls onLinkInsurance rather than the row's onClick.
            if (model.isChecked) {
                spacer(12.dp)
                Row(
                    modifier = Modifier.clickable(onClick = onLinkInsurance).fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ThemedIcon(Drawables.linkIcon)
                    HorizontalSpacer(width = 6.dp)
                    bodyLarge(
                        text = Dimens.linkInsurance,
                        color = AccentColor
                    )
                }
            }
        }
    }
}


/**
 * The caller's modifier comes first, so the 20dp vertical padding added afterwards falls inside
 * the clickable area.
 */
@Composable
fun ViewProtectionPlanItem(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    bodyLarge(
        text = Dimens.viewProtectionPlan,
        modifier = modifier
            .clickableWithoutRipple(onClick = onClick)
            .padding(vertical = 20.dp)
            .fillMaxWidth(),
        color = AccentColor,
        textAlign = TextAlign.Center,
    )
}
