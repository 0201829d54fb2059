package co.lorbemex.android

import androidx.core.util.Preconditions
import java.util.Date

abstract class BaseMediaMessage : BaseChatMessage {

    /**
     * Media content info object
     */
    val mediaFile: UploadMedia

    /**
     * Constructor to be used on creation
     *
     * @param type media content type (audio, image etc)
     * @param mediaFile media content info
     * @param timestamp creation timestamp
     */
    constructor(type: Int, timestamp: Date, mediaFile: UploadMedia) : super(type, timestamp) {
        // Both constructors route mediaFile through the same check. Keep them in step when adding
        // another constructor.
        this.mediaFile = Preconditions.checkNotNull(mediaFile)
    }

    /**
     * Constructor to be used for a message that already has a sid
     *
     * @param type media content type (audio, image etc)
     * @param sid id to set
     * @param timestamp creation timestamp
     * @param mediaFile media content info
     * @param index message index
     */
    constructor(type: Int, sid: String, timestamp: Date, mediaFile: UploadMedia, index: Long) : super(type, sid, timestamp, index) {
        // Messages built here already carry a sid and an index, which go to the base class along
        // with the timestamp.
        this.mediaFile = Preconditions.checkNotNull(mediaFile)
    }
}
