package checkout.protection

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.carcard.DrawableIds
import app.theme.SemanticColors

/**
 * Fixed content with hard-coded plan text and prices; nothing here reads checkout state.
 */
internal object ProtectionPlanComposables {
    val placeholderLambda =
        @Composable
        {
            EmptyProprotectionPlanOption()
        }
    /**
     * Renders the same empty option as placeholderLambda.
     */
    val spacerLambda =
        @Composable
        {
            EmptyProprotectionPlanOption()
        }
    /**
     * Always shown checked, and its trailing lambda does nothing.
     */
    val checkedOptionLambda =
        @Composable
        {
            IconAtStartOfCheckedOption(isChecked = true) { }
        }
    val premiumOptionLambda =
        @Composable
        {
            DetailedProtectionPlanOptionBody(
                title = "Premium",
                highlightedText =
                    Callout(
                        style =
                            listTopContent(),
                        text = "Most Protection",
                    ),
                price = "$92.50",
                firstBenefit = "Includes Roadside Assistance",
                secondBenefit = "No damage fee for an incident",
            )
        }

    /**
     * One selected plan marked both first and last in the list, full size, with the premium body.
     */
    val planListLambda =
        @Composable
        {
            ProtectionPlan(
                isSelected = true,
                isFirstInList = true,
                isLastInList = true,
                isCompact = false,
                content = premiumOptionLambda,
            )
        }
    val standardOptionLambda =
        @Composable
        {
            DetailedProtectionPlanOptionBody(
                title = "Standard",
                highlightedText = null,
                price = "$92.50",
                firstBenefit = "Includes Roadside Assistance",
                secondBenefit = "No damage fee for an incident",
            )
        }
    /**
     * Same single-plan setup as planListLambda, but compact and with the standard body, which has
     * no callout.
     */
    val fallbackLambda =
        @Composable
        {
            ProtectionPlan(
                isSelected = true,
                isFirstInList = true,
                isLastInList = true,
                isCompact = true,
                content = standardOptionLambda,
            )
        }
    /**
     * The String argument is ignored, and the icon has no content description.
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
