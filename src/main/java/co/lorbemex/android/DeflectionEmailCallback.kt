/*
 * Once both results arrive, casts them to the connection response and the menu path result and
 * cancels the current call. It then shows the support email prompt with that path if the view is
 * enabled.
 */
package co.lorbemex.android

internal class DeflectionEmailCallback<R, R2>(
  private val host: InCallPresenter
) : ResultHolder.ResultListener<R, R2> {
  override fun onResult(
    o: R,
    d1: Boolean,
    o2: R2,
    d2: Boolean
  ) {
    val response = o as ConnectionUseCase.ConnectionResponse
    val request = response.request
    val result = o2 as MenuPathUseCase.MenuPathResult
    val menuPath = result.path
    host.callServiceInteractor.cancelCall("deflection to email")
    if (host.view.isEnabled) {
      host.view.showPrompt(request.supportEmail, menuPath)
    }
  }
}
