/*
 * Presenter for a channel menu screen. start asks the task runner for the company config and the
 * selected menu, and also for the menu list when preSessionEnabled is set. Results come back
 * through callback objects that are given this presenter. onMenuLoaded takes the first root menu
 * and either applies its redirect or, for a leaf with exactly one enabled channel, hands off to
 * startMenuChannel. startMenuChannel branches on the channel's type and opens the matching flow on
 * the view: call, PSTN fallback, voicemail, chat, email, schedule or deflection link. Mutable
 * fields such as config, instantCall, recordAskUser and currentMenu carry state between these
 * steps, and most view calls check isViewActive first.
 */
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
    @JvmField val channelRepository: ApiManager,
    view: ChannelMenuView,
    sessionInfo: UjetContext,
    @JvmField val useCaseHandler: TaskRunner,
    @JvmField val getConfigUseCase: ConnectionUseCase,
    @JvmField val getPhoneNumberUseCase: MenuPathUseCase,
    @JvmField val getMenuUseCase: GetMenus,
    @JvmField val getChannelsUseCase: GetSelectedMenu,
    @JvmField val analytics: EventTracker,
    @JvmField var preSessionEnabled: Boolean
) : BaseView {

    @JvmField val sessionInfo: UjetContext = UjetUtils.requireNonNull(sessionInfo)
    @JvmField val view: ChannelMenuView = UjetUtils.requireNonNull(view)

    /**
     * Chooses between the in-app email screen and the external email client path in
     * startMenuChannel.
     */
    @JvmField var enhancedEmail = false
    /**
     * When true, start takes the sensitivity from config or the app default, and poor VoIP quality
     * leads to fallbackToPstn instead of a connectivity error.
     */
    @JvmField var useFallbackNumber = false
    /**
     * startMenuChannel dereferences this with !!, so it must be set first. onMenuLoaded sets it
     * before calling startMenuChannel.
     */
    @JvmField var currentMenu: Menu? = null
    /**
     * Set only by updateRecordingFlag. It decides whether startCall shows the consent dialog and
     * which flag onRecordingPermissionResult sends.
     */
    @JvmField var recordAskUser = false
    @JvmField var config: Company? = null
    /**
     * Set by applyPreSessionSmartAction. When true, the call, chat and email channels show the PSA
     * screen instead of starting directly.
     */
    @JvmField var instantCall = false
    /**
     * Passed to view.checkVoipQuality. start resets it to 0.85 whenever useFallbackNumber is
     * false.
     */
    @JvmField var fallbackNumberSensitivity = 0.85

    /**
     * The use cases are only launched here. The sensitivity below reads config as it stands at
     * this point.
     */
    override fun start() {
        Logger.debug("presenter start")
        useCaseHandler.runWithCallback(getConfigUseCase, ConnectionUseCase.ConnectionRequest(false, true), ConfigLoadCallback(this))
        useCaseHandler.runWithCallback(
            getChannelsUseCase, GetSelectedMenu.GetSelectedMenuParams(sessionInfo.menuKey),
            SelectedMenuCallback(this)
        )
        if (useFallbackNumber) {
            // With useFallbackNumber true and config null, or with a null threshold, the
            // sensitivity is callState.defaultFallbackThreshold. With a config threshold of 0.7 it
            // becomes 0.7.
            fallbackNumberSensitivity = if (config?.fallbackNumberThreshold != null) {
                config!!.fallbackNumberThreshold!!
            } else {
                callState.defaultFallbackThreshold
            }
        } else {
            fallbackNumberSensitivity = 0.85
        }
        Logger.info("Fallback number sensitivity is [%.2f]", fallbackNumberSensitivity)
        if (preSessionEnabled) {
            // Passes the menu key and 2 to the factory.
            val params = GetMenus.GetMenusFactory.create(sessionInfo.menuKey, 2)
            useCaseHandler.runWithCallback(getMenuUseCase, params, MenuCallback(this))
        }
    }

    /**
     * Only the first returned menu is used. A redirect takes priority over its channels. A leaf
     * with exactly one channel starts it. Every other case (failure, empty list, non-leaf, or a
     * leaf with no channels or with two or more) shows channel-disabled.
     */
    fun onMenuLoaded(values: GetMenus.GetMenusResponseValues) {
        // A non-root response skips everything and ends at the disabled error below.
        if (values.isRoot) {
            if (values.menus.isNotEmpty()) {
                val menu = values.menus[0]
                val channels = menu.getOrCreateChannels().getEnabledChannels()
                currentMenu = menu
                // Updated before any branch, so a redirect or startCall sees this menu's recording
                // option.
                updateRecordingFlag(menu.getVoiceRecordingOption())
                // manually redirection option
                val contactOption = menu.redirect
                if (contactOption != null) {
                    applyRedirect(menu, contactOption)
                    return
                }
                if (menu.isLeaf()) {
                    when (channels.size) {
                        0 -> {
                            if (view.isViewActive()) {
                                view.showMenuDisabledError()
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
        if (view.isViewActive()) {
            view.showMenuDisabledError()
        }
    }

    /**
     * Stores the menu as the selected one in the menu cache, as the menu screen does.
     */
    fun saveSelectedMenu(menu: Menu?) {
        // A null menu stores nothing. The write runs in the background with a null callback, so no
        // result comes back here.
        val selected = menu ?: return
        useCaseHandler.runOnBackground(IdValueUseCase(getChannelsUseCase.cache),
            IdValueUseCase.IdValueParams(selected.id, sessionInfo.menuKey), null)
    }

    fun startInstantCall(menu: Menu) {
        if (view.isViewActive() && view.isVoipAvailable()) {
            // With a pre-session smart action available, the PSA screen is shown and no call is
            // started.
            if (instantCall) {
                view.showPsaFragment(ChannelType.ChannelCall, menu.id, null)
                return
            }
            // wait time in seconds
            val waitTime = localRepository.getCallRepository().getExpectedWaitTime()
            val preferredLanguage =
                localRepository.getUserPreferredLanguage()
            // Zero asks the server for wait times. Any other value sets the expected connect time
            // to now plus at least 30 seconds: waitTime 10 gives now + 30000 ms, and 120 gives now
            // + 120000 ms. startCall runs in both cases without waiting for the wait-times reply.
            if (waitTime == 0) {
                channelRepository.getWaitTimes(menu.id, preferredLanguage, VoiceCallWaitCallback(this))
            } else {
                val expectedConnectTime =
                    System.currentTimeMillis() + Math.max(30, waitTime) * 1000L
                localRepository.getCallRepository().putLong(
                    "expected_connect_time",
                    expectedConnectTime
                )
            }
            Logger.debug("start instant call")
            startCall(menu.id, null)
        } else if (view.isViewActive()) {
            view.showNoDataConnectivityError()
        }
    }

    /**
     * Null or empty gives false. Only the exact string "record_ask_user" gives true, and any other
     * text gives false.
     */
    fun updateRecordingFlag(recordHint: String?) {
        if (TextUtils.isEmpty(recordHint)) {
            recordAskUser = false
        } else {
            recordAskUser = "record_ask_user" == recordHint
        }
    }

    /**
     * The flag is granted or denied only when recordAskUser is set; otherwise it is
     * "recording_permission_not_asked". Nothing happens if the view is inactive.
     */
    fun onRecordingPermissionResult(recordGranted: Boolean) {
        if (view.isViewActive()) {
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
            view.openDeflectionUrl(recordingFlag)
            view.showVoiceMailFromPrefs()
        }
    }

    /**
     * Reads channels[0], so the menu needs at least one enabled channel, or the index throws. It
     * also needs currentMenu set. onMenuLoaded only calls this for exactly one channel. When
     * disableSingleChannelCall is set, nothing starts and the disabled error is shown.
     */
    fun startMenuChannel(menu: Menu) {
        val channels = menu.getOrCreateChannels().getEnabledChannels()
        val channel = channels[0]
        if (callState.disableSingleChannelCall) {
            if (view.isViewActive()) {
                view.showMenuDisabledError()
            }
        } else {
            // Runs before the type checks so instantCall reflects this menu. If the menu has no
            // pre-session setting, instantCall keeps its previous value.
            applyPreSessionSmartAction(menu, channel)
            updateRecordingFlag(currentMenu!!.getVoiceRecordingOption())
            if (channel is VoiceCallChannel) {
                if (view.isViewActive()) {
                    // Without record-audio permission, the permission request is shown. With it, a
                    // VoIP quality check against fallbackNumberSensitivity decides between an
                    // instant call, PSTN fallback and a connectivity error.
                    if (view.hasRecordAudioPermission()) {
                        if (view.checkVoipQuality(fallbackNumberSensitivity)) {
                            startInstantCall(menu)
                        } else if (useFallbackNumber) {
                            fallbackToPstn(menu.getOrCreateChannels().getEnabledChannels())
                        } else {
                            view.showNoDataConnectivityError()
                        }
                    } else {
                        view.showAudioPermissionRequest()
                    }
                }
            } else if (channel is VoiceMailChannel) {
                val voiceMailChannel = channel
                // A voicemail channel passes its phoneNumber to startCall. A non-null number there
                // skips the recording consent branch.
                if (view.isVoipAvailable()) {
                    startCall(menu.id, voiceMailChannel.phoneNumber)
                } else if (view.isViewActive()) {
                    view.showNoDataConnectivityError()
                }
            } else if (channel is ChatChannel) {
                if (instantCall) {
                    view.showPsaFragment(ChannelType.ChannelChat, menu.id, null)
                } else if (view.isViewActive()) {
                    view.finishWithCallId(menu.id)
                }
            } else if (channel is EmailChannel) {
                val emailAddress = channel.email
                val deflectionType =
                    channel.getDeflectionType()?.name?.lowercase(Locale.ROOT)
                if (enhancedEmail) {
                    if (instantCall) {
                        view.showPsaFragmentWithText(
                            ChannelType.ChannelEmail,
                            emailAddress,
                            deflectionType
                        )
                    } else {
                        Logger.debug("start enhanced email support")
                        if (view.isViewActive()) {
                            view.showEmailFragment(emailAddress, deflectionType)
                        }
                    }
                } else {
                    // In the plain email path, an empty address finishes the view. With an email
                    // client present, the menu path use case runs and its callback carries the
                    // address, deflection type and menu. Without a client, an error is shown.
                    if (TextUtils.isEmpty(emailAddress)) {
                        if (view.isViewActive()) {
                            view.finish()
                        }
                    } else if (view.isViewActive() && view.hasEmailClient()) {
                        useCaseHandler.runWithCallback(
                            getPhoneNumberUseCase,
                            MenuPathUseCase.MenuPathParams(
                                menu.id,
                                sessionInfo.menuKey
                            ),
                            MenuSendCallback(this, emailAddress, deflectionType, menu)
                        )
                    } else if (view.isViewActive()) {
                        view.showNoEmailClientError()
                    }
                }
            } else if (channel is CallChannelItem) {
                val pstnChannel = channel
                startPstnCall(pstnChannel)
            } else if (channel is ChannelWithId) {
                val conversationId = channel.channelId
                if (view.isViewActive() && view.isVoipAvailable()) {
                    // Shadows the field. The second test always holds here, because this branch
                    // only runs when disableSingleChannelCall is false, so the result depends on
                    // there being exactly one enabled channel.
                    val instantCall = menu.getOrCreateChannels().getEnabledChannels().size == 1 && !callState.disableSingleChannelCall
                    view.showScheduleTimePicker(instantCall, conversationId)
                } else if (view.isViewActive()) {
                    view.showNoDataConnectivityError()
                }
            } else if (channel is ExternalDeflectionLinks) {
                val links = channel.links
                // only the first link is used
                if (links != null && links.isNotEmpty()) {
                    // If the first link is disabled, the error is shown even when later links are
                    // enabled. An enabled link with an empty url does nothing.
                    val link = links[0]
                    if (link.enabled) {
                        val url = link.url
                        if (!TextUtils.isEmpty(url)) {
                            view.openDeflectionLink(
                                url,
                                link.deflectionType
                            )
                        }
                    } else if (view.isViewActive()) {
                        view.showMenuDisabledError()
                    }
                }
            }
        }
    }

    fun applyPreSessionSmartAction(menu: Menu, channel: Channel) {
        val preSessionSmartActionSetting = menu.sdkSetting.preSessionSmartAction
        if (preSessionSmartActionSetting != null) {
            SmartActionStore.applySettings(preSessionSmartActionSetting)
            SmartActionStore.updateEnabledActions(preSessionSmartActionSetting)
            // The comparison with true makes a null skipEnabled count as false.
            SmartActionStore.skipEnabled = preSessionSmartActionSetting.skipEnabled == true
            instantCall = preSessionSmartActionSetting.isSmartActionAvailable(menu, channel)
        }
    }

    /**
     * Starts a call for the menu
     *
     * @param clusId      menu id
     * @param phoneNumber nullable value passed on with the call
     */
    fun startCall(clusId: Int, phoneNumber: String?) {
        if (view.isViewActive()) {
            // With no phone number, recordAskUser picks between the consent dialog and a direct
            // call flagged as not asked. With a number, the call opens directly with it.
            if (phoneNumber == null) {
                if (recordAskUser) {
                    view.openExternalDeflection(clusId, null)
                    view.showRecordingConsentDialog()
                } else {
                    view.openDeflectionUrl("recording_permission_not_asked")
                    view.showVoiceMailCall(clusId, null)
                }
            } else {
                view.openExternalDeflection(clusId, phoneNumber)
                view.showVoiceMailCall(clusId, phoneNumber)
            }
        }
    }

    /**
     * When user selected PSTN channel
     *
     * @param channel PSTN channel
     */
    fun startPstnCall(channel: CallChannelItem) {
        Logger.info("PSTN call selected")
        // PSTN channel is selected
        if (!TextUtils.isEmpty(channel.phoneNumber)) {
            if (view.isViewActive()) {
                view.showPhoneNumberInput(
                    CallCreateType.InAppIvrCall, channel.phoneNumber,
                    config != null && config!!.preventDirectPstnCall, channel.deflectionReason
                )
            }
        } else {
            useCaseHandler.runWithCallback(getConfigUseCase, ConnectionUseCase.ConnectionRequest(false, false),
                object : UseCase.TaskListener<Any?> {
                    override fun onSuccess(response: Any?) {
                        val connectionResponseValues =
                            response as ConnectionUseCase.ConnectionResponse
                        // This local config shadows the field, which is why the field is reached
                        // through this@ChannelMenuPresenter.
                        val config = connectionResponseValues.request
                        if (TextUtils.isEmpty(config.phoneNumber)) {
                            if (view.isViewActive()) {
                                view.showPhoneNumberInput(
                                    CallCreateType.InAppIvrCall,
                                    callState.defaultPhoneNumber,
                                    this@ChannelMenuPresenter.config?.preventDirectPstnCall == true,
                                    channel.deflectionReason
                                )
                            }
                        } else {
                            if (view.isViewActive()) {
                                view.showPhoneNumberInput(
                                    CallCreateType.InAppIvrCall,
                                    config.phoneNumber,
                                    this@ChannelMenuPresenter.config?.preventDirectPstnCall == true,
                                    channel.deflectionReason
                                )
                            }
                        }
                    }

                    override fun onError() {
                        if (view.isViewActive()) {
                            // use default pstn number
                            view.showPhoneNumberInput(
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
        // The loop keeps the last channel of each type. Example: with [voice, chat], voice is
        // disabled and a CallChannelItem built from it is appended, giving [voice (disabled),
        // chat, pstn]. Without a VoIP channel, the method returns without starting anything.
        var voipChannel: VoiceCallChannel? = null
        var pstnChannel: CallChannelItem? = null
        for (channel in channels) {
            if (channel is VoiceCallChannel) {
                voipChannel = channel
            }
            if (channel is CallChannelItem) {
                pstnChannel = channel
            }
        }
        if (voipChannel == null) {
            return  // nothing to do
        }
        // disable VoIP channel
        voipChannel.isEnabled = false
        if (pstnChannel == null) {
            pstnChannel = CallChannelItem(voipChannel)
            channels.add(pstnChannel)
        } else {
            // enable existing PSTN channel
            pstnChannel.isEnabled = true
        }

        Logger.info("VoIP call is substituted because of bad network")

        startPstnCall(pstnChannel)
    }

    /**
     * Returns when the view is inactive. A contact option that matches none of url, phone, message
     * or voicemail does nothing.
     */
    fun applyRedirect(menu: Menu, contactOption: MenuContactOption) {
        if (!view.isViewActive()) {
            return
        }
        if (contactOption.isUrl()) {
            val destination = contactOption.data
            analytics.trackManualRedirect("url", destination)
            view.openUrl(contactOption.data)
        } else if (contactOption.isPhone()) {
            // Phone number
            if (TextUtils.isEmpty(contactOption.data)) {
                // If no number, use the default number
                view.showPhoneNumberInputDefault(
                    CallCreateType.InAppIvrCall,
                    callState.defaultPhoneNumber, "manual_redirection"
                )
            } else {
                view.showPhoneNumberInputDefault(
                    CallCreateType.InAppIvrCall,
                    contactOption.data, "manual_redirection"
                )
            }
        } else if (contactOption.isMessage()) {
            // SMS
            // option.data contain SMS number
            analytics.trackManualRedirect("message", null)
            view.showMessageFragment(null, contactOption.data)
        } else if (contactOption.isVoicemail()) {
            // currentMenu is stored before the permission request, so later steps can find the
            // menu. With permission, "temporary_redirection" goes to startCall as its phone
            // number, taking the non-null branch.
            if (!view.hasCameraPermission()) {
                currentMenu = menu
                view.requestCameraPermission()
            } else {
                startCall(menu.id, "temporary_redirection")
            }
        }
    }
}
