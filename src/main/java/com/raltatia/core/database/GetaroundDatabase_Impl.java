/*
 * Defines the SQLite schema behind a Room database, checks an existing file against it, and hands
 * out one shared instance of each data access object. Room calls createInvalidationTracker and
 * createOpenHelper while it sets the database up. The RoomOpenHelper delegate built in
 * createOpenHelper does the schema work: it creates the tables on a new file, drops the full-text
 * sync triggers before migrations and restores them afterwards, and compares all twelve tables
 * with the expected shapes. On each open it also turns on foreign keys and starts change tracking.
 * clearAllTables empties every table in one transaction, then checkpoints and compacts the file.
 * The eight DAO getters share this object's lock and their own volatile fields, so each DAO is
 * created once, on first use.
 */
package com.raltatia.core.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.FtsTableInfo;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.dao.CarDao;
import app.database.dao.CarSyncBase;
import app.database.dao.CarsLocateDao;
import app.database.dao.InspectionDao;
import app.database.dao.InspectionDaoImpl;
import app.database.dao.GalleRelDaoImpl;
import app.database.dao.GalleRelRepository;
import app.database.dao.SmallCarCache;
import app.database.dao.SmallCarDao;
import app.database.dao.SmallRentalCache;
import app.database.dao.SmallRentalDaoImpl;
import app.database.dao.SmallUserDao;
import app.database.dao.SmallUserStore;
import app.database.dao.SynchronizedTask;
import app.database.dao.WidgetPresenter;
import app.database.dao.TripRepository;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The concrete database class. It implements each abstract DAO getter of its superclass and
 * overrides the lifecycle hooks that Room invokes, so that they describe this exact schema.
 * Unchecked-cast and deprecation warnings are silenced for the whole class, so the raw generic
 * maps and any deprecated Room API calls below compile quietly.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GetaroundDatabase_Impl extends GetaroundDatabase {
  // volatile is required for the double-checked creation in the getters. Without it another thread
  // could see the reference before the DAO finished constructing. This field holds the
  // SmallUserDao handed out by getCarDao.
  private volatile SmallUserStore _smallUserDao;

  // This field holds the SmallCarDao handed out by getEmailSentDao.
  private volatile SmallCarCache _smallCarDao;

  // This field holds the SmallRentalDaoImpl handed out by getCarRemoteKeyDao.
  private volatile SmallRentalCache _smallRentalDao;

  // This field holds the CarDao handed out by getAnalyticsDao. Like the other seven DAO fields, it
  // stays null until its getter is first called. Only that getter ever assigns it, and only when
  // it is null, so later callers get the same instance.
  private volatile CarSyncBase _carDao;

  // This field holds the TripDaoImpl (WidgetPresenter) handed out by getBookingDao.
  private volatile TripRepository _tripDao;

  // This field holds the GalleRelDaoImpl handed out by getCallSessionDao.
  private volatile GalleRelRepository _galleRelDao;

  // This field holds the InspectionDaoImpl handed out by getInspectionDao.
  private volatile InspectionDao _inspectionDao;

  // This field holds the CarsLocateDao handed out by getSearchDao.
  private volatile SynchronizedTask _gAInspectionDao;

  // Builds the tracker that maps writes on tables to the observers of those tables. Room calls
  // this once while it initialises the database, before any connection is used. Every table that a
  // DAO query may observe has to appear in the name list below, because the tracker only knows the
  // tables it is given here. Asking it to observe a name that is not listed fails when the
  // observer is registered.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // A capacity of 1 matches the single shadow mapping put next, so this map never needs to grow.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(1);
    // BrideTixFts is only ever written through triggers on BrideTix. This entry ties the FTS
    // table to its content table, so an observer of BrideTixFts is tracked through writes to
    // BrideTix.
    _shadowTablesMap.put("BrideTixFts", "BrideTix");
    // The schema declares no views, so no view has to be expanded into the tables it reads from.
    // The map stays empty, with capacity 0.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the twelve tables that createAllTables creates, including BrideTixFts itself. The
    // spelling must match the CREATE statements exactly. A table added to the schema but not added
    // here would be unknown to the tracker, and queries observing it could not register.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SmallUser","SmallCar","SmallRental","CarsLocate","Trip","Car","BrideTix","BrideTixFts","GalleRelRemoteKey","GAInspection","GAInspectionPhoto","GAInspectionComment");
  }

  // Deletes every row from every table as one atomic step, and then shrinks the file.
  // setTransactionSuccessful is reached only after the last DELETE. So if any statement fails, all
  // the deletes roll back together and no table is left half-cleared. The transaction goes through
  // the superclass, so Room's invalidation handling sees one transaction covering all twelve
  // tables.
  @Override
  public void clearAllTables() {
    // Room throws IllegalStateException here on the main thread unless the builder allowed
    // main-thread queries. The deletes, the checkpoint and the VACUUM can all block for a
    // noticeable time on a large file.
    super.assertNotMainThread();
    // Asking for the writable database opens the file if it is not yet open. Opening can run
    // creation, migration and validation through the helper built in createOpenHelper, all before
    // any row is deleted.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through the superclass rather than on _db directly, so Room's own
      // transaction handling runs as well. All the DELETE statements below then commit or roll
      // back as a single unit.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // A DELETE with no WHERE clause removes every row of its table. The statements follow the
      // same table order as the list in createInvalidationTracker.
      _db.execSQL("DELETE FROM `SmallUser`");
      _db.execSQL("DELETE FROM `SmallCar`");
      _db.execSQL("DELETE FROM `SmallRental`");
      _db.execSQL("DELETE FROM `CarsLocate`");
      _db.execSQL("DELETE FROM `Trip`");
      _db.execSQL("DELETE FROM `Car`");
      // Each deleted BrideTix row fires the BEFORE DELETE trigger, which removes that row's
      // full-text entry.
      _db.execSQL("DELETE FROM `BrideTix`");
      // The full-text table is emptied as well, so index entries with no matching BrideTix row
      // also disappear.
      _db.execSQL("DELETE FROM `BrideTixFts`");
      // GalleRelRemoteKey has no foreign keys, so no cascade reaches it, and it is emptied by its
      // own statement.
      _db.execSQL("DELETE FROM `GalleRelRemoteKey`");
      // With foreign keys on, deleting the GAInspection rows also deletes, through ON DELETE
      // CASCADE, each photo row and each comment row whose parentInspectionEntityId points at one
      // of them.
      _db.execSQL("DELETE FROM `GAInspection`");
      // This removes the photo rows the cascade did not reach. For example, a row whose nullable
      // parentInspectionEntityId is null belongs to no inspection, so deleting inspections never
      // touches it.
      _db.execSQL("DELETE FROM `GAInspectionPhoto`");
      // The same holds for comments: rows with a null parent id survive the cascade above and are
      // removed here.
      _db.execSQL("DELETE FROM `GAInspectionComment`");
      // Marks the work for commit. If any statement above throws, this line is skipped, and
      // endTransaction in the finally block rolls everything back, so all twelve tables keep their
      // rows.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction begun above, committing it or rolling it back. Because it sits in the
      // finally block, the connection is never left holding this transaction after an exception.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had its own transaction open
      // around this call, the endTransaction above closed only the inner level and the connection
      // is still inside a transaction. In that case compaction is skipped instead of failing.
      if (!_db.inTransaction()) {
        // Rebuilds the database file, so the pages freed by the deletes go back to the file system
        // instead of remaining as unused space inside the file.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Builds the open helper that Room uses for connections to the file. The RoomOpenHelper wraps
  // the delegate below. It compares the version stored in the file with the delegate's version to
  // decide whether to create the tables, run migrations, or only validate and open.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 36 is the schema version this code describes. A new file is created at that version, and an
    // older file is migrated up to it using the migrations Room holds. Two strings are passed
    // after the delegate. The first is the identity hash, which must equal the value written to
    // room_master_table in createAllTables. The second is a legacy hash that RoomOpenHelper
    // accepts as well.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(36) {
      // Runs on a brand-new file, and again after dropAllTables during a destructive migration.
      // Each statement uses IF NOT EXISTS, so any object already present in the file is skipped
      // instead of causing an error.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // One row per user_id, the only NOT NULL column; every other column may be null. Columns
        // that share a prefix, such as the owned_car_ group, sit side by side in the same row
        // instead of in a separate table, so reading a user needs no join.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SmallUser` (`account_type` TEXT, `autofill_promo_code` TEXT, `average_owner_rating` REAL, `average_renter_rating` REAL, `braintree_braintree_url` TEXT, `braintree_extant` INTEGER, `braintree_tr_data` TEXT, `car_owner` INTEGER, `cdn_photo_url` TEXT, `create_date` INTEGER, `date_of_birth` TEXT, `dob` TEXT, `drc_status` TEXT, `email` TEXT, `facebook_access_token` TEXT, `facebook_user_id` TEXT, `first_name` TEXT, `first_time_renter` INTEGER, `full_name` TEXT, `has_agreed_to_terms` INTEGER, `invite_url` TEXT, `is_active_owner` INTEGER, `last_name` TEXT, `license_country` TEXT, `license_expiry` TEXT, `license_first_name` TEXT, `license_last_name` TEXT, `license_middle_name` TEXT, `license_number` TEXT, `license_state` TEXT, `license_state_code` TEXT, `location_city` TEXT, `location_country` TEXT, `location_state` TEXT, `location_zipcode` TEXT, `middle_name` TEXT, `jalrator_submitted` INTEGER, `number_of_rentals` INTEGER, `payments` TEXT, `phone_number` TEXT, `photo_url` TEXT, `uber_driver_id` TEXT, `uber_eligibility_revoked` INTEGER, `user_id` TEXT NOT NULL, `username` TEXT, `owned_car_car_id` TEXT, `owned_car_car_name` TEXT, `owned_car_carkit_enabled` INTEGER, `owned_car_cdn_photo_url` TEXT, `owned_car_cdn_photo_urls` TEXT, `owned_car_instant_rental` INTEGER, `owned_car_is_uber_car` INTEGER, `owned_car_license_plate` TEXT, `owned_car_make` TEXT, `owned_car_model` TEXT, `owned_car_photo_url` TEXT, `owned_car_photo_urls` TEXT, `owned_car_status` TEXT, `owned_car_timezone` TEXT, `owned_car_year` TEXT, PRIMARY KEY(`user_id`))");
        // One row per car_id, which must be non-null. Inserting a second row with an existing
        // car_id violates the primary key, unless the insert statement itself names a conflict
        // resolution.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SmallCar` (`acknowledgements` TEXT, `average_rating` REAL, `car_id` TEXT NOT NULL, `car_name` TEXT, `carkit_enabled` INTEGER, `cdn_owner_photo` TEXT, `cdn_photo_url` TEXT, `cdn_photo_urls` TEXT, `city` TEXT, `country` TEXT, `distance` REAL, `features` TEXT, `fuel` TEXT, `getaway` INTEGER, `information` TEXT, `instant_rental` INTEGER, `is_uber_car` INTEGER, `latitude` REAL, `license_plate` TEXT, `longitude` REAL, `make` TEXT, `minimum_rental_duration` REAL, `model` TEXT, `number_of_ratings` INTEGER, `number_of_rentals` INTEGER, `owner_id` TEXT, `owner_name` TEXT, `owner_photo` TEXT, `parking_location_type` TEXT, `parking_mode` TEXT, `parking_radius` REAL, `photo_url` TEXT, `photo_urls` TEXT, `policies` TEXT, `postcode` TEXT, `price_daily` REAL, `price_hourly` REAL, `price_weekly` REAL, `response_rate` REAL, `response_time` REAL, `rules` TEXT, `schedule` TEXT, `security` INTEGER, `status` TEXT, `timezone` TEXT, `toyota_bluetooth_enabled` INTEGER, `transmission` TEXT, `type` TEXT, `year` TEXT, PRIMARY KEY(`car_id`))");
        // Keeps a rental together with its car_, owner_, renter_ and receipt_ prefixed columns in
        // a single row keyed by rental_id, so reading a rental needs no join. All 92 columns must
        // match the map that onValidateSchema builds for this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SmallRental` (`active` INTEGER, `bundle_id` TEXT, `canceled_at` TEXT, `create_date` INTEGER, `delivery_dropoff_city` TEXT, `delivery_dropoff_state` TEXT, `delivery_dropoff_street_address` TEXT, `delivery_dropoff_task_id` TEXT, `delivery_retrieval_city` TEXT, `delivery_retrieval_state` TEXT, `delivery_retrieval_street_address` TEXT, `delivery_retrieval_task_id` TEXT, `dropoff_date` INTEGER, `grace_period_end_date` TEXT, `grace_period_start_date` TEXT, `include_fuel_inspection` INTEGER, `lifecycle_stage` TEXT, `lock_end_date` INTEGER, `owner_commission` REAL, `owner_feedback_status` TEXT, `pickup_date` INTEGER, `pickup_instructions` TEXT, `rental_id` TEXT NOT NULL, `rental_purpose` TEXT, `request_id` TEXT, `status` TEXT, `trip_state_group` TEXT, `strain` TEXT, `street_address` TEXT, `total_price` REAL, `distrusted_by_owner` INTEGER, `car_car_id` TEXT, `car_car_name` TEXT, `car_carkit_enabled` INTEGER, `car_cdn_photo_url` TEXT, `car_cdn_photo_urls` TEXT, `car_instant_rental` INTEGER, `car_is_uber_car` INTEGER, `car_latitude` REAL, `car_license_plate` TEXT, `car_longitude` REAL, `car_make` TEXT, `car_model` TEXT, `car_photo_url` TEXT, `car_photo_urls` TEXT, `car_pickup_instructions` TEXT, `car_price_daily` REAL, `car_price_hourly` REAL, `car_price_weekly` REAL, `car_status` TEXT, `car_street_address` TEXT, `car_timezone` TEXT, `car_toyota_bluetooth_enabled` INTEGER, `car_year` TEXT, `owner_average_owner_rating` REAL, `owner_average_renter_rating` REAL, `owner_cdn_photo_url` TEXT, `owner_email` TEXT, `owner_first_name` TEXT, `owner_full_name` TEXT, `owner_last_name` TEXT, `owner_number_of_rentals` INTEGER, `owner_phone_number` TEXT, `owner_photo_url` TEXT, `owner_uber_driver_id` TEXT, `owner_uber_eligibility_revoked` INTEGER, `owner_user_id` TEXT, `receipt_damage_reduction_options` TEXT, `receipt_items` TEXT, `receipt_refund_percent` INTEGER, `receipt_total` TEXT, `receipt_cc_required` INTEGER, `renter_average_owner_rating` REAL, `renter_average_renter_rating` REAL, `renter_cdn_photo_url` TEXT, `renter_email` TEXT, `renter_first_name` TEXT, `renter_full_name` TEXT, `renter_last_name` TEXT, `renter_number_of_rentals` INTEGER, `renter_phone_number` TEXT, `renter_photo_url` TEXT, `renter_uber_driver_id` TEXT, `renter_uber_eligibility_revoked` INTEGER, `renter_user_id` TEXT, `owner_trip_end_no_locate` INTEGER, `owner_trip_start_no_locate` INTEGER, `renter_trip_end_locate_car` INTEGER, `renter_trip_end_lock_unlock` INTEGER, `renter_trip_extend_deadline` INTEGER, `renter_trip_start_locate_car` INTEGER, `renter_trip_start_lock_unlock` INTEGER, PRIMARY KEY(`rental_id`))");
        // A small table with one row per car_id. It holds a latitude and longitude, two INTEGER
        // flag columns and a last_modified text value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CarsLocate` (`car_id` TEXT NOT NULL, `ignition_status` INTEGER, `last_modified` TEXT, `latitude` REAL, `longitude` REAL, `near_parking` INTEGER, PRIMARY KEY(`car_id`))");
        // Trip is keyed by a TEXT id. The statuses_, reservation_, end_location_,
        // bluetooth_credential_ and renter_ groups are stored as plain columns of this one table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Trip` (`id` TEXT NOT NULL, `carId` TEXT, `use` TEXT, `deprecatedRentalId` TEXT, `policyRules` TEXT, `statuses_changed_at` INTEGER, `statuses_changed_by_role` TEXT, `statuses_changed_by_user_id` TEXT, `statuses_updates_allowed` TEXT, `statuses_reason` TEXT, `statuses_value` TEXT, `reservation_duration` TEXT, `reservation_endsAt` INTEGER, `reservation_leadTime` TEXT, `reservation_startsAt` INTEGER, `end_location_type` TEXT, `end_location_isParkingDedicated` INTEGER, `end_location_parkingRadius` INTEGER, `end_location_parkingType` TEXT, `end_location_pickupInstructions` TEXT, `end_location_returnInstructions` TEXT, `end_location_address_streetAddress` TEXT, `end_location_address_extendedStreetAddress` TEXT, `end_location_address_country` TEXT, `end_location_address_locality` TEXT, `end_location_address_postcode` TEXT, `end_location_address_subdivision` TEXT, `end_location_geopoint_altitude` REAL, `end_location_geopoint_lat` REAL, `end_location_geopoint_lon` REAL, `bluetooth_credential_type` TEXT, `bluetooth_credential_advertising_id` TEXT, `bluetooth_credential_encrypted_blob` TEXT, `bluetooth_credential_sequence` INTEGER, `bluetooth_credential_user_encryption_key` TEXT, `bluetooth_credential_user_signing_key` TEXT, `renter_id` TEXT, `renter_photo` TEXT, `renter_completedTripCount` INTEGER, `renter_name_first` TEXT, `renter_name_last` TEXT, `renter_name_full` TEXT, `renter_name_masked` TEXT, `renter_name_middle` TEXT, PRIMARY KEY(`id`))");
        // Car is keyed by a TEXT id as well. It declares no foreign key to Trip, BrideTix or any
        // other table, so SQLite does not keep rows across these tables consistent with one
        // another.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Car` (`id` TEXT NOT NULL, `primaryPhoto` TEXT, `make` TEXT, `model` TEXT, `year` TEXT, `recorded_at` INTEGER, `sensors` TEXT, `source` TEXT, `source_version` TEXT, `error_estimate_horizontal_error_radius` INTEGER, `error_estimate_horizontal_error_type` TEXT, `error_estimate_vertical_error_distance` INTEGER, `error_estimate_vertical_error_type` TEXT, `error_estimate_country` TEXT, `error_estimate_locality` TEXT, `error_estimate_subdivision` TEXT, `error_estimate_azimuth` INTEGER, `error_estimate_major_axis` INTEGER, `error_estimate_minor_axis` INTEGER, `geopoint_altitude` REAL, `geopoint_lat` REAL, `geopoint_lon` REAL, `gps_stats_hdop` INTEGER, `gps_stats_num_gps_sats` INTEGER, `gps_stats_solution` TEXT, `velocity_azimuth` REAL, `velocity_speed` REAL, `connectivity_connectedChannels` TEXT, `connectivity_localConnectivityChannels` TEXT, `connectivity_primaryConnectedChannel` TEXT, `connectivity_primaryLocalConnectivityChannel` TEXT, `physical_key_in_lock_box` INTEGER, `physical_key_in_rf_pouch` INTEGER, `physical_key_location` TEXT, `physical_key_lock_box_code` TEXT, `physical_key_type` TEXT, PRIMARY KEY(`id`))");
        // BrideTix is keyed by a TEXT id, so it also has an implicit integer rowid, which the FTS
        // triggers use as docid. ownerId is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BrideTix` (`id` TEXT NOT NULL, `ownerId` TEXT NOT NULL, `ownerName` TEXT, `ownerPhoto` TEXT, `status` TEXT, `descriptionLabel` TEXT, `statusLabelId` TEXT, `primaryPhoto` TEXT, `make` TEXT, `model` TEXT, `name` TEXT, `year` TEXT, `features` TEXT, `description` TEXT, `timeZone` TEXT, `updatedAt` INTEGER, `licensePlate` TEXT, `uses` TEXT, `in_mvp` INTEGER, `type` TEXT, `advertising_id` TEXT, `encrypted_blob` TEXT, `sequence` INTEGER, `user_encryption_key` TEXT, `user_signing_key` TEXT, `waypoint_recorded_at` INTEGER, `waypoint_sensors` TEXT, `waypoint_source` TEXT, `waypoint_source_version` TEXT, `waypoint_error_estimate_horizontal_error_radius` INTEGER, `waypoint_error_estimate_horizontal_error_type` TEXT, `waypoint_error_estimate_vertical_error_distance` INTEGER, `waypoint_error_estimate_vertical_error_type` TEXT, `waypoint_error_estimate_country` TEXT, `waypoint_error_estimate_locality` TEXT, `waypoint_error_estimate_subdivision` TEXT, `waypoint_error_estimate_azimuth` INTEGER, `waypoint_error_estimate_major_axis` INTEGER, `waypoint_error_estimate_minor_axis` INTEGER, `waypoint_geopoint_altitude` REAL, `waypoint_geopoint_lat` REAL, `waypoint_geopoint_lon` REAL, `waypoint_gps_stats_hdop` INTEGER, `waypoint_gps_stats_num_gps_sats` INTEGER, `waypoint_gps_stats_solution` TEXT, `waypoint_velocity_azimuth` REAL, `waypoint_velocity_speed` REAL, `home_location_type` TEXT, `home_location_isParkingDedicated` INTEGER, `home_location_parkingRadius` INTEGER, `home_location_parkingType` TEXT, `home_location_pickupInstructions` TEXT, `home_location_returnInstructions` TEXT, `home_location_address_streetAddress` TEXT, `home_location_address_extendedStreetAddress` TEXT, `home_location_address_country` TEXT, `home_location_address_locality` TEXT, `home_location_address_postcode` TEXT, `home_location_address_subdivision` TEXT, `home_location_geopoint_altitude` REAL, `home_location_geopoint_lat` REAL, `home_location_geopoint_lon` REAL, `connectivity_connectedChannels` TEXT, `connectivity_localConnectivityChannels` TEXT, `connectivity_primaryConnectedChannel` TEXT, `connectivity_primaryLocalConnectivityChannel` TEXT, `equipment_doors` INTEGER, `equipment_engine_type` TEXT, `equipment_fuel_economy_city` INTEGER, `equipment_fuel_economy_highway` INTEGER, `equipment_fuel_type` TEXT, `equipment_horsepower` INTEGER, `equipment_is_automatic` INTEGER, `equipment_is_manual` INTEGER, `equipment_seats` INTEGER, `equipment_driven_wheels_label_id` TEXT, `equipment_driven_wheels_name` TEXT, `equipment_transmission_label_id` TEXT, `equipment_transmission_name` TEXT, `fuel_tank_volumes_percent` INTEGER, `fuel_tank_volumes_current` REAL, `fuel_tank_volumes_total` REAL, `fuel_tank_volumes_updatedAt` INTEGER, `fuel_tank_volumes_source_value` TEXT, `fuel_tank_volumes_source_labelId` TEXT, `fuel_tank_volumes_source_descriptionLabelId` TEXT, `battery_status` TEXT, `battery_statusDescriptionLabelIds` TEXT, `battery_statusLabelIds` TEXT, `battery_updatedAt` INTEGER, `battery_voltage` REAL, PRIMARY KEY(`id`))");
        // BrideTixFts is an external-content FTS4 table. It stores only the search index, and
        // column values are read back from BrideTix by rowid. FTS4 keeps only the column names,
        // so the TEXT types and NOT NULL here are not enforced. Rows written to BrideTix while
        // the sync triggers are absent are not indexed.
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `BrideTixFts` USING FTS4(`id` TEXT NOT NULL, `ownerId` TEXT NOT NULL, `make` TEXT, `model` TEXT, `name` TEXT, `year` TEXT, `features` TEXT, `licensePlate` TEXT, content=`BrideTix`)");
        // This BEFORE UPDATE trigger must run while the old values are still in BrideTix. An
        // external-content FTS4 table reads the current row back to find which index terms to
        // remove, so after the update it would remove the wrong terms. The docid is the implicit
        // integer rowid of BrideTix, not its TEXT id.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_BrideTixFts_BEFORE_UPDATE BEFORE UPDATE ON `BrideTix` BEGIN DELETE FROM `BrideTixFts` WHERE `docid`=OLD.`rowid`; END");
        // As in the update case, the row must be removed from the index before it leaves BrideTix.
        // After the DELETE the content row is gone, and the full-text table could no longer read
        // the old values it needs in order to find which index terms to drop.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_BrideTixFts_BEFORE_DELETE BEFORE DELETE ON `BrideTix` BEGIN DELETE FROM `BrideTixFts` WHERE `docid`=OLD.`rowid`; END");
        // Runs once the row holds its new values, and adds it back under the docid that the BEFORE
        // UPDATE trigger removed. Example: a row with rowid 5 whose make changes from one word to
        // another first loses its docid 5 entry. It then gets a new docid 5 entry built from the
        // new make, so searches find only the new word.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_BrideTixFts_AFTER_UPDATE AFTER UPDATE ON `BrideTix` BEGIN INSERT INTO `BrideTixFts`(`docid`, `id`, `ownerId`, `make`, `model`, `name`, `year`, `features`, `licensePlate`) VALUES (NEW.`rowid`, NEW.`id`, NEW.`ownerId`, NEW.`make`, NEW.`model`, NEW.`name`, NEW.`year`, NEW.`features`, NEW.`licensePlate`); END");
        // New rows are indexed only after they exist, so NEW.rowid is known. Writing to
        // BrideTixFts directly is never needed, because these four triggers are the only thing
        // that feeds it.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_BrideTixFts_AFTER_INSERT AFTER INSERT ON `BrideTix` BEGIN INSERT INTO `BrideTixFts`(`docid`, `id`, `ownerId`, `make`, `model`, `name`, `year`, `features`, `licensePlate`) VALUES (NEW.`rowid`, NEW.`id`, NEW.`ownerId`, NEW.`make`, NEW.`model`, NEW.`name`, NEW.`year`, NEW.`features`, NEW.`licensePlate`); END");
        // GalleRelRemoteKey holds one row per carId, and either key column may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GalleRelRemoteKey` (`carId` TEXT NOT NULL, `previousKey` INTEGER, `nextKey` INTEGER, PRIMARY KEY(`carId`))");
        // INTEGER PRIMARY KEY makes id an alias of the rowid. AUTOINCREMENT stops SQLite from
        // reusing the id of a deleted row, at the cost of keeping a sqlite_sequence bookkeeping
        // table. An insert with a null id receives the next number. submitted is the only other
        // NOT NULL column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GAInspection` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `inspection_id` TEXT, `context_id` TEXT, `type_id` INTEGER, `inspection_context` TEXT, `submitted` INTEGER NOT NULL, `report_damaged_or_unclean` INTEGER, `report_nothing_to_report` INTEGER, `report_odor` INTEGER, `report_unsafe` INTEGER, `report_fuel_percentage` INTEGER, `report_source` TEXT, `report_inspection_type` TEXT, `report_exterior` INTEGER, `report_interior` INTEGER, `report_interior_issues` TEXT)");
        // A unique index over seven columns, so two inspections with equal values in all seven
        // cannot both be stored. SQLite treats NULLs as distinct in a unique index. So if one of
        // the seven, say context_id, is null in both rows, the rows do not conflict and both are
        // kept.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_GAInspection_context_id_type_id_inspection_context_report_inspection_type_report_exterior_report_interior_report_source` ON `GAInspection` (`context_id`, `type_id`, `inspection_context`, `report_inspection_type`, `report_exterior`, `report_interior`, `report_source`)");
        // Each photo may point at one GAInspection row. ON DELETE CASCADE removes the photo when
        // its inspection is deleted, but only on connections that have foreign keys switched on,
        // which onOpen arranges. url, is_photo_uploaded and is_saved_to_server must be non-null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GAInspectionPhoto` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT NOT NULL, `taken_at` INTEGER, `is_photo_uploaded` INTEGER NOT NULL, `is_saved_to_server` INTEGER NOT NULL, `local_path` TEXT, `parentInspectionEntityId` INTEGER, `recorded_at` INTEGER, `sensors` TEXT, `source` TEXT, `source_version` TEXT, `error_estimate_horizontal_error_radius` INTEGER, `error_estimate_horizontal_error_type` TEXT, `error_estimate_vertical_error_distance` INTEGER, `error_estimate_vertical_error_type` TEXT, `error_estimate_country` TEXT, `error_estimate_locality` TEXT, `error_estimate_subdivision` TEXT, `error_estimate_azimuth` INTEGER, `error_estimate_major_axis` INTEGER, `error_estimate_minor_axis` INTEGER, `geopoint_altitude` REAL, `geopoint_lat` REAL, `geopoint_lon` REAL, `gps_stats_hdop` INTEGER, `gps_stats_num_gps_sats` INTEGER, `gps_stats_solution` TEXT, `velocity_azimuth` REAL, `velocity_speed` REAL, FOREIGN KEY(`parentInspectionEntityId`) REFERENCES `GAInspection`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Comments follow the same parent rule as photos. Deleting an inspection deletes its
        // comments, while a comment with a null parentInspectionEntityId belongs to no inspection
        // and is left untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GAInspectionComment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `text` TEXT, `written_at` INTEGER, `is_saved_to_server` INTEGER NOT NULL, `parentInspectionEntityId` INTEGER, `recorded_at` INTEGER, `sensors` TEXT, `source` TEXT, `source_version` TEXT, `error_estimate_horizontal_error_radius` INTEGER, `error_estimate_horizontal_error_type` TEXT, `error_estimate_vertical_error_distance` INTEGER, `error_estimate_vertical_error_type` TEXT, `error_estimate_country` TEXT, `error_estimate_locality` TEXT, `error_estimate_subdivision` TEXT, `error_estimate_azimuth` INTEGER, `error_estimate_major_axis` INTEGER, `error_estimate_minor_axis` INTEGER, `geopoint_altitude` REAL, `geopoint_lat` REAL, `geopoint_lon` REAL, `gps_stats_hdop` INTEGER, `gps_stats_num_gps_sats` INTEGER, `gps_stats_solution` TEXT, `velocity_azimuth` REAL, `velocity_speed` REAL, FOREIGN KEY(`parentInspectionEntityId`) REFERENCES `GAInspection`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Room's bookkeeping table. It holds a single row under a fixed id, so the INSERT OR
        // REPLACE below always overwrites that same row instead of adding another one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores this schema's identity hash. On later opens RoomOpenHelper reads it back and
        // compares it with the hashes passed to its constructor. If neither matches, opening fails
        // with an error instead of using a file whose schema cannot be confirmed.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '64055610bb631d441597b0720ca735eb')");
      }

      // This drops every table, then reports the destructive migration to each callback. The
      // BrideTix triggers and the GAInspection unique index go away with their tables.
      // room_master_table is kept, and createAllTables rewrites its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Each DROP uses IF EXISTS, so a file that lacks some of these tables is still cleared
        // without an error.
        _db.execSQL("DROP TABLE IF EXISTS `SmallUser`");
        _db.execSQL("DROP TABLE IF EXISTS `SmallCar`");
        _db.execSQL("DROP TABLE IF EXISTS `SmallRental`");
        _db.execSQL("DROP TABLE IF EXISTS `CarsLocate`");
        _db.execSQL("DROP TABLE IF EXISTS `Trip`");
        _db.execSQL("DROP TABLE IF EXISTS `Car`");
        _db.execSQL("DROP TABLE IF EXISTS `BrideTix`");
        // The virtual table is dropped on its own. Dropping its content table BrideTix does not
        // remove it or the index data it stores.
        _db.execSQL("DROP TABLE IF EXISTS `BrideTixFts`");
        _db.execSQL("DROP TABLE IF EXISTS `GalleRelRemoteKey`");
        _db.execSQL("DROP TABLE IF EXISTS `GAInspection`");
        _db.execSQL("DROP TABLE IF EXISTS `GAInspectionPhoto`");
        _db.execSQL("DROP TABLE IF EXISTS `GAInspectionComment`");
        // mCallbacks holds the callbacks given to the Room builder, and it may be null when none
        // were given. That is why each forwarding loop in this delegate checks it first.
        if (mCallbacks != null) {
          // The loop reads the size once and indexes into the list directly, so callbacks are
          // called in list order.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Tells each callback that the old data was discarded. RoomOpenHelper then calls
            // createAllTables to build the empty schema again.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called by RoomOpenHelper after createAllTables has run on a new file, so callbacks see the
      // complete schema and can insert starting data into it.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // With no builder callbacks there is nothing further to do when a file is created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the helper opens the database, after any creation, migration and validation
      // have finished. It prepares the connection for the rest of Room before any user callback
      // runs.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection on the superclass, which reads this field to tell whether the
        // database is open. It is set first, so anything called later in this method already sees
        // an open database.
        mDatabase = _db;
        // SQLite leaves foreign key enforcement off on each new connection and does not store the
        // setting in the file, so it is switched on at every open. Without it, deleting a
        // GAInspection row would leave its photo and comment rows in place instead of cascading to
        // them.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the invalidation tracker on this connection, using the table names given in
        // createInvalidationTracker. It runs before the user callbacks, so the tracker is ready
        // for any queries they issue.
        internalInitInvalidationTracker(_db);
        // User onOpen callbacks run last. They see a connection with foreign keys on and tracking
        // already prepared.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // This runs before migration steps and pairs with onPostMigrate, which puts the triggers
      // back. Between the two, BrideTix writes do not reach the full-text index.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // This removes the content-sync triggers before any migration step runs. A step that
        // copies, renames or rebuilds BrideTix then does not fire triggers written for the old
        // schema.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Called after all migration steps have run. Recreating the triggers here restores full-text
      // syncing for later writes to BrideTix. IF NOT EXISTS makes it harmless when a migration
      // step has already created them.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // These four statements must stay identical to the trigger statements in createAllTables,
        // so that newly created files and migrated files keep the index in step in the same way.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_BrideTixFts_BEFORE_UPDATE BEFORE UPDATE ON `BrideTix` BEGIN DELETE FROM `BrideTixFts` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_BrideTixFts_BEFORE_DELETE BEFORE DELETE ON `BrideTix` BEGIN DELETE FROM `BrideTixFts` WHERE `docid`=OLD.`rowid`; END");
        // The two AFTER triggers read NEW values and the two BEFORE triggers read OLD values.
        // Creating them in a different order would not change their behaviour, because each fires
        // on its own event and timing.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_BrideTixFts_AFTER_UPDATE AFTER UPDATE ON `BrideTix` BEGIN INSERT INTO `BrideTixFts`(`docid`, `id`, `ownerId`, `make`, `model`, `name`, `year`, `features`, `licensePlate`) VALUES (NEW.`rowid`, NEW.`id`, NEW.`ownerId`, NEW.`make`, NEW.`model`, NEW.`name`, NEW.`year`, NEW.`features`, NEW.`licensePlate`); END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_BrideTixFts_AFTER_INSERT AFTER INSERT ON `BrideTix` BEGIN INSERT INTO `BrideTixFts`(`docid`, `id`, `ownerId`, `make`, `model`, `name`, `year`, `features`, `licensePlate`) VALUES (NEW.`rowid`, NEW.`id`, NEW.`ownerId`, NEW.`make`, NEW.`model`, NEW.`name`, NEW.`year`, NEW.`features`, NEW.`licensePlate`); END");
      }

      // Compares what the file really contains with what this code expects, table by table, and
      // returns at the first difference. RoomOpenHelper runs it after migrations. A false result
      // becomes an IllegalStateException carrying the message built here, so the database fails to
      // open instead of being queried with a mismatched schema.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // A capacity of 60 matches the 60 SmallUser columns. Each TableInfo.Column gives, in
        // order: the name, the declared type, whether it is NOT NULL, its position within the
        // primary key (0 if it is not part of the key), its default value (none here), and that it
        // comes from the entity definition.
        final HashMap<String, TableInfo.Column> _columnsSmallUser = new HashMap<String, TableInfo.Column>(60);
        _columnsSmallUser.put("account_type", new TableInfo.Column("account_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("autofill_promo_code", new TableInfo.Column("autofill_promo_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("average_owner_rating", new TableInfo.Column("average_owner_rating", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("average_renter_rating", new TableInfo.Column("average_renter_rating", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("braintree_braintree_url", new TableInfo.Column("braintree_braintree_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("braintree_extant", new TableInfo.Column("braintree_extant", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("braintree_tr_data", new TableInfo.Column("braintree_tr_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("car_owner", new TableInfo.Column("car_owner", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("cdn_photo_url", new TableInfo.Column("cdn_photo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("date_of_birth", new TableInfo.Column("date_of_birth", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("dob", new TableInfo.Column("dob", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("drc_status", new TableInfo.Column("drc_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("facebook_access_token", new TableInfo.Column("facebook_access_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("facebook_user_id", new TableInfo.Column("facebook_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("first_time_renter", new TableInfo.Column("first_time_renter", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("full_name", new TableInfo.Column("full_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("has_agreed_to_terms", new TableInfo.Column("has_agreed_to_terms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("invite_url", new TableInfo.Column("invite_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("is_active_owner", new TableInfo.Column("is_active_owner", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("license_country", new TableInfo.Column("license_country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("license_expiry", new TableInfo.Column("license_expiry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("license_first_name", new TableInfo.Column("license_first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("license_last_name", new TableInfo.Column("license_last_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("license_middle_name", new TableInfo.Column("license_middle_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("license_number", new TableInfo.Column("license_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("license_state", new TableInfo.Column("license_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("license_state_code", new TableInfo.Column("license_state_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("location_city", new TableInfo.Column("location_city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("location_country", new TableInfo.Column("location_country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("location_state", new TableInfo.Column("location_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("location_zipcode", new TableInfo.Column("location_zipcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("middle_name", new TableInfo.Column("middle_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("jalrator_submitted", new TableInfo.Column("jalrator_submitted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("number_of_rentals", new TableInfo.Column("number_of_rentals", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("payments", new TableInfo.Column("payments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("photo_url", new TableInfo.Column("photo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("uber_driver_id", new TableInfo.Column("uber_driver_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("uber_eligibility_revoked", new TableInfo.Column("uber_eligibility_revoked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // user_id is NOT NULL and at position 1 of the primary key, matching PRIMARY
        // KEY(`user_id`) in the CREATE statement. Every other column here has position 0 and so
        // lies outside the key.
        _columnsSmallUser.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("owned_car_car_id", new TableInfo.Column("owned_car_car_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("owned_car_car_name", new TableInfo.Column("owned_car_car_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("owned_car_carkit_enabled", new TableInfo.Column("owned_car_carkit_enabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("owned_car_cdn_photo_url", new TableInfo.Column("owned_car_cdn_photo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("owned_car_cdn_photo_urls", new TableInfo.Column("owned_car_cdn_photo_urls", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("owned_car_instant_rental", new TableInfo.Column("owned_car_instant_rental", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("owned_car_is_uber_car", new TableInfo.Column("owned_car_is_uber_car", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("owned_car_license_plate", new TableInfo.Column("owned_car_license_plate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("owned_car_make", new TableInfo.Column("owned_car_make", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("owned_car_model", new TableInfo.Column("owned_car_model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("owned_car_photo_url", new TableInfo.Column("owned_car_photo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("owned_car_photo_urls", new TableInfo.Column("owned_car_photo_urls", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("owned_car_status", new TableInfo.Column("owned_car_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("owned_car_timezone", new TableInfo.Column("owned_car_timezone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallUser.put("owned_car_year", new TableInfo.Column("owned_car_year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // SmallUser declares no foreign keys and no indices, so both expected sets are empty.
        // TableInfo compares foreign keys as well as columns, so a foreign key present in the file
        // but absent here counts as a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSmallUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSmallUser = new HashSet<TableInfo.Index>(0);
        // The expected shape combines the name, the column map and the two empty sets built just
        // above.
        final TableInfo _infoSmallUser = new TableInfo("SmallUser", _columnsSmallUser, _foreignKeysSmallUser, _indicesSmallUser);
        final TableInfo _existingSmallUser = TableInfo.read(_db, "SmallUser");
        // One difference is enough to stop here, for example a column that is nullable in the file
        // but NOT NULL in the map. The tables after SmallUser are then not checked at all.
        if (!_infoSmallUser.equals(_existingSmallUser)) {
          // The message names the table and its entity class, then prints the expected and the
          // found descriptions one after the other, so they can be compared by eye.
          return new RoomOpenHelper.ValidationResult(false, "SmallUser(com.raltatia.api_old.getaround3.model.data.SmallUser).\n"
                  + " Expected:\n" + _infoSmallUser + "\n"
                  + " Found:\n" + _existingSmallUser);
        }
        // 49 entries, one per SmallCar column. car_id is the only NOT NULL column and the only key
        // column.
        final HashMap<String, TableInfo.Column> _columnsSmallCar = new HashMap<String, TableInfo.Column>(49);
        _columnsSmallCar.put("acknowledgements", new TableInfo.Column("acknowledgements", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("average_rating", new TableInfo.Column("average_rating", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("car_id", new TableInfo.Column("car_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("car_name", new TableInfo.Column("car_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("carkit_enabled", new TableInfo.Column("carkit_enabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("cdn_owner_photo", new TableInfo.Column("cdn_owner_photo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("cdn_photo_url", new TableInfo.Column("cdn_photo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("cdn_photo_urls", new TableInfo.Column("cdn_photo_urls", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("distance", new TableInfo.Column("distance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("features", new TableInfo.Column("features", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("fuel", new TableInfo.Column("fuel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("getaway", new TableInfo.Column("getaway", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("information", new TableInfo.Column("information", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("instant_rental", new TableInfo.Column("instant_rental", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("is_uber_car", new TableInfo.Column("is_uber_car", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("license_plate", new TableInfo.Column("license_plate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("make", new TableInfo.Column("make", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("minimum_rental_duration", new TableInfo.Column("minimum_rental_duration", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("number_of_ratings", new TableInfo.Column("number_of_ratings", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("number_of_rentals", new TableInfo.Column("number_of_rentals", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("owner_id", new TableInfo.Column("owner_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("owner_name", new TableInfo.Column("owner_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("owner_photo", new TableInfo.Column("owner_photo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("parking_location_type", new TableInfo.Column("parking_location_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("parking_mode", new TableInfo.Column("parking_mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("parking_radius", new TableInfo.Column("parking_radius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("photo_url", new TableInfo.Column("photo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("photo_urls", new TableInfo.Column("photo_urls", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("policies", new TableInfo.Column("policies", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("postcode", new TableInfo.Column("postcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("price_daily", new TableInfo.Column("price_daily", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("price_hourly", new TableInfo.Column("price_hourly", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("price_weekly", new TableInfo.Column("price_weekly", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("response_rate", new TableInfo.Column("response_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("response_time", new TableInfo.Column("response_time", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("rules", new TableInfo.Column("rules", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("schedule", new TableInfo.Column("schedule", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("security", new TableInfo.Column("security", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("timezone", new TableInfo.Column("timezone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("toyota_bluetooth_enabled", new TableInfo.Column("toyota_bluetooth_enabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("transmission", new TableInfo.Column("transmission", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallCar.put("year", new TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSmallCar = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSmallCar = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSmallCar = new TableInfo("SmallCar", _columnsSmallCar, _foreignKeysSmallCar, _indicesSmallCar);
        // The table is read from the file on every validation, so the result reflects the file as
        // it is after any migration that just ran.
        final TableInfo _existingSmallCar = TableInfo.read(_db, "SmallCar");
        if (!_infoSmallCar.equals(_existingSmallCar)) {
          return new RoomOpenHelper.ValidationResult(false, "SmallCar(com.raltatia.api_old.getaround3.model.data.SmallCar).\n"
                  + " Expected:\n" + _infoSmallCar + "\n"
                  + " Found:\n" + _existingSmallCar);
        }
        // 92 entries, one for each SmallRental column. The key is rental_id, and every other
        // column may be null.
        final HashMap<String, TableInfo.Column> _columnsSmallRental = new HashMap<String, TableInfo.Column>(92);
        _columnsSmallRental.put("active", new TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("bundle_id", new TableInfo.Column("bundle_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("canceled_at", new TableInfo.Column("canceled_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("delivery_dropoff_city", new TableInfo.Column("delivery_dropoff_city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("delivery_dropoff_state", new TableInfo.Column("delivery_dropoff_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("delivery_dropoff_street_address", new TableInfo.Column("delivery_dropoff_street_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("delivery_dropoff_task_id", new TableInfo.Column("delivery_dropoff_task_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("delivery_retrieval_city", new TableInfo.Column("delivery_retrieval_city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("delivery_retrieval_state", new TableInfo.Column("delivery_retrieval_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("delivery_retrieval_street_address", new TableInfo.Column("delivery_retrieval_street_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("delivery_retrieval_task_id", new TableInfo.Column("delivery_retrieval_task_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("dropoff_date", new TableInfo.Column("dropoff_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("grace_period_end_date", new TableInfo.Column("grace_period_end_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("grace_period_start_date", new TableInfo.Column("grace_period_start_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("include_fuel_inspection", new TableInfo.Column("include_fuel_inspection", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("lifecycle_stage", new TableInfo.Column("lifecycle_stage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("lock_end_date", new TableInfo.Column("lock_end_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_commission", new TableInfo.Column("owner_commission", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_feedback_status", new TableInfo.Column("owner_feedback_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("pickup_date", new TableInfo.Column("pickup_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("pickup_instructions", new TableInfo.Column("pickup_instructions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("rental_id", new TableInfo.Column("rental_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("rental_purpose", new TableInfo.Column("rental_purpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("request_id", new TableInfo.Column("request_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("trip_state_group", new TableInfo.Column("trip_state_group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("strain", new TableInfo.Column("strain", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("street_address", new TableInfo.Column("street_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("total_price", new TableInfo.Column("total_price", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("distrusted_by_owner", new TableInfo.Column("distrusted_by_owner", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_car_id", new TableInfo.Column("car_car_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_car_name", new TableInfo.Column("car_car_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_carkit_enabled", new TableInfo.Column("car_carkit_enabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_cdn_photo_url", new TableInfo.Column("car_cdn_photo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_cdn_photo_urls", new TableInfo.Column("car_cdn_photo_urls", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_instant_rental", new TableInfo.Column("car_instant_rental", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_is_uber_car", new TableInfo.Column("car_is_uber_car", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_latitude", new TableInfo.Column("car_latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_license_plate", new TableInfo.Column("car_license_plate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_longitude", new TableInfo.Column("car_longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_make", new TableInfo.Column("car_make", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_model", new TableInfo.Column("car_model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_photo_url", new TableInfo.Column("car_photo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_photo_urls", new TableInfo.Column("car_photo_urls", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_pickup_instructions", new TableInfo.Column("car_pickup_instructions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_price_daily", new TableInfo.Column("car_price_daily", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_price_hourly", new TableInfo.Column("car_price_hourly", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_price_weekly", new TableInfo.Column("car_price_weekly", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_status", new TableInfo.Column("car_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_street_address", new TableInfo.Column("car_street_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_timezone", new TableInfo.Column("car_timezone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_toyota_bluetooth_enabled", new TableInfo.Column("car_toyota_bluetooth_enabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("car_year", new TableInfo.Column("car_year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_average_owner_rating", new TableInfo.Column("owner_average_owner_rating", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_average_renter_rating", new TableInfo.Column("owner_average_renter_rating", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_cdn_photo_url", new TableInfo.Column("owner_cdn_photo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_email", new TableInfo.Column("owner_email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_first_name", new TableInfo.Column("owner_first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_full_name", new TableInfo.Column("owner_full_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_last_name", new TableInfo.Column("owner_last_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_number_of_rentals", new TableInfo.Column("owner_number_of_rentals", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_phone_number", new TableInfo.Column("owner_phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_photo_url", new TableInfo.Column("owner_photo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_uber_driver_id", new TableInfo.Column("owner_uber_driver_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_uber_eligibility_revoked", new TableInfo.Column("owner_uber_eligibility_revoked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_user_id", new TableInfo.Column("owner_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("receipt_damage_reduction_options", new TableInfo.Column("receipt_damage_reduction_options", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("receipt_items", new TableInfo.Column("receipt_items", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("receipt_refund_percent", new TableInfo.Column("receipt_refund_percent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("receipt_total", new TableInfo.Column("receipt_total", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("receipt_cc_required", new TableInfo.Column("receipt_cc_required", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_average_owner_rating", new TableInfo.Column("renter_average_owner_rating", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_average_renter_rating", new TableInfo.Column("renter_average_renter_rating", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_cdn_photo_url", new TableInfo.Column("renter_cdn_photo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_email", new TableInfo.Column("renter_email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_first_name", new TableInfo.Column("renter_first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_full_name", new TableInfo.Column("renter_full_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_last_name", new TableInfo.Column("renter_last_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_number_of_rentals", new TableInfo.Column("renter_number_of_rentals", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_phone_number", new TableInfo.Column("renter_phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_photo_url", new TableInfo.Column("renter_photo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_uber_driver_id", new TableInfo.Column("renter_uber_driver_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_uber_eligibility_revoked", new TableInfo.Column("renter_uber_eligibility_revoked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_user_id", new TableInfo.Column("renter_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_trip_end_no_locate", new TableInfo.Column("owner_trip_end_no_locate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("owner_trip_start_no_locate", new TableInfo.Column("owner_trip_start_no_locate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_trip_end_locate_car", new TableInfo.Column("renter_trip_end_locate_car", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_trip_end_lock_unlock", new TableInfo.Column("renter_trip_end_lock_unlock", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_trip_extend_deadline", new TableInfo.Column("renter_trip_extend_deadline", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_trip_start_locate_car", new TableInfo.Column("renter_trip_start_locate_car", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSmallRental.put("renter_trip_start_lock_unlock", new TableInfo.Column("renter_trip_start_lock_unlock", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSmallRental = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSmallRental = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSmallRental = new TableInfo("SmallRental", _columnsSmallRental, _foreignKeysSmallRental, _indicesSmallRental);
        final TableInfo _existingSmallRental = TableInfo.read(_db, "SmallRental");
        if (!_infoSmallRental.equals(_existingSmallRental)) {
          return new RoomOpenHelper.ValidationResult(false, "SmallRental(com.raltatia.api_old.getaround3.model.data.SmallRental).\n"
                  + " Expected:\n" + _infoSmallRental + "\n"
                  + " Found:\n" + _existingSmallRental);
        }
        // Six entries. car_id is NOT NULL and forms the whole primary key.
        final HashMap<String, TableInfo.Column> _columnsCarsLocate = new HashMap<String, TableInfo.Column>(6);
        _columnsCarsLocate.put("car_id", new TableInfo.Column("car_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarsLocate.put("ignition_status", new TableInfo.Column("ignition_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarsLocate.put("last_modified", new TableInfo.Column("last_modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarsLocate.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarsLocate.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarsLocate.put("near_parking", new TableInfo.Column("near_parking", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCarsLocate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCarsLocate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCarsLocate = new TableInfo("CarsLocate", _columnsCarsLocate, _foreignKeysCarsLocate, _indicesCarsLocate);
        final TableInfo _existingCarsLocate = TableInfo.read(_db, "CarsLocate");
        if (!_infoCarsLocate.equals(_existingCarsLocate)) {
          return new RoomOpenHelper.ValidationResult(false, "CarsLocate(com.raltatia.api_old.getaround3.model.protocol.CarsLocateResponse).\n"
                  + " Expected:\n" + _infoCarsLocate + "\n"
                  + " Found:\n" + _existingCarsLocate);
        }
        // 44 entries, matching Trip's 44 columns. Only id is NOT NULL or part of the key.
        final HashMap<String, TableInfo.Column> _columnsTrip = new HashMap<String, TableInfo.Column>(44);
        _columnsTrip.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("carId", new TableInfo.Column("carId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("use", new TableInfo.Column("use", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("deprecatedRentalId", new TableInfo.Column("deprecatedRentalId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("policyRules", new TableInfo.Column("policyRules", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("statuses_changed_at", new TableInfo.Column("statuses_changed_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("statuses_changed_by_role", new TableInfo.Column("statuses_changed_by_role", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("statuses_changed_by_user_id", new TableInfo.Column("statuses_changed_by_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("statuses_updates_allowed", new TableInfo.Column("statuses_updates_allowed", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("statuses_reason", new TableInfo.Column("statuses_reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("statuses_value", new TableInfo.Column("statuses_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("reservation_duration", new TableInfo.Column("reservation_duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("reservation_endsAt", new TableInfo.Column("reservation_endsAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("reservation_leadTime", new TableInfo.Column("reservation_leadTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("reservation_startsAt", new TableInfo.Column("reservation_startsAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("end_location_type", new TableInfo.Column("end_location_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("end_location_isParkingDedicated", new TableInfo.Column("end_location_isParkingDedicated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("end_location_parkingRadius", new TableInfo.Column("end_location_parkingRadius", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("end_location_parkingType", new TableInfo.Column("end_location_parkingType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("end_location_pickupInstructions", new TableInfo.Column("end_location_pickupInstructions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("end_location_returnInstructions", new TableInfo.Column("end_location_returnInstructions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("end_location_address_streetAddress", new TableInfo.Column("end_location_address_streetAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("end_location_address_extendedStreetAddress", new TableInfo.Column("end_location_address_extendedStreetAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("end_location_address_country", new TableInfo.Column("end_location_address_country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("end_location_address_locality", new TableInfo.Column("end_location_address_locality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("end_location_address_postcode", new TableInfo.Column("end_location_address_postcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("end_location_address_subdivision", new TableInfo.Column("end_location_address_subdivision", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("end_location_geopoint_altitude", new TableInfo.Column("end_location_geopoint_altitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("end_location_geopoint_lat", new TableInfo.Column("end_location_geopoint_lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("end_location_geopoint_lon", new TableInfo.Column("end_location_geopoint_lon", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("bluetooth_credential_type", new TableInfo.Column("bluetooth_credential_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("bluetooth_credential_advertising_id", new TableInfo.Column("bluetooth_credential_advertising_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("bluetooth_credential_encrypted_blob", new TableInfo.Column("bluetooth_credential_encrypted_blob", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("bluetooth_credential_sequence", new TableInfo.Column("bluetooth_credential_sequence", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("bluetooth_credential_user_encryption_key", new TableInfo.Column("bluetooth_credential_user_encryption_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("bluetooth_credential_user_signing_key", new TableInfo.Column("bluetooth_credential_user_signing_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("renter_id", new TableInfo.Column("renter_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("renter_photo", new TableInfo.Column("renter_photo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("renter_completedTripCount", new TableInfo.Column("renter_completedTripCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("renter_name_first", new TableInfo.Column("renter_name_first", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("renter_name_last", new TableInfo.Column("renter_name_last", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("renter_name_full", new TableInfo.Column("renter_name_full", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("renter_name_masked", new TableInfo.Column("renter_name_masked", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrip.put("renter_name_middle", new TableInfo.Column("renter_name_middle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrip = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrip = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrip = new TableInfo("Trip", _columnsTrip, _foreignKeysTrip, _indicesTrip);
        final TableInfo _existingTrip = TableInfo.read(_db, "Trip");
        if (!_infoTrip.equals(_existingTrip)) {
          return new RoomOpenHelper.ValidationResult(false, "Trip(com.raltatia.core.database.entity.TripEntity).\n"
                  + " Expected:\n" + _infoTrip + "\n"
                  + " Found:\n" + _existingTrip);
        }
        // 36 entries for Car, with id as the single NOT NULL key column.
        final HashMap<String, TableInfo.Column> _columnsCar = new HashMap<String, TableInfo.Column>(36);
        _columnsCar.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("primaryPhoto", new TableInfo.Column("primaryPhoto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("make", new TableInfo.Column("make", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("year", new TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("recorded_at", new TableInfo.Column("recorded_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("sensors", new TableInfo.Column("sensors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("source_version", new TableInfo.Column("source_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("error_estimate_horizontal_error_radius", new TableInfo.Column("error_estimate_horizontal_error_radius", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("error_estimate_horizontal_error_type", new TableInfo.Column("error_estimate_horizontal_error_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("error_estimate_vertical_error_distance", new TableInfo.Column("error_estimate_vertical_error_distance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("error_estimate_vertical_error_type", new TableInfo.Column("error_estimate_vertical_error_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("error_estimate_country", new TableInfo.Column("error_estimate_country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("error_estimate_locality", new TableInfo.Column("error_estimate_locality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("error_estimate_subdivision", new TableInfo.Column("error_estimate_subdivision", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("error_estimate_azimuth", new TableInfo.Column("error_estimate_azimuth", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("error_estimate_major_axis", new TableInfo.Column("error_estimate_major_axis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("error_estimate_minor_axis", new TableInfo.Column("error_estimate_minor_axis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("geopoint_altitude", new TableInfo.Column("geopoint_altitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("geopoint_lat", new TableInfo.Column("geopoint_lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("geopoint_lon", new TableInfo.Column("geopoint_lon", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("gps_stats_hdop", new TableInfo.Column("gps_stats_hdop", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("gps_stats_num_gps_sats", new TableInfo.Column("gps_stats_num_gps_sats", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("gps_stats_solution", new TableInfo.Column("gps_stats_solution", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("velocity_azimuth", new TableInfo.Column("velocity_azimuth", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("velocity_speed", new TableInfo.Column("velocity_speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("connectivity_connectedChannels", new TableInfo.Column("connectivity_connectedChannels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("connectivity_localConnectivityChannels", new TableInfo.Column("connectivity_localConnectivityChannels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("connectivity_primaryConnectedChannel", new TableInfo.Column("connectivity_primaryConnectedChannel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("connectivity_primaryLocalConnectivityChannel", new TableInfo.Column("connectivity_primaryLocalConnectivityChannel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("physical_key_in_lock_box", new TableInfo.Column("physical_key_in_lock_box", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("physical_key_in_rf_pouch", new TableInfo.Column("physical_key_in_rf_pouch", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("physical_key_location", new TableInfo.Column("physical_key_location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("physical_key_lock_box_code", new TableInfo.Column("physical_key_lock_box_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCar.put("physical_key_type", new TableInfo.Column("physical_key_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCar = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCar = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCar = new TableInfo("Car", _columnsCar, _foreignKeysCar, _indicesCar);
        final TableInfo _existingCar = TableInfo.read(_db, "Car");
        if (!_infoCar.equals(_existingCar)) {
          return new RoomOpenHelper.ValidationResult(false, "Car(com.raltatia.core.database.entity.CarEntity).\n"
                  + " Expected:\n" + _infoCar + "\n"
                  + " Found:\n" + _existingCar);
        }
        // 91 entries, one per BrideTix column. Only id sits in the primary key.
        final HashMap<String, TableInfo.Column> _columnsBrideTix = new HashMap<String, TableInfo.Column>(91);
        _columnsBrideTix.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // ownerId is NOT NULL but not part of the key, matching the BrideTix CREATE statement.
        _columnsBrideTix.put("ownerId", new TableInfo.Column("ownerId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("ownerName", new TableInfo.Column("ownerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("ownerPhoto", new TableInfo.Column("ownerPhoto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("descriptionLabel", new TableInfo.Column("descriptionLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("statusLabelId", new TableInfo.Column("statusLabelId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("primaryPhoto", new TableInfo.Column("primaryPhoto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("make", new TableInfo.Column("make", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("year", new TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("features", new TableInfo.Column("features", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("licensePlate", new TableInfo.Column("licensePlate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("uses", new TableInfo.Column("uses", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("in_mvp", new TableInfo.Column("in_mvp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("advertising_id", new TableInfo.Column("advertising_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("encrypted_blob", new TableInfo.Column("encrypted_blob", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("sequence", new TableInfo.Column("sequence", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("user_encryption_key", new TableInfo.Column("user_encryption_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("user_signing_key", new TableInfo.Column("user_signing_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_recorded_at", new TableInfo.Column("waypoint_recorded_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_sensors", new TableInfo.Column("waypoint_sensors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_source", new TableInfo.Column("waypoint_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_source_version", new TableInfo.Column("waypoint_source_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_error_estimate_horizontal_error_radius", new TableInfo.Column("waypoint_error_estimate_horizontal_error_radius", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_error_estimate_horizontal_error_type", new TableInfo.Column("waypoint_error_estimate_horizontal_error_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_error_estimate_vertical_error_distance", new TableInfo.Column("waypoint_error_estimate_vertical_error_distance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_error_estimate_vertical_error_type", new TableInfo.Column("waypoint_error_estimate_vertical_error_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_error_estimate_country", new TableInfo.Column("waypoint_error_estimate_country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_error_estimate_locality", new TableInfo.Column("waypoint_error_estimate_locality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_error_estimate_subdivision", new TableInfo.Column("waypoint_error_estimate_subdivision", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_error_estimate_azimuth", new TableInfo.Column("waypoint_error_estimate_azimuth", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_error_estimate_major_axis", new TableInfo.Column("waypoint_error_estimate_major_axis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_error_estimate_minor_axis", new TableInfo.Column("waypoint_error_estimate_minor_axis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_geopoint_altitude", new TableInfo.Column("waypoint_geopoint_altitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_geopoint_lat", new TableInfo.Column("waypoint_geopoint_lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_geopoint_lon", new TableInfo.Column("waypoint_geopoint_lon", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_gps_stats_hdop", new TableInfo.Column("waypoint_gps_stats_hdop", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_gps_stats_num_gps_sats", new TableInfo.Column("waypoint_gps_stats_num_gps_sats", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_gps_stats_solution", new TableInfo.Column("waypoint_gps_stats_solution", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_velocity_azimuth", new TableInfo.Column("waypoint_velocity_azimuth", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("waypoint_velocity_speed", new TableInfo.Column("waypoint_velocity_speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("home_location_type", new TableInfo.Column("home_location_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("home_location_isParkingDedicated", new TableInfo.Column("home_location_isParkingDedicated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("home_location_parkingRadius", new TableInfo.Column("home_location_parkingRadius", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("home_location_parkingType", new TableInfo.Column("home_location_parkingType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("home_location_pickupInstructions", new TableInfo.Column("home_location_pickupInstructions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("home_location_returnInstructions", new TableInfo.Column("home_location_returnInstructions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("home_location_address_streetAddress", new TableInfo.Column("home_location_address_streetAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("home_location_address_extendedStreetAddress", new TableInfo.Column("home_location_address_extendedStreetAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("home_location_address_country", new TableInfo.Column("home_location_address_country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("home_location_address_locality", new TableInfo.Column("home_location_address_locality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("home_location_address_postcode", new TableInfo.Column("home_location_address_postcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("home_location_address_subdivision", new TableInfo.Column("home_location_address_subdivision", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("home_location_geopoint_altitude", new TableInfo.Column("home_location_geopoint_altitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("home_location_geopoint_lat", new TableInfo.Column("home_location_geopoint_lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("home_location_geopoint_lon", new TableInfo.Column("home_location_geopoint_lon", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("connectivity_connectedChannels", new TableInfo.Column("connectivity_connectedChannels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("connectivity_localConnectivityChannels", new TableInfo.Column("connectivity_localConnectivityChannels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("connectivity_primaryConnectedChannel", new TableInfo.Column("connectivity_primaryConnectedChannel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("connectivity_primaryLocalConnectivityChannel", new TableInfo.Column("connectivity_primaryLocalConnectivityChannel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("equipment_doors", new TableInfo.Column("equipment_doors", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("equipment_engine_type", new TableInfo.Column("equipment_engine_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("equipment_fuel_economy_city", new TableInfo.Column("equipment_fuel_economy_city", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("equipment_fuel_economy_highway", new TableInfo.Column("equipment_fuel_economy_highway", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("equipment_fuel_type", new TableInfo.Column("equipment_fuel_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("equipment_horsepower", new TableInfo.Column("equipment_horsepower", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("equipment_is_automatic", new TableInfo.Column("equipment_is_automatic", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("equipment_is_manual", new TableInfo.Column("equipment_is_manual", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("equipment_seats", new TableInfo.Column("equipment_seats", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("equipment_driven_wheels_label_id", new TableInfo.Column("equipment_driven_wheels_label_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("equipment_driven_wheels_name", new TableInfo.Column("equipment_driven_wheels_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("equipment_transmission_label_id", new TableInfo.Column("equipment_transmission_label_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("equipment_transmission_name", new TableInfo.Column("equipment_transmission_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("fuel_tank_volumes_percent", new TableInfo.Column("fuel_tank_volumes_percent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("fuel_tank_volumes_current", new TableInfo.Column("fuel_tank_volumes_current", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("fuel_tank_volumes_total", new TableInfo.Column("fuel_tank_volumes_total", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("fuel_tank_volumes_updatedAt", new TableInfo.Column("fuel_tank_volumes_updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("fuel_tank_volumes_source_value", new TableInfo.Column("fuel_tank_volumes_source_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("fuel_tank_volumes_source_labelId", new TableInfo.Column("fuel_tank_volumes_source_labelId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("fuel_tank_volumes_source_descriptionLabelId", new TableInfo.Column("fuel_tank_volumes_source_descriptionLabelId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("battery_status", new TableInfo.Column("battery_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("battery_statusDescriptionLabelIds", new TableInfo.Column("battery_statusDescriptionLabelIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("battery_statusLabelIds", new TableInfo.Column("battery_statusLabelIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("battery_updatedAt", new TableInfo.Column("battery_updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrideTix.put("battery_voltage", new TableInfo.Column("battery_voltage", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // BrideTix has no indices of its own. Its full-text search lives in BrideTixFts, which is
        // checked next with a different kind of table description.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBrideTix = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBrideTix = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBrideTix = new TableInfo("BrideTix", _columnsBrideTix, _foreignKeysBrideTix, _indicesBrideTix);
        final TableInfo _existingBrideTix = TableInfo.read(_db, "BrideTix");
        if (!_infoBrideTix.equals(_existingBrideTix)) {
          return new RoomOpenHelper.ValidationResult(false, "BrideTix(com.raltatia.core.database.entity.GalleRelEntity).\n"
                  + " Expected:\n" + _infoBrideTix + "\n"
                  + " Found:\n" + _existingBrideTix);
        }
        // The FTS check compares column names only, gathered into a set of 8, so column order
        // plays no part. Declared types are not compared.
        final HashSet<String> _columnsBrideTixFts = new HashSet<String>(8);
        _columnsBrideTixFts.add("id");
        _columnsBrideTixFts.add("ownerId");
        _columnsBrideTixFts.add("make");
        _columnsBrideTixFts.add("model");
        _columnsBrideTixFts.add("name");
        _columnsBrideTixFts.add("year");
        _columnsBrideTixFts.add("features");
        _columnsBrideTixFts.add("licensePlate");
        // The expected FTS shape is built from the same CREATE text used in createAllTables. Its
        // column set and options, such as content=`BrideTix`, are compared with what is in the
        // file, so both copies of the statement must change together.
        final FtsTableInfo _infoBrideTixFts = new FtsTableInfo("BrideTixFts", _columnsBrideTixFts, "CREATE VIRTUAL TABLE IF NOT EXISTS `BrideTixFts` USING FTS4(`id` TEXT NOT NULL, `ownerId` TEXT NOT NULL, `make` TEXT, `model` TEXT, `name` TEXT, `year` TEXT, `features` TEXT, `licensePlate` TEXT, content=`BrideTix`)");
        // FtsTableInfo.read takes the column names from the live virtual table and its options
        // from the CREATE statement that SQLite stored for it. A missing virtual table reads back
        // with no columns and fails the comparison.
        final FtsTableInfo _existingBrideTixFts = FtsTableInfo.read(_db, "BrideTixFts");
        if (!_infoBrideTixFts.equals(_existingBrideTixFts)) {
          return new RoomOpenHelper.ValidationResult(false, "BrideTixFts(com.raltatia.core.database.entity.GalleRelFtsEntity).\n"
                  + " Expected:\n" + _infoBrideTixFts + "\n"
                  + " Found:\n" + _existingBrideTixFts);
        }
        // Three entries. carId is NOT NULL and the sole key column. previousKey and nextKey are
        // nullable integers.
        final HashMap<String, TableInfo.Column> _columnsGalleRelRemoteKey = new HashMap<String, TableInfo.Column>(3);
        _columnsGalleRelRemoteKey.put("carId", new TableInfo.Column("carId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGalleRelRemoteKey.put("previousKey", new TableInfo.Column("previousKey", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGalleRelRemoteKey.put("nextKey", new TableInfo.Column("nextKey", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGalleRelRemoteKey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGalleRelRemoteKey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGalleRelRemoteKey = new TableInfo("GalleRelRemoteKey", _columnsGalleRelRemoteKey, _foreignKeysGalleRelRemoteKey, _indicesGalleRelRemoteKey);
        final TableInfo _existingGalleRelRemoteKey = TableInfo.read(_db, "GalleRelRemoteKey");
        if (!_infoGalleRelRemoteKey.equals(_existingGalleRelRemoteKey)) {
          return new RoomOpenHelper.ValidationResult(false, "GalleRelRemoteKey(com.raltatia.core.database.entity.GalleRelRemoteKey).\n"
                  + " Expected:\n" + _infoGalleRelRemoteKey + "\n"
                  + " Found:\n" + _existingGalleRelRemoteKey);
        }
        // 16 entries for GAInspection.
        final HashMap<String, TableInfo.Column> _columnsGAInspection = new HashMap<String, TableInfo.Column>(16);
        // id is not marked NOT NULL, because the CREATE statement declares it as INTEGER PRIMARY
        // KEY AUTOINCREMENT without NOT NULL, and SQLite reports such a column as nullable.
        // Marking it true here would make validation fail on every file.
        _columnsGAInspection.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspection.put("inspection_id", new TableInfo.Column("inspection_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspection.put("context_id", new TableInfo.Column("context_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspection.put("type_id", new TableInfo.Column("type_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspection.put("inspection_context", new TableInfo.Column("inspection_context", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // submitted is NOT NULL, as in the CREATE statement, so every insert into GAInspection
        // must supply a value for it.
        _columnsGAInspection.put("submitted", new TableInfo.Column("submitted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspection.put("report_damaged_or_unclean", new TableInfo.Column("report_damaged_or_unclean", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspection.put("report_nothing_to_report", new TableInfo.Column("report_nothing_to_report", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspection.put("report_odor", new TableInfo.Column("report_odor", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspection.put("report_unsafe", new TableInfo.Column("report_unsafe", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspection.put("report_fuel_percentage", new TableInfo.Column("report_fuel_percentage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspection.put("report_source", new TableInfo.Column("report_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspection.put("report_inspection_type", new TableInfo.Column("report_inspection_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspection.put("report_exterior", new TableInfo.Column("report_exterior", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspection.put("report_interior", new TableInfo.Column("report_interior", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspection.put("report_interior_issues", new TableInfo.Column("report_interior_issues", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGAInspection = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 1, for the single unique index built next.
        final HashSet<TableInfo.Index> _indicesGAInspection = new HashSet<TableInfo.Index>(1);
        // The live index must match this one in name, uniqueness, the seven column names in this
        // exact order, and sort order, which is ascending for all seven. Reordering the columns
        // here or in the CREATE INDEX alone makes validation fail.
        _indicesGAInspection.add(new TableInfo.Index("index_GAInspection_context_id_type_id_inspection_context_report_inspection_type_report_exterior_report_interior_report_source", true, Arrays.asList("context_id", "type_id", "inspection_context", "report_inspection_type", "report_exterior", "report_interior", "report_source"), Arrays.asList("ASC", "ASC", "ASC", "ASC", "ASC", "ASC", "ASC")));
        final TableInfo _infoGAInspection = new TableInfo("GAInspection", _columnsGAInspection, _foreignKeysGAInspection, _indicesGAInspection);
        final TableInfo _existingGAInspection = TableInfo.read(_db, "GAInspection");
        if (!_infoGAInspection.equals(_existingGAInspection)) {
          return new RoomOpenHelper.ValidationResult(false, "GAInspection(com.raltatia.core.database.entity.inspection.GAInspectionEntity).\n"
                  + " Expected:\n" + _infoGAInspection + "\n"
                  + " Found:\n" + _existingGAInspection);
        }
        // 29 entries for GAInspectionPhoto. Like GAInspection's id, this id is at key position 1
        // but is not marked NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsGAInspectionPhoto = new HashMap<String, TableInfo.Column>(29);
        _columnsGAInspectionPhoto.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // url and the two flag columns is_photo_uploaded and is_saved_to_server are the NOT NULL
        // columns of this table.
        _columnsGAInspectionPhoto.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("taken_at", new TableInfo.Column("taken_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("is_photo_uploaded", new TableInfo.Column("is_photo_uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("is_saved_to_server", new TableInfo.Column("is_saved_to_server", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("local_path", new TableInfo.Column("local_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("parentInspectionEntityId", new TableInfo.Column("parentInspectionEntityId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("recorded_at", new TableInfo.Column("recorded_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("sensors", new TableInfo.Column("sensors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("source_version", new TableInfo.Column("source_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("error_estimate_horizontal_error_radius", new TableInfo.Column("error_estimate_horizontal_error_radius", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("error_estimate_horizontal_error_type", new TableInfo.Column("error_estimate_horizontal_error_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("error_estimate_vertical_error_distance", new TableInfo.Column("error_estimate_vertical_error_distance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("error_estimate_vertical_error_type", new TableInfo.Column("error_estimate_vertical_error_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("error_estimate_country", new TableInfo.Column("error_estimate_country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("error_estimate_locality", new TableInfo.Column("error_estimate_locality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("error_estimate_subdivision", new TableInfo.Column("error_estimate_subdivision", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("error_estimate_azimuth", new TableInfo.Column("error_estimate_azimuth", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("error_estimate_major_axis", new TableInfo.Column("error_estimate_major_axis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("error_estimate_minor_axis", new TableInfo.Column("error_estimate_minor_axis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("geopoint_altitude", new TableInfo.Column("geopoint_altitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("geopoint_lat", new TableInfo.Column("geopoint_lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("geopoint_lon", new TableInfo.Column("geopoint_lon", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("gps_stats_hdop", new TableInfo.Column("gps_stats_hdop", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("gps_stats_num_gps_sats", new TableInfo.Column("gps_stats_num_gps_sats", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("gps_stats_solution", new TableInfo.Column("gps_stats_solution", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("velocity_azimuth", new TableInfo.Column("velocity_azimuth", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionPhoto.put("velocity_speed", new TableInfo.Column("velocity_speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGAInspectionPhoto = new HashSet<TableInfo.ForeignKey>(1);
        // Describes the foreign key from parentInspectionEntityId to GAInspection.id, with delete
        // action CASCADE and update action NO ACTION. The arguments come in this order: parent
        // table, on-delete, on-update, child columns, parent columns. It must mirror the FOREIGN
        // KEY clause of the CREATE statement.
        _foreignKeysGAInspectionPhoto.add(new TableInfo.ForeignKey("GAInspection", "CASCADE", "NO ACTION", Arrays.asList("parentInspectionEntityId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesGAInspectionPhoto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGAInspectionPhoto = new TableInfo("GAInspectionPhoto", _columnsGAInspectionPhoto, _foreignKeysGAInspectionPhoto, _indicesGAInspectionPhoto);
        final TableInfo _existingGAInspectionPhoto = TableInfo.read(_db, "GAInspectionPhoto");
        if (!_infoGAInspectionPhoto.equals(_existingGAInspectionPhoto)) {
          return new RoomOpenHelper.ValidationResult(false, "GAInspectionPhoto(com.raltatia.core.database.entity.inspection.GAInspectionPhotoEntity).\n"
                  + " Expected:\n" + _infoGAInspectionPhoto + "\n"
                  + " Found:\n" + _existingGAInspectionPhoto);
        }
        // 27 entries for GAInspectionComment. is_saved_to_server is its only NOT NULL column.
        final HashMap<String, TableInfo.Column> _columnsGAInspectionComment = new HashMap<String, TableInfo.Column>(27);
        _columnsGAInspectionComment.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("written_at", new TableInfo.Column("written_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("is_saved_to_server", new TableInfo.Column("is_saved_to_server", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("parentInspectionEntityId", new TableInfo.Column("parentInspectionEntityId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("recorded_at", new TableInfo.Column("recorded_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("sensors", new TableInfo.Column("sensors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("source_version", new TableInfo.Column("source_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("error_estimate_horizontal_error_radius", new TableInfo.Column("error_estimate_horizontal_error_radius", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("error_estimate_horizontal_error_type", new TableInfo.Column("error_estimate_horizontal_error_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("error_estimate_vertical_error_distance", new TableInfo.Column("error_estimate_vertical_error_distance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("error_estimate_vertical_error_type", new TableInfo.Column("error_estimate_vertical_error_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("error_estimate_country", new TableInfo.Column("error_estimate_country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("error_estimate_locality", new TableInfo.Column("error_estimate_locality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("error_estimate_subdivision", new TableInfo.Column("error_estimate_subdivision", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("error_estimate_azimuth", new TableInfo.Column("error_estimate_azimuth", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("error_estimate_major_axis", new TableInfo.Column("error_estimate_major_axis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("error_estimate_minor_axis", new TableInfo.Column("error_estimate_minor_axis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("geopoint_altitude", new TableInfo.Column("geopoint_altitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("geopoint_lat", new TableInfo.Column("geopoint_lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("geopoint_lon", new TableInfo.Column("geopoint_lon", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("gps_stats_hdop", new TableInfo.Column("gps_stats_hdop", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("gps_stats_num_gps_sats", new TableInfo.Column("gps_stats_num_gps_sats", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("gps_stats_solution", new TableInfo.Column("gps_stats_solution", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("velocity_azimuth", new TableInfo.Column("velocity_azimuth", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAInspectionComment.put("velocity_speed", new TableInfo.Column("velocity_speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGAInspectionComment = new HashSet<TableInfo.ForeignKey>(1);
        // The comment table points at GAInspection with the same foreign key shape as the photo
        // table, so both are checked for the CASCADE delete action.
        _foreignKeysGAInspectionComment.add(new TableInfo.ForeignKey("GAInspection", "CASCADE", "NO ACTION", Arrays.asList("parentInspectionEntityId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesGAInspectionComment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGAInspectionComment = new TableInfo("GAInspectionComment", _columnsGAInspectionComment, _foreignKeysGAInspectionComment, _indicesGAInspectionComment);
        final TableInfo _existingGAInspectionComment = TableInfo.read(_db, "GAInspectionComment");
        if (!_infoGAInspectionComment.equals(_existingGAInspectionComment)) {
          return new RoomOpenHelper.ValidationResult(false, "GAInspectionComment(com.raltatia.core.database.entity.inspection.GAInspectionCommentEntity).\n"
                  + " Expected:\n" + _infoGAInspectionComment + "\n"
                  + " Found:\n" + _existingGAInspectionComment);
        }
        // Reached only when all twelve comparisons matched. The file is accepted and Room goes on
        // to open it.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "64055610bb631d441597b0720ca735eb", "334fb6aa02be8b6a289f5e64667814b7");
    // The name is the database file name from the Room builder configuration. The RoomOpenHelper
    // is registered as the callback, so the framework's create, upgrade and open events reach the
    // delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room builder configuration. Creating the helper does not open the
    // file; the file is opened on the first request for a readable or writable database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Returns the automatic migrations that Room adds to the ones given to the builder. One
  // migration is listed. The specs map passed in is not read, because
  // getRequiredAutoMigrationSpecs requires no specs.
  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // A new migration object is made on each call. The start and end versions it carries tell Room
    // where it fits on the upgrade path.
    return Arrays.<Migration>asList(new com.raltatia.core.database.Migration29To30());
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The set is empty, so Room expects no spec instances from the builder. Adding a class here
    // would make Room require a matching instance to be supplied.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // This lists the converter classes each DAO type needs, keyed by the type the getters below
  // return. The pairs must stay aligned with those getters, for example SynchronizedTask with
  // CarsLocateDao, as in getSearchDao.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // The keys are the DAO types returned by the getters below. The values are the converter class
    // lists that each implementation class reports through a static method. Room uses this map
    // when it checks the converters supplied to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SmallUserStore.class, SmallUserDao.getRequiredConverters());
    _typeConvertersMap.put(SmallCarCache.class, SmallCarDao.emptyClassList());
    _typeConvertersMap.put(SmallRentalCache.class, SmallRentalDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CarSyncBase.class, CarDao.getRequiredConverters());
    _typeConvertersMap.put(TripRepository.class, WidgetPresenter.getRequiredConverters());
    _typeConvertersMap.put(GalleRelRepository.class, GalleRelDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(InspectionDao.class, InspectionDaoImpl.emptyClassList());
    _typeConvertersMap.put(SynchronizedTask.class, CarsLocateDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns the single SmallUserDao for this database, creating it on first use. The unlocked
  // check lets later calls skip the lock, and the second check inside the lock stops two racing
  // threads from creating two DAOs. Example: threads A and B both find the field null. A takes the
  // lock and assigns a new SmallUserDao. B then takes the lock, sees the field set, and returns
  // A's instance.
  @Override
  public SmallUserStore getCarDao() {
    // The fast path: once the field is set, this volatile read returns the finished instance
    // without taking the lock.
    if (_smallUserDao != null) {
      return _smallUserDao;
    } else {
      // All eight getters lock on this same object. So two different DAOs being created for the
      // first time at the same moment wait for each other briefly.
      synchronized(this) {
        // Checked again under the lock, because another thread may have assigned the field between
        // the first check and this thread getting the lock.
        if(_smallUserDao == null) {
          // The DAO is built around this database object. The assignment happens while the lock is
          // held, and the volatile write makes the fully built object visible to threads that take
          // the fast path.
          _smallUserDao = new SmallUserDao(this);
        }
        // Returned while still holding the lock. It reads the value that either this thread or the
        // thread that won the race has just stored.
        return _smallUserDao;
      }
    }
  }

  // Uses the same double-checked creation as getCarDao. Only this getter writes _smallCarDao, so
  // the field goes from null to one instance and then stays fixed.
  @Override
  public SmallCarCache getEmailSentDao() {
    if (_smallCarDao != null) {
      return _smallCarDao;
    } else {
      // Taking the lock is the slow path, reached only while the field is still null.
      synchronized(this) {
        if(_smallCarDao == null) {
          _smallCarDao = new SmallCarDao(this);
        }
        return _smallCarDao;
      }
    }
  }

  // Hands out the SmallRentalDaoImpl through the SmallRentalCache type. getRequiredTypeConverters
  // lists that implementation's converters under the same SmallRentalCache key, so the two places
  // must change together.
  @Override
  public SmallRentalCache getCarRemoteKeyDao() {
    if (_smallRentalDao != null) {
      return _smallRentalDao;
    } else {
      synchronized(this) {
        // The second check makes sure a racing thread's instance is reused instead of replaced.
        if(_smallRentalDao == null) {
          _smallRentalDao = new SmallRentalDaoImpl(this);
        }
        return _smallRentalDao;
      }
    }
  }

  // Hands out the CarDao through the CarSyncBase type, with the same lazy, lock-guarded creation
  // as the other getters.
  @Override
  public CarSyncBase getAnalyticsDao() {
    if (_carDao != null) {
      return _carDao;
    } else {
      synchronized(this) {
        // Only one CarDao is ever assigned, because assignment happens under the lock and only
        // while the field is null.
        if(_carDao == null) {
          _carDao = new CarDao(this);
        }
        return _carDao;
      }
    }
  }

  // Hands out a WidgetPresenter through the TripRepository type. The field it fills is the one
  // that getRequiredTypeConverters pairs with WidgetPresenter's converters.
  @Override
  public TripRepository getBookingDao() {
    if (_tripDao != null) {
      return _tripDao;
    } else {
      synchronized(this) {
        // Within the lock, this null check guarantees a single WidgetPresenter per database
        // object.
        if(_tripDao == null) {
          _tripDao = new WidgetPresenter(this);
        }
        return _tripDao;
      }
    }
  }

  // This returns the single GalleRelDaoImpl, created on first use.
  @Override
  public GalleRelRepository getCallSessionDao() {
    // The unlocked fast path for the GalleRelRepository instance.
    if (_galleRelDao != null) {
      return _galleRelDao;
    } else {
      synchronized(this) {
        // Under the lock the field is checked again before a GalleRelDaoImpl is built.
        if(_galleRelDao == null) {
          _galleRelDao = new GalleRelDaoImpl(this);
        }
        return _galleRelDao;
      }
    }
  }

  // Hands out the single InspectionDaoImpl through the InspectionDao type, created on the first
  // call.
  @Override
  public InspectionDao getInspectionDao() {
    if (_inspectionDao != null) {
      return _inspectionDao;
    } else {
      synchronized(this) {
        // Creation happens only here, so every caller shares one InspectionDaoImpl.
        if(_inspectionDao == null) {
          _inspectionDao = new InspectionDaoImpl(this);
        }
        return _inspectionDao;
      }
    }
  }

  // Returns the CarsLocateDao stored in _gAInspectionDao, through the SynchronizedTask type. That
  // type is also its key in getRequiredTypeConverters.
  @Override
  public SynchronizedTask getSearchDao() {
    if (_gAInspectionDao != null) {
      return _gAInspectionDao;
    } else {
      synchronized(this) {
        // As in the other getters, the object is created at most once. Later calls read the
        // volatile field without locking.
        if(_gAInspectionDao == null) {
          _gAInspectionDao = new CarsLocateDao(this);
        }
        return _gAInspectionDao;
      }
    }
  }
}
