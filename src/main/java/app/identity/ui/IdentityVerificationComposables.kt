/*
 * Holds ready-made composable lambdas. There is a title text, a close icon, and
 * IdentityVerificationBody fixed to one status per lambda. Each body has loading turned off and
 * click callbacks that do nothing. These are vals on an object, so each lambda is created once and
 * reused.
 */
package app.identity.ui

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.identity.StringIds
import com.raltatia.feature.identity.ui.model.IdentityVerificationStatus

object IdentityVerificationComposables {
    /**
     * stringResource reads the title during composition, so it follows the current configuration.
     */
    val textLambda: @Composable (() -> Unit) = {
        Text(text = stringResource(StringIds.title))
    }

    /**
     * "Close" is the icon's content description for accessibility.
     */
    val closeIconLambda: @Composable (() -> Unit) = {
        Icon(Icons.Filled.Close, "Close")
    }

    /**
     * Taps on the action or back controls here do nothing, because both callbacks are empty.
     */
    val documentVerificationLambda: @Composable (() -> Unit) = {
        IdentityVerificationBody(state = IdentityVerificationStatus.DOCUMENT_VERIFICATION_REQUIRED, isLoading = false, onActionClick = {}, onBackClick = {})
    }

    val manualVerificationLambda: @Composable (() -> Unit) = {
        IdentityVerificationBody(state = IdentityVerificationStatus.MANUAL_VERIFICATION_REQUIRED, isLoading = false, onActionClick = {}, onBackClick = {})
    }

    val identityVerifiedLambda: @Composable (() -> Unit) = {
        IdentityVerificationBody(state = IdentityVerificationStatus.IDENTITY_VERIFIED, isLoading = false, onActionClick = {}, onBackClick = {})
    }

    /**
     * Same status as identityVerifiedLambda.
     */
    val identityVerifiedActionLambda: @Composable (() -> Unit) = {
        IdentityVerificationBody(state = IdentityVerificationStatus.IDENTITY_VERIFIED, isLoading = false, onActionClick = {}, onBackClick = {})
    }
}
