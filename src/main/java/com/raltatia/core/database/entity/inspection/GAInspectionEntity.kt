/*
 * Defines the Room row for an inspection, with its report embedded under a report_ prefix, and
 * carries that row across a Parcel. The companion holds the Parcel CREATOR and two schema
 * migrations. The 23 to 24 migration adds a submitted column to the older TripInspection table.
 * The 25 to 26 migration rebuilds TripInspection, TripInspectionPhoto and TripInspectionComment as
 * GAInspection, GAInspectionPhoto and GAInspectionComment, copying rows across and then dropping
 * the old tables. The unique index declared on the entity and the one the migration creates cover
 * the same seven columns in the same order.
 */
package com.raltatia.core.database.entity.inspection

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltatia.api_getaround.model.InspectionReport

/**
 * SQLite treats NULLs as distinct in a unique index, so two rows never collide while any of their
 * key columns is NULL. Only rows whose seven values are all equal and non-null conflict.
 */
@Entity(
    tableName = "GAInspection",
    indices = [Index(value = ["context_id", "type_id", "inspection_context",
        "report_inspection_type", "report_exterior", "report_interior", "report_source"], unique = true)]
)
/**
 * The column default of 1 for submitted only fills rows written by raw SQL, such as those touched
 * by the migrations. Room inserts always write the field, whose Kotlin default is false.
 */
data class GAInspectionEntity(
    @PrimaryKey @ColumnInfo(defaultValue = "NULL") var id: Long? = null,
    @ColumnInfo(name = "inspection_id", defaultValue = "NULL") var inspectionId: String? = null,
    @ColumnInfo(name = "context_id", defaultValue = "NULL") val contextId: String? = null,
    @ColumnInfo(name = "type_id", defaultValue = "NULL") val typeId: Int? = null,
    @ColumnInfo(name="inspection_context", defaultValue = "NULL") @field:com.google.gson.annotations.SerializedName("context") val inspectionContext: String? = null,
    @Embedded(prefix = "report_") var report: InspectionReport? = null,
    @ColumnInfo(name = "submitted", defaultValue = "1") var submitted: Boolean = false,
): Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes id and typeId as a presence flag plus a value, strings directly, the report as a
     * Parcelable, and submitted as 1 or 0. The order must stay in step with createFromParcel. For
     * example, id 7 with a null typeId writes 1, 7, then later 0 for typeId.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(id!!)
        }
        dest.writeString(inspectionId)
        dest.writeString(contextId)
        if (typeId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(typeId)
        }
        dest.writeString(inspectionContext)
        dest.writeParcelable(report, flags)
        dest.writeInt(if (submitted) 1 else 0)
    }

    companion object GAInspectionEntityCompanion {

        @JvmField
        val CREATOR = object : Parcelable.Creator<GAInspectionEntity> {
            // Reads the same sequence writeToParcel wrote. This class's loader is passed so the
            // nested InspectionReport can be resolved.
            override fun createFromParcel(parcel: Parcel): GAInspectionEntity {
                val id = if (parcel.readInt() == 0) null else parcel.readLong()
                val inspectionId = parcel.readString()
                val contextId = parcel.readString()
                val typeId = if (parcel.readInt() == 0) null else parcel.readInt()
                val inspectionContext = parcel.readString()
                val report = parcel.readParcelable<InspectionReport>(GAInspectionEntity::class.java.classLoader)
                val submitted = parcel.readInt() != 0
                return GAInspectionEntity(id, inspectionId, contextId, typeId, inspectionContext, report, submitted)
            }

            override fun newArray(size: Int): Array<GAInspectionEntity?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Adds submitted as NOT NULL with a default of 1, so every row that existed before version
         * 24 reads back as submitted.
         */
        val migration23To24 = object : Migration(23, 24) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE TripInspection ADD COLUMN submitted INTEGER NOT NULL DEFAULT 1")
            }
        }

        /*
            Start of new inspection entity setup version
         */

        val migration25To26 = object: Migration(25,26) {
            // Runs as one transaction so the new tables, the copies and the drops are applied
            // together. GAInspection is created first because the photo and comment tables declare
            // foreign keys into it. The old ids are copied unchanged, so each
            // parentInspectionEntityId still points at the same inspection.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.beginTransaction()
                database.execSQL("CREATE TABLE IF NOT EXISTS GAInspection (id INTEGER PRIMARY KEY DEFAULT NULL,inspection_id TEXT DEFAULT NULL,context_id TEXT DEFAULT NULL,type_id INTEGER DEFAULT NULL,inspection_context TEXT DEFAULT NULL,submitted INTEGER NOT NULL DEFAULT 1,report_damaged_or_unclean INTEGER DEFAULT NULL,report_nothing_to_report INTEGER DEFAULT NULL,report_odor INTEGER DEFAULT NULL,report_unsafe INTEGER DEFAULT NULL,report_fuel_percentage INTEGER DEFAULT NULL,report_source TEXT DEFAULT NULL,report_inspection_type TEXT DEFAULT NULL,report_exterior INTEGER DEFAULT NULL,report_interior INTEGER DEFAULT NULL)")
                // The index name follows the pattern Room generates from the entity's Index, which
                // is the table name and the column names joined by underscores. Room compares it
                // when it validates the schema after migration.
                database.execSQL("CREATE UNIQUE INDEX index_GAInspection_context_id_type_id_inspection_context_report_inspection_type_report_exterior_report_interior_report_source ON `GAInspection`(context_id, type_id, inspection_context, report_inspection_type, report_exterior, report_interior, report_source)")
                // trip_id becomes context_id and context becomes inspection_context. type_id is
                // not in the column list, so it starts NULL until the following update.
                database.execSQL("INSERT INTO GAInspection(id,inspection_id,context_id,inspection_context,submitted,report_damaged_or_unclean,report_nothing_to_report,report_odor,report_unsafe,report_fuel_percentage,report_source,report_inspection_type,report_exterior,report_interior) SELECT id,inspection_id,trip_id,context,submitted,report_damaged_or_unclean,report_nothing_to_report,report_odor,report_unsafe,report_fuel_percentage,report_source,report_inspection_type,report_exterior,report_interior FROM TripInspection")
                // Every copied row gets type_id 1.
                database.execSQL("UPDATE GAInspection SET type_id = 1")

                // The photo table copies every column of TripInspectionPhoto under the same names.
                // Keeping the ids and parentInspectionEntityId leaves each photo attached to the
                // inspection it belonged to before.
                database.execSQL("CREATE TABLE IF NOT EXISTS GAInspectionPhoto (id INTEGER PRIMARY KEY DEFAULT NULL,url TEXT NOT NULL DEFAULT NULL,error_estimate_vertical_error_distance INTEGER DEFAULT NULL,local_path TEXT DEFAULT NULL,source TEXT DEFAULT NULL,velocity_azimuth REAL DEFAULT NULL,error_estimate_horizontal_error_radius INTEGER DEFAULT NULL,source_version TEXT DEFAULT NULL,gps_stats_num_gps_sats INTEGER DEFAULT NULL,geopoint_altitude REAL DEFAULT NULL,error_estimate_azimuth INTEGER DEFAULT NULL,error_estimate_minor_axis INTEGER DEFAULT NULL,velocity_speed REAL DEFAULT NULL,error_estimate_locality TEXT DEFAULT NULL,error_estimate_subdivision TEXT DEFAULT NULL,error_estimate_major_axis INTEGER DEFAULT NULL,geopoint_lat REAL DEFAULT NULL,recorded_at INTEGER DEFAULT NULL,is_saved_to_server INTEGER NOT NULL DEFAULT NULL,sensors TEXT DEFAULT NULL,error_estimate_country TEXT DEFAULT NULL,taken_at INTEGER DEFAULT NULL,gps_stats_solution TEXT DEFAULT NULL,error_estimate_horizontal_error_type TEXT DEFAULT NULL,geopoint_lon REAL DEFAULT NULL,gps_stats_hdop INTEGER DEFAULT NULL,parentInspectionEntityId INTEGER DEFAULT NULL,is_photo_uploaded INTEGER NOT NULL DEFAULT NULL,error_estimate_vertical_error_type TEXT DEFAULT NULL, FOREIGN KEY (parentInspectionEntityId) REFERENCES GAInspection(id) ON DELETE CASCADE)")
                database.execSQL("INSERT INTO GAInspectionPhoto(id,url,error_estimate_vertical_error_distance,local_path,source,velocity_azimuth,error_estimate_horizontal_error_radius,source_version,gps_stats_num_gps_sats,geopoint_altitude,error_estimate_azimuth,error_estimate_minor_axis,velocity_speed,error_estimate_locality,error_estimate_subdivision,error_estimate_major_axis,geopoint_lat,recorded_at,is_saved_to_server,sensors,error_estimate_country,taken_at,gps_stats_solution,error_estimate_horizontal_error_type,geopoint_lon,gps_stats_hdop,parentInspectionEntityId,is_photo_uploaded,error_estimate_vertical_error_type) SELECT id,url,error_estimate_vertical_error_distance,local_path,source,velocity_azimuth,error_estimate_horizontal_error_radius,source_version,gps_stats_num_gps_sats,geopoint_altitude,error_estimate_azimuth,error_estimate_minor_axis,velocity_speed,error_estimate_locality,error_estimate_subdivision,error_estimate_major_axis,geopoint_lat,recorded_at,is_saved_to_server,sensors,error_estimate_country,taken_at,gps_stats_solution,error_estimate_horizontal_error_type,geopoint_lon,gps_stats_hdop,parentInspectionEntityId,is_photo_uploaded,error_estimate_vertical_error_type FROM TripInspectionPhoto")

                // Beyond id, text, written_at, is_saved_to_server and parentInspectionEntityId,
                // these columns hold the embedded Waypoint fields. The entity embeds them without
                // a prefix, so their names must match exactly.
                database.execSQL("CREATE TABLE IF NOT EXISTS GAInspectionComment (id INTEGER PRIMARY KEY DEFAULT NULL,text TEXT DEFAULT NULL,error_estimate_vertical_error_distance INTEGER DEFAULT NULL,source TEXT DEFAULT NULL,velocity_azimuth REAL DEFAULT NULL,error_estimate_horizontal_error_radius INTEGER DEFAULT NULL,source_version TEXT DEFAULT NULL,gps_stats_num_gps_sats INTEGER DEFAULT NULL,geopoint_altitude REAL DEFAULT NULL,error_estimate_azimuth INTEGER DEFAULT NULL,error_estimate_minor_axis INTEGER DEFAULT NULL,velocity_speed REAL DEFAULT NULL,error_estimate_locality TEXT DEFAULT NULL,error_estimate_subdivision TEXT DEFAULT NULL,error_estimate_major_axis INTEGER DEFAULT NULL,geopoint_lat REAL DEFAULT NULL,recorded_at INTEGER DEFAULT NULL,is_saved_to_server INTEGER NOT NULL DEFAULT NULL,sensors TEXT DEFAULT NULL,error_estimate_country TEXT DEFAULT NULL,written_at INTEGER DEFAULT NULL,gps_stats_solution TEXT DEFAULT NULL,error_estimate_horizontal_error_type TEXT DEFAULT NULL,geopoint_lon REAL DEFAULT NULL,gps_stats_hdop INTEGER DEFAULT NULL,parentInspectionEntityId INTEGER DEFAULT NULL,error_estimate_vertical_error_type TEXT DEFAULT NULL, FOREIGN KEY (parentInspectionEntityId) REFERENCES GAInspection(id) ON DELETE CASCADE)")
                database.execSQL("INSERT INTO GAInspectionComment(id,text,error_estimate_vertical_error_distance,source,velocity_azimuth,error_estimate_horizontal_error_radius,source_version,gps_stats_num_gps_sats,geopoint_altitude,error_estimate_azimuth,error_estimate_minor_axis,velocity_speed,error_estimate_locality,error_estimate_subdivision,error_estimate_major_axis,geopoint_lat,recorded_at,is_saved_to_server,sensors,error_estimate_country,written_at,gps_stats_solution,error_estimate_horizontal_error_type,geopoint_lon,gps_stats_hdop,parentInspectionEntityId,error_estimate_vertical_error_type) SELECT id,text,error_estimate_vertical_error_distance,source,velocity_azimuth,error_estimate_horizontal_error_radius,source_version,gps_stats_num_gps_sats,geopoint_altitude,error_estimate_azimuth,error_estimate_minor_axis,velocity_speed,error_estimate_locality,error_estimate_subdivision,error_estimate_major_axis,geopoint_lat,recorded_at,is_saved_to_server,sensors,error_estimate_country,written_at,gps_stats_solution,error_estimate_horizontal_error_type,geopoint_lon,gps_stats_hdop,parentInspectionEntityId,error_estimate_vertical_error_type FROM TripInspectionComment")

                // Dropped only after all three copies have read from them.
                database.execSQL("DROP TABLE TripInspection")
                database.execSQL("DROP TABLE TripInspectionPhoto")
                database.execSQL("DROP TABLE TripInspectionComment")
                // Marking success before endTransaction is what commits the work; ending the
                // transaction without it rolls every statement back.
                database.setTransactionSuccessful()
                database.endTransaction()
            }
        }
    }
}
