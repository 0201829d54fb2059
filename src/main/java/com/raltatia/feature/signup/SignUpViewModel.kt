/*
 * Backs a sign-up form by exposing its state as StateFlows that the UI collects: referral dropdown
 * options, debounced postal-code suggestions and their dropdown expansion, per-field validation
 * errors, a loading state, a navigation event and the current route. On construction it loads
 * referral sources and then marks loading as LOADED. onAgreeClick validates the input, creates the
 * user, and turns the result into navigation, a field error or an error-dialog route. The other
 * public methods forward UI events into the shared flows.
 */
package com.raltatia.feature.signup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.AutoCompleteSuggestion
import com.raltatia.android.R
import com.raltatia.composable.ui.model.DropdownMenuOption
import com.raltatia.core.network.error.SwaggerError
import app.autocomplete.GADialogState
import app.autocomplete.GADialogTemplate
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.domain.ReferralSourceUseCase
import strings.sync.RemoteStringResources
import app.common.isValidEmail
import app.common.CoroutineDispatchers
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
internal class SignUpViewModel @Inject constructor(
    private val postalCodeAutoCompleteUseCase: PostalCodeAutocompleter,
    private val getReferralSourceUseCase: ReferralSourceUseCase,
    private val createUserUseCase: CreateUserUseCase,
    private val appStringsResourceManager: RemoteStringResources
) : ViewModel() {
    /**
     * Filled once in init with the referral-source options; it stays empty if the sources call
     * returns null.
     */
    private val _postalCodeOptions: MutableStateFlow<List<DropdownMenuOption>> = MutableStateFlow(emptyList())
    val postalCodeOptions: StateFlow<List<DropdownMenuOption>> = _postalCodeOptions.asStateFlow()

    private val postalCodeQuery = MutableStateFlow<String?>(null)

    // No delay when the query is cleared, otherwise wait for the user to stop typing
    @OptIn(FlowPreview::class)
    val postalCodeSuggestions: Flow<List<AutoCompleteSuggestion>> = postalCodeQuery
        .debounce { query -> if (query == null) 0L else 700L }
        .map { query ->
            if (query == null) {
                emptyList()
            } else {
                // Runs only while a collector is active and only for the latest query that
                // survived the debounce.
                val predictions = postalCodeAutoCompleteUseCase.searchPostalCodes(query)
                val suggestions = predictions.map { prediction ->
                    AutoCompleteSuggestion(
                        prediction.getFullText(null).toString(),
                        prediction.getPrimaryText(null).toString()
                    )
                }.distinct()
                if (suggestions.isNotEmpty()) {
                    // This lambda runs only when the flow is collected, after construction, so
                    // _postalCodeExpanded is initialized by then even though it is declared
                    // further down. An empty result leaves the current expanded state unchanged.
                    _postalCodeExpanded.emit(true)
                }
                suggestions
            }
        }
    private val _postalCodeExpanded = MutableStateFlow(false)
    val postalCodeExpandedFlow = _postalCodeExpanded.asStateFlow()

    private val _fieldErrors = MutableStateFlow<Map<SignUpField, FieldError>>(emptyMap())
    val fieldErrorsFlow = _fieldErrors.asStateFlow()

    private val _loadingState = MutableStateFlow(SignUpLoadState.INITIALIZING)
    val loadingStateFlow = _loadingState.asStateFlow()

    private val _navigationEvent = MutableStateFlow<SignUpState?>(null)
    val navigationEventFlow = _navigationEvent.asStateFlow()

    private val _screen = MutableStateFlow<SignUpRoute>(SignUpRoute.Signup) // Set the initial screen
    val currentScreen: StateFlow<SignUpRoute> = _screen.asStateFlow()

    /**
     * Its guest and host flags decide whether postal code and referral are validated.
     */
    var formState = SignUpFieldConfig()

    init {
        viewModelScope.launch {
            // LOADED is emitted after this whether or not sources came back, so the form never
            // stays in INITIALIZING.
            val referralSources = getReferralSourceUseCase(Unit, CoroutineDispatchers())
            if (referralSources != null) {
                // Entries missing a name or value are dropped, so three sources with one null name
                // give two options.
                val referralOptions = referralSources
                    .filter { it.name != null && it.value != null }
                    .map { DropdownMenuOption(it.name!!, it.value!!) }
                _postalCodeOptions.emit(referralOptions)
            }
            _loadingState.emit(SignUpLoadState.LOADED)
        }
    }

    private fun isPostalCodeVisible(input: SignUpFieldInput): Boolean {
        // userType 0 uses the guest flag and 1 the host flag, so any other value hides the field.
        return (input.userType == 0 && formState.showPostalCodeForGuest) ||
            (input.userType == 1 && formState.showPostalCodeForHost)
    }

    private fun isReferralVisible(input: SignUpFieldInput): Boolean {
        return (input.userType == 0 && formState.showReferralForGuest) ||
            (input.userType == 1 && formState.showReferralForHost)
    }

    private fun showError(error: SwaggerError) {
        // The server error_id is used as the key for the remote string lookup.
        val message = appStringsResourceManager.getStringResourceByKey(error.error_id)
        val state = GADialogState.create(
            GADialogTemplate(
                title = R.string.something_went_wrong,
                stringMessage = message
            )
        )
        _screen.value = SignUpRoute.ErrorDialog(state)
    }

    private fun validateInput(input: SignUpFieldInput): Boolean {
        // Every check runs, so all failing fields are reported at once rather than only the first.
        val errors = mutableMapOf<SignUpField, FieldError>()
        if (input.firstName.isNullOrBlank()) {
            errors[SignUpField.FIRST_NAME] = FieldError.EmptyFirstName
        }
        if (input.lastName.isNullOrBlank()) {
            errors[SignUpField.LAST_NAME] = FieldError.EmptyLastName
        }
        // Blank is checked first, so "" gives EmptyEmail and "abc" gives InvalidEmail.
        val emailError = when {
            input.email.isNullOrBlank() -> FieldError.EmptyEmail
            !input.email.isValidEmail() -> FieldError.InvalidEmail
            else -> null
        }
        if (emailError != null) {
            errors[SignUpField.EMAIL] = emailError
        }
        // -1 means no user type was picked.
        if (input.userType == -1) {
            errors[SignUpField.USER_SELECTION] = FieldError.MissingOption
        }
        if (isPostalCodeVisible(input) && input.postalCode.isNullOrBlank()) {
            errors[SignUpField.POSTAL_CODE] = FieldError.EmptyPostalCode
        }
        if (isReferralVisible(input) && input.referral.isNullOrBlank()) {
            errors[SignUpField.REFERRAL] = FieldError.MissingOption
        }
        // Phone number and number of cars are required only when userType is 1.
        if (input.userType == 1) {
            if (input.phoneNumber.isNullOrBlank()) {
                errors[SignUpField.PHONE_NUMBER] = FieldError.EmptyPhoneNumber
            }
            if (input.numOfCars.isNullOrBlank()) {
                errors[SignUpField.NUM_OF_CARS] = FieldError.MissingOption
            }
        }
        // The map is replaced, not merged, so errors fixed since the last attempt disappear. For
        // example, a blank first name alone yields a single FIRST_NAME entry and false.
        return if (errors.isNotEmpty()) {
            _fieldErrors.value = errors
            false
        } else {
            _fieldErrors.value = emptyMap()
            true
        }
    }

    /**
     * On failed validation it returns before LOADING is emitted, so the loading state is left as
     * it was.
     */
    fun onAgreeClick(input: SignUpFieldInput) = viewModelScope.launch {
        if (!validateInput(input)) {
            return@launch
        }

        _loadingState.emit(SignUpLoadState.LOADING)

        when (val result = createUserUseCase(input, CoroutineDispatchers())) {
            // The user type is carried in the Complete event so the next destination can depend on
            // it.
            CreateUserUseCase.Result.Success -> {
                _navigationEvent.emit(SignUpState.Complete(input.userType))
            }

            is CreateUserUseCase.Result.Error -> {
                val state = GADialogState.create(
                    GADialogTemplate(
                        title = R.string.something_went_wrong,
                        stringMessage = result.errorMsg
                    )
                )
                _screen.emit(SignUpRoute.ErrorDialog(state))
            }

            is CreateUserUseCase.Result.ServerError -> {
                // A request error whose source names phone_number becomes an inline field error,
                // replacing all other field errors, instead of a dialog.
                if (result.error.type == "INVALID_REQUEST_ERROR" && result.error.source?.containsKey("phone_number") == true) {
                    val errors = mapOf(
                        SignUpField.PHONE_NUMBER to FieldError.InvalidPhoneNumber
                    )
                    _fieldErrors.emit(errors)
                } else {
                    showError(result.error)
                }
            }
        }

        // Reached after every branch, so the LOADING emitted above is always followed by LOADED.
        _loadingState.emit(SignUpLoadState.LOADED)
    }

    fun searchPostalCode(query: String) = viewModelScope.launch {
        // Each new query restarts the 700 ms debounce window, so only a pause in typing triggers a
        // search.
        postalCodeQuery.emit(query)
    }

    fun clearErrors(input: SignUpFieldInput) = viewModelScope.launch {
        val errors = _fieldErrors.value.toMutableMap()
        // USER_SELECTION is always removed. Every other error is kept unless the guest branch
        // below drops it.
        errors.remove(SignUpField.USER_SELECTION)

        // The phone and car fields are required only for hosts, so their errors are dropped when
        // the guest type is chosen.
        if (input.userType == 0) {
            errors.remove(SignUpField.NUM_OF_CARS)
            errors.remove(SignUpField.PHONE_NUMBER)
        }

        _fieldErrors.emit(errors)
    }

    fun expandPostalCode(expanded: Boolean) = viewModelScope.launch {
        // Lets the UI close the dropdown, or reopen it, after the suggestion flow opened it.
        _postalCodeExpanded.emit(expanded)
    }
}
