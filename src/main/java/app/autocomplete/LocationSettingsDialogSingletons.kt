package app.autocomplete

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.carcard.IconResources
import androidx.compose.material.Text

object LocationSettingsDialogSingletons {
    val textButtonLambda1: @Composable RowScope.() -> Unit = {
        Text(stringResource(IconResources.locationSettingsConfirm))
    }

    /**
     * The dismiss button reuses the shared cancel string rather than a settings-specific one.
     */
    internal val textButtonLambda2: @Composable RowScope.() -> Unit = {
        Text(stringResource(IconResources.cancel))
    }

    internal val textLambda3: @Composable () -> Unit = {
        Text(stringResource(IconResources.locationSettingsTitle))
    }

    /**
     * All three callbacks are no-ops, so the dialog draws but ignores input.
     */
    val contentLambda4: @Composable () -> Unit = {
        LocationSettingsDialog({}, {}, {})
    }
}
