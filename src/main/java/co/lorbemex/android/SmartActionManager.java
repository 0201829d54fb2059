/*
 * Relays smart action results to the backend for the ongoing chat. Once startListening registers
 * the receiver, local broadcasts trigger text sends, verification, media uploads, a delayed
 * screenshot task and loading-state changes on the LoadingView. onChatStarted stores the chat and,
 * unless the sent flag is already set, sends what was completed before the session or reports each
 * action's pre-session status. sendVerification and sendText do nothing until a chat has been set,
 * and each reports finished or failed through logStatus.
 */
package co.lorbemex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import co.lorbemex.android.UploadMedia.MediaType;
import co.lorbemex.android.data.LocalRepository;

import java.util.Map;
import java.util.Timer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SmartActionManager {

    public final Context context;
    public final ApiManager apiClient;
    public final LoadingView listener;
    public final LocalRepository repository;
    public final MediaUploader smartActionSender;

    public ConfigResponse ongoingChat;
    public SharedPreferences chatPreferences;
    public Timer screenshotTimer;

    public SmartActionManager(
            Context context,
            ApiManager apiClient,
            MediaUploader smartActionSender,
            LoadingView listener,
            LocalRepository repository) {

        // The application context is kept so the manager does not hold on to a shorter-lived
        // context that was passed in.
        this.context = context.getApplicationContext();
        this.apiClient = apiClient;
        this.smartActionSender = smartActionSender;
        this.listener = listener;
        this.repository = repository;
        // These preferences hold the is_chat_channel_selected flag and the input_text value that
        // the receiver writes and onChatStarted reads.
        chatPreferences = context.getApplicationContext()
                .getSharedPreferences("co.lorbemex.android.preferences.chat", Context.MODE_PRIVATE);
    }

    public void startListening() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.lorbemex.broadcast.smart_action.text");
        intentFilter.addAction("co.lorbemex.broadcast.smart_action.verify");
        intentFilter.addAction("co.lorbemex.broadcast.smart_action.upload_medias");
        intentFilter.addAction("co.lorbemex.broadcast.smart_action.screenshot");
        intentFilter.addAction("co.lorbemex.broadcast.smart_action.update_media_state");

        LocalBroadcastManager localBroadcastHelper = LocalBroadcastManager.getInstance(context);
        // Broadcasts reach actionReceiver only between startListening and stopListening, and only
        // for these five actions.
        localBroadcastHelper.registerReceiver(actionReceiver, intentFilter);
    }

    public void stopListening() {
        LocalBroadcastManager localBroadcastHelper = LocalBroadcastManager.getInstance(context);
        localBroadcastHelper.unregisterReceiver(actionReceiver);
    }

    public final void sendVerification() {
        // Does nothing before onChatStarted has set a chat.
        if (ongoingChat == null) {
            return;
        }

        // A smart action id of zero or less is passed as null; for example an id of 7 is sent as
        // 7, and 0 is sent as null.
        VerifyRequest payload = new VerifyRequest(true,
                repository.getOngoingSmartActionId() > 0 ? repository.getOngoingSmartActionId()
                        : null);

        // Any onResponse counts as finished without the response being checked, and onFailure
        // counts as failed.
        apiClient.verifyCommunication(ongoingChat.getUrlPath(), ongoingChat.id, payload,
                new HttpCallback<VerifyResponse>() {
                    @Override
                    public void onResponse(HttpRequest httpRequest,
                            HttpResponse<VerifyResponse> response) {
                        logStatus(SmartActionManager.this, "verification", "finished");
                    }

                    @Override
                    public void onFailure(HttpRequest httpRequest, Throwable trowable) {
                        logStatus(SmartActionManager.this, "verification", "failed");
                    }
                });
    }

    public void onChatStarted(ConfigResponse chat) {
        // The chat is stored before the early return, so later broadcasts can still upload and
        // send even when the pending results are skipped.
        this.ongoingChat = chat;

        // Pending results are skipped during an agent-requested action, or once the sent flag is
        // already set.
        if (repository.isOngoingSmartActionAgentRequest()
                || repository.isPendingPsaResultsSent()) {

            return;
        }

        // Each action below follows the same rule: a completed action is sent now, and an
        // incomplete action that has a status only reports that status.
        SmartActionsFactory smartActionsFactory = SmartActionsFactory.INSTANCE;

        VerificationCache verificationCache =
                smartActionsFactory.getAction(VerificationCache.class);

        if (verificationCache.getCompleted()) {
            // sendVerification checks for a chat itself before calling the API.
            sendVerification();
        } else if (verificationCache.getStatus() != null) {
            SmartActionNotifier.sendPreSessionStatus(apiClient, repository, "verification",
                    verificationCache.getStatus(), 0);
        }

        AttachPhotosState attachPhotosState =
                smartActionsFactory.getAction(AttachPhotosState.class);

        if (attachPhotosState.getCompleted()) {
            // ongoingChat was just set from the argument, so this check fails only when null was
            // passed in.
            if (ongoingChat != null) {
                MediaType mediaType = MediaType.Photo;
                smartActionSender.uploadMedia(ongoingChat, mediaType,
                        repository.getOngoingSmartActionId());
            }
        } else if (attachPhotosState.getStatus() != null) {
            SmartActionNotifier.sendPreSessionStatus(apiClient, repository, "photo",
                    attachPhotosState.getStatus(), 0);
        }

        VideoSmartAction videoSmartAction =
                smartActionsFactory.getAction(VideoSmartAction.class);

        if (videoSmartAction.getCompleted()) {
            if (ongoingChat != null) {
                MediaType mediaType = MediaType.Video;
                smartActionSender.uploadMedia(ongoingChat, mediaType,
                        repository.getOngoingSmartActionId());
            }
        } else if (videoSmartAction.status != null) {
            SmartActionNotifier.sendPreSessionStatus(apiClient, repository, "video",
                    videoSmartAction.status, 0);
        }

        AttachTextMessage textMessage = smartActionsFactory.getAction(AttachTextMessage.class);

        if (textMessage.getCompleted()) {
            // When the chat channel was chosen, the text is not sent here and only a finished
            // status is reported; the receiver keeps such text under input_text instead of sending
            // it.
            boolean sendViaChat = chatPreferences != null
                    && chatPreferences.getBoolean("is_chat_channel_selected", false);

            if (!sendViaChat) {
                sendText(textMessage.getText());
            } else {
                SmartActionNotifier.sendPreSessionStatus(apiClient, repository, "text", "finished", 0);
            }
        } else if (textMessage.getStatus() != null) {
            // An unfinished text action reports its status through logStatus, which makes the same
            // SmartActionNotifier call as the other branches.
            logStatus(this, "text", textMessage.getStatus());
        }

        // Set even when no branch had anything to send, so a later onChatStarted returns early.
        repository.setPendingPsaResultsSent(true);
    }

    public final void sendText(String text) {
        if (ongoingChat == null) {
            return;
        }

        // Uses the same id rule as sendVerification: an id of zero or less becomes null.
        SmartActionPayload payload = new SmartActionPayload(text,
                repository.getOngoingSmartActionId() > 0
                        ? repository.getOngoingSmartActionId()
                        : null);

        apiClient.sendText(ongoingChat.getUrlPath(), ongoingChat.id, payload,
                new HttpCallback<Map<?, ?>>() {
                    @Override
                    public void onResponse(HttpRequest httpRequest, HttpResponse<Map<?, ?>> response) {
                        logStatus(SmartActionManager.this, "text", "finished");
                    }

                    @Override
                    public void onFailure(HttpRequest httpRequest, Throwable trowable) {
                        logStatus(SmartActionManager.this, "text", "failed");
                    }
                });
    }

    /**
     * Sends a pre-session status with 0 as the last argument, using the given manager's client and
     * repository.
     */
    public static void logStatus(SmartActionManager smartActionManager, String actionName, String status) {
        SmartActionNotifier.sendPreSessionStatus(smartActionManager.apiClient,
                smartActionManager.repository, actionName, status, 0);
    }

    // Receives smart action broadcasts: text, verification, screenshot and media updates
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A broadcast without an action is ignored.
            if (action == null) {
                return;
            }

            if ("co.lorbemex.broadcast.smart_action.upload_medias".equals(action)) {
                // media_type must name a MediaType constant; valueOf throws for any other value,
                // including a missing extra.
                MediaType mediaType =
                        MediaType.valueOf(intent.getStringExtra("media_type"));

                // The upload needs a chat, but the listener's state is set either way.
                if (ongoingChat != null) {
                    smartActionSender.uploadMedia(ongoingChat, mediaType,
                            repository.getOngoingSmartActionId());
                } else {
                    Logger.warning("No ongoing communication but tried to send %s", mediaType);
                }

                if (listener != null) {
                    listener.setState(mediaType);
                }
            } else if ("co.lorbemex.broadcast.smart_action.screenshot".equals(action)) {
                // Cancelling the earlier timer makes repeated screenshot broadcasts restart the
                // delay; for example, broadcasts at 0 ms and 600 ms run the task once, about 1600
                // ms after the first.
                if (screenshotTimer != null) {
                    screenshotTimer.cancel();
                    screenshotTimer = null;
                }

                screenshotTimer = new Timer();
                // Timer runs ScreenshotTimerTask on its own background thread, not on the main
                // thread, 1000 ms after scheduling.
                screenshotTimer.schedule(new ScreenshotTimerTask(SmartActionManager.this), 1000);
            } else if ("co.lorbemex.broadcast.smart_action.verify".equals(action)) {
                // Verification is sent before the loading view is hidden; sendVerification returns
                // at once when there is no chat.
                sendVerification();
                if (listener != null) {
                    listener.hideLoading();
                }
            } else if ("co.lorbemex.broadcast.smart_action.text".equals(action)) {
                if (intent.hasExtra("text")) {
                    String text = intent.getStringExtra("text");
                    // A missing extra gives false, so the text is sent directly.
                    boolean chatChannelSelected = intent.hasExtra("chatChannelSelected")
                            ? intent.getBooleanExtra("chatChannelSelected", false)
                            : false;

                    // The choice is saved even for empty text, so onChatStarted later reads the
                    // latest selection.
                    if (chatPreferences != null) {
                        chatPreferences.edit()
                                .putBoolean("is_chat_channel_selected", chatChannelSelected)
                                .apply();
                    }

                    // Empty or null text is not sent, stored or shown.
                    if (!TextUtils.isEmpty(text)) {
                        // A direct send needs a chat; sendText returns quietly without one, and
                        // the listener still shows the text.
                        if (!chatChannelSelected) {
                            sendText(text);
                        } else {
                            if (chatPreferences != null) {
                                chatPreferences.edit().putString("input_text", text).apply();
                            }
                        }
                        if (listener != null) {
                            listener.showText(text);
                        }
                    }
                }
            } else if ("co.lorbemex.broadcast.smart_action.update_media_state".equals(action)) {
                // update_media_state only shows loading; the listener's media state is set by the
                // upload_medias branch.
                if (listener != null) {
                    listener.showLoading();
                }
            }
        }
    };

}
