/*
 * Keeps single shared lambda instances for the location settings dialog's Compose content, each
 * reading its text from an IconResources id.
 */
package app.autocomplete

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.carcard.IconResources
import androidx.compose.material.Text

object LocationSettingsDialogSingletons {
    val confirmButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(IconResources.locationSettingsConfirm))
    }

    /**
     * Dismiss reuses the general cancel string, not a settings-specific one.
     */
    internal val dismissButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(IconResources.cancel))
    }

    internal val titleText: @Composable () -> Unit = {
        Text(stringResource(IconResources.locationSettingsTitle))
    }

    /**
     * Every callback argument is a no-op.
     */
    val locationSettingsDialog: @Composable () -> Unit = {
        LocationSettingsDialog({}, {}, {})
    }
}
