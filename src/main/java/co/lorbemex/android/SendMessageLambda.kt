/*
 * Once the menu path resolves, starts email with this subject, body and path: as an email channel
 * when pre-session smart actions apply, otherwise as email deflection.
 */
package co.lorbemex.android

internal class SendMessageLambda(
  private val presenter: MenuCallHandler,
  private val subject: String,
  private val body: String?
) : (MenuPathUseCase.MenuPathResult) -> Unit {

  override fun invoke(result: MenuPathUseCase.MenuPathResult) {
    val path: String = result.path
    if (presenter.hasPreSessionSmartAction) {
      presenter.delegate.startEmailChannel(ChannelType.ChannelEmail, subject, body, path)
    } else {
      presenter.delegate.startEmailDeflection(subject, path, body)
    }
  }
}
