/*
 * Renders the checkout payment section: a header, then one tappable row that shows the state of
 * the user's saved cards and ends with an arrow. The same card list decides both what the row
 * shows and which callback a tap fires. With no cards, a placeholder is shown and a tap calls
 * onAddCard. Otherwise a tap calls onChangeCard, and the row shows either the first card flagged
 * primary, with its brand icon and last four digits, or a no-primary placeholder. Brand icons come
 * from a private enum-to-drawable mapping that falls back to a default icon.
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
import com.raltatia.api_getaround.model.PaymentCardBrandValue
import com.raltatia.api_getaround.model.UserPaymentCard
import ui.theme.Dimens

/**
 * Both callbacks default to no-op objects, so a caller can leave out either one and a tap in that
 * case does nothing.
 */
@Composable
fun CheckoutPayment(
    cards: List<UserPaymentCard>? = null,
    onAddCard: () -> Unit = EmptyPrimaryAction,
    onChangeCard: () -> Unit = EmptySecondaryAction
) {
    // Remembered so that the same source survives recomposition; it is paired with indication =
    // null so a tap shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = Modifier
            .padding(
                top = 20.dp,
                bottom = Dimens.sectionBottomPadding
            )
            .fillMaxWidth()
    ) {
        sectionHeader(
            title = IconResources.checkoutPaymentTitle
        )

        Spacer(Modifier.height(12.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    // Without any saved card the row adds one, otherwise it changes the selection
                    if (cards.isNullOrEmpty()) {
                        onAddCard()
                    } else {
                        onChangeCard()
                    }
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            bodyNormal(
                text = IconResources.checkoutPaymentLabel
            )

            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only an explicit true counts, so cards whose flag is null or false are skipped;
                // for [A false, B true, C true], B is shown.
                val primary = cards?.firstOrNull { it.primaryCard == true }

                when {
                    // This is tested before primary, so a null or empty list shows the no-card
                    // text; it matches the click branch that calls onAddCard.
                    cards.isNullOrEmpty() -> {
                        bodyNormal(
                            text = IconResources.noPaymentCard,
                            color = SemanticColors.textSecondary
                        )
                    }
                    // Reached only when the list is non-empty and some card is flagged primary.
                    primary != null -> {
                        val brandValue = primary.brand?.value
                        // A primary card with no brand shows only the spacer and the masked
                        // digits, without an icon.
                        if (brandValue != null) {
                            val iconRes = cardBrandIconRes(brandValue)
                            Image(
                                painter = painterResource(iconRes),
                                contentDescription = "brand"
                            )
                        }

                        Spacer(Modifier.width(8.dp))

                        // Masks the number with four dots followed by last4 as given.
                        bodyNormal(text = "•••• " + primary.last4)
                    }
                    else -> {
                        // Cards exist but none is flagged primary; a tap here still calls
                        // onChangeCard rather than onAddCard.
                        bodyNormal(
                            text = IconResources.noPrimaryCard,
                            color = SemanticColors.textSecondary
                        )
                    }
                }

                // The tinted arrow is drawn in every branch as the row's tap hint.
                Spacer(Modifier.width(2.dp))

                Image(
                    painter = painterResource(DrawableIds.arrowRight),
                    contentDescription = "right",
                    colorFilter = ColorFilter.tint(BrandColors.accent)
                )
            }
        }
    }
}

/**
 * Five brands have their own drawable; any other enum value maps to cardDefault.
 */
private fun cardBrandIconRes(brand: PaymentCardBrandValue): Int {
    return when (brand) {
        PaymentCardBrandValue.AMERICAN_EXPRESS -> DrawableIds.cardAmericanExpress
        PaymentCardBrandValue.JCB -> DrawableIds.cardJcb
        PaymentCardBrandValue.MASTERCARD -> DrawableIds.cardMastercard
        PaymentCardBrandValue.DISCOVER -> DrawableIds.cardDiscover
        PaymentCardBrandValue.VISA -> DrawableIds.cardVisa
        else -> DrawableIds.cardDefault
    }
}
