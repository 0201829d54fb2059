/*
 * Stores one inspection comment as a Room row tied to a parent GAInspection row. It converts the
 * comment from the API comment model, turns it into an append request, and carries it across a
 * Parcel. Comments built from the API start unsaved with no id and no parent, so the parent link
 * is left for the caller to set. Deleting the parent row cascades to its comments. CREATOR reads
 * the Parcel back field by field in the same order writeToParcel wrote it.
 */
package com.raltatia.core.database.entity.inspection

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.api_getaround.model.request.InspectionCommentAppendRequest
import org.joda.time.DateTime

@Entity(
    tableName = "GAInspectionComment",
    foreignKeys = [
        ForeignKey(
            entity = GAInspectionEntity::class,
            parentColumns = arrayOf("id"),
            childColumns = arrayOf("parentInspectionEntityId"),
            onDelete = ForeignKey.CASCADE,
        ),
    ],
)
data class GAInspectionCommentEntity(
    @PrimaryKey @ColumnInfo(defaultValue = "NULL") val id: Long? = null,
    @ColumnInfo(defaultValue = "NULL") val text: String?,
    @ColumnInfo(name = "written_at", defaultValue = "NULL") val writtenAt: DateTime? =  null,
    @Embedded val waypoint: Waypoint?,
    @ColumnInfo(name = "is_saved_to_server", defaultValue = "NULL") var isSavedToServer: Boolean = false,
    @ColumnInfo(defaultValue = "NULL") var parentInspectionEntityId: Long? = null,
): Parcelable {
    override fun describeContents(): Int = 0

    // Sends only the text, time and waypoint. The local id, the save flag and the parent link stay
    // on the device.
    fun toAppendRequest(): InspectionCommentAppendRequest {
        return InspectionCommentAppendRequest(
            text,
            writtenAt,
            waypoint
        )
    }

    // Nullable longs are written as a 0 or 1 flag followed by the value, writtenAt as a
    // Serializable, and the boolean as 1 or 0. createFromParcel reads the same sequence, so
    // reordering either side corrupts every later field.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(id)
        }
        dest.writeString(text)
        dest.writeSerializable(writtenAt)
        dest.writeParcelable(waypoint, flags)
        dest.writeInt(if (isSavedToServer) 1 else 0)
        if (parentInspectionEntityId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(parentInspectionEntityId!!)
        }
    }

    companion object GAInspectionCommentFactory {
        /**
         * id and parentInspectionEntityId stay null and isSavedToServer stays false. SQLite
         * therefore assigns the id on insert, and the row counts as not yet on the server.
         */
        fun fromInspectionComment(inspectionComment: InspectionComment): GAInspectionCommentEntity {
            return GAInspectionCommentEntity(
                text = inspectionComment.text,
                writtenAt = inspectionComment.written_at,
                waypoint = inspectionComment.waypoint,
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<GAInspectionCommentEntity> {
            override fun createFromParcel(parcel: Parcel): GAInspectionCommentEntity {
                val id = if (parcel.readInt() == 0) null else parcel.readLong()
                val text = parcel.readString()
                val writtenAt = parcel.readSerializable() as DateTime?
                val waypoint = parcel.readParcelable<Waypoint>(GAInspectionCommentEntity::class.java.classLoader)
                val isSavedToServer = parcel.readInt() != 0
                val parentInspectionEntityId = if (parcel.readInt() == 0) null else parcel.readLong()
                return GAInspectionCommentEntity(id, text, writtenAt, waypoint, isSavedToServer, parentInspectionEntityId)
            }

            override fun newArray(size: Int): Array<GAInspectionCommentEntity?> {
                return arrayOfNulls(size)
            }
        }
    }


}
