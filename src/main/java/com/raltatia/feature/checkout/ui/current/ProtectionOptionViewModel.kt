package com.raltatia.feature.checkout.ui.current

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.core.network.error.RetrofitException
import com.raltatia.feature.checkout.ui.current.model.ProtectionOptionAdded
import com.raltatia.feature.checkout.ui.current.model.ProtectionOptionError
import com.raltatia.feature.checkout.ui.current.model.ProtectionOptionResultModel
import app.crashreport.CrashReporter
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.joda.time.b_2
import app.protection.LoadState
import app.protection.ProtectionItem
import app.protection.SelectedProtectionOption
import quote.TripQuoteRxUseCase
import rx.subscribeBy
import strings.AppStringsResourceManager

class ProtectionOptionViewModel @Inject constructor(
    private val appStringsResourceManager: AppStringsResourceManager,
    private val tripQuoteRxUseCase: TripQuoteRxUseCase
) : ViewModel() {

    sealed class ViewEvent {
        object LinkInsurance : ViewEvent()
        data class InsuranceError(val message: String) : ViewEvent()
    }

    private fun addProtection(
        vehicleBookingId: String?,
        pickupLocationId: String,
        pickupTime: b_2,
        returnTime: b_2,
        couponCode: String,
        localeStr: String
    ) {
        viewModelScope.launch {
            // A blank booking or pickup location reports the default error without any quote
            // request.
            if (vehicleBookingId.isNullOrBlank() || pickupLocationId.isBlank()) {
                showErrorFor()
                return@launch
            }
            // Nothing selected yet: take the checked option row
            if (selectedOption == null) {
                optionList.filterIsInstance<ProtectionItem.ProtectionOptionBase>()
                    .forEach {
                        // Every checked row is visited, so if more than one is checked, the last
                        // one becomes the selection.
                        if (it.isChecked && it is ProtectionItem.ProtectionOptionBase.ProtectionOptionRow) {
                            setSelectedOption(SelectedProtectionOption(it.option))
                        }
                    }
            }

            // This check runs before the null check below. With nothing selected the type is null,
            // so an existing own-insurance result is reused only when that option is actually
            // selected.
            if (selectedOption?.option?.type == "OWN_INSURANCE" && currentResult != null) {
                addProtectionRequest.value = currentResult
                return@launch
            }

            if (selectedOption == null) {
                showErrorFor()
                return@launch
            }

            val added = addedProtection
            // Copied to a local so the null check holds for the type comparison. If the chosen
            // type matches the one already added, the earlier result is sent again and no new
            // quote is fetched.
            if (added != null && added.type == selectedOption?.option?.type
            ) {
                addProtectionRequest.value =
                    ProtectionOptionResultModel(protectionOptionAdded = added)
                return@launch
            }

            // Both the success and error callbacks emit LOADED, so this loading state always ends
            // after the quote call returns.
            loadingStateFlow.emit(LoadState.LOADING)

            disposables.add(
                tripQuoteRxUseCase
                    .fetchQuoteWithPolicies(
                        vehicleId = vehicleBookingId,
                        pickupTime = pickupTime,
                        returnTime = returnTime,
                        pickupLocationId = pickupLocationId,
                        priceOption = selectedOption?.option?.type,
                        couponCode = couponCode,
                        locale = localeStr
                    )
                    .subscribeBy(
                        onSuccess = { response ->
                            viewModelScope.launch { loadingStateFlow.emit(LoadState.LOADED) }
                            val renterStatement = response.renterStatement ?: TripRenterStatement()
                            val reservationLineItem = renterStatement.lineItems
                                ?.firstOrNull { lineItem ->
                                    lineItem.category == "RESERVATION" && lineItem.isGroupLineItem
                                }
                            val total = reservationLineItem?.totals?.total
                            if (renterStatement.lineItems.isNullOrEmpty() ||
                                reservationLineItem == null || total.isNullOrBlank()
                            ) {
                                // Fails when there are no line items, no grouped RESERVATION line
                                // item, or a blank total. A missing renter statement is treated as
                                // an empty one, so it lands here too.
                                showErrorFor()
                            } else {
                                val acknowledgementStrings = mapAcknowledgementsFor(response)
                                // Own insurance and opt-out show the full label, other options the short one
                                val label =
                                    if (selectedOption?.option?.type == "OWN_INSURANCE" ||
                                        selectedOption?.option?.type == "OPT_OUT"
                                    ) {
                                        selectedOption?.option?.label
                                    } else {
                                        selectedOption?.option?.shortLabel
                                    }?.let { labelCopy ->
                                        appStringsResourceManager.getInterpolatedString(
                                            primary = labelCopy,
                                            lang = selectedOption?.option?.interpolation_dictionary
                                        )
                                    }
                                // The total is non-blank here because the check above guarantees
                                // it.
                                val option = ProtectionOptionAdded(
                                    addOnTitle = label,
                                    type = selectedOption?.option?.type,
                                    renterStatement = renterStatement,
                                    total = total,
                                    includesRoadsideAssistance =
                                        selectedOption?.option?.includesRoadsideAssistance ?: false,
                                    acknowledgements = acknowledgementStrings,
                                    quoteHash = response.quoteHash,
                                    recommendedActions = response.recommended_actions
                                )

                                addProtectionRequest.value =
                                    ProtectionOptionResultModel(
                                        protectionOptionAdded = option
                                    )
                            }
                        },
                        onError = { error ->
                            viewModelScope.launch { loadingStateFlow.emit(LoadState.LOADED) }
                            CrashReporter.logException(error)
                            val errorMessage = if (error is RetrofitException) {
                                ProtectionOptionError(
                                    statusCode = if (error.kind == RetrofitException.ErrorKind.HTTP) error.statusCode else null,
                                    description = error.message ?: "Unknown Error"
                                )
                            } else {
                                // Errors that are not RetrofitException carry no status or
                                // description.
                                ProtectionOptionError()
                            }
                            showErrorFor(errorMessage)
                        }
                    )
            )
        }
    }

    /**
     * The error result is published before LOADED is emitted, so observers see the error as
     * loading ends.
     */
    private fun showErrorFor(error: ProtectionOptionError = ProtectionOptionError()) {
        val option = ProtectionOptionResultModel(
            error = error
        )
        addProtectionRequest.value = option
        // set state to loaded
        viewModelScope.launch {
            loadingStateFlow.emit(LoadState.LOADED)
        }
    }

    private fun handleAxleResult(
        url: String,
        vehicleBookingId: String,
        pickupTime: b_2,
        returnTime: b_2,
        pickupLocationId: String,
        couponCode: String,
        localeStr: String
    ) {
        viewModelScope.launch {
            val errorCode = Uri.parse(url).getQueryParameter("error")
            // A present "error" query parameter means the flow failed or was cancelled. Its
            // absence is taken as success.
            if (errorCode != null) {
                if (errorCode == "USER_CANCELLED") {
                    // The panel collapses only when no option was chosen, so a cancel keeps an
                    // existing selection open.
                    if (selectedOption == null) {
                        collapse()
                    }
                } else {
                    // An error code with no matching string resource shows no message, but the
                    // collapse below still applies.
                    appStringsResourceManager.getStringResourceByKey(errorCode)?.let {
                        eventChannel.send(ProtectionOptionViewModel.ViewEvent.InsuranceError(it))
                    }

                    if (selectedOption == null) {
                        collapse()
                    }
                }
            } else {
                handleAxleSuccessFor(
                    vehicleBookingId,
                    pickupTime,
                    returnTime,
                    pickupLocationId,
                    couponCode,
                    localeStr
                )
            }
        }
    }
}
