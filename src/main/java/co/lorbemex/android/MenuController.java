/*
 * Drives the menu screen: it loads menus through background use cases, lists the current level in
 * viewHolder, and routes a chosen menu to its children, a redirect, a channel chooser or a single
 * channel through channelRouter. pendingMenus holds the level on screen, and menuId decides
 * whether loading begins at the root (0) or at one menu. Most actions first pass through
 * runWithRedirectCheck, whose follow-up runs whether the lookup succeeds or fails. Most view calls
 * check viewHolder.isEnabled() first, so most late results change nothing on screen.
 */
package co.lorbemex.android;

import android.text.TextUtils;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuContactOption;
import co.lorbemex.android.clean.entity.menu.channel.Channel;
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLink;
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks;
import co.lorbemex.android.data.LocalRepository;

import java.util.ArrayList;
import java.util.List;

public class MenuController implements MenuScreenPresenter, MenuCallHandler.MenuCallHandlerDelegate {
  public final LocalRepository repository;
  public final UjetContext ujetContext;
  public final MenuCallHandler channelRouter;
  public final AppConfig view;
  public final ChatView viewHolder;
  public final TaskRunner taskRunner;
  public final ConnectionUseCase settingsUseCase;
  public final LoginResult menuUseCase;
  public final GetMenus rootUseCase;
  public final GetSelectedMenu channelUseCase;
  public final ActionPresenter recordUseCase;
  public final EventTracker analytics;
  public final IdValueUseCase redirectUseCase;
  /**
   * 0 starts loading at the root; any other value loads that menu in loadMenuOrRoot and makes
   * start show the retry state instead of refreshing.
   */
  public int menuId;
  public boolean autoRedirect;
  public boolean needsNotify;
  public Company config;
  /**
   * The level currently listed; null means none has been loaded, which makes loadMenuOrRoot fetch
   * rather than redisplay. navigateToMenu replaces it with a branch's children.
   */
  public Menu[] pendingMenus;
  public int selectedIndex;
  /**
   * Stored by openExternalLink from its substitute argument, whether or not the view is enabled.
   */
  public boolean isSubstituted = false;

  /**
   * When true, start skips the extra connection request it would make for autoRedirect.
   */
  public boolean retryPending = false;
  public boolean hasRetried = false;
  public Menu currentMenu;
  /**
   * Decides in handleChannels whether a voice channel may be substituted, and in
   * applyFallbackSensitivity where the threshold comes from.
   */
  public boolean fallbackEnabled;
  /**
   * Threshold handed to viewHolder.isWithinLimit; stays 0.85 until applyFallbackSensitivity sets
   * it.
   */
  public double fallbackSensitivity = 0.85;

  public boolean isLeafMenu;
  /**
   * Set through setStarted; isEnhancedEmailSupported reports it.
   */
  public boolean menuLoaded;

  /**
   * Nothing to show gives the disabled-menu state; a non-empty level is listed and sending is
   * turned on.
   */
  public final void showPendingMenus() {
    if (pendingMenus == null || pendingMenus.length == 0) {
      if (viewHolder.isEnabled()) {
        viewHolder.showMenuDisabled();
      }
    } else {

      showMenuList(pendingMenus);

      if (viewHolder.isEnabled()) {
        viewHolder.setSendEnabled(true);
      }
    }
  }

  /**
   * Fetches the root menu as loadMenuOrRoot does for menuId 0, with the same second argument 2,
   * but through runWithCallback and a ProfileLoadCallback.
   */
  public final void loadRootMenu() {
    GetMenus.GetMenusFactory domain = GetMenus.GetMenusFactory.create(ujetContext.getMenuKey(), 2);
    ProfileLoadCallback callback = new ProfileLoadCallback(this);
    taskRunner.runWithCallback(rootUseCase, domain, callback);
  }

  public boolean recordAskUser;
  /**
   * Redisplays a level already held without fetching. Otherwise it marks the chat read and fetches
   * the root when menuId is 0, or that single menu otherwise, delivering to MenuResultCallback or
   * ConfirmCallback respectively.
   */
  public final void loadMenuOrRoot() {
    if (pendingMenus != null) {
      showPendingMenus();
    } else {
      if (viewHolder.isEnabled()) {
        viewHolder.markRead();
      }
      int currentMenuId = this.menuId;
      if (currentMenuId == 0) {
        taskRunner.runOnBackground(rootUseCase, GetMenus.GetMenusFactory.create(ujetContext.getMenuKey(), 2), new MenuResultCallback(this));
      } else {
        LoginResult.MenuRequest menu = new LoginResult.MenuRequest(currentMenuId, ujetContext.getMenuKey(), 2, false);
        ConfirmCallback callback = new ConfirmCallback(this);
        taskRunner.runOnBackground(menuUseCase, menu, callback);
      }
    }
  }

  /**
   * The context and viewHolder pass through requireNonNull; the rest are stored as given.
   * channelRouter is built with this controller as its MenuCallHandlerDelegate and shares the same
   * view config, repository and task runner.
   */
  public MenuController(AppConfig view, UjetContext ujetContext, LocalRepository repository, ApiManager apiManager,
                        ChatView viewHolder, int menuId, boolean autoRedirect, boolean needsNotify,
                        TaskRunner taskRunner, ConnectionUseCase settingsUseCase, LoginResult menuUseCase,
                        GetMenus rootUseCase, GetSelectedMenu channelUseCase, MenuPathUseCase menuPathUseCase,
                        IdValueUseCase redirectUseCase, ActionPresenter recordUseCase, EventTracker analytics) {
    this.view = view;
    this.repository = repository;
    this.ujetContext = UjetUtils.requireNonNull(ujetContext);
    this.viewHolder = UjetUtils.requireNonNull(viewHolder);
    this.menuId = menuId;
    this.autoRedirect = autoRedirect;
    this.needsNotify = needsNotify;
    this.taskRunner = taskRunner;
    this.settingsUseCase = settingsUseCase;
    this.menuUseCase = menuUseCase;
    this.rootUseCase = rootUseCase;
    this.redirectUseCase = redirectUseCase;
    this.channelUseCase = channelUseCase;
    this.recordUseCase = recordUseCase;
    this.analytics = analytics;
    channelRouter = new MenuCallHandler(
        view,
        ujetContext,
        repository,
        apiManager,
        taskRunner,
        rootUseCase,
        menuPathUseCase,
        settingsUseCase,
        this
    );
  }

  @Override
  public boolean isEnhancedEmailSupported() {
    return menuLoaded;
  }

  @Override
  public void showEmailUnavailable() {
    if (viewHolder.isEnabled()) {
      viewHolder.finish();
    }
  }

  /**
   * These static setters return the value they assign, so a caller can set a flag and use it in
   * one expression.
   */
  public static boolean setStarted(MenuController controller, boolean started) {
    return controller.menuLoaded = started;
  }

  public static boolean setRetryPending(MenuController controller, boolean value) {
    return controller.retryPending = value;
  }

  public static boolean setHasRetried(MenuController controller, boolean value) {
    return controller.hasRetried = value;
  }

  public static boolean setFallbackEnabled(MenuController controller, boolean value) {
    return controller.fallbackEnabled = value;
  }

  public static boolean setLeafState(MenuController controller, boolean value) {
    return controller.isLeafMenu = value;
  }

  public static boolean setRecordAskUser(MenuController controller, boolean value) {
    return controller.recordAskUser = value;
  }

  public boolean singleChannel;

  /**
   * A redirect is handled first; a leaf is handled by its enabled channel count (0 shows the
   * disabled state, 1 opens with validation, more show the chooser after the redirect check); a
   * branch becomes the new pending level.
   */
  public final void navigateToMenu(final Menu value) {
    MenuContactOption redirect = value.redirect;
    if (redirect != null) {
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          redirectMenu(value);
        }
      };
      runWithRedirectCheck(value, runnable);
    } else if (value.isLeaf()) {
      int size = value.getOrCreateChannels().getEnabledChannels().size();
      if (size == 0) {

        if (viewHolder.isEnabled()) {
          viewHolder.showMenuDisabled();
        }
      } else if (size == 1) {
        // true makes openMenuChannel defer the opening until the redirect lookup completes.
        handleChannels(value, true);
      } else {
        Runnable runnable = new Runnable() {
          @Override
          public void run() {
            showChannelChooser(value);
          }
        };
        runWithRedirectCheck(value, runnable);
      }
    } else {

      pendingMenus = value.getChildren();


      showPendingMenus();
    }
  }

  /**
   * Runs the redirect lookup for target, then, on either outcome, resets the leaf flag, refreshes
   * the single-channel and recording flags, logs queue deflections and routes the menu. Unlike
   * navigateToMenu, a single-channel leaf opens without validation and a branch sets the unread
   * badge instead of listing its children.
   */
  public final void loadAndOpenMenu(final Menu target) {
    Runnable delivery = new Runnable() {
      @Override
      public void run() {
        // The lookup completes later, so a view disabled in the meantime skips everything below,
        // including the analytics events.
        if (!viewHolder.isEnabled()) {
          return;
        }

        setLeafState(MenuController.this, false);
        updateLeafState(target);
        updateRecordingState(target.getVoiceRecordingOption());
        logDeflectionEvents(target);

        if (target.redirect != null) {
          handleContactOption(target, target.redirect);
        } else if (target.isLeaf()) {
          // Several enabled channels, or none, both go to the channel list.
          boolean isSolo = target.getOrCreateChannels().getEnabledChannels().size() == 1;
          if (isSolo) {
            handleChannels(target, false);
          } else {
            viewHolder.showChannels(target.id);
          }
        } else {
          viewHolder.setUnreadBadge(target.id);
        }
      }
    };
    int targetId = target.id;
    IdValueUseCase.IdValueParams params = new IdValueUseCase.IdValueParams(targetId, ujetContext.getMenuKey());
    RunnableCallback callback = new RunnableCallback(this, delivery);
    taskRunner.runOnBackground(redirectUseCase, params, callback);
  }

  // Sends a "deflected" event for each hop of the menu's queue deflections
  private void logDeflectionEvents(final Menu target) {
    DeflectionData[] deflectionSettings = target.getDeflectionToQueueSettings();
    if (deflectionSettings == null || deflectionSettings.length <= 0) {
      return;
    }

    // Hop i goes from its own menuId to hop i+1's menuId, and the last hop goes to target itself;
    // settings for menus 3 and 7 on target 9 give events from 3 to 7 and from 7 to 9.
    for (int i = 0; i < deflectionSettings.length; i++) {
      int hopIndex = i;
      
      int toMenuId;
      if (hopIndex == deflectionSettings.length - 1) {
        toMenuId = target.id;
      } else if (hopIndex + 1 < deflectionSettings.length) {
        DeflectionData nextDef = deflectionSettings[hopIndex + 1];
        toMenuId = nextDef.menuId;
      } else {
        toMenuId = 0;
      }

      DeflectionData currentDef = deflectionSettings[hopIndex];
      String rawDeflectionMode = currentDef.deflectionType;
      int fromMenuId = currentDef.menuId;
      EventTracker tracker = analytics;
      // subscribe runs before language is read.
      tracker.subscribe();
      String language = tracker.language;
      // A hop is skipped when no language is known or either menu id is not positive; the other
      // hops still send.
      if (language != null && fromMenuId > 0 && toMenuId > 0) {
        CallEvent[] events = new CallEvent[1];
        CallEvent event = new CallEvent();
        event.eventName = "deflected";
        CallEvent.Payload eventData = event.eventData;
        eventData.language = language;
        eventData.menuId = fromMenuId;
        event.eventData.toMenuId = toMenuId;
        event.eventData.deflectionType = CallEvent.normalizeDeflectionMode(rawDeflectionMode);
        event.eventData.deflectionMode = "queue";
        events[0] = event;
        // Each hop is dispatched as its own one-event batch.
        AnalyticsBatch batch = new AnalyticsBatch(events);
        tracker.dispatch(new DeflectionEventTask.DeflectionEventInput(batch));
      }
    }
  }

  public final void updateLeafState(Menu leaf) {
    // True only for a non-null menu with exactly one enabled channel while
    // view.disableSingleChannelCall is off.
    boolean soloChannel = (leaf != null) ? (leaf.getOrCreateChannels().getEnabledChannels().size() == 1 && !view.disableSingleChannelCall) : false;
    singleChannel = soloChannel;
  }

  public final void showTemporaryRedirect(Menu menu) {
    if (viewHolder.isEnabled()) {
      viewHolder.showNotice(menu.id, "temporary_redirection");
      viewHolder.showStatusMessage(menu.id, "temporary_redirection");
    }
  }

  private void showChannelChooser(Menu menu) {
    if (viewHolder.isEnabled()) {
      viewHolder.hideSendButton();
      int id = menu.id;
      viewHolder.showChannels(id);
    }
  }

  private void openChannelSelection(Menu menu) {
    if (viewHolder.isEnabled()) {
      viewHolder.hideSendButton();
      viewHolder.showChannels(menu.id);
    }
  }

  /**
   * Expects at least one enabled channel, since it selects the first; unlike the immediate path of
   * openMenuChannel it also sets the leaf flag from the menu.
   */
  private void openMenuDirect(Menu menu) {
    setLeafState(this, menu.isLeaf());

    updateLeafState(menu);

    String recVal = menu.getVoiceRecordingOption();
    updateRecordingState(recVal);

    List<Channel> channels = menu.getOrCreateChannels().getEnabledChannels();
    channelRouter.selectChannel(menu, channels.get(0));
  }

  /**
   * Only the exact option "record_ask_user" sets recordAskUser; null, empty or any other value
   * clears it.
   */
  public final void updateRecordingState(String option) {
    if (TextUtils.isEmpty(option)) {
      recordAskUser = false;
    } else {
      String askUserOption = "record_ask_user";
      recordAskUser = askUserOption.equals(option);
    }
  }

  /**
   * Tests the redirect kind in order url, phone, message, voicemail, and does nothing for any
   * other kind. A phone redirect with empty data falls back to view.defaultPhoneNumber; url and
   * message redirects are also reported to analytics.
   */
  public final void handleContactOption(final Menu menu, final MenuContactOption redirect) {
    if (!viewHolder.isEnabled()) {
      return;
    }
    if (redirect.isUrl()) {
      String url = redirect.data;
      analytics.trackManualRedirect("url", url);
      viewHolder.showUploadedFile(redirect.data);
    } else if (redirect.isPhone()) {
      String number = redirect.data;
      if (TextUtils.isEmpty(number)) {
        String defaultNumber = view.defaultPhoneNumber;
        if (viewHolder.isEnabled()) {
          viewHolder.showCallSummary(CallCreateType.InAppIvrCall, defaultNumber, "manual_redirection");
        }
      } else {
        String phoneNum = redirect.data;
        if (viewHolder.isEnabled()) {
          viewHolder.showCallSummary(CallCreateType.InAppIvrCall, phoneNum, "manual_redirection");
        }
      }
    } else if (redirect.isMessage()) {
      analytics.trackManualRedirect("message", null);
      viewHolder.showFileDialog(null, redirect.data);
    } else {
      boolean voiceRec = redirect.isVoicemail();
      if (!voiceRec) {
        return;
      }

      // Voicemail shows the image picker when attachments are not allowed and the
      // temporary-redirect notice when they are.
      boolean attach = viewHolder.isAttachmentAllowed();
      if (!attach) {
        viewHolder.showImagePicker();
      } else {
        showTemporaryRedirect(menu);
      }
    }
  }

  /**
   * Without recordAskUser the toast is recording_permission_not_asked whatever allowed is; with
   * it, the toast reports granted or denied. The menu update shows in both cases.
   */
  public void askRecordingPermission(boolean allowed) {
    if (viewHolder.isEnabled()) {
      String toastKey = "recording_permission_not_asked";
      if (recordAskUser) {
        String granted = "recording_permission_granted";
        String denied = "recording_permission_denied";
        toastKey = allowed ? granted : denied;
      }
      viewHolder.showToast(toastKey);
      viewHolder.showMenuUpdate();
    }
  }

  private void redirectMenu(Menu menu) {
    if (viewHolder.isEnabled()) {
      viewHolder.hideSendButton();
    }
    MenuContactOption redirect = menu.redirect;
    handleContactOption(menu, redirect);
  }

  /**
   * Returns early on no enabled channels. When fallback is on and the enabled view fails
   * isWithinLimit at fallbackSensitivity, the voice channel is swapped in this same list first, so
   * the first channel read below may differ.
   */
  public final void handleChannels(final Menu menu, final boolean validate) {
    List<Channel> channels = menu.getOrCreateChannels().getEnabledChannels();
    if (channels.isEmpty()) {
      return;
    }

    boolean atCapacity = viewHolder.isEnabled() && !viewHolder.isWithinLimit(fallbackSensitivity);
    boolean canSubstitute = atCapacity && fallbackEnabled;
    if (canSubstitute) {
      substituteChannel(channels);
    }

    Channel single = channels.get(0);
    // A links channel opens directly with exactly one link, shows the chooser with several, and
    // does nothing with none or null.
    if (single instanceof ExternalDeflectionLinks) {
      List<ExternalDeflectionLink> links = ((ExternalDeflectionLinks) single).getLinks();
      if (links == null || links.isEmpty()) {
        return;
      }
      int linkCount = links.size();
      if (linkCount == 1) {
        openMenuChannel(menu, validate);
      } else {
        viewHolder.showChannels(menu.id);
      }
    } else {
      openMenuChannel(menu, validate);
    }
  }

  /**
   * Edits the given list in place. If it holds a VoiceCallChannel, that channel is disabled and
   * removed, then an existing CallChannelItem is enabled or a new one built from the voice channel
   * is appended; with no voice channel nothing changes. If a type appears twice, the last one
   * found is used.
   */
  public final void substituteChannel(List<Channel> channels) {
    VoiceCallChannel voiceCall = null;
    CallChannelItem call = null;
    for (Channel channel : channels) {
      if (channel instanceof VoiceCallChannel) {
        voiceCall = (VoiceCallChannel) channel;
      }
      if (channel instanceof CallChannelItem) {
        call = (CallChannelItem) channel;
      }
    }

    
    if (voiceCall == null) {
      return;
    }

    voiceCall.setEnabled(false);
    channels.remove(voiceCall);
    if (call == null) {
      call = new CallChannelItem(voiceCall);
      channels.add(call);
    } else {
      call.setEnabled(true);
    }
    Logger.info("VoIP call is substituted because of bad network");
  }

  /**
   * Without validate the choice is made now: the chooser when single-channel calls are disabled,
   * else the first enabled channel, which must exist. With validate the same choice waits for the
   * redirect lookup.
   */
  public final void openMenuChannel(final Menu menu, boolean validate) {
    if (!validate) {
      if (view.disableSingleChannelCall) {
        viewHolder.showChannels(menu.id);
      } else {
        updateLeafState(menu);
        String recOpt = menu.getVoiceRecordingOption();
        updateRecordingState(recOpt);
        List<Channel> channels = menu.getOrCreateChannels().getEnabledChannels();
        channelRouter.selectChannel(menu, channels.get(0));
      }
    } else {
      if (view.disableSingleChannelCall) {
        Runnable runnable = new Runnable() {
          @Override
          public void run() {
            openChannelSelection(menu);
          }
        };
        runWithRedirectCheck(menu, runnable);
        return;
      }

      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          openMenuDirect(menu);
        }
      };
      runWithRedirectCheck(menu, runnable);
    }
  }

  @Override
  public void showEmailMissing() {
    if (viewHolder.isEnabled()) {
      viewHolder.showTypingIndicator();
    }
  }

  /**
   * Returns at once for a disabled view. Otherwise it starts, in order, the connection settings
   * load, the selected-menu load and the menu level load; the extra connection request needs a
   * menu key, autoRedirect and no pending retry. needsNotify fires the record action once and is
   * cleared, so a later start skips it.
   */
  @Override
  public void start() {
    if (!viewHolder.isEnabled()) {
      return;
    }

    
    ConnectionUseCase.ConnectionRequest request = new ConnectionUseCase.ConnectionRequest(false, true);
    CompanyCallback callback = new CompanyCallback(this);
    taskRunner.runOnBackground(settingsUseCase, request, callback);

    taskRunner.runOnBackground(channelUseCase, new GetSelectedMenu.GetSelectedMenuParams(ujetContext.getMenuKey()), new SessionLoadCallback(this));


    loadMenuOrRoot();

    boolean valid = ujetContext.getMenuKey() != null;
    boolean redirect = autoRedirect;
    boolean retry = retryPending;
    if (valid && redirect && !retry) {
      ConnectionUseCase.ConnectionRequest connectionRequest = new ConnectionUseCase.ConnectionRequest(true);
      MenuCompanyLoadCallback companyLoadCallback =
          new MenuCompanyLoadCallback(this);
      taskRunner.runWithCallback(settingsUseCase, connectionRequest, companyLoadCallback);
    }

    if (needsNotify) {
      taskRunner.run(recordUseCase, new ActionPresenter.ActionParams(true));
      boolean notifyAgain = false;
      this.needsNotify = notifyAgain;
    }

    int menuId = this.menuId;
    if (menuId != 0) {
      viewHolder.showRetry();
    } else {
      viewHolder.refresh();
    }
  }

  @Override
  public void showCallUnavailable() {
    if (viewHolder.isEnabled()) {
      viewHolder.markRead();
    }
  }

  @Override
  public void startPstnCall(String address, String name) {
    if (viewHolder.isEnabled()) {
      viewHolder.showCallSummary(CallCreateType.InAppIvrCall, address, name);
    }
  }

  /**
   * Both availability checks answer false while the view is disabled and otherwise ask the view.
   */
  @Override
  public boolean isEmailAvailable() {
    boolean attachment = false;
    if (viewHolder.isEnabled()) {
      attachment = viewHolder.hasAttachment();
    }
    return attachment;
  }

  @Override
  public boolean isCallAvailable() {
    boolean chatActive = false;
    if (viewHolder.isEnabled()) {
      chatActive = viewHolder.isChatActive();
    }
    return chatActive;
  }

  /**
   * Priority is the config threshold, then the view default, and 0.85 when fallback is off. For
   * example, fallback on with a null threshold uses view.defaultFallbackThreshold.
   */
  public static void applyFallbackSensitivity(MenuController controller, Company config) {
    if (controller.fallbackEnabled) {
      if (config != null) {
        
        Double fallbackNumberThreshold = config.fallbackNumberThreshold;
        if (fallbackNumberThreshold != null) {
          controller.fallbackSensitivity = config.fallbackNumberThreshold;
        } else {
          controller.fallbackSensitivity = controller.view.defaultFallbackThreshold;
        }
      } else {
        controller.fallbackSensitivity = controller.view.defaultFallbackThreshold;
      }
    } else {
      // With fallback off, the value returns to 0.85 even when config carries a threshold.
      controller.fallbackSensitivity = 0.85;
    }
    Logger.info("Fallback number sensitivity is [%.2f]", controller.fallbackSensitivity);
  }

  /**
   * RunnableCallback runs the runnable on success and on error alike, so this lookup delays the
   * action but never stops it.
   */
  public final void runWithRedirectCheck(Menu menu, Runnable runnable) {
    int menuId = menu.id;
    IdValueUseCase.IdValueParams params = new IdValueUseCase.IdValueParams(menuId, ujetContext.getMenuKey());
    RunnableCallback callback = new RunnableCallback(this, runnable);
    taskRunner.runOnBackground(redirectUseCase, params, callback);
  }


  /**
   * pendingMenus is replaced even for a disabled view, so a later showPendingMenus shows this
   * level. Each row carries the item's name and whether it is a leaf.
   */
  public final void showMenuList(Menu[] menu) {
    pendingMenus = menu;
    if (viewHolder.isEnabled()) {
      ArrayList<NamedValue> values = new ArrayList<>();
      for (Menu item : menu) {
        String name = item.name;
        boolean leaf = item.isLeaf();
        values.add(new NamedValue(name, leaf));
      }
      viewHolder.showChatItems(values, selectedIndex);
    }
  }

  @Override
  public void startEnhancedEmail(String title, String text) {
    if (viewHolder.isEnabled()) {
      viewHolder.showDialog(title, text);
    }
  }

  @Override
  public void startEmailDeflection(String title, String message, String action) {
    if (viewHolder.isEnabled()) {
      viewHolder.finish();
      
      viewHolder.showDialogWithAction(title, message, action);
    }
  }

  /**
   * A null reason shows the notice and scrolls when recordAskUser is set, and otherwise toasts
   * recording_permission_not_asked and shows the status; a non-null reason shows both notice and
   * status with it.
   */
  @Override
  public void startCall(int menuId, String reason) {
    if (viewHolder.isEnabled()) {
      if (reason == null) {
        boolean asked = recordAskUser;
        if (asked) {
          viewHolder.showNotice(menuId, null);
          viewHolder.scrollToBottom();
        } else {
          
          viewHolder.showToast("recording_permission_not_asked");
          
          viewHolder.showStatusMessage(menuId, null);
        }
      } else {
        
        viewHolder.showNotice(menuId, reason);
        viewHolder.showStatusMessage(menuId, reason);
      }
    }
  }

  @Override
  public void startVoiceCall(boolean enabled, String text) {
    if (viewHolder.isEnabled()) {
      viewHolder.setInputEnabled(enabled, text);
    }
  }

  @Override
  public void startChat(int unreadCount) {
    if (viewHolder.isEnabled()) {
      viewHolder.showUnreadCount(unreadCount);
    }
  }

  @Override
  public void startChannel(ChannelType channel, int id, String message) {
    if (viewHolder.isEnabled()) {
      viewHolder.appendMessage(channel, id, message);
    }
  }

  @Override
  public void startEmailChannel(ChannelType channel, String message, String status, String actor) {
    if (viewHolder.isEnabled()) {
      viewHolder.appendSystemMessage(channel, message, status, actor);
    }
  }

   @Override
  public void openExternalLink(String limit, String status, boolean substitute) {
    isSubstituted = substitute;
    if (viewHolder.isEnabled()) {
      viewHolder.showEmailDialog(limit, status);
    }
  }
}
