/*
 * Gson video model. The no-argument constructor gives null text and file name and an empty url.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

data class VideoContent(
    @field:SerializedName("text") @JvmField val text: String?,
    @field:SerializedName("file_name") @JvmField val fileName: String?,
    @field:SerializedName("url") @JvmField val url: String
) {
    constructor() : this(null, null, "")

    override fun toString(): String = "Video(text=$text, fileName=$fileName, url=$url)"
}
