/*
 * When invoked, starts an email using the menu's name as the reason: a ChannelEmail channel if the
 * owner has a pre-session smart action, otherwise an email deflection.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.Menu

class SendMenuAction(private val owner: MenuCallHandler, private val recipient: String,
                     private val content: String?, private val menu: Menu) : (() -> Unit) {

  override fun invoke() {
    val reason = menu.name
    if (owner.hasPreSessionSmartAction) {
      owner.delegate.startEmailChannel(ChannelType.ChannelEmail, recipient, content, reason)
    } else {
      owner.delegate.startEmailDeflection(recipient, reason, content)
    }
  }
}
