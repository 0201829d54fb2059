/*
 * Stores and loads SmallCar records in a SQLite table named SmallCar through Room. The constructor
 * prepares three reusable statements on the given database: an insert-or-replace adapter and two
 * delete statements. getCar and getCarsByOwner run parameterised SELECTs and rebuild SmallCar
 * objects column by column from the cursor. Four fields (acknowledgements, policies, rules,
 * schedule) pass through ListConverter to and from single text columns, so a change there alters
 * both how rows are written and how they are read back. Every write method runs in its own
 * transaction, and every method first asserts that the database is not inside a suspending
 * transaction.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltatia.api_old.getaround3.model.data.SmallCar;

import app.converter.ListConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements SmallCarCache's abstract reads and writes against one RoomDatabase. The prepared
 * statements built in the constructor belong to that database, so an instance is only usable with
 * the database it was constructed with.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SmallCarDao extends SmallCarCache {
  // Database that every query, statement and transaction in this class runs against; the
  // constructor also hands it to the adapter and both shared statements.
  private final RoomDatabase __db;

  // Turns a SmallCar into one INSERT OR REPLACE row. insertCar and insertCars both use it, so they
  // share one column order and one conversion path.
  private final EntityInsertionAdapter<SmallCar> __insertionAdapterOfSmallCar;

  // Reusable DELETE filtered by owner_id. deleteCarById acquires it, binds one argument, runs it
  // and hands it back with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByOwner;

  // Reusable DELETE with no WHERE clause, which removes every row in the SmallCar table when it
  // runs.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Wires the adapter and both shared statements to the same database. No SQL runs here; each
  // statement's text is only requested through createQuery when it is first used.
  public SmallCarDao(RoomDatabase __db) {
    this.__db = __db;
    // Both the insert text and bind depend on one fixed order of 49 columns. Placeholder N in the
    // SQL is filled by the bind call with index N, so adding, removing or reordering a column
    // means changing both lists together.
    this.__insertionAdapterOfSmallCar = new EntityInsertionAdapter<SmallCar>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE lets a new row that collides with an existing one on a unique or
        // primary key replace the old row instead of failing. Re-inserting a car therefore
        // overwrites its stored fields rather than throwing a constraint error.
        return "INSERT OR REPLACE INTO `SmallCar` (`acknowledgements`,`average_rating`,`car_id`,`car_name`,`carkit_enabled`,`cdn_owner_photo`,`cdn_photo_url`,`cdn_photo_urls`,`city`,`country`,`distance`,`features`,`fuel`,`getaway`,`information`,`instant_rental`,`is_uber_car`,`latitude`,`license_plate`,`longitude`,`make`,`minimum_rental_duration`,`model`,`number_of_ratings`,`number_of_rentals`,`owner_id`,`owner_name`,`owner_photo`,`parking_location_type`,`parking_mode`,`parking_radius`,`photo_url`,`photo_urls`,`policies`,`postcode`,`price_daily`,`price_hourly`,`price_weekly`,`response_rate`,`response_time`,`rules`,`schedule`,`security`,`status`,`timezone`,`toyota_bluetooth_enabled`,`transmission`,`type`,`year`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SmallCar value) {
        // acknowledgements is not a plain column type, so ListConverter turns it into one string
        // first. A null result from the converter is stored as SQL NULL rather than as text.
        final String _tmp = ListConverter.acknowledgementsToString(value.acknowledgements);
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        // Every nullable wrapper field follows the same rule: a Java null becomes SQL NULL, and
        // any other value is bound with the typed call for its column. A missing average_rating is
        // stored as NULL, while 4.5 goes into column 2 as a double.
        if (value.average_rating == null) {
          statement.bindNull(2);
        } else {
          statement.bindDouble(2, value.average_rating);
        }
        if (value.car_id == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.car_id);
        }
        if (value.car_name == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.car_name);
        }
        // Flag-like fields such as carkit_enabled are boxed integers and are bound with bindLong.
        // A stored value of 1 or 0 comes back through getInt on read, so values outside the int
        // range would not survive the round trip.
        if (value.carkit_enabled == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.carkit_enabled);
        }
        if (value.cdn_owner_photo == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.cdn_owner_photo);
        }
        if (value.cdn_photo_url == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.cdn_photo_url);
        }
        if (value.cdn_photo_urls == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.cdn_photo_urls);
        }
        if (value.city == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.city);
        }
        if (value.country == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.country);
        }
        // distance, minimum_rental_duration, parking_radius, the prices and the response values
        // are written with bindDouble. On read, several of them are taken back with getFloat
        // instead of getDouble.
        if (value.distance == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, value.distance);
        }
        if (value.features == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.features);
        }
        if (value.fuel == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.fuel);
        }
        // getaway, instant_rental, security and the other integer fields use the same null check
        // followed by bindLong.
        if (value.getaway == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, value.getaway);
        }
        if (value.information == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.information);
        }
        if (value.instant_rental == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, value.instant_rental);
        }
        if (value.is_uber_car == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, value.is_uber_car);
        }
        // latitude and longitude are bound as doubles here and read back with getDouble, so
        // coordinates keep full double precision across a save and a load.
        if (value.latitude == null) {
          statement.bindNull(18);
        } else {
          statement.bindDouble(18, value.latitude);
        }
        if (value.license_plate == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.license_plate);
        }
        if (value.longitude == null) {
          statement.bindNull(20);
        } else {
          statement.bindDouble(20, value.longitude);
        }
        if (value.make == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.make);
        }
        if (value.minimum_rental_duration == null) {
          statement.bindNull(22);
        } else {
          statement.bindDouble(22, value.minimum_rental_duration);
        }
        if (value.model == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, value.model);
        }
        if (value.number_of_ratings == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, value.number_of_ratings);
        }
        if (value.number_of_rentals == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, value.number_of_rentals);
        }
        // owner_id is stored as plain text; getCarsByOwner and the owner DELETE match rows on this
        // column.
        if (value.owner_id == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, value.owner_id);
        }
        if (value.owner_name == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.owner_name);
        }
        if (value.owner_photo == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, value.owner_photo);
        }
        if (value.parking_location_type == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, value.parking_location_type);
        }
        if (value.parking_mode == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, value.parking_mode);
        }
        if (value.parking_radius == null) {
          statement.bindNull(31);
        } else {
          statement.bindDouble(31, value.parking_radius);
        }
        if (value.photo_url == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, value.photo_url);
        }
        if (value.photo_urls == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, value.photo_urls);
        }
        // policies goes through ListConverter.policiesToString and lands in placeholder 34. Reads
        // pair it with stringToPolicies, so the two converters must stay each other's inverse.
        final String _tmp_1 = ListConverter.policiesToString(value.policies);
        if (_tmp_1 == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, _tmp_1);
        }
        if (value.postcode == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, value.postcode);
        }
        if (value.price_daily == null) {
          statement.bindNull(36);
        } else {
          statement.bindDouble(36, value.price_daily);
        }
        if (value.price_hourly == null) {
          statement.bindNull(37);
        } else {
          statement.bindDouble(37, value.price_hourly);
        }
        if (value.price_weekly == null) {
          statement.bindNull(38);
        } else {
          statement.bindDouble(38, value.price_weekly);
        }
        if (value.response_rate == null) {
          statement.bindNull(39);
        } else {
          statement.bindDouble(39, value.response_rate);
        }
        if (value.response_time == null) {
          statement.bindNull(40);
        } else {
          statement.bindDouble(40, value.response_time);
        }
        // rules (41) and schedule (42) are also flattened to strings by ListConverter before
        // binding. A null converter result leaves the column NULL.
        final String _tmp_2 = ListConverter.rulesToString(value.rules);
        if (_tmp_2 == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, _tmp_2);
        }
        final String _tmp_3 = ListConverter.scheduleToString(value.schedule);
        if (_tmp_3 == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, _tmp_3);
        }
        if (value.security == null) {
          statement.bindNull(43);
        } else {
          statement.bindLong(43, value.security);
        }
        if (value.status == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, value.status);
        }
        if (value.timezone == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, value.timezone);
        }
        if (value.toyota_bluetooth_enabled == null) {
          statement.bindNull(46);
        } else {
          statement.bindLong(46, value.toyota_bluetooth_enabled);
        }
        if (value.transmission == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, value.transmission);
        }
        if (value.type == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, value.type);
        }
        // year is the 49th and last placeholder, matching the final column in the INSERT list. A
        // mismatch in count would make the statement fail when it is bound or run.
        if (value.year == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, value.year);
        }
      }
    };
    // Holds the DELETE-by-owner text. SharedSQLiteStatement reuses one compiled statement while it
    // is free and compiles a fresh one while it is already checked out.
    this.__preparedStmtOfDeleteByOwner = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SmallCar WHERE owner_id = ?";
        return _query;
      }
    };
    // Clears the whole SmallCar table in one statement; it is prepared here but no method in this
    // class acquires it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SmallCar";
        return _query;
      }
    };
  }

  // Returns an empty immutable list from Collections and touches neither the database nor any
  // instance state.
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  // Looks up one car by car_id. It returns a fully populated SmallCar built from the first
  // matching row, or null when nothing matches.
  @Override
  public SmallCar getCar(final String carId) {
    final String _sql = "SELECT * FROM SmallCar WHERE car_id = ?";
    // Takes a pooled query object sized for one argument. It must be given back with release in
    // the finally block, or the pooled object stays checked out.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null carId is bound as SQL NULL. Because `car_id = NULL` is never true in SQL, a null id
    // finds no row and the method returns null.
    if (carId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, carId);
    }
    // Fails fast if the call happens inside a suspending transaction, where a blocking query on
    // this thread is not permitted.
    __db.assertNotSuspendingTransaction();
    // The false and null arguments mean the result cursor is not copied into memory and no
    // cancellation signal can stop the query. The cursor must therefore stay open until mapping
    // finishes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column index is resolved once by name before any row is read. getColumnIndexOrThrow
      // throws if the table lacks one of these columns, so a schema that drifts from this list
      // fails here and not midway through a row.
      final int _cursorIndexOfAcknowledgements = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledgements");
      final int _cursorIndexOfAverageRating = CursorUtil.getColumnIndexOrThrow(_cursor, "average_rating");
      final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "car_id");
      final int _cursorIndexOfCarName = CursorUtil.getColumnIndexOrThrow(_cursor, "car_name");
      final int _cursorIndexOfCarkitEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "carkit_enabled");
      final int _cursorIndexOfCdnOwnerPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "cdn_owner_photo");
      final int _cursorIndexOfCdnPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cdn_photo_url");
      final int _cursorIndexOfCdnPhotoUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "cdn_photo_urls");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
      final int _cursorIndexOfFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel");
      final int _cursorIndexOfGetaway = CursorUtil.getColumnIndexOrThrow(_cursor, "getaway");
      final int _cursorIndexOfInformation = CursorUtil.getColumnIndexOrThrow(_cursor, "information");
      final int _cursorIndexOfInstantRental = CursorUtil.getColumnIndexOrThrow(_cursor, "instant_rental");
      final int _cursorIndexOfIsUberCar = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uber_car");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLicensePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "license_plate");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMake = CursorUtil.getColumnIndexOrThrow(_cursor, "make");
      final int _cursorIndexOfMinimumRentalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "minimum_rental_duration");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfNumberOfRatings = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_ratings");
      final int _cursorIndexOfNumberOfRentals = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_rentals");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
      final int _cursorIndexOfOwnerPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_photo");
      final int _cursorIndexOfParkingLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "parking_location_type");
      final int _cursorIndexOfParkingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "parking_mode");
      final int _cursorIndexOfParkingRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "parking_radius");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_url");
      final int _cursorIndexOfPhotoUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_urls");
      final int _cursorIndexOfPolicies = CursorUtil.getColumnIndexOrThrow(_cursor, "policies");
      final int _cursorIndexOfPostcode = CursorUtil.getColumnIndexOrThrow(_cursor, "postcode");
      final int _cursorIndexOfPriceDaily = CursorUtil.getColumnIndexOrThrow(_cursor, "price_daily");
      final int _cursorIndexOfPriceHourly = CursorUtil.getColumnIndexOrThrow(_cursor, "price_hourly");
      final int _cursorIndexOfPriceWeekly = CursorUtil.getColumnIndexOrThrow(_cursor, "price_weekly");
      final int _cursorIndexOfResponseRate = CursorUtil.getColumnIndexOrThrow(_cursor, "response_rate");
      final int _cursorIndexOfResponseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "response_time");
      final int _cursorIndexOfRules = CursorUtil.getColumnIndexOrThrow(_cursor, "rules");
      final int _cursorIndexOfSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule");
      final int _cursorIndexOfSecurity = CursorUtil.getColumnIndexOrThrow(_cursor, "security");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfToyotaBluetoothEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "toyota_bluetooth_enabled");
      final int _cursorIndexOfTransmission = CursorUtil.getColumnIndexOrThrow(_cursor, "transmission");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final SmallCar _result;
      // Only the first row is used. If several rows shared a car_id, the rest would be ignored,
      // and an empty result skips straight to the null branch.
      if (_cursor.moveToFirst()) {
        _result = new SmallCar();
        final String _tmp;
        // Converted columns are read into a temporary string first. A NULL cell passes null into
        // ListConverter, which then decides the field's value.
        if (_cursor.isNull(_cursorIndexOfAcknowledgements)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAcknowledgements);
        }
        _result.acknowledgements = ListConverter.stringToAcknowledgements(_tmp);
        if (_cursor.isNull(_cursorIndexOfAverageRating)) {
          _result.average_rating = null;
        } else {
          // average_rating is read with getFloat, while bind writes it with bindDouble. A stored
          // 4.123456789 can come back with fewer significant digits.
          _result.average_rating = _cursor.getFloat(_cursorIndexOfAverageRating);
        }
        if (_cursor.isNull(_cursorIndexOfCarId)) {
          _result.car_id = null;
        } else {
          _result.car_id = _cursor.getString(_cursorIndexOfCarId);
        }
        if (_cursor.isNull(_cursorIndexOfCarName)) {
          _result.car_name = null;
        } else {
          _result.car_name = _cursor.getString(_cursorIndexOfCarName);
        }
        // Integer flags read back as boxed Integer through getInt. A NULL cell stays null instead
        // of turning into 0, so callers can tell "unknown" apart from "false".
        if (_cursor.isNull(_cursorIndexOfCarkitEnabled)) {
          _result.carkit_enabled = null;
        } else {
          _result.carkit_enabled = _cursor.getInt(_cursorIndexOfCarkitEnabled);
        }
        if (_cursor.isNull(_cursorIndexOfCdnOwnerPhoto)) {
          _result.cdn_owner_photo = null;
        } else {
          _result.cdn_owner_photo = _cursor.getString(_cursorIndexOfCdnOwnerPhoto);
        }
        if (_cursor.isNull(_cursorIndexOfCdnPhotoUrl)) {
          _result.cdn_photo_url = null;
        } else {
          _result.cdn_photo_url = _cursor.getString(_cursorIndexOfCdnPhotoUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCdnPhotoUrls)) {
          _result.cdn_photo_urls = null;
        } else {
          _result.cdn_photo_urls = _cursor.getString(_cursorIndexOfCdnPhotoUrls);
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _result.city = null;
        } else {
          _result.city = _cursor.getString(_cursorIndexOfCity);
        }
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _result.country = null;
        } else {
          _result.country = _cursor.getString(_cursorIndexOfCountry);
        }
        // distance is also read as a float, as are minimum_rental_duration, parking_radius and the
        // three prices further down.
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _result.distance = null;
        } else {
          _result.distance = _cursor.getFloat(_cursorIndexOfDistance);
        }
        if (_cursor.isNull(_cursorIndexOfFeatures)) {
          _result.features = null;
        } else {
          _result.features = _cursor.getString(_cursorIndexOfFeatures);
        }
        if (_cursor.isNull(_cursorIndexOfFuel)) {
          _result.fuel = null;
        } else {
          _result.fuel = _cursor.getString(_cursorIndexOfFuel);
        }
        if (_cursor.isNull(_cursorIndexOfGetaway)) {
          _result.getaway = null;
        } else {
          _result.getaway = _cursor.getInt(_cursorIndexOfGetaway);
        }
        if (_cursor.isNull(_cursorIndexOfInformation)) {
          _result.information = null;
        } else {
          _result.information = _cursor.getString(_cursorIndexOfInformation);
        }
        if (_cursor.isNull(_cursorIndexOfInstantRental)) {
          _result.instant_rental = null;
        } else {
          _result.instant_rental = _cursor.getInt(_cursorIndexOfInstantRental);
        }
        if (_cursor.isNull(_cursorIndexOfIsUberCar)) {
          _result.is_uber_car = null;
        } else {
          _result.is_uber_car = _cursor.getInt(_cursorIndexOfIsUberCar);
        }
        // latitude and longitude are read with getDouble, matching how they were written.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _result.latitude = null;
        } else {
          _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLicensePlate)) {
          _result.license_plate = null;
        } else {
          _result.license_plate = _cursor.getString(_cursorIndexOfLicensePlate);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _result.longitude = null;
        } else {
          _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfMake)) {
          _result.make = null;
        } else {
          _result.make = _cursor.getString(_cursorIndexOfMake);
        }
        if (_cursor.isNull(_cursorIndexOfMinimumRentalDuration)) {
          _result.minimum_rental_duration = null;
        } else {
          _result.minimum_rental_duration = _cursor.getFloat(_cursorIndexOfMinimumRentalDuration);
        }
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _result.model = null;
        } else {
          _result.model = _cursor.getString(_cursorIndexOfModel);
        }
        if (_cursor.isNull(_cursorIndexOfNumberOfRatings)) {
          _result.number_of_ratings = null;
        } else {
          _result.number_of_ratings = _cursor.getInt(_cursorIndexOfNumberOfRatings);
        }
        if (_cursor.isNull(_cursorIndexOfNumberOfRentals)) {
          _result.number_of_rentals = null;
        } else {
          _result.number_of_rentals = _cursor.getInt(_cursorIndexOfNumberOfRentals);
        }
        if (_cursor.isNull(_cursorIndexOfOwnerId)) {
          _result.owner_id = null;
        } else {
          _result.owner_id = _cursor.getString(_cursorIndexOfOwnerId);
        }
        if (_cursor.isNull(_cursorIndexOfOwnerName)) {
          _result.owner_name = null;
        } else {
          _result.owner_name = _cursor.getString(_cursorIndexOfOwnerName);
        }
        if (_cursor.isNull(_cursorIndexOfOwnerPhoto)) {
          _result.owner_photo = null;
        } else {
          _result.owner_photo = _cursor.getString(_cursorIndexOfOwnerPhoto);
        }
        if (_cursor.isNull(_cursorIndexOfParkingLocationType)) {
          _result.parking_location_type = null;
        } else {
          _result.parking_location_type = _cursor.getString(_cursorIndexOfParkingLocationType);
        }
        if (_cursor.isNull(_cursorIndexOfParkingMode)) {
          _result.parking_mode = null;
        } else {
          _result.parking_mode = _cursor.getString(_cursorIndexOfParkingMode);
        }
        if (_cursor.isNull(_cursorIndexOfParkingRadius)) {
          _result.parking_radius = null;
        } else {
          _result.parking_radius = _cursor.getFloat(_cursorIndexOfParkingRadius);
        }
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _result.photo_url = null;
        } else {
          _result.photo_url = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
        if (_cursor.isNull(_cursorIndexOfPhotoUrls)) {
          _result.photo_urls = null;
        } else {
          _result.photo_urls = _cursor.getString(_cursorIndexOfPhotoUrls);
        }
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPolicies)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPolicies);
        }
        // policies is rebuilt from its text form by ListConverter.stringToPolicies, the inverse of
        // the call in the insert adapter.
        _result.policies = ListConverter.stringToPolicies(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfPostcode)) {
          _result.postcode = null;
        } else {
          _result.postcode = _cursor.getString(_cursorIndexOfPostcode);
        }
        if (_cursor.isNull(_cursorIndexOfPriceDaily)) {
          _result.price_daily = null;
        } else {
          _result.price_daily = _cursor.getFloat(_cursorIndexOfPriceDaily);
        }
        if (_cursor.isNull(_cursorIndexOfPriceHourly)) {
          _result.price_hourly = null;
        } else {
          _result.price_hourly = _cursor.getFloat(_cursorIndexOfPriceHourly);
        }
        if (_cursor.isNull(_cursorIndexOfPriceWeekly)) {
          _result.price_weekly = null;
        } else {
          _result.price_weekly = _cursor.getFloat(_cursorIndexOfPriceWeekly);
        }
        // response_rate and response_time are read with getDouble, unlike the price columns just
        // above them, which use getFloat.
        if (_cursor.isNull(_cursorIndexOfResponseRate)) {
          _result.response_rate = null;
        } else {
          _result.response_rate = _cursor.getDouble(_cursorIndexOfResponseRate);
        }
        if (_cursor.isNull(_cursorIndexOfResponseTime)) {
          _result.response_time = null;
        } else {
          _result.response_time = _cursor.getDouble(_cursorIndexOfResponseTime);
        }
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRules)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfRules);
        }
        // rules and schedule are decoded from text the same way as acknowledgements and policies,
        // one converter call each.
        _result.rules = ListConverter.stringToRules(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfSchedule)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfSchedule);
        }
        _result.schedule = ListConverter.stringToSchedule(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfSecurity)) {
          _result.security = null;
        } else {
          _result.security = _cursor.getInt(_cursorIndexOfSecurity);
        }
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _result.status = null;
        } else {
          _result.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfTimezone)) {
          _result.timezone = null;
        } else {
          _result.timezone = _cursor.getString(_cursorIndexOfTimezone);
        }
        if (_cursor.isNull(_cursorIndexOfToyotaBluetoothEnabled)) {
          _result.toyota_bluetooth_enabled = null;
        } else {
          _result.toyota_bluetooth_enabled = _cursor.getInt(_cursorIndexOfToyotaBluetoothEnabled);
        }
        if (_cursor.isNull(_cursorIndexOfTransmission)) {
          _result.transmission = null;
        } else {
          _result.transmission = _cursor.getString(_cursorIndexOfTransmission);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.type = null;
        } else {
          _result.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _result.year = null;
        } else {
          _result.year = _cursor.getString(_cursorIndexOfYear);
        }
      } else {
        // No matching row gives null, not an empty SmallCar, so callers must null-check the
        // result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every car whose owner_id equals ownerId, in the order the cursor yields the rows,
  // which this query does not fix because it has no ORDER BY.
  @Override
  public List<SmallCar> getCarsByOwner(final String ownerId) {
    final String _sql = "SELECT * FROM SmallCar WHERE owner_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null ownerId is bound as SQL NULL, which matches no row, so the method then returns an
    // empty list.
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    // Same guard as getCar: a blocking read is rejected while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved once before the loop and reused for every row, so each row
      // only performs indexed reads.
      final int _cursorIndexOfAcknowledgements = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledgements");
      final int _cursorIndexOfAverageRating = CursorUtil.getColumnIndexOrThrow(_cursor, "average_rating");
      final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "car_id");
      final int _cursorIndexOfCarName = CursorUtil.getColumnIndexOrThrow(_cursor, "car_name");
      final int _cursorIndexOfCarkitEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "carkit_enabled");
      final int _cursorIndexOfCdnOwnerPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "cdn_owner_photo");
      final int _cursorIndexOfCdnPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cdn_photo_url");
      final int _cursorIndexOfCdnPhotoUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "cdn_photo_urls");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
      final int _cursorIndexOfFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel");
      final int _cursorIndexOfGetaway = CursorUtil.getColumnIndexOrThrow(_cursor, "getaway");
      final int _cursorIndexOfInformation = CursorUtil.getColumnIndexOrThrow(_cursor, "information");
      final int _cursorIndexOfInstantRental = CursorUtil.getColumnIndexOrThrow(_cursor, "instant_rental");
      final int _cursorIndexOfIsUberCar = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uber_car");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLicensePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "license_plate");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMake = CursorUtil.getColumnIndexOrThrow(_cursor, "make");
      final int _cursorIndexOfMinimumRentalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "minimum_rental_duration");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfNumberOfRatings = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_ratings");
      final int _cursorIndexOfNumberOfRentals = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_rentals");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
      final int _cursorIndexOfOwnerPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_photo");
      final int _cursorIndexOfParkingLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "parking_location_type");
      final int _cursorIndexOfParkingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "parking_mode");
      final int _cursorIndexOfParkingRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "parking_radius");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_url");
      final int _cursorIndexOfPhotoUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_urls");
      final int _cursorIndexOfPolicies = CursorUtil.getColumnIndexOrThrow(_cursor, "policies");
      final int _cursorIndexOfPostcode = CursorUtil.getColumnIndexOrThrow(_cursor, "postcode");
      final int _cursorIndexOfPriceDaily = CursorUtil.getColumnIndexOrThrow(_cursor, "price_daily");
      final int _cursorIndexOfPriceHourly = CursorUtil.getColumnIndexOrThrow(_cursor, "price_hourly");
      final int _cursorIndexOfPriceWeekly = CursorUtil.getColumnIndexOrThrow(_cursor, "price_weekly");
      final int _cursorIndexOfResponseRate = CursorUtil.getColumnIndexOrThrow(_cursor, "response_rate");
      final int _cursorIndexOfResponseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "response_time");
      final int _cursorIndexOfRules = CursorUtil.getColumnIndexOrThrow(_cursor, "rules");
      final int _cursorIndexOfSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule");
      final int _cursorIndexOfSecurity = CursorUtil.getColumnIndexOrThrow(_cursor, "security");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfToyotaBluetoothEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "toyota_bluetooth_enabled");
      final int _cursorIndexOfTransmission = CursorUtil.getColumnIndexOrThrow(_cursor, "transmission");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      // The list is presized from the cursor's row count. With three matching rows, the backing
      // array starts with room for exactly three items.
      final List<SmallCar> _result = new ArrayList<SmallCar>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and returns
      // false after the last one or when there are no rows.
      while(_cursor.moveToNext()) {
        final SmallCar _item;
        // A new SmallCar is created for every row, so the items in the returned list never share a
        // field object produced by this method.
        _item = new SmallCar();
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAcknowledgements)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAcknowledgements);
        }
        // The per-row mapping matches getCar's exactly, including the float and double choices and
        // the four ListConverter calls. Changing one method's mapping without the other would make
        // the two reads disagree.
        _item.acknowledgements = ListConverter.stringToAcknowledgements(_tmp);
        if (_cursor.isNull(_cursorIndexOfAverageRating)) {
          _item.average_rating = null;
        } else {
          _item.average_rating = _cursor.getFloat(_cursorIndexOfAverageRating);
        }
        if (_cursor.isNull(_cursorIndexOfCarId)) {
          _item.car_id = null;
        } else {
          _item.car_id = _cursor.getString(_cursorIndexOfCarId);
        }
        if (_cursor.isNull(_cursorIndexOfCarName)) {
          _item.car_name = null;
        } else {
          _item.car_name = _cursor.getString(_cursorIndexOfCarName);
        }
        if (_cursor.isNull(_cursorIndexOfCarkitEnabled)) {
          _item.carkit_enabled = null;
        } else {
          _item.carkit_enabled = _cursor.getInt(_cursorIndexOfCarkitEnabled);
        }
        if (_cursor.isNull(_cursorIndexOfCdnOwnerPhoto)) {
          _item.cdn_owner_photo = null;
        } else {
          _item.cdn_owner_photo = _cursor.getString(_cursorIndexOfCdnOwnerPhoto);
        }
        if (_cursor.isNull(_cursorIndexOfCdnPhotoUrl)) {
          _item.cdn_photo_url = null;
        } else {
          _item.cdn_photo_url = _cursor.getString(_cursorIndexOfCdnPhotoUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCdnPhotoUrls)) {
          _item.cdn_photo_urls = null;
        } else {
          _item.cdn_photo_urls = _cursor.getString(_cursorIndexOfCdnPhotoUrls);
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _item.city = null;
        } else {
          _item.city = _cursor.getString(_cursorIndexOfCity);
        }
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _item.country = null;
        } else {
          _item.country = _cursor.getString(_cursorIndexOfCountry);
        }
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _item.distance = null;
        } else {
          _item.distance = _cursor.getFloat(_cursorIndexOfDistance);
        }
        if (_cursor.isNull(_cursorIndexOfFeatures)) {
          _item.features = null;
        } else {
          _item.features = _cursor.getString(_cursorIndexOfFeatures);
        }
        if (_cursor.isNull(_cursorIndexOfFuel)) {
          _item.fuel = null;
        } else {
          _item.fuel = _cursor.getString(_cursorIndexOfFuel);
        }
        if (_cursor.isNull(_cursorIndexOfGetaway)) {
          _item.getaway = null;
        } else {
          _item.getaway = _cursor.getInt(_cursorIndexOfGetaway);
        }
        if (_cursor.isNull(_cursorIndexOfInformation)) {
          _item.information = null;
        } else {
          _item.information = _cursor.getString(_cursorIndexOfInformation);
        }
        if (_cursor.isNull(_cursorIndexOfInstantRental)) {
          _item.instant_rental = null;
        } else {
          _item.instant_rental = _cursor.getInt(_cursorIndexOfInstantRental);
        }
        if (_cursor.isNull(_cursorIndexOfIsUberCar)) {
          _item.is_uber_car = null;
        } else {
          _item.is_uber_car = _cursor.getInt(_cursorIndexOfIsUberCar);
        }
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item.latitude = null;
        } else {
          _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLicensePlate)) {
          _item.license_plate = null;
        } else {
          _item.license_plate = _cursor.getString(_cursorIndexOfLicensePlate);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item.longitude = null;
        } else {
          _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfMake)) {
          _item.make = null;
        } else {
          _item.make = _cursor.getString(_cursorIndexOfMake);
        }
        if (_cursor.isNull(_cursorIndexOfMinimumRentalDuration)) {
          _item.minimum_rental_duration = null;
        } else {
          _item.minimum_rental_duration = _cursor.getFloat(_cursorIndexOfMinimumRentalDuration);
        }
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _item.model = null;
        } else {
          _item.model = _cursor.getString(_cursorIndexOfModel);
        }
        if (_cursor.isNull(_cursorIndexOfNumberOfRatings)) {
          _item.number_of_ratings = null;
        } else {
          _item.number_of_ratings = _cursor.getInt(_cursorIndexOfNumberOfRatings);
        }
        if (_cursor.isNull(_cursorIndexOfNumberOfRentals)) {
          _item.number_of_rentals = null;
        } else {
          _item.number_of_rentals = _cursor.getInt(_cursorIndexOfNumberOfRentals);
        }
        if (_cursor.isNull(_cursorIndexOfOwnerId)) {
          _item.owner_id = null;
        } else {
          _item.owner_id = _cursor.getString(_cursorIndexOfOwnerId);
        }
        if (_cursor.isNull(_cursorIndexOfOwnerName)) {
          _item.owner_name = null;
        } else {
          _item.owner_name = _cursor.getString(_cursorIndexOfOwnerName);
        }
        if (_cursor.isNull(_cursorIndexOfOwnerPhoto)) {
          _item.owner_photo = null;
        } else {
          _item.owner_photo = _cursor.getString(_cursorIndexOfOwnerPhoto);
        }
        if (_cursor.isNull(_cursorIndexOfParkingLocationType)) {
          _item.parking_location_type = null;
        } else {
          _item.parking_location_type = _cursor.getString(_cursorIndexOfParkingLocationType);
        }
        if (_cursor.isNull(_cursorIndexOfParkingMode)) {
          _item.parking_mode = null;
        } else {
          _item.parking_mode = _cursor.getString(_cursorIndexOfParkingMode);
        }
        if (_cursor.isNull(_cursorIndexOfParkingRadius)) {
          _item.parking_radius = null;
        } else {
          _item.parking_radius = _cursor.getFloat(_cursorIndexOfParkingRadius);
        }
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _item.photo_url = null;
        } else {
          _item.photo_url = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
        if (_cursor.isNull(_cursorIndexOfPhotoUrls)) {
          _item.photo_urls = null;
        } else {
          _item.photo_urls = _cursor.getString(_cursorIndexOfPhotoUrls);
        }
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPolicies)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPolicies);
        }
        _item.policies = ListConverter.stringToPolicies(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfPostcode)) {
          _item.postcode = null;
        } else {
          _item.postcode = _cursor.getString(_cursorIndexOfPostcode);
        }
        if (_cursor.isNull(_cursorIndexOfPriceDaily)) {
          _item.price_daily = null;
        } else {
          _item.price_daily = _cursor.getFloat(_cursorIndexOfPriceDaily);
        }
        if (_cursor.isNull(_cursorIndexOfPriceHourly)) {
          _item.price_hourly = null;
        } else {
          _item.price_hourly = _cursor.getFloat(_cursorIndexOfPriceHourly);
        }
        if (_cursor.isNull(_cursorIndexOfPriceWeekly)) {
          _item.price_weekly = null;
        } else {
          _item.price_weekly = _cursor.getFloat(_cursorIndexOfPriceWeekly);
        }
        if (_cursor.isNull(_cursorIndexOfResponseRate)) {
          _item.response_rate = null;
        } else {
          _item.response_rate = _cursor.getDouble(_cursorIndexOfResponseRate);
        }
        if (_cursor.isNull(_cursorIndexOfResponseTime)) {
          _item.response_time = null;
        } else {
          _item.response_time = _cursor.getDouble(_cursorIndexOfResponseTime);
        }
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRules)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfRules);
        }
        _item.rules = ListConverter.stringToRules(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfSchedule)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfSchedule);
        }
        _item.schedule = ListConverter.stringToSchedule(_tmp_3);
        if (_cursor.isNull(_cursorIndexOfSecurity)) {
          _item.security = null;
        } else {
          _item.security = _cursor.getInt(_cursorIndexOfSecurity);
        }
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _item.status = null;
        } else {
          _item.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfTimezone)) {
          _item.timezone = null;
        } else {
          _item.timezone = _cursor.getString(_cursorIndexOfTimezone);
        }
        if (_cursor.isNull(_cursorIndexOfToyotaBluetoothEnabled)) {
          _item.toyota_bluetooth_enabled = null;
        } else {
          _item.toyota_bluetooth_enabled = _cursor.getInt(_cursorIndexOfToyotaBluetoothEnabled);
        }
        if (_cursor.isNull(_cursorIndexOfTransmission)) {
          _item.transmission = null;
        } else {
          _item.transmission = _cursor.getString(_cursorIndexOfTransmission);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _item.year = null;
        } else {
          _item.year = _cursor.getString(_cursorIndexOfYear);
        }
        // The item is appended only after every column is mapped, so an exception partway through
        // a row leaves that row out of the list.
        _result.add(_item);
      }
      // The result is never null; when no rows match, the presized empty list is returned.
      return _result;
    } finally {
      // As in getCar, the cursor is closed and the query released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Writes a list of cars inside one transaction. Either every row is stored or, if any insert
  // throws, none are, because setTransactionSuccessful is then never reached.
  @Override
  protected void insertCars(final List<? extends SmallCar> cars) {
    // Checked before the transaction begins, so a call made in the wrong context fails without
    // opening a transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter reuses one compiled INSERT OR REPLACE for each element in turn. Duplicate
      // entries in the list simply overwrite one another, so the one inserted last is what
      // remains.
      __insertionAdapterOfSmallCar.insert(cars);
      // Marking success after the whole batch is what lets endTransaction commit. Without this
      // call, endTransaction would roll every insert back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when insertion throws, so the transaction is always closed and the database is
      // not left holding an open transaction.
      __db.endTransaction();
    }
  }

  // Removes every row whose owner_id equals the argument, so one call can delete several cars at
  // once. A null argument matches no row and deletes nothing.
  @Override
  protected void deleteCarById(final String ownerId) {
    __db.assertNotSuspendingTransaction();
    // Checks out the shared DELETE statement. It is bound before the transaction starts and
    // returned to the shared holder only after the transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByOwner.acquire();
    int _argIndex = 1;
    // NULL is bound explicitly for a null argument so the single placeholder is never left
    // unbound.
    if (ownerId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ownerId);
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is not used; deleting zero rows still counts as success and
      // commits normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The transaction is ended before the statement is released, so the statement stays checked
      // out until its delete has either committed or rolled back.
      __db.endTransaction();
      __preparedStmtOfDeleteByOwner.release(_stmt);
    }
  }

  // Stores a single car in its own transaction through the same adapter as insertCars. An existing
  // row with the same key is replaced rather than causing an error.
  @Override
  protected void insertCar(final SmallCar smallCar) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If binding or the insert throws, setTransactionSuccessful is skipped and endTransaction
      // rolls the single-row write back.
      __insertionAdapterOfSmallCar.insert(smallCar);
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction opened above, committing only when it was marked successful.
      __db.endTransaction();
    }
  }
}
