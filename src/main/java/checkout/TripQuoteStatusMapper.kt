/*
 * Routes a trip quote result to one of two suspend callbacks: success receives the quote response,
 * and every other outcome produces a dialog template that is passed to showDialog. Unknown errors
 * are also sent to the crash reporter. An empty result picks its template by connectivity, and
 * Loading shows a dialog and then logs the user out.
 */
package checkout

import app.autocomplete.GADialogTemplate
import javax.inject.Inject
import app.carcard.DrawableIds
import app.carcard.IconResources
import app.network2.ConnectivityChecker
import app.crashreport.CrashReporter
import app.network.LogoutProvider
import checkout.usecase.TripQuoteResult
import com.raltatia.api_getaround.model.response.TripQuotesResponse
import com.raltatia.core.network.UnknownNetworkException
import strings.sync.StringResources

class TripQuoteStatusMapper @Inject constructor(
    private val stringsResourceManager: StringResources,
    private val networkMonitor: ConnectivityChecker,
    private val logoutProvider: LogoutProvider
) {

    suspend fun map(
        status: TripQuoteResult,
        success: suspend (TripQuotesResponse) -> Unit,
        showDialog: suspend (GADialogTemplate) -> Unit
    ) {
        when (status) {
            is TripQuoteResult.Success -> success(status.value)
            is TripQuoteResult.ApiError ->
                showDialog(
                    GADialogTemplate(
                        title = IconResources.errorTitle,
                        stringMessage = status.errorId?.let {
                            // The message is the remote string for the error id, or null when the
                            // result has no id.
                            stringsResourceManager.getStringResourceByKey(
                                it
                            )
                        },
                        icon = DrawableIds.errorIcon
                    ),
                )

            is TripQuoteResult.InvalidStartTimeError -> showDialog(
                GADialogTemplate.successDialogTemplateNoIcon,
            )

            is TripQuoteResult.UnknownError -> {
                // A null error text becomes an empty message on the reported exception.
                CrashReporter.logException(UnknownNetworkException(status.error.orEmpty()))
                showDialog(GADialogTemplate.defaultDialogTemplate)
            }

            TripQuoteResult.Empty -> {
                // Connectivity is checked when the empty result arrives: online gets the simple
                // template, offline the confirm template.
                val template = if (networkMonitor.isOnline()) {
                    GADialogTemplate.simpleDialogTemplate
                } else {
                    GADialogTemplate.confirmDialogTemplate
                }
                showDialog(template)
            }

            TripQuoteResult.Loading -> {
                showDialog(GADialogTemplate.simpleDialogTemplate)
                // Logout starts only after showDialog returns, because both calls run in sequence
                // inside this suspend function.
                logoutProvider.logout()
            }
        }
    }
}
