package com.raltatia.feature.checkout

import dialog.DialogTemplate
import checkout.DialogAction

class BookingTimesEventHandler(
    private val showFailure: Boolean,
    private val model: CheckoutViewModel,
) {
    
    suspend operator fun invoke(template: DialogTemplate) {
        // When requested, the failure action is emitted before the template is posted.
        if (showFailure) {
            model.dialogActionFlow.emit(DialogAction.Failure)
        }
        model.dialogTemplateLiveData.postValue(template)
    }
}
