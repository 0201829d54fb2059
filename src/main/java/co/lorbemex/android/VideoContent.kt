package co.lorbemex.android

data class VideoContent(
    @field:JsonName("text") @JvmField val text: String?,
    @field:JsonName("file_name") @JvmField val fileName: String?,
    @field:JsonName("url") @JvmField val url: String
) {
    /**
     * The no-argument constructor leaves text and file name null and the URL empty.
     */
    constructor() : this(null, null, "")

    override fun toString(): String = "Video(text=$text, fileName=$fileName, url=$url)"
}
