/*
 * Exposes fixed composable lambdas built from hardcoded data. They cover an empty slot, a "Skip"
 * label, a full guide screen with seven catalog sections and callbacks that do nothing, and two
 * single pages.
 */
package com.raltatia.guide

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.raltatia.android.R
import app.autocomplete.bodyNormal

object InformationGuideComposables {
    val emptyContent: @Composable () -> Unit = {}

    val skipButtonContent: @Composable RowScope.() -> Unit = {
        bodyNormal("Skip")
    }

    val getStartedContent: @Composable () -> Unit = {
        val sections = remember {
            // Wrapping the list in a remembered mutableStateOf keeps the same state object across
            // recompositions. The screen receives that State instead of a fresh list on each pass.
            mutableStateOf(
                listOf(
                    GuideSectionCatalog.returnGuestSection,
                    GuideSectionCatalog.fuelSection,
                    GuideSectionCatalog.pickupSection,
                    GuideSectionCatalog.parkingSection,
                    GuideSectionCatalog.tollSection,
                    GuideSectionCatalog.towingSection,
                    GuideSectionCatalog.lateSection,
                ),
            )
        }
        InformationGuideScreenContent(
            items = sections,
            buttonType = remember { mutableStateOf(ButtonLabel.GET_STARTED) },
            movePage = remember { mutableStateOf<Int?>(null) },
            onPageChange = {},
            onButtonClick = {},
        )
    }

    /**
     * Builds its own Icon rather than reusing fuelSection. It therefore omits the
     * helpful_tip_bold_header bold keyword that fuelSection carries.
     */
    val fuelTipContent: @Composable () -> Unit = {
        InformationGuidePage(
            item = GuideSection.Icon(
                iconId = R.drawable.ic_fill_gas,
                titleId = R.string.trip_onboarding_fuel_title,
                descriptionId = R.string.trip_onboarding_fuel_description,
            ),
        )
    }

    /**
     * Has the same three ids as GuideSectionCatalog.returnGuestSection, so this page matches that
     * catalog entry.
     */
    val checklistContent: @Composable () -> Unit = {
        InformationGuidePage(
            item = GuideSection.Illustration(
                illustrationId = R.drawable.illustration_checklist,
                titleId = R.string.return_guest_trip_onboarding_title,
                descriptionId = R.string.return_guest_trip_onboarding_description,
            ),
        )
    }
}
