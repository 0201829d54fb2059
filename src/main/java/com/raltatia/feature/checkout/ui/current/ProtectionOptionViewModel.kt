/*
 * Drives a checkout protection-plan picker. It builds the list of protection rows from the options
 * passed to setup, tracks the selected option and whether the sheet is expanded or collapsed, and
 * turns a chosen option into a ProtectionOptionResultModel by fetching a trip quote for that
 * protection type. Results reach the screen through LiveData (rows, insuranceSelected,
 * resultLiveData), a loading StateFlow, conflated channels for one-off events and the Axle web
 * view, and a shared flow of dialog states. setup must run first, because it fills car,
 * protectionOptions and addProtectionRequest, which later rebuilds and dialog callbacks read. The
 * own-insurance path runs getAxleAuthUrl, then handleAxleResult, then handleAxleSuccess, which
 * caches a quote result and collapses the sheet.
 */
package com.raltatia.feature.checkout.ui.current

import kotlinx.coroutines.rx2.await
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.autocomplete.GADialogState
import app.autocomplete.GADialogTemplate
import app.domain.GetAxleAuthUrlUseCase as AxleAuthUrlUseCase
import app.domain.GetAxleAuthUrlUseCase.AxleAuthResult
import app.common.CoroutineDispatchers
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import app.protection.AddProtectionRequest
import app.protection.AxleWebViewState
import app.protection.LoadState
import app.protection.ProtectionItem
import app.protection.ProtectionOptionUIModel
import app.protection.SelectedProtectionOption
import app.quotes.TripQuotesProvider
import checkout.Dimens
import com.raltatia.android.R
import strings.sync.RemoteStringResources
import checkout.usecase.TripQuoteResult
import checkout.usecase.TripQuoteUseCase
import com.raltatia.api_getaround.model.DisplayOrderPolicyRule
import com.raltatia.api_getaround.model.ProtectionOption
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.response.TripQuotesResponse
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.feature.checkout.ui.current.model.ProtectionOptionAdded
import com.raltatia.feature.checkout.ui.current.model.ProtectionOptionError
import com.raltatia.feature.checkout.ui.current.model.ProtectionOptionResultModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.asScheduler
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit
import android.net.Uri
import com.raltatia.core.network.error.RetrofitException
import app.crashreport.CrashReporter
import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel


/**
 * Hilt injects two quote sources. The Rx TripQuotesProvider serves addProtection and the decline
 * dialog, and the suspending TripQuoteUseCase serves the quote after Axle linking.
 */
@HiltViewModel
class ProtectionOptionViewModel @Inject constructor(
    private val tripQuoteRxUseCase: TripQuotesProvider,
    private val tripQuoteUseCase: TripQuoteUseCase,
    private val appStringsResourceManager: RemoteStringResources,
    private val getAxleAuthUrlUseCase: AxleAuthUrlUseCase,
    private val launchDarklyManager: LaunchDarklyManager
) : ViewModel() {

    /**
     * Cached quote result for own insurance, or for a confirmed opt-out. addProtection republishes
     * it instead of fetching again when the selection is own insurance, and collapse clears it.
     */
    private var currentResult: ProtectionOptionResultModel? = null
    /**
     * Written by clicks, setup, the Axle success path and setSelectedOptionFor, and cleared by
     * collapse and onExpand. Callers outside can only read it.
     */
    var selectedOption: SelectedProtectionOption? = null
        private set
    /**
     * Protection already on the booking, as passed to setup. addProtection republishes it without
     * a request when its type equals the selected option's type.
     */
    var addedProtection: ProtectionOptionAdded? = null
        private set
    /**
     * Starts as the list given to setup and is replaced by the options in the own-insurance quote
     * response. updateOptions builds its rows from this list.
     */
    private var protectionOptions: List<ProtectionOption>? = null
    /**
     * Needed for the CarHeader row when the new-options flag is off. updateOptions dereferences it
     * with !!, so it throws if setup has not run.
     */
    internal var car: SmallCar? = null
    val options: LiveData<List<ProtectionItem>?>
        get() = _options
    /**
     * The decline dialog's callbacks read use, dates, promo code, card id and car id from this
     * request, and they stop quietly when use or a date is null.
     */
    internal var addProtectionRequest: AddProtectionRequest? = null

    private val _options: MutableLiveData<List<ProtectionItem>?> = MutableLiveData()
    private val _insuranceSelected: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Holds the value of isInsuranceLinkRequired, recomputed whenever the rows are rebuilt or a
     * click is handled. collapse forces it to false.
     */
    val insuranceSelected: LiveData<Boolean>
        get() = _insuranceSelected

    private val _resultLiveData = MutableLiveData<ProtectionOptionResultModel?>()
    /**
     * Exposed with its mutable type, so observers can also write results into it.
     */
    val resultLiveData: MutableLiveData<ProtectionOptionResultModel?>
        get() = _resultLiveData

    /**
     * CONFLATED keeps only the newest unsent event, so send never suspends and an older event can
     * be overwritten before the collector reads it.
     */
    private val eventChannel = Channel<ViewEvent>(Channel.CONFLATED)
    /**
     * receiveAsFlow hands each event to only one collector, even if several are collecting.
     */
    val eventFlow = eventChannel.receiveAsFlow()

    /**
     * Starts LOADED. Each request path sets LOADING before its call and LOADED again when it
     * finishes or fails.
     */
    private val _loadingState = MutableStateFlow(LoadState.LOADED)
    val loadingStateFlow: StateFlow<LoadState> = _loadingState.asStateFlow()

    /**
     * Carries the web view state that opens the Axle auth page, conflated the same way as the
     * event channel.
     */
    private val authChannel = Channel<AxleWebViewState>(Channel.CONFLATED)
    val authFlow = authChannel.receiveAsFlow()

    /**
     * Has no replay or buffer, so a dialog emitted while nobody collects is dropped, and an emit
     * with collectors suspends until they take it.
     */
    internal val dialogFlow = MutableSharedFlow<GADialogState?>()
    val dialogState: SharedFlow<GADialogState?> = dialogFlow.asSharedFlow()

    /**
     * A BehaviorSubject replays its latest click to each new subscriber. setup subscribes through
     * observeItemClicks only when it first builds the list.
     */
    val onItemClickSubject: BehaviorSubject<ProtectionItem.ProtectionOptionBase> = BehaviorSubject.create()
    /**
     * Holds the click subscription and every Rx quote request, so that all of them are disposed in
     * onCleared.
     */
    val disposables = CompositeDisposable()
    /**
     * EXPANDED shows every option. COLLAPSED with own insurance selected shows only that row plus
     * a loading row. setup, the Axle success path and decline confirmation set COLLAPSED, and
     * onExpand resets it.
     */
    private var sheetState: SheetState = SheetState.EXPANDED

    /**
     * Resolves the selection, returns early when the answer is already known, and otherwise
     * fetches a quote with the selected type and publishes either a result built from it or an
     * error.
     */
    private fun addProtection(
        vehicleBookingId: String?,
        pickupLocationId: String,
        pickupTime: DateTime,
        returnTime: DateTime,
        couponCode: String?,
        localeStr: String?
    ) {
        viewModelScope.launch {
            // A missing booking id or blank location fails before any selection logic;
            // showErrorFor publishes a default error and resets loading.
            if (vehicleBookingId.isNullOrBlank() || pickupLocationId.isBlank()) {
                showErrorFor()
                return@launch
            }
            // Nothing selected yet: take the checked option row
            if (selectedOption == null) {
                // Falls back to the checked option row. If several rows were checked, the last one
                // wins, because each match overwrites the selection.
                getOptionList().filterIsInstance<ProtectionItem.ProtectionOptionBase>()
                    .forEach {
                        if (it.isChecked && it is ProtectionItem.ProtectionOptionBase.ProtectionOption) {
                            setSelectedOptionFor(SelectedProtectionOption(it.option))
                        }
                    }
            }

            // Own insurance with a cached result reuses the quote built in handleAxleSuccess and
            // skips the network.
            if (selectedOption?.option?.type == "OWN_INSURANCE" && currentResult != null) {
                _resultLiveData.value = currentResult
                return@launch
            }

            // Still null here means no row was checked, so there is nothing to quote.
            if (selectedOption == null) {
                showErrorFor()
                return@launch
            }

            val added = addedProtection
            // For example, with addedProtection of type OPT_OUT and OPT_OUT selected, the existing
            // protection is republished as the result with no request.
            if (added != null && added.type == selectedOption?.option?.type
            ) {
                _resultLiveData.value =
                    ProtectionOptionResultModel(added)
                return@launch
            }

            // Loading is raised before subscribing. Both callbacks below lower it again on their
            // own.
            _loadingState.emit(LoadState.LOADING)

            // The returned Disposable joins disposables, so onCleared also stops an in-flight
            // quote request.
            disposables.add(
                tripQuoteRxUseCase
                    .fetchQuoteWithPolicies(
                        carId = vehicleBookingId,
                        startsAt = pickupTime,
                        endsAt = returnTime,
                        use = pickupLocationId,
                        damageReductionType = selectedOption?.option?.type,
                        promoCode = couponCode,
                        paymentCardId = localeStr.orEmpty()
                    )
                    .subscribeBy(
                        onSuccess = { response ->
                            viewModelScope.launch { _loadingState.emit(LoadState.LOADED) }
                            val renterStatement = response.renterStatement ?: TripRenterStatement()
                            val reservationLineItem = renterStatement.lineItems
                                ?.firstOrNull { lineItem ->
                                    lineItem.category == "RESERVATION" && lineItem.isGroupLineItem()
                                }
                            val total = reservationLineItem?.totals?.total
                            if (renterStatement.lineItems.isNullOrEmpty() ||
                                reservationLineItem == null || total.isNullOrBlank()
                            ) {
                                // Reached when there are no line items, no group line item in the
                                // RESERVATION category, or that item's total is null or blank; the
                                // quote then becomes a default error.
                                showErrorFor()
                            } else {
                                // Rules lacking a resolved head or body are dropped here; see
                                // mapAcknowledgements.
                                val acknowledgementStrings = mapAcknowledgements(response)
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
                                            key = labelCopy,
                                            interpolationDictionary = selectedOption?.option?.interpolation_dictionary
                                        )
                                    }
                                // The label is null when the chosen label key is missing, and
                                // roadside assistance defaults to false when the option leaves it
                                // null.
                                val option = ProtectionOptionAdded(
                                    label,
                                    selectedOption?.option?.type,
                                    renterStatement,
                                    total,
                                    selectedOption?.option?.includesRoadsideAssistance ?: false,
                                    acknowledgementStrings,
                                    response.quoteHash,
                                    response.recommended_actions
                                )

                                // currentResult is not touched here. Only the Axle success path
                                // and the decline confirmation fill that cache.
                                _resultLiveData.value =
                                    ProtectionOptionResultModel(option)
                            }
                        },
                        onError = { error ->
                            viewModelScope.launch { _loadingState.emit(LoadState.LOADED) }
                            CrashReporter.logException(error)
                            val errorMessage = if (error is RetrofitException) {
                                // HTTP failures keep their status code, for example 404 becomes
                                // code 404. Other Retrofit kinds, such as network errors, get a
                                // null code, and a null message becomes "Unknown Error".
                                ProtectionOptionError(
                                    code = if (error.getKind() == RetrofitException.ErrorKind.HTTP) error.getStatusCode() else null,
                                    message = error.message ?: "Unknown Error"
                                )
                            } else {
                                // Any non-Retrofit throwable maps to the default error.
                                ProtectionOptionError()
                            }
                            showErrorFor(errorMessage)
                        }
                    )
            )
        }
    }

    /**
     * Unlike showError, this also resets the loading state, so it suits paths that may have raised
     * LOADING.
     */
    private fun showErrorFor(error: ProtectionOptionError = ProtectionOptionError()) {
        val option = ProtectionOptionResultModel(
            error = error
        )
        _resultLiveData.value = option
        // set state to loaded
        viewModelScope.launch {
            // emit is a suspend call, so it runs in a coroutine while the result above is set at
            // once.
            _loadingState.emit(LoadState.LOADED)
        }
    }


    /**
     * Takes the policy rules that the response sorts for the ON_CHECKOUT display order and
     * resolves each rule's name and tagline keys through string interpolation. It keeps that order
     * and drops any rule where either string is missing.
     */
    private fun mapAcknowledgements(response: TripQuotesResponse): List<Acknowledgement> {
        return response.sortedPolicyRulesForAcknowledgement(
            DisplayOrderPolicyRule.DisplayOrderUse.ON_CHECKOUT
        ).mapNotNull {
            val head = it.nameLabel?.let { nameLabel ->
                appStringsResourceManager.getInterpolatedString(
                    nameLabel,
                    it.interpolationDictionary
                )
            }
            val body = it.taglineLabel?.let { taglineLabel ->
                appStringsResourceManager.getInterpolatedString(
                    taglineLabel,
                    it.interpolationDictionary
                )
            }
            // For example, a rule with a nameLabel but no taglineLabel yields a null body and is
            // left out of the list.
            if (head == null || body == null) {
                null
            } else {
                Acknowledgement(
                    head = head,
                    body = body,
                    policyName = it.policyName,
                    ruleName = it.ruleName
                )
            }
        }
    }

    /**
     * A Parcelable written by hand, so that acknowledgements can travel inside
     * ProtectionOptionAdded. Unknown names are stored as UNKNOWN rather than rejected.
     */
    data class Acknowledgement(
        val head: String,
        val body: String,
        val policyName: PolicyName,
        val ruleName: RuleName
    ) : Parcelable {
        /**
         * Maps the raw names from the response to enums by exact, case-sensitive match. For
         * example, "PARKING" becomes PARKING, while "parking" or null becomes UNKNOWN.
         */
        constructor(
            head: String,
            body: String,
            policyName: String?,
            ruleName: String?
        ) : this(
            head = head,
            body = body,
            policyName = policyName.policyNameOf(),
            ruleName = ruleName.ruleNameOf()
        )

        /**
         * Reads the fields in the order writeToParcel writes them: head, body, policy name, rule
         * name. valueOf throws if a stored name is not a current constant.
         */
        internal constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            policyName = PolicyName.valueOf(parcel.readString()!!),
            ruleName = RuleName.valueOf(parcel.readString()!!)
        )

        /**
         * The write order here must match the parcel constructor above, field for field.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(head)
            parcel.writeString(body)
            parcel.writeString(policyName.name)
            parcel.writeString(ruleName.name)
        }

        /**
         * No file descriptors are written, so no content flags are reported.
         */
        override fun describeContents(): Int = 0
        companion object {
            /**
             * Scans every constant and falls back to UNKNOWN, so a name missing from the enum
             * never throws here.
             */
            private fun String?.policyNameOf() =
                PolicyName.values().firstOrNull { it.name == this } ?: PolicyName.UNKNOWN

            private fun String?.ruleNameOf() =
                RuleName.values().firstOrNull { it.name == this } ?: RuleName.UNKNOWN

            @JvmField
            val CREATOR = object : Parcelable.Creator<Acknowledgement> {
                override fun createFromParcel(parcel: Parcel) = Acknowledgement(parcel)
                override fun newArray(size: Int): Array<Acknowledgement?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Constants must match the policy names in the quote response exactly; any other name becomes
     * UNKNOWN. Parcels store the constant name, so renaming one makes parcels that were already
     * written fail valueOf.
     */
    enum class PolicyName {
        SECURITY_DEPOSIT,
        PARKING,
        TRANSMISSION,
        REFUELING,
        FUEL_TYPE,
        LICENSE,
        USE,
        UNKNOWN,
    }

    /**
     * Matched against the response's rule names in the same exact way as PolicyName, with UNKNOWN
     * as the fallback.
     */
    enum class RuleName {
        SECURITY_DEPOSIT_REQUIRED,
        DEDICATED_PARKING,
        MANUAL_TRANSMISSION,
        REFUELING_STANDARD,
        PREMIUM_UNLEADED,
        DIESEL,
        LICENSE_CHECK,
        RIDESHARE,
        REFUELING_RIDESHARE,
        RIDESHARE_UBER_WEEKLY,
        UNKNOWN,
    }

    /**
     * One-off events on eventFlow: a generic error with an optional message, an insurance error
     * with a resolved message, a request to view the plan, and a request to link insurance.
     */
    sealed class ViewEvent {
        data class Error(val msg: String? = null) : ViewEvent()
        data class InsuranceError(val msg: String) : ViewEvent()
        object ViewPlan : ViewEvent()
        object LinkInsurance : ViewEvent()
    }

    enum class SheetState { EXPANDED, COLLAPSED }

    /**
     * False with no selection. Own insurance counts only when its dictionary holds policy_number,
     * and every other type counts as true. For example, OPT_OUT gives true, while own insurance
     * without a policy number gives false.
     */
    private fun isInsuranceLinkRequired(): Boolean {
        if (selectedOption == null) return false
        return when (selectedOption?.option?.type) {
            "OWN_INSURANCE" -> selectedOption?.option?.hasPolicyNumber() ?: false
            else -> true
        }
    }

    /**
     * Checks only that the key exists, not its value. A null dictionary gives false.
     */
    private fun ProtectionOption.hasPolicyNumber() = interpolation_dictionary?.containsKey(key = "policy_number") ?: false

    /**
     * Acts only when own insurance is selected. It creates a quote with warnings and policy rules,
     * replaces the option list with the one in the response, reselects own insurance from it,
     * caches a result built from the quote and collapses the sheet.
     */
    private fun handleAxleSuccess(
        carId: String,
        startDate: DateTime,
        endDate: DateTime,
        purposeOfUse: String,
        promoCode: String?,
        passId: String?,
    ) = viewModelScope.launch {
        selectedOption?.let {
            if (it.option?.type == "OWN_INSURANCE") {
                _loadingState.emit(LoadState.LOADING)
                // The value passed as passId goes to the use case's option parameter.
                when (
                    val tripQuotes = tripQuoteUseCase.createQuote(
                        start = startDate,
                        end = endDate,
                        carId = carId,
                        use = purposeOfUse,
                        protectionPlanType = it.option?.type,
                        promoCode = promoCode,
                        option = passId,
                        withWarnings = true,
                        withPolicyRules = true
                    )
                ) {
                    is TripQuoteResult.Success -> {
                        val response = tripQuotes.value
                        // Later row rebuilds use the response's options instead of the ones given
                        // to setup.
                        protectionOptions = response.protectionPlanOptions
                        // Reselecting from the response means the label and interpolation
                        // dictionary used below come from this quote.
                        response.protectionPlanOptions?.firstOrNull { it.type == "OWN_INSURANCE" }?.let { option ->
                            this@ProtectionOptionViewModel.setSelectedOptionFor(
                                SelectedProtectionOption(
                                    option
                                )
                            )
                        }
                        // This rebuild runs with the sheet state as it was, and a second rebuild
                        // follows once the state becomes COLLAPSED.
                        updateOptions()

                        val renterStatement = response.renterStatement ?: TripRenterStatement()
                        val reservationLineItem =
                            renterStatement.lineItems?.firstOrNull { it.category == "RESERVATION" && it.isGroupLineItem() }
                        val effectiveTotal = reservationLineItem?.totals?.total
                        if (
                            !renterStatement.lineItems.isNullOrEmpty() &&
                            reservationLineItem != null &&
                            effectiveTotal != null &&
                            effectiveTotal.isNotBlank()
                        ) {
                            // The result is cached and the sheet collapsed only when the option
                            // has both a label and a type. Otherwise nothing is cached and no
                            // error is shown.
                            selectedOption?.option?.label?.let { headLabel ->
                                selectedOption?.option?.type?.let { type ->
                                    currentResult = ProtectionOptionResultModel(
                                        ProtectionOptionAdded(
                                            appStringsResourceManager.getInterpolatedString(
                                                headLabel,
                                                selectedOption!!.option!!.interpolation_dictionary
                                            ),
                                            type,
                                            renterStatement,
                                            effectiveTotal,
                                            selectedOption!!.option!!.includesRoadsideAssistance == true,
                                            mapAcknowledgements(response),
                                            response.quoteHash,
                                            response.recommended_actions
                                        )
                                    )
                                    // Collapsing makes updateOptions show only the own-insurance
                                    // row and a loading row.
                                    sheetState = SheetState.COLLAPSED
                                    updateOptions()
                                }
                            }
                        } else {
                            // showError leaves loading alone; the LOADED emit after the when block
                            // lowers it.
                            showError()
                        }
                    }
                    is TripQuoteResult.ApiError -> {
                        // The errorId is treated as a string key. With no errorId, or no string
                        // for it, no event is sent.
                        tripQuotes.errorId?.let { msg ->
                            appStringsResourceManager.getStringResourceByKey(
                                key = msg
                            )?.let { message ->
                                eventChannel.send(ViewEvent.InsuranceError(message))
                            }
                        }
                    }
                    is TripQuoteResult.UnknownError -> {
                        eventChannel.send(ViewEvent.Error(msg = tripQuotes.error))
                    }
                    else -> {
                        eventChannel.send(ViewEvent.Error())
                    }
                }
                // Runs after every branch, including an ApiError that sent nothing, so loading
                // never stays raised once a quote has answered.
                _loadingState.emit(LoadState.LOADED)
            }
        }
    }

    /**
     * Requests an auth URL for the callback scheme. Success sends the web view state, and any
     * other result sends a generic error. Loading is lowered before the result is inspected.
     */
    fun getAxleAuthUrl() = viewModelScope.launch {
        _loadingState.emit(LoadState.LOADING)
        val response = getAxleAuthUrlUseCase(AXLE_CALLBACK_URL, CoroutineDispatchers())
        _loadingState.emit(LoadState.LOADED)
        when (response) {
            is AxleAuthResult.Success -> {
                authChannel.send(AxleWebViewState.AxleWebView(response.url, AXLE_CALLBACK_URL))
            }
            else -> {
                eventChannel.send(ViewEvent.Error())
            }
        }
    }

    /**
     * Publishes an error result without touching the loading state; a null argument becomes the
     * default error.
     */
    private fun showError(error: ProtectionOptionError? = null) {
        _resultLiveData.value = ProtectionOptionResultModel(
            error = error ?: ProtectionOptionError()
        )
    }

    /**
     * Rebuilds every row from protectionOptions, the selection and the sheet state. The first row
     * is an empty item or the car header, depending on the feature flag.
     */
    private fun updateOptions() {
        val items = mutableListOf<ProtectionItem>().also {
            if (isNewProtectionOptionsEnabled()) {
                it.add(ProtectionItem.ProtectionEmpty)
            } else {
                it.add(ProtectionItem.CarHeader(smallCar = car!!))
            }
        }
        // This local copy shadows the property for the collapsed check. The loop below reads the
        // property through this.selectedOption.
        val selectedOption = selectedOption

        // Collapsed own insurance: only the selected row is shown, followed by a loading item
        if (selectedOption?.option?.type == "OWN_INSURANCE" && sheetState == SheetState.COLLAPSED) {
            val option = selectedOption!!.option!!
            val optionModel = ProtectionOptionUIModel.create(
                option = option,
                appStringsResourceManager = appStringsResourceManager,
                useV2 = isNewProtectionOptionsEnabled()
            )
            // In the collapsed view the insurance area depends only on the policy number, because
            // this row is always own insurance.
            val showInsuranceArea: Boolean = option.hasPolicyNumber()
            items.add(
                element = ProtectionItem.ProtectionOptionBase.ProtectionOption(
                    option = option,
                    uiModel = optionModel,
                    showInsurance = showInsuranceArea,
                    isChecked = true
                )
            )
            // The loading row follows the lone selected option in the collapsed layout.
            items.add(ProtectionItem.ProtectionLoading)
            _options.value = items
            _insuranceSelected.value = isInsuranceLinkRequired()
            return
        }
        protectionOptions?.firstOrNull { it.type == "OWN_INSURANCE" }
        // A row is checked when its type equals the selected type, so any options sharing that
        // type would all be checked.
        protectionOptions?.forEach { option ->
            val checked = this.selectedOption?.let { it.option?.type == option.type } ?: false
            val optionModel = ProtectionOptionUIModel.create(
                option = option,
                appStringsResourceManager = appStringsResourceManager,
                useV2 = isNewProtectionOptionsEnabled()
            )
            // Shows the insurance area only for own insurance that already carries a policy
            // number.
            val showInsuranceArea: Boolean = option.type == "OWN_INSURANCE" && option.hasPolicyNumber()
            items.add(
                element = ProtectionItem.ProtectionOptionBase.ProtectionOption(
                    option = option,
                    uiModel = optionModel,
                    showInsurance = showInsuranceArea,
                    isChecked = checked
                )
            )
        }
        _options.value = items
        _insuranceSelected.value = isInsuranceLinkRequired()
    }

    /**
     * Returns an empty list before the rows are first set; setup relies on that to detect its
     * first call.
     */
    fun getOptionList(): List<ProtectionItem> = _options.value.orEmpty()

    /**
     * Unchecks all options and clears the selection while the sheet is expanded.
     */
    fun collapseIfExpanded() {
        // collapse does not change sheetState, so this acts again on every call while the state
        // stays EXPANDED.
        if (this.sheetState == SheetState.EXPANDED) {
            collapse()
        }
    }

    /**
     * Unchecks every option row, clears the selection and the cached result, and leaves the row
     * set and sheetState as they are.
     */
    fun collapse() {
        // A null list stays null, and non-option rows are kept unchanged.
        _options.value = _options.value?.map {
            when (it) {
                is ProtectionItem.ProtectionOptionBase.ProtectionOption -> it.copy(isChecked = false)
                else -> it
            }
        }
        selectedOption = null
        _insuranceSelected.value = false
        currentResult = null
    }

    /**
     * Clicks are debounced for 250 ms on the io scheduler, so rapid taps resolve to the last one
     * only. onNext is delivered on the main thread, so the selection is only touched there.
     */
    fun observeItemClicks() {
        disposables.add(
            onItemClickSubject
                .debounce(250, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(Dispatchers.Main.asScheduler())
                .subscribeBy(
                    onNext = { clickedItem ->
                        val items = getOptionList().map { item ->
                            when (item) {
                                is ProtectionItem.ProtectionOptionBase.ProtectionOption -> {
                                    // A click on another ProtectionOptionBase subtype unchecks
                                    // every option row and leaves the selection as it was.
                                    if (clickedItem is ProtectionItem.ProtectionOptionBase.ProtectionOption) {
                                        val isChecked = item == clickedItem
                                        if (isChecked) {
                                            selectedOption = SelectedProtectionOption(clickedItem.option)
                                            // Own insurance without an insurance area starts the
                                            // linking flow. In that case the decline dialog branch
                                            // is skipped.
                                            if (clickedItem.option.type == "OWN_INSURANCE" && !clickedItem.showInsurance) {
                                                // send is a suspend call, so it is launched from
                                                // this Rx callback.
                                                viewModelScope.launch {
                                                    eventChannel.send(ViewEvent.LinkInsurance)
                                                }
                                            } else if (isNewProtectionOptionsEnabled()) {
                                                // Launch Decline Option dialog if the new variant was selected.
                                                when (selectedOption?.option?.type) {
                                                    "OPT_OUT" -> showDeclineOptionDialog(
                                                        selectedOption?.option!!
                                                    )
                                                }
                                            }
                                        }
                                        // For example, with row A checked and B clicked, A is
                                        // copied with false and B with true.
                                        item.copy(isChecked = isChecked)
                                    } else {
                                        item.copy(isChecked = false)
                                    }
                                }
                                else -> {
                                    // Header, empty and loading rows pass through untouched.
                                    item
                                }
                            }
                        }
                        _insuranceSelected.postValue(isInsuranceLinkRequired())
                        _options.postValue(items)
                    },
                    onError = { it.printStackTrace() }
                )
        )
    }

    /**
     * The fields are refreshed on every call, but the item list and the click subscription are
     * set up only when no list exists yet.
     */
    fun setup(
        car: SmallCar,
        options: List<ProtectionOption>,
        addedProtection: ProtectionOptionAdded?,
        addProtectionRequest: AddProtectionRequest
    ) {
        // These fields are overwritten on every call, even when the rows are not rebuilt.
        this.addedProtection = addedProtection
        protectionOptions = options
        this.car = car
        this.addProtectionRequest = addProtectionRequest
        // Only the first call, while no rows exist, builds the list and subscribes to clicks.
        if (this.getOptionList().isEmpty()) {
            val items = mutableListOf<ProtectionItem>().also {
                if (isNewProtectionOptionsEnabled()) {
                    it.add(ProtectionItem.ProtectionEmpty)
                } else {
                    it.add(ProtectionItem.CarHeader(car))
                }
            }
            // Collapses onto own insurance when it has a policy number and either nothing was
            // added or own insurance was added. For example, with OPT_OUT added, the full list is
            // built instead.
            val foundOwnInsuranceOption = options.firstOrNull { it.type == "OWN_INSURANCE" }
            val shouldShowLogin = foundOwnInsuranceOption?.hasPolicyNumber() ?: false
            val ownInsuranceIsAdded = (addedProtection?.type == "OWN_INSURANCE")
            if (shouldShowLogin && foundOwnInsuranceOption != null && (ownInsuranceIsAdded || addedProtection == null)) {
                this.sheetState = SheetState.COLLAPSED
                selectedOption = SelectedProtectionOption(foundOwnInsuranceOption)
                val optionModel = ProtectionOptionUIModel.create(
                    option = foundOwnInsuranceOption,
                    appStringsResourceManager = appStringsResourceManager,
                    useV2 = isNewProtectionOptionsEnabled()
                )
                items.add(
                    element =
                    ProtectionItem.ProtectionOptionBase.ProtectionOption(
                        option = foundOwnInsuranceOption,
                        uiModel = optionModel,
                        showInsurance = true,
                        isChecked = true
                    )
                )
                items.add(ProtectionItem.ProtectionLoading)
            } else {
                // Full list: a row is checked when its type matches the added protection, and that
                // option becomes the selection.
                options.forEach { option ->
                    val isAdded =
                        addedProtection?.let {
                            // OPT_OUT is never pre-checked, so a declined protection leaves every
                            // row unchecked.
                            option.type == addedProtection.type && addedProtection.type != "OPT_OUT"
                        }
                            ?: false
                    if (isAdded) {
                        selectedOption = SelectedProtectionOption(option)
                    }
                    val optionModel = ProtectionOptionUIModel.create(
                        option = option,
                        appStringsResourceManager = appStringsResourceManager,
                        useV2 = isNewProtectionOptionsEnabled()
                    )
                    val showInsuranceArea: Boolean = option.type == "OWN_INSURANCE" && option.hasPolicyNumber()
                    items.add(
                        element =
                        ProtectionItem.ProtectionOptionBase.ProtectionOption(
                            option = option,
                            uiModel = optionModel,
                            showInsurance = showInsuranceArea,
                            isChecked = isAdded
                        )
                    )
                }
            }
            _options.value = items
            _insuranceSelected.value = isInsuranceLinkRequired()
            // Subscribing only inside this branch keeps one click subscription for the first list
            // build.
            observeItemClicks()
        }
    }

    fun onLinkInsurance() = viewModelScope.launch {
        eventChannel.send(ViewEvent.LinkInsurance)
    }

    fun onViewPlanClick() = viewModelScope.launch {
        eventChannel.send(ViewEvent.ViewPlan)
    }

    /**
     * Sets the selection only; rows and insuranceSelected are not rebuilt.
     */
    fun setSelectedOptionFor(option: SelectedProtectionOption?) {
        selectedOption = option
    }

    /**
     * Returns to the full list with no option checked and no selection.
     */
    fun onExpand() {
        this.sheetState = SheetState.EXPANDED
        this.selectedOption = null
        updateOptions()
    }

    /**
     * Does nothing with no selection. OPT_OUT with the new-options flag opens the decline dialog,
     * and any other case quotes through addProtection.
     */
    fun applyProtection(
        carId: String?,
        startDate: DateTime,
        endDate: DateTime,
        use: String,
        promoCode: String?,
        paymentCardId: String?
    ) = viewModelScope.launch {
        selectedOption?.let { selectedOption ->
            if (selectedOption.option?.type == "OPT_OUT" &&
                this@ProtectionOptionViewModel.launchDarklyManager.isFlagEnabled(FeatureFlag.NEW_PROTECTION_OPTIONS)
            ) {
                // The !! holds here because the type check above only matches when option is
                // non-null.
                showDeclineOptionDialog(selectedOption.option!!)
            } else {
                // Arguments bind by position: use goes to pickupLocationId, the dates to the
                // pickup and return times, and paymentCardId to localeStr, which is then sent as
                // paymentCardId.
                addProtection(carId, use,
                    startDate,
                    endDate,
                    promoCode,
                    paymentCardId
                )
            }
        }
    }

    /**
     * Builds the dialog from the option's prompt keys, which are asserted non-null. Confirm
     * fetches an OPT_OUT quote, dismiss runs addProtection with the stored request, and cancel
     * collapses.
     */
    private fun showDeclineOptionDialog(option: ProtectionOption) = viewModelScope.launch {
        val title = appStringsResourceManager.getStringResourceByKey(option.prompt_title_label!!)
        val message = appStringsResourceManager.getInterpolatedString(
            option.prompt_body_label!!,
            option.interpolation_dictionary
        )
        val confirmAction = appStringsResourceManager.getStringResourceByKey(option.prompt_action_label!!)
        val template = GADialogTemplate(
            icon = R.drawable.ic_dialog,
            stringTitle = title,
            stringMessage = message,
            stringConfirmButton = confirmAction,
            cancelButtonText = Dimens.cancelLabel
        )
        // emit suspends until every current collector has taken the dialog.
        this@ProtectionOptionViewModel.dialogFlow.emit(
            GADialogState.create(
                dialogTemplate = template,
                onConfirm = {
                    viewModelScope.launch {
                        // Missing use or dates end the confirm coroutine quietly, with no error
                        // shown.
                        val purposeOfUse = addProtectionRequest?.use ?: return@launch
                        val promoCode = addProtectionRequest?.promoCode
                        val paymentCardId = addProtectionRequest?.paymentCardId.orEmpty()
                        // Only the first Result state is used; earlier non-result states are
                        // skipped, and collection stops after one result.
                        // Only a successful quote is used; a failed request reports the default error.
                        val result = runCatching {
                            // await suspends until the Rx source delivers a value or an error. An
                            // error is caught by runCatching and shown through showErrorFor.
                            tripQuoteRxUseCase.fetchQuoteWithPolicies(
                                carId = car?.car_id.orEmpty(),
                                startsAt = addProtectionRequest?.startDate ?: return@launch,
                                endsAt = addProtectionRequest?.endDate ?: return@launch,
                                use = purposeOfUse,
                                damageReductionType = "OPT_OUT",
                                promoCode = promoCode,
                                paymentCardId = paymentCardId
                            ).await()
                        }.onFailure { showErrorFor() }.getOrNull()
                        if (result != null) {
                                        // The OPT_OUT row is taken from the rows on screen. If
                                        // none exists, the quote is discarded and nothing is
                                        // published.
                                        val item = options.value?.filterIsInstance<ProtectionItem.ProtectionOptionBase.ProtectionOption>()?.find { it.option.type == "OPT_OUT" }
                                        if (item != null) {
                                            // Unlike the own-insurance path, the headline may be null
                                            // here, and a missing or blank total is not rejected.
                                            val added = ProtectionOptionAdded(
                                            item.option.label?.let {
                                                    // A missing reservation total becomes an empty
                                                    // string instead of an error.
                                                    appStringsResourceManager.getInterpolatedString(
                                                        it,
                                                        item.option.interpolation_dictionary
                                                    )
                                                },
                                                item.option.type,
                                                result.renterStatement ?: TripRenterStatement(),
                                                result.renterStatement?.lineItems?.find { it.category == "RESERVATION" && it.isGroupLineItem() }?.totals?.total.orEmpty(),
                                                item.option.includesRoadsideAssistance == true,
                                                mapAcknowledgements(result),
                                                result.quoteHash,
                                                result.recommended_actions
                                            )
                                            // Cached and published directly; addProtection reuses
                                            // the cache only for own insurance.
                                            this@ProtectionOptionViewModel.currentResult =
                                                ProtectionOptionResultModel(added)
                                            this@ProtectionOptionViewModel.sheetState = SheetState.COLLAPSED
                                            // A collapsed state shows a single row only for own
                                            // insurance, so this rebuild shows the full list with
                                            // OPT_OUT checked.
                                            updateOptions()
                                            _resultLiveData.value = this@ProtectionOptionViewModel.currentResult
                                        }
                        }
                    }
                },
                onDismiss = {
                    val purposeOfUse = addProtectionRequest?.use ?: return@create
                    val startTime = addProtectionRequest?.startDate ?: return@create
                    val endTime = addProtectionRequest?.endDate ?: return@create
                    val promoCode = addProtectionRequest?.promoCode
                    val paymentCardId = addProtectionRequest?.paymentCardId
                    addProtection(addProtectionRequest?.carId, purposeOfUse, startTime, endTime, promoCode, paymentCardId)
                },
                onCancel = { collapse() }
            )
        )
    }

    /**
     * Reads the redirect URL that ends the Axle web flow and branches on its error query
     * parameter. Carries the booking values through to handleAxleSuccess.
     */
    fun handleAxleResult(
        url: String,
        carId: String,
        startTime: DateTime,
        endTime: DateTime,
        use: String,
        promoCode: String?,
        paymentCardId: String?
    ) = viewModelScope.launch {
        // Only a non-blank URL is required. A present "error" query parameter means the flow
        // failed or was cancelled; its absence is taken as success.
        if (!url.isNullOrBlank()) {
            val errorCode = Uri.parse(url).getQueryParameter("error")
            if (errorCode != null) {
                // A cancelled flow resets the rows only when nothing is selected; a selection
                // stays intact.
                if (errorCode == "USER_CANCELLED") {
                    if (selectedOption == null) {
                        collapse()
                    }
                } else {
                    // Other error codes are looked up as string keys. An unknown key sends no
                    // event, but the rows are still reset when nothing is selected.
                    appStringsResourceManager.getStringResourceByKey(errorCode)?.let {
                        eventChannel.send(ViewEvent.InsuranceError(it))
                    }

                    if (selectedOption == null) {
                        collapse()
                    }
                }
            } else {
                // update UI to show this was selected
                handleAxleSuccess(
                    carId,
                    startTime,
                    endTime,
                    use,
                    promoCode,
                    paymentCardId
                )
            }
        } else {
            // A blank URL sends a generic error and changes no selection.
            eventChannel.send(ViewEvent.Error())
        }
    }

    override fun onCleared() {
        // Stops the click subscription and any quote request still running. The viewModelScope
        // coroutines are cancelled by the ViewModel itself.
        disposables.dispose()
        super.onCleared()
    }

    /**
     * The flag is read on every call, so a change in its value applies from the next row build or
     * click.
     */
    private fun isNewProtectionOptionsEnabled() = launchDarklyManager.isFlagEnabled(FeatureFlag.NEW_PROTECTION_OPTIONS)

    companion object {
        // This scheme goes both to the auth URL request and into the web view state sent on
        // authFlow.
        private const val AXLE_CALLBACK_URL = "carapp://axlecallback"
    }
}
