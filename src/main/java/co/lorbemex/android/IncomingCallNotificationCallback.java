/*
 * Handles the server's answer about an incoming call. When the returned call matches callId and is
 * still Connecting or Switching, it starts the incoming-call activity. On Android 10 and later
 * with the app in the background, it first posts a full-screen notification with accept and
 * decline buttons through the host's IncomingCallNotification. It also updates that notifier's
 * callId and handler and schedules a 60-second timeout task. Any other status is only logged, and
 * failures are only logged.
 */
package co.lorbemex.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Build;
import android.os.Handler;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity;

/**
 * Handles the response of the call lookup for an incoming call of {@link PushHost}.
 */
public class IncomingCallNotificationCallback implements HttpCallback<Call> {

    public final PushHost host;
    /**
     * Id of the announced call; a response for another id is only logged.
     */
    public final int callId;

    public IncomingCallNotificationCallback(PushHost host, int callId) {
        this.host = host;
        this.callId = callId;
    }

    @Override
    public void onFailure(HttpRequest request, Throwable error) {
        Logger.warning("Can't get call %d", callId);
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse<Call> response) {
        Call call = response.body;
        // A non-200 status or an empty body ends here, with nothing logged or started.
        if (response.statusCode == 200 && call != null) {
            // A mismatched id, or a status other than Connecting or Switching, falls through to
            // the log line at the end.
            if (call.id == callId) {
                CallStatus status = CallStatus.fromKey(call.status);
                if (status == CallStatus.Connecting || status == CallStatus.Switching) {
                    Logger.info("Start UjetIncomingCallActivity for call %d", call.id);
                    int sdkInt = Build.VERSION.SDK_INT;
                    // Android 10 restricts background activity starts, so a notification is shown as well
                    if (sdkInt >= Build.VERSION_CODES.Q
                            && !UjetUtils.isAppInForeground(host.context)) {
                        IncomingCallNotification notifier = host.notification;
                        Agent agent = call.agent;
                        String agentName;
                        if (agent != null) {
                            agentName = agent.getDisplayName();
                        } else {
                            agentName = "";
                        }
                        // Stores the id on the notifier and keeps a copy for the timeout task, so
                        // that timeout is tied to this call.
                        int notifiedCallId = notifier.callId = call.id;
                        // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT on Android 12+, FLAG_UPDATE_CURRENT otherwise
                        int flags;
                        if (sdkInt >= 31) {
                            flags = 201326592;
                        } else {
                            flags = 134217728;
                        }
                        // The three intents come from createIntent with null, CallAccepted and
                        // CallDeclined. Their distinct request codes keep FLAG_UPDATE_CURRENT from
                        // merging them into one PendingIntent.
                        PendingIntent contentIntent = PendingIntent.getActivity(notifier.appContext, 100014,
                                notifier.createIntent((CallResponse) null), flags);
                        PendingIntent acceptIntent = PendingIntent.getActivity(notifier.appContext, 100015,
                                notifier.createIntent(CallResponse.CallAccepted), flags);
                        PendingIntent declineIntent = PendingIntent.getActivity(notifier.appContext, 100016,
                                notifier.createIntent(CallResponse.CallDeclined), flags);
                        int layoutId = R.layout.ujet_notification_incoming_call;
                        // Both views use the same layout. Only the expanded one gets click
                        // intents, while the collapsed one only has its button backgrounds made
                        // transparent.
                        RemoteViews collapsedViews = new RemoteViews(notifier.appContext.getPackageName(), layoutId);
                        RemoteViews expandedViews = new RemoteViews(notifier.appContext.getPackageName(), layoutId);
                        SettingsManager config = ServiceLocator.createThemeAttributes(notifier.appContext);
                        // The avatar goes on both views only when the theme supplies one;
                        // otherwise the layout's own icon stays.
                        if (config.getAvatarDrawable() != null) {
                            int iconId = R.id.icon;
                            collapsedViews.setImageViewBitmap(iconId, DesignUtil.toBitmap(config.getAvatarDrawable()));
                            expandedViews.setImageViewBitmap(iconId, DesignUtil.toBitmap(config.getAvatarDrawable()));
                        }
                        int titleId = R.id.title;
                        // Night mode picks white for the title and the dark name color; day mode
                        // picks the regular title and name colors.
                        collapsedViews.setTextColor(titleId,
                                notifier.isNightMode() ? DesignUtil.getColor(notifier.appContext, R.color.ujet_white)
                                : DesignUtil.getColor(notifier.appContext, R.color.ujet_incoming_call_title));
                        int agentNameId = R.id.agent_name;
                        collapsedViews.setTextViewText(agentNameId, agentName);
                        collapsedViews.setTextColor(agentNameId,
                                notifier.isNightMode() ? DesignUtil.getColor(notifier.appContext, R.color.ujet_incoming_call_name_dark)
                                : DesignUtil.getColor(notifier.appContext, R.color.ujet_incoming_call_name));
                        int acceptCallId = R.id.accept_call;
                        collapsedViews.setInt(acceptCallId, "setBackgroundResource", android.R.color.transparent);
                        int declineCallId = R.id.decline_call;
                        collapsedViews.setInt(declineCallId, "setBackgroundResource", android.R.color.transparent);
                        expandedViews.setTextColor(titleId,
                                notifier.isNightMode() ? DesignUtil.getColor(notifier.appContext, R.color.ujet_white)
                                : DesignUtil.getColor(notifier.appContext, R.color.ujet_incoming_call_title));
                        expandedViews.setTextViewText(agentNameId, agentName);
                        expandedViews.setTextColor(agentNameId,
                                notifier.isNightMode() ? DesignUtil.getColor(notifier.appContext, R.color.ujet_incoming_call_name_dark)
                                : DesignUtil.getColor(notifier.appContext, R.color.ujet_incoming_call_name));
                        // Accept and decline respond only in the expanded view, which serves as
                        // both the heads-up and the big content view.
                        expandedViews.setOnClickPendingIntent(acceptCallId, acceptIntent);
                        expandedViews.setOnClickPendingIntent(declineCallId, declineIntent);
                        // contentIntent serves as both the tap action and the high-priority
                        // full-screen intent.
                        NotificationCompat.Builder builder = notifier.createBuilder("ujet_incoming_call_notification")
                                .setSmallIcon(R.drawable.ujet_ic_call_white_img)
                                .setContentTitle(notifier.appContext.getString(R.string.ujet_incoming_call_title)).setContentText(agentName).setPriority(1)
                                .setCategory("call").setVisibility(1).setAutoCancel(true)
                                .setStyle(new NotificationCompat.DecoratedCustomViewStyle()).setContentIntent(contentIntent).setCustomContentView(collapsedViews)
                                .setCustomHeadsUpContentView(expandedViews).setCustomBigContentView(expandedViews)
                                .setFullScreenIntent(contentIntent, true);
                        // If the manager is null, no notification is posted, but the timeout and
                        // the activity start still run.
                        NotificationManager notificationManager =
                                (NotificationManager) notifier.appContext.getSystemService("notification");
                        if (notificationManager != null) {
                            notificationManager.notify(100013, builder.build());
                        }
                        Handler handler = notifier.handler;
                        // Reusing the handler removes a pending timeout from an earlier call
                        // before the new 60000 ms one is scheduled.
                        if (handler == null) {
                            notifier.handler = new Handler();
                        } else {
                            handler.removeCallbacksAndMessages(null);
                        }
                        notifier.handler.postDelayed(new IncomingCallTimeoutTask(notifier, notifiedCallId), 60000L);
                    }
                    // Runs in both the foreground and background cases, after any notification.
                    UjetIncomingCallActivity.start(host.context, call.id);
                    // Returning here skips the "already" log line below.
                    return;
                }
            }
            Logger.info("Call %d was already %s", call.id, CallStatus.fromKey(call.status).name());
        }
    }
}
