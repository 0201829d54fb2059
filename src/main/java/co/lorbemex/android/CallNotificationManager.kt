/*
 * Keeps the call service in the foreground with an ongoing call notification that has mute and
 * speaker buttons. startForegroundCall builds the notification, promotes the service and registers
 * actionReceiver for the two actions the buttons broadcast. A tap then toggles the matching call
 * audio state and asks the service to apply it.
 */
package co.lorbemex.android

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import co.lorbemex.android.service.UjetCallService

internal class CallNotificationManager(val service: UjetCallService) :
    NotificationHelper(service) {

  /**
   * Set only by startForegroundCall and never cleared here, so later calls return early without
   * updating the text or registering the receiver again.
   */
  var isForeground: Boolean = false

  val actionReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      // These action strings must match the PendingIntents in buildNotification and the
      // IntentFilter in startForegroundCall; other actions are ignored.
      if ("b_mute_internal" == intent.action) {
        service.callAudioState.toggleActive()
        service.refreshMuteState()
      } else if ("b_speaker_internal" == intent.action) {
        service.callAudioState.toggleVisible()
        service.applySpeakerState()
      }
    }
  }

  init {
    if (Build.VERSION.SDK_INT >= 24) {
      createChannel("ujet_call_channel", R.string.ujet_common_call, NotificationManager.IMPORTANCE_DEFAULT)
    }
  }

  fun buildNotification(text: String): Notification {
    return createBuilder("ujet_call_channel")
      .setContentTitle(UjetUtils.getAppName(context))
      .setContentText(text)
      .setPriority(2)
      .setVisibility(1)
      .setOngoing(true)
      .setSmallIcon(R.drawable.ujet_ic_call_white_img)
      .setCategory("call")
      .apply {
        // Apps targeting Android 12 (S) must declare a PendingIntent's mutability, so
        // FLAG_IMMUTABLE is added from that version on.
        var pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          pendingIntentFlag = pendingIntentFlag or PendingIntent.FLAG_IMMUTABLE
        }
        addAction(
          R.drawable.ujet_ic_mute_img, service.getString(R.string.ujet_incall_mute), PendingIntent.getBroadcast(
            context, 1, Intent("b_mute_internal"), pendingIntentFlag
          )
        )
        addAction(
          R.drawable.ujet_ic_volume_img, service.getString(R.string.ujet_incall_speaker),
          PendingIntent.getBroadcast(
            context, 2, Intent("b_speaker_internal"), pendingIntentFlag
          )
        )
        setContentIntent(createContentIntent(100012))
      }.build()
  }

  fun startForegroundCall(text: String) {
    if (isForeground) {
      return
    }

    val notification = buildNotification(text)
    service.startForeground(100012, notification)
    Logger.info("Start CallService as a foreground")

    // register actions receiver
    try {
      val filter = IntentFilter().apply {
        addAction("b_mute_internal")
        addAction("b_speaker_internal")
      }
      // From Android 13 the receiver is registered as not exported. An IllegalArgumentException
      // from registration is ignored, and isForeground is still set.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
      } else {
        context.registerReceiver(actionReceiver, filter)
      }
    } catch (e: IllegalArgumentException) {
    }

    isForeground = true
  }

}
