package com.raltatia.feature.rebooking

import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.Flow
import molecule.MoleculeViewModel
import support.ujet.CustomerSupportManager

class PickupIssuesViewModel(csm: CustomerSupportManager) : MoleculeViewModel<RebookingEvent, PickupIssuesModel>() {
    private val issueStore = csm

    /**
     * Each recomposition driven by events yields the current model, built with the support
     * manager.
     */
    @Composable
    override fun models(events: Flow<RebookingEvent>): PickupIssuesModel = pickupIssuesPresenter(events, issueStore)
}
