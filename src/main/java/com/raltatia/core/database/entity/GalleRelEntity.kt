/*
 * Holds one car as a flat row and turns it back into the API Car through toCar. Features are
 * stored as one comma-joined string of label ids, written by joinFeatures and read back by
 * splitFeatures. Uses are stored as JSON text and decoded by parseUses. writeToParcel and
 * GalleRelEntityCreator must keep the same field order, because a Parcel stores values by position
 * only. MIGRATION_24_25 adds BrideTix columns named like four of these fields, plus a remote-key
 * table and a full-text index.
 */
package com.raltatia.core.database.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.gson.JsonConfig
import com.raltatia.api_getaround.model.BluetoothCredential
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.CarBattery
import com.raltatia.api_getaround.model.CarConnectivity
import com.raltatia.api_getaround.model.CarEquipment
import com.raltatia.api_getaround.model.CarFeature
import com.raltatia.api_getaround.model.CarFuel
import com.raltatia.api_getaround.model.CarRegistration
import com.raltatia.api_getaround.model.CarStatus
import com.raltatia.api_getaround.model.ExpandedUser
import com.raltatia.api_getaround.model.Name
import com.raltatia.api_getaround.model.Place
import com.raltatia.api_getaround.model.Waypoint
import org.joda.time.DateTime

data class GalleRelEntity(
    val carId: String,
    val ownerId: String,
    val ownerName: String?,
    val ownerPhoto: String?,
    val status: String?,
    val descriptionLabel: String?,
    val statusLabelId: String?,
    val bluetoothCredential: BluetoothCredential?,
    val waypoint: Waypoint?,
    val homeLocation: Place?,
    val primaryPhoto: String?,
    val make: String?,
    val model: String?,
    val name: String?,
    val year: String?,
    val connectivity: CarConnectivity?,
    val features: String?,
    val equipment: CarEquipment?,
    val description: String?,
    val timeZone: String?,
    val updatedAt: DateTime?,
    val licensePlate: String?,
    val uses: String?,
    val fuel: CarFuel?,
    val battery: CarBattery?,
    val in_mvp: Boolean?
) : Parcelable {

    /**
     * A null string gives a null list. Otherwise Gson decodes the text as a JSON array of Car.Use,
     * and it throws if the text is not valid JSON.
     */
    private fun parseUses(uses: String?): List<Car.Use>? {
        return uses
            ?.let { JsonConfig.gson.fromJson(it, Array<Car.Use>::class.java).asList() }
    }

    /**
     * Only what the row stores comes back. The owner name goes into the first name and the other
     * name parts stay null. A registration is built only when licensePlate is present, with no
     * expiry, country or subdivision.
     */
    fun toCar() = Car.create(
                name = name,
                make = make,
                model = model,
                year = year,
                primaryPhoto = primaryPhoto,
                bluetoothCredential = bluetoothCredential,
                equipment = equipment,
                features = splitFeatures(features),
                lastWaypoint = waypoint,
                owner = ExpandedUser(
                    id = ownerId,
                    photo = ownerPhoto,
                    name = Name(
                        first = ownerName,
                        last = null
                    )
                ),
                status = CarStatus(
                    value = status,
                    label = statusLabelId,
                    descriptionLabel = descriptionLabel
                ),
                homeLocation = homeLocation,
                registration = licensePlate?.let { CarRegistration(country = null, expiresOn = null, licensePlate = it, subdivison = null) },
                description = description,
                timeZone = timeZone,
                connectivity = connectivity,
                id = carId,
                updatedAt = updatedAt,
                fuel = fuel, battery = battery, uses = parseUses(uses), in_mvp = in_mvp
        )

    /**
     * No file descriptors are written, so no flags are reported.
     */
    override fun describeContents(): Int = 0

    /**
     * Each value's position here must match its read in createFromParcel. A new field must
     * therefore be added at the same place in both.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(carId)
        out.writeString(ownerId)
        out.writeString(ownerName)
        out.writeString(ownerPhoto)
        out.writeString(status)
        out.writeString(descriptionLabel)
        out.writeString(statusLabelId)
        // writeParcelable also accepts null and marks it, so the nullable nested objects read back
        // as null.
        out.writeParcelable(bluetoothCredential, flags)
        out.writeParcelable(waypoint, flags)
        out.writeParcelable(homeLocation, flags)
        out.writeString(primaryPhoto)
        out.writeString(make)
        out.writeString(model)
        out.writeString(name)
        out.writeString(year)
        out.writeParcelable(connectivity, flags)
        out.writeString(features)
        out.writeParcelable(equipment, flags)
        out.writeString(description)
        out.writeString(timeZone)
        // The Joda DateTime is written through Java serialization and read back with
        // readSerializable.
        out.writeSerializable(updatedAt)
        out.writeString(licensePlate)
        out.writeString(uses)
        out.writeParcelable(fuel, flags)
        out.writeParcelable(battery, flags)
        // in_mvp takes one or two ints. Null becomes 0. true becomes 1, 1 and false becomes 1, 0,
        // so createFromParcel reads a second int only after a nonzero first.
        in_mvp?.let {
            out.writeInt(1)
            out.writeInt(if (it) 1 else 0)
        } ?: out.writeInt(0)
    }

    /**
     * Rebuilds entities from parcels for the CREATOR field.
     */
    class GalleRelEntityCreator : Parcelable.Creator<GalleRelEntity> {
        override fun newArray(size: Int): Array<GalleRelEntity?> {
            return arrayOfNulls(size)
        }

        /**
         * carId and ownerId are forced non-null. writeToParcel always writes them from non-null
         * properties, so a parcel written by this class has them set.
         */
        override fun createFromParcel(`in`: Parcel): GalleRelEntity {
            return GalleRelEntity(
                carId = `in`.readString()!!,
                ownerId = `in`.readString()!!,
                ownerName = `in`.readString(),
                ownerPhoto = `in`.readString(),
                status = `in`.readString(),
                descriptionLabel = `in`.readString(),
                statusLabelId = `in`.readString(),
                bluetoothCredential = `in`.readParcelable(GalleRelEntity::class.java.classLoader),
                waypoint = `in`.readParcelable(GalleRelEntity::class.java.classLoader),
                homeLocation = `in`.readParcelable(GalleRelEntity::class.java.classLoader),
                primaryPhoto = `in`.readString(),
                make = `in`.readString(),
                model = `in`.readString(),
                name = `in`.readString(),
                year = `in`.readString(),
                connectivity = `in`.readParcelable(GalleRelEntity::class.java.classLoader),
                features = `in`.readString(),
                equipment = `in`.readParcelable(GalleRelEntity::class.java.classLoader),
                description = `in`.readString(),
                timeZone = `in`.readString(),
                updatedAt = `in`.readSerializable() as DateTime?,
                licensePlate = `in`.readString(),
                uses = `in`.readString(),
                fuel = `in`.readParcelable(GalleRelEntity::class.java.classLoader),
                battery = `in`.readParcelable(GalleRelEntity::class.java.classLoader),
                in_mvp = if (`in`.readInt() == 0) null else `in`.readInt() != 0
            )
        }
    }

    companion object {
        /**
         * Joins each feature's label_id with commas, so labels "gps" and "ac" become "gps,ac". A
         * null list gives null, and names are not stored.
         */
        fun joinFeatures(features: List<CarFeature>?): String? =
            features?.joinToString(separator = ",") { it.label_id }

        /**
         * Splits the stored string on commas and makes one CarFeature per piece, with a null name.
         * "gps,ac" gives two features, and null gives an empty list.
         */
        fun splitFeatures(features: String?): List<CarFeature> {
            val result = arrayListOf<CarFeature>()
            // map serves only to visit each piece. The features are collected in result.
            features?.split(",")?.map {
                result.add(
                    CarFeature(
                        label_id = it,
                        name = null
                    )
                )
            }
            return result
        }

        @JvmField
        val CREATOR: Parcelable.Creator<GalleRelEntity> = GalleRelEntityCreator()

        /**
         * Schema 24 to 25 adds four nullable columns to BrideTix, so existing rows read NULL. It
         * also creates the remote-key table and the full-text index.
         */
        val MIGRATION_24_25 = object : Migration(24, 25) {
            // The four columns are added before the FTS table is created and rebuilt, because the
            // index lists licensePlate and reads it from BrideTix.
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite's ALTER TABLE adds one column per statement, so each new column needs its
                // own call.
                database.execSQL("ALTER TABLE BrideTix ADD COLUMN licensePlate TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BrideTix ADD COLUMN descriptionLabel TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BrideTix ADD COLUMN statusLabelId TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BrideTix ADD COLUMN updatedAt INTEGER DEFAULT NULL")
                // Holds one row per car, keyed by carId, with a previous and a next key that may
                // both be null.
                database.execSQL("CREATE TABLE IF NOT EXISTS GalleRelRemoteKey(carId TEXT NOT NULL PRIMARY KEY, previousKey INTEGER DEFAULT NULL, nextKey INTEGER DEFAULT NULL)")
                // With content=`BrideTix` this FTS4 table keeps only the index and takes its text
                // from BrideTix.
                database.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `BrideTixFts` USING FTS4(`id`, `ownerId`, `make`, `model`,`name`,`year`,`features`,`licensePlate`,content=`BrideTix`)")
                // 'rebuild' indexes the rows already in BrideTix. Without it, existing cars would
                // not match full-text searches.
                database.execSQL("INSERT INTO BrideTixFts(BrideTixFts) VALUES ('rebuild')")
            }
        }
    }
}
