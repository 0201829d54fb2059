/*
 * Holds a fixed set of guide sections built from drawable and string resources. Because it is an
 * object, every reader shares the same instances. All entries but the last are Illustration or
 * Icon sections, and the last is the one IconWithLinkText. No entry sets banners, so each Icon and
 * IconWithLinkText here keeps an empty banner list.
 */
package com.raltatia.guide

import com.raltatia.android.R
import app.model.LinkTextModel

object GuideSectionCatalog {
    /**
     * Uses the same illustration as returnGuestSection and differs from it only in its title and
     * description strings.
     */
    val newGuestSection = GuideSection.Illustration(
        illustrationId = R.drawable.illustration_checklist,
        titleId = R.string.new_guest_trip_onboarding_title,
        descriptionId = R.string.new_guest_trip_onboarding_description,
    )

    /**
     * Equal by data-class equality to the Illustration that
     * InformationGuideComposables.checklistContent builds inline, since all three ids match.
     */
    val returnGuestSection = GuideSection.Illustration(
        illustrationId = R.drawable.illustration_checklist,
        titleId = R.string.return_guest_trip_onboarding_title,
        descriptionId = R.string.return_guest_trip_onboarding_description,
    )

    /**
     * Marks helpful_tip_bold_header as a bold keyword, as do pickup, parking, towing, late and
     * cleanliness. Toll, smoking and mileage leave boldKeywordIds empty.
     */
    val fuelSection = GuideSection.Icon(
        iconId = R.drawable.ic_fill_gas,
        titleId = R.string.trip_onboarding_fuel_title,
        descriptionId = R.string.trip_onboarding_fuel_description,
        boldKeywordIds = listOf(R.string.helpful_tip_bold_header),
    )

    val pickupSection = GuideSection.Icon(
        iconId = R.drawable.ic_inspect_car,
        titleId = R.string.trip_onboarding_pickup_title,
        descriptionId = R.string.trip_onboarding_pickup_description,
        boldKeywordIds = listOf(R.string.helpful_tip_bold_header),
    )

    val parkingSection = GuideSection.Icon(
        iconId = R.drawable.ic_ticket,
        titleId = R.string.trip_onboarding_parking_title,
        descriptionId = R.string.trip_onboarding_parking_description,
        boldKeywordIds = listOf(R.string.helpful_tip_bold_header),
    )

    /**
     * Has no bold keywords, so boldKeywordIds falls back to its empty default.
     */
    val tollSection = GuideSection.Icon(
        iconId = R.drawable.ic_toll,
        titleId = R.string.trip_onboarding_toll_title,
        descriptionId = R.string.trip_onboarding_toll_description,
    )

    /**
     * Its icon is ic_menu_default, while every other Icon entry here uses a topic-specific
     * drawable.
     */
    val towingSection = GuideSection.Icon(
        iconId = R.drawable.ic_menu_default,
        titleId = R.string.trip_onboarding_towing_title,
        descriptionId = R.string.trip_onboarding_towing_description,
        boldKeywordIds = listOf(R.string.helpful_tip_bold_header),
    )

    val lateSection = GuideSection.Icon(
        iconId = R.drawable.ic_duration,
        titleId = R.string.trip_onboarding_late_title,
        descriptionId = R.string.trip_onboarding_late_description,
        boldKeywordIds = listOf(R.string.helpful_tip_bold_header),
    )

    val smokingSection = GuideSection.Icon(
        iconId = R.drawable.ic_no_smoking,
        titleId = R.string.trip_onboarding_smoking_title,
        descriptionId = R.string.trip_onboarding_smoking_description,
    )

    val cleanlinessSection = GuideSection.Icon(
        iconId = R.drawable.ic_sparkles_new,
        titleId = R.string.trip_onboarding_cleanliness_title,
        descriptionId = R.string.trip_onboarding_cleanliness_description,
        boldKeywordIds = listOf(R.string.helpful_tip_bold_header),
    )

    /**
     * Like tollSection and smokingSection, this entry passes no boldKeywordIds or banners and
     * relies on both defaults being empty lists.
     */
    val mileageSection = GuideSection.Icon(
        iconId = R.drawable.ic_mileage,
        titleId = R.string.trip_onboarding_mileage_title,
        descriptionId = R.string.trip_onboarding_mileage_description,
    )

    /**
     * Items run text, link, text. Only the middle item has a tag and annotation (the link); the outer
     * two are plain string resources.
     */
    val cancellationSection = GuideSection.IconWithLinkText(
        iconId = R.drawable.ic_calendar_clock,
        titleId = R.string.trip_onboarding_cancellation_title,
        linkTextItems = listOf(
            LinkTextModel(textId = R.string.trip_onboarding_cancellation_description_1),
            LinkTextModel(
                textId = R.string.trip_onboarding_cancellation_description_link_text,
                tag = "help center link",
                annotation = "https://help.example/hc/en-us/articles/115004675648-How-do-I-cancel-my-trip-",
            ),
            LinkTextModel(textId = R.string.trip_onboarding_cancellation_description_2),
        ),
    )
}
