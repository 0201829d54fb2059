/*
 * A location fix (time, coordinates, OS details and optional accuracy, altitude and speed) that
 * can cross Android component boundaries as a Parcelable and be converted to and from the API's
 * Waypoint model. The parcel constructor must read fields in exactly the order writeToParcel
 * writes them, with each nullable float preceded by an int presence flag. equals and hashCode
 * cover the same ten fields, so two fixes match only when every field matches.
 */
package com.raltatia.inspection.model

import android.annotation.SuppressLint
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.raltatia.api_getaround.model.GeoPoint
import com.raltatia.api_getaround.model.Velocity
import com.raltatia.api_getaround.model.Waypoint
import org.joda.time.DateTime

@SuppressLint("ParcelCreator")
class LocationData(
    private val date: DateTime,
    private val latitude: Float,
    private val longitude: Float,
    private val os: String = "ANDROID",
    private val osVersion: String = Build.VERSION.RELEASE,
    private val hardwareVersion: String? = null,
    private val bearing: Float = 0.0f,
    private val accuracy: Float? = null,
    private val altitude: Float? = null,
    private val speed: Float? = 0f
) : Parcelable {

    /**
     * Rebuilds an instance from a parcel in the same order writeToParcel uses. The two non-null
     * strings are asserted with !!, while hardwareVersion may come back null. For each optional
     * float, a flag of 0 yields null and any other value is followed by the float itself.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readSerializable() as DateTime,
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readFloat(),
        if (parcel.readInt() == 0) null else parcel.readFloat(),
        if (parcel.readInt() == 0) null else parcel.readFloat(),
        if (parcel.readInt() == 0) null else parcel.readFloat()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(date)
        parcel.writeFloat(latitude)
        parcel.writeFloat(longitude)
        parcel.writeString(os)
        parcel.writeString(osVersion)
        parcel.writeString(hardwareVersion)
        parcel.writeFloat(bearing)

        // Each optional float is written as a flag, 0 for null or 1 for present, followed by the
        // value only when present. For example, a null accuracy writes just 0, while an altitude
        // of 12.5 writes 1 and then 12.5.
        if (accuracy == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(accuracy)
        }
        if (altitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(altitude)
        }
        if (speed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(speed)
        }
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationData) return false

        if (date != other.date) return false
        // Non-null floats are compared with compareTo rather than ==, so 0.0f and -0.0f count as
        // different values.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if (os != other.os) return false
        if (osVersion != other.osVersion) return false
        if (hardwareVersion != other.hardwareVersion) return false
        if (bearing.compareTo(other.bearing) != 0) return false

        if (accuracy != other.accuracy) return false
        if (altitude != other.altitude) return false
        if (speed != other.speed) return false

        return true
    }

    /**
     * Uses the usual multiply-by-31 chain over the same fields equals compares, with 0 standing in
     * for null values, so equal objects hash equally.
     */
    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + os.hashCode()
        result = 31 * result + osVersion.hashCode()
        result = 31 * result + (hardwareVersion?.hashCode() ?: 0)
        result = 31 * result + bearing.hashCode()

        result = 31 * result + (accuracy?.hashCode() ?: 0)
        result = 31 * result + (altitude?.hashCode() ?: 0)
        result = 31 * result + (speed?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LocationData(date=$date, latitude=$latitude, longitude=$longitude, os=$os, os_version=$osVersion, hardware_version=$hardwareVersion, bearing=$bearing, accuracy=$accuracy, altitude=$altitude, speed=$speed)"
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<LocationData> = ParcelCreator()

        /**
         * Returns null unless the waypoint has a timestamp, both coordinates, a source and a
         * source version. Bearing and accuracy take their defaults, and a missing velocity speed
         * gives a null speed instead of the 0f default.
         */
        fun fromWaypoint(waypoint: Waypoint): LocationData? {
            if (waypoint.recorded_at == null ||
                waypoint.geopoint?.lat == null ||
                waypoint.geopoint?.lon == null ||
                waypoint.source == null ||
                waypoint.source_version == null) {
                return null
            }
            return LocationData(
                date = waypoint.recorded_at!!,
                latitude = waypoint.geopoint!!.lat!!.toFloat(),
                longitude = waypoint.geopoint!!.lon!!.toFloat(),
                altitude = waypoint.geopoint!!.altitude?.toFloat(),
                os = waypoint.source!!,
                osVersion = waypoint.source_version!!,
                speed = waypoint.velocity?.speed?.toFloat()
            )
        }
    }

    class ParcelCreator : Parcelable.Creator<LocationData> {
        override fun createFromParcel(parcel: Parcel): LocationData = LocationData(parcel)
        override fun newArray(size: Int): Array<LocationData?> = arrayOfNulls(size)
    }

    /**
     * Carries only the coordinates, altitude, date and speed; os, osVersion, hardwareVersion,
     * bearing and accuracy are dropped. A fromWaypoint/toWaypoint round trip therefore does not
     * keep every field.
     */
    fun toWaypoint(): Waypoint {
        return Waypoint.create(geopoint = GeoPoint.create(altitude, latitude, longitude), recorded_at = date, velocity = Velocity(speed = speed))
    }
}
