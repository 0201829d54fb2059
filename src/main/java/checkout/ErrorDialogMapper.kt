/*
 * Turns a finished trip-creation status into the dialog to show, or null when the trip succeeded.
 * API errors get an error dialog whose message is looked up by the status's error id, and unknown
 * errors are reported to the crash reporter before falling back to the default template.
 */
package checkout

import app.autocomplete.GADialogTemplate
import javax.inject.Inject
import app.carcard.DrawableIds
import app.carcard.IconResources
import app.crashreport.CrashReporter
import checkout.usecase.CreateTripStatus
import com.raltatia.core.network.UnknownNetworkException
import strings.sync.StringResources

/** Maps [CreateTripStatus] to a [GADialogTemplate] for error display. */
class ErrorDialogMapper @Inject constructor(private val stringsResourceManager: StringResources) {

    fun map(status: CreateTripStatus.Terminal): GADialogTemplate? = when (status) {
        is CreateTripStatus.Success -> null
        is CreateTripStatus.ApiError -> GADialogTemplate(
            title = IconResources.errorTitle,
            stringMessage = status.errorId?.let { stringsResourceManager.getStringResourceByKey(it) },
            icon = DrawableIds.errorIcon
        )

        is CreateTripStatus.UnknownError -> {
            // The error message may be null, so orEmpty gives the reported exception an empty
            // message instead.
            CrashReporter.logException(UnknownNetworkException(status.error.message.orEmpty()))
            GADialogTemplate.defaultDialogTemplate
        }

        // Cancelled and Dismissed share the simple template, with no error icon or looked-up
        // message.
        CreateTripStatus.Cancelled -> GADialogTemplate.simpleDialogTemplate
        CreateTripStatus.Dismissed -> GADialogTemplate.simpleDialogTemplate
    }
}
