/*
 * Media message for a document sent by the customer; it passes every constructor value to
 * MediaMessage.
 */
package co.lorbemex.android

import java.util.Date

internal class CustomerDocumentMessage(
    id: Int,
    channel: String,
    date: Date,
    media: UploadMedia,
    messageIndex: Long
) : MediaMessage(
    id, channel,
    date, media, messageIndex
) {
    companion object
}
