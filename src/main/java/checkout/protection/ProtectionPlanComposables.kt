/*
 * Holds composable lambdas that draw protection plan pieces with fixed sample text and prices:
 * empty unselected options, a checked save-as-default control, premium and standard plan bodies,
 * those bodies inside a selected container, and the plan icon. The container lambdas take the body
 * lambdas as their content, so a change to a body also shows up in its container.
 */
package checkout.protection

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.carcard.DrawableIds
import app.theme.SemanticColors

internal object ProtectionPlanComposables {
    /**
     * Draws an option with no plan data, unselected and not saved as default.
     */
    val placeholderLambda =
        @Composable
        {
            ProtectionPlanOption(null, selected = false, saveAsDefault = false)
        }
    /**
     * Draws exactly what placeholderLambda draws.
     */
    val spacerLambda =
        @Composable
        {
            ProtectionPlanOption(null, selected = false, saveAsDefault = false)
        }
    val checkedOptionLambda =
        @Composable
        {
            // The empty handler means toggling the control has no effect.
            SaveAsDefaultPlan(saveAsDefault = true) { }
        }
    val premiumOptionLambda =
        @Composable
        {
            // Only this body has a callout; the standard body passes null.
            DetailedProtectionPlanOptionBody(
                title = "Premium",
                callout =
                    Callout(
                        style =
                            premiumStyle,
                        text = "Most Protection",
                    ),
                subtitle = "$92.50",
                subtext = "Includes Roadside Assistance",
                caption = "No damage fee for an incident",
            )
        }

    /**
     * One selected premium plan container with the premium body.
     */
    val planListLambda =
        @Composable
        {
            ProtectionPlanOptionContainer(
                selected = true,
                saveAsDefault = false,
                isPremium = true,
                isHighlighted = false,
                content = premiumOptionLambda,
            )
        }
    val standardOptionLambda =
        @Composable
        {
            DetailedProtectionPlanOptionBody(
                title = "Standard",
                callout = null,
                subtitle = "$92.50",
                subtext = "Includes Roadside Assistance",
                caption = "No damage fee for an incident",
            )
        }
    /**
     * Same single-plan setup as planListLambda, but not premium and with the standard body, which has
     * no callout.
     */
    val fallbackLambda =
        @Composable
        {
            ProtectionPlanOptionContainer(
                selected = true,
                saveAsDefault = false,
                isPremium = false,
                isHighlighted = false,
                content = standardOptionLambda,
            )
        }
    /**
     * Draws the protection plan icon in the icon tint, padded 8dp at the start; with a null
     * content description, accessibility services treat it as decorative.
     */
    val iconLambda: @Composable (String) -> Unit =
        {
            Icon(
                painter = painterResource(DrawableIds.protectionPlanIcon),
                contentDescription = null,
                modifier = Modifier.padding(start = 8.dp),
                tint = SemanticColors.iconTint,
            )
        }
}
