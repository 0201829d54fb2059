/*
 * Presents a menu's contact channels and routes the user into one of them. start() sets the
 * fallback threshold, then passes the menu's enabled channels to handleChannels, fetching the
 * selected menu first when none is set; direct entry also requests menus and company settings.
 * handleChannels may swap voice for a PSTN item on a weak network, shows the list, then opens a
 * lone channel or calls loadWaitingTime, which fetches wait times and then shows an after-hours
 * message or the menu path. A MenuCallHandler, built in init with this presenter as its delegate,
 * selects channels and calls back into the overrides; flags such as menu and askUserRecording are
 * shared among them.
 */
package co.lorbemex.android

import android.Manifest
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.fragment.app.Fragment
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLink
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks
import co.lorbemex.android.clean.entity.menu.setting.AfterHoursMenuSetting
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.ConnectionUseCase.ConnectionRequest
import co.lorbemex.android.MenuPathUseCase.MenuPathParams

class MenuPresenterImpl(
    configuration: AppConfig,
    @JvmField val fragment: Fragment,
    ujetContext: UjetContext,
    localRepository: LocalRepository,
    apiManager: ApiManager,
    @JvmField val view: MenuView,
    @JvmField val useCaseHandler: TaskRunner,
    getCompany: ConnectionUseCase,
    getMenus: GetMenus,
    @JvmField val getMenuPath: MenuPathUseCase,
    @JvmField val getSelectedMenu: GetSelectedMenu,
    @JvmField val getAudibleMessages: ActionPresenter,
    @JvmField val deflectedEventManager: EventTracker,
    @JvmField val saveSelectedMenu: IdValueUseCase,
    @JvmField val loadingStateInteractor: LoadingStateInteractor,
    @JvmField var directEntry: Boolean
) : ChatScreenView, MenuCallHandler.MenuCallHandlerDelegate {
    /**
     * Created in init with this presenter as delegate; showChannel, showExternalLink and
     * showOfflineMessage hand work to it.
     */
    @JvmField
    val channelHandler: MenuCallHandler
    /**
     * Read once from fragment.context at construction. showOfflineMessage and isCallAvailable
     * apply !! to it, so both throw if the fragment had no context then.
     */
    @JvmField
    val context: Context?
    @JvmField
    val configuration: AppConfig
    @JvmField
    val ujetContext: UjetContext
    @JvmField
    val localRepository: LocalRepository
    @JvmField
    val apiManager: ApiManager
    @JvmField
    val getCompany: ConnectionUseCase
    @JvmField
    val getMenus: GetMenus
    /**
     * When true, a menu with a menu key and a single channel skips the direct-open branch of
     * handleChannels; it is also forwarded to view.showChannels.
     */
    @JvmField
    var skipChannelRouting = false

    /**
     * When null at start(), the selected menu is fetched instead. Most readers treat null as no
     * channels, id Int.MIN_VALUE or no recording mode.
     */
    @JvmField
    var menu: Menu? = null

    /**
     * Read by start, startPstnCall and loadWaitingTime; when null, loadWaitingTime fetches the
     * company before the after-hours check.
     */
    @JvmField
    var cachedCompany: Company? = null
    override var isEnhancedEmailSupported = false

    /**
     * Set to true only by showChannel(ChannelType), and only while the view is enabled.
     */
    @JvmField
    var channelOpened = false

    /**
     * Gates the threshold choice and the VoIP-to-PSTN swap in handleChannels, and forces isOnline
     * to false while set.
     */
    @JvmField
    var pstnFallbackEnabled = false

    /**
     * Set only by updateRecordingMode; setChatEnabled and startCall read it to pick the
     * recording-permission text.
     */
    @JvmField
    var askUserRecording:Boolean

    /**
     * True only after start() ran with directEntry; showChatEnded needs it to finish the screen.
     */
    @JvmField
    var menuRequested:Boolean

    @JvmField
    var singleDirectChannel:Boolean

    /**
     * Written by the listener in isChannelSelected: the response's isRoot on success, false on
     * error.
     */
    @JvmField
    var hasAvailableMenus:Boolean

    /**
     * Set by openExternalLink and combined with hasAvailableMenus in isChannelSelected.
     */
    @JvmField
    var redirecting:Boolean

    /**
     * Stays 0.85 unless start() finds PSTN fallback enabled, in which case the company value wins,
     * then configuration.defaultFallbackThreshold.
     */
    @JvmField
    var fallbackThreshold = 0.85

    /**
     * Left by handleChannels as the type of the last enabled channel, or ChannelNone when the list
     * holds more than one channel; passed to view.showMessageItem.
     */
    @JvmField
    var selectedChannelType = ChannelType.ChannelNone

    /**
     * Schedules a menu fetch, then returns hasAvailableMenus && redirecting as they stand at the
     * return.
     */
    override fun isChannelSelected(): Boolean {
            useCaseHandler.runOnBackground(
                getMenus,
                GetMenus.GetMenusFactory.create(ujetContext.menuKey, 2),
                object : UseCase.TaskListener<GetMenus.GetMenusResponseValues?> {
                    override fun onSuccess(response: GetMenus.GetMenusResponseValues?) {
                        // The !! throws if the use case reports success with a null response.
                        hasAvailableMenus = response!!.isRoot
                    }

                    override fun onError() {
                        hasAvailableMenus = false
                    }
                })
            return hasAvailableMenus && redirecting
        }

    /**
     * From Android 12 (S) onward BLUETOOTH_CONNECT is a runtime permission, so it is requested
     * together with RECORD_AUDIO; older versions need only RECORD_AUDIO.
     */
    override fun showCallUnavailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            view.showOptions(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            )
        } else {
            view.showOptions(arrayOf(Manifest.permission.RECORD_AUDIO))
        }
    }

    override fun showLoadingFooter() {
        if (view.isEnabled) {
            view.finish()
        }
    }

    override fun showEmailMissing() {
        if (view.isEnabled) {
            view.finish()
        }
    }

    override fun showEmailUnavailable() {
        if (view.isEnabled) {
            view.showRetry()
        }
    }

    /**
     * If audio permission is present, control returns to channelHandler to continue the call;
     * otherwise the empty state is shown.
     */
    override fun showOfflineMessage() {
        Logger.debug("permission result")
        if (UjetUtils.hasAudioPermissions(context!!)) {
            channelHandler.onCallPermissionsGranted()
        } else {
            if (view.isEnabled) {
                view.showEmptyState()
                val currentMenu = menu
                val channels = currentMenu?.orCreateChannels
                val enabledChannels = channels?.getEnabledChannels()
                if (currentMenu == null || channels == null
                    || enabledChannels == null || enabledChannels.size != 1
                ) {
                    // Reached when there is no menu or it lacks exactly one enabled channel; a
                    // null menu or null redirect returns here, so clearInput is skipped only in
                    // that case.
                    val smartRedirectionId = currentMenu?.redirect ?: return
                }
                view.clearInput()
            }
        }
    }

    override fun start() {
        Logger.debug("presenter start")
        // The company load runs first, but the threshold below reads cachedCompany as it is now.
        // If the company is not cached yet, configuration.defaultFallbackThreshold is used.
        useCaseHandler.runOnBackground(
            getCompany, ConnectionRequest(false, true),
            FallbackSettingsCallback(this)
        )
        // Example: with fallback enabled and no cached company, the threshold is
        // configuration.defaultFallbackThreshold; the !! throws if that value is null.
        fallbackThreshold = if (pstnFallbackEnabled) {
            (if (cachedCompany?.fallbackNumberThreshold != null) cachedCompany!!.fallbackNumberThreshold else configuration.defaultFallbackThreshold)
        } else {
            0.85
        }!!
        Logger.info("Fallback number sensitivity is [%.2f]", fallbackThreshold)
        // An already set menu is used directly; otherwise MenuChannelsLoadCallback receives the
        // fetched menu.
        if (menu != null) {
            handleChannels(menu!!.orCreateChannels.getEnabledChannels())
        } else {
            useCaseHandler.runOnBackground(
                getSelectedMenu,
                GetSelectedMenu.GetSelectedMenuParams(ujetContext.menuKey),
                MenuChannelsLoadCallback(this)
            )
        }

        // Direct entry marks menuRequested, which showChatEnded checks, and loads menus and
        // company settings through runWithCallback.
        if (directEntry) {
            menuRequested = true
            val requestValues = GetMenus.GetMenusFactory.create(ujetContext.menuKey, 2)
            useCaseHandler.runWithCallback(
                getMenus,
                requestValues,
                MenusResponseCallback(this)
            )
            useCaseHandler.runWithCallback(
                getCompany, ConnectionRequest(true),
                CompanySettingsCallback(this)
            )
        } else {
            menuRequested = false
        }
    }

    /**
     * True only when PSTN fallback is off, the view is enabled, and
     * view.isWithinLimit(fallbackThreshold) is false.
     */
    override fun isOnline(): Boolean {
        return !pstnFallbackEnabled && view.isEnabled && !view.isWithinLimit(fallbackThreshold)
    }

    override val isEmailAvailable: Boolean get() {
        return view.isEnabled && view.isEmailClientAvailable
    }

    fun updateSingleChannelFlag(menu: Menu?) {
        // False for a null menu, and whenever configuration.disableSingleChannelCall is set, even with one enabled
        // channel.
        singleDirectChannel =
            menu != null && menu.orCreateChannels.getEnabledChannels().size == 1 && !configuration.disableSingleChannelCall
    }

    /**
     * The flag passed on is true only when a cached company sets preventDirectPstnCall; with no
     * cached company it is false.
     */
    override fun startPstnCall(number: String?, calledFrom: String?) {
        if (view.isEnabled) {
            view.showChannelWithFlag(
                CallCreateType.InAppIvrCall,
                number,
                cachedCompany != null && cachedCompany!!.preventDirectPstnCall,
                calledFrom
            )
        }
    }

    /**
     * Mutates the caller's list. Example of the swap: [Chat, VoiceCall] becomes [Chat,
     * CallChannelItem(voice)]; [VoiceCall, disabled CallChannelItem] becomes [enabled
     * CallChannelItem].
     */
    fun handleChannels(channels: MutableList<Channel>) {
        if (view.isEnabled && !view.isWithinLimit(fallbackThreshold) && pstnFallbackEnabled) {
            var voIPCall: VoiceCallChannel? = null
            var pstnCall: CallChannelItem? = null

// If user on a bad network, then substitute VoIP call for PSTN fallback number if any
            for (channel in channels) {
                if (channel is VoiceCallChannel) {
                    voIPCall = channel
                }
                if (channel is CallChannelItem) {
                    pstnCall = channel
                }
            }
            if (voIPCall != null) {
                voIPCall.isEnabled = false
                channels.remove(voIPCall)
                if (pstnCall == null) {
                    channels.add(CallChannelItem(voIPCall))
                } else {
                    pstnCall.isEnabled = true
                }
                Logger.info("VoIP call is substituted because of bad network")
            }
        }
        view.showChannels(channels, directEntry, skipChannelRouting)
        // Disabled channels are skipped, so the type of the last enabled channel wins; if none is
        // enabled the previous value stays.
        for (channel in channels) {
            if (!channel.isEnabled) {
                continue
            }
            selectedChannelType = when (channel) {
                is EmailChannel -> ChannelType.ChannelEmail
                is ChatChannel -> ChannelType.ChannelChat
                is VoiceCallChannel -> ChannelType.ChannelCall
                is CallChannelItem -> ChannelType.ChannelPstnCall
                is ChannelWithId -> ChannelType.ChannelScheduleCall
                is VoiceMailChannel -> ChannelType.ChannelVoiceMail
                is ExternalDeflectionLinks -> ChannelType.ChannelExternalDeflectionLinks
                else -> ChannelType.ChannelNone
            }
        }
        // Counts every channel, disabled ones included.
        if (channels.size > 1) {
            selectedChannelType = ChannelType.ChannelNone
        }
        if (channels.size == 1) {
            val enabledChannel = channels[0]
            // With a menu key and routing not skipped, a lone channel opens its screen type
            // directly; a type not listed below falls through to showChannel(enabledChannel).
            if (ujetContext.menuKey != null && !skipChannelRouting) {
                // configuration.disableSingleChannelCall always forces the wait-time screen, even for a single channel.
                if (configuration.disableSingleChannelCall) {
                    loadWaitingTime()
                    return
                }
                if (enabledChannel is ExternalDeflectionLinks) {
                    val links: List<ExternalDeflectionLink>? =
                        enabledChannel.links
                    // A null links list also fails this check, because null != 1, so it goes to
                    // the wait-time screen as well.
                    if (links?.size != 1) {
                        loadWaitingTime()
                        return
                    }
                    showChannel(ChannelType.ChannelExternalDeflectionLinks)
                    return
                } else if (enabledChannel is VoiceCallChannel) {
                    showChannel(ChannelType.ChannelCall)
                    return
                } else if (enabledChannel is ChatChannel) {
                    showChannel(ChannelType.ChannelChat)
                    return
                } else if (enabledChannel is EmailChannel) {
                    showChannel(ChannelType.ChannelEmail)
                    return
                } else if (enabledChannel is CallChannelItem) {
                    showChannel(ChannelType.ChannelPstnCall)
                    return
                } else if (enabledChannel is VoiceMailChannel) {
                    showChannel(ChannelType.ChannelVoiceMail)
                    return
                } else if (enabledChannel is ChannelWithId) {
                    showChannel(ChannelType.ChannelScheduleCall)
                    return
                }
            } else {
                if (configuration.disableSingleChannelCall) {
                    loadWaitingTime()
                    return
                }
                if (enabledChannel is ExternalDeflectionLinks) {
                    val links = enabledChannel.links
                    if (links == null || links.size != 1) {
                        loadWaitingTime()
                        return
                    }
                } else if (enabledChannel is VoiceCallChannel) {
                    if (isOnline()) {
                        view.hideLoading()
                        return
                    }
                }
            }
            showChannel(enabledChannel)
            return
        } else {
            // No channels, or more than one, leads to the wait-time screen.
            loadWaitingTime()
        }
    }

    fun showChannel(channel: ChannelType) {
        if (view.isEnabled) {
            view.showMessage(channel)
            // Notify here that the new channel is opened and UI has shown it
            channelOpened = true
        }
    }

    /**
     * Refreshes singleDirectChannel and askUserRecording from the current menu before delegating;
     * with a null menu both become false and nothing is delegated.
     */
    override fun showChannel(channel: Channel) {
        updateSingleChannelFlag(menu)
        updateRecordingMode(menu?.voiceRecordingOption)
        if (menu != null) {
            channelHandler.selectChannel(menu!!, channel)
        }
    }

    /**
     * Refreshes the flags as showChannel does, then opens the link through channelHandler.
     */
    override fun showExternalLink(externalDeflectionLink: ExternalDeflectionLink) {
        updateSingleChannelFlag(menu)
        updateRecordingMode(if (menu != null) menu!!.voiceRecordingOption else null)
        var singleChannelWithLink = false
        val channels = if (menu != null) menu!!.orCreateChannels?.getEnabledChannels() else null
        // The final flag is true only for a menu with exactly one enabled channel that is
        // ExternalDeflectionLinks with exactly one link, and with configuration.disableSingleChannelCall off.
        if (channels != null && !channels.isEmpty() && channels.size == 1) {
            val channel = channels[0]
            if (channel is ExternalDeflectionLinks) {
                val links: List<ExternalDeflectionLink>? =
                    channel.links
                singleChannelWithLink = links?.size == 1
            }
        }
        channelHandler.openExternalDeflectionLink(externalDeflectionLink, singleDirectChannel && singleChannelWithLink)
    }

    /**
     * Example: askUserRecording false gives recording_permission_not_asked whatever chatEnabled
     * is; askUserRecording true with chatEnabled false gives recording_permission_denied.
     */
    override fun setChatEnabled(chatEnabled: Boolean) {
        if (view.isEnabled) {
            var target = "recording_permission_not_asked"
            if (askUserRecording) {
                target = if (chatEnabled) "recording_permission_granted" else "recording_permission_denied"
            }
            view.showText(target)
            view.resetView()
        }
    }

    override fun startEnhancedEmail(email: String, subject: String?) {
        if (view.isEnabled) {
            view.showTitledText(email, subject)
        }
    }

    override fun startEmailDeflection(email: String, subject: String?, text: String?) {
        if (view.isEnabled) {
            view.showTitledDetails(email, subject, text)
            view.finish()
        }
    }

    /**
     * With no text target, ask mode shows the item and enables sending, and other modes show the
     * not-asked text plus an error; with a target, both the item and the error use it.
     */
    override fun startCall(position: Int, textTarget: String?) {
        if (view.isEnabled) {
            if (textTarget == null) {
                if (askUserRecording) {
                    view.showItemAt(position, null)
                    view.enableSend()
                } else {
                    view.showText("recording_permission_not_asked")
                    view.showErrorMessage(position, null)
                }
            } else {
                view.showItemAt(position, textTarget)
                view.showErrorMessage(position, textTarget)
            }
        }
    }

    override fun startVoiceCall(inProgress: Boolean, error: String?) {
        if (view.isEnabled) {
            view.showStatus(inProgress, error)
        }
    }

    override fun startChat(code: Int) {
        if (view.isEnabled) {
            view.showErrorCode(code)
        }
    }

    /**
     * Unlike most view calls here, this one is not guarded by view.isEnabled.
     */
    override fun openExternalLink(url: String, method: String?, isRedirecting: Boolean) {
        redirecting = isRedirecting
        view.showConfirm(url, method)
    }

    override fun startChannel(
        channelType: ChannelType, id: Int, messageId: String?
    ) {
        if (view.isEnabled) {
            view.showMessageWithCode(channelType, id, messageId)
        }
    }

    override fun startEmailChannel(
        channelType: ChannelType,
        email: String,
        startTime: String?,
        endTime: String?
    ) {
        if (view.isEnabled) {
            view.showMessageDetails(channelType, email, startTime, endTime)
        }
    }

    /**
     * Sends Int.MIN_VALUE as the menu id when there is no menu; on error the view falls back to
     * the menu's name, or null.
     */
    fun loadMenuPath() {
        useCaseHandler.runOnBackground(
            getMenuPath,
            MenuPathParams(
                if (menu != null) menu!!.id else Int.MIN_VALUE,
                ujetContext.menuKey
            ),
            object : UseCase.TaskListener<MenuPathUseCase.MenuPathResult?> {
                override fun onSuccess(response: MenuPathUseCase.MenuPathResult?) {
                    if (view.isEnabled) {
                        view.showMessageItem(response!!.path, selectedChannelType)
                    }
                }

                override fun onError() {
                    if (view.isEnabled) {
                        view.showMessageItem(
                            if (menu != null) menu!!.name else null, selectedChannelType
                        )
                    }
                }
            })
    }

    /**
     * Resets scroll and counter to -1, requests wait times (menu id Int.MIN_VALUE without a menu),
     * then picks the after-hours message or the menu path.
     */
    fun loadWaitingTime() {
        if (view.isEnabled) {
            view.scrollTo(-1)
            view.setCounter(-1)
        }
        val menuId = if (menu != null) menu!!.id else null
        val language = localRepository.userPreferredLanguage
        Logger.debug("displayWaitingTime menu id [%d] for language [%s]", menuId, language)
        apiManager.getWaitTimes(
            menuId ?: Int.MIN_VALUE,
            language,
            WaitingTimeCallback(this)
        )
        val afterHoursDeflection = hasAfterHoursChannel()
        val afterHoursMessageEnabled = menu?.afterHoursSetting?.message?.isEnabled ?: false
        // The after-hours message needs three things: a deflecting channel, the menu's after-hours
        // message enabled, and the company's after-hours setting enabled. A customized menu
        // message is shown directly; otherwise audible messages are fetched. Every other outcome,
        // including failure, ends in loadMenuPath.
        if (afterHoursDeflection && afterHoursMessageEnabled) {
            val callback: TaskCallback<Company?> = object : TaskCallback<Company?> {
                override fun onTaskSuccess(company: Company?) {
                    val enabled = company != null && company.afterHoursSetting != null && company.afterHoursSetting!!.isEnabled
                    if (enabled) {
                        val customMessage = showCustomAfterHoursMessage()
                        if (customMessage != null) {
                            if (view.isEnabled) {
                                view.openUrl(customMessage.header, customMessage.text)
                            }
                        } else {
                            useCaseHandler.runOnBackground(
                                getAudibleMessages,
                                ActionPresenter.ActionParams(false),
                                AudibleMessagesCallback(this@MenuPresenterImpl)
                            )
                        }
                    } else {
                        loadMenuPath()
                    }
                }

                override fun onTaskFailure() {
                    loadMenuPath()
                }
            }
            // A cached company runs the callback at once; otherwise CachedCompanyCallback receives
            // the fetched company and forwards it to the callback.
            if (cachedCompany != null) {
                callback.onTaskSuccess(cachedCompany)
            } else {
                useCaseHandler.runOnBackground(
                    getCompany, ConnectionRequest(true),
                    CachedCompanyCallback(this, callback)
                )
            }
        } else {
            loadMenuPath()
        }
    }

    // True when any of the email, chat, video call or voice call channels has after-hours deflection
    private fun hasAfterHoursChannel(): Boolean {
        val channels = menu?.orCreateChannels ?: return false
        return channels.emailChannel?.isAfterHoursDeflection() == true ||
                channels.chatChannel?.isAfterHoursDeflection() == true ||
                channels.videoCallChannel?.isAfterHoursDeflection() == true ||
                channels.voiceCallChannel?.isAfterHoursDeflection() == true
    }

    /**
     * Returns null unless the menu has an after-hours message marked as customized.
     */
    private fun showCustomAfterHoursMessage(): AfterHoursMenuSetting.Message? {
        return if (menu != null && menu!!.afterHoursSetting != null && menu!!.afterHoursSetting.message != null && menu!!.afterHoursSetting.message!!.isCustomized) {
            menu!!.afterHoursSetting.message
        } else null
    }

    /**
     * Closes the screen only in direct entry, when the menu had a single channel.
     */
    override fun showChatEnded() {
        if (menuRequested && singleDirectChannel && view.isEnabled) {
            view.finish()
        }
    }

    override val isCallAvailable: Boolean get() {
        return UjetUtils.hasAudioPermissions(context!!)
    }

    /**
     * Only the exact value record_ask_user enables asking; null, empty or any other mode gives
     * false.
     */
    fun updateRecordingMode(recordingMode: String?) {
        askUserRecording = !TextUtils.isEmpty(recordingMode) && "record_ask_user" == recordingMode
    }

    /**
     * The properties declared without initializers are assigned here, and the handler is created
     * after them, so it receives fully set dependencies.
     */
    init {
        context = fragment.context
        this.configuration = configuration
        this.ujetContext = ujetContext
        this.localRepository = localRepository
        this.apiManager = apiManager
        this.getCompany = getCompany
        this.getMenus = getMenus
        channelHandler = MenuCallHandler(
            configuration, ujetContext,localRepository, apiManager,
            useCaseHandler, getMenus, getMenuPath, getCompany, this
        )
        askUserRecording = false
        menuRequested = false
        singleDirectChannel = false
        hasAvailableMenus = false
        redirecting = false
    }
}
