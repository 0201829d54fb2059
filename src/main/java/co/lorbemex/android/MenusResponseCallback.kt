/*
 * Reacts to the result of a menus request for MenuPresenterImpl, reading presenter state and
 * writing flags back to it. onSuccess looks only at the first menu. A pending opened channel is
 * passed to loadingStateInteractor, and a root menu with a redirect is followed according to its
 * kind. A root leaf menu with enabled channels is stored on the presenter, its channels are
 * handled, and its id is saved through saveSelectedMenu with a CallResponseCallback. Every other
 * outcome disables input, and calls on presenter.view are made only while the view is enabled.
 */
package co.lorbemex.android

import android.text.TextUtils
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.MenuContactOption

class MenusResponseCallback internal constructor(private val presenter: MenuPresenterImpl) :
    UseCase.TaskListener<Any?> {
    /**
     * A failed request leaves the presenter's flags untouched and only switches the view to
     * loading.
     */
    override fun onError() {
        if (presenter.view.isEnabled) {
            presenter.view.showLoading()
        }
    }

    /**
     * Throws ClassCastException unless given GetMenusResponseValues. Only the first menu is
     * examined.
     */
    override fun onSuccess(response: Any?) {
        response as GetMenus.GetMenusResponseValues
        // Both flags change before any branch, so they hold even for an empty menu list.
        presenter.skipChannelRouting = true
        presenter.menuRequested = false
        val menus = response.menus
        if (menus.isNotEmpty()) {
            val menu = menus[0]
            // An opened channel takes precedence and is handled once, then cleared.
            if (presenter.channelOpened) {
                presenter.loadingStateInteractor.handleMenusResponse(response)
                presenter.channelOpened = false
            } else if (response.isRoot) {
                val redirect = menu.redirect
                if (redirect != null) {
                    if (presenter.view.isEnabled) {
                        if (redirect.isUrl) {
                            // Only url and message redirects are tracked; phone redirects go
                            // straight to the call screen.
                            presenter.deflectedEventManager.trackManualRedirect("url", redirect.data)
                            presenter.view.showLink(redirect.data)
                        } else if (redirect.isPhone) {
                            // A phone redirect without a number falls back to the configured phone
                            // number.
                            if (TextUtils.isEmpty(redirect.data)) {
                                presenter.view.showChannel(
                                    CallCreateType.InAppIvrCall,
                                    presenter.configuration.defaultPhoneNumber,
                                    "manual_redirection"
                                )
                            } else {
                                presenter.view.showChannel(
                                    CallCreateType.InAppIvrCall,
                                    redirect.data,
                                    "manual_redirection"
                                )
                            }
                        } else if (redirect.isMessage) {
                            presenter.deflectedEventManager.trackManualRedirect("message", null)
                            presenter.view.showLinkWithTitle(null, redirect.data)
                        } else if (redirect.isVoicemail) {
                            // Without audio permission a voicemail redirect only asks for it; the
                            // menu is not shown.
                            if (!UjetUtils.hasAudioPermissions(presenter.context!!)) {
                                presenter.showCallUnavailable()
                            } else if (presenter.view.isEnabled) {
                                // Both calls pass the menu id with the same
                                // "temporary_redirection" source.
                                presenter.view.showItemAt(menu.id, "temporary_redirection")
                                presenter.view.showErrorMessage(
                                    menu.id,
                                    "temporary_redirection"
                                )
                            }
                        }
                    }
                } else if (menu.isLeaf) {
                    // Marked requested again for leaf menus; a leaf with no channels shows loading
                    // instead.
                    presenter.menuRequested = true
                    // The enabled channels are fetched twice, once for this check and again for
                    // handleChannels.
                    if (menu.orCreateChannels.getEnabledChannels().isNotEmpty()) {
                        presenter.menu = menu
                        presenter.handleChannels(menu.orCreateChannels.getEnabledChannels())
                        // The save runs after handleChannels and pairs the menu id with the menu
                        // key from ujetContext.
                        presenter.useCaseHandler.runWithCallback(
                            presenter.saveSelectedMenu, IdValueUseCase.IdValueParams(
                                menu.id, presenter.ujetContext.menuKey
                            ), CallResponseCallback(presenter)
                        )
                    } else if (presenter.view.isEnabled) {
                        presenter.view.showLoading()
                    }
                } else if (presenter.view.isEnabled) {
                    // A root menu that is neither a redirect nor a leaf ends here.
                    presenter.view.disableInput()
                }
            } else if (presenter.view.isEnabled) {
                // A response that is not root, with no opened channel, ends here.
                presenter.view.disableInput()
            }
        } else if (presenter.view.isEnabled) {
            // An empty menu list also disables input.
            presenter.view.disableInput()
        }
        // Reset on every successful response, whatever branch ran.
        presenter.directEntry = false
    }
}
