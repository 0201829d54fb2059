/*
 * Keeps the list of photos and videos a user has picked, stores it as JSON in per-app
 * SharedPreferences, and manages their cached files. Photos come from intents or paths. Each one
 * is scaled, saved into the cache directory and given a thumbnail before it becomes a Selected
 * upload; videos get a thumbnail and are added directly. The in-memory uploads list works as a
 * lazy cache: most methods call loadUploads first, change entries, then call saveUploads. Removing
 * an upload deletes its cached files and updates the matching smart action, and new ids come from
 * a counter kept in the same preferences.
 */
package co.lorbemex.android

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import android.util.Size

import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.UjetBroadcasts.createConvertFailedIntent
import co.lorbemex.android.UjetUtils.runOnMainThread
import co.lorbemex.android.UjetUtils.filterList
import co.lorbemex.android.SmartActionNotifier.notifySmartActionStatus
import co.lorbemex.android.SmartActionNotifier.sendPreSessionStatus

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Collections
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class UploadRepository(context: Context) {
    internal val context: Context
    private val analytics: ApiManager
    internal val localRepository: LocalRepository
    private val preferences: SharedPreferences
    /**
     * Shared cache of uploads, also used as the lock object. loadUploads treats a non-empty list
     * as already loaded, so entries added here without saveUploads are not in storage.
     */
    @JvmField val uploads = ArrayList<UploadMedia>()
    private val gson = JsonConverter()

    init {
        // Holding the application context keeps the repository from holding on to an Activity.
        this.context = context.applicationContext

        val appId: String = ServiceLocator.getAppInstance().getAppId()
        localRepository = ServiceLocator.createLocalRepository(context)
        analytics = ServiceLocator.createMainComponent(context)
        // The preferences file name includes the app id, so each app id has its own uploads list
        // and id counter.
        preferences = context.getSharedPreferences(
            String.format(
                "co.lorbemex.android.preferences.%s", appId
            ), Context.MODE_PRIVATE
        )
    }

    /**
     * Subtracts the summed file sizes of Selected and Pending uploads from MAX_TOTAL_SIZE. For
     * example, files of 5000000 and 4000000 leave 9000000. The result turns negative once the
     * total passes the limit.
     */
    val remainingTime: Long
        get() = MAX_TOTAL_SIZE - getTotalSize(
            Arrays.asList(
                UploadMedia.MediaStatus.Selected,
                UploadMedia.MediaStatus.Pending
            )
        )

    val isPhotoLimitReached: Boolean
        get() {
            val uploads: List<UploadMedia> = filterByStatusesAndType(
                Arrays.asList(UploadMedia.MediaStatus.Selected, UploadMedia.MediaStatus.Pending),
                UploadMedia.MediaType.Photo
            )
            // True once there are four or more Selected or Pending photos; videos do not count.
            return MAX_ATTACHMENTS <= uploads.size
        }

    /**
     * Reads at most one source, in this order: clipData, a single data URI, then a Bitmap under
     * the "data" extra. It returns how many ids it handed to conversion, not how many succeeded.
     */
    fun addFromIntent(data: Intent?, maxCount: Int): Int {
        if (data == null) {
            return 0
        }

        val ids = ArrayList<Int>()
        val clipData = data.clipData
        if (clipData != null) {
            // Items past maxCount are ignored. For example, 5 picked items with maxCount 3 queue 3
            // ids and return 3.
            val count = Math.min(clipData.itemCount, maxCount)
            for (i in 0 until count) {
                val uri = clipData.getItemAt(i).uri
                val newFileId = nextId()
                addImageUri(uri, newFileId, maxCount, fromCamera = false)
                ids.add(newFileId)
            }
        } else if (data.data != null) {
            val newFileId = nextId()
            addImageUri(data.data!!, newFileId, maxCount, fromCamera = false)
            ids.add(newFileId)
        } else if (data.extras != null) {
            val extra = data.extras!!["data"]
            if (extra is Bitmap) {
                val id = nextId()
                val imagePath = FileUtil.saveTempImage(context.cacheDir, buildPhotoPrefix(id), extra)
                if (imagePath == null) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                        createConvertFailedIntent(UploadMedia.MediaType.Photo, id)
                    )
                } else {
                    addPhotoFile(imagePath, id, UploadMedia.MediaType.Photo, maxCount, false)
                }
                // The id is counted even when saving the bitmap failed and a failure broadcast was
                // sent.
                ids.add(id)
            }
        }
        return ids.size
    }

    fun countByStatusAndType(status: UploadMedia.MediaStatus, mediaType: UploadMedia.MediaType): Int {
        loadUploads()
        return filterByStatusAndType(status, mediaType).size
    }

    /**
     * Besides deleting every cached file and the stored list, this drops the id counter, so ids
     * start again from 1, and clears the session id.
     */
    fun clearAll() {
        loadUploads()
        uploads.forEach { upload -> deleteUpload(upload) }
        uploads.clear()
        saveUploads()
        preferences.edit().remove(PREF_NEXT_ID).apply()
        preferences.edit().remove(PREF_SESSION_ID).apply()
    }

    /**
     * Removes only the first upload whose localId matches, and returns null when none does. The
     * list is saved in both cases.
     */
    fun removeById(id: Int?): UploadMedia? {
        loadUploads()
        var result: UploadMedia? = null
        for (i in uploads.indices) {
            if (uploads[i].localId == id) {
                deleteUpload(uploads[i])
                result = uploads.removeAt(i)
                break
            }
        }
        saveUploads()
        return result
    }

    fun removeByStatus(status: UploadMedia.MediaStatus) {
        loadUploads()
        // An explicit iterator lets entries be removed while looping without a
        // ConcurrentModificationException.
        val it: MutableIterator<UploadMedia> = uploads.iterator()
        while (it.hasNext()) {
            val upload: UploadMedia = it.next()
            if (upload.status == status) {
                deleteUpload(upload)
                it.remove()
            }
        }
        saveUploads()
    }

    fun removeByStatusAndType(status: UploadMedia.MediaStatus, mediaType: UploadMedia.MediaType) {
        loadUploads()
        val it = uploads.iterator()
        while (it.hasNext()) {
            val upload = it.next()
            if (upload.type == mediaType && upload.status == status) {
                deleteUpload(upload)
                it.remove()
            }
        }
        saveUploads()
    }

    /**
     * Always returns 1 right after asking for the load, whatever the outcome. The upload is marked
     * as from the camera, and failures are reported only through the broadcast.
     */
    fun addImage(fileUri: String, maxCount: Int): Int {
        val id = nextId()
        // The source is scaled to fit 960 by 960 without cropping. The saved copy then goes
        // through addPhotoFile for its thumbnail.
        ImageRequestImpl.with(context).load(fileUri).setCropped(false).setSize(960, 960)
            .load(object : ImageLoadListener {
                override fun onLoaded(bitmap: Bitmap) {
                    val imagePath = FileUtil.saveTempImage(context.cacheDir, buildPhotoPrefix(id), bitmap)
                    Logger.debug("converted original image %s", imagePath)
                    if (imagePath == null) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                            createConvertFailedIntent(UploadMedia.MediaType.Photo, id)
                        )
                    } else {
                        addPhotoFile(imagePath, id, UploadMedia.MediaType.Photo, maxCount, true)
                    }
                }

                override fun onError() {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                        createConvertFailedIntent(UploadMedia.MediaType.Photo, id)
                    )
                }
            })
        return 1
    }

    /**
     * Same flow as addImage, but the caller supplies the id and the fromCamera flag. addFromIntent
     * uses this so it can count ids before conversion finishes.
     */
    fun addImageUri(uri: Uri, id: Int, maxCount: Int, fromCamera: Boolean) {
        ImageRequestImpl.with(context).load(uri).setCropped(false).setSize(960, 960)
            .load(object : ImageLoadListener {
                override fun onLoaded(bitmap: Bitmap) {
                    val imagePath = FileUtil.saveTempImage(context.cacheDir, buildPhotoPrefix(id), bitmap)
                    Logger.debug("converted original image %s", imagePath)
                    if (imagePath == null) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                            createConvertFailedIntent(UploadMedia.MediaType.Photo, id)
                        )
                    } else {
                        addPhotoFile(imagePath, id, UploadMedia.MediaType.Photo, maxCount, fromCamera)
                    }
                }

                override fun onError() {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                        createConvertFailedIntent(UploadMedia.MediaType.Photo, id)
                    )
                }
            })
    }

    /**
     * Second step for photos: loads the saved image at up to 480 by 480 and stores it under a
     * photo_tn_<id>_ prefix. It then builds a Selected upload from both paths and hands it to
     * PhotoConversionTask on the main thread.
     */
    fun addPhotoFile(imagePath: String, id: Int, type: UploadMedia.MediaType, maxCount: Int, fromCamera: Boolean) {
        ImageRequestImpl.with(context).load(imagePath).setCropped(false).setSize(480, 480)
            .load(object : ImageLoadListener {
                override fun onLoaded(bitmap: Bitmap) {
                    val thumbPath = FileUtil.saveTempImage(context.cacheDir, "photo_tn_$id" + "_", bitmap)
                    Logger.debug("converted thumbnail %s", thumbPath)
                    if (thumbPath == null) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                            createConvertFailedIntent(UploadMedia.MediaType.Photo, id)
                        )
                    } else {
                        val upload = UploadMedia.createWithThumbnail(
                            id, type, UploadMedia.MediaStatus.Selected,
                            imagePath, thumbPath
                        )
                        runOnMainThread(PhotoConversionTask(this@UploadRepository, type, maxCount, upload, id, fromCamera))
                    }
                }

                override fun onError() {
                    // If the thumbnail cannot be loaded, the already saved full image is deleted
                    // so no orphan file stays in the cache.
                    FileUtil.deleteFile(imagePath)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                        createConvertFailedIntent(type, id)
                    )
                }
            })
    }

    /**
     * Stores the video path as given, without copying. The file must exist, or the callback fails
     * at once. A missing thumbnail is logged and the upload is still added with a null thumbnail
     * path.
     */
    fun addVideo(path: String, fromCamera: Boolean, callback: TaskCallback<Int>) {
        try {
            val videoFile = File(path)
            if (!videoFile.isFile) {
                callback.onTaskFailure()
                return
            }
            var bitmap: Bitmap?
            var thumbPath: String? = null
            // From Android Q the File-based call is used, which throws IOException on failure and
            // is caught below. Older versions use the path-based call, which can return null.
            bitmap = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                ThumbnailUtils.createVideoThumbnail(videoFile, Size(960, 960), null)
            } else {
                @Suppress("DEPRECATION")
                ThumbnailUtils.createVideoThumbnail(videoFile.absolutePath, MediaStore.Images.Thumbnails.MINI_KIND)
            }
            // The id is taken only after the file check passed, so a missing file does not use up
            // a counter value.
            val id = nextId()
            if (bitmap != null) {
                val prefix = "video_tn_$id" + "_"
                thumbPath = FileUtil.saveTempImage(context.cacheDir, prefix, bitmap)
                // The bitmap is only needed to write the thumbnail file, so its memory is released
                // right away.
                bitmap.recycle()
            } else {
                Logger.warning("Couldn't make video thumbnail")
            }
            val upload =
                UploadMedia.createWithThumbnail(
                    id, UploadMedia.MediaType.Video, UploadMedia.MediaStatus.Selected,
                    path, thumbPath
                )
            // During an ongoing PSA, the video is also appended to the VideoSmartAction, which is
            // marked completed and stored again.
            if (localRepository.isOngoingPsa()) {
                val attachment = FileAttachment()
                attachment.fromCamera = fromCamera
                attachment.file = upload.filename
                attachment.thumbnail = upload.thumbnailFilename
                val action =
                    SmartActionsFactory.getAction(VideoSmartAction::class.java)
                val videos = action.videos
                videos.add(attachment)
                action.videos = videos
                action.completed = true
                SmartActionStore.updateSmartAction(action)
            }
            // Loading first ensures that appending to an empty cache does not skip the stored
            // entries, and hence does not overwrite them on save.
            loadUploads()
            uploads.add(upload)
            saveUploads()
            callback.onTaskSuccess(id)
        } catch (e: IOException) {
            e.printStackTrace()
            callback.onTaskFailure()
        }
    }

    fun findByMediaId(mediaId: Int?): UploadMedia? {
        loadUploads()
        synchronized(uploads) {
            for (upload in uploads) {
                // Uploads without a mediaId are skipped, so a null argument always returns null.
                if (upload.mediaId != null && upload.mediaId == mediaId) {
                    return upload
                }
            }
        }
        return null
    }

    /**
     * Like the other filters, this loads first so results reflect stored uploads even in a new
     * process.
     */
    fun filterByStatuses(statuses: List<UploadMedia.MediaStatus>): List<UploadMedia> {
        loadUploads()
        return filterList(
            uploads
        ) { input: UploadMedia -> statuses.contains(input.status) }
    }

    fun filterByStatusesAndType(statuses: List<UploadMedia.MediaStatus>, type: UploadMedia.MediaType): List<UploadMedia> {
        loadUploads()
        return filterList(
            uploads
        ) { input: UploadMedia -> statuses.contains(input.status) && input.type == type }
    }

    fun filterByStatus(status: UploadMedia.MediaStatus): List<UploadMedia> {
        loadUploads()
        return filterList(
            uploads
        ) { input: UploadMedia -> input.status == status }
    }

    fun filterByStatusAndType(status: UploadMedia.MediaStatus, type: UploadMedia.MediaType): List<UploadMedia> {
        loadUploads()
        return filterList(
            uploads
        ) { input: UploadMedia -> input.status == status && input.type == type }
    }

    fun countByType(type: UploadMedia.MediaType): Int {
        loadUploads()
        val uploads = filterList(
            uploads
        ) { input: UploadMedia -> input.type == type }
        return uploads.size
    }

    /**
     * Reads storage only while the cache is empty. After that the in-memory list is the source of
     * truth until saveUploads writes it back.
     */
    fun loadUploads() {
        synchronized(uploads) {
            if (uploads.isNotEmpty()) {
                return
            }
            val json = preferences.getString(PREF_UPLOADS, null)
            val uploads = gson.parseJson(json, Array<UploadMedia>::class.java)
            if (uploads != null) {
                this.uploads.addAll(Arrays.asList(*uploads))
            }
        }
    }

    /**
     * An empty list removes the key instead of storing an empty array. Writing tries a synchronous
     * commit first and falls back to an asynchronous apply if that commit reports failure.
     */
    fun saveUploads() {
        synchronized(uploads) {
            if (uploads.isEmpty()) {
                preferences.edit().remove(PREF_UPLOADS).apply()
                return
            }
            val json = gson.toJson(uploads.toTypedArray(), Array<UploadMedia>::class.java)
            Logger.debugObject(json)
            if (!preferences.edit().putString(PREF_UPLOADS, json).commit()) {
                preferences.edit().putString(PREF_UPLOADS, json).apply()
            }
        }
    }

    /**
     * Collects uploads for each status in turn, so listing a status twice counts its files twice.
     */
    fun getTotalSize(statuses: List<UploadMedia.MediaStatus>): Long {
        val uploads = ArrayList<UploadMedia>()
        for (uploadMedia in statuses) {
            uploads.addAll(filterByStatus(uploadMedia))
        }
        var fileSize: Long = 0
        for (upload in uploads) {
            fileSize += FileUtil.getFileSize(upload.filename)
        }
        return fileSize
    }

    /**
     * Removes only files located in the cache directory, so a picked video elsewhere stays on
     * disk. It does not touch the uploads list; callers remove the entry themselves.
     */
    fun deleteUpload(upload: UploadMedia) {
        // Ensure they are in cache directory
        val cacheDir = context.cacheDir
        if (FileUtil.isFileInDirectory(upload.filename, cacheDir)) {
            FileUtil.deleteFile(upload.filename)
        }
        if (FileUtil.isFileInDirectory(upload.thumbnailFilename, cacheDir)) {
            FileUtil.deleteFile(upload.thumbnailFilename)
        }
        // The upload is also dropped from the photo or video smart action's selected media, and
        // that action is stored again.
        if (upload.type === UploadMedia.MediaType.Photo) {
            val action: AttachPhotosState = SmartActionsFactory.getAction(AttachPhotosState::class.java)
            action.removeSelectedMedia(Collections.singletonList(upload))
            SmartActionStore.updateSmartAction(action)
        } else if (upload.type === UploadMedia.MediaType.Video) {
            val action = SmartActionsFactory.getAction(VideoSmartAction::class.java)
            action.removeSelectedMedia(Collections.singletonList(upload))
            SmartActionStore.updateSmartAction(action)
        }
    }

    /**
     * Matches by localId, so the argument can be a copy, such as one parsed from JSON, of the
     * cached entry.
     */
    fun markFailed(upload: UploadMedia) {
        loadUploads()
        for (u in uploads) {
            if (upload.localId == u.localId) {
                u.status = UploadMedia.MediaStatus.Failed
            }
        }
        saveUploads()
    }

    fun updateStatus(from: UploadMedia.MediaStatus, to: UploadMedia.MediaStatus, type: UploadMedia.MediaType) {
        loadUploads()
        for (u in uploads) {
            if (u.type === type &&
                u.status === from
            ) {
                u.status = to
            }
        }
        saveUploads()
    }

    /**
     * Changes reach storage only for objects that are the same instances held in uploads, because
     * saveUploads serializes that list. Null entries are skipped.
     */
    fun setStatus(uploads: List<UploadMedia?>, status: UploadMedia.MediaStatus) {
        loadUploads()
        for (upload in uploads) {
            upload?.status = status
        }
        saveUploads()
    }

    /**
     * Like markFailed, this matches by localId. It records the mediaId that findByMediaId later
     * searches on.
     */
    fun markUploaded(upload: UploadMedia, mediaId: Int) {
        loadUploads()
        for (u in uploads) {
            if (upload.localId == u.localId) {
                u.mediaId = mediaId
                u.status = UploadMedia.MediaStatus.Uploaded
            }
        }
        saveUploads()
    }

    /**
     * While a smart-action agent request is ongoing, every status except finished is reported.
     * Otherwise a pre-session status with the count is sent.
     */
    fun trackSmartActionEvent(smartAction: String, status: String, count: Int) {
        if (localRepository.isOngoingSmartActionAgentRequest()) {
            if (status != VALUE_SMART_ACTION_RESULT_FINISHED) {
                notifySmartActionStatus(analytics, localRepository, smartAction, status)
            }
        } else {
            sendPreSessionStatus(analytics, localRepository, smartAction, status, count)
        }
    }

    /**
     * Reads the stored counter and stores counter + 1, repeating until commit reports success. A
     * missing key counts as 0, so the first id is 1; a stored 4 yields 5.
     */
    fun nextId(): Int {
        var id: Int
        do {
            // Create another ID
            id = preferences.getInt(PREF_NEXT_ID, 0) + 1

            // Try to write as atomic
        } while (!preferences.edit().putInt(PREF_NEXT_ID, id).commit())
        return id
    }

    /**
     * For example, 5 gives photo_5_. Thumbnails use the separate photo_tn_ prefix.
     */
    fun buildPhotoPrefix(i: Int): String {
        return "photo_" + i + "_"
    }

    companion object {
        private const val PREF_UPLOADS = "co.lorbemex.android.upload.repository"
        private const val PREF_NEXT_ID = "co.lorbemex.android.upload.repository.next.id"
        private const val PREF_SESSION_ID = "co.lorbemex.android.upload.repository.session.id"
        /**
         * Upper limit that remainingTime compares against the summed sizes of Selected and Pending
         * files.
         */
        private const val MAX_TOTAL_SIZE = 18000000L
        private const val MAX_ATTACHMENTS = 4
        private const val VALUE_SMART_ACTION_RESULT_FINISHED = "finished"
        /**
         * Being a WeakReference, this holder does not keep the repository from being
         * garbage-collected.
         */
        @JvmField
        var instance: WeakReference<UploadRepository?>? = null
    }
}
