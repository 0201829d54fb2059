package com.raltatia.guide

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.raltatia.android.R
import typography.bodyNormal

/**
 * Fixed composable lambdas assembled from catalog sections and guide pages.
 */
object InformationGuideComposables {
    val emptyContent: @Composable () -> Unit = {}

    val skipButtonContent: @Composable RowScope.() -> Unit = {
        bodyNormal("Skip")
    }

    val getStartedContent: @Composable () -> Unit = {
        val sections = remember {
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
            sections = sections,
            buttonLabel = remember { mutableStateOf(ButtonLabel.GET_STARTED) },
            dialogAction = remember { mutableStateOf<GuideAction?>(null) },
            confirmDialog = {},
            dismissDialog = {},
        )
    }

    /**
     * Same ids as GuideSectionCatalog.fuelSection, but without its bold keyword.
     */
    val fuelTipContent: @Composable () -> Unit = {
        InformationGuidePage(
            section = GuideSection.Icon(
                iconId = R.drawable.ic_fill_gas,
                titleId = R.string.trip_onboarding_fuel_title,
                descriptionId = R.string.trip_onboarding_fuel_description,
            ),
        )
    }

    /**
     * Same ids as GuideSectionCatalog.returnGuestSection.
     */
    val checklistContent: @Composable () -> Unit = {
        InformationGuidePage(
            section = GuideSection.Illustration(
                illustrationId = R.drawable.illustration_checklist,
                titleId = R.string.return_guest_trip_onboarding_title,
                descriptionId = R.string.return_guest_trip_onboarding_description,
            ),
        )
    }
}
