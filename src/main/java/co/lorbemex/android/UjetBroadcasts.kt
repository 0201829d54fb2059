/*
 * Builds app-local broadcast intents and sends them through LocalBroadcastManager, so they reach
 * only receivers registered in this process. createConvertFailedIntent only builds its intent, and
 * the caller must send it. Every other method sends its intent right away.
 */
package co.lorbemex.android

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Keep all Broadcasts Intent creating logic
 */
object UjetBroadcasts {
    @JvmStatic
    fun createConvertFailedIntent(type: UploadMedia.MediaType, localId: Int): Intent {
        // Any media type other than Photo uses the screenshot action.
        val action = if (type === UploadMedia.MediaType.Photo) "co.lorbemex.broadcast.photo.convert_failed" else "co.lorbemex.broadcast.screenshot.convert_failed"
        return Intent(action).apply {
            putExtra("local_id", localId)
        }
    }

    @JvmStatic
    fun sendChatPush(context: Context, extras: Bundle) {
        val intent = Intent("co.lorbemex.broadcast.chat.push").apply {
            // All push extras are copied unchanged into the intent.
            putExtras(extras)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    @JvmStatic
    fun sendCallPush(context: Context, extras: Bundle) {
        val intent = Intent("co.lorbemex.broadcast.call.push").apply {
            putExtras(extras)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    @JvmStatic
    fun sendUploadMedias(context: Context, type: UploadMedia.MediaType) {
        val intent = Intent("co.lorbemex.broadcast.smart_action.upload_medias").apply {
            // The media type is sent as its enum name string, so receivers must look it up by
            // name.
            putExtra("media_type", type.name)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    @JvmStatic
    fun sendUpdateMediaState(context: Context) {
        val intent = Intent("co.lorbemex.broadcast.smart_action.update_media_state")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
