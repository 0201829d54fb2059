/*
 * Represents one recorded position sample, bundling an optional estimate, location, GPS
 * statistics, velocity, timestamp and sensor names, and makes it Parcelable. Callers normally
 * build it through create, which stamps the platform name and OS release into source and
 * source_version, or through createDefaultWaypoint. writeToParcel and CREATOR share one layout:
 * each nested Parcelable is preceded by an int flag, 0 for null and 1 for present, and the reader
 * consumes fields in exactly that order.
 */
package com.raltatia.api_getaround.model

import kotlinx.parcelize.parcelableCreator

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

import org.joda.time.DateTime

data class Waypoint(val error_estimate: ErrorEstimate?,
                    val geopoint: GeoPoint?,
                    val gps_stats: GPSStatistics?,
                    val recorded_at: DateTime?,
                    val sensors: List<String>?,
                    val source: String?,
                    val source_version: String?,
                    val velocity: Velocity?) :
        Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag keeps null out of the nested writer; omitting it would shift every later read.
        if (error_estimate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            error_estimate.writeToParcel(dest, flags)
        }
        if (geopoint == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            geopoint.writeToParcel(dest, flags)
        }
        if (gps_stats == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            gps_stats.writeToParcel(dest, flags)
        }
        // Joda DateTime is Serializable, so it goes through Java serialization, and null
        // round-trips as null.
        dest.writeSerializable(recorded_at)
        dest.writeStringList(sensors)
        dest.writeString(source)
        dest.writeString(source_version)
        if (velocity == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            velocity.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        const val OS_SYSTEM = "ANDROID"

        /**
         * source and source_version are not parameters here: they are always OS_SYSTEM and the
         * device's Build.VERSION.RELEASE.
         */
        fun create(error_estimate: ErrorEstimate? = null,
                   geopoint: GeoPoint? = null,
                   gps_stats: GPSStatistics? = null,
                   recorded_at: DateTime? = null,
                   sensors: List<String>? = null,
                   velocity: Velocity? = null) = Waypoint(error_estimate,
                geopoint,
                gps_stats,
                recorded_at,
                sensors,
                OS_SYSTEM,
                Build.VERSION.RELEASE,
                velocity)

        /**
         * Only geopoint, velocity and recorded_at are set; the timestamp is taken at call time in
         * the default time zone.
         */
        fun createDefaultWaypoint() = create(geopoint = GeoPoint(0f, 0f, 0f), velocity = Velocity(null, 0f), recorded_at = DateTime.now())

        @SuppressWarnings("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Waypoint> = object : Parcelable.Creator<Waypoint> {
            override fun createFromParcel(source: Parcel): Waypoint {
                // Each read mirrors writeToParcel. Velocity's creator is obtained through
                // parcelize's parcelableCreator.
                return Waypoint(if (source.readInt() == 0) null else ErrorEstimate.CREATOR.createFromParcel(source),
                        if (source.readInt() == 0) null else GeoPoint.CREATOR.createFromParcel(source),
                        if (source.readInt() == 0) null else GPSStatistics.CREATOR.createFromParcel(source),
                        source.readSerializable() as DateTime?,
                        source.createStringArrayList(),
                        source.readString(),
                        source.readString(),
                        if (source.readInt() == 0) null else parcelableCreator<Velocity>().createFromParcel(source))
            }

            override fun newArray(size: Int): Array<Waypoint?> {
                return arrayOfNulls(size)
            }
        }
    }
}
