/*
 * Fetches the availability days for the checkout's car and pushes them to the view model's booking
 * flow as a calendar model. The use case and the flow both come from the view model, so the task
 * keeps no state beyond the start model it was given.
 */
package com.raltatia.feature.checkout

import checkout.ui.AvailabilityCalendarModel
import com.raltatia.feature.checkout.model.CheckoutStartModel
import kotlinx.coroutines.CoroutineScope
import app.common.CoroutineDispatchers
import checkout.usecase.GetCarAvailabilityDayUseCase

/**
 * Loads the car's availability days and emits them as an [AvailabilityCalendarModel].
 * Does nothing when the car has no id.
 */
internal class InitAvailabilityTask(
    private val checkoutStart: CheckoutStartModel,
    private val model: CheckoutViewModel,
) {
    /**
     * Declared as an extension on CoroutineScope, so callers need a scope in receiver position to
     * invoke it.
     */
    suspend operator fun CoroutineScope.invoke() {
        // A null car id ends the task without emitting anything.
        val carId = checkoutStart.car.id ?: return
        // A new CoroutineDispatchers instance is created for each call, and the third input
        // argument is passed positionally as null.
        val result = model.getCarAvailabilityDayUseCase.invoke(
            GetCarAvailabilityDayUseCase.Input(
                carId = carId,
                use = checkoutStart.use,
                null,
            ),
            CoroutineDispatchers(),
        )
        // Any result other than Success emits no calendar update.
        if (result is GetCarAvailabilityDayUseCase.CarAvailabilityResult2.Success) {
            model.bookingFlow.emit(
                AvailabilityCalendarModel(
                    days = result.days,
                ),
            )
        }
    }
}
