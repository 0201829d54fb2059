package checkout

import app.autocomplete.GADialogTemplate
import app.carcard.DrawableIds
import app.carcard.IconResources
import app.crashreport.CrashReporter
import checkout.usecase.CreateTripStatus
import com.raltatia.core.network.UnknownNetworkException
import strings.sync.StringResources

/** Maps [CreateTripStatus] to a [GADialogTemplate] for error display. */
class ErrorDialogMapper(private val stringsResourceManager: StringResources) {

    /**
     * Returns null only for Success, so no dialog is built. An ApiError without errorId gets a
     * null message.
     */
    fun map(status: CreateTripStatus): GADialogTemplate? = when (status) {
        is CreateTripStatus.Success -> null
        is CreateTripStatus.ApiError -> GADialogTemplate(
            titleRes = IconResources.errorTitle,
            stringMessage = status.errorId?.let { stringsResourceManager.getStringResourceByKey(it) },
            iconRes = DrawableIds.errorIcon
        )

        is CreateTripStatus.UnknownError -> {
            // Logged to crash reporting before falling back to the default dialog.
            CrashReporter.logException(UnknownNetworkException(status.error.message))
            GADialogTemplate.getDefault()
        }

        // Cancelled and Dismissed both map to the same simple template.
        CreateTripStatus.Cancelled -> GADialogTemplate.getSimple()
        CreateTripStatus.Dismissed -> GADialogTemplate.getSimple()
    }
}
