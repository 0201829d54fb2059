/*
 * Renders the protection-choice part of checkout in Jetpack Compose: a header block of intro text
 * carrying two links, then one item per protection option. Each option item reads its texts, price
 * and flags from the option's uiModel and reports taps through onClick. It holds no selection
 * state of its own; the checked mark comes from the caller's isChecked. Its layout branches first
 * on the option type and then on showInsurance. That flag swaps between the detail texts plus an
 * insurance link row and the subtext plus an info banner.
 */
package checkout.ui.protection

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.autocomplete.BodyLargeEmphasized
import app.autocomplete.BodyNormal
import app.autocomplete.BodyNormalEmphasized
import app.autocomplete.DetailCaption
import app.autocomplete.horizontalSpacer as HorizontalSpacer
import app.autocomplete.labelEmphasized as LabelEmphasized
import app.autocomplete.LinkText
import app.autocomplete.sectionHeader as SectionHeader
import app.autocomplete.spacer as VerticalSpacer
import app.autocomplete.clickableWithoutRipple
import app.common.CurrencyFormatter
import formatting.toDisplayText
import app.model.LinkTextModel
import app.protection.ProtectionItem
import app.protection.ProtectionItem.ProtectionOptionBase.ProtectionOption as ProtectionOptionRow
import com.raltatia.android.R
import app.theme.secondaryTextColor as CaptionTextColor
import app.theme.Icons.icon as DrawableIcon
import app.theme.primaryPale as InfoBackgroundColor
import app.theme.actionTextColor as LinkTextColor
import app.theme.PrimaryColor
import ui.theme.Typography

@Composable
fun ProtectionOptionHeaderItem() {
    Column(
        modifier = Modifier.padding(horizontal = 20.dp)
    ) {
        VerticalSpacer(20.dp)
        SectionHeader(R.string.protection_header_title)
        VerticalSpacer(16.dp)
        // The five segments are handed to LinkText in reading order. Only the second and fourth
        // carry a label and a URL, while the other three are plain string resources with no link
        // data.
        val items = listOf(
            LinkTextModel(R.string.protection_header_intro),
            LinkTextModel(
                R.string.protection_header_damage_fee,
                "damage fee link",
                "https://legacy.rentals.example/terms/insurance#damage-fee",
                null
            ),
            LinkTextModel(R.string.protection_header_details),
            LinkTextModel(
                R.string.protection_header_security_deposit,
                "security deposit link",
                "https://help.rentals.example/hc/en-us/articles/205663004-Security-Deposits",
                null
            ),
            LinkTextModel(R.string.protection_header_outro)
        )
        LinkText(
            items = items,
            openInBrowser = true,
            textStyle = Typography.bodyLarge.copy(textAlign = TextAlign.Center)
        )
        VerticalSpacer(20.dp)
    }
}

/**
 * onClick receives the whole option model, so the caller can decide which option becomes checked.
 * onLinkInsurance is wired only to the link row shown when showInsurance is true.
 */
@Composable
fun ProtectionOptionItemV2(
    model: ProtectionOptionRow,
    onClick: (ProtectionItem.ProtectionOptionBase) -> Unit,
    onLinkInsurance: () -> Unit
) {
    // The opt-out option is shown as a centered clickable text instead of a radio row
    if (model.option.type == "OPT_OUT") {
        // If labelText is null, the opt-out branch renders nothing at all, so the option then
        // cannot be tapped from this item.
        val title = model.uiModel.labelText
        if (title != null) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                BodyNormalEmphasized(
                    title,
                    Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { onClick(model) }
                        )
                        .padding(20.dp),
                    color = LinkTextColor
                )
            }
        }
    } else {
        // clickableWithoutRipple is applied before padding, so taps on the padding around the row
        // also reach onClick.
        Row(
            modifier = Modifier
                .clickableWithoutRipple { onClick(model) }
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp)
        ) {
            // A null onClick makes the radio button display-only. Taps anywhere on the row go
            // through the row handler, so the mark changes only when the caller recomposes with a
            // new isChecked.
            RadioButton(
                selected = model.isChecked,
                onClick = null,
                modifier = Modifier.padding(2.dp).size(22.dp),
                colors = RadioButtonDefaults.colors(selectedColor = PrimaryColor)
            )
            HorizontalSpacer(14.dp)
            Column {
                Row {
                    // weight(1f) gives this column all the width left after the price text, which
                    // keeps the price at the trailing edge.
                    Column(modifier = Modifier.weight(1f)) {
                        Row {
                            if (model.uiModel.showIcon) {
                                DrawableIcon(R.drawable.ic_highlight, modifier = Modifier.size(24.dp))
                                HorizontalSpacer(8.dp)
                            }
                            val title = model.uiModel.labelText
                            if (title != null) {
                                BodyLargeEmphasized(title, color = PrimaryColor)
                            }
                        }
                        // With insurance shown, the detail and short labels replace the subtext.
                        // Each optional text adds its 6.dp spacer only when it is present, so a
                        // missing text leaves no gap.
                        if (model.showInsurance) {
                            model.uiModel.detailLabelText?.let {
                                VerticalSpacer(6.dp)
                                // toDisplayText needs the current Context, and its result is
                                // turned into a plain String before display.
                                BodyNormalEmphasized(toDisplayText(LocalContext.current, it).toString())
                            }
                            model.uiModel.shortLabelText?.let {
                                VerticalSpacer(6.dp)
                                BodyNormal(it)
                            }
                        } else {
                            model.uiModel.subtextLabelText?.let {
                                VerticalSpacer(6.dp)
                                BodyNormal(it)
                            }
                        }
                        // The status label appears only together with the highlight icon.
                        if (model.uiModel.showIcon) {
                            VerticalSpacer(7.dp)
                            LabelEmphasized(
                                if (model.uiModel.includesRoadsideAssistance == true) R.string.protection_option_active
                                else R.string.protection_option_inactive
                            )
                        }
                    }
                    val price = model.uiModel.total
                    if (price != null) {
                        // The currency symbol is joined to price by plain string concatenation.
                        // For example, a symbol "€" and a total of 12 give "€12", with no further
                        // number formatting here.
                        BodyLargeEmphasized(CurrencyFormatter.symbolOf(model.uiModel.currency) + price)
                    }
                }
                if (!model.showInsurance) {
                    val notice = model.uiModel.bannerLabelText
                    // isNullOrBlank skips the banner for null, empty or whitespace-only text, and
                    // the banner only appears when insurance is not shown.
                    if (!notice.isNullOrBlank()) {
                        VerticalSpacer(8.dp)
                        Row(
                            modifier = Modifier
                                .background(InfoBackgroundColor, RoundedCornerShape(4.dp))
                                .padding(vertical = 8.dp)
                                .padding(start = 8.dp, end = 12.dp)
                        ) {
                            DrawableIcon(R.drawable.ic_info, tint = PrimaryColor)
                            Spacer(modifier = Modifier.width(6.dp))
                            DetailCaption(notice, color = CaptionTextColor)
                        }
                    }
                }
                if (model.showInsurance) {
                    VerticalSpacer(12.dp)
                    // Unlike the option row, this row uses plain clickable, so it keeps the
                    // default tap indication and calls onLinkInsurance rather than onClick.
                    Row(
                        modifier = Modifier
                            .clickable(onClick = onLinkInsurance)
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        DrawableIcon(R.drawable.ic_link)
                        HorizontalSpacer(6.dp)
                        LabelEmphasized(R.string.link_insurance, color = PrimaryColor)
                    }
                }
            }
        }
    }
}
