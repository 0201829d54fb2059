/*
 * Holds the Compose content for the location permission dialog as object-level lambda values, so
 * every use shares the same lambda instance. Each text reads its string through stringResource
 * from an IconResources id.
 */
package app.autocomplete

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.carcard.IconResources
import androidx.compose.material.Text

object LocationPermissionDialogSingletons {
    val confirmButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(IconResources.locationPermissionConfirm))
    }
    internal val dismissButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(IconResources.locationPermissionDismiss))
    }
    internal val titleText: @Composable () -> Unit = {
        Text(stringResource(IconResources.locationPermissionTitle))
    }
    internal val messageText: @Composable () -> Unit = {
        Text(stringResource(IconResources.locationPermissionText))
    }
    /**
     * Calls LocationPermissionDialog with three no-op lambdas, so none of the arguments does
     * anything.
     */
    val locationPermissionDialog: @Composable () -> Unit = {
        LocationPermissionDialog(
            {},
            {},
            {}
        )
    }
}
