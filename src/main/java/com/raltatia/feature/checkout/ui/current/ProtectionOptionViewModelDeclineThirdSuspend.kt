/*
 * Clears the dialog by emitting null, then calls collapse on the model.
 */
package com.raltatia.feature.checkout.ui.current

internal class ProtectionOptionViewModelDeclineThirdSuspend(private val model: ProtectionOptionViewModel) {
    suspend fun invoke() {
        model.dialogFlow.emit(null)
        model.collapse()
    }
}
