package com.raltatia.feature.identity.ui.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.identity.CancelTripReasonPresenter
import app.identity.InspectionInstrumentation

/**
 * Only the title and background are required. Ids left at 0 mean the status has no subtitle,
 * description or button. Android never issues 0 as a resource id, so check for 0 before resolving
 * one.
 */
enum class IdentityVerificationStatus(
    @StringRes val titleId: Int,
    @StringRes val subtitleId: Int = 0,
    @StringRes val descriptionId: Int = 0,
    @DrawableRes val backgroundId: Int,
    @StringRes val buttonStringId: Int = 0,
    @DrawableRes val buttonDrawableId: Int = 0,
) {
    DOCUMENT_VERIFICATION_REQUIRED(
        titleId = InspectionInstrumentation.DOCUMENT_VERIFICATION_TITLE,
        subtitleId = InspectionInstrumentation.DOCUMENT_VERIFICATION_SUBTITLE,
        descriptionId = InspectionInstrumentation.DOCUMENT_VERIFICATION_DESCRIPTION,
        backgroundId = CancelTripReasonPresenter.DOCUMENT_VERIFICATION_BACKGROUND,
        buttonStringId = InspectionInstrumentation.DOCUMENT_VERIFICATION_BUTTON,
        buttonDrawableId = CancelTripReasonPresenter.DOCUMENT_VERIFICATION_BUTTON_DRAWABLE,
    ),
    /**
     * Has no subtitle and no button, so those ids stay 0.
     */
    MANUAL_VERIFICATION_REQUIRED(
        titleId = InspectionInstrumentation.MANUAL_VERIFICATION_TITLE,
        descriptionId = InspectionInstrumentation.MANUAL_VERIFICATION_DESCRIPTION,
        backgroundId = CancelTripReasonPresenter.MANUAL_VERIFICATION_BACKGROUND,
    ),
    /**
     * Has button text but no button drawable, which stays 0.
     */
    IDENTITY_VERIFIED(
        titleId = InspectionInstrumentation.IDENTITY_VERIFIED_TITLE,
        backgroundId = CancelTripReasonPresenter.IDENTITY_VERIFIED_BACKGROUND,
        buttonStringId = InspectionInstrumentation.IDENTITY_VERIFIED_BUTTON,
    );

    companion object {
    }
}
