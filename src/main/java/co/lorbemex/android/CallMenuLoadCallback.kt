/*
 * On success, disables menu selection and opens the in-call screen only when exactly one channel
 * is enabled and single-channel calls are allowed.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.Menu

internal class CallMenuLoadCallback(val state: InCallPresenter) : SimpleResultCallback<Any?>() {
    override fun onSuccess(data: Any?) {
        val response = data as GetSelectedMenu.MenuResponse
        state.isMenuSelectionDisabled = true
        val menu: Menu? = response.menu
        state.isInCallScreenOpen = menu?.getOrCreateChannels()?.getEnabledChannels()?.size == 1 && !AppConfig.INSTANCE.disableSingleChannelCall
    }
}
