/*
 * Turns the first decline step into a no-argument callback that runs its suspending work in the
 * view model's coroutine scope.
 */
package com.raltatia.feature.checkout.ui.current

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class ProtectionOptionViewModelDeclineFirstAction(
  private val model: ProtectionOptionViewModel,
) : () -> Unit {
  public override fun invoke() {
    model.viewModelScope.launch {
        ProtectionOptionViewModelDeclineFirstSuspend(model).invoke()
    }
  }
}
