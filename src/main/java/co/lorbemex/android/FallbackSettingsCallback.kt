/*
 * Copies the email and PSTN fallback settings from the fetched company onto the menu presenter; on
 * error, it shows retry and closes the view.
 */
package co.lorbemex.android

internal class FallbackSettingsCallback(private val owner: MenuPresenterImpl) : UseCase.TaskListener<Any?> {
  override fun onSuccess(result: Any?) {
    val response = result as ConnectionUseCase.ConnectionResponse
    val company = response.request
    owner.isEnhancedEmailSupported = company.isEmailEnhancementEnabled
    val isPstnFallbackEnabled = company.isPstnFallbackEnabled
    owner.pstnFallbackEnabled = isPstnFallbackEnabled
    // With fallback enabled, the company threshold is used, or the configuration default if that
    // is null; with fallback disabled, the threshold is fixed at 0.85.
    owner.fallbackThreshold =
      if (isPstnFallbackEnabled) company.fallbackNumberThreshold ?: owner.configuration.defaultFallbackThreshold else 0.85
    Logger.info("Fallback number sensitivity after updating cache is [%.2f]", owner.fallbackThreshold)
    owner.cachedCompany = company
  }

  override fun onError() {
    if (owner.view.isEnabled) {
      owner.view.showRetry()
      owner.view.finish()
    }
  }
}
