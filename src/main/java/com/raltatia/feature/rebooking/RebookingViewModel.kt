package com.raltatia.feature.rebooking

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewModelScope
import checkout.usecase.CreateTripUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import molecule.MoleculeViewModel
import strings.sync.RemoteStringResources

class RebookingViewModel(
    private val rebookingContext: RebookingContext,
) : MoleculeViewModel<RebookingEvent2, RebookingState>() {
    /**
     * Null means no network status has been reported yet.
     */
    private val networkStatusFlow = MutableStateFlow<Boolean?>(null)
    private val networkStatusState: StateFlow<Boolean?> = networkStatusFlow.asStateFlow()
    fun getNetworkStatusFlow(): StateFlow<Boolean?> = networkStatusState

    @Composable
    override fun models(events: Flow<RebookingEvent2>): RebookingState =
        rebookingPresenter(events, rebookingContext) { viewModelScope.launch { take(it()) } }

    constructor(
        rebookingRepo: RebookingRepository,
        stringsResourceManager: RemoteStringResources?,
        createTripUseCase: CreateTripUseCase
    ) :
        this(
            RebookingContext(
                rebookingRepo,
                { key, params -> key?.let { stringsResourceManager?.getInterpolatedString(it, params) ?: it } ?: "null!" },
                { quotes, code, issue ->
                    rebook(
                        { createTripUseCase.createTrip(it) },
                        quotes,
                        code,
                        issue,
                    )
                },
            ),
        )

    fun setNetworkStatus(networkStatus: Boolean?) {
        networkStatusFlow.value = networkStatus
    }
}
