/*
 * Uploads the store's pending and earlier failed media of one type, first marking them Uploading
 * and then telling the listener the uploads have started. Each video is sent by its own chain of
 * task callbacks. Photos and screenshots are first uploaded file by file, and each success maps
 * its returned S3 path to its task. A shared BatchCompletion counts down the results, and once all
 * are in it either fails the whole batch or submits the collected paths through batchUpload. The
 * batch reply decides which tasks are marked uploaded or failed and what the listener's
 * onUploadFinished receives.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

class MediaUploader internal constructor(
    private val client: ApiManager,
    @JvmField val store: UploadRepository
) {

    /**
     * Receives onUploaded when uploads start, and onUploadFinished from the batch path and
     * failUploads. It may be null.
     */
    @JvmField var listener: UploadListener? = null

    interface UploadListener {
        fun onUploaded(tasks: Array<UploadMedia>)
        fun onUploadFinished(uploaded: Array<UploadMedia>, failed: Array<UploadMedia>)
    }

    fun uploadMedia(config: ConfigResponse, type: UploadMedia.MediaType, smartActionId: Int) {
        // gather all pending uploads
        Logger.verbose("Start uploading %s", type.name.lowercase(Locale.getDefault()))
        val pendingWork = ArrayList<UploadMedia>()
        // Pending items come before failed ones, so earlier failures are retried on each call for
        // that type.
        pendingWork.addAll(store.filterByStatusAndType(UploadMedia.MediaStatus.Pending, type))
        pendingWork.addAll(store.filterByStatusAndType(UploadMedia.MediaStatus.Failed, type))
        if (pendingWork.isEmpty()) {
            // nothing to upload
            return
        }

        // uploading
        store.setStatus(pendingWork, UploadMedia.MediaStatus.Uploading)
        // Any type other than Video or Photo is sent as a screenshot through the batch path.
        if (type === UploadMedia.MediaType.Video) {
            // upload all videos one by one
            for (mediaInfo in pendingWork) {
                client.uploadMedia(
                    config.urlPath,
                    config.id,
                    "videos",
                    UploadTaskCallback(
                        client,
                        mediaInfo,
                        config.urlPath,
                        config.id,
                        smartActionId,
                        VideoTaskCallback(this, mediaInfo)
                    )
                )
            }
        } else if (type === UploadMedia.MediaType.Photo) {
            // upload with the batch API
            uploadPhotos(config, "photo", pendingWork, smartActionId)
        } else {
            // upload with the batch API
            uploadPhotos(config, "screenshot", pendingWork, smartActionId)
        }
        // This fires once requests are only started, not finished, with every picked task in
        // pending-then-failed order.
        listener?.onUploaded(pendingWork.toTypedArray())
    }

    /**
     * Completion step shared by one photo batch. Each per-file callback calls run once, and only
     * the call that brings remaining to zero goes on.
     */
    inner class BatchCompletion constructor(
        private val remaining: AtomicInteger,
        private val map: HashMap<String, UploadMedia>,
        private val pending: MutableList<UploadMedia>,
        private val photoType: String,
        private val config: ConfigResponse,
        private val smartActionId: Int
    ) : Runnable {
        override fun run() {
            // With three photos, remaining starts at 3: the first two results leave 2 and 1 and
            // return, and the third reaches 0 and proceeds, whether the results were successes or
            // failures.
            if (remaining.decrementAndGet() > 0) {
                // still waiting for results
                return
            }
            // An empty map means no file upload returned a path, so every task fails and
            // batchUpload is never called.
            if (map.isEmpty()) {
                // no successful uploads
                failUploads(this@MediaUploader, pending, photoType)
                return
            }

            // ids are delivered by S3 path, need to associate them back to the tasks
            client.batchUpload(
                config.urlPath,
                config.id,
                map.keys,
                photoType,
                smartActionId,
                BatchCallback()
            )
        }

        inner class BatchCallback : TaskCallback<Array<MediaAttachment>> {
            /**
             * Matches returned attachments to tasks by s3Path, and ignores attachments whose path
             * is not in map.
             */
            override fun onTaskSuccess(ids: Array<MediaAttachment>) {

                //copy uploaded UploadMedia to uploaded List and remove them from pendingWork
                val uploaded: MutableList<UploadMedia> = ArrayList()
                for (entity in ids) {
                    val uploadMedia = map[entity.s3Path]
                    if (uploadMedia != null) {
                        // mark uploaded in the store
                        store.markUploaded(uploadMedia, entity.id)
                        uploaded.add(uploadMedia)
                        // pending is the same list given to uploadPhotos, so this removal also
                        // changes the caller's pendingWork.
                        pending.remove(uploadMedia)
                    }
                }
                if (uploaded.isNotEmpty()) {
                    // The finished event counts only matched tasks, while the failed event is sent
                    // once with count 0 however many tasks are missing.
                    store.trackSmartActionEvent(photoType, "finished", uploaded.size)
                }

                // photos were submitted but for some reason not all uploaded files came back
                if (pending.isNotEmpty()) {
                    store.trackSmartActionEvent(photoType, "failed", 0)
                }
                for (task in pending) {
                    store.markFailed(task)
                }

                // at this point, the pending work only contain the ones missing in the response
                listener?.onUploadFinished(uploaded.toTypedArray(), pending.toTypedArray())
            }

            /**
             * When batchUpload fails, every task still in pending is marked failed, including
             * those whose file upload succeeded.
             */
            override fun onTaskFailure() {
                // batch upload failure
                failUploads(this@MediaUploader, pending, photoType)
            }
        }
    }

    fun uploadPhotos(
            config: ConfigResponse,
            photoType: String,
            pendingWork: MutableList<UploadMedia>,
            smartActionId: Int
    ) {
        // upload each photo one by one and collect its S3 path
        val remaining = AtomicInteger(pendingWork.size)
        // Keyed by the path each file upload returns, so two files with the same path keep only
        // the later task.
        val map = HashMap<String, UploadMedia>()
        val collect = BatchCompletion(
                remaining, map, pendingWork, photoType, config, smartActionId
        )
        for (m in pendingWork) {
            val callback: TaskCallback<Any?> = object: TaskCallback<Any?> {
                override fun onTaskSuccess(result: Any?) {
                    // The success result must be a String. The map write happens before
                    // collect.run, so the last run sees every path stored by successful callbacks.
                    val url = result as String
                    map[url] = m

                    // move to the next step
                    collect.run()
                }
                override fun onTaskFailure() {
                    collect.run()
                }
            }
            client.uploadMedia(
                config.urlPath,
                config.id,
                "photos",
                PresignedUploadCallback(client, m, callback)
            )
        }
    }

    companion object {
        /**
         * Marks every given task failed, sends one failed event with count 0, and reports an empty
         * uploaded array with all tasks as failed.
         */
        private fun failUploads(
            uploader: MediaUploader,
            tasks: List<UploadMedia>,
            photoType: String
        ) {
            for (task in tasks) {
                // mark failed in the store
                uploader.store.markFailed(task)
            }
            uploader.store.trackSmartActionEvent(photoType, "failed", 0)
            uploader.listener?.onUploadFinished(emptyArray(), tasks.toTypedArray())
        }
    }
}
