package com.raltatia.feature.checkout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.autocomplete.GADialogState
import app.autocomplete.GADialogTemplate
import app.carcard.DrawableIds
import app.carcard.IconResources
import app.network2.NetworkResult
import app.network2.UserSession
import app.places.PlacesAutocomplete
import checkout.AutoCompleteSelectedAddress
import checkout.Dimens
import com.raltatia.api_getaround.model.Address
import com.google.android.libraries.places.api.model.AutocompletePrediction
import core.repo.user.UserRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import places.AddressParser
import places.PlacesDataSource
import places.PlacesRepository
import strings.sync.RemoteStringResources

/**
 * ViewModel used to manage logic in the Home Address screen
 *
 * It will retrieve address predictions and details and will allow to save changes on user's profile
 *
 * @param placesAutocomplete Interface to retrieve predictions and address details
 * @param userRepo Interface to update user information
 * @param userProvider Provider to retrieve session user
 * @param appStringsResourceManager Interface to retrieve error labels
 *
 * @see ViewModel
 */
@dagger.hilt.android.lifecycle.HiltViewModel
class HomeAddressViewModel(
    private val placesAutocomplete: PlacesDataSource,
    private val userRepo: UserRepo,
    private val userProvider: UserSession,
    private val appStringsResourceManager: RemoteStringResources,
) : ViewModel() {

    /**
     * Wraps the Places SDK client in PlacesRepository so the primary constructor can take any
     * PlacesDataSource.
     */
    @javax.inject.Inject constructor(
        placesSDKApi: PlacesAutocomplete,
        userRepo: UserRepo,
        userProvider: UserSession,
        appStringsResourceManager: RemoteStringResources
    ) : this(
        PlacesRepository(placesSDKApi),
        userRepo,
        userProvider,
        appStringsResourceManager
    )

    /**
     * Defines the possible steps for the home address screen
     *
     * @property INITIAL No address is selected and there are no predictions to show.
     * @property SELECTION Predictions are available and one of them can be selected.
     * @property CONFIRMATION An address is selected and its apt/suite information can be updated.
     */
    enum class ScreenStep(val titleId: Int) {
        INITIAL(Dimens.initialTitle),
        SELECTION(Dimens.selectionTitle),
        CONFIRMATION(Dimens.confirmationTitle),
    }

    /**
     * Input events used to retrieve predictions
     */
    val queryEvents = MutableSharedFlow<String?>()

    /**
     * Predictions of the current search input value
     */
    val predictions: Flow<List<AutocompletePrediction>> =
        queryEvents.debounce { query -> if (query == null) 0 else 700L }.map { query ->
            if (query == null) emptyList()
            else (placesAutocomplete.findPredictions(query) ?: emptyList())
        }

    private val aptSuiteState = MutableStateFlow<String?>(null)
    val aptSuite: Flow<String?> = aptSuiteState

    /**
     * Null means no address is selected. Only select() sets a value and only onBackClick() clears
     * it.
     */
    private val selectedAddressState = MutableStateFlow<AutoCompleteSelectedAddress?>(null)

    /**
     * Currently selected address suggestion
     */
    val selectedAddress = selectedAddressState.combine(aptSuite) { address, aptSuite ->
        address?.copy(aptSuite = aptSuite)
    }.onStart { emit(null) }

    /**
     * Current screen step
     */
    val screenState: StateFlow<ScreenStep> =
        combineTransform(
            predictions,
            selectedAddress
        ) { predictions, selectedAddress ->
            emit(
                when {
                    // The selected address takes priority over predictions, so a visible list
                    // never hides the confirmation step. combineTransform waits until both flows
                    // have emitted. predictions only emits after a value on queryEvents, so the
                    // step stays INITIAL until a search or back action.
                    selectedAddress != null -> ScreenStep.CONFIRMATION
                    predictions.isNotEmpty() -> ScreenStep.SELECTION
                    else -> ScreenStep.INITIAL
                }
            )
        }.stateIn(viewModelScope, SharingStarted.Eagerly, ScreenStep.INITIAL)

    /**
     * Defines the possible outcomes on save button or back button actions
     *
     * @property ACTIVE The screen is in use.
     * @property SAVED_DONE The address was saved.
     * @property EXIT_BACK The back button was tapped on the initial step.
     */
    enum class SaveOutcome { ACTIVE, SAVED_DONE, EXIT_BACK }

    /**
     * A StateFlow replays the latest outcome, so exitBack and savedDone still report it to
     * collectors that start late.
     */
    private val saveOutcome = MutableStateFlow(SaveOutcome.ACTIVE)

    /**
     * There is no replay, so a dialog emitted while nothing collects is dropped. A null value
     * clears the dialog.
     */
    private val errorDialogEvents = MutableSharedFlow<GADialogState?>()

    /**
     * Current error message that should be displayed as a dialog
     */
    val errorDialog: Flow<GADialogState?> = errorDialogEvents

    /**
     * There is no replay, so a new collector does not see the last loading value.
     */
    private val loadingEvents = MutableSharedFlow<Boolean>()

    /**
     * Current state of loading
     */
    val loading: Flow<Boolean> = loadingEvents

    /**
     * Whether the screen should be left after a back action
     */
    val exitBack = saveOutcome.map { it == SaveOutcome.EXIT_BACK }

    /**
     * Whether the address was saved
     */
    val savedDone = saveOutcome.map { it == SaveOutcome.SAVED_DONE }

    /**
     * Whether the home address is in the confirmation state or not
     */
    val confirmation = screenState.map { it == ScreenStep.CONFIRMATION }

    /**
     * This is the main user action when back button is tapped
     *
     * When screen is in Initial state the back button should exit the screen
     * Otherwise (selection/info state) it should go back to respective Initial state.
     */
    fun onBackClick() {
        viewModelScope.launch {
            // The step is read when the coroutine runs, not when the tap happened.
            when (screenState.value) {
                ScreenStep.INITIAL -> saveOutcome.emit(SaveOutcome.EXIT_BACK)
                else -> {
                    // A null query skips the debounce and yields an empty list. Together with
                    // clearing the selection below, this brings the step back to INITIAL.
                    queryEvents.emit(null)
                    selectedAddressState.emit(null)
                }
            }
        }
    }

    /**
     * Save current user address if exist
     *
     * Nothing is saved when no address is selected or there is no session user.
     */
    fun save() {
        viewModelScope.launch {
            try {
                loadingEvents.emit(true)
                // Returning from inside try still runs the finally block, so loading is reset even
                // when nothing is selected.
                val selectedAddress = selectedAddressState.value ?: return@launch
                // The extended street address is taken from aptSuiteState, the same value that is merged into
                // selectedAddress.
                val address = Address(
                    streetAddress = selectedAddress.streetAddress,
                    extendedStreetAddress = aptSuiteState.value,
                    locality = selectedAddress.city,
                    subdivision = selectedAddress.state,
                    country = selectedAddress.country,
                    postcode = selectedAddress.zipCode
                )
                // Without a session user nothing is sent, and the finally block still clears
                // loading.
                val userId = userProvider.userId ?: return@launch
                when (val result = userRepo.updateHomeAddress(userId, address)) {
                    is NetworkResult.Success -> saveOutcome.emit(SaveOutcome.SAVED_DONE)
                    is NetworkResult.Error -> showErrorMessage(
                        appStringsResourceManager.getStringResourceByKey(result.error.error_id)
                    )

                    // A Loading result is treated as a failure and shown with the simple template.
                    NetworkResult.Loading -> showErrorDialog(GADialogTemplate.simpleDialogTemplate)
                    else -> showErrorDialog(GADialogTemplate.defaultDialogTemplate)
                }
            } finally {
                loadingEvents.emit(false)
            }
        }
    }

    /**
     * Perform search based on input query string
     *
     * This will trigger new predictions requested on [placesAutocomplete]
     *
     * @param query Text to search
     */
    fun search(query: String) {
        viewModelScope.launch {
            // The emit runs in a coroutine, so calling search never suspends the caller.
            queryEvents.emit(query)
        }
    }

    /**
     * Selected autocomplete prediction
     */
    fun select(prediction: AutocompletePrediction) {
        viewModelScope.launch {
            // When no place is returned, the current selection is kept and no error is shown.
            val place = placesAutocomplete.fetchPlace(prediction.placeId)
            if (place != null) {
                selectedAddressState.emit(
                    with(AddressParser) { place.addressComponents?.toAddress() }
                )
            }
        }
    }

    /**
     * Updates the apt/suite value used for the selected address
     */
    fun setAptSuite(aptSuite: String?) {
        viewModelScope.launch {
            aptSuiteState.emit(aptSuite)
        }
    }

    /**
     * Show [template] in a dialog to be closed by the user
     *
     * @param template Template to be used for the error dialog to be shown
     */
    private suspend fun showErrorDialog(template: GADialogTemplate) {
        errorDialogEvents.emit(
            GADialogState.create(
                template,
                onDismiss = {
                    viewModelScope.launch {
                        // Emitting null tells collectors to hide the dialog.
                        errorDialogEvents.emit(null)
                    }
                }
            )
        )
    }

    /**
     * Show [errorMessage] in a dialog to be closed by the user
     *
     * @param errorMessage the error message to be shown
     */
    private suspend fun showErrorMessage(errorMessage: String?) {
        // A null message falls back to the DEFAULT template.
        val template = errorMessage?.let {
            GADialogTemplate(
                title = IconResources.errorTitle, icon = DrawableIds.errorIcon,
                stringMessage = errorMessage
            )
        } ?: GADialogTemplate.defaultDialogTemplate
        showErrorDialog(template)
    }
}
