package co.lorbemex.android

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Keep all Broadcasts Intent creating logic
 */
object UjetBroadcasts {
    fun createConvertFailedIntent(type: Media.Type, localId: Int): Intent {
        // Every type other than Photo gets the screenshot action.
        val action = if (type === Media.Type.Photo) "co.lorbemex.broadcast.photo.convert_failed" else "co.lorbemex.broadcast.screenshot.convert_failed"
        return Intent(action).apply {
            putExtra("local_id", localId)
        }
    }

    fun sendChatPush(context: Context, extras: Bundle) {
        val intent = Intent("co.lorbemex.broadcast.chat.push").apply {
            // All entries of the given bundle become extras of the intent.
            putExtras(extras)
        }
        t4.a_2.b(context).d(intent)
    }

    fun sendCallPush(context: Context, extras: Bundle) {
        val intent = Intent("co.lorbemex.broadcast.call.push").apply {
            putExtras(extras)
        }
        t4.a_2.b(context).d(intent)
    }

    fun sendUploadMedias(context: Context, type: Media.Type) {
        val intent = Intent("co.lorbemex.broadcast.smart_action.upload_medias").apply {
            // Sent as the enum constant's name, so renaming a constant changes what receivers get.
            putExtra("media_type", type.name)
        }
        t4.a_2.b(context).d(intent)
    }

    fun sendUpdateMediaState(context: Context) {
        val intent = Intent("co.lorbemex.broadcast.smart_action.update_media_state")
        t4.a_2.b(context).d(intent)
    }
}
