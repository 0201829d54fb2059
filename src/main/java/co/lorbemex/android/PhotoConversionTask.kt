/*
 * Finishes one converted photo or screenshot upload as a Runnable: it either drops the item and
 * broadcasts a conversion failure, or appends it to the stored uploads and broadcasts a converted
 * action carrying the local id. When the local repository reports an ongoing PSA, a photo is also
 * added as a FileAttachment to the AttachPhotosState smart action, which is then marked completed
 * and stored.
 */
package co.lorbemex.android

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.lorbemex.android.UploadMedia.MediaType
import co.lorbemex.android.UploadMedia.MediaStatus

open class PhotoConversionTask(
    val session: UploadRepository,
    val type: MediaType,
    val index: Int,
    val item: UploadMedia,
    val localId: Int,
    val fromCamera: Boolean
) : Runnable {
    override fun run() {
        // Rejects a photo whose index is not above the count of Selected photos; for example,
        // index 2 with 3 selected photos deletes the item and sends the failure intent.
        if (type == MediaType.Photo &&
            index <= session.filterByStatusAndType(MediaStatus.Selected, MediaType.Photo).size
        ) {
            session.deleteUpload(item)
            LocalBroadcastManager
                .getInstance(session.context)
                .sendBroadcast(UjetBroadcasts.createConvertFailedIntent(type, localId))
            return
        }

        session.loadUploads()
        session.uploads.add(item)
        session.saveUploads()

        Logger.debug("set bitmap [%d] photos", session.countByStatusAndType(MediaStatus.Selected, type))

        val broadcastSender = LocalBroadcastManager.getInstance(session.context)
        val action = if (type == MediaType.Photo)
            "co.lorbemex.broadcast.photo.converted"
        else
            "co.lorbemex.broadcast.screenshot.converted"
        val intent = Intent(action)
        intent.putExtra("local_id", localId)
        broadcastSender.sendBroadcast(intent)

        if (session.localRepository.isOngoingPsa) {
            val attachment = FileAttachment()
            attachment.fromCamera = fromCamera
            attachment.file = item.filename
            attachment.thumbnail = item.thumbnailFilename
            if (type == MediaType.Photo) {
                val state = SmartActionsFactory
                    .getAction(AttachPhotosState::class.java)
                val images = state.images
                images.add(attachment)
                state.images = images
                state.completed = true
                SmartActionStore.updateSmartAction(state)
            }
        }
    }

}
