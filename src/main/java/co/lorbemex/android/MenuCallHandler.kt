/*
 * Turns a chosen menu and channel into an action on the delegate. The action starts email, a call,
 * a chat, a PSTN call or voicemail, opens external links, or shows a missing or unavailable
 * message. selectChannel stores the pair so onCallPermissionsGranted can run it again after
 * permissions are granted. It also applies any pre-session smart action setting to
 * SmartActionStore, which sends email, voice and chat through startChannel or startEmailChannel
 * instead. Some branches run use cases on the task runner with handler objects that receive this
 * class, and instant calls also store an expected connect time in the call repository.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.Channels
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLink
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import co.lorbemex.android.data.LocalRepository

import java.net.HttpURLConnection
import java.util.Locale

class MenuCallHandler(internal val configuration: AppConfig,
                               private val ujetContext: UjetContext,
                               private val localRepository: LocalRepository,
                               private val apiManager: ApiManager,
                               private val useCaseHandler: TaskRunner,
                               private val getMenus: GetMenus,
                               private val getMenuPath: MenuPathUseCase,
                               private val getCompany: ConnectionUseCase,
                               internal val delegate: MenuCallHandlerDelegate) {

    /**
     * Set by selectChannel and read by onCallPermissionsGranted and isSingleChannelCallAvailable.
     */
    private var selectedMenu: Menu? = null
    private var selectedChannel: Channel? = null

    /**
     * Only read in this class: combined with the single-channel check when starting a
     * ChannelWithId voice call.
     */
    internal var isRecordingEnabled: Boolean = false
    internal var hasPreSessionSmartAction: Boolean = false

    /**
     * Runs the last selectChannel again; with no menu or channel stored it only logs a warning.
     */
    fun onCallPermissionsGranted() {
        val menu = selectedMenu
        val channel = selectedChannel
        if (menu == null || channel == null) {
            Logger.warning("onCallPermissionsGranted() called while selectedMenu=$menu, selectedChannel=$channel")
            return
        }

        selectChannel(menu, channel)
    }

    fun selectChannel(menu: Menu, channel: Channel) {
        selectedMenu = menu
        selectedChannel = channel

        // Reset first, so a menu without a setting does not keep the value from an earlier
        // selection.
        hasPreSessionSmartAction = false
        menu.sdkSetting.preSessionSmartAction?.let { preSessionSmartActionSetting ->
            SmartActionStore.apply {
                applySettings(preSessionSmartActionSetting)
                updateEnabledActions(preSessionSmartActionSetting)
                // Only an explicit true counts, so a null skipEnabled leaves it off.
                skipEnabled = preSessionSmartActionSetting.skipEnabled == true
            }

            // When true, email, voice and chat go through startChannel or startEmailChannel
            // instead of the direct start.
            hasPreSessionSmartAction = preSessionSmartActionSetting.isSmartActionAvailable(menu, channel)
        }

        // Channel types are tested in order and the first match wins.
        if (channel is EmailChannel) {
            val email = channel.email
            // The enum name is lowercased with Locale.ROOT so the result does not depend on the
            // device locale; it is null when there is no deflection type.
            val deflectionType = channel.getDeflectionType()?.name?.lowercase(Locale.ROOT)
            if (email.isNullOrEmpty()) {
                delegate.showEmailMissing()
            } else if (delegate.isEnhancedEmailSupported) {
                if (hasPreSessionSmartAction) {
                    delegate.startEmailChannel(ChannelType.ChannelEmail, email, deflectionType, null)
                } else {
                    Logger.debug("start enhanced email support")
                    delegate.startEnhancedEmail(email, deflectionType)
                }
            } else if (delegate.isEmailAvailable) {
                // The menu path is fetched first, and its handlers, given this class, the email
                // and the deflection type, continue the email flow.
                UjetUtils.executeUseCase(useCaseHandler, getMenuPath,
                        MenuPathUseCase.MenuPathParams(menu.id, ujetContext.menuKey),
                        SendMessageLambda(this, email, deflectionType),
                        SendMenuAction(this, email, deflectionType, menu))
            } else {
                delegate.showEmailUnavailable()
            }
        } else if (channel is VoiceCallChannel) {
            if (delegate.isCallAvailable) {
                if (hasPreSessionSmartAction) {
                    delegate.startChannel(ChannelType.ChannelCall, menu.id, null)
                } else {
                    // Only the direct instant call records an expected connect time; the smart
                    // action path skips it.
                    updateExpectedConnectTime(menu)
                    Logger.debug("start instant call")
                    delegate.startCall(menu.id, null)
                }
            } else {
                delegate.showCallUnavailable()
            }
        } else if (channel is CallChannelItem) {
            Logger.info("PSTN call selected")
            val companyNumber = channel.phoneNumber
            if (companyNumber.isNullOrEmpty()) {
                // With no phone number on the channel, the company is fetched, and the handlers,
                // given this class and the channel, continue the call.
                UjetUtils.executeUseCase(
                    useCaseHandler,
                    getCompany,
                    ConnectionUseCase.ConnectionRequest(false, false),
                    DeflectionCompanyHandler(this, channel),
                    DeflectionAction(this, channel)
                )
            } else {
                delegate.startPstnCall(channel.phoneNumber, channel.deflectionReason)
            }
        } else if (channel is ChannelWithId) {
            if (delegate.isCallAvailable) {
                // Fetches menus through RecordingMenusHandler; failures are ignored through
                // NoOpAction.
                UjetUtils.executeUseCase(useCaseHandler, getMenus,
                        GetMenus.GetMenusFactory.create(ujetContext.menuKey, 2),
                        RecordingMenusHandler(this), NoOpAction)
                // Recording is requested only when it is enabled and a single-channel call is
                // available.
                delegate.startVoiceCall(isRecordingEnabled && isSingleChannelCallAvailable, channel.channelId)
            } else {
                delegate.showCallUnavailable()
            }
        } else if (channel is ChatChannel) {
            if (hasPreSessionSmartAction) {
                delegate.startChannel(ChannelType.ChannelChat, menu.id, null)
            } else {
                delegate.startChat(menu.id)
            }
        } else if (channel is VoiceMailChannel) {
            if (delegate.isCallAvailable) {
                delegate.startCall(menu.id, channel.phoneNumber)
            } else {
                delegate.showCallUnavailable()
            }
        } else if (channel is ExternalDeflectionLinks) {
            // Only enabled links open, and a null list opens nothing.
            channel.links?.filter {
                it.enabled
            }?.forEach {
                // Parsed as isSingleChannelCallAvailable && ((links?.size ?: 0) == 1). The size
                // counts disabled links too. With two links, one of them disabled, the single
                // enabled link opens with withTerminate false.
                openExternalDeflectionLink(it, isSingleChannelCallAvailable && channel.links?.size ?: 0 == 1)
            }
        }
    }

    /**
     * A null or empty URL is skipped without any message.
     */
    fun openExternalDeflectionLink(link: ExternalDeflectionLink, withTerminate: Boolean) {
        val url = link.url
        if (!url.isNullOrEmpty()) {
            Logger.debug("start external deflection links")
            delegate.openExternalLink(url, link.deflectionType, withTerminate)
        }
    }

    /**
     * Stores the epoch-millisecond time at which a call is expected to connect: now plus the wait
     * in seconds, floored at 30. A stored wait of 0 causes the wait to be fetched from the server
     * first.
     */
    private fun updateExpectedConnectTime(menu: Menu) {
        val callRepository = localRepository.callRepository
        val instantWaitTime = callRepository.expectedWaitTime
        val preferredLanguage = localRepository.userPreferredLanguage
        if (instantWaitTime == 0) {
            val menuId = menu.id
            apiManager.getWaitTimes(menuId, preferredLanguage, object : HttpCallback<ChannelIds> {
                override fun onResponse(call: HttpRequest, response: HttpResponse<ChannelIds>) {
                    val result = response.body
                    if (response.statusCode == HttpURLConnection.HTTP_OK && result != null) {
                        saveWaitTime(result.voiceCall)
                    } else {
                        // A non-OK status or an empty body stores a wait of 86400 seconds, and so
                        // does a failed request.
                        saveWaitTime(86400)
                    }
                }

                override fun onFailure(call: HttpRequest, throwable: Throwable) {
                    saveWaitTime(86400)
                }

                // Stores the raw wait but computes the connect time from the floored one. A wait
                // of 10 gives now + 30000 ms; a wait of 120 gives now + 120000 ms.
                private fun saveWaitTime(waitTime: Int) {
                    val currentTime = System.currentTimeMillis()
                    val expectedWaitTime = waitTime.coerceAtLeast(30)
                    val expectedConnectTime = currentTime + expectedWaitTime * 1000L

                    val repository = localRepository.callRepository
                    repository.putInt("call_wait_time", waitTime)
                    repository.putLong("expected_connect_time", expectedConnectTime)
                }
            })
        } else {
            // A non-zero stored wait only refreshes the connect time, and a negative wait is also
            // floored to 30.
            val currentTime = System.currentTimeMillis()
            val expectedWaitTime = instantWaitTime.coerceAtLeast(30)
            val expectedConnectTime = currentTime + expectedWaitTime * 1000L
            callRepository.putLong("expected_connect_time", expectedConnectTime)
        }
    }

    /**
     * True only when the selected menu has exactly one enabled channel and the configuration does
     * not disable single-channel calls. It is false when no menu is selected.
     */
    private val isSingleChannelCallAvailable: Boolean
        get() {
            val channels = selectedMenu?.orCreateChannels
            return channels != null && channels.getEnabledChannels().size == 1 && !configuration.disableSingleChannelCall
        }

    /**
     * Callbacks this handler uses to start sessions or show messages. The three flags are read at
     * selection time to choose a branch.
     */
    interface MenuCallHandlerDelegate {
        val isCallAvailable: Boolean
        val isEmailAvailable: Boolean
        val isEnhancedEmailSupported: Boolean
        fun showEmailMissing()
        fun startChat(menuId: Int)
        fun startCall(menuId: Int, phoneNumber: String?)
        fun startChannel(channelType: ChannelType, menuId: Int, deflectionType: String?)
        fun startEmailChannel(channelType: ChannelType, email: String, deflectionType: String?, uuid: String?)
        fun startEnhancedEmail(email: String, deflectionType: String?)
        fun startEmailDeflection(email: String, deflectionType: String?, uuid: String?)
        fun openExternalLink(url: String, deflectionType: String?, withTerminate: Boolean)
        fun startVoiceCall(withRecording: Boolean, menuItemId: String?)
        fun showCallUnavailable()
        fun startPstnCall(phoneNumber: String?, deflectionReason: String?)
        fun showEmailUnavailable()
    }

}
