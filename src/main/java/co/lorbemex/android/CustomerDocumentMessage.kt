package co.lorbemex.android

import java.util.Date

/**
 * Adds no state of its own; every argument goes straight to MediaMessage.
 */
internal class CustomerDocumentMessage(
    id: Int,
    sid: String?,
    date: Date,
    upload: UploadMedia,
    localId: Long
) : MediaMessage(
    id, sid,
    date, upload, localId
) {
    companion object
}
