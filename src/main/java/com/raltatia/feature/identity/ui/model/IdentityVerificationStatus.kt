/*
 * Maps each identity verification state to the resources its screen shows. Every state has a title
 * and a background, and each state fills a different set of the optional parts: subtitle,
 * description, button text and button icon.
 */
package com.raltatia.feature.identity.ui.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.raltatia.android.R

/**
 * Optional ids default to 0, the value Android uses for no resource; for example
 * MANUAL_VERIFICATION_REQUIRED leaves the subtitle and both button ids at 0.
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
        titleId = R.string.identity_document_verification_title,
        subtitleId = R.string.identity_document_verification_subtitle,
        descriptionId = R.string.identity_document_verification_description,
        backgroundId = R.drawable.identity_document_verification_background,
        buttonStringId = R.string.identity_document_verification_button,
        buttonDrawableId = R.drawable.ic_identity_camera,
    ),
    MANUAL_VERIFICATION_REQUIRED(
        titleId = R.string.identity_manual_verification_title,
        descriptionId = R.string.identity_manual_verification_description,
        backgroundId = R.drawable.identity_manual_verification_background,
    ),
    IDENTITY_VERIFIED(
        titleId = R.string.identity_verified_title,
        backgroundId = R.drawable.identity_verified_background,
        buttonStringId = R.string.identity_verified_button,
    );

    companion object {
    }
}
