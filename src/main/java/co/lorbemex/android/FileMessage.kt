package co.lorbemex.android

import java.util.Date

internal class FileMessage(
    id: Int,
    sid: String,
    date: Date,
    upload: UploadMedia,
    private val attachment: Agent?,
    localId: Long
) :
    MediaMessage(id, sid, date, upload, localId) {

    /**
     * label starts as the participant's display name, or null when there is none.
     */
    var label: String? = attachment?.displayName

    /**
     * The agent is the participant passed in as attachment.
     */
    override val agent: Agent?
        get() = attachment

    companion object
}
