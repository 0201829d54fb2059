/*
 * Base for caches kept as one JSON file each in SmartActionStore.cacheDirectory, named by
 * getFileName. save writes this object as JSON. load parses the file into a given subclass type
 * and copies the shared fields onto this instance. delete removes the file and then calls the
 * subclass's reload.
 */
package co.lorbemex.android

import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * Used for storing serialized cache files
 */

abstract class PersistentCache : Serializable {

    @SerializedName("enabled")
    var enabled: Boolean = false

    @SerializedName("completed")
    var completed: Boolean = false

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    val serializer: JsonConverter = JsonConverter.getInstance()

    abstract fun getVerificationType(): RequestType

    abstract fun getFileName(): String

    abstract fun setNotifiedAt(notifiedTime: String)

    abstract fun isNotified(): Boolean

    abstract fun reload()

    open fun delete() {
        val file = File(SmartActionStore.cacheDirectory, getFileName())
        file.delete()

        reload()
    }

    /**
     * Any exception, such as a missing cache directory, is caught and the save is silently
     * dropped.
     */
    fun save() {
        try {
            val file = File(SmartActionStore.cacheDirectory, getFileName())
            val contentToWrite = serializer.toJson(this)

            FileWriter(file).use { writer ->
                writer.write(contentToWrite)
                writer.flush()
            }
        } catch (e: Exception) {}
    }

    /**
     * Returns the parsed object and copies the four shared fields onto this. A null parse resets
     * them to false or null; an exception returns null and leaves them unchanged.
     */
    fun <T : PersistentCache> load(type: Class<T>): T? {
        return try {
            val file = File(SmartActionStore.cacheDirectory, getFileName())
            // A missing or unreadable file gives null content, which is still handed to parseJson.
            val cacheContent = try {
                FileReader(file).use { reader -> reader.readText() }
            } catch (e: Exception) {
                null
            }

            val persistentCacheObject = serializer.parseJson(cacheContent, type)
            enabled = persistentCacheObject?.enabled ?: false
            completed = persistentCacheObject?.completed ?: false
            title = persistentCacheObject?.title
            description = persistentCacheObject?.description
            persistentCacheObject
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Deletes the on-disk files of attachments that have fromCamera == true and a non-null path; a
     * failure on one file does not stop the rest.
     */
    fun deleteCameraFiles(mediaFiles: List<FileAttachment>) {
        val filesTakenFromCamera = mutableListOf<FileAttachment>()
        mediaFiles.forEach {
            if (it.fromCamera == true) {
                filesTakenFromCamera.add(it)
            }
        }

        filesTakenFromCamera.forEach {
            try {
                it.file?.let { path ->
                    val file = File(path)
                    file.delete()
                }

            } catch (e: Exception) {}
        }
    }

}
