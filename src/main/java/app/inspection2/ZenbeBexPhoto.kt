/*
 * Holds a photo's file, location and capture time, converts it to an InspectionPhoto once its
 * upload URL is known, and builds one from a pending inspection photo.
 */
package app.inspection2

import com.raltatia.api_getaround.model.InspectionPhoto
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.feature.inspection.PendingInspectionPhoto
import com.raltatia.inspection.model.LocationData
import java.io.File
import org.joda.time.DateTime

data class ZenbeBexPhoto(
    var photoFile: File? = null,
    var locationData: LocationData? = null,
    var takenAt: DateTime? = null
) {
    /**
     * Always builds a photo despite the nullable return type; the file is not used here, and when
     * location data is missing a default waypoint is used instead.
     */
    fun toInspectionPhoto(url: String): InspectionPhoto? {
        return InspectionPhoto(
            taken_at = takenAt,
            url = url,
            waypoint = locationData?.toWaypoint() ?: Waypoint.createDefaultWaypoint(),
        )
    }

    companion object {
        /**
         * Copies the file and time as they are, and converts the waypoint to LocationData only
         * when it is present.
         */
        fun fromPendingPhoto(pendingInspectionPhoto: PendingInspectionPhoto): ZenbeBexPhoto {
            return with (pendingInspectionPhoto) {
                    ZenbeBexPhoto(photoFile, waypoint?.let { w->  LocationData.fromWaypoint(w) }, takenAt)  }
        }
    }
}
