/*
 * Stores and loads SmallRental records in one flat SmallRental table through Room. On the write
 * path, the insertion adapter set up in the constructor binds 92 positional values for each
 * rental. It flattens the nested car, owner, receipt, renter and timestamps objects into prefixed
 * columns, turns DateTime fields into epoch milliseconds with the shared JodaConverter, and turns
 * receipt lists into strings with ListConverter. On the read path, each query resolves every
 * column index by name and then rebuilds the nested objects field by field; a nested object comes
 * back null when all of its columns are NULL. Every method goes through the one RoomDatabase
 * handle, and each first asserts that it is not running inside a suspending transaction. The three
 * write methods also run inside a database transaction.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.converter.JodaConverter;
import app.converter.ListConverter;

import com.raltatia.api_old.getaround3.model.data.Receipt;
import com.raltatia.api_old.getaround3.model.data.RentalTimestamps;
import com.raltatia.api_old.getaround3.model.data.SmallRental;
import com.raltatia.api_old.getaround3.model.data.TinyCar;
import com.raltatia.api_old.getaround3.model.data.TinyUser;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This applies to the whole class, so unchecked-cast and deprecation warnings caused by any later
 * edit in this file are hidden as well rather than reported at build time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SmallRentalDaoImpl extends SmallRentalCache {
  // Database handle given at construction. Every query, transaction and shared statement in this
  // class goes through it, so they all share its connection handling and its transaction state.
  private final RoomDatabase __db;

  // Writes one SmallRental per execution, using the INSERT OR REPLACE text and the bind method
  // defined in the constructor. Both insertRental and insertRentals go through this single
  // adapter, so any change to its column list or bind order affects both.
  private final EntityInsertionAdapter<SmallRental> __insertAdapterOfSmallRental;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByRenter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByOwner;

  // Shared statement that empties the SmallRental table. deleteAllRentals acquires it, runs it and
  // hands it back, so the same prepared statement can be reused across calls instead of being
  // built each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // A single converter instance is used both when binding DateTime fields for insert and when
  // rebuilding them from cursor rows. A change to how it maps between DateTime and milliseconds
  // therefore changes both directions at once, and rows stored under the old mapping would read
  // back differently.
  private final JodaConverter __jodaConverter = new JodaConverter();

  // Sets up the insertion adapter and the shared delete statements against the given database.
  // Each one supplies its SQL text through its own createQuery override, and the database passed
  // here is the one they execute against.
  public SmallRentalDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter: createQuery supplies the INSERT text, and bind fills its placeholders for
    // each entity handed to insert. The two must agree on column order and count, which is 92
    // here.
    this.__insertAdapterOfSmallRental = new EntityInsertionAdapter<SmallRental>(__db) {
      @Override
      public String createQuery() {
        // The order of the column list fixes each placeholder's index: active is 1 and
        // distrusted_by_owner is 31. The car columns take 32 to 54, owner 55 to 67, receipt 68 to
        // 72, renter 73 to 85 and timestamps 86 to 92. Adding or moving a column therefore means
        // shifting every later bind index to match. OR REPLACE means an insert that collides with
        // an existing row on a key or unique constraint deletes that row and writes the new one,
        // instead of failing.
        return "INSERT OR REPLACE INTO `SmallRental` (`active`,`bundle_id`,`canceled_at`,`create_date`,`delivery_dropoff_city`,`delivery_dropoff_state`,`delivery_dropoff_street_address`,`delivery_dropoff_task_id`,`delivery_retrieval_city`,`delivery_retrieval_state`,`delivery_retrieval_street_address`,`delivery_retrieval_task_id`,`dropoff_date`,`grace_period_end_date`,`grace_period_start_date`,`include_fuel_inspection`,`lifecycle_stage`,`lock_end_date`,`owner_commission`,`owner_feedback_status`,`pickup_date`,`pickup_instructions`,`rental_id`,`rental_purpose`,`request_id`,`status`,`trip_state_group`,`strain`,`street_address`,`total_price`,`distrusted_by_owner`,`car_car_id`,`car_car_name`,`car_carkit_enabled`,`car_cdn_photo_url`,`car_cdn_photo_urls`,`car_instant_rental`,`car_is_uber_car`,`car_latitude`,`car_license_plate`,`car_longitude`,`car_make`,`car_model`,`car_photo_url`,`car_photo_urls`,`car_pickup_instructions`,`car_price_daily`,`car_price_hourly`,`car_price_weekly`,`car_status`,`car_street_address`,`car_timezone`,`car_toyota_bluetooth_enabled`,`car_year`,`owner_average_owner_rating`,`owner_average_renter_rating`,`owner_cdn_photo_url`,`owner_email`,`owner_first_name`,`owner_full_name`,`owner_last_name`,`owner_number_of_rentals`,`owner_phone_number`,`owner_photo_url`,`owner_uber_driver_id`,`owner_uber_eligibility_revoked`,`owner_user_id`,`receipt_damage_reduction_options`,`receipt_items`,`receipt_refund_percent`,`receipt_total`,`receipt_cc_required`,`renter_average_owner_rating`,`renter_average_renter_rating`,`renter_cdn_photo_url`,`renter_email`,`renter_first_name`,`renter_full_name`,`renter_last_name`,`renter_number_of_rentals`,`renter_phone_number`,`renter_photo_url`,`renter_uber_driver_id`,`renter_uber_eligibility_revoked`,`renter_user_id`,`owner_trip_end_no_locate`,`owner_trip_start_no_locate`,`renter_trip_end_locate_car`,`renter_trip_end_lock_unlock`,`renter_trip_extend_deadline`,`renter_trip_start_locate_car`,`renter_trip_start_lock_unlock`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 92 placeholders for one rental. Each index is bound on every call, either with a
      // value or with NULL. When the adapter reuses the statement for the next item of a list, no
      // placeholder can keep a value from the previous rental.
      @Override
      public void bind(SupportSQLiteStatement stmt, SmallRental value) {
        // Nullable Integer field: null becomes SQL NULL, and any other value is stored as an
        // integer through bindLong. The number round-trips unchanged when it is read back with
        // getInt.
        if (value.active == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.active);
        }
        // Text columns each need their own null branch, because the platform's bindString rejects
        // a null value. NULL has to be bound explicitly instead.
        if (value.bundle_id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.bundle_id);
        }
        // canceled_at is stored as plain text, not converted to milliseconds like create_date. Its
        // format is whatever string the field holds.
        if (value.canceled_at == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.canceled_at);
        }
        // Dates are stored as epoch milliseconds. The converter turns create_date into a Long, and
        // only a null result from the converter binds NULL at index 4.
        final Long _tmp = __jodaConverter.toEpochMillis(value.create_date);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        // The delivery drop-off and retrieval address parts at indexes 5 to 12 are independent
        // text columns. Each one is null-checked separately, so a partly filled address stores
        // NULL only in its missing parts.
        if (value.delivery_dropoff_city == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.delivery_dropoff_city);
        }
        if (value.delivery_dropoff_state == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.delivery_dropoff_state);
        }
        if (value.delivery_dropoff_street_address == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.delivery_dropoff_street_address);
        }
        if (value.delivery_dropoff_task_id == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.delivery_dropoff_task_id);
        }
        if (value.delivery_retrieval_city == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.delivery_retrieval_city);
        }
        if (value.delivery_retrieval_state == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.delivery_retrieval_state);
        }
        if (value.delivery_retrieval_street_address == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.delivery_retrieval_street_address);
        }
        if (value.delivery_retrieval_task_id == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.delivery_retrieval_task_id);
        }
        // dropoff_date is stored in the same millisecond form at index 13. getActiveRental
        // compares this column numerically against its date argument, so callers must pass a time
        // in this same unit.
        final Long _tmp_1 = __jodaConverter.toEpochMillis(value.dropoff_date);
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_1);
        }
        // The grace period bounds are text columns, not converted dates. They cannot be compared
        // numerically the way pickup_date and dropoff_date are.
        if (value.grace_period_end_date == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.grace_period_end_date);
        }
        if (value.grace_period_start_date == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.grace_period_start_date);
        }
        // include_fuel_inspection is a nullable integer, not a boolean. Whatever number the field
        // holds is stored and returned as it is, rather than folded to 0 or 1.
        if (value.include_fuel_inspection == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.include_fuel_inspection);
        }
        if (value.lifecycle_stage == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.lifecycle_stage);
        }
        // lock_end_date goes through the same DateTime-to-milliseconds step as the other top-level
        // dates. A null converter result binds NULL at index 18.
        final Long _tmp_2 = __jodaConverter.toEpochMillis(value.lock_end_date);
        if (_tmp_2 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_2);
        }
        // owner_commission is bound with bindDouble, so the column holds a floating-point value.
        // It is read back with getDouble.
        if (value.owner_commission == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.owner_commission);
        }
        if (value.owner_feedback_status == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.owner_feedback_status);
        }
        // pickup_date in milliseconds at index 21 is the lower bound that getActiveRental checks.
        // dropoff_date is the upper bound.
        final Long _tmp_3 = __jodaConverter.toEpochMillis(value.pickup_date);
        if (_tmp_3 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_3);
        }
        if (value.pickup_instructions == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.pickup_instructions);
        }
        // rental_id is the column getRental filters on. A rental saved with a null rental_id can
        // never be found by that query, because equality with NULL is never true in SQL.
        if (value.rental_id == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.rental_id);
        }
        if (value.rental_purpose == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.rental_purpose);
        }
        if (value.request_id == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.request_id);
        }
        // getActiveRental compares status against 'canceled' and 'completed'. A NULL status makes
        // both comparisons NULL, so such rows are left out of that query's result.
        if (value.status == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.status);
        }
        if (value.trip_state_group == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.trip_state_group);
        }
        if (value.strain == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.strain);
        }
        if (value.street_address == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.street_address);
        }
        // total_price is a nullable double at index 30, stored as a floating-point value and read
        // back with getDouble.
        if (value.total_price == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindDouble(30, value.total_price);
        }
        // Boolean-to-integer step: true maps to 1, false to 0, and null stays null. For example,
        // distrusted_by_owner = false binds 0 at index 31, and a null field binds NULL there. On
        // read, any nonzero value turns back into true.
        final Integer _tmp_4;
        if (value.distrusted_by_owner == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.distrusted_by_owner ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_4);
        }
        // Car columns 32 to 54 come from the embedded TinyCar. The field is read once into a
        // local, so the null check and all 23 field reads use the same object.
        final TinyCar _tmpCar = value.car;
        // When a car is present, each of its 23 fields is bound on its own, nulls included. A car
        // whose fields are all null is written as 23 NULLs and is read back as a null car, not an
        // empty one.
        if (_tmpCar != null) {
          if (_tmpCar.car_id == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmpCar.car_id);
          }
          if (_tmpCar.car_name == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindString(33, _tmpCar.car_name);
          }
          // A nullable integer flag column. The number is kept as it is, not converted to a
          // boolean, unlike distrusted_by_owner.
          if (_tmpCar.carkit_enabled == null) {
            stmt.bindNull(34);
          } else {
            stmt.bindLong(34, _tmpCar.carkit_enabled);
          }
          if (_tmpCar.cdn_photo_url == null) {
            stmt.bindNull(35);
          } else {
            stmt.bindString(35, _tmpCar.cdn_photo_url);
          }
          // The plural photo URL fields are plain strings bound with bindString, with no list
          // conversion. Any packing of several URLs lives inside the string itself.
          if (_tmpCar.cdn_photo_urls == null) {
            stmt.bindNull(36);
          } else {
            stmt.bindString(36, _tmpCar.cdn_photo_urls);
          }
          if (_tmpCar.instant_rental == null) {
            stmt.bindNull(37);
          } else {
            stmt.bindLong(37, _tmpCar.instant_rental);
          }
          if (_tmpCar.is_uber_car == null) {
            stmt.bindNull(38);
          } else {
            stmt.bindLong(38, _tmpCar.is_uber_car);
          }
          // Coordinates are bound as doubles. A null latitude or longitude is stored as NULL, not
          // as zero, so a missing position stays distinguishable from 0,0.
          if (_tmpCar.latitude == null) {
            stmt.bindNull(39);
          } else {
            stmt.bindDouble(39, _tmpCar.latitude);
          }
          if (_tmpCar.license_plate == null) {
            stmt.bindNull(40);
          } else {
            stmt.bindString(40, _tmpCar.license_plate);
          }
          if (_tmpCar.longitude == null) {
            stmt.bindNull(41);
          } else {
            stmt.bindDouble(41, _tmpCar.longitude);
          }
          if (_tmpCar.make == null) {
            stmt.bindNull(42);
          } else {
            stmt.bindString(42, _tmpCar.make);
          }
          if (_tmpCar.model == null) {
            stmt.bindNull(43);
          } else {
            stmt.bindString(43, _tmpCar.model);
          }
          if (_tmpCar.photo_url == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindString(44, _tmpCar.photo_url);
          }
          if (_tmpCar.photo_urls == null) {
            stmt.bindNull(45);
          } else {
            stmt.bindString(45, _tmpCar.photo_urls);
          }
          if (_tmpCar.pickup_instructions == null) {
            stmt.bindNull(46);
          } else {
            stmt.bindString(46, _tmpCar.pickup_instructions);
          }
          // The three car price columns at 47 to 49 are bound as doubles. A null price is stored
          // as NULL rather than 0.
          if (_tmpCar.price_daily == null) {
            stmt.bindNull(47);
          } else {
            stmt.bindDouble(47, _tmpCar.price_daily);
          }
          if (_tmpCar.price_hourly == null) {
            stmt.bindNull(48);
          } else {
            stmt.bindDouble(48, _tmpCar.price_hourly);
          }
          if (_tmpCar.price_weekly == null) {
            stmt.bindNull(49);
          } else {
            stmt.bindDouble(49, _tmpCar.price_weekly);
          }
          if (_tmpCar.status == null) {
            stmt.bindNull(50);
          } else {
            stmt.bindString(50, _tmpCar.status);
          }
          if (_tmpCar.street_address == null) {
            stmt.bindNull(51);
          } else {
            stmt.bindString(51, _tmpCar.street_address);
          }
          if (_tmpCar.timezone == null) {
            stmt.bindNull(52);
          } else {
            stmt.bindString(52, _tmpCar.timezone);
          }
          if (_tmpCar.toyota_bluetooth_enabled == null) {
            stmt.bindNull(53);
          } else {
            stmt.bindLong(53, _tmpCar.toyota_bluetooth_enabled);
          }
          // year is kept as text at index 54, so it is returned as a string and is not parsed as a
          // number.
          if (_tmpCar.year == null) {
            stmt.bindNull(54);
          } else {
            stmt.bindString(54, _tmpCar.year);
          }
        } else {
          // No car: all 23 car placeholders are set to NULL so the row carries no car data.
          // Reading the row back gives a null car.
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
          stmt.bindNull(45);
          stmt.bindNull(46);
          stmt.bindNull(47);
          stmt.bindNull(48);
          stmt.bindNull(49);
          stmt.bindNull(50);
          stmt.bindNull(51);
          stmt.bindNull(52);
          stmt.bindNull(53);
          stmt.bindNull(54);
        }
        // Owner columns 55 to 67 come from an embedded TinyUser with the owner_ prefix. The renter
        // uses the same type with the renter_ prefix at 73 to 85, so both blocks must be changed
        // together when TinyUser gains or loses a field.
        final TinyUser _tmpOwner = value.owner;
        if (_tmpOwner != null) {
          // Both rating fields are bound as doubles. A null rating is stored as NULL, not 0.
          if (_tmpOwner.average_owner_rating == null) {
            stmt.bindNull(55);
          } else {
            stmt.bindDouble(55, _tmpOwner.average_owner_rating);
          }
          if (_tmpOwner.average_renter_rating == null) {
            stmt.bindNull(56);
          } else {
            stmt.bindDouble(56, _tmpOwner.average_renter_rating);
          }
          if (_tmpOwner.cdn_photo_url == null) {
            stmt.bindNull(57);
          } else {
            stmt.bindString(57, _tmpOwner.cdn_photo_url);
          }
          if (_tmpOwner.email == null) {
            stmt.bindNull(58);
          } else {
            stmt.bindString(58, _tmpOwner.email);
          }
          if (_tmpOwner.first_name == null) {
            stmt.bindNull(59);
          } else {
            stmt.bindString(59, _tmpOwner.first_name);
          }
          if (_tmpOwner.full_name == null) {
            stmt.bindNull(60);
          } else {
            stmt.bindString(60, _tmpOwner.full_name);
          }
          if (_tmpOwner.last_name == null) {
            stmt.bindNull(61);
          } else {
            stmt.bindString(61, _tmpOwner.last_name);
          }
          // number_of_rentals is an integer count stored as it is. A null count is stored as NULL,
          // not 0.
          if (_tmpOwner.number_of_rentals == null) {
            stmt.bindNull(62);
          } else {
            stmt.bindLong(62, _tmpOwner.number_of_rentals);
          }
          if (_tmpOwner.phone_number == null) {
            stmt.bindNull(63);
          } else {
            stmt.bindString(63, _tmpOwner.phone_number);
          }
          if (_tmpOwner.photo_url == null) {
            stmt.bindNull(64);
          } else {
            stmt.bindString(64, _tmpOwner.photo_url);
          }
          if (_tmpOwner.uber_driver_id == null) {
            stmt.bindNull(65);
          } else {
            stmt.bindString(65, _tmpOwner.uber_driver_id);
          }
          if (_tmpOwner.uber_eligibility_revoked == null) {
            stmt.bindNull(66);
          } else {
            stmt.bindLong(66, _tmpOwner.uber_eligibility_revoked);
          }
          // owner_user_id at index 67 is the last owner column. On read, the owner comes back null
          // only if this column and the other twelve owner columns are all NULL.
          if (_tmpOwner.user_id == null) {
            stmt.bindNull(67);
          } else {
            stmt.bindString(67, _tmpOwner.user_id);
          }
        } else {
          // No owner: all 13 owner placeholders become NULL, and the owner reads back as null.
          stmt.bindNull(55);
          stmt.bindNull(56);
          stmt.bindNull(57);
          stmt.bindNull(58);
          stmt.bindNull(59);
          stmt.bindNull(60);
          stmt.bindNull(61);
          stmt.bindNull(62);
          stmt.bindNull(63);
          stmt.bindNull(64);
          stmt.bindNull(65);
          stmt.bindNull(66);
          stmt.bindNull(67);
        }
        // Receipt columns 68 to 72. Two of the receipt's fields are lists, which must be turned
        // into strings before they can be bound.
        final Receipt _tmpReceipt = value.receipt;
        if (_tmpReceipt != null) {
          // ListConverter packs damage_reduction_options into one string, and a null result binds
          // NULL. The read side calls stringToDamageReductionOptions on the same column, so the
          // two conversions must stay inverses of each other.
          final String _tmp_5 = ListConverter.damageReductionOptionsToString(_tmpReceipt.damage_reduction_options);
          if (_tmp_5 == null) {
            stmt.bindNull(68);
          } else {
            stmt.bindString(68, _tmp_5);
          }
          // The receipt item list goes through itemsToString on write and stringToItems on read. A
          // change to either format must be made in both.
          final String _tmp_6 = ListConverter.itemsToString(_tmpReceipt.items);
          if (_tmp_6 == null) {
            stmt.bindNull(69);
          } else {
            stmt.bindString(69, _tmp_6);
          }
          // refund_percent is a nullable integer bound as a long at index 70.
          if (_tmpReceipt.refund_percent == null) {
            stmt.bindNull(70);
          } else {
            stmt.bindLong(70, _tmpReceipt.refund_percent);
          }
          // The receipt total is stored as text. The rental's own total_price is a double, so the
          // two are not interchangeable when compared or sorted in SQL.
          if (_tmpReceipt.total == null) {
            stmt.bindNull(71);
          } else {
            stmt.bindString(71, _tmpReceipt.total);
          }
          // Same boolean encoding as distrusted_by_owner, at index 72: true is 1, false is 0, and
          // null is NULL.
          final Integer _tmp_7;
          if (_tmpReceipt.cc_required == null) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _tmpReceipt.cc_required ? 1 : 0;
          }
          if (_tmp_7 == null) {
            stmt.bindNull(72);
          } else {
            stmt.bindLong(72, _tmp_7);
          }
        } else {
          // No receipt: the five receipt placeholders are set to NULL, and the receipt reads back
          // as null.
          stmt.bindNull(68);
          stmt.bindNull(69);
          stmt.bindNull(70);
          stmt.bindNull(71);
          stmt.bindNull(72);
        }
        // Renter columns 73 to 85 mirror the owner block field for field, with the renter_ prefix
        // and the same bind methods.
        final TinyUser _tmpRenter = value.renter;
        if (_tmpRenter != null) {
          if (_tmpRenter.average_owner_rating == null) {
            stmt.bindNull(73);
          } else {
            stmt.bindDouble(73, _tmpRenter.average_owner_rating);
          }
          if (_tmpRenter.average_renter_rating == null) {
            stmt.bindNull(74);
          } else {
            stmt.bindDouble(74, _tmpRenter.average_renter_rating);
          }
          if (_tmpRenter.cdn_photo_url == null) {
            stmt.bindNull(75);
          } else {
            stmt.bindString(75, _tmpRenter.cdn_photo_url);
          }
          if (_tmpRenter.email == null) {
            stmt.bindNull(76);
          } else {
            stmt.bindString(76, _tmpRenter.email);
          }
          if (_tmpRenter.first_name == null) {
            stmt.bindNull(77);
          } else {
            stmt.bindString(77, _tmpRenter.first_name);
          }
          if (_tmpRenter.full_name == null) {
            stmt.bindNull(78);
          } else {
            stmt.bindString(78, _tmpRenter.full_name);
          }
          if (_tmpRenter.last_name == null) {
            stmt.bindNull(79);
          } else {
            stmt.bindString(79, _tmpRenter.last_name);
          }
          if (_tmpRenter.number_of_rentals == null) {
            stmt.bindNull(80);
          } else {
            stmt.bindLong(80, _tmpRenter.number_of_rentals);
          }
          if (_tmpRenter.phone_number == null) {
            stmt.bindNull(81);
          } else {
            stmt.bindString(81, _tmpRenter.phone_number);
          }
          if (_tmpRenter.photo_url == null) {
            stmt.bindNull(82);
          } else {
            stmt.bindString(82, _tmpRenter.photo_url);
          }
          if (_tmpRenter.uber_driver_id == null) {
            stmt.bindNull(83);
          } else {
            stmt.bindString(83, _tmpRenter.uber_driver_id);
          }
          if (_tmpRenter.uber_eligibility_revoked == null) {
            stmt.bindNull(84);
          } else {
            stmt.bindLong(84, _tmpRenter.uber_eligibility_revoked);
          }
          // renter_user_id at index 85 is the column getRentalsByRenter filters on. A rental with
          // no renter, or with a null renter user_id, is not returned for any renter id.
          if (_tmpRenter.user_id == null) {
            stmt.bindNull(85);
          } else {
            stmt.bindString(85, _tmpRenter.user_id);
          }
        } else {
          // No renter: all 13 renter placeholders are set to NULL.
          stmt.bindNull(73);
          stmt.bindNull(74);
          stmt.bindNull(75);
          stmt.bindNull(76);
          stmt.bindNull(77);
          stmt.bindNull(78);
          stmt.bindNull(79);
          stmt.bindNull(80);
          stmt.bindNull(81);
          stmt.bindNull(82);
          stmt.bindNull(83);
          stmt.bindNull(84);
          stmt.bindNull(85);
        }
        // Timestamp columns 86 to 92 hold seven optional DateTime values. Each is stored as epoch
        // milliseconds through the shared converter.
        final RentalTimestamps _tmpTimestamps = value.timestamps;
        if (_tmpTimestamps != null) {
          // Each timestamp is converted on its own. A null converter result becomes NULL in that
          // column only and does not affect the other six.
          final Long _tmp_8 = __jodaConverter.toEpochMillis(_tmpTimestamps.owner_trip_end_no_locate);
          if (_tmp_8 == null) {
            stmt.bindNull(86);
          } else {
            stmt.bindLong(86, _tmp_8);
          }
          final Long _tmp_9 = __jodaConverter.toEpochMillis(_tmpTimestamps.owner_trip_start_no_locate);
          if (_tmp_9 == null) {
            stmt.bindNull(87);
          } else {
            stmt.bindLong(87, _tmp_9);
          }
          final Long _tmp_10 = __jodaConverter.toEpochMillis(_tmpTimestamps.renter_trip_end_locate_car);
          if (_tmp_10 == null) {
            stmt.bindNull(88);
          } else {
            stmt.bindLong(88, _tmp_10);
          }
          final Long _tmp_11 = __jodaConverter.toEpochMillis(_tmpTimestamps.renter_trip_end_lock_unlock);
          if (_tmp_11 == null) {
            stmt.bindNull(89);
          } else {
            stmt.bindLong(89, _tmp_11);
          }
          final Long _tmp_12 = __jodaConverter.toEpochMillis(_tmpTimestamps.renter_trip_extend_deadline);
          if (_tmp_12 == null) {
            stmt.bindNull(90);
          } else {
            stmt.bindLong(90, _tmp_12);
          }
          final Long _tmp_13 = __jodaConverter.toEpochMillis(_tmpTimestamps.renter_trip_start_locate_car);
          if (_tmp_13 == null) {
            stmt.bindNull(91);
          } else {
            stmt.bindLong(91, _tmp_13);
          }
          final Long _tmp_14 = __jodaConverter.toEpochMillis(_tmpTimestamps.renter_trip_start_lock_unlock);
          if (_tmp_14 == null) {
            stmt.bindNull(92);
          } else {
            stmt.bindLong(92, _tmp_14);
          }
        } else {
          // No timestamps object: all seven columns are NULL, so on read the timestamps object
          // comes back null.
          stmt.bindNull(86);
          stmt.bindNull(87);
          stmt.bindNull(88);
          stmt.bindNull(89);
          stmt.bindNull(90);
          stmt.bindNull(91);
          stmt.bindNull(92);
        }
      }
    };
    this.__preparedStmtOfDeleteByRenter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SmallRental WHERE renter_user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByOwner = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SmallRental WHERE owner_user_id = ?";
        return _query;
      }
    };
    // Removes every row, since it has no WHERE clause. It takes no arguments, so the shared
    // statement can be reused without rebinding anything.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SmallRental";
        return _query;
      }
    };
  }

  // Returns an empty list, so no converter classes are reported through this method. The
  // converters this class uses are held as a field or called statically.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Looks up one rental by rental_id. It opens a cursor over all columns, maps the first row to a
  // SmallRental and returns it. It returns null when no row matches, and if several rows share the
  // id only the first row the cursor yields is used.
  @Override
  public SmallRental getRental(final String rentalId) {
    // SELECT * means the result columns are found by name below rather than by position. The
    // mapping therefore does not depend on the table's column order.
    final String _sql = "SELECT * FROM SmallRental WHERE rental_id = ?";
    final int _argCount = 1;
    // Takes a pooled query object sized for one argument. It is handed back with release in the
    // finally block, after the cursor has been closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null id is bound as NULL. Since rental_id = NULL is never true in SQL, the query then
    // returns no row and the method returns null.
    if (rentalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rentalId);
    }
    // Room check that throws if this blocking read is called inside a suspending transaction. It
    // must run before the cursor is opened.
    __db.assertNotSuspendingTransaction();
    // Runs the query against the database. The false and null arguments ask for no in-memory copy
    // of the cursor and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // Everything that reads the cursor sits inside this try, so the cursor and the pooled query
    // are released even if a column lookup or a converter throws.
    try {
      // Each column index is resolved once by name before any row is read. getColumnIndexOrThrow
      // throws if the column is missing, so renaming a column in the entity without updating these
      // strings fails here at query time.
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "bundle_id");
      final int _cursorIndexOfCanceledAt = CursorUtil.getColumnIndexOrThrow(_cursor, "canceled_at");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfDeliveryDropoffCity = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_dropoff_city");
      final int _cursorIndexOfDeliveryDropoffState = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_dropoff_state");
      final int _cursorIndexOfDeliveryDropoffStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_dropoff_street_address");
      final int _cursorIndexOfDeliveryDropoffTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_dropoff_task_id");
      final int _cursorIndexOfDeliveryRetrievalCity = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_retrieval_city");
      final int _cursorIndexOfDeliveryRetrievalState = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_retrieval_state");
      final int _cursorIndexOfDeliveryRetrievalStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_retrieval_street_address");
      final int _cursorIndexOfDeliveryRetrievalTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_retrieval_task_id");
      final int _cursorIndexOfDropoffDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dropoff_date");
      final int _cursorIndexOfGracePeriodEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "grace_period_end_date");
      final int _cursorIndexOfGracePeriodStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "grace_period_start_date");
      // Holds the index of include_fuel_inspection. The variable's name differs from the column's,
      // so search for the column string when editing this mapping.
      final int _cursorIndexOfIncludeZenbeBex = CursorUtil.getColumnIndexOrThrow(_cursor, "include_fuel_inspection");
      final int _cursorIndexOfLifecycleStage = CursorUtil.getColumnIndexOrThrow(_cursor, "lifecycle_stage");
      final int _cursorIndexOfLockEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_end_date");
      final int _cursorIndexOfOwnerCommission = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_commission");
      // Holds the index of owner_feedback_status. As with the one above, the variable's name does
      // not follow the column, so match it by the string.
      final int _cursorIndexOfDaldaLinStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_feedback_status");
      final int _cursorIndexOfPickupDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_date");
      final int _cursorIndexOfPickupInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_instructions");
      final int _cursorIndexOfRentalId = CursorUtil.getColumnIndexOrThrow(_cursor, "rental_id");
      final int _cursorIndexOfRentalPurpose = CursorUtil.getColumnIndexOrThrow(_cursor, "rental_purpose");
      final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "request_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTripStateGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_state_group");
      final int _cursorIndexOfStrain = CursorUtil.getColumnIndexOrThrow(_cursor, "strain");
      final int _cursorIndexOfStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "street_address");
      final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "total_price");
      final int _cursorIndexOfDistrustedByOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "distrusted_by_owner");
      // Car column indexes. They feed both the all-NULL test and the per-field reads that rebuild
      // the TinyCar.
      final int _cursorIndexOfCarCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "car_car_id");
      final int _cursorIndexOfCarCarName = CursorUtil.getColumnIndexOrThrow(_cursor, "car_car_name");
      final int _cursorIndexOfCarCarkitEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "car_carkit_enabled");
      final int _cursorIndexOfCarCdnPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "car_cdn_photo_url");
      final int _cursorIndexOfCarCdnPhotoUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "car_cdn_photo_urls");
      final int _cursorIndexOfCarInstantRental = CursorUtil.getColumnIndexOrThrow(_cursor, "car_instant_rental");
      final int _cursorIndexOfCarIsUberCar = CursorUtil.getColumnIndexOrThrow(_cursor, "car_is_uber_car");
      final int _cursorIndexOfCarLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "car_latitude");
      final int _cursorIndexOfCarLicensePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "car_license_plate");
      final int _cursorIndexOfCarLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "car_longitude");
      final int _cursorIndexOfCarMake = CursorUtil.getColumnIndexOrThrow(_cursor, "car_make");
      final int _cursorIndexOfCarModel = CursorUtil.getColumnIndexOrThrow(_cursor, "car_model");
      final int _cursorIndexOfCarPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "car_photo_url");
      final int _cursorIndexOfCarPhotoUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "car_photo_urls");
      final int _cursorIndexOfCarPickupInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "car_pickup_instructions");
      final int _cursorIndexOfCarPriceDaily = CursorUtil.getColumnIndexOrThrow(_cursor, "car_price_daily");
      final int _cursorIndexOfCarPriceHourly = CursorUtil.getColumnIndexOrThrow(_cursor, "car_price_hourly");
      final int _cursorIndexOfCarPriceWeekly = CursorUtil.getColumnIndexOrThrow(_cursor, "car_price_weekly");
      final int _cursorIndexOfCarStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "car_status");
      final int _cursorIndexOfCarStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "car_street_address");
      final int _cursorIndexOfCarTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "car_timezone");
      final int _cursorIndexOfCarToyotaBluetoothEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "car_toyota_bluetooth_enabled");
      final int _cursorIndexOfCarYear = CursorUtil.getColumnIndexOrThrow(_cursor, "car_year");
      // The owner_ and renter_ indexes below point to two separate column sets mapped into the
      // same TinyUser type. Mixing them up would silently swap owner and renter data.
      final int _cursorIndexOfOwnerAverageOwnerRating = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_average_owner_rating");
      final int _cursorIndexOfOwnerAverageRenterRating = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_average_renter_rating");
      final int _cursorIndexOfOwnerCdnPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_cdn_photo_url");
      final int _cursorIndexOfOwnerEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_email");
      final int _cursorIndexOfOwnerFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_first_name");
      final int _cursorIndexOfOwnerFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_full_name");
      final int _cursorIndexOfOwnerLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_last_name");
      final int _cursorIndexOfOwnerNumberOfRentals = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_number_of_rentals");
      final int _cursorIndexOfOwnerPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_phone_number");
      final int _cursorIndexOfOwnerPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_photo_url");
      final int _cursorIndexOfOwnerUberDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uber_driver_id");
      final int _cursorIndexOfOwnerUberEligibilityRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uber_eligibility_revoked");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_user_id");
      final int _cursorIndexOfReceiptDamageReductionOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_damage_reduction_options");
      final int _cursorIndexOfReceiptItems = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_items");
      final int _cursorIndexOfReceiptRefundPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_refund_percent");
      final int _cursorIndexOfReceiptTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_total");
      final int _cursorIndexOfReceiptCcRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_cc_required");
      final int _cursorIndexOfRenterAverageOwnerRating = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_average_owner_rating");
      final int _cursorIndexOfRenterAverageRenterRating = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_average_renter_rating");
      final int _cursorIndexOfRenterCdnPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_cdn_photo_url");
      final int _cursorIndexOfRenterEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_email");
      final int _cursorIndexOfRenterFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_first_name");
      final int _cursorIndexOfRenterFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_full_name");
      final int _cursorIndexOfRenterLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_last_name");
      final int _cursorIndexOfRenterNumberOfRentals = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_number_of_rentals");
      final int _cursorIndexOfRenterPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_phone_number");
      final int _cursorIndexOfRenterPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_photo_url");
      final int _cursorIndexOfRenterUberDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_uber_driver_id");
      final int _cursorIndexOfRenterUberEligibilityRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_uber_eligibility_revoked");
      final int _cursorIndexOfRenterUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_user_id");
      // The last seven indexes cover the timestamp columns used to rebuild RentalTimestamps.
      final int _cursorIndexOfOwnerTripEndNoLocate = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_trip_end_no_locate");
      final int _cursorIndexOfOwnerTripStartNoLocate = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_trip_start_no_locate");
      final int _cursorIndexOfRenterTripEndLocateCar = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_trip_end_locate_car");
      final int _cursorIndexOfRenterTripEndLockUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_trip_end_lock_unlock");
      final int _cursorIndexOfRenterTripExtendDeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_trip_extend_deadline");
      final int _cursorIndexOfRenterTripStartLocateCar = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_trip_start_locate_car");
      final int _cursorIndexOfRenterTripStartLockUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_trip_start_lock_unlock");
      // Assigned exactly once on each branch below: a filled SmallRental when the cursor has a
      // row, and null when it is empty.
      final SmallRental _result;
      // moveToFirst returns false for an empty result, which leads to the null return. Rows after
      // the first are never visited.
      if (_cursor.moveToFirst()) {
        final TinyCar _tmpCar;
        // A TinyCar is created only when at least one of its 23 columns is non-NULL. For example,
        // a row written with car = null has every car column NULL and gives car = null. A row
        // whose only non-NULL car column is car_make gives a TinyCar with every other field null.
        if (_cursor.isNull(_cursorIndexOfCarCarId) && _cursor.isNull(_cursorIndexOfCarCarName) && _cursor.isNull(_cursorIndexOfCarCarkitEnabled) && _cursor.isNull(_cursorIndexOfCarCdnPhotoUrl) && _cursor.isNull(_cursorIndexOfCarCdnPhotoUrls) && _cursor.isNull(_cursorIndexOfCarInstantRental) && _cursor.isNull(_cursorIndexOfCarIsUberCar) && _cursor.isNull(_cursorIndexOfCarLatitude) && _cursor.isNull(_cursorIndexOfCarLicensePlate) && _cursor.isNull(_cursorIndexOfCarLongitude) && _cursor.isNull(_cursorIndexOfCarMake) && _cursor.isNull(_cursorIndexOfCarModel) && _cursor.isNull(_cursorIndexOfCarPhotoUrl) && _cursor.isNull(_cursorIndexOfCarPhotoUrls) && _cursor.isNull(_cursorIndexOfCarPickupInstructions) && _cursor.isNull(_cursorIndexOfCarPriceDaily) && _cursor.isNull(_cursorIndexOfCarPriceHourly) && _cursor.isNull(_cursorIndexOfCarPriceWeekly) && _cursor.isNull(_cursorIndexOfCarStatus) && _cursor.isNull(_cursorIndexOfCarStreetAddress) && _cursor.isNull(_cursorIndexOfCarTimezone) && _cursor.isNull(_cursorIndexOfCarToyotaBluetoothEnabled) && _cursor.isNull(_cursorIndexOfCarYear)) {
          _tmpCar = null;
        } else {
          // At least one car column holds a value, so a new TinyCar is filled field by field, and
          // each NULL column becomes a null field.
          _tmpCar = new TinyCar();
          if (_cursor.isNull(_cursorIndexOfCarCarId)) {
            _tmpCar.car_id = null;
          } else {
            _tmpCar.car_id = _cursor.getString(_cursorIndexOfCarCarId);
          }
          if (_cursor.isNull(_cursorIndexOfCarCarName)) {
            _tmpCar.car_name = null;
          } else {
            _tmpCar.car_name = _cursor.getString(_cursorIndexOfCarCarName);
          }
          if (_cursor.isNull(_cursorIndexOfCarCarkitEnabled)) {
            _tmpCar.carkit_enabled = null;
          } else {
            // The isNull test comes first because the platform cursor's getInt returns 0 for a
            // NULL value. Without it, a missing flag would read back as 0 instead of null.
            _tmpCar.carkit_enabled = _cursor.getInt(_cursorIndexOfCarCarkitEnabled);
          }
          if (_cursor.isNull(_cursorIndexOfCarCdnPhotoUrl)) {
            _tmpCar.cdn_photo_url = null;
          } else {
            _tmpCar.cdn_photo_url = _cursor.getString(_cursorIndexOfCarCdnPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfCarCdnPhotoUrls)) {
            _tmpCar.cdn_photo_urls = null;
          } else {
            _tmpCar.cdn_photo_urls = _cursor.getString(_cursorIndexOfCarCdnPhotoUrls);
          }
          if (_cursor.isNull(_cursorIndexOfCarInstantRental)) {
            _tmpCar.instant_rental = null;
          } else {
            _tmpCar.instant_rental = _cursor.getInt(_cursorIndexOfCarInstantRental);
          }
          if (_cursor.isNull(_cursorIndexOfCarIsUberCar)) {
            _tmpCar.is_uber_car = null;
          } else {
            _tmpCar.is_uber_car = _cursor.getInt(_cursorIndexOfCarIsUberCar);
          }
          if (_cursor.isNull(_cursorIndexOfCarLatitude)) {
            _tmpCar.latitude = null;
          } else {
            // Latitude is read as a double, matching the bindDouble used when writing.
            _tmpCar.latitude = _cursor.getDouble(_cursorIndexOfCarLatitude);
          }
          if (_cursor.isNull(_cursorIndexOfCarLicensePlate)) {
            _tmpCar.license_plate = null;
          } else {
            _tmpCar.license_plate = _cursor.getString(_cursorIndexOfCarLicensePlate);
          }
          if (_cursor.isNull(_cursorIndexOfCarLongitude)) {
            _tmpCar.longitude = null;
          } else {
            _tmpCar.longitude = _cursor.getDouble(_cursorIndexOfCarLongitude);
          }
          if (_cursor.isNull(_cursorIndexOfCarMake)) {
            _tmpCar.make = null;
          } else {
            _tmpCar.make = _cursor.getString(_cursorIndexOfCarMake);
          }
          if (_cursor.isNull(_cursorIndexOfCarModel)) {
            _tmpCar.model = null;
          } else {
            _tmpCar.model = _cursor.getString(_cursorIndexOfCarModel);
          }
          if (_cursor.isNull(_cursorIndexOfCarPhotoUrl)) {
            _tmpCar.photo_url = null;
          } else {
            _tmpCar.photo_url = _cursor.getString(_cursorIndexOfCarPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfCarPhotoUrls)) {
            _tmpCar.photo_urls = null;
          } else {
            _tmpCar.photo_urls = _cursor.getString(_cursorIndexOfCarPhotoUrls);
          }
          if (_cursor.isNull(_cursorIndexOfCarPickupInstructions)) {
            _tmpCar.pickup_instructions = null;
          } else {
            _tmpCar.pickup_instructions = _cursor.getString(_cursorIndexOfCarPickupInstructions);
          }
          if (_cursor.isNull(_cursorIndexOfCarPriceDaily)) {
            _tmpCar.price_daily = null;
          } else {
            // The daily price is read with getFloat into the car's price field. Like the other
            // fields, a NULL column stays null.
            _tmpCar.price_daily = _cursor.getFloat(_cursorIndexOfCarPriceDaily);
          }
          if (_cursor.isNull(_cursorIndexOfCarPriceHourly)) {
            _tmpCar.price_hourly = null;
          } else {
            _tmpCar.price_hourly = _cursor.getFloat(_cursorIndexOfCarPriceHourly);
          }
          if (_cursor.isNull(_cursorIndexOfCarPriceWeekly)) {
            _tmpCar.price_weekly = null;
          } else {
            _tmpCar.price_weekly = _cursor.getFloat(_cursorIndexOfCarPriceWeekly);
          }
          if (_cursor.isNull(_cursorIndexOfCarStatus)) {
            _tmpCar.status = null;
          } else {
            _tmpCar.status = _cursor.getString(_cursorIndexOfCarStatus);
          }
          if (_cursor.isNull(_cursorIndexOfCarStreetAddress)) {
            _tmpCar.street_address = null;
          } else {
            _tmpCar.street_address = _cursor.getString(_cursorIndexOfCarStreetAddress);
          }
          if (_cursor.isNull(_cursorIndexOfCarTimezone)) {
            _tmpCar.timezone = null;
          } else {
            _tmpCar.timezone = _cursor.getString(_cursorIndexOfCarTimezone);
          }
          if (_cursor.isNull(_cursorIndexOfCarToyotaBluetoothEnabled)) {
            _tmpCar.toyota_bluetooth_enabled = null;
          } else {
            _tmpCar.toyota_bluetooth_enabled = _cursor.getInt(_cursorIndexOfCarToyotaBluetoothEnabled);
          }
          if (_cursor.isNull(_cursorIndexOfCarYear)) {
            _tmpCar.year = null;
          } else {
            // year comes back as text, matching how it was stored.
            _tmpCar.year = _cursor.getString(_cursorIndexOfCarYear);
          }
        }
        // The owner is rebuilt by the same rule as the car: it is null only when all 13 owner
        // columns are NULL.
        final TinyUser _tmpOwner;
        if (_cursor.isNull(_cursorIndexOfOwnerAverageOwnerRating) && _cursor.isNull(_cursorIndexOfOwnerAverageRenterRating) && _cursor.isNull(_cursorIndexOfOwnerCdnPhotoUrl) && _cursor.isNull(_cursorIndexOfOwnerEmail) && _cursor.isNull(_cursorIndexOfOwnerFirstName) && _cursor.isNull(_cursorIndexOfOwnerFullName) && _cursor.isNull(_cursorIndexOfOwnerLastName) && _cursor.isNull(_cursorIndexOfOwnerNumberOfRentals) && _cursor.isNull(_cursorIndexOfOwnerPhoneNumber) && _cursor.isNull(_cursorIndexOfOwnerPhotoUrl) && _cursor.isNull(_cursorIndexOfOwnerUberDriverId) && _cursor.isNull(_cursorIndexOfOwnerUberEligibilityRevoked) && _cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwner = null;
        } else {
          // At least one owner column holds a value, so a TinyUser is created and every owner_
          // column is copied into it.
          _tmpOwner = new TinyUser();
          if (_cursor.isNull(_cursorIndexOfOwnerAverageOwnerRating)) {
            _tmpOwner.average_owner_rating = null;
          } else {
            // Ratings are read with getFloat. A NULL rating stays null.
            _tmpOwner.average_owner_rating = _cursor.getFloat(_cursorIndexOfOwnerAverageOwnerRating);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerAverageRenterRating)) {
            _tmpOwner.average_renter_rating = null;
          } else {
            _tmpOwner.average_renter_rating = _cursor.getFloat(_cursorIndexOfOwnerAverageRenterRating);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerCdnPhotoUrl)) {
            _tmpOwner.cdn_photo_url = null;
          } else {
            _tmpOwner.cdn_photo_url = _cursor.getString(_cursorIndexOfOwnerCdnPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerEmail)) {
            _tmpOwner.email = null;
          } else {
            _tmpOwner.email = _cursor.getString(_cursorIndexOfOwnerEmail);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerFirstName)) {
            _tmpOwner.first_name = null;
          } else {
            _tmpOwner.first_name = _cursor.getString(_cursorIndexOfOwnerFirstName);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerFullName)) {
            _tmpOwner.full_name = null;
          } else {
            _tmpOwner.full_name = _cursor.getString(_cursorIndexOfOwnerFullName);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerLastName)) {
            _tmpOwner.last_name = null;
          } else {
            _tmpOwner.last_name = _cursor.getString(_cursorIndexOfOwnerLastName);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerNumberOfRentals)) {
            _tmpOwner.number_of_rentals = null;
          } else {
            // A stored count comes back through getInt. The NULL check before it keeps a missing
            // count as null rather than 0.
            _tmpOwner.number_of_rentals = _cursor.getInt(_cursorIndexOfOwnerNumberOfRentals);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerPhoneNumber)) {
            _tmpOwner.phone_number = null;
          } else {
            _tmpOwner.phone_number = _cursor.getString(_cursorIndexOfOwnerPhoneNumber);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerPhotoUrl)) {
            _tmpOwner.photo_url = null;
          } else {
            _tmpOwner.photo_url = _cursor.getString(_cursorIndexOfOwnerPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerUberDriverId)) {
            _tmpOwner.uber_driver_id = null;
          } else {
            _tmpOwner.uber_driver_id = _cursor.getString(_cursorIndexOfOwnerUberDriverId);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerUberEligibilityRevoked)) {
            _tmpOwner.uber_eligibility_revoked = null;
          } else {
            _tmpOwner.uber_eligibility_revoked = _cursor.getInt(_cursorIndexOfOwnerUberEligibilityRevoked);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
            _tmpOwner.user_id = null;
          } else {
            _tmpOwner.user_id = _cursor.getString(_cursorIndexOfOwnerUserId);
          }
        }
        // The receipt is null only when all five receipt columns are NULL. A receipt whose lists
        // convert to null and whose other fields are null was written as all NULL, and so it reads
        // back as null rather than as an empty Receipt.
        final Receipt _tmpReceipt;
        if (_cursor.isNull(_cursorIndexOfReceiptDamageReductionOptions) && _cursor.isNull(_cursorIndexOfReceiptItems) && _cursor.isNull(_cursorIndexOfReceiptRefundPercent) && _cursor.isNull(_cursorIndexOfReceiptTotal) && _cursor.isNull(_cursorIndexOfReceiptCcRequired)) {
          _tmpReceipt = null;
        } else {
          _tmpReceipt = new Receipt();
          // The raw text is read first, with NULL becoming a null String, and then handed to
          // ListConverter. The converter alone decides what a null column turns into.
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfReceiptDamageReductionOptions)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfReceiptDamageReductionOptions);
          }
          // Reverses the damageReductionOptionsToString step used on insert, on the same column.
          _tmpReceipt.damage_reduction_options = ListConverter.stringToDamageReductionOptions(_tmp);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfReceiptItems)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfReceiptItems);
          }
          // Reverses the itemsToString step used on insert.
          _tmpReceipt.items = ListConverter.stringToItems(_tmp_1);
          if (_cursor.isNull(_cursorIndexOfReceiptRefundPercent)) {
            _tmpReceipt.refund_percent = null;
          } else {
            _tmpReceipt.refund_percent = _cursor.getInt(_cursorIndexOfReceiptRefundPercent);
          }
          if (_cursor.isNull(_cursorIndexOfReceiptTotal)) {
            _tmpReceipt.total = null;
          } else {
            _tmpReceipt.total = _cursor.getString(_cursorIndexOfReceiptTotal);
          }
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfReceiptCcRequired)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfReceiptCcRequired);
          }
          // Integer-to-boolean step: NULL stays null, 0 gives false, and any other value gives
          // true. For example, a stored 1 gives true, and a stored 2 would also give true.
          _tmpReceipt.cc_required = _tmp_2 == null ? null : _tmp_2 != 0;
        }
        // The renter is rebuilt from the renter_ columns by the same all-NULL rule as the owner.
        final TinyUser _tmpRenter;
        if (_cursor.isNull(_cursorIndexOfRenterAverageOwnerRating) && _cursor.isNull(_cursorIndexOfRenterAverageRenterRating) && _cursor.isNull(_cursorIndexOfRenterCdnPhotoUrl) && _cursor.isNull(_cursorIndexOfRenterEmail) && _cursor.isNull(_cursorIndexOfRenterFirstName) && _cursor.isNull(_cursorIndexOfRenterFullName) && _cursor.isNull(_cursorIndexOfRenterLastName) && _cursor.isNull(_cursorIndexOfRenterNumberOfRentals) && _cursor.isNull(_cursorIndexOfRenterPhoneNumber) && _cursor.isNull(_cursorIndexOfRenterPhotoUrl) && _cursor.isNull(_cursorIndexOfRenterUberDriverId) && _cursor.isNull(_cursorIndexOfRenterUberEligibilityRevoked) && _cursor.isNull(_cursorIndexOfRenterUserId)) {
          _tmpRenter = null;
        } else {
          _tmpRenter = new TinyUser();
          if (_cursor.isNull(_cursorIndexOfRenterAverageOwnerRating)) {
            _tmpRenter.average_owner_rating = null;
          } else {
            _tmpRenter.average_owner_rating = _cursor.getFloat(_cursorIndexOfRenterAverageOwnerRating);
          }
          if (_cursor.isNull(_cursorIndexOfRenterAverageRenterRating)) {
            _tmpRenter.average_renter_rating = null;
          } else {
            _tmpRenter.average_renter_rating = _cursor.getFloat(_cursorIndexOfRenterAverageRenterRating);
          }
          if (_cursor.isNull(_cursorIndexOfRenterCdnPhotoUrl)) {
            _tmpRenter.cdn_photo_url = null;
          } else {
            _tmpRenter.cdn_photo_url = _cursor.getString(_cursorIndexOfRenterCdnPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfRenterEmail)) {
            _tmpRenter.email = null;
          } else {
            _tmpRenter.email = _cursor.getString(_cursorIndexOfRenterEmail);
          }
          if (_cursor.isNull(_cursorIndexOfRenterFirstName)) {
            _tmpRenter.first_name = null;
          } else {
            _tmpRenter.first_name = _cursor.getString(_cursorIndexOfRenterFirstName);
          }
          if (_cursor.isNull(_cursorIndexOfRenterFullName)) {
            _tmpRenter.full_name = null;
          } else {
            _tmpRenter.full_name = _cursor.getString(_cursorIndexOfRenterFullName);
          }
          if (_cursor.isNull(_cursorIndexOfRenterLastName)) {
            _tmpRenter.last_name = null;
          } else {
            _tmpRenter.last_name = _cursor.getString(_cursorIndexOfRenterLastName);
          }
          if (_cursor.isNull(_cursorIndexOfRenterNumberOfRentals)) {
            _tmpRenter.number_of_rentals = null;
          } else {
            _tmpRenter.number_of_rentals = _cursor.getInt(_cursorIndexOfRenterNumberOfRentals);
          }
          if (_cursor.isNull(_cursorIndexOfRenterPhoneNumber)) {
            _tmpRenter.phone_number = null;
          } else {
            _tmpRenter.phone_number = _cursor.getString(_cursorIndexOfRenterPhoneNumber);
          }
          if (_cursor.isNull(_cursorIndexOfRenterPhotoUrl)) {
            _tmpRenter.photo_url = null;
          } else {
            _tmpRenter.photo_url = _cursor.getString(_cursorIndexOfRenterPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfRenterUberDriverId)) {
            _tmpRenter.uber_driver_id = null;
          } else {
            _tmpRenter.uber_driver_id = _cursor.getString(_cursorIndexOfRenterUberDriverId);
          }
          if (_cursor.isNull(_cursorIndexOfRenterUberEligibilityRevoked)) {
            _tmpRenter.uber_eligibility_revoked = null;
          } else {
            _tmpRenter.uber_eligibility_revoked = _cursor.getInt(_cursorIndexOfRenterUberEligibilityRevoked);
          }
          if (_cursor.isNull(_cursorIndexOfRenterUserId)) {
            _tmpRenter.user_id = null;
          } else {
            _tmpRenter.user_id = _cursor.getString(_cursorIndexOfRenterUserId);
          }
        }
        // RentalTimestamps is null only when all seven timestamp columns are NULL.
        final RentalTimestamps _tmpTimestamps;
        if (_cursor.isNull(_cursorIndexOfOwnerTripEndNoLocate) && _cursor.isNull(_cursorIndexOfOwnerTripStartNoLocate) && _cursor.isNull(_cursorIndexOfRenterTripEndLocateCar) && _cursor.isNull(_cursorIndexOfRenterTripEndLockUnlock) && _cursor.isNull(_cursorIndexOfRenterTripExtendDeadline) && _cursor.isNull(_cursorIndexOfRenterTripStartLocateCar) && _cursor.isNull(_cursorIndexOfRenterTripStartLockUnlock)) {
          _tmpTimestamps = null;
        } else {
          _tmpTimestamps = new RentalTimestamps();
          // Each timestamp column is first read as a nullable Long. toDateTime receives the raw
          // millisecond value, or null for a NULL column.
          final Long _tmp_3;
          if (_cursor.isNull(_cursorIndexOfOwnerTripEndNoLocate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getLong(_cursorIndexOfOwnerTripEndNoLocate);
          }
          // Converts milliseconds back to a DateTime with the same converter instance used on
          // insert.
          _tmpTimestamps.owner_trip_end_no_locate = __jodaConverter.toDateTime(_tmp_3);
          final Long _tmp_4;
          if (_cursor.isNull(_cursorIndexOfOwnerTripStartNoLocate)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getLong(_cursorIndexOfOwnerTripStartNoLocate);
          }
          _tmpTimestamps.owner_trip_start_no_locate = __jodaConverter.toDateTime(_tmp_4);
          final Long _tmp_5;
          if (_cursor.isNull(_cursorIndexOfRenterTripEndLocateCar)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getLong(_cursorIndexOfRenterTripEndLocateCar);
          }
          _tmpTimestamps.renter_trip_end_locate_car = __jodaConverter.toDateTime(_tmp_5);
          final Long _tmp_6;
          if (_cursor.isNull(_cursorIndexOfRenterTripEndLockUnlock)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getLong(_cursorIndexOfRenterTripEndLockUnlock);
          }
          _tmpTimestamps.renter_trip_end_lock_unlock = __jodaConverter.toDateTime(_tmp_6);
          final Long _tmp_7;
          if (_cursor.isNull(_cursorIndexOfRenterTripExtendDeadline)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _cursor.getLong(_cursorIndexOfRenterTripExtendDeadline);
          }
          _tmpTimestamps.renter_trip_extend_deadline = __jodaConverter.toDateTime(_tmp_7);
          final Long _tmp_8;
          if (_cursor.isNull(_cursorIndexOfRenterTripStartLocateCar)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _cursor.getLong(_cursorIndexOfRenterTripStartLocateCar);
          }
          _tmpTimestamps.renter_trip_start_locate_car = __jodaConverter.toDateTime(_tmp_8);
          final Long _tmp_9;
          if (_cursor.isNull(_cursorIndexOfRenterTripStartLockUnlock)) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _cursor.getLong(_cursorIndexOfRenterTripStartLockUnlock);
          }
          _tmpTimestamps.renter_trip_start_lock_unlock = __jodaConverter.toDateTime(_tmp_9);
        }
        // The top-level object is created only after the five nested parts are built. The nested
        // parts are attached to it at the end of this branch.
        _result = new SmallRental();
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _result.active = null;
        } else {
          // Top-level integer fields use the same isNull-then-getInt pattern as the nested ones,
          // so a NULL column stays null rather than 0.
          _result.active = _cursor.getInt(_cursorIndexOfActive);
        }
        if (_cursor.isNull(_cursorIndexOfBundleId)) {
          _result.bundle_id = null;
        } else {
          _result.bundle_id = _cursor.getString(_cursorIndexOfBundleId);
        }
        if (_cursor.isNull(_cursorIndexOfCanceledAt)) {
          _result.canceled_at = null;
        } else {
          _result.canceled_at = _cursor.getString(_cursorIndexOfCanceledAt);
        }
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        // create_date is rebuilt from its millisecond value. A NULL column passes null to
        // toDateTime.
        _result.create_date = __jodaConverter.toDateTime(_tmp_10);
        if (_cursor.isNull(_cursorIndexOfDeliveryDropoffCity)) {
          _result.delivery_dropoff_city = null;
        } else {
          _result.delivery_dropoff_city = _cursor.getString(_cursorIndexOfDeliveryDropoffCity);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryDropoffState)) {
          _result.delivery_dropoff_state = null;
        } else {
          _result.delivery_dropoff_state = _cursor.getString(_cursorIndexOfDeliveryDropoffState);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryDropoffStreetAddress)) {
          _result.delivery_dropoff_street_address = null;
        } else {
          _result.delivery_dropoff_street_address = _cursor.getString(_cursorIndexOfDeliveryDropoffStreetAddress);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryDropoffTaskId)) {
          _result.delivery_dropoff_task_id = null;
        } else {
          _result.delivery_dropoff_task_id = _cursor.getString(_cursorIndexOfDeliveryDropoffTaskId);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryRetrievalCity)) {
          _result.delivery_retrieval_city = null;
        } else {
          _result.delivery_retrieval_city = _cursor.getString(_cursorIndexOfDeliveryRetrievalCity);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryRetrievalState)) {
          _result.delivery_retrieval_state = null;
        } else {
          _result.delivery_retrieval_state = _cursor.getString(_cursorIndexOfDeliveryRetrievalState);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryRetrievalStreetAddress)) {
          _result.delivery_retrieval_street_address = null;
        } else {
          _result.delivery_retrieval_street_address = _cursor.getString(_cursorIndexOfDeliveryRetrievalStreetAddress);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryRetrievalTaskId)) {
          _result.delivery_retrieval_task_id = null;
        } else {
          _result.delivery_retrieval_task_id = _cursor.getString(_cursorIndexOfDeliveryRetrievalTaskId);
        }
        final Long _tmp_11;
        if (_cursor.isNull(_cursorIndexOfDropoffDate)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getLong(_cursorIndexOfDropoffDate);
        }
        _result.dropoff_date = __jodaConverter.toDateTime(_tmp_11);
        if (_cursor.isNull(_cursorIndexOfGracePeriodEndDate)) {
          _result.grace_period_end_date = null;
        } else {
          _result.grace_period_end_date = _cursor.getString(_cursorIndexOfGracePeriodEndDate);
        }
        if (_cursor.isNull(_cursorIndexOfGracePeriodStartDate)) {
          _result.grace_period_start_date = null;
        } else {
          _result.grace_period_start_date = _cursor.getString(_cursorIndexOfGracePeriodStartDate);
        }
        // Reads include_fuel_inspection through the oddly named index variable, as a nullable
        // integer.
        if (_cursor.isNull(_cursorIndexOfIncludeZenbeBex)) {
          _result.include_fuel_inspection = null;
        } else {
          _result.include_fuel_inspection = _cursor.getInt(_cursorIndexOfIncludeZenbeBex);
        }
        if (_cursor.isNull(_cursorIndexOfLifecycleStage)) {
          _result.lifecycle_stage = null;
        } else {
          _result.lifecycle_stage = _cursor.getString(_cursorIndexOfLifecycleStage);
        }
        final Long _tmp_12;
        if (_cursor.isNull(_cursorIndexOfLockEndDate)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getLong(_cursorIndexOfLockEndDate);
        }
        _result.lock_end_date = __jodaConverter.toDateTime(_tmp_12);
        if (_cursor.isNull(_cursorIndexOfOwnerCommission)) {
          _result.owner_commission = null;
        } else {
          // owner_commission is read with getDouble, matching bindDouble on insert.
          _result.owner_commission = _cursor.getDouble(_cursorIndexOfOwnerCommission);
        }
        if (_cursor.isNull(_cursorIndexOfDaldaLinStatus)) {
          _result.owner_feedback_status = null;
        } else {
          // Reads owner_feedback_status as text, through its oddly named index variable.
          _result.owner_feedback_status = _cursor.getString(_cursorIndexOfDaldaLinStatus);
        }
        final Long _tmp_13;
        if (_cursor.isNull(_cursorIndexOfPickupDate)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getLong(_cursorIndexOfPickupDate);
        }
        _result.pickup_date = __jodaConverter.toDateTime(_tmp_13);
        if (_cursor.isNull(_cursorIndexOfPickupInstructions)) {
          _result.pickup_instructions = null;
        } else {
          _result.pickup_instructions = _cursor.getString(_cursorIndexOfPickupInstructions);
        }
        if (_cursor.isNull(_cursorIndexOfRentalId)) {
          _result.rental_id = null;
        } else {
          _result.rental_id = _cursor.getString(_cursorIndexOfRentalId);
        }
        if (_cursor.isNull(_cursorIndexOfRentalPurpose)) {
          _result.rental_purpose = null;
        } else {
          _result.rental_purpose = _cursor.getString(_cursorIndexOfRentalPurpose);
        }
        if (_cursor.isNull(_cursorIndexOfRequestId)) {
          _result.request_id = null;
        } else {
          _result.request_id = _cursor.getString(_cursorIndexOfRequestId);
        }
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _result.status = null;
        } else {
          _result.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfTripStateGroup)) {
          _result.trip_state_group = null;
        } else {
          _result.trip_state_group = _cursor.getString(_cursorIndexOfTripStateGroup);
        }
        if (_cursor.isNull(_cursorIndexOfStrain)) {
          _result.strain = null;
        } else {
          _result.strain = _cursor.getString(_cursorIndexOfStrain);
        }
        if (_cursor.isNull(_cursorIndexOfStreetAddress)) {
          _result.street_address = null;
        } else {
          _result.street_address = _cursor.getString(_cursorIndexOfStreetAddress);
        }
        if (_cursor.isNull(_cursorIndexOfTotalPrice)) {
          _result.total_price = null;
        } else {
          // total_price is read with getDouble.
          _result.total_price = _cursor.getDouble(_cursorIndexOfTotalPrice);
        }
        final Integer _tmp_14;
        if (_cursor.isNull(_cursorIndexOfDistrustedByOwner)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getInt(_cursorIndexOfDistrustedByOwner);
        }
        // Same integer-to-boolean rule as the receipt's cc_required: NULL gives null, 0 gives
        // false, and any other value gives true.
        _result.distrusted_by_owner = _tmp_14 == null ? null : _tmp_14 != 0;
        // The nested objects built above are attached last, and any of them may be null.
        _result.car = _tmpCar;
        _result.owner = _tmpOwner;
        _result.receipt = _tmpReceipt;
        _result.renter = _tmpRenter;
        _result.timestamps = _tmpTimestamps;
      } else {
        // Empty result: null is returned, so callers must handle a missing rental.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every exit path, including
      // exceptions thrown during mapping. The query object must not be touched after release.
      _cursor.close();
      _statement.release();
    }
  }

  // Finds one rental whose pickup-to-dropoff window contains the given millisecond time and whose
  // status is neither 'canceled' nor 'completed'. The row mapping is the same as in getRental;
  // only the query and its two bound arguments differ.
  @Override
  public SmallRental getActiveRental(final Long date) {
    // Both bounds are inclusive. For example, with pickup_date 1000 and dropoff_date 5000, a date
    // of 3000 or 5000 matches and 6000 does not. Rows with a NULL pickup_date, dropoff_date or
    // status never match, because any comparison with NULL is not true. There is no ORDER BY, so
    // when several rentals match, SQLite decides which one comes first.
    final String _sql = "SELECT * FROM SmallRental WHERE pickup_date <= ? AND dropoff_date >= ? AND status != 'canceled' AND status != 'completed'";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // The same date fills both placeholders: first for the pickup bound, then for the dropoff
    // bound.
    int _argIndex = 1;
    // A null date binds NULL to both placeholders. No row can then match, and the method returns
    // null.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The Long is unboxed into bindLong. It must be epoch milliseconds to compare correctly with
      // the stored dates.
      _statement.bindLong(_argIndex, date);
    }
    // Second placeholder, compared against dropoff_date.
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, date);
    }
    // Same check as in getRental: it throws if called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Same query call as in getRental, with no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // The cursor and the pooled query are released in the finally block, whatever happens during
    // mapping.
    try {
      // Indexes are looked up by name as in getRental, and a missing column throws here.
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "bundle_id");
      final int _cursorIndexOfCanceledAt = CursorUtil.getColumnIndexOrThrow(_cursor, "canceled_at");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfDeliveryDropoffCity = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_dropoff_city");
      final int _cursorIndexOfDeliveryDropoffState = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_dropoff_state");
      final int _cursorIndexOfDeliveryDropoffStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_dropoff_street_address");
      final int _cursorIndexOfDeliveryDropoffTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_dropoff_task_id");
      final int _cursorIndexOfDeliveryRetrievalCity = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_retrieval_city");
      final int _cursorIndexOfDeliveryRetrievalState = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_retrieval_state");
      final int _cursorIndexOfDeliveryRetrievalStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_retrieval_street_address");
      final int _cursorIndexOfDeliveryRetrievalTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_retrieval_task_id");
      final int _cursorIndexOfDropoffDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dropoff_date");
      final int _cursorIndexOfGracePeriodEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "grace_period_end_date");
      final int _cursorIndexOfGracePeriodStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "grace_period_start_date");
      // Holds the include_fuel_inspection index, under the same mismatched name as in getRental.
      final int _cursorIndexOfIncludeZenbeBex = CursorUtil.getColumnIndexOrThrow(_cursor, "include_fuel_inspection");
      final int _cursorIndexOfLifecycleStage = CursorUtil.getColumnIndexOrThrow(_cursor, "lifecycle_stage");
      final int _cursorIndexOfLockEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_end_date");
      final int _cursorIndexOfOwnerCommission = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_commission");
      // Holds the owner_feedback_status index.
      final int _cursorIndexOfDaldaLinStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_feedback_status");
      final int _cursorIndexOfPickupDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_date");
      final int _cursorIndexOfPickupInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_instructions");
      final int _cursorIndexOfRentalId = CursorUtil.getColumnIndexOrThrow(_cursor, "rental_id");
      final int _cursorIndexOfRentalPurpose = CursorUtil.getColumnIndexOrThrow(_cursor, "rental_purpose");
      final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "request_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTripStateGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_state_group");
      final int _cursorIndexOfStrain = CursorUtil.getColumnIndexOrThrow(_cursor, "strain");
      final int _cursorIndexOfStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "street_address");
      final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "total_price");
      final int _cursorIndexOfDistrustedByOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "distrusted_by_owner");
      final int _cursorIndexOfCarCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "car_car_id");
      final int _cursorIndexOfCarCarName = CursorUtil.getColumnIndexOrThrow(_cursor, "car_car_name");
      final int _cursorIndexOfCarCarkitEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "car_carkit_enabled");
      final int _cursorIndexOfCarCdnPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "car_cdn_photo_url");
      final int _cursorIndexOfCarCdnPhotoUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "car_cdn_photo_urls");
      final int _cursorIndexOfCarInstantRental = CursorUtil.getColumnIndexOrThrow(_cursor, "car_instant_rental");
      final int _cursorIndexOfCarIsUberCar = CursorUtil.getColumnIndexOrThrow(_cursor, "car_is_uber_car");
      final int _cursorIndexOfCarLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "car_latitude");
      final int _cursorIndexOfCarLicensePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "car_license_plate");
      final int _cursorIndexOfCarLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "car_longitude");
      final int _cursorIndexOfCarMake = CursorUtil.getColumnIndexOrThrow(_cursor, "car_make");
      final int _cursorIndexOfCarModel = CursorUtil.getColumnIndexOrThrow(_cursor, "car_model");
      final int _cursorIndexOfCarPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "car_photo_url");
      final int _cursorIndexOfCarPhotoUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "car_photo_urls");
      final int _cursorIndexOfCarPickupInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "car_pickup_instructions");
      final int _cursorIndexOfCarPriceDaily = CursorUtil.getColumnIndexOrThrow(_cursor, "car_price_daily");
      final int _cursorIndexOfCarPriceHourly = CursorUtil.getColumnIndexOrThrow(_cursor, "car_price_hourly");
      final int _cursorIndexOfCarPriceWeekly = CursorUtil.getColumnIndexOrThrow(_cursor, "car_price_weekly");
      final int _cursorIndexOfCarStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "car_status");
      final int _cursorIndexOfCarStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "car_street_address");
      final int _cursorIndexOfCarTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "car_timezone");
      final int _cursorIndexOfCarToyotaBluetoothEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "car_toyota_bluetooth_enabled");
      final int _cursorIndexOfCarYear = CursorUtil.getColumnIndexOrThrow(_cursor, "car_year");
      final int _cursorIndexOfOwnerAverageOwnerRating = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_average_owner_rating");
      final int _cursorIndexOfOwnerAverageRenterRating = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_average_renter_rating");
      final int _cursorIndexOfOwnerCdnPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_cdn_photo_url");
      final int _cursorIndexOfOwnerEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_email");
      final int _cursorIndexOfOwnerFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_first_name");
      final int _cursorIndexOfOwnerFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_full_name");
      final int _cursorIndexOfOwnerLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_last_name");
      final int _cursorIndexOfOwnerNumberOfRentals = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_number_of_rentals");
      final int _cursorIndexOfOwnerPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_phone_number");
      final int _cursorIndexOfOwnerPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_photo_url");
      final int _cursorIndexOfOwnerUberDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uber_driver_id");
      final int _cursorIndexOfOwnerUberEligibilityRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uber_eligibility_revoked");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_user_id");
      final int _cursorIndexOfReceiptDamageReductionOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_damage_reduction_options");
      final int _cursorIndexOfReceiptItems = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_items");
      final int _cursorIndexOfReceiptRefundPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_refund_percent");
      final int _cursorIndexOfReceiptTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_total");
      final int _cursorIndexOfReceiptCcRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_cc_required");
      final int _cursorIndexOfRenterAverageOwnerRating = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_average_owner_rating");
      final int _cursorIndexOfRenterAverageRenterRating = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_average_renter_rating");
      final int _cursorIndexOfRenterCdnPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_cdn_photo_url");
      final int _cursorIndexOfRenterEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_email");
      final int _cursorIndexOfRenterFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_first_name");
      final int _cursorIndexOfRenterFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_full_name");
      final int _cursorIndexOfRenterLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_last_name");
      final int _cursorIndexOfRenterNumberOfRentals = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_number_of_rentals");
      final int _cursorIndexOfRenterPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_phone_number");
      final int _cursorIndexOfRenterPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_photo_url");
      final int _cursorIndexOfRenterUberDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_uber_driver_id");
      final int _cursorIndexOfRenterUberEligibilityRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_uber_eligibility_revoked");
      final int _cursorIndexOfRenterUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_user_id");
      final int _cursorIndexOfOwnerTripEndNoLocate = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_trip_end_no_locate");
      final int _cursorIndexOfOwnerTripStartNoLocate = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_trip_start_no_locate");
      final int _cursorIndexOfRenterTripEndLocateCar = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_trip_end_locate_car");
      final int _cursorIndexOfRenterTripEndLockUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_trip_end_lock_unlock");
      final int _cursorIndexOfRenterTripExtendDeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_trip_extend_deadline");
      final int _cursorIndexOfRenterTripStartLocateCar = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_trip_start_locate_car");
      final int _cursorIndexOfRenterTripStartLockUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_trip_start_lock_unlock");
      // Set once below: the first matching rental, or null.
      final SmallRental _result;
      // Only the first matching row is read. An empty result returns null.
      if (_cursor.moveToFirst()) {
        final TinyCar _tmpCar;
        // The car is null only when all 23 car columns are NULL; otherwise a TinyCar is filled
        // field by field.
        if (_cursor.isNull(_cursorIndexOfCarCarId) && _cursor.isNull(_cursorIndexOfCarCarName) && _cursor.isNull(_cursorIndexOfCarCarkitEnabled) && _cursor.isNull(_cursorIndexOfCarCdnPhotoUrl) && _cursor.isNull(_cursorIndexOfCarCdnPhotoUrls) && _cursor.isNull(_cursorIndexOfCarInstantRental) && _cursor.isNull(_cursorIndexOfCarIsUberCar) && _cursor.isNull(_cursorIndexOfCarLatitude) && _cursor.isNull(_cursorIndexOfCarLicensePlate) && _cursor.isNull(_cursorIndexOfCarLongitude) && _cursor.isNull(_cursorIndexOfCarMake) && _cursor.isNull(_cursorIndexOfCarModel) && _cursor.isNull(_cursorIndexOfCarPhotoUrl) && _cursor.isNull(_cursorIndexOfCarPhotoUrls) && _cursor.isNull(_cursorIndexOfCarPickupInstructions) && _cursor.isNull(_cursorIndexOfCarPriceDaily) && _cursor.isNull(_cursorIndexOfCarPriceHourly) && _cursor.isNull(_cursorIndexOfCarPriceWeekly) && _cursor.isNull(_cursorIndexOfCarStatus) && _cursor.isNull(_cursorIndexOfCarStreetAddress) && _cursor.isNull(_cursorIndexOfCarTimezone) && _cursor.isNull(_cursorIndexOfCarToyotaBluetoothEnabled) && _cursor.isNull(_cursorIndexOfCarYear)) {
          _tmpCar = null;
        } else {
          _tmpCar = new TinyCar();
          if (_cursor.isNull(_cursorIndexOfCarCarId)) {
            _tmpCar.car_id = null;
          } else {
            _tmpCar.car_id = _cursor.getString(_cursorIndexOfCarCarId);
          }
          if (_cursor.isNull(_cursorIndexOfCarCarName)) {
            _tmpCar.car_name = null;
          } else {
            _tmpCar.car_name = _cursor.getString(_cursorIndexOfCarCarName);
          }
          if (_cursor.isNull(_cursorIndexOfCarCarkitEnabled)) {
            _tmpCar.carkit_enabled = null;
          } else {
            // The NULL check before getInt keeps a missing flag as null instead of 0.
            _tmpCar.carkit_enabled = _cursor.getInt(_cursorIndexOfCarCarkitEnabled);
          }
          if (_cursor.isNull(_cursorIndexOfCarCdnPhotoUrl)) {
            _tmpCar.cdn_photo_url = null;
          } else {
            _tmpCar.cdn_photo_url = _cursor.getString(_cursorIndexOfCarCdnPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfCarCdnPhotoUrls)) {
            _tmpCar.cdn_photo_urls = null;
          } else {
            _tmpCar.cdn_photo_urls = _cursor.getString(_cursorIndexOfCarCdnPhotoUrls);
          }
          if (_cursor.isNull(_cursorIndexOfCarInstantRental)) {
            _tmpCar.instant_rental = null;
          } else {
            _tmpCar.instant_rental = _cursor.getInt(_cursorIndexOfCarInstantRental);
          }
          if (_cursor.isNull(_cursorIndexOfCarIsUberCar)) {
            _tmpCar.is_uber_car = null;
          } else {
            _tmpCar.is_uber_car = _cursor.getInt(_cursorIndexOfCarIsUberCar);
          }
          if (_cursor.isNull(_cursorIndexOfCarLatitude)) {
            _tmpCar.latitude = null;
          } else {
            _tmpCar.latitude = _cursor.getDouble(_cursorIndexOfCarLatitude);
          }
          if (_cursor.isNull(_cursorIndexOfCarLicensePlate)) {
            _tmpCar.license_plate = null;
          } else {
            _tmpCar.license_plate = _cursor.getString(_cursorIndexOfCarLicensePlate);
          }
          if (_cursor.isNull(_cursorIndexOfCarLongitude)) {
            _tmpCar.longitude = null;
          } else {
            _tmpCar.longitude = _cursor.getDouble(_cursorIndexOfCarLongitude);
          }
          if (_cursor.isNull(_cursorIndexOfCarMake)) {
            _tmpCar.make = null;
          } else {
            _tmpCar.make = _cursor.getString(_cursorIndexOfCarMake);
          }
          if (_cursor.isNull(_cursorIndexOfCarModel)) {
            _tmpCar.model = null;
          } else {
            _tmpCar.model = _cursor.getString(_cursorIndexOfCarModel);
          }
          if (_cursor.isNull(_cursorIndexOfCarPhotoUrl)) {
            _tmpCar.photo_url = null;
          } else {
            _tmpCar.photo_url = _cursor.getString(_cursorIndexOfCarPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfCarPhotoUrls)) {
            _tmpCar.photo_urls = null;
          } else {
            _tmpCar.photo_urls = _cursor.getString(_cursorIndexOfCarPhotoUrls);
          }
          if (_cursor.isNull(_cursorIndexOfCarPickupInstructions)) {
            _tmpCar.pickup_instructions = null;
          } else {
            _tmpCar.pickup_instructions = _cursor.getString(_cursorIndexOfCarPickupInstructions);
          }
          if (_cursor.isNull(_cursorIndexOfCarPriceDaily)) {
            _tmpCar.price_daily = null;
          } else {
            _tmpCar.price_daily = _cursor.getFloat(_cursorIndexOfCarPriceDaily);
          }
          if (_cursor.isNull(_cursorIndexOfCarPriceHourly)) {
            _tmpCar.price_hourly = null;
          } else {
            _tmpCar.price_hourly = _cursor.getFloat(_cursorIndexOfCarPriceHourly);
          }
          if (_cursor.isNull(_cursorIndexOfCarPriceWeekly)) {
            _tmpCar.price_weekly = null;
          } else {
            _tmpCar.price_weekly = _cursor.getFloat(_cursorIndexOfCarPriceWeekly);
          }
          if (_cursor.isNull(_cursorIndexOfCarStatus)) {
            _tmpCar.status = null;
          } else {
            _tmpCar.status = _cursor.getString(_cursorIndexOfCarStatus);
          }
          if (_cursor.isNull(_cursorIndexOfCarStreetAddress)) {
            _tmpCar.street_address = null;
          } else {
            _tmpCar.street_address = _cursor.getString(_cursorIndexOfCarStreetAddress);
          }
          if (_cursor.isNull(_cursorIndexOfCarTimezone)) {
            _tmpCar.timezone = null;
          } else {
            _tmpCar.timezone = _cursor.getString(_cursorIndexOfCarTimezone);
          }
          if (_cursor.isNull(_cursorIndexOfCarToyotaBluetoothEnabled)) {
            _tmpCar.toyota_bluetooth_enabled = null;
          } else {
            _tmpCar.toyota_bluetooth_enabled = _cursor.getInt(_cursorIndexOfCarToyotaBluetoothEnabled);
          }
          if (_cursor.isNull(_cursorIndexOfCarYear)) {
            _tmpCar.year = null;
          } else {
            _tmpCar.year = _cursor.getString(_cursorIndexOfCarYear);
          }
        }
        final TinyUser _tmpOwner;
        // The owner is rebuilt from the 13 owner_ columns, and is null when all of them are NULL.
        if (_cursor.isNull(_cursorIndexOfOwnerAverageOwnerRating) && _cursor.isNull(_cursorIndexOfOwnerAverageRenterRating) && _cursor.isNull(_cursorIndexOfOwnerCdnPhotoUrl) && _cursor.isNull(_cursorIndexOfOwnerEmail) && _cursor.isNull(_cursorIndexOfOwnerFirstName) && _cursor.isNull(_cursorIndexOfOwnerFullName) && _cursor.isNull(_cursorIndexOfOwnerLastName) && _cursor.isNull(_cursorIndexOfOwnerNumberOfRentals) && _cursor.isNull(_cursorIndexOfOwnerPhoneNumber) && _cursor.isNull(_cursorIndexOfOwnerPhotoUrl) && _cursor.isNull(_cursorIndexOfOwnerUberDriverId) && _cursor.isNull(_cursorIndexOfOwnerUberEligibilityRevoked) && _cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwner = null;
        } else {
          _tmpOwner = new TinyUser();
          if (_cursor.isNull(_cursorIndexOfOwnerAverageOwnerRating)) {
            _tmpOwner.average_owner_rating = null;
          } else {
            _tmpOwner.average_owner_rating = _cursor.getFloat(_cursorIndexOfOwnerAverageOwnerRating);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerAverageRenterRating)) {
            _tmpOwner.average_renter_rating = null;
          } else {
            _tmpOwner.average_renter_rating = _cursor.getFloat(_cursorIndexOfOwnerAverageRenterRating);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerCdnPhotoUrl)) {
            _tmpOwner.cdn_photo_url = null;
          } else {
            _tmpOwner.cdn_photo_url = _cursor.getString(_cursorIndexOfOwnerCdnPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerEmail)) {
            _tmpOwner.email = null;
          } else {
            _tmpOwner.email = _cursor.getString(_cursorIndexOfOwnerEmail);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerFirstName)) {
            _tmpOwner.first_name = null;
          } else {
            _tmpOwner.first_name = _cursor.getString(_cursorIndexOfOwnerFirstName);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerFullName)) {
            _tmpOwner.full_name = null;
          } else {
            _tmpOwner.full_name = _cursor.getString(_cursorIndexOfOwnerFullName);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerLastName)) {
            _tmpOwner.last_name = null;
          } else {
            _tmpOwner.last_name = _cursor.getString(_cursorIndexOfOwnerLastName);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerNumberOfRentals)) {
            _tmpOwner.number_of_rentals = null;
          } else {
            _tmpOwner.number_of_rentals = _cursor.getInt(_cursorIndexOfOwnerNumberOfRentals);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerPhoneNumber)) {
            _tmpOwner.phone_number = null;
          } else {
            _tmpOwner.phone_number = _cursor.getString(_cursorIndexOfOwnerPhoneNumber);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerPhotoUrl)) {
            _tmpOwner.photo_url = null;
          } else {
            _tmpOwner.photo_url = _cursor.getString(_cursorIndexOfOwnerPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerUberDriverId)) {
            _tmpOwner.uber_driver_id = null;
          } else {
            _tmpOwner.uber_driver_id = _cursor.getString(_cursorIndexOfOwnerUberDriverId);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerUberEligibilityRevoked)) {
            _tmpOwner.uber_eligibility_revoked = null;
          } else {
            _tmpOwner.uber_eligibility_revoked = _cursor.getInt(_cursorIndexOfOwnerUberEligibilityRevoked);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
            _tmpOwner.user_id = null;
          } else {
            _tmpOwner.user_id = _cursor.getString(_cursorIndexOfOwnerUserId);
          }
        }
        final Receipt _tmpReceipt;
        // The receipt is null only when its five columns are all NULL.
        if (_cursor.isNull(_cursorIndexOfReceiptDamageReductionOptions) && _cursor.isNull(_cursorIndexOfReceiptItems) && _cursor.isNull(_cursorIndexOfReceiptRefundPercent) && _cursor.isNull(_cursorIndexOfReceiptTotal) && _cursor.isNull(_cursorIndexOfReceiptCcRequired)) {
          _tmpReceipt = null;
        } else {
          _tmpReceipt = new Receipt();
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfReceiptDamageReductionOptions)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfReceiptDamageReductionOptions);
          }
          // ListConverter turns the stored text back into the damage reduction options list.
          _tmpReceipt.damage_reduction_options = ListConverter.stringToDamageReductionOptions(_tmp);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfReceiptItems)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfReceiptItems);
          }
          // The stored text goes back into the item list through stringToItems.
          _tmpReceipt.items = ListConverter.stringToItems(_tmp_1);
          if (_cursor.isNull(_cursorIndexOfReceiptRefundPercent)) {
            _tmpReceipt.refund_percent = null;
          } else {
            _tmpReceipt.refund_percent = _cursor.getInt(_cursorIndexOfReceiptRefundPercent);
          }
          if (_cursor.isNull(_cursorIndexOfReceiptTotal)) {
            _tmpReceipt.total = null;
          } else {
            _tmpReceipt.total = _cursor.getString(_cursorIndexOfReceiptTotal);
          }
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfReceiptCcRequired)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfReceiptCcRequired);
          }
          // NULL gives null, 0 gives false, and any other number gives true.
          _tmpReceipt.cc_required = _tmp_2 == null ? null : _tmp_2 != 0;
        }
        final TinyUser _tmpRenter;
        // The renter is rebuilt from the renter_ columns by the same all-NULL rule as the owner.
        if (_cursor.isNull(_cursorIndexOfRenterAverageOwnerRating) && _cursor.isNull(_cursorIndexOfRenterAverageRenterRating) && _cursor.isNull(_cursorIndexOfRenterCdnPhotoUrl) && _cursor.isNull(_cursorIndexOfRenterEmail) && _cursor.isNull(_cursorIndexOfRenterFirstName) && _cursor.isNull(_cursorIndexOfRenterFullName) && _cursor.isNull(_cursorIndexOfRenterLastName) && _cursor.isNull(_cursorIndexOfRenterNumberOfRentals) && _cursor.isNull(_cursorIndexOfRenterPhoneNumber) && _cursor.isNull(_cursorIndexOfRenterPhotoUrl) && _cursor.isNull(_cursorIndexOfRenterUberDriverId) && _cursor.isNull(_cursorIndexOfRenterUberEligibilityRevoked) && _cursor.isNull(_cursorIndexOfRenterUserId)) {
          _tmpRenter = null;
        } else {
          _tmpRenter = new TinyUser();
          if (_cursor.isNull(_cursorIndexOfRenterAverageOwnerRating)) {
            _tmpRenter.average_owner_rating = null;
          } else {
            _tmpRenter.average_owner_rating = _cursor.getFloat(_cursorIndexOfRenterAverageOwnerRating);
          }
          if (_cursor.isNull(_cursorIndexOfRenterAverageRenterRating)) {
            _tmpRenter.average_renter_rating = null;
          } else {
            _tmpRenter.average_renter_rating = _cursor.getFloat(_cursorIndexOfRenterAverageRenterRating);
          }
          if (_cursor.isNull(_cursorIndexOfRenterCdnPhotoUrl)) {
            _tmpRenter.cdn_photo_url = null;
          } else {
            _tmpRenter.cdn_photo_url = _cursor.getString(_cursorIndexOfRenterCdnPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfRenterEmail)) {
            _tmpRenter.email = null;
          } else {
            _tmpRenter.email = _cursor.getString(_cursorIndexOfRenterEmail);
          }
          if (_cursor.isNull(_cursorIndexOfRenterFirstName)) {
            _tmpRenter.first_name = null;
          } else {
            _tmpRenter.first_name = _cursor.getString(_cursorIndexOfRenterFirstName);
          }
          if (_cursor.isNull(_cursorIndexOfRenterFullName)) {
            _tmpRenter.full_name = null;
          } else {
            _tmpRenter.full_name = _cursor.getString(_cursorIndexOfRenterFullName);
          }
          if (_cursor.isNull(_cursorIndexOfRenterLastName)) {
            _tmpRenter.last_name = null;
          } else {
            _tmpRenter.last_name = _cursor.getString(_cursorIndexOfRenterLastName);
          }
          if (_cursor.isNull(_cursorIndexOfRenterNumberOfRentals)) {
            _tmpRenter.number_of_rentals = null;
          } else {
            _tmpRenter.number_of_rentals = _cursor.getInt(_cursorIndexOfRenterNumberOfRentals);
          }
          if (_cursor.isNull(_cursorIndexOfRenterPhoneNumber)) {
            _tmpRenter.phone_number = null;
          } else {
            _tmpRenter.phone_number = _cursor.getString(_cursorIndexOfRenterPhoneNumber);
          }
          if (_cursor.isNull(_cursorIndexOfRenterPhotoUrl)) {
            _tmpRenter.photo_url = null;
          } else {
            _tmpRenter.photo_url = _cursor.getString(_cursorIndexOfRenterPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfRenterUberDriverId)) {
            _tmpRenter.uber_driver_id = null;
          } else {
            _tmpRenter.uber_driver_id = _cursor.getString(_cursorIndexOfRenterUberDriverId);
          }
          if (_cursor.isNull(_cursorIndexOfRenterUberEligibilityRevoked)) {
            _tmpRenter.uber_eligibility_revoked = null;
          } else {
            _tmpRenter.uber_eligibility_revoked = _cursor.getInt(_cursorIndexOfRenterUberEligibilityRevoked);
          }
          if (_cursor.isNull(_cursorIndexOfRenterUserId)) {
            _tmpRenter.user_id = null;
          } else {
            _tmpRenter.user_id = _cursor.getString(_cursorIndexOfRenterUserId);
          }
        }
        final RentalTimestamps _tmpTimestamps;
        // The timestamps object is null only when all seven timestamp columns are NULL.
        if (_cursor.isNull(_cursorIndexOfOwnerTripEndNoLocate) && _cursor.isNull(_cursorIndexOfOwnerTripStartNoLocate) && _cursor.isNull(_cursorIndexOfRenterTripEndLocateCar) && _cursor.isNull(_cursorIndexOfRenterTripEndLockUnlock) && _cursor.isNull(_cursorIndexOfRenterTripExtendDeadline) && _cursor.isNull(_cursorIndexOfRenterTripStartLocateCar) && _cursor.isNull(_cursorIndexOfRenterTripStartLockUnlock)) {
          _tmpTimestamps = null;
        } else {
          _tmpTimestamps = new RentalTimestamps();
          final Long _tmp_3;
          if (_cursor.isNull(_cursorIndexOfOwnerTripEndNoLocate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getLong(_cursorIndexOfOwnerTripEndNoLocate);
          }
          // Each stored millisecond value is turned back into a DateTime by the shared converter.
          _tmpTimestamps.owner_trip_end_no_locate = __jodaConverter.toDateTime(_tmp_3);
          final Long _tmp_4;
          if (_cursor.isNull(_cursorIndexOfOwnerTripStartNoLocate)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getLong(_cursorIndexOfOwnerTripStartNoLocate);
          }
          _tmpTimestamps.owner_trip_start_no_locate = __jodaConverter.toDateTime(_tmp_4);
          final Long _tmp_5;
          if (_cursor.isNull(_cursorIndexOfRenterTripEndLocateCar)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getLong(_cursorIndexOfRenterTripEndLocateCar);
          }
          _tmpTimestamps.renter_trip_end_locate_car = __jodaConverter.toDateTime(_tmp_5);
          final Long _tmp_6;
          if (_cursor.isNull(_cursorIndexOfRenterTripEndLockUnlock)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getLong(_cursorIndexOfRenterTripEndLockUnlock);
          }
          _tmpTimestamps.renter_trip_end_lock_unlock = __jodaConverter.toDateTime(_tmp_6);
          final Long _tmp_7;
          if (_cursor.isNull(_cursorIndexOfRenterTripExtendDeadline)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _cursor.getLong(_cursorIndexOfRenterTripExtendDeadline);
          }
          _tmpTimestamps.renter_trip_extend_deadline = __jodaConverter.toDateTime(_tmp_7);
          final Long _tmp_8;
          if (_cursor.isNull(_cursorIndexOfRenterTripStartLocateCar)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _cursor.getLong(_cursorIndexOfRenterTripStartLocateCar);
          }
          _tmpTimestamps.renter_trip_start_locate_car = __jodaConverter.toDateTime(_tmp_8);
          final Long _tmp_9;
          if (_cursor.isNull(_cursorIndexOfRenterTripStartLockUnlock)) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _cursor.getLong(_cursorIndexOfRenterTripStartLockUnlock);
          }
          _tmpTimestamps.renter_trip_start_lock_unlock = __jodaConverter.toDateTime(_tmp_9);
        }
        // The top-level rental is filled after its nested parts are built.
        _result = new SmallRental();
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _result.active = null;
        } else {
          _result.active = _cursor.getInt(_cursorIndexOfActive);
        }
        if (_cursor.isNull(_cursorIndexOfBundleId)) {
          _result.bundle_id = null;
        } else {
          _result.bundle_id = _cursor.getString(_cursorIndexOfBundleId);
        }
        if (_cursor.isNull(_cursorIndexOfCanceledAt)) {
          _result.canceled_at = null;
        } else {
          _result.canceled_at = _cursor.getString(_cursorIndexOfCanceledAt);
        }
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        // create_date is rebuilt from milliseconds, and a NULL column passes null to the
        // converter.
        _result.create_date = __jodaConverter.toDateTime(_tmp_10);
        if (_cursor.isNull(_cursorIndexOfDeliveryDropoffCity)) {
          _result.delivery_dropoff_city = null;
        } else {
          _result.delivery_dropoff_city = _cursor.getString(_cursorIndexOfDeliveryDropoffCity);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryDropoffState)) {
          _result.delivery_dropoff_state = null;
        } else {
          _result.delivery_dropoff_state = _cursor.getString(_cursorIndexOfDeliveryDropoffState);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryDropoffStreetAddress)) {
          _result.delivery_dropoff_street_address = null;
        } else {
          _result.delivery_dropoff_street_address = _cursor.getString(_cursorIndexOfDeliveryDropoffStreetAddress);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryDropoffTaskId)) {
          _result.delivery_dropoff_task_id = null;
        } else {
          _result.delivery_dropoff_task_id = _cursor.getString(_cursorIndexOfDeliveryDropoffTaskId);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryRetrievalCity)) {
          _result.delivery_retrieval_city = null;
        } else {
          _result.delivery_retrieval_city = _cursor.getString(_cursorIndexOfDeliveryRetrievalCity);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryRetrievalState)) {
          _result.delivery_retrieval_state = null;
        } else {
          _result.delivery_retrieval_state = _cursor.getString(_cursorIndexOfDeliveryRetrievalState);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryRetrievalStreetAddress)) {
          _result.delivery_retrieval_street_address = null;
        } else {
          _result.delivery_retrieval_street_address = _cursor.getString(_cursorIndexOfDeliveryRetrievalStreetAddress);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryRetrievalTaskId)) {
          _result.delivery_retrieval_task_id = null;
        } else {
          _result.delivery_retrieval_task_id = _cursor.getString(_cursorIndexOfDeliveryRetrievalTaskId);
        }
        final Long _tmp_11;
        if (_cursor.isNull(_cursorIndexOfDropoffDate)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getLong(_cursorIndexOfDropoffDate);
        }
        // dropoff_date is the upper bound that matched the WHERE clause. In a returned row it is
        // at or after the date argument.
        _result.dropoff_date = __jodaConverter.toDateTime(_tmp_11);
        if (_cursor.isNull(_cursorIndexOfGracePeriodEndDate)) {
          _result.grace_period_end_date = null;
        } else {
          _result.grace_period_end_date = _cursor.getString(_cursorIndexOfGracePeriodEndDate);
        }
        if (_cursor.isNull(_cursorIndexOfGracePeriodStartDate)) {
          _result.grace_period_start_date = null;
        } else {
          _result.grace_period_start_date = _cursor.getString(_cursorIndexOfGracePeriodStartDate);
        }
        if (_cursor.isNull(_cursorIndexOfIncludeZenbeBex)) {
          _result.include_fuel_inspection = null;
        } else {
          _result.include_fuel_inspection = _cursor.getInt(_cursorIndexOfIncludeZenbeBex);
        }
        if (_cursor.isNull(_cursorIndexOfLifecycleStage)) {
          _result.lifecycle_stage = null;
        } else {
          _result.lifecycle_stage = _cursor.getString(_cursorIndexOfLifecycleStage);
        }
        final Long _tmp_12;
        if (_cursor.isNull(_cursorIndexOfLockEndDate)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getLong(_cursorIndexOfLockEndDate);
        }
        _result.lock_end_date = __jodaConverter.toDateTime(_tmp_12);
        if (_cursor.isNull(_cursorIndexOfOwnerCommission)) {
          _result.owner_commission = null;
        } else {
          _result.owner_commission = _cursor.getDouble(_cursorIndexOfOwnerCommission);
        }
        if (_cursor.isNull(_cursorIndexOfDaldaLinStatus)) {
          _result.owner_feedback_status = null;
        } else {
          _result.owner_feedback_status = _cursor.getString(_cursorIndexOfDaldaLinStatus);
        }
        final Long _tmp_13;
        if (_cursor.isNull(_cursorIndexOfPickupDate)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getLong(_cursorIndexOfPickupDate);
        }
        // pickup_date is the lower bound that matched. In a returned row it is at or before the
        // date argument.
        _result.pickup_date = __jodaConverter.toDateTime(_tmp_13);
        if (_cursor.isNull(_cursorIndexOfPickupInstructions)) {
          _result.pickup_instructions = null;
        } else {
          _result.pickup_instructions = _cursor.getString(_cursorIndexOfPickupInstructions);
        }
        if (_cursor.isNull(_cursorIndexOfRentalId)) {
          _result.rental_id = null;
        } else {
          _result.rental_id = _cursor.getString(_cursorIndexOfRentalId);
        }
        if (_cursor.isNull(_cursorIndexOfRentalPurpose)) {
          _result.rental_purpose = null;
        } else {
          _result.rental_purpose = _cursor.getString(_cursorIndexOfRentalPurpose);
        }
        if (_cursor.isNull(_cursorIndexOfRequestId)) {
          _result.request_id = null;
        } else {
          _result.request_id = _cursor.getString(_cursorIndexOfRequestId);
        }
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _result.status = null;
        } else {
          // Because of the WHERE clause, the status read here is never NULL, 'canceled' or
          // 'completed'.
          _result.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfTripStateGroup)) {
          _result.trip_state_group = null;
        } else {
          _result.trip_state_group = _cursor.getString(_cursorIndexOfTripStateGroup);
        }
        if (_cursor.isNull(_cursorIndexOfStrain)) {
          _result.strain = null;
        } else {
          _result.strain = _cursor.getString(_cursorIndexOfStrain);
        }
        if (_cursor.isNull(_cursorIndexOfStreetAddress)) {
          _result.street_address = null;
        } else {
          _result.street_address = _cursor.getString(_cursorIndexOfStreetAddress);
        }
        if (_cursor.isNull(_cursorIndexOfTotalPrice)) {
          _result.total_price = null;
        } else {
          _result.total_price = _cursor.getDouble(_cursorIndexOfTotalPrice);
        }
        final Integer _tmp_14;
        if (_cursor.isNull(_cursorIndexOfDistrustedByOwner)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getInt(_cursorIndexOfDistrustedByOwner);
        }
        // Same integer-to-boolean rule as in getRental.
        _result.distrusted_by_owner = _tmp_14 == null ? null : _tmp_14 != 0;
        // The nested objects built above are attached, and each may be null.
        _result.car = _tmpCar;
        _result.owner = _tmpOwner;
        _result.receipt = _tmpReceipt;
        _result.renter = _tmpRenter;
        _result.timestamps = _tmpTimestamps;
      } else {
        // No rental covers the given time, so null is returned.
        _result = null;
      }
      return _result;
    } finally {
      // Release happens on every exit path, and the pooled query must not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every rental whose renter_user_id equals the argument, each mapped by the same rules
  // as getRental. No match gives an empty list, never null.
  @Override
  public List<SmallRental> getRentalsByRenter(final String renterUserId) {
    // There is no ORDER BY, so the list order is whatever order SQLite returns the rows in.
    final String _sql = "SELECT * FROM SmallRental WHERE renter_user_id = ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null renterUserId binds NULL, which matches no row, so the result is an empty list.
    if (renterUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, renterUserId);
    }
    // The same suspending-transaction check as in the other queries.
    __db.assertNotSuspendingTransaction();
    // Same query call: no cursor copy, no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // The finally block closes the cursor and releases the query even if mapping one of the rows
    // throws.
    try {
      // Indexes are resolved once for the whole result, then reused for every row in the loop.
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "bundle_id");
      final int _cursorIndexOfCanceledAt = CursorUtil.getColumnIndexOrThrow(_cursor, "canceled_at");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfDeliveryDropoffCity = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_dropoff_city");
      final int _cursorIndexOfDeliveryDropoffState = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_dropoff_state");
      final int _cursorIndexOfDeliveryDropoffStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_dropoff_street_address");
      final int _cursorIndexOfDeliveryDropoffTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_dropoff_task_id");
      final int _cursorIndexOfDeliveryRetrievalCity = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_retrieval_city");
      final int _cursorIndexOfDeliveryRetrievalState = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_retrieval_state");
      final int _cursorIndexOfDeliveryRetrievalStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_retrieval_street_address");
      final int _cursorIndexOfDeliveryRetrievalTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_retrieval_task_id");
      final int _cursorIndexOfDropoffDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dropoff_date");
      final int _cursorIndexOfGracePeriodEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "grace_period_end_date");
      final int _cursorIndexOfGracePeriodStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "grace_period_start_date");
      // Holds the include_fuel_inspection index, under the same mismatched name.
      final int _cursorIndexOfIncludeZenbeBex = CursorUtil.getColumnIndexOrThrow(_cursor, "include_fuel_inspection");
      final int _cursorIndexOfLifecycleStage = CursorUtil.getColumnIndexOrThrow(_cursor, "lifecycle_stage");
      final int _cursorIndexOfLockEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_end_date");
      final int _cursorIndexOfOwnerCommission = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_commission");
      // Holds the owner_feedback_status index.
      final int _cursorIndexOfDaldaLinStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_feedback_status");
      final int _cursorIndexOfPickupDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_date");
      final int _cursorIndexOfPickupInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_instructions");
      final int _cursorIndexOfRentalId = CursorUtil.getColumnIndexOrThrow(_cursor, "rental_id");
      final int _cursorIndexOfRentalPurpose = CursorUtil.getColumnIndexOrThrow(_cursor, "rental_purpose");
      final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "request_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTripStateGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_state_group");
      final int _cursorIndexOfStrain = CursorUtil.getColumnIndexOrThrow(_cursor, "strain");
      final int _cursorIndexOfStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "street_address");
      final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "total_price");
      final int _cursorIndexOfDistrustedByOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "distrusted_by_owner");
      final int _cursorIndexOfCarCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "car_car_id");
      final int _cursorIndexOfCarCarName = CursorUtil.getColumnIndexOrThrow(_cursor, "car_car_name");
      final int _cursorIndexOfCarCarkitEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "car_carkit_enabled");
      final int _cursorIndexOfCarCdnPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "car_cdn_photo_url");
      final int _cursorIndexOfCarCdnPhotoUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "car_cdn_photo_urls");
      final int _cursorIndexOfCarInstantRental = CursorUtil.getColumnIndexOrThrow(_cursor, "car_instant_rental");
      final int _cursorIndexOfCarIsUberCar = CursorUtil.getColumnIndexOrThrow(_cursor, "car_is_uber_car");
      final int _cursorIndexOfCarLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "car_latitude");
      final int _cursorIndexOfCarLicensePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "car_license_plate");
      final int _cursorIndexOfCarLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "car_longitude");
      final int _cursorIndexOfCarMake = CursorUtil.getColumnIndexOrThrow(_cursor, "car_make");
      final int _cursorIndexOfCarModel = CursorUtil.getColumnIndexOrThrow(_cursor, "car_model");
      final int _cursorIndexOfCarPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "car_photo_url");
      final int _cursorIndexOfCarPhotoUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "car_photo_urls");
      final int _cursorIndexOfCarPickupInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "car_pickup_instructions");
      final int _cursorIndexOfCarPriceDaily = CursorUtil.getColumnIndexOrThrow(_cursor, "car_price_daily");
      final int _cursorIndexOfCarPriceHourly = CursorUtil.getColumnIndexOrThrow(_cursor, "car_price_hourly");
      final int _cursorIndexOfCarPriceWeekly = CursorUtil.getColumnIndexOrThrow(_cursor, "car_price_weekly");
      final int _cursorIndexOfCarStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "car_status");
      final int _cursorIndexOfCarStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "car_street_address");
      final int _cursorIndexOfCarTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "car_timezone");
      final int _cursorIndexOfCarToyotaBluetoothEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "car_toyota_bluetooth_enabled");
      final int _cursorIndexOfCarYear = CursorUtil.getColumnIndexOrThrow(_cursor, "car_year");
      final int _cursorIndexOfOwnerAverageOwnerRating = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_average_owner_rating");
      final int _cursorIndexOfOwnerAverageRenterRating = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_average_renter_rating");
      final int _cursorIndexOfOwnerCdnPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_cdn_photo_url");
      final int _cursorIndexOfOwnerEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_email");
      final int _cursorIndexOfOwnerFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_first_name");
      final int _cursorIndexOfOwnerFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_full_name");
      final int _cursorIndexOfOwnerLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_last_name");
      final int _cursorIndexOfOwnerNumberOfRentals = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_number_of_rentals");
      final int _cursorIndexOfOwnerPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_phone_number");
      final int _cursorIndexOfOwnerPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_photo_url");
      final int _cursorIndexOfOwnerUberDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uber_driver_id");
      final int _cursorIndexOfOwnerUberEligibilityRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uber_eligibility_revoked");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_user_id");
      final int _cursorIndexOfReceiptDamageReductionOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_damage_reduction_options");
      final int _cursorIndexOfReceiptItems = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_items");
      final int _cursorIndexOfReceiptRefundPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_refund_percent");
      final int _cursorIndexOfReceiptTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_total");
      final int _cursorIndexOfReceiptCcRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt_cc_required");
      final int _cursorIndexOfRenterAverageOwnerRating = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_average_owner_rating");
      final int _cursorIndexOfRenterAverageRenterRating = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_average_renter_rating");
      final int _cursorIndexOfRenterCdnPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_cdn_photo_url");
      final int _cursorIndexOfRenterEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_email");
      final int _cursorIndexOfRenterFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_first_name");
      final int _cursorIndexOfRenterFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_full_name");
      final int _cursorIndexOfRenterLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_last_name");
      final int _cursorIndexOfRenterNumberOfRentals = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_number_of_rentals");
      final int _cursorIndexOfRenterPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_phone_number");
      final int _cursorIndexOfRenterPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_photo_url");
      final int _cursorIndexOfRenterUberDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_uber_driver_id");
      final int _cursorIndexOfRenterUberEligibilityRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_uber_eligibility_revoked");
      final int _cursorIndexOfRenterUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_user_id");
      final int _cursorIndexOfOwnerTripEndNoLocate = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_trip_end_no_locate");
      final int _cursorIndexOfOwnerTripStartNoLocate = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_trip_start_no_locate");
      final int _cursorIndexOfRenterTripEndLocateCar = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_trip_end_locate_car");
      final int _cursorIndexOfRenterTripEndLockUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_trip_end_lock_unlock");
      final int _cursorIndexOfRenterTripExtendDeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_trip_extend_deadline");
      final int _cursorIndexOfRenterTripStartLocateCar = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_trip_start_locate_car");
      final int _cursorIndexOfRenterTripStartLockUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_trip_start_lock_unlock");
      // The list is presized from getCount, the number of rows in the result, so adding items does
      // not need to grow it.
      final List<SmallRental> _result = new ArrayList<SmallRental>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one. The loop
      // ends after the last row, and an empty result skips it entirely.
      while(_cursor.moveToNext()) {
        // A fresh SmallRental and fresh nested objects are created on every pass, so no two list
        // items share state.
        final SmallRental _item;
        final TinyCar _tmpCar;
        // The all-NULL rule is checked per row, so one rental in the list may get a car object
        // while the next gets null.
        if (_cursor.isNull(_cursorIndexOfCarCarId) && _cursor.isNull(_cursorIndexOfCarCarName) && _cursor.isNull(_cursorIndexOfCarCarkitEnabled) && _cursor.isNull(_cursorIndexOfCarCdnPhotoUrl) && _cursor.isNull(_cursorIndexOfCarCdnPhotoUrls) && _cursor.isNull(_cursorIndexOfCarInstantRental) && _cursor.isNull(_cursorIndexOfCarIsUberCar) && _cursor.isNull(_cursorIndexOfCarLatitude) && _cursor.isNull(_cursorIndexOfCarLicensePlate) && _cursor.isNull(_cursorIndexOfCarLongitude) && _cursor.isNull(_cursorIndexOfCarMake) && _cursor.isNull(_cursorIndexOfCarModel) && _cursor.isNull(_cursorIndexOfCarPhotoUrl) && _cursor.isNull(_cursorIndexOfCarPhotoUrls) && _cursor.isNull(_cursorIndexOfCarPickupInstructions) && _cursor.isNull(_cursorIndexOfCarPriceDaily) && _cursor.isNull(_cursorIndexOfCarPriceHourly) && _cursor.isNull(_cursorIndexOfCarPriceWeekly) && _cursor.isNull(_cursorIndexOfCarStatus) && _cursor.isNull(_cursorIndexOfCarStreetAddress) && _cursor.isNull(_cursorIndexOfCarTimezone) && _cursor.isNull(_cursorIndexOfCarToyotaBluetoothEnabled) && _cursor.isNull(_cursorIndexOfCarYear)) {
          _tmpCar = null;
        } else {
          // This row has some car data, so a new TinyCar is built for this row only.
          _tmpCar = new TinyCar();
          if (_cursor.isNull(_cursorIndexOfCarCarId)) {
            _tmpCar.car_id = null;
          } else {
            _tmpCar.car_id = _cursor.getString(_cursorIndexOfCarCarId);
          }
          if (_cursor.isNull(_cursorIndexOfCarCarName)) {
            _tmpCar.car_name = null;
          } else {
            _tmpCar.car_name = _cursor.getString(_cursorIndexOfCarCarName);
          }
          if (_cursor.isNull(_cursorIndexOfCarCarkitEnabled)) {
            _tmpCar.carkit_enabled = null;
          } else {
            _tmpCar.carkit_enabled = _cursor.getInt(_cursorIndexOfCarCarkitEnabled);
          }
          if (_cursor.isNull(_cursorIndexOfCarCdnPhotoUrl)) {
            _tmpCar.cdn_photo_url = null;
          } else {
            _tmpCar.cdn_photo_url = _cursor.getString(_cursorIndexOfCarCdnPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfCarCdnPhotoUrls)) {
            _tmpCar.cdn_photo_urls = null;
          } else {
            _tmpCar.cdn_photo_urls = _cursor.getString(_cursorIndexOfCarCdnPhotoUrls);
          }
          if (_cursor.isNull(_cursorIndexOfCarInstantRental)) {
            _tmpCar.instant_rental = null;
          } else {
            _tmpCar.instant_rental = _cursor.getInt(_cursorIndexOfCarInstantRental);
          }
          if (_cursor.isNull(_cursorIndexOfCarIsUberCar)) {
            _tmpCar.is_uber_car = null;
          } else {
            _tmpCar.is_uber_car = _cursor.getInt(_cursorIndexOfCarIsUberCar);
          }
          if (_cursor.isNull(_cursorIndexOfCarLatitude)) {
            _tmpCar.latitude = null;
          } else {
            _tmpCar.latitude = _cursor.getDouble(_cursorIndexOfCarLatitude);
          }
          if (_cursor.isNull(_cursorIndexOfCarLicensePlate)) {
            _tmpCar.license_plate = null;
          } else {
            _tmpCar.license_plate = _cursor.getString(_cursorIndexOfCarLicensePlate);
          }
          if (_cursor.isNull(_cursorIndexOfCarLongitude)) {
            _tmpCar.longitude = null;
          } else {
            _tmpCar.longitude = _cursor.getDouble(_cursorIndexOfCarLongitude);
          }
          if (_cursor.isNull(_cursorIndexOfCarMake)) {
            _tmpCar.make = null;
          } else {
            _tmpCar.make = _cursor.getString(_cursorIndexOfCarMake);
          }
          if (_cursor.isNull(_cursorIndexOfCarModel)) {
            _tmpCar.model = null;
          } else {
            _tmpCar.model = _cursor.getString(_cursorIndexOfCarModel);
          }
          if (_cursor.isNull(_cursorIndexOfCarPhotoUrl)) {
            _tmpCar.photo_url = null;
          } else {
            _tmpCar.photo_url = _cursor.getString(_cursorIndexOfCarPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfCarPhotoUrls)) {
            _tmpCar.photo_urls = null;
          } else {
            _tmpCar.photo_urls = _cursor.getString(_cursorIndexOfCarPhotoUrls);
          }
          if (_cursor.isNull(_cursorIndexOfCarPickupInstructions)) {
            _tmpCar.pickup_instructions = null;
          } else {
            _tmpCar.pickup_instructions = _cursor.getString(_cursorIndexOfCarPickupInstructions);
          }
          if (_cursor.isNull(_cursorIndexOfCarPriceDaily)) {
            _tmpCar.price_daily = null;
          } else {
            // Car prices are read with getFloat, as in the single-row queries.
            _tmpCar.price_daily = _cursor.getFloat(_cursorIndexOfCarPriceDaily);
          }
          if (_cursor.isNull(_cursorIndexOfCarPriceHourly)) {
            _tmpCar.price_hourly = null;
          } else {
            _tmpCar.price_hourly = _cursor.getFloat(_cursorIndexOfCarPriceHourly);
          }
          if (_cursor.isNull(_cursorIndexOfCarPriceWeekly)) {
            _tmpCar.price_weekly = null;
          } else {
            _tmpCar.price_weekly = _cursor.getFloat(_cursorIndexOfCarPriceWeekly);
          }
          if (_cursor.isNull(_cursorIndexOfCarStatus)) {
            _tmpCar.status = null;
          } else {
            _tmpCar.status = _cursor.getString(_cursorIndexOfCarStatus);
          }
          if (_cursor.isNull(_cursorIndexOfCarStreetAddress)) {
            _tmpCar.street_address = null;
          } else {
            _tmpCar.street_address = _cursor.getString(_cursorIndexOfCarStreetAddress);
          }
          if (_cursor.isNull(_cursorIndexOfCarTimezone)) {
            _tmpCar.timezone = null;
          } else {
            _tmpCar.timezone = _cursor.getString(_cursorIndexOfCarTimezone);
          }
          if (_cursor.isNull(_cursorIndexOfCarToyotaBluetoothEnabled)) {
            _tmpCar.toyota_bluetooth_enabled = null;
          } else {
            _tmpCar.toyota_bluetooth_enabled = _cursor.getInt(_cursorIndexOfCarToyotaBluetoothEnabled);
          }
          if (_cursor.isNull(_cursorIndexOfCarYear)) {
            _tmpCar.year = null;
          } else {
            _tmpCar.year = _cursor.getString(_cursorIndexOfCarYear);
          }
        }
        final TinyUser _tmpOwner;
        // The owner is null for this row only when all 13 owner_ columns are NULL.
        if (_cursor.isNull(_cursorIndexOfOwnerAverageOwnerRating) && _cursor.isNull(_cursorIndexOfOwnerAverageRenterRating) && _cursor.isNull(_cursorIndexOfOwnerCdnPhotoUrl) && _cursor.isNull(_cursorIndexOfOwnerEmail) && _cursor.isNull(_cursorIndexOfOwnerFirstName) && _cursor.isNull(_cursorIndexOfOwnerFullName) && _cursor.isNull(_cursorIndexOfOwnerLastName) && _cursor.isNull(_cursorIndexOfOwnerNumberOfRentals) && _cursor.isNull(_cursorIndexOfOwnerPhoneNumber) && _cursor.isNull(_cursorIndexOfOwnerPhotoUrl) && _cursor.isNull(_cursorIndexOfOwnerUberDriverId) && _cursor.isNull(_cursorIndexOfOwnerUberEligibilityRevoked) && _cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwner = null;
        } else {
          _tmpOwner = new TinyUser();
          if (_cursor.isNull(_cursorIndexOfOwnerAverageOwnerRating)) {
            _tmpOwner.average_owner_rating = null;
          } else {
            _tmpOwner.average_owner_rating = _cursor.getFloat(_cursorIndexOfOwnerAverageOwnerRating);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerAverageRenterRating)) {
            _tmpOwner.average_renter_rating = null;
          } else {
            _tmpOwner.average_renter_rating = _cursor.getFloat(_cursorIndexOfOwnerAverageRenterRating);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerCdnPhotoUrl)) {
            _tmpOwner.cdn_photo_url = null;
          } else {
            _tmpOwner.cdn_photo_url = _cursor.getString(_cursorIndexOfOwnerCdnPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerEmail)) {
            _tmpOwner.email = null;
          } else {
            _tmpOwner.email = _cursor.getString(_cursorIndexOfOwnerEmail);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerFirstName)) {
            _tmpOwner.first_name = null;
          } else {
            _tmpOwner.first_name = _cursor.getString(_cursorIndexOfOwnerFirstName);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerFullName)) {
            _tmpOwner.full_name = null;
          } else {
            _tmpOwner.full_name = _cursor.getString(_cursorIndexOfOwnerFullName);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerLastName)) {
            _tmpOwner.last_name = null;
          } else {
            _tmpOwner.last_name = _cursor.getString(_cursorIndexOfOwnerLastName);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerNumberOfRentals)) {
            _tmpOwner.number_of_rentals = null;
          } else {
            _tmpOwner.number_of_rentals = _cursor.getInt(_cursorIndexOfOwnerNumberOfRentals);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerPhoneNumber)) {
            _tmpOwner.phone_number = null;
          } else {
            _tmpOwner.phone_number = _cursor.getString(_cursorIndexOfOwnerPhoneNumber);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerPhotoUrl)) {
            _tmpOwner.photo_url = null;
          } else {
            _tmpOwner.photo_url = _cursor.getString(_cursorIndexOfOwnerPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerUberDriverId)) {
            _tmpOwner.uber_driver_id = null;
          } else {
            _tmpOwner.uber_driver_id = _cursor.getString(_cursorIndexOfOwnerUberDriverId);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerUberEligibilityRevoked)) {
            _tmpOwner.uber_eligibility_revoked = null;
          } else {
            _tmpOwner.uber_eligibility_revoked = _cursor.getInt(_cursorIndexOfOwnerUberEligibilityRevoked);
          }
          if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
            _tmpOwner.user_id = null;
          } else {
            _tmpOwner.user_id = _cursor.getString(_cursorIndexOfOwnerUserId);
          }
        }
        final Receipt _tmpReceipt;
        // The receipt is null for this row only when all five receipt columns are NULL.
        if (_cursor.isNull(_cursorIndexOfReceiptDamageReductionOptions) && _cursor.isNull(_cursorIndexOfReceiptItems) && _cursor.isNull(_cursorIndexOfReceiptRefundPercent) && _cursor.isNull(_cursorIndexOfReceiptTotal) && _cursor.isNull(_cursorIndexOfReceiptCcRequired)) {
          _tmpReceipt = null;
        } else {
          _tmpReceipt = new Receipt();
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfReceiptDamageReductionOptions)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfReceiptDamageReductionOptions);
          }
          // ListConverter decodes this row's options text. A NULL column is passed to it as null.
          _tmpReceipt.damage_reduction_options = ListConverter.stringToDamageReductionOptions(_tmp);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfReceiptItems)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfReceiptItems);
          }
          // Decodes this row's item list text through stringToItems.
          _tmpReceipt.items = ListConverter.stringToItems(_tmp_1);
          if (_cursor.isNull(_cursorIndexOfReceiptRefundPercent)) {
            _tmpReceipt.refund_percent = null;
          } else {
            _tmpReceipt.refund_percent = _cursor.getInt(_cursorIndexOfReceiptRefundPercent);
          }
          if (_cursor.isNull(_cursorIndexOfReceiptTotal)) {
            _tmpReceipt.total = null;
          } else {
            _tmpReceipt.total = _cursor.getString(_cursorIndexOfReceiptTotal);
          }
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfReceiptCcRequired)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfReceiptCcRequired);
          }
          // NULL gives null, 0 gives false, and any other value gives true.
          _tmpReceipt.cc_required = _tmp_2 == null ? null : _tmp_2 != 0;
        }
        final TinyUser _tmpRenter;
        // The renter for this row is built by the same all-NULL rule.
        if (_cursor.isNull(_cursorIndexOfRenterAverageOwnerRating) && _cursor.isNull(_cursorIndexOfRenterAverageRenterRating) && _cursor.isNull(_cursorIndexOfRenterCdnPhotoUrl) && _cursor.isNull(_cursorIndexOfRenterEmail) && _cursor.isNull(_cursorIndexOfRenterFirstName) && _cursor.isNull(_cursorIndexOfRenterFullName) && _cursor.isNull(_cursorIndexOfRenterLastName) && _cursor.isNull(_cursorIndexOfRenterNumberOfRentals) && _cursor.isNull(_cursorIndexOfRenterPhoneNumber) && _cursor.isNull(_cursorIndexOfRenterPhotoUrl) && _cursor.isNull(_cursorIndexOfRenterUberDriverId) && _cursor.isNull(_cursorIndexOfRenterUberEligibilityRevoked) && _cursor.isNull(_cursorIndexOfRenterUserId)) {
          _tmpRenter = null;
        } else {
          _tmpRenter = new TinyUser();
          if (_cursor.isNull(_cursorIndexOfRenterAverageOwnerRating)) {
            _tmpRenter.average_owner_rating = null;
          } else {
            _tmpRenter.average_owner_rating = _cursor.getFloat(_cursorIndexOfRenterAverageOwnerRating);
          }
          if (_cursor.isNull(_cursorIndexOfRenterAverageRenterRating)) {
            _tmpRenter.average_renter_rating = null;
          } else {
            _tmpRenter.average_renter_rating = _cursor.getFloat(_cursorIndexOfRenterAverageRenterRating);
          }
          if (_cursor.isNull(_cursorIndexOfRenterCdnPhotoUrl)) {
            _tmpRenter.cdn_photo_url = null;
          } else {
            _tmpRenter.cdn_photo_url = _cursor.getString(_cursorIndexOfRenterCdnPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfRenterEmail)) {
            _tmpRenter.email = null;
          } else {
            _tmpRenter.email = _cursor.getString(_cursorIndexOfRenterEmail);
          }
          if (_cursor.isNull(_cursorIndexOfRenterFirstName)) {
            _tmpRenter.first_name = null;
          } else {
            _tmpRenter.first_name = _cursor.getString(_cursorIndexOfRenterFirstName);
          }
          if (_cursor.isNull(_cursorIndexOfRenterFullName)) {
            _tmpRenter.full_name = null;
          } else {
            _tmpRenter.full_name = _cursor.getString(_cursorIndexOfRenterFullName);
          }
          if (_cursor.isNull(_cursorIndexOfRenterLastName)) {
            _tmpRenter.last_name = null;
          } else {
            _tmpRenter.last_name = _cursor.getString(_cursorIndexOfRenterLastName);
          }
          if (_cursor.isNull(_cursorIndexOfRenterNumberOfRentals)) {
            _tmpRenter.number_of_rentals = null;
          } else {
            _tmpRenter.number_of_rentals = _cursor.getInt(_cursorIndexOfRenterNumberOfRentals);
          }
          if (_cursor.isNull(_cursorIndexOfRenterPhoneNumber)) {
            _tmpRenter.phone_number = null;
          } else {
            _tmpRenter.phone_number = _cursor.getString(_cursorIndexOfRenterPhoneNumber);
          }
          if (_cursor.isNull(_cursorIndexOfRenterPhotoUrl)) {
            _tmpRenter.photo_url = null;
          } else {
            _tmpRenter.photo_url = _cursor.getString(_cursorIndexOfRenterPhotoUrl);
          }
          if (_cursor.isNull(_cursorIndexOfRenterUberDriverId)) {
            _tmpRenter.uber_driver_id = null;
          } else {
            _tmpRenter.uber_driver_id = _cursor.getString(_cursorIndexOfRenterUberDriverId);
          }
          if (_cursor.isNull(_cursorIndexOfRenterUberEligibilityRevoked)) {
            _tmpRenter.uber_eligibility_revoked = null;
          } else {
            _tmpRenter.uber_eligibility_revoked = _cursor.getInt(_cursorIndexOfRenterUberEligibilityRevoked);
          }
          if (_cursor.isNull(_cursorIndexOfRenterUserId)) {
            _tmpRenter.user_id = null;
          } else {
            _tmpRenter.user_id = _cursor.getString(_cursorIndexOfRenterUserId);
          }
        }
        final RentalTimestamps _tmpTimestamps;
        // The timestamps object for this row is null only when all seven columns are NULL.
        if (_cursor.isNull(_cursorIndexOfOwnerTripEndNoLocate) && _cursor.isNull(_cursorIndexOfOwnerTripStartNoLocate) && _cursor.isNull(_cursorIndexOfRenterTripEndLocateCar) && _cursor.isNull(_cursorIndexOfRenterTripEndLockUnlock) && _cursor.isNull(_cursorIndexOfRenterTripExtendDeadline) && _cursor.isNull(_cursorIndexOfRenterTripStartLocateCar) && _cursor.isNull(_cursorIndexOfRenterTripStartLockUnlock)) {
          _tmpTimestamps = null;
        } else {
          _tmpTimestamps = new RentalTimestamps();
          final Long _tmp_3;
          if (_cursor.isNull(_cursorIndexOfOwnerTripEndNoLocate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getLong(_cursorIndexOfOwnerTripEndNoLocate);
          }
          // Milliseconds are turned back into a DateTime with the shared converter.
          _tmpTimestamps.owner_trip_end_no_locate = __jodaConverter.toDateTime(_tmp_3);
          final Long _tmp_4;
          if (_cursor.isNull(_cursorIndexOfOwnerTripStartNoLocate)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getLong(_cursorIndexOfOwnerTripStartNoLocate);
          }
          _tmpTimestamps.owner_trip_start_no_locate = __jodaConverter.toDateTime(_tmp_4);
          final Long _tmp_5;
          if (_cursor.isNull(_cursorIndexOfRenterTripEndLocateCar)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getLong(_cursorIndexOfRenterTripEndLocateCar);
          }
          _tmpTimestamps.renter_trip_end_locate_car = __jodaConverter.toDateTime(_tmp_5);
          final Long _tmp_6;
          if (_cursor.isNull(_cursorIndexOfRenterTripEndLockUnlock)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getLong(_cursorIndexOfRenterTripEndLockUnlock);
          }
          _tmpTimestamps.renter_trip_end_lock_unlock = __jodaConverter.toDateTime(_tmp_6);
          final Long _tmp_7;
          if (_cursor.isNull(_cursorIndexOfRenterTripExtendDeadline)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _cursor.getLong(_cursorIndexOfRenterTripExtendDeadline);
          }
          _tmpTimestamps.renter_trip_extend_deadline = __jodaConverter.toDateTime(_tmp_7);
          final Long _tmp_8;
          if (_cursor.isNull(_cursorIndexOfRenterTripStartLocateCar)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _cursor.getLong(_cursorIndexOfRenterTripStartLocateCar);
          }
          _tmpTimestamps.renter_trip_start_locate_car = __jodaConverter.toDateTime(_tmp_8);
          final Long _tmp_9;
          if (_cursor.isNull(_cursorIndexOfRenterTripStartLockUnlock)) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _cursor.getLong(_cursorIndexOfRenterTripStartLockUnlock);
          }
          _tmpTimestamps.renter_trip_start_lock_unlock = __jodaConverter.toDateTime(_tmp_9);
        }
        // The top-level item is filled after its nested parts, then added to the list.
        _item = new SmallRental();
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _item.active = null;
        } else {
          _item.active = _cursor.getInt(_cursorIndexOfActive);
        }
        if (_cursor.isNull(_cursorIndexOfBundleId)) {
          _item.bundle_id = null;
        } else {
          _item.bundle_id = _cursor.getString(_cursorIndexOfBundleId);
        }
        if (_cursor.isNull(_cursorIndexOfCanceledAt)) {
          _item.canceled_at = null;
        } else {
          _item.canceled_at = _cursor.getString(_cursorIndexOfCanceledAt);
        }
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        // create_date is rebuilt from its stored milliseconds.
        _item.create_date = __jodaConverter.toDateTime(_tmp_10);
        if (_cursor.isNull(_cursorIndexOfDeliveryDropoffCity)) {
          _item.delivery_dropoff_city = null;
        } else {
          _item.delivery_dropoff_city = _cursor.getString(_cursorIndexOfDeliveryDropoffCity);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryDropoffState)) {
          _item.delivery_dropoff_state = null;
        } else {
          _item.delivery_dropoff_state = _cursor.getString(_cursorIndexOfDeliveryDropoffState);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryDropoffStreetAddress)) {
          _item.delivery_dropoff_street_address = null;
        } else {
          _item.delivery_dropoff_street_address = _cursor.getString(_cursorIndexOfDeliveryDropoffStreetAddress);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryDropoffTaskId)) {
          _item.delivery_dropoff_task_id = null;
        } else {
          _item.delivery_dropoff_task_id = _cursor.getString(_cursorIndexOfDeliveryDropoffTaskId);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryRetrievalCity)) {
          _item.delivery_retrieval_city = null;
        } else {
          _item.delivery_retrieval_city = _cursor.getString(_cursorIndexOfDeliveryRetrievalCity);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryRetrievalState)) {
          _item.delivery_retrieval_state = null;
        } else {
          _item.delivery_retrieval_state = _cursor.getString(_cursorIndexOfDeliveryRetrievalState);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryRetrievalStreetAddress)) {
          _item.delivery_retrieval_street_address = null;
        } else {
          _item.delivery_retrieval_street_address = _cursor.getString(_cursorIndexOfDeliveryRetrievalStreetAddress);
        }
        if (_cursor.isNull(_cursorIndexOfDeliveryRetrievalTaskId)) {
          _item.delivery_retrieval_task_id = null;
        } else {
          _item.delivery_retrieval_task_id = _cursor.getString(_cursorIndexOfDeliveryRetrievalTaskId);
        }
        final Long _tmp_11;
        if (_cursor.isNull(_cursorIndexOfDropoffDate)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getLong(_cursorIndexOfDropoffDate);
        }
        // dropoff_date is rebuilt from milliseconds.
        _item.dropoff_date = __jodaConverter.toDateTime(_tmp_11);
        if (_cursor.isNull(_cursorIndexOfGracePeriodEndDate)) {
          _item.grace_period_end_date = null;
        } else {
          _item.grace_period_end_date = _cursor.getString(_cursorIndexOfGracePeriodEndDate);
        }
        if (_cursor.isNull(_cursorIndexOfGracePeriodStartDate)) {
          _item.grace_period_start_date = null;
        } else {
          _item.grace_period_start_date = _cursor.getString(_cursorIndexOfGracePeriodStartDate);
        }
        if (_cursor.isNull(_cursorIndexOfIncludeZenbeBex)) {
          _item.include_fuel_inspection = null;
        } else {
          _item.include_fuel_inspection = _cursor.getInt(_cursorIndexOfIncludeZenbeBex);
        }
        if (_cursor.isNull(_cursorIndexOfLifecycleStage)) {
          _item.lifecycle_stage = null;
        } else {
          _item.lifecycle_stage = _cursor.getString(_cursorIndexOfLifecycleStage);
        }
        final Long _tmp_12;
        if (_cursor.isNull(_cursorIndexOfLockEndDate)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getLong(_cursorIndexOfLockEndDate);
        }
        _item.lock_end_date = __jodaConverter.toDateTime(_tmp_12);
        if (_cursor.isNull(_cursorIndexOfOwnerCommission)) {
          _item.owner_commission = null;
        } else {
          _item.owner_commission = _cursor.getDouble(_cursorIndexOfOwnerCommission);
        }
        if (_cursor.isNull(_cursorIndexOfDaldaLinStatus)) {
          _item.owner_feedback_status = null;
        } else {
          _item.owner_feedback_status = _cursor.getString(_cursorIndexOfDaldaLinStatus);
        }
        final Long _tmp_13;
        if (_cursor.isNull(_cursorIndexOfPickupDate)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getLong(_cursorIndexOfPickupDate);
        }
        // pickup_date is rebuilt from milliseconds.
        _item.pickup_date = __jodaConverter.toDateTime(_tmp_13);
        if (_cursor.isNull(_cursorIndexOfPickupInstructions)) {
          _item.pickup_instructions = null;
        } else {
          _item.pickup_instructions = _cursor.getString(_cursorIndexOfPickupInstructions);
        }
        if (_cursor.isNull(_cursorIndexOfRentalId)) {
          _item.rental_id = null;
        } else {
          _item.rental_id = _cursor.getString(_cursorIndexOfRentalId);
        }
        if (_cursor.isNull(_cursorIndexOfRentalPurpose)) {
          _item.rental_purpose = null;
        } else {
          _item.rental_purpose = _cursor.getString(_cursorIndexOfRentalPurpose);
        }
        if (_cursor.isNull(_cursorIndexOfRequestId)) {
          _item.request_id = null;
        } else {
          _item.request_id = _cursor.getString(_cursorIndexOfRequestId);
        }
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _item.status = null;
        } else {
          // Unlike in getActiveRental, no status is filtered out here, so canceled and completed
          // rentals are included.
          _item.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfTripStateGroup)) {
          _item.trip_state_group = null;
        } else {
          _item.trip_state_group = _cursor.getString(_cursorIndexOfTripStateGroup);
        }
        if (_cursor.isNull(_cursorIndexOfStrain)) {
          _item.strain = null;
        } else {
          _item.strain = _cursor.getString(_cursorIndexOfStrain);
        }
        if (_cursor.isNull(_cursorIndexOfStreetAddress)) {
          _item.street_address = null;
        } else {
          _item.street_address = _cursor.getString(_cursorIndexOfStreetAddress);
        }
        if (_cursor.isNull(_cursorIndexOfTotalPrice)) {
          _item.total_price = null;
        } else {
          _item.total_price = _cursor.getDouble(_cursorIndexOfTotalPrice);
        }
        final Integer _tmp_14;
        if (_cursor.isNull(_cursorIndexOfDistrustedByOwner)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getInt(_cursorIndexOfDistrustedByOwner);
        }
        // Same integer-to-boolean rule as the other queries.
        _item.distrusted_by_owner = _tmp_14 == null ? null : _tmp_14 != 0;
        // The nested parts are attached, and any may be null for this row.
        _item.car = _tmpCar;
        _item.owner = _tmpOwner;
        _item.receipt = _tmpReceipt;
        _item.renter = _tmpRenter;
        _item.timestamps = _tmpTimestamps;
        // Items are appended in cursor order.
        _result.add(_item);
      }
      // Returns the filled list, which is empty when no row matched.
      return _result;
    } finally {
      // The cursor is closed and the query released after the loop, or after an exception inside
      // it.
      _cursor.close();
      _statement.release();
    }
  }

  // Writes a list of rentals in one transaction. Either every row is written and committed, or an
  // exception leaves none of them written.
  @Override
  protected void insertRentals(final List<? extends SmallRental> data) {
    // Throws if called inside a suspending transaction. It runs before the transaction is opened.
    __db.assertNotSuspendingTransaction();
    // Opens the transaction that all inserts in the list share.
    __db.beginTransaction();
    try {
      // Inserts each rental in list order with INSERT OR REPLACE. If two items collide on a key,
      // the later one replaces the earlier.
      __insertAdapterOfSmallRental.insert(data);
      // Reached only after every insert has returned. An exception skips it, so endTransaction
      // rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      // Commits if the transaction was marked successful and rolls back otherwise. It runs on
      // every exit path.
      __db.endTransaction();
    }
  }

  // Writes one rental in its own transaction, with the same OR REPLACE behavior as the list
  // version.
  @Override
  protected void insertRental(final SmallRental data) {
    // Same suspending-transaction check, made before the transaction begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds this rental's 92 values and executes the insert once.
      __insertAdapterOfSmallRental.insert(data);
      // Marks the transaction successful only after the insert has returned.
      __db.setTransactionSuccessful();
    } finally {
      // Commits or rolls back, depending on whether the transaction was marked successful.
      __db.endTransaction();
    }
  }

  // Removes every rental row inside one transaction.
  @Override
  protected void deleteAllRentals() {
    // Same check, made before the shared statement is taken.
    __db.assertNotSuspendingTransaction();
    // Takes the shared delete statement. It is handed back with release in the finally block, even
    // if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    // The transaction begins after the statement is acquired, so a failed delete rolls back
    // cleanly.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, and that count is ignored here.
      _stmt.executeUpdateDelete();
      // Marked successful only after the delete has run.
      __db.setTransactionSuccessful();
    } finally {
      // Commits when the delete succeeded and rolls back otherwise.
      __db.endTransaction();
      // The statement is returned after the transaction ends, so a later call can reuse it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
