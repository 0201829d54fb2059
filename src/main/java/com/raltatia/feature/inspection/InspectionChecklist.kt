/*
 * Builds the ordered inspection steps and the review items for each trip context, shaped by two
 * feature flags read once at construction. The step lists are fixed at that point, so a flag
 * change only takes effect in a new instance. getInspectionTypes returns one of the precomputed
 * lists, while getReviewItems picks entries from a shared map keyed by inspection type.
 */
package com.raltatia.feature.inspection

import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import javax.inject.Inject

class InspectionChecklist @Inject constructor(launchDarklyManager: LaunchDarklyManager) {
    private val keyReturnFlow = launchDarklyManager.isFlagEnabled(FeatureFlag.KEY_RETURN_FLOW)
    private val requireInteriorPhotos = launchDarklyManager.isFlagEnabled(FeatureFlag.REQUIRE_INTERIOR_PHOTOS)

    /**
     * At trip start, interior photos replace the interior damage step; with requireInteriorPhotos
     * on, the order is walkaround, interior photo, fuel.
     */
    private val startTripTypes = if (requireInteriorPhotos) {
        listOf(
            InspectionType.WALKAROUND,
            InspectionType.INTERIOR_PHOTO,
            InspectionType.FUEL
        )
    } else {
        listOf(
            InspectionType.WALKAROUND,
            InspectionType.INTERIOR_DAMAGE,
            InspectionType.FUEL
        )
    }

    /**
     * The end-of-trip list starts with fuel and ends with walkaround. When key return is on, it
     * comes right after fuel if interior photos are required, and after damage otherwise; for
     * example, both flags off gives fuel, damage, walkaround.
     */
    private val endTripTypes = if (requireInteriorPhotos) {
        if (keyReturnFlow) {
            listOf(
                InspectionType.FUEL,
                InspectionType.KEY_RETURN,
                InspectionType.INTERIOR_PHOTO,
                InspectionType.WALKAROUND
            )
        } else {
            listOf(
                InspectionType.FUEL,
                InspectionType.INTERIOR_PHOTO,
                InspectionType.WALKAROUND
            )
        }
    } else {
        if (keyReturnFlow) {
            listOf(
                InspectionType.FUEL,
                InspectionType.DAMAGE,
                InspectionType.KEY_RETURN,
                InspectionType.WALKAROUND
            )
        } else {
            listOf(
                InspectionType.FUEL,
                InspectionType.DAMAGE,
                InspectionType.WALKAROUND
            )
        }
    }

    /**
     * The out-of-trip inspection does not depend on either flag.
     */
    private val outOfTripTypes = listOf(
        InspectionType.WALKAROUND,
        InspectionType.INTERIOR_DAMAGE
    )

    /**
     * Holds one review item per type, and getReviewItems picks from it, so a type missing here is
     * dropped by listOfNotNull instead of failing.
     */
    private val reviewItems = mapOf(
        InspectionType.WALKAROUND to InspectionReviewItem(
            titleId = InspectionTypeTitles.WALKAROUND_REVIEW,
            inspectionType = InspectionType.WALKAROUND
        ),
        InspectionType.DAMAGE to InspectionReviewItem(
            titleId = InspectionTypeTitles.DAMAGE_REVIEW,
            inspectionType = InspectionType.DAMAGE
        ),
        InspectionType.INTERIOR_ISSUES to InspectionReviewItem(
            titleId = InspectionTypeTitles.INTERIOR_ISSUES_REVIEW,
            inspectionType = InspectionType.INTERIOR_ISSUES
        ),
        InspectionType.SAFETY to InspectionReviewItem(
            titleId = InspectionTypeTitles.SAFETY_REVIEW,
            inspectionType = InspectionType.SAFETY
        ),
        InspectionType.KEY_RETURN to InspectionReviewItem(
            titleId = InspectionTypeTitles.KEY_RETURN_REVIEW,
            inspectionType = InspectionType.KEY_RETURN
        )
    )

    fun getInspectionTypes(inspectionContext: InspectionContext): List<InspectionType> {
        return when(inspectionContext) {
            InspectionContext.START_TRIP -> startTripTypes
            // During a trip there are no inspection steps, only review items.
            InspectionContext.DURING_TRIP -> listOf<InspectionType>()
            InspectionContext.END_TRIP -> endTripTypes
            InspectionContext.OUT_OF_TRIP -> outOfTripTypes
        }
    }

    /**
     * Unlike getInspectionTypes, this builds a new list on each call; for example START_TRIP with
     * requireInteriorPhotos off yields the walkaround, damage and safety reviews.
     */
    fun getReviewItems(inspectionContext: InspectionContext): List<InspectionReviewItem> {
        return when(inspectionContext) {
            InspectionContext.START_TRIP -> {
                if (requireInteriorPhotos) {
                    listOfNotNull(
                        reviewItems[InspectionType.WALKAROUND],
                        reviewItems[InspectionType.INTERIOR_ISSUES],
                        reviewItems[InspectionType.SAFETY]
                    )
                } else {
                    listOfNotNull(
                        reviewItems[InspectionType.WALKAROUND],
                        reviewItems[InspectionType.DAMAGE],
                        reviewItems[InspectionType.SAFETY]
                    )
                }
            }
            // The mid-trip review covers damage and safety whatever the flags are.
            InspectionContext.DURING_TRIP -> {
                listOfNotNull(
                    reviewItems[InspectionType.DAMAGE],
                    reviewItems[InspectionType.SAFETY]
                )
            }
            InspectionContext.END_TRIP -> {
                // The key return item is only listed when the key return flow is enabled
                if (requireInteriorPhotos) {
                    listOfNotNull(
                        reviewItems[InspectionType.WALKAROUND],
                        reviewItems[InspectionType.INTERIOR_ISSUES],
                        if (keyReturnFlow) reviewItems[InspectionType.KEY_RETURN] else null
                    )
                } else {
                    listOfNotNull(
                        reviewItems[InspectionType.WALKAROUND],
                        reviewItems[InspectionType.DAMAGE],
                        if (keyReturnFlow) reviewItems[InspectionType.KEY_RETURN] else null
                    )
                }
            }
            InspectionContext.OUT_OF_TRIP -> {
                // Out of trip has inspection steps but no review items.
                listOf<InspectionReviewItem>()
            }
        }
    }
}
