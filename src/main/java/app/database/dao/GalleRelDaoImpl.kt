/*
 * Reads and writes the owner's cars with hand-written SQL over the Room database. Each write runs
 * inside write(), a Room transaction, and values() flattens a GalleRelEntity into one
 * ContentValues row. Each read maps cursor rows back through entity(), which rebuilds nested
 * objects from prefixed columns and JSON text. Paged lists come from the inner Page source, which
 * windows a base query with LIMIT/OFFSET and invalidates itself when Room reports that BrideTix
 * changed. Search pages join the full-text table on rowid and bind a prefix expression built by
 * match().
 */
package app.database.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import app.common2.AppConstants
import com.google.gson.reflect.TypeToken
import com.raltatia.api_getaround.model.Address
import com.raltatia.api_getaround.model.BluetoothCredential
import com.raltatia.api_getaround.model.CarBattery
import com.raltatia.api_getaround.model.CarConnectivity
import com.raltatia.api_getaround.model.CarEquipment
import com.raltatia.api_getaround.model.CarEquipmentDrivenWheels
import com.raltatia.api_getaround.model.CarEquipmentTransmission
import com.raltatia.api_getaround.model.CarFuel
import com.raltatia.api_getaround.model.CarTankVolumes
import com.raltatia.api_getaround.model.ErrorEstimate
import com.raltatia.api_getaround.model.FuelSource
import com.raltatia.api_getaround.model.GPSStatistics
import com.raltatia.api_getaround.model.GeoPoint
import com.raltatia.api_getaround.model.HorizontalErrorCityCenteroid
import com.raltatia.api_getaround.model.HorizontalErrorEllipse
import com.raltatia.api_getaround.model.Place
import com.raltatia.api_getaround.model.Velocity
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.core.database.entity.GalleRelEntity
import com.raltatia.core.database.entity.GalleRelRemoteKey
import io.reactivex.Single
import org.joda.time.DateTime

/**
 * The owner's cars in the BrideTix table (one flat row a car, nested objects in prefixed columns,
 * lists and maps as JSON), searched through its full-text twin BrideTixFts, and the paging keys
 * in GalleRelRemoteKey. An embedded object whose columns are all NULL reads back as null.
 */
class GalleRelDaoImpl(private val db: RoomDatabase) : GalleRelRepository() {

    /**
     * Ids are matched exactly; when no row matches, the list is empty and the result is null.
     */
    override fun getCarEntity(carId: String): GalleRelEntity? =
        query("SELECT * FROM BrideTix WHERE id = ?", carId).firstOrNull()

    /**
     * fromCallable runs the query only on subscribe, on whatever scheduler the caller picks. A
     * missing car, or a car of another owner, reaches the subscriber as a NoSuchElementException
     * error rather than as null.
     */
    override fun getCarEntityRx(ownerId: String, carId: String): Single<GalleRelEntity> = Single.fromCallable {
        query("SELECT * FROM BrideTix WHERE ownerId = ? AND id = ?", ownerId, carId).firstOrNull()
            ?: throw NoSuchElementException("No car $carId of owner $ownerId")
    }

    /**
     * Ordering by rowid keeps a stable order across LIMIT/OFFSET windows, so pages neither skip
     * nor repeat rows while the table is unchanged.
     */
    override fun getCarPage(ownerId: String): PagingSource<Int, GalleRelEntity> =
        Page("SELECT * FROM BrideTix WHERE ownerId = ? ORDER BY rowid", listOf(ownerId))

    /**
     * Arguments follow the placeholders in SEARCH: the owner id first, then the MATCH expression.
     */
    override fun queryCarPageBySearch(ownerId: String, searchTerms: String): PagingSource<Int, GalleRelEntity> =
        Page("$SEARCH ORDER BY BrideTix.rowid", listOf(ownerId, match(searchTerms)))

    /**
     * One placeholder is made per status, and the statuses are bound after the owner id in the
     * order of the list.
     */
    override fun queryCarPageByStatuses(ownerId: String, statusList: List<String>): PagingSource<Int, GalleRelEntity> =
        Page("SELECT * FROM BrideTix WHERE ownerId = ? AND status IN (${marks(statusList)}) ORDER BY rowid",
            listOf(ownerId) + statusList)

    /**
     * Both filters apply at once. The status placeholders come after SEARCH's two, so the
     * arguments are the owner id, the match expression, then the statuses.
     */
    override fun queryCarPageBySearchAndStatuses(
        ownerId: String,
        searchTerms: String,
        statusList: List<String>
    ): PagingSource<Int, GalleRelEntity> =
        Page("$SEARCH AND BrideTix.status IN (${marks(statusList)}) ORDER BY BrideTix.rowid",
            listOf(ownerId, match(searchTerms)) + statusList)

    override fun insertCar(car: GalleRelEntity) {
        // CONFLICT_REPLACE drops any row with the same id before inserting, so inserting a known
        // car overwrites every one of its columns.
        write { insert("BrideTix", SQLiteDatabase.CONFLICT_REPLACE, values(car)) }
    }

    override fun updateCar(car: GalleRelEntity): Single<Int> = Single.fromCallable {
        // Only the row whose id equals the entity's carId is changed. The Single emits the count
        // of changed rows, which is 0 when that car is not stored. On a constraint clash,
        // CONFLICT_ABORT undoes the statement, and the thrown exception then ends the transaction
        // unsuccessfully.
        write { update("BrideTix", SQLiteDatabase.CONFLICT_ABORT, values(car), "id = ?", arrayOf(car.carId)) }
    }

    override fun deleteCar(carId: String) {
        write { delete("BrideTix", "id = ?", arrayOf(carId)) }
    }

    override fun clearCars() {
        // Removes every car but keeps the paging keys; deleteAllCars clears both.
        write { delete("BrideTix", null, null) }
    }

    override fun deleteAllCars() {
        write {
            // Both tables are cleared in one transaction, so a failure empties neither.
            delete("BrideTix", null, null)
            delete("GalleRelRemoteKey", null, null)
        }
    }

    /**
     * Only the first matching row is read. previousKey and nextKey are nullable, but carId must be
     * present or !! throws.
     */
    override fun getRemoteKey(carId: String): GalleRelRemoteKey? =
        db.query("SELECT * FROM GalleRelRemoteKey WHERE carId = ?", arrayOf(carId)).use { c ->
            if (!c.moveToFirst()) null
            else GalleRelRemoteKey(c.str("carId")!!, c.int("previousKey"), c.int("nextKey"))
        }

    override fun insertRemoteKeys(remoteKeys: List<GalleRelRemoteKey>) {
        write {
            // Every key goes into the one transaction, and each replaces any older key stored for
            // the same car.
            remoteKeys.forEach {
                insert("GalleRelRemoteKey", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
                    put("carId", it.carId)
                    put("previousKey", it.previousKey)
                    put("nextKey", it.nextKey)
                })
            }
        }
    }

    /**
     * Runs block against the writable database between Room's begin and end transaction calls.
     * setTransactionSuccessful is reached only if block returns, so a throw rolls back every
     * statement in it. endTransaction in finally closes the transaction on both paths.
     */
    private fun <T> write(block: androidx.sqlite.db.SupportSQLiteDatabase.() -> T): T {
        db.beginTransaction()
        try {
            val result = db.openHelper.writableDatabase.block()
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Reads every row into an entity and closes the cursor afterwards, even on failure. The
     * sequence ends at the first moveToNext that returns false, so an empty result gives an empty
     * list.
     */
    private fun query(sql: String, vararg args: Any?): List<GalleRelEntity> =
        db.query(sql, args).use { c -> generateSequence { if (c.moveToNext()) entity(c) else null }.toList() }

    /** One page source a query; loads LIMIT/OFFSET windows and goes stale when BrideTix changes. */
    private inner class Page(private val sql: String, private val args: List<Any?>) : PagingSource<Int, GalleRelEntity>() {
        /**
         * Listens to BrideTix through Room's invalidation tracker; any write to that table
         * invalidates this source, so its loaded pages are treated as stale.
         */
        private val observer = object : InvalidationTracker.Observer("BrideTix") {
            override fun onInvalidated(tables: Set<String>) = invalidate()
        }

        init {
            // The tracker holds the observer only weakly, so the observer field keeps it alive as
            // long as this source. Once the source is invalidated, for any reason, the callback
            // removes the observer from the tracker.
            db.invalidationTracker.addWeakObserver(observer)
            registerInvalidatedCallback { db.invalidationTracker.removeObserver(observer) }
        }

        /**
         * Keys are row offsets. A refresh starts half an initial load before the row the user was
         * at, clamped to 0: anchor 50 with initialLoadSize 60 gives offset 20, and anchor 10 gives
         * 0. With no anchor, the key is null and load starts at row 0.
         */
        override fun getRefreshKey(state: PagingState<Int, GalleRelEntity>): Int? =
            state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }

        /**
         * A key is the offset of a row. Refresh and Append read loadSize rows starting at the key,
         * while Prepend reads the rows just before the key, at most loadSize of them.
         */
        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, GalleRelEntity> {
            val key = params.key ?: 0
            // A Prepend with key 30 and loadSize 20 reads offset 10 with limit 20. A Prepend with
            // key 10 reads offset 0 with limit 10, so a prepend never goes below row 0.
            val offset = if (params is LoadParams.Prepend) maxOf(0, key - params.loadSize) else key
            val limit = if (params is LoadParams.Prepend) key - offset else params.loadSize
            // LIMIT and OFFSET are bound after the query's own arguments, in that order, to match
            // the two trailing placeholders.
            val rows = query("$sql LIMIT ? OFFSET ?", *(args + limit + offset).toTypedArray())
            // prevKey is the first offset loaded, so the next Prepend ends where this page begins;
            // it is null at offset 0, which stops prepending. A page shorter than limit marks the
            // end: an Append at offset 20 with limit 20 that returns 7 rows gives nextKey null,
            // and one that returns 20 rows gives 40.
            return LoadResult.Page(
                data = rows,
                prevKey = if (offset == 0) null else offset,
                nextKey = if (rows.size < limit) null else offset + rows.size
            )
        }
    }

    /**
     * Flattens a car into one row. Each nested object gets a column prefix, and a null object
     * writes NULL into every one of its columns, which entity() reads back as null. Lists and maps
     * are stored as Gson JSON, DateTimes as epoch milliseconds, and Booleans as 1 or 0. The column
     * names here must match the ones entity() reads.
     */
    private fun values(e: GalleRelEntity) = ContentValues().apply {
        put("id", e.carId)
        put("ownerId", e.ownerId)
        put("ownerName", e.ownerName)
        put("ownerPhoto", e.ownerPhoto)
        put("status", e.status)
        put("descriptionLabel", e.descriptionLabel)
        put("statusLabelId", e.statusLabelId)
        put("primaryPhoto", e.primaryPhoto)
        put("make", e.make)
        put("model", e.model)
        put("name", e.name)
        put("year", e.year)
        put("features", e.features)
        put("description", e.description)
        put("timeZone", e.timeZone)
        put("updatedAt", e.updatedAt?.millis)
        put("licensePlate", e.licensePlate)
        put("uses", e.uses)
        put("in_mvp", e.in_mvp)
        // The credential columns have no prefix, so entity() checks them by name with ifAny rather
        // than with ifAnyPrefix.
        e.bluetoothCredential.let {
            put("type", it?.type)
            put("advertising_id", it?.advertising_id)
            put("encrypted_blob", it?.encrypted_blob)
            put("sequence", it?.sequence)
            put("user_encryption_key", it?.user_encryption_key)
            put("user_signing_key", it?.user_signing_key)
        }
        putWaypoint("waypoint_", e.waypoint)
        // The address and geopoint columns share the home_location_ prefix, so if any one of them
        // is set, entity() rebuilds the Place.
        e.homeLocation.let {
            put("home_location_type", it?.type)
            put("home_location_isParkingDedicated", it?.isParkingDedicated)
            put("home_location_parkingRadius", it?.parkingRadius)
            put("home_location_parkingType", it?.parkingType)
            put("home_location_pickupInstructions", it?.pickupInstructions)
            put("home_location_returnInstructions", it?.returnInstructions)
            put("home_location_address_streetAddress", it?.address?.streetAddress)
            put("home_location_address_extendedStreetAddress", it?.address?.extendedStreetAddress)
            put("home_location_address_country", it?.address?.country)
            put("home_location_address_locality", it?.address?.locality)
            put("home_location_address_postcode", it?.address?.postcode)
            put("home_location_address_subdivision", it?.address?.subdivision)
            putGeoPoint("home_location_geopoint_", it?.geoPoint)
        }
        e.connectivity.let {
            // The channel lists are stored as JSON text; entity() parses them back with
            // Cursor.list().
            put("connectivity_connectedChannels", json(it?.connectedChannels))
            put("connectivity_localConnectivityChannels", json(it?.localConnectivityChannels))
            put("connectivity_primaryConnectedChannel", it?.primaryConnectedChannel)
            put("connectivity_primaryLocalConnectivityChannel", it?.primaryLocalConnectivityChannel)
        }
        e.equipment.let {
            put("equipment_doors", it?.doors)
            put("equipment_engine_type", it?.engine_type)
            put("equipment_fuel_economy_city", it?.fuel_economy_city)
            put("equipment_fuel_economy_highway", it?.fuel_economy_highway)
            put("equipment_fuel_type", it?.fuel_type)
            put("equipment_horsepower", it?.horsepower)
            put("equipment_is_automatic", it?.is_automatic)
            put("equipment_is_manual", it?.is_manual)
            put("equipment_seats", it?.seats)
            put("equipment_driven_wheels_label_id", it?.driven_wheels?.label_id)
            put("equipment_driven_wheels_name", it?.driven_wheels?.name)
            put("equipment_transmission_label_id", it?.transmission?.label_id)
            put("equipment_transmission_name", it?.transmission?.name)
        }
        // Only the tank volumes of the fuel object are stored. A fuel whose tankVolumes is null
        // writes NULL into all fuel_ columns, so it reads back as a null CarFuel.
        e.fuel?.tankVolumes.let {
            put("fuel_tank_volumes_percent", it?.percent)
            put("fuel_tank_volumes_current", it?.current)
            put("fuel_tank_volumes_total", it?.total)
            put("fuel_tank_volumes_updatedAt", it?.updatedAt?.millis)
            put("fuel_tank_volumes_source_value", it?.source?.value)
            put("fuel_tank_volumes_source_labelId", it?.source?.labelId)
            put("fuel_tank_volumes_source_descriptionLabelId", it?.source?.descriptionLabelId)
        }
        e.battery.let {
            put("battery_status", it?.status)
            // These maps are stored as JSON, and Cursor.map() reads them back as Map<String,
            // String>.
            put("battery_statusDescriptionLabelIds", json(it?.statusDescriptionLabelIds))
            put("battery_statusLabelIds", json(it?.statusLabelIds))
            put("battery_updatedAt", it?.updatedAt?.millis)
            put("battery_voltage", it?.voltage)
        }
    }

    /**
     * Flattens a waypoint under prefix p, and waypoint() reads it back with the same prefix. The
     * city centroid and ellipse fields are stored flat under error_estimate_, with no prefix of
     * their own.
     */
    private fun ContentValues.putWaypoint(p: String, w: Waypoint?) {
        put("${p}recorded_at", w?.recorded_at?.millis)
        put("${p}sensors", json(w?.sensors))
        put("${p}source", w?.source)
        put("${p}source_version", w?.source_version)
        w?.error_estimate.let {
            put("${p}error_estimate_horizontal_error_radius", it?.horizontal_error_radius)
            put("${p}error_estimate_horizontal_error_type", it?.horizontal_error_type)
            put("${p}error_estimate_vertical_error_distance", it?.vertical_error_distance)
            put("${p}error_estimate_vertical_error_type", it?.vertical_error_type)
            put("${p}error_estimate_country", it?.horizontal_error_city_centeroid?.country)
            put("${p}error_estimate_locality", it?.horizontal_error_city_centeroid?.locality)
            put("${p}error_estimate_subdivision", it?.horizontal_error_city_centeroid?.subdivision)
            put("${p}error_estimate_azimuth", it?.horizontal_error_ellipse?.azimuth)
            put("${p}error_estimate_major_axis", it?.horizontal_error_ellipse?.major_axis)
            put("${p}error_estimate_minor_axis", it?.horizontal_error_ellipse?.minor_axis)
        }
        putGeoPoint("${p}geopoint_", w?.geopoint)
        put("${p}gps_stats_hdop", w?.gps_stats?.hdop)
        put("${p}gps_stats_num_gps_sats", w?.gps_stats?.num_gps_sats)
        put("${p}gps_stats_solution", w?.gps_stats?.solution)
        put("${p}velocity_azimuth", w?.velocity?.azimuth)
        put("${p}velocity_speed", w?.velocity?.speed)
    }

    /**
     * Writes altitude, lat and lon under prefix p; geoPoint() reads them back with the same
     * prefix.
     */
    private fun ContentValues.putGeoPoint(p: String, g: GeoPoint?) {
        put("${p}altitude", g?.altitude)
        put("${p}lat", g?.lat)
        put("${p}lon", g?.lon)
    }

    /**
     * Rebuilds a car from the cursor's current row; carId and ownerId must be non-NULL, or !!
     * throws. Each nested object is built only when at least one of its columns is non-NULL. A car
     * saved with a null homeLocation therefore reads back with null, not with a Place full of
     * nulls.
     */
    private fun entity(c: Cursor) = GalleRelEntity(
        carId = c.str("id")!!,
        ownerId = c.str("ownerId")!!,
        ownerName = c.str("ownerName"),
        ownerPhoto = c.str("ownerPhoto"),
        status = c.str("status"),
        descriptionLabel = c.str("descriptionLabel"),
        statusLabelId = c.str("statusLabelId"),
        bluetoothCredential = c.ifAny("type", "advertising_id", "encrypted_blob", "sequence", "user_encryption_key", "user_signing_key") {
            BluetoothCredential(c.str("type"), c.str("advertising_id"), c.str("encrypted_blob"), c.long("sequence"),
                c.str("user_encryption_key"), c.str("user_signing_key"))
        },
        waypoint = waypoint(c, "waypoint_"),
        homeLocation = c.ifAnyPrefix("home_location_") {
            // Any home_location_ column, including the address and geopoint ones, makes a Place.
            // Each nested part then checks its own narrower prefix, so a stored geopoint alone
            // gives a Place whose address is null.
            Place(
                type = c.str("home_location_type"),
                address = c.ifAnyPrefix("home_location_address_") {
                    Address(
                        streetAddress = c.str("home_location_address_streetAddress"),
                        extendedStreetAddress = c.str("home_location_address_extendedStreetAddress"),
                        country = c.str("home_location_address_country"),
                        locality = c.str("home_location_address_locality"),
                        postcode = c.str("home_location_address_postcode"),
                        subdivision = c.str("home_location_address_subdivision")
                    )
                },
                geoPoint = geoPoint(c, "home_location_geopoint_"),
                isParkingDedicated = c.bool("home_location_isParkingDedicated"),
                parkingRadius = c.int("home_location_parkingRadius"),
                parkingType = c.str("home_location_parkingType"),
                pickupInstructions = c.str("home_location_pickupInstructions"),
                returnInstructions = c.str("home_location_returnInstructions")
            )
        },
        primaryPhoto = c.str("primaryPhoto"),
        make = c.str("make"),
        model = c.str("model"),
        name = c.str("name"),
        year = c.str("year"),
        connectivity = c.ifAnyPrefix("connectivity_") {
            CarConnectivity(
                connectedChannels = c.list("connectivity_connectedChannels"),
                localConnectivityChannels = c.list("connectivity_localConnectivityChannels"),
                primaryConnectedChannel = c.str("connectivity_primaryConnectedChannel"),
                primaryLocalConnectivityChannel = c.str("connectivity_primaryLocalConnectivityChannel")
            )
        },
        features = c.str("features"),
        equipment = c.ifAnyPrefix("equipment_") {
            CarEquipment(
                doors = c.int("equipment_doors"),
                driven_wheels = c.ifAnyPrefix("equipment_driven_wheels_") {
                    // Whenever any driven_wheels column is set, its label_id must be too, because
                    // the value is passed with !!. The same holds for transmission below.
                    CarEquipmentDrivenWheels(c.str("equipment_driven_wheels_label_id")!!, c.str("equipment_driven_wheels_name"))
                },
                engine_type = c.str("equipment_engine_type"),
                fuel_economy_city = c.int("equipment_fuel_economy_city"),
                fuel_economy_highway = c.int("equipment_fuel_economy_highway"),
                fuel_type = c.str("equipment_fuel_type"),
                horsepower = c.int("equipment_horsepower"),
                is_automatic = c.bool("equipment_is_automatic"),
                is_manual = c.bool("equipment_is_manual"),
                seats = c.int("equipment_seats"),
                transmission = c.ifAnyPrefix("equipment_transmission_") {
                    CarEquipmentTransmission(c.str("equipment_transmission_label_id")!!, c.str("equipment_transmission_name"))
                }
            )
        },
        description = c.str("description"),
        timeZone = c.str("timeZone"),
        updatedAt = c.time("updatedAt"),
        licensePlate = c.str("licensePlate"),
        uses = c.str("uses"),
        fuel = c.ifAnyPrefix("fuel_") {
            // Every column under fuel_ belongs to the tank volumes, so a CarFuel built here always
            // wraps a CarTankVolumes.
            CarFuel(
                CarTankVolumes(
                    percent = c.int("fuel_tank_volumes_percent"),
                    current = c.float("fuel_tank_volumes_current"),
                    total = c.float("fuel_tank_volumes_total"),
                    source = c.ifAnyPrefix("fuel_tank_volumes_source_") {
                        FuelSource(c.str("fuel_tank_volumes_source_value"), c.str("fuel_tank_volumes_source_labelId"),
                            c.str("fuel_tank_volumes_source_descriptionLabelId"))
                    },
                    updatedAt = c.time("fuel_tank_volumes_updatedAt")
                )
            )
        },
        battery = c.ifAnyPrefix("battery_") {
            CarBattery(
                status = c.str("battery_status"),
                statusDescriptionLabelIds = c.map("battery_statusDescriptionLabelIds"),
                statusLabelIds = c.map("battery_statusLabelIds"),
                updatedAt = c.time("battery_updatedAt"),
                voltage = c.float("battery_voltage")
            )
        },
        in_mvp = c.bool("in_mvp")
    )

    /**
     * Reverses putWaypoint for prefix p. If any error_estimate_ column is set,
     * horizontal_error_type must be set as well. The centroid and ellipse columns share the
     * error_estimate_ prefix, so they are checked by name.
     */
    private fun waypoint(c: Cursor, p: String): Waypoint? = c.ifAnyPrefix(p) {
        Waypoint(
            error_estimate = c.ifAnyPrefix("${p}error_estimate_") {
                ErrorEstimate(
                    horizontal_error_city_centeroid = c.ifAny("${p}error_estimate_country", "${p}error_estimate_locality",
                        "${p}error_estimate_subdivision") {
                        HorizontalErrorCityCenteroid(c.str("${p}error_estimate_country"), c.str("${p}error_estimate_locality"),
                            c.str("${p}error_estimate_subdivision"))
                    },
                    horizontal_error_ellipse = c.ifAny("${p}error_estimate_azimuth", "${p}error_estimate_major_axis",
                        "${p}error_estimate_minor_axis") {
                        HorizontalErrorEllipse(c.int("${p}error_estimate_azimuth"), c.int("${p}error_estimate_major_axis"),
                            c.int("${p}error_estimate_minor_axis"))
                    },
                    horizontal_error_radius = c.int("${p}error_estimate_horizontal_error_radius"),
                    horizontal_error_type = c.str("${p}error_estimate_horizontal_error_type")!!,
                    vertical_error_distance = c.int("${p}error_estimate_vertical_error_distance"),
                    vertical_error_type = c.str("${p}error_estimate_vertical_error_type")
                )
            },
            geopoint = geoPoint(c, "${p}geopoint_"),
            gps_stats = c.ifAnyPrefix("${p}gps_stats_") {
                GPSStatistics(c.int("${p}gps_stats_hdop"), c.int("${p}gps_stats_num_gps_sats"), c.str("${p}gps_stats_solution"))
            },
            recorded_at = c.time("${p}recorded_at"),
            sensors = c.list("${p}sensors"),
            source = c.str("${p}source"),
            source_version = c.str("${p}source_version"),
            velocity = c.ifAnyPrefix("${p}velocity_") {
                Velocity(c.float("${p}velocity_azimuth"), c.float("${p}velocity_speed"))
            }
        )
    }

    /**
     * A geopoint comes back when any one of its three columns is set; the others stay null.
     */
    private fun geoPoint(c: Cursor, p: String): GeoPoint? = c.ifAnyPrefix(p) {
        GeoPoint(c.float("${p}altitude"), c.float("${p}lat"), c.float("${p}lon"))
    }

    /**
     * Lists and maps become Gson JSON; null stays a NULL column.
     */
    private fun json(value: Any?): String? = value?.let { AppConstants.gson.toJson(it) }

    /**
     * getColumnIndexOrThrow throws for a column the cursor lacks, so every query must select all
     * BrideTix columns, as SELECT * and SEARCH's BrideTix.* do.
     */
    private fun Cursor.col(name: String) = getColumnIndexOrThrow(name)
    /**
     * Each reader checks isNull first, so a NULL column gives Kotlin null rather than a default
     * from the Cursor getter.
     */
    private fun Cursor.str(name: String): String? = col(name).let { if (isNull(it)) null else getString(it) }
    private fun Cursor.int(name: String): Int? = col(name).let { if (isNull(it)) null else getInt(it) }
    private fun Cursor.long(name: String): Long? = col(name).let { if (isNull(it)) null else getLong(it) }
    private fun Cursor.float(name: String): Float? = col(name).let { if (isNull(it)) null else getFloat(it) }
    /**
     * Any non-zero stored integer reads as true.
     */
    private fun Cursor.bool(name: String): Boolean? = int(name)?.let { it != 0 }
    /**
     * Stored epoch milliseconds become a Joda DateTime in the default time zone.
     */
    private fun Cursor.time(name: String): DateTime? = long(name)?.let { DateTime(it) }
    private fun Cursor.list(name: String): List<String>? =
        str(name)?.let { AppConstants.gson.fromJson(it, object : TypeToken<List<String>>() {}.type) }
    private fun Cursor.map(name: String): Map<String, String>? =
        str(name)?.let { AppConstants.gson.fromJson(it, object : TypeToken<Map<String, String>>() {}.type) }

    /**
     * Builds the object when at least one named column is non-NULL; for example, a credential row
     * with only sequence set still yields a BluetoothCredential.
     */
    private fun <T> Cursor.ifAny(vararg names: String, build: () -> T): T? =
        if (names.any { !isNull(col(it)) }) build() else null

    /**
     * Scans every cursor column whose name starts with prefix. For example, "fuel_" matches the
     * fuel_tank_volumes_ columns but not equipment_fuel_type, because startsWith anchors at the
     * start of the name.
     */
    private fun <T> Cursor.ifAnyPrefix(prefix: String, build: () -> T): T? =
        if (columnNames.any { it.startsWith(prefix) && !isNull(col(it)) }) build() else null

    /**
     * Makes one placeholder per value, so three statuses give "?,?,?".
     */
    private fun marks(values: List<String>) = values.joinToString(",") { "?" }

    /** A prefix query over the searchable columns: "tes mod" finds "Tesla Model 3". */
    private fun match(searchTerms: String) =
        searchTerms.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString(" ") { "${it.replace("\"", "")}*" }

    companion object {
        /**
         * The join pairs each BrideTixFts docid with the BrideTix row of the same rowid and
         * returns only BrideTix's columns. The two placeholders take the owner id and the match
         * expression.
         */
        private const val SEARCH = "SELECT BrideTix.* FROM BrideTix JOIN BrideTixFts ON BrideTix.rowid = BrideTixFts.docid " +
            "WHERE BrideTix.ownerId = ? AND BrideTixFts MATCH ?"

        /**
         * No Room type converters are needed, since values() and entity() convert every column by
         * hand.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
