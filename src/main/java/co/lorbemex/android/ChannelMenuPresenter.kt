package co.lorbemex.android

import android.text.TextUtils
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.MenuContactOption
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks
import co.lorbemex.android.data.LocalRepository
import java.util.Locale

/**
 * Loads the selected menu and starts the channel chosen in it.
 */
open class ChannelMenuPresenter(
    @JvmField val callState: AppConfig,
    @JvmField val localRepository: LocalRepository,
    @JvmField val channelRepository: CallManager,
    view: CallView2,
    sessionInfo: UjetContext,
    @JvmField val useCaseHandler: TaskRunner,
    @JvmField val getConfigUseCase: ConnectionUseCase,
    @JvmField val getPhoneNumberUseCase: MenuPathUseCase,
    @JvmField val getMenuUseCase: GetMenus,
    @JvmField val getChannelsUseCase: GetSelectedMenu,
    @JvmField val analytics: EventTracker,
    @JvmField var preSessionEnabled: Boolean
) : CallMenuPresenter {

    @JvmField val sessionInfo: UjetContext = UjetUtils.requireNonNull(sessionInfo)
    @JvmField val view: CallView2 = UjetUtils.requireNonNull(view)

    @JvmField var enhancedEmail = false
    @JvmField var useFallbackNumber = false
    @JvmField var currentMenu: Menu? = null
    @JvmField var recordAskUser = false
    @JvmField var config: CallRequest? = null
    @JvmField var instantCall = false
    /**
     * Default sensitivity; start() resets it to 0.85 whenever fallback numbers are off.
     */
    @JvmField var fallbackNumberSensitivity = 0.85

    override fun start() {
        Logger2.debug("presenter start")
        // Both requests are queued, so their callbacks may arrive after the rest of start() has
        // run.
        useCaseHandler.runWithCallback(getConfigUseCase, ConnectionUseCase.Params(false, true), MenuConfigCallback(this))
        useCaseHandler.runWithCallback(
            getChannelsUseCase, GetSelectedMenu.Params(sessionInfo.menuKey),
            SelectedMenuCallback(this)
        )
        // Uses the config's threshold when config and its threshold are both set, otherwise the
        // app default. Without fallback numbers the fixed 0.85 applies.
        if (useFallbackNumber) {
            fallbackNumberSensitivity = if (config?.fallbackNumberThreshold != null) {
                config!!.fallbackNumberThreshold!!
            } else {
                callState.defaultFallbackThreshold
            }
        } else {
            fallbackNumberSensitivity = 0.85
        }
        Logger2.info("Fallback number sensitivity is [%.2f]", fallbackNumberSensitivity)
        // Menus are fetched only when pre-session is enabled. This runs through execute rather
        // than the enqueue used above.
        if (preSessionEnabled) {
            val params = GetMenus.Params.of(sessionInfo.menuKey, 2)
            useCaseHandler.runWithCallback(getMenuUseCase, params, MenusCallback(this))
        }
    }

    /**
     * Only the first returned menu is used. A redirect takes priority over its channels. A leaf
     * with no channels shows the no-channels view, and a leaf with exactly one channel starts it.
     * Every other case (failure, empty list, non-leaf, or two or more channels) shows
     * channel-disabled.
     */
    fun onMenuLoaded(values: GetMenus.GetMenusResponseValues) {
        if (values.success) {
            if (values.menus.isNotEmpty()) {
                val menu = values.menus[0]
                val channels = menu.getChannelList().getChannels()
                // Set before startMenuChannel, which dereferences currentMenu with !!.
                currentMenu = menu
                updateRecordingFlag(menu.getRecordingOption())
                // manually redirection option
                val contactOption = menu.redirect
                if (contactOption != null) {
                    applyRedirect(menu, contactOption)
                    return
                }
                if (menu.isLeaf()) {
                    when (channels.size) {
                        0 -> {
                            if (view.isActive()) {
                                view.showNoChannels()
                            }
                            return
                        }
                        1 -> {
                            startMenuChannel(menu)
                            return
                        }
                    }
                }
            }
        }
        if (view.isActive()) {
            view.showChannelDisabled()
        }
    }

    fun startInstantCall(menu: Menu) {
        if (view.isActive() && view.isCallAllowed()) {
            // With a pre-session smart action pending, it is shown instead of placing the call.
            if (instantCall) {
                view.showSmartActionForMenu(ChannelType.ChannelCall, menu.id, null)
                return
            }
            // wait time in seconds
            val waitTime = localRepository.getCallRepository().getExpectedWaitTime()
            val preferredLanguage =
                localRepository.getUserPreferredLanguage()
            // A wait time of 0 triggers a wait-time request. Otherwise the connect time is stored
            // at least 30 s ahead. For example, 10 s gives now + 30000 ms and 120 s gives now +
            // 120000 ms.
            if (waitTime == 0) {
                channelRepository.requestWaitTime(menu.id, preferredLanguage, InstantCallWaitCallback(this))
            } else {
                val expectedConnectTime =
                    System.currentTimeMillis() + Math.max(30, waitTime) * 1000L
                localRepository.getCallRepository().putLong(
                    "expected_connect_time",
                    expectedConnectTime
                )
            }
            Logger2.debug("start instant call")
            startCall(menu.id, null)
        } else if (view.isActive()) {
            view.showCallNotAllowed()
        }
    }

    /**
     * True only for exactly "record_ask_user". Null, empty or any other hint gives false.
     */
    fun updateRecordingFlag(recordHint: String?) {
        if (TextUtils.isEmpty(recordHint)) {
            recordAskUser = false
        } else {
            recordAskUser = "record_ask_user" == recordHint
        }
    }

    /**
     * Sends "not_asked" unless the menu asks the user; then it sends granted or denied. Nothing is
     * sent when the view is inactive.
     */
    fun onRecordingPermissionResult(recordGranted: Boolean) {
        if (view.isActive()) {
            val recordingFlag: String
            if (recordAskUser) {
                recordingFlag = if (recordGranted) {
                    "recording_permission_granted"
                } else {
                    "recording_permission_denied"
                }
            } else {
                recordingFlag = "recording_permission_not_asked"
            }
            view.setRecordingPermission(recordingFlag)
            view.proceedToCall()
        }
    }

    /**
     * Only the first channel is used, so the list must be non-empty. currentMenu must already be
     * set.
     */
    fun startMenuChannel(menu: Menu) {
        val channels = menu.getChannelList().getChannels()
        val channel = channels[0]
        if (callState.disableSingleChannelCall) {
            if (view.isActive()) {
                view.showChannelDisabled()
            }
        } else {
            // Runs first because it may set instantCall, which the branches below read.
            applyPreSessionSmartAction(menu, channel)
            updateRecordingFlag(currentMenu!!.getRecordingOption())
            if (channel is VoiceCallChannel) {
                if (view.isActive()) {
                    if (view.hasRecordAudioPermission()) {
                        // Good network starts VoIP. Bad network falls back to PSTN only when
                        // fallback numbers are enabled.
                        if (view.hasGoodNetwork(fallbackNumberSensitivity)) {
                            startInstantCall(menu)
                        } else if (useFallbackNumber) {
                            fallbackToPstn(menu.getChannelList().getChannels())
                        } else {
                            view.showBadNetwork()
                        }
                    } else {
                        view.requestRecordAudioPermission()
                    }
                }
            } else if (channel is VoiceMailChannel) {
                val voiceMailChannel = channel
                if (view.isCallAllowed()) {
                    // The voicemail data is passed as phoneNumber, so the recording-permission
                    // prompt in startCall is skipped.
                    startCall(menu.id, voiceMailChannel.data)
                } else if (view.isActive()) {
                    view.showCallNotAllowed()
                }
            } else if (channel is ChatChannel) {
                if (instantCall) {
                    view.showSmartActionForMenu(ChannelType.ChannelChat, menu.id, null)
                } else if (view.isActive()) {
                    view.startChat(menu.id)
                }
            } else if (channel is EmailChannel) {
                val emailAddress = channel.email
                val deflectionType =
                    channel.getDeflectionType()?.name?.lowercase(Locale.getDefault())
                if (enhancedEmail) {
                    if (instantCall) {
                        view.showSmartActionForEmail(
                            ChannelType.ChannelEmail,
                            emailAddress,
                            deflectionType
                        )
                    } else {
                        Logger2.debug("start enhanced email support")
                        if (view.isActive()) {
                            view.startEnhancedEmail(emailAddress, deflectionType)
                        }
                    }
                } else {
                    // With no address the view is finished rather than shown an error.
                    if (TextUtils.isEmpty(emailAddress)) {
                        if (view.isActive()) {
                            view.finish()
                        }
                    } else if (view.isActive() && view.canSendEmail()) {
                        useCaseHandler.runWithCallback(
                            getPhoneNumberUseCase,
                            MenuPathUseCase.MenuPathParams(
                                menu.id,
                                sessionInfo.menuKey
                            ),
                            EmailMenuCallback(this, emailAddress, deflectionType, menu)
                        )
                    } else if (view.isActive()) {
                        view.showEmailUnavailable()
                    }
                }
            } else if (channel is PstnChannel) {
                val pstnChannel = channel
                startPstnCall(pstnChannel)
            } else if (channel is ChannelWithId) {
                val conversationId = channel.channelId
                if (view.isActive() && view.isCallAllowed()) {
                    // Shadows the field. Since channelsDisabled is false in this branch, this
                    // reduces to whether the menu has exactly one channel.
                    val instantCall = menu.getChannelList().getChannels().size == 1 && !callState.disableSingleChannelCall
                    view.openChannel(instantCall, conversationId)
                } else if (view.isActive()) {
                    view.showCallNotAllowed()
                }
            } else if (channel is ExternalDeflectionLinks) {
                val links = channel.links
                // only the first link is used
                if (links != null && links.isNotEmpty()) {
                    val link = links[0]
                    if (link.enabled) {
                        val url = link.url
                        if (!TextUtils.isEmpty(url)) {
                            view.openDeflectionLink(
                                url,
                                link.deflectionType
                            )
                        }
                    } else if (view.isActive()) {
                        view.showChannelDisabled()
                    }
                }
            }
        }
    }

    fun applyPreSessionSmartAction(menu: Menu, channel: Channel) {
        // With no setting, instantCall and the smart action state are left unchanged.
        val preSessionSmartActionSetting = menu.getSettings().preSessionSmartAction
        if (preSessionSmartActionSetting != null) {
            val smartActionManager = SmartActionManager2
            smartActionManager.updateSetting(preSessionSmartActionSetting)
            smartActionManager.applySetting(preSessionSmartActionSetting)
            // A null skipEnabled counts as false.
            SmartActionManager2.skipEnabled = preSessionSmartActionSetting.skipEnabled == true
            instantCall = preSessionSmartActionSetting.shouldShow(menu, channel)
        }
    }

    /**
     * Starts a call for the menu
     *
     * @param clusId      menu id
     * @param phoneNumber nullable value passed on with the call
     */
    fun startCall(clusId: Int, phoneNumber: String?) {
        if (view.isActive()) {
            // A null phoneNumber goes through the recording decision. A non-null value starts the
            // call without setting any recording permission.
            if (phoneNumber == null) {
                if (recordAskUser) {
                    view.setCallInfo(clusId, null)
                    view.askRecordingPermission()
                } else {
                    view.setRecordingPermission("recording_permission_not_asked")
                    view.startCall(clusId, null)
                }
            } else {
                view.setCallInfo(clusId, phoneNumber)
                view.startCall(clusId, phoneNumber)
            }
        }
    }

    /**
     * When user selected PSTN channel
     *
     * @param channel PSTN channel
     */
    fun startPstnCall(channel: PstnChannel) {
        Logger2.info("PSTN call selected")
        // PSTN channel is selected
        if (!TextUtils.isEmpty(channel.phoneNumber)) {
            if (view.isActive()) {
                view.startPstnCall(
                    CallCreateType.InAppIvrCall, channel.phoneNumber,
                    config != null && config!!.preventDirectPstnCall, channel.deflectionReason
                )
            }
        } else {
            useCaseHandler.runWithCallback(getConfigUseCase, ConnectionUseCase.Params(false, false),
                object : UseCase.TaskListener<Any?> {
                    override fun onSuccess(response: Any?) {
                        val connectionResponseValues =
                            response as ConnectionUseCase.ConnectionResponse
                        // This local config shadows the presenter's config field, hence the
                        // qualified reference below.
                        val config = connectionResponseValues.config
                        if (TextUtils.isEmpty(config.phoneNumber)) {
                            if (view.isActive()) {
                                view.startPstnCall(
                                    CallCreateType.InAppIvrCall,
                                    callState.defaultPhoneNumber,
                                    this@ChannelMenuPresenter.config?.preventDirectPstnCall == true,
                                    channel.deflectionReason
                                )
                            }
                        } else {
                            if (view.isActive()) {
                                view.startPstnCall(
                                    CallCreateType.InAppIvrCall,
                                    config.phoneNumber,
                                    this@ChannelMenuPresenter.config?.preventDirectPstnCall == true,
                                    channel.deflectionReason
                                )
                            }
                        }
                    }

                    override fun onError() {
                        if (view.isActive()) {
                            // use default pstn number
                            view.startPstnCall(
                                CallCreateType.InAppIvrCall, callState.defaultPhoneNumber,
                                config != null && config!!.preventDirectPstnCall, channel.deflectionReason
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * Fallback to PSTN call in case of bad network.
     *
     * @param channels list of channels
     */
    fun fallbackToPstn(channels: MutableList<Channel>) {
        // If several match, the last VoIP and the last PSTN channel in the list are used.
        var voipChannel: VoiceCallChannel? = null
        var pstnChannel: PstnChannel? = null
        for (channel in channels) {
            if (channel is VoiceCallChannel) {
                voipChannel = channel
            }
            if (channel is PstnChannel) {
                pstnChannel = channel
            }
        }
        // Without a VoIP channel there is nothing to substitute, and no call is started.
        if (voipChannel == null) {
            return  // nothing to do
        }
        // disable VoIP channel
        voipChannel.isEnabled = false
        if (pstnChannel == null) {
            // Mutates the caller's list by adding a PSTN channel built from the VoIP channel.
            pstnChannel = PstnChannel(voipChannel)
            channels.add(pstnChannel)
        } else {
            // enable existing PSTN channel
            pstnChannel.isEnabled = true
        }

        Logger2.info("VoIP call is substituted because of bad network")

        startPstnCall(pstnChannel)
    }

    fun applyRedirect(menu: Menu, contactOption: MenuContactOption) {
        // Nothing is done, not even tracking, while the view is inactive.
        if (!view.isActive()) {
            return
        }
        if (contactOption.isUrl()) {
            val destination = contactOption.data
            analytics.track("url", destination)
            view.openUrl(contactOption.data)
        } else if (contactOption.isPhoneNumber()) {
            // Phone number
            if (TextUtils.isEmpty(contactOption.data)) {
                // If no number, use the default number
                view.startRedirectedPstnCall(
                    CallCreateType.InAppIvrCall,
                    callState.defaultPhoneNumber, "manual_redirection"
                )
            } else {
                view.startRedirectedPstnCall(
                    CallCreateType.InAppIvrCall,
                    contactOption.data, "manual_redirection"
                )
            }
        } else if (contactOption.isSms()) {
            // SMS
            // option.data contain SMS number
            analytics.track("message", null)
            view.sendSms(null, contactOption.data)
        } else if (contactOption.isTemporaryRedirection()) {
            if (!view.hasUserIdentity()) {
                // Stored so the menu is available after identity is supplied.
                currentMenu = menu
                view.requestUserIdentity()
            } else {
                startCall(menu.id, "temporary_redirection")
            }
        }
    }
}
