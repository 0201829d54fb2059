/*
 * Holds composable content as lambda values: a localized title, a back-arrow icon, and three
 * previews of SignUpScreenScaffold. The previews all render the LOADED state with empty input, no
 * postal code suggestions, no referral options, no errors and no-op callbacks, so only the field
 * configuration varies among them. Because these are vals on an object, each lambda is created
 * once and the same instance is reused wherever it is passed.
 */
package com.raltatia.feature.signup

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.raltatia.android.R

internal object SignUpComposables {
    /**
     * The text is looked up through stringResource during composition, so it follows the current
     * locale and configuration.
     */
    val titleLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.signup_title),
        )
    }

    /**
     * Icon reads contentDescription for accessibility; here it is a fixed literal, so it does not
     * change with locale.
     */
    val backIconLambda: @Composable () -> Unit = {
        Icon(
            Icons.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    /**
     * This baseline preview uses the SignUpFieldConfig defaults; the two previews below copy every
     * argument and change only userType.
     */
    val previewDefaultLambda: @Composable () -> Unit = {
        SignUpScreenScaffold(
            input = SignUpInput(),
            config = SignUpFieldConfig(),
            screenState = SignUpLoadState.LOADED,
            postalCodeSuggestions = emptyList(),
            expandPostalCodeOptions = false,
            referralSourceOptions = emptyList(),
            errorMap = emptyMap(),
            onZipCodeChanged = {},
            expandPostalCode = {},
            onAgreeClick = {},
            onLinkClick = {},
            onBackClick = {},
            clearErrors = {}
        )
    }

    val previewOneLambda: @Composable () -> Unit = {
        SignUpScreenScaffold(
            input = SignUpInput(),
            config = SignUpFieldConfig(userType = 1),
            screenState = SignUpLoadState.LOADED,
            postalCodeSuggestions = emptyList(),
            expandPostalCodeOptions = false,
            referralSourceOptions = emptyList(),
            errorMap = emptyMap(),
            onZipCodeChanged = {},
            expandPostalCode = {},
            onAgreeClick = {},
            onLinkClick = {},
            onBackClick = {},
            clearErrors = {}
        )
    }

    /**
     * userType is set to -1 with everything else unchanged.
     */
    val previewMinusOneLambda: @Composable () -> Unit = {
        SignUpScreenScaffold(
            input = SignUpInput(),
            config = SignUpFieldConfig(userType = -1),
            screenState = SignUpLoadState.LOADED,
            postalCodeSuggestions = emptyList(),
            expandPostalCodeOptions = false,
            referralSourceOptions = emptyList(),
            errorMap = emptyMap(),
            onZipCodeChanged = {},
            expandPostalCode = {},
            onAgreeClick = {},
            onLinkClick = {},
            onBackClick = {},
            clearErrors = {}
        )
    }
}
