/*
 * Callback that launches a coroutine in the view model scope and emits an outstanding-balance
 * navigation event built from the start parameters' car id and use.
 */
package com.raltatia.feature.checkout

import androidx.lifecycle.viewModelScope
import app.checkout.model.NavigationEvent
import kotlinx.coroutines.launch

class OutstandingBalanceLauncher(
    private val model: CheckoutViewModel,
) : Function0<Unit> {
    
    override operator fun invoke() {
        model.viewModelScope.launch {
            model.startModel?.let { params ->
                val carId = params.car.id ?: return@let
                model.navigationFlow.emit(
                    NavigationEvent.OpenOutstandingBalance(
                        carId = carId,
                        use = params.use,
                    )
                )
            }
        }
    }
}
