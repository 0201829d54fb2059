package co.lorbemex.android

import java.util.ArrayList
import com.google.gson.annotations.SerializedName

/**
 * Model class for the media payload of an action request.
 */
class MediaPayload {
    @field:SerializedName("multiple") @JvmField var multiple: Boolean? = null
    @field:SerializedName("smart_action_id") @JvmField var smartActionId: Int? = null
    @field:SerializedName("photo") @JvmField var photo: ArrayList<MediaFile>? = null
    /**
     * Also present on each MediaFile, so the type can be set per payload or per file.
     */
    @field:SerializedName("photo_type") @JvmField var photoType: String? = null
    @field:SerializedName("video") @JvmField var video: MediaFile? = null

    /**
     * Media file model class to hold the media file path & it's type
     */
    class MediaFile {
        /**
         * Serialized as "s3_path" although the field is named path.
         */
        @field:SerializedName("s3_path")
        @JvmField var path: String? = null

        @field:SerializedName("photo_type")
        @JvmField var photoType: String? = null
    }

    companion object
}
