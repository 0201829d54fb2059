/*
 * Stores and reads user records, each with an optional embedded car, in one SQLite table through
 * the Room library. Writes go through saveUser and clear. saveUser binds sixty parameters in
 * column order into an insert-or-replace statement, and clear deletes every row; each runs inside
 * its own transaction. Reads go through two paths: get runs a keyed query once on the caller's
 * thread, and getUserLiveData reruns a first-row query whenever the table changes. Both read paths
 * map the cursor the same way. The fifteen owned_car_ columns become a car object unless all of
 * them are NULL, create_date and payments pass through converters, and every other column is
 * copied into its field with NULL kept as null.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.converter.JodaConverter;
import app.converter.ListConverter;

import com.raltatia.api_old.getaround3.model.data.MicroCar;
import com.raltatia.api_old.getaround3.model.data.SmallUser;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements SmallUserStore over a single RoomDatabase. The insert adapter, the delete statement
 * and the date converter are built once per instance and shared by every call. So one instance is
 * meant to live alongside the database it wraps, not be created per operation.
 */
public final class SmallUserDao implements SmallUserStore {

  /**
   * Database that every query, transaction and invalidation observer in this class runs against.
   */
  private final RoomDatabase db;
  /**
   * Owns the insert-or-replace statement. saveUser passes it each entity, and it calls bind below
   * to fill the placeholders before executing.
   */
  private final EntityInsertionAdapter<SmallUser> insertionAdapter;
  /**
   * Instance converter used in both directions for create_date. toEpochMillis runs on write and
   * toDateTime on read, so the stored column holds either a Long of milliseconds or NULL.
   */
  private final JodaConverter dateConverter = new JodaConverter();
  /**
   * Reusable DELETE statement. clear must acquire it and then release it afterwards, so the next
   * call to clear can reuse the same statement.
   */
  private final SharedSQLiteStatement deleteStatement;

  /**
   * Only stores the database and defines the two statement holders. Their SQL comes from
   * createQuery and is prepared by the Room base classes when a statement is first acquired, not
   * in this constructor.
   */
  public SmallUserDao(final RoomDatabase database) {
    this.db = database;
    this.insertionAdapter = new EntityInsertionAdapter<SmallUser>(database) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final SmallUser entity) {
        // Positions 1 to 45 hold the top-level user columns, in the same alphabetical-style order
        // as the column list in createQuery.
        if (entity.account_type == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.account_type);
        }
        // String fields follow one pattern: null becomes SQL NULL, and any other value, including
        // an empty string, is stored as text.
        if (entity.autofill_promo_code == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.autofill_promo_code);
        }
        // The two rating fields are written with bindDouble, so SQLite stores them as REAL values.
        if (entity.average_owner_rating == null) {
          statement.bindNull(3);
        } else {
          statement.bindDouble(3, entity.average_owner_rating);
        }
        if (entity.average_renter_rating == null) {
          statement.bindNull(4);
        } else {
          statement.bindDouble(4, entity.average_renter_rating);
        }
        // This string column and the number and text columns that follow it are independent
        // fields; nothing here checks them against each other.
        if (entity.braintree_braintree_url == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.braintree_braintree_url);
        }
        // Numeric flags and counts, which the read paths fetch with getInt, are written through
        // bindLong. SQLite stores them as INTEGER, so a value of 1 is written as the long 1.
        if (entity.braintree_extant == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.braintree_extant);
        }
        if (entity.braintree_tr_data == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.braintree_tr_data);
        }
        // Same numeric pattern at position 8: NULL for a missing value, otherwise an INTEGER.
        if (entity.car_owner == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.car_owner);
        }
        if (entity.cdn_photo_url == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.cdn_photo_url);
        }
        // create_date is not bound directly. The converter first turns it into epoch milliseconds,
        // and only the converter's result decides between bindNull and bindLong. So a null date,
        // or any date the converter maps to null, ends up as NULL in column 10.
        final Long _tmp;
        _tmp = dateConverter.toEpochMillis(entity.create_date);
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp);
        }
        // date_of_birth and dob are two separate text columns. Each is bound on its own, and
        // neither is parsed or checked against the other here.
        if (entity.date_of_birth == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.date_of_birth);
        }
        if (entity.dob == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.dob);
        }
        if (entity.drc_status == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.drc_status);
        }
        if (entity.email == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.email);
        }
        if (entity.facebook_access_token == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.facebook_access_token);
        }
        if (entity.facebook_user_id == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.facebook_user_id);
        }
        // The name fields at positions 17, 19, 23 and 36 are stored independently. full_name is
        // not derived from the others in this class.
        if (entity.first_name == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.first_name);
        }
        if (entity.first_time_renter == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.first_time_renter);
        }
        if (entity.full_name == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.full_name);
        }
        // Stored as an INTEGER at position 20, or NULL when unset; the read paths give it back as
        // an Integer.
        if (entity.has_agreed_to_terms == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.has_agreed_to_terms);
        }
        if (entity.invite_url == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.invite_url);
        }
        if (entity.is_active_owner == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.is_active_owner);
        }
        if (entity.last_name == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.last_name);
        }
        // The license columns, positions 24 to 31, are plain text bound one by one. No validation
        // or formatting happens before storage.
        if (entity.license_country == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.license_country);
        }
        if (entity.license_expiry == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.license_expiry);
        }
        if (entity.license_first_name == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.license_first_name);
        }
        if (entity.license_last_name == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.license_last_name);
        }
        if (entity.license_middle_name == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.license_middle_name);
        }
        if (entity.license_number == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.license_number);
        }
        if (entity.license_state == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.license_state);
        }
        if (entity.license_state_code == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.license_state_code);
        }
        // The location columns, positions 32 to 35, follow the same null-or-text rule.
        if (entity.location_city == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.location_city);
        }
        if (entity.location_country == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.location_country);
        }
        if (entity.location_state == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.location_state);
        }
        if (entity.location_zipcode == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.location_zipcode);
        }
        if (entity.middle_name == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.middle_name);
        }
        // Numeric field at position 37, written with bindLong and read back with getInt.
        if (entity.jalrator_submitted == null) {
          statement.bindNull(37);
        } else {
          statement.bindLong(37, entity.jalrator_submitted);
        }
        if (entity.number_of_rentals == null) {
          statement.bindNull(38);
        } else {
          statement.bindLong(38, entity.number_of_rentals);
        }
        // payments is turned into a single string by the static ListConverter method before
        // binding. A null result leaves column 39 NULL, and both read paths rebuild the field with
        // paymentsFromString.
        final String _tmp_1;
        _tmp_1 = ListConverter.paymentsToString(entity.payments);
        if (_tmp_1 == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, _tmp_1);
        }
        // Positions 40 to 45 finish the top-level columns. The last two are user_id and username.
        if (entity.phone_number == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, entity.phone_number);
        }
        if (entity.photo_url == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, entity.photo_url);
        }
        if (entity.uber_driver_id == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, entity.uber_driver_id);
        }
        if (entity.uber_eligibility_revoked == null) {
          statement.bindNull(43);
        } else {
          statement.bindLong(43, entity.uber_eligibility_revoked);
        }
        // user_id sits at position 44. get filters on this same column, so the value stored here
        // is the one get looks up.
        if (entity.user_id == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, entity.user_id);
        }
        if (entity.username == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, entity.username);
        }
        // owned_car is embedded; all of its columns are bound as null when there is no car
        final MicroCar _tmp_2 = entity.owned_car;
        // Positions 46 to 60 belong to the owned_car_ columns of createQuery, in the order car_id,
        // car_name, carkit_enabled, the two CDN photo fields, instant_rental, is_uber_car,
        // license_plate, make, model, the two photo fields, status, timezone and year.
        if (_tmp_2 != null) {
          // Inside a present car, each field keeps its own null check. A car with only some fields
          // set is stored with NULL in the others.
          if (_tmp_2.car_id == null) {
            statement.bindNull(46);
          } else {
            statement.bindString(46, _tmp_2.car_id);
          }
          if (_tmp_2.car_name == null) {
            statement.bindNull(47);
          } else {
            statement.bindString(47, _tmp_2.car_name);
          }
          if (_tmp_2.carkit_enabled == null) {
            statement.bindNull(48);
          } else {
            // The car's numeric flags are also widened to long by bindLong and read back with
            // getInt.
            statement.bindLong(48, _tmp_2.carkit_enabled);
          }
          if (_tmp_2.cdn_photo_url == null) {
            statement.bindNull(49);
          } else {
            statement.bindString(49, _tmp_2.cdn_photo_url);
          }
          // cdn_photo_urls and photo_urls are bound as single strings. Any list structure inside
          // them is neither parsed nor converted in this class.
          if (_tmp_2.cdn_photo_urls == null) {
            statement.bindNull(50);
          } else {
            statement.bindString(50, _tmp_2.cdn_photo_urls);
          }
          if (_tmp_2.instant_rental == null) {
            statement.bindNull(51);
          } else {
            statement.bindLong(51, _tmp_2.instant_rental);
          }
          if (_tmp_2.is_uber_car == null) {
            statement.bindNull(52);
          } else {
            statement.bindLong(52, _tmp_2.is_uber_car);
          }
          if (_tmp_2.license_plate == null) {
            statement.bindNull(53);
          } else {
            statement.bindString(53, _tmp_2.license_plate);
          }
          if (_tmp_2.make == null) {
            statement.bindNull(54);
          } else {
            statement.bindString(54, _tmp_2.make);
          }
          if (_tmp_2.model == null) {
            statement.bindNull(55);
          } else {
            statement.bindString(55, _tmp_2.model);
          }
          if (_tmp_2.photo_url == null) {
            statement.bindNull(56);
          } else {
            statement.bindString(56, _tmp_2.photo_url);
          }
          if (_tmp_2.photo_urls == null) {
            statement.bindNull(57);
          } else {
            statement.bindString(57, _tmp_2.photo_urls);
          }
          if (_tmp_2.status == null) {
            statement.bindNull(58);
          } else {
            statement.bindString(58, _tmp_2.status);
          }
          if (_tmp_2.timezone == null) {
            statement.bindNull(59);
          } else {
            statement.bindString(59, _tmp_2.timezone);
          }
          if (_tmp_2.year == null) {
            statement.bindNull(60);
          } else {
            statement.bindString(60, _tmp_2.year);
          }
        } else {
          // Binding all fifteen positions as NULL writes a row whose car columns are all empty.
          // That is exactly the pattern the read paths treat as having no car, so a null owned_car
          // reads back as null.
          statement.bindNull(46);
          statement.bindNull(47);
          statement.bindNull(48);
          statement.bindNull(49);
          statement.bindNull(50);
          statement.bindNull(51);
          statement.bindNull(52);
          statement.bindNull(53);
          statement.bindNull(54);
          statement.bindNull(55);
          statement.bindNull(56);
          statement.bindNull(57);
          statement.bindNull(58);
          statement.bindNull(59);
          statement.bindNull(60);
        }
      }

      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a new row that clashes with an existing one on the table's
        // primary or unique key deletes the old row and takes its place. Saving an entity whose
        // key is already present therefore overwrites it instead of failing. The column list and
        // the sixty question marks must stay in step with the bind indices above.
        return "INSERT OR REPLACE INTO `SmallUser` (`account_type`,`autofill_promo_code`,`average_owner_rating`,`average_renter_rating`,`braintree_braintree_url`,`braintree_extant`,`braintree_tr_data`,`car_owner`,`cdn_photo_url`,`create_date`,`date_of_birth`,`dob`,`drc_status`,`email`,`facebook_access_token`,`facebook_user_id`,`first_name`,`first_time_renter`,`full_name`,`has_agreed_to_terms`,`invite_url`,`is_active_owner`,`last_name`,`license_country`,`license_expiry`,`license_first_name`,`license_last_name`,`license_middle_name`,`license_number`,`license_state`,`license_state_code`,`location_city`,`location_country`,`location_state`,`location_zipcode`,`middle_name`,`jalrator_submitted`,`number_of_rentals`,`payments`,`phone_number`,`photo_url`,`uber_driver_id`,`uber_eligibility_revoked`,`user_id`,`username`,`owned_car_car_id`,`owned_car_car_name`,`owned_car_carkit_enabled`,`owned_car_cdn_photo_url`,`owned_car_cdn_photo_urls`,`owned_car_instant_rental`,`owned_car_is_uber_car`,`owned_car_license_plate`,`owned_car_make`,`owned_car_model`,`owned_car_photo_url`,`owned_car_photo_urls`,`owned_car_status`,`owned_car_timezone`,`owned_car_year`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every row of SmallUser, not one user. There is no WHERE clause and nothing to
        // bind.
        final String query = "DELETE FROM SmallUser";
        return query;
      }
    };
  }

  /**
   * Returns an empty list, so the database is given no converter instances for this class.
   * JodaConverter is constructed directly in a field, and ListConverter is used only through
   * static methods.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public LiveData<SmallUser> getUserLiveData() {
    final String _sql = "SELECT * FROM SmallUser LIMIT 1";
    // The statement is acquired once here and shared by every rerun of the callable below. It
    // takes no arguments, so nothing is bound, and it is released only in finalize, not after each
    // query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells the tracker which table to watch. The false argument means each
    // rerun of the callable is not wrapped in a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"SmallUser"}, false, new Callable<SmallUser>() {
      @Override
      public SmallUser call() throws Exception {
        // Each rerun opens a fresh cursor and closes it in the finally block, so an exception
        // while mapping still releases it. The false and null arguments ask for no cursor copy and
        // no cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are looked up by name before any row is read. getColumnIndexOrThrow
          // throws if the result lacks one of these columns, so a table missing a column fails
          // here instead of returning a half-filled user.
          final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type");
          final int _cursorIndexOfAutofillPromoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "autofill_promo_code");
          final int _cursorIndexOfAverageOwnerRating = CursorUtil.getColumnIndexOrThrow(_cursor, "average_owner_rating");
          final int _cursorIndexOfAverageRenterRating = CursorUtil.getColumnIndexOrThrow(_cursor, "average_renter_rating");
          final int _cursorIndexOfBraintreeBraintreeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "braintree_braintree_url");
          final int _cursorIndexOfBraintreeExtant = CursorUtil.getColumnIndexOrThrow(_cursor, "braintree_extant");
          final int _cursorIndexOfBraintreeTrData = CursorUtil.getColumnIndexOrThrow(_cursor, "braintree_tr_data");
          final int _cursorIndexOfCarOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "car_owner");
          final int _cursorIndexOfCdnPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cdn_photo_url");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "date_of_birth");
          final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
          final int _cursorIndexOfDrcStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "drc_status");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFacebookAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "facebook_access_token");
          final int _cursorIndexOfFacebookUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "facebook_user_id");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
          final int _cursorIndexOfFirstTimeRenter = CursorUtil.getColumnIndexOrThrow(_cursor, "first_time_renter");
          final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
          final int _cursorIndexOfHasAgreedToTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "has_agreed_to_terms");
          final int _cursorIndexOfInviteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_url");
          final int _cursorIndexOfIsActiveOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_owner");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
          final int _cursorIndexOfLicenseCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "license_country");
          final int _cursorIndexOfLicenseExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "license_expiry");
          final int _cursorIndexOfLicenseFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "license_first_name");
          final int _cursorIndexOfLicenseLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "license_last_name");
          final int _cursorIndexOfLicenseMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "license_middle_name");
          final int _cursorIndexOfLicenseNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "license_number");
          final int _cursorIndexOfLicenseState = CursorUtil.getColumnIndexOrThrow(_cursor, "license_state");
          final int _cursorIndexOfLicenseStateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "license_state_code");
          final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "location_city");
          final int _cursorIndexOfLocationCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "location_country");
          final int _cursorIndexOfLocationState = CursorUtil.getColumnIndexOrThrow(_cursor, "location_state");
          final int _cursorIndexOfLocationZipcode = CursorUtil.getColumnIndexOrThrow(_cursor, "location_zipcode");
          final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middle_name");
          final int _cursorIndexOfJalratorSubmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "jalrator_submitted");
          final int _cursorIndexOfNumberOfRentals = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_rentals");
          final int _cursorIndexOfPayments = CursorUtil.getColumnIndexOrThrow(_cursor, "payments");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_url");
          final int _cursorIndexOfUberDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "uber_driver_id");
          final int _cursorIndexOfUberEligibilityRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "uber_eligibility_revoked");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          // The owned_car_ indices get short names. The _1 suffixes keep owned_car_cdn_photo_url
          // and owned_car_photo_url apart from the top-level cdn_photo_url and photo_url.
          final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_car_id");
          final int _cursorIndexOfCarName = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_car_name");
          final int _cursorIndexOfCarkitEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_carkit_enabled");
          final int _cursorIndexOfCdnPhotoUrl_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_cdn_photo_url");
          final int _cursorIndexOfCdnPhotoUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_cdn_photo_urls");
          final int _cursorIndexOfInstantRental = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_instant_rental");
          final int _cursorIndexOfIsUberCar = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_is_uber_car");
          final int _cursorIndexOfLicensePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_license_plate");
          final int _cursorIndexOfMake = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_make");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_model");
          final int _cursorIndexOfPhotoUrl_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_photo_url");
          final int _cursorIndexOfPhotoUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_photo_urls");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_status");
          final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_timezone");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_year");
          final SmallUser _result;
          // moveToFirst returns false for an empty result, which sends control to the else branch
          // and makes the emitted value null.
          if (_cursor.moveToFirst()) {
            final MicroCar _tmpOwnedCar;
            // A car is built unless all fifteen owned_car_ columns are NULL. For example, a row
            // with only owned_car_make set gives a car whose other fields are null, while a row
            // with none set gives no car at all. As a result, a saved car whose fields were all
            // null reads back as null rather than as an empty car.
            if (! (_cursor.isNull(_cursorIndexOfCarId) && _cursor.isNull(_cursorIndexOfCarName) && _cursor.isNull(_cursorIndexOfCarkitEnabled) && _cursor.isNull(_cursorIndexOfCdnPhotoUrl_1) && _cursor.isNull(_cursorIndexOfCdnPhotoUrls) && _cursor.isNull(_cursorIndexOfInstantRental) && _cursor.isNull(_cursorIndexOfIsUberCar) && _cursor.isNull(_cursorIndexOfLicensePlate) && _cursor.isNull(_cursorIndexOfMake) && _cursor.isNull(_cursorIndexOfModel) && _cursor.isNull(_cursorIndexOfPhotoUrl_1) && _cursor.isNull(_cursorIndexOfPhotoUrls) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfTimezone) && _cursor.isNull(_cursorIndexOfYear))) {
              _tmpOwnedCar = new MicroCar();
              // Each car field is read only after an isNull check. Without the check, getInt would
              // return 0 for a NULL flag and the field would no longer be null.
              if (_cursor.isNull(_cursorIndexOfCarId)) {
                _tmpOwnedCar.car_id = null;
              } else {
                _tmpOwnedCar.car_id = _cursor.getString(_cursorIndexOfCarId);
              }
              if (_cursor.isNull(_cursorIndexOfCarName)) {
                _tmpOwnedCar.car_name = null;
              } else {
                _tmpOwnedCar.car_name = _cursor.getString(_cursorIndexOfCarName);
              }
              if (_cursor.isNull(_cursorIndexOfCarkitEnabled)) {
                _tmpOwnedCar.carkit_enabled = null;
              } else {
                // Integer columns are read with getInt, the 32-bit counterpart of the bindLong
                // used on write.
                _tmpOwnedCar.carkit_enabled = _cursor.getInt(_cursorIndexOfCarkitEnabled);
              }
              if (_cursor.isNull(_cursorIndexOfCdnPhotoUrl_1)) {
                _tmpOwnedCar.cdn_photo_url = null;
              } else {
                _tmpOwnedCar.cdn_photo_url = _cursor.getString(_cursorIndexOfCdnPhotoUrl_1);
              }
              if (_cursor.isNull(_cursorIndexOfCdnPhotoUrls)) {
                _tmpOwnedCar.cdn_photo_urls = null;
              } else {
                _tmpOwnedCar.cdn_photo_urls = _cursor.getString(_cursorIndexOfCdnPhotoUrls);
              }
              if (_cursor.isNull(_cursorIndexOfInstantRental)) {
                _tmpOwnedCar.instant_rental = null;
              } else {
                _tmpOwnedCar.instant_rental = _cursor.getInt(_cursorIndexOfInstantRental);
              }
              if (_cursor.isNull(_cursorIndexOfIsUberCar)) {
                _tmpOwnedCar.is_uber_car = null;
              } else {
                _tmpOwnedCar.is_uber_car = _cursor.getInt(_cursorIndexOfIsUberCar);
              }
              if (_cursor.isNull(_cursorIndexOfLicensePlate)) {
                _tmpOwnedCar.license_plate = null;
              } else {
                _tmpOwnedCar.license_plate = _cursor.getString(_cursorIndexOfLicensePlate);
              }
              if (_cursor.isNull(_cursorIndexOfMake)) {
                _tmpOwnedCar.make = null;
              } else {
                _tmpOwnedCar.make = _cursor.getString(_cursorIndexOfMake);
              }
              if (_cursor.isNull(_cursorIndexOfModel)) {
                _tmpOwnedCar.model = null;
              } else {
                _tmpOwnedCar.model = _cursor.getString(_cursorIndexOfModel);
              }
              if (_cursor.isNull(_cursorIndexOfPhotoUrl_1)) {
                _tmpOwnedCar.photo_url = null;
              } else {
                _tmpOwnedCar.photo_url = _cursor.getString(_cursorIndexOfPhotoUrl_1);
              }
              if (_cursor.isNull(_cursorIndexOfPhotoUrls)) {
                _tmpOwnedCar.photo_urls = null;
              } else {
                _tmpOwnedCar.photo_urls = _cursor.getString(_cursorIndexOfPhotoUrls);
              }
              if (_cursor.isNull(_cursorIndexOfStatus)) {
                _tmpOwnedCar.status = null;
              } else {
                _tmpOwnedCar.status = _cursor.getString(_cursorIndexOfStatus);
              }
              if (_cursor.isNull(_cursorIndexOfTimezone)) {
                _tmpOwnedCar.timezone = null;
              } else {
                _tmpOwnedCar.timezone = _cursor.getString(_cursorIndexOfTimezone);
              }
              if (_cursor.isNull(_cursorIndexOfYear)) {
                _tmpOwnedCar.year = null;
              } else {
                _tmpOwnedCar.year = _cursor.getString(_cursorIndexOfYear);
              }
            } else {
              _tmpOwnedCar = null;
            }
            // The user object is created only after the car has been decided, and the car is
            // attached at the very end of the mapping.
            _result = new SmallUser();
            if (_cursor.isNull(_cursorIndexOfAccountType)) {
              _result.account_type = null;
            } else {
              _result.account_type = _cursor.getString(_cursorIndexOfAccountType);
            }
            if (_cursor.isNull(_cursorIndexOfAutofillPromoCode)) {
              _result.autofill_promo_code = null;
            } else {
              _result.autofill_promo_code = _cursor.getString(_cursorIndexOfAutofillPromoCode);
            }
            // getInt and getFloat return 0 for a NULL column. The isNull test therefore keeps a
            // missing rating as null instead of 0.0.
            if (_cursor.isNull(_cursorIndexOfAverageOwnerRating)) {
              _result.average_owner_rating = null;
            } else {
              // Ratings stored as REAL are read back with getFloat, so the field receives a float
              // value.
              _result.average_owner_rating = _cursor.getFloat(_cursorIndexOfAverageOwnerRating);
            }
            if (_cursor.isNull(_cursorIndexOfAverageRenterRating)) {
              _result.average_renter_rating = null;
            } else {
              _result.average_renter_rating = _cursor.getFloat(_cursorIndexOfAverageRenterRating);
            }
            if (_cursor.isNull(_cursorIndexOfBraintreeBraintreeUrl)) {
              _result.braintree_braintree_url = null;
            } else {
              _result.braintree_braintree_url = _cursor.getString(_cursorIndexOfBraintreeBraintreeUrl);
            }
            // Numeric fields follow the same rule as the car flags: NULL stays null, and anything
            // else comes through getInt.
            if (_cursor.isNull(_cursorIndexOfBraintreeExtant)) {
              _result.braintree_extant = null;
            } else {
              _result.braintree_extant = _cursor.getInt(_cursorIndexOfBraintreeExtant);
            }
            if (_cursor.isNull(_cursorIndexOfBraintreeTrData)) {
              _result.braintree_tr_data = null;
            } else {
              _result.braintree_tr_data = _cursor.getString(_cursorIndexOfBraintreeTrData);
            }
            if (_cursor.isNull(_cursorIndexOfCarOwner)) {
              _result.car_owner = null;
            } else {
              _result.car_owner = _cursor.getInt(_cursorIndexOfCarOwner);
            }
            if (_cursor.isNull(_cursorIndexOfCdnPhotoUrl)) {
              _result.cdn_photo_url = null;
            } else {
              _result.cdn_photo_url = _cursor.getString(_cursorIndexOfCdnPhotoUrl);
            }
            // create_date is first read as a nullable Long, so the converter sees null for a NULL
            // column instead of 0. It is then turned into the date type by toDateTime.
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
            }
            _result.create_date = dateConverter.toDateTime(_tmp);
            // The string columns from here on are copied as they are, with no parsing of the
            // date-like text in date_of_birth, dob or license_expiry.
            if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
              _result.date_of_birth = null;
            } else {
              _result.date_of_birth = _cursor.getString(_cursorIndexOfDateOfBirth);
            }
            if (_cursor.isNull(_cursorIndexOfDob)) {
              _result.dob = null;
            } else {
              _result.dob = _cursor.getString(_cursorIndexOfDob);
            }
            if (_cursor.isNull(_cursorIndexOfDrcStatus)) {
              _result.drc_status = null;
            } else {
              _result.drc_status = _cursor.getString(_cursorIndexOfDrcStatus);
            }
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _result.email = null;
            } else {
              _result.email = _cursor.getString(_cursorIndexOfEmail);
            }
            if (_cursor.isNull(_cursorIndexOfFacebookAccessToken)) {
              _result.facebook_access_token = null;
            } else {
              _result.facebook_access_token = _cursor.getString(_cursorIndexOfFacebookAccessToken);
            }
            if (_cursor.isNull(_cursorIndexOfFacebookUserId)) {
              _result.facebook_user_id = null;
            } else {
              _result.facebook_user_id = _cursor.getString(_cursorIndexOfFacebookUserId);
            }
            // Name fields are read independently. A stored full_name is returned even if
            // first_name or last_name is null.
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _result.first_name = null;
            } else {
              _result.first_name = _cursor.getString(_cursorIndexOfFirstName);
            }
            if (_cursor.isNull(_cursorIndexOfFirstTimeRenter)) {
              _result.first_time_renter = null;
            } else {
              _result.first_time_renter = _cursor.getInt(_cursorIndexOfFirstTimeRenter);
            }
            if (_cursor.isNull(_cursorIndexOfFullName)) {
              _result.full_name = null;
            } else {
              _result.full_name = _cursor.getString(_cursorIndexOfFullName);
            }
            if (_cursor.isNull(_cursorIndexOfHasAgreedToTerms)) {
              _result.has_agreed_to_terms = null;
            } else {
              _result.has_agreed_to_terms = _cursor.getInt(_cursorIndexOfHasAgreedToTerms);
            }
            if (_cursor.isNull(_cursorIndexOfInviteUrl)) {
              _result.invite_url = null;
            } else {
              _result.invite_url = _cursor.getString(_cursorIndexOfInviteUrl);
            }
            if (_cursor.isNull(_cursorIndexOfIsActiveOwner)) {
              _result.is_active_owner = null;
            } else {
              _result.is_active_owner = _cursor.getInt(_cursorIndexOfIsActiveOwner);
            }
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _result.last_name = null;
            } else {
              _result.last_name = _cursor.getString(_cursorIndexOfLastName);
            }
            // The license text columns are copied back one by one, mirroring positions 24 to 31 on
            // write.
            if (_cursor.isNull(_cursorIndexOfLicenseCountry)) {
              _result.license_country = null;
            } else {
              _result.license_country = _cursor.getString(_cursorIndexOfLicenseCountry);
            }
            if (_cursor.isNull(_cursorIndexOfLicenseExpiry)) {
              _result.license_expiry = null;
            } else {
              _result.license_expiry = _cursor.getString(_cursorIndexOfLicenseExpiry);
            }
            if (_cursor.isNull(_cursorIndexOfLicenseFirstName)) {
              _result.license_first_name = null;
            } else {
              _result.license_first_name = _cursor.getString(_cursorIndexOfLicenseFirstName);
            }
            if (_cursor.isNull(_cursorIndexOfLicenseLastName)) {
              _result.license_last_name = null;
            } else {
              _result.license_last_name = _cursor.getString(_cursorIndexOfLicenseLastName);
            }
            if (_cursor.isNull(_cursorIndexOfLicenseMiddleName)) {
              _result.license_middle_name = null;
            } else {
              _result.license_middle_name = _cursor.getString(_cursorIndexOfLicenseMiddleName);
            }
            if (_cursor.isNull(_cursorIndexOfLicenseNumber)) {
              _result.license_number = null;
            } else {
              _result.license_number = _cursor.getString(_cursorIndexOfLicenseNumber);
            }
            if (_cursor.isNull(_cursorIndexOfLicenseState)) {
              _result.license_state = null;
            } else {
              _result.license_state = _cursor.getString(_cursorIndexOfLicenseState);
            }
            if (_cursor.isNull(_cursorIndexOfLicenseStateCode)) {
              _result.license_state_code = null;
            } else {
              _result.license_state_code = _cursor.getString(_cursorIndexOfLicenseStateCode);
            }
            // The location text columns follow the same null-preserving copy.
            if (_cursor.isNull(_cursorIndexOfLocationCity)) {
              _result.location_city = null;
            } else {
              _result.location_city = _cursor.getString(_cursorIndexOfLocationCity);
            }
            if (_cursor.isNull(_cursorIndexOfLocationCountry)) {
              _result.location_country = null;
            } else {
              _result.location_country = _cursor.getString(_cursorIndexOfLocationCountry);
            }
            if (_cursor.isNull(_cursorIndexOfLocationState)) {
              _result.location_state = null;
            } else {
              _result.location_state = _cursor.getString(_cursorIndexOfLocationState);
            }
            if (_cursor.isNull(_cursorIndexOfLocationZipcode)) {
              _result.location_zipcode = null;
            } else {
              _result.location_zipcode = _cursor.getString(_cursorIndexOfLocationZipcode);
            }
            if (_cursor.isNull(_cursorIndexOfMiddleName)) {
              _result.middle_name = null;
            } else {
              _result.middle_name = _cursor.getString(_cursorIndexOfMiddleName);
            }
            // Numeric field read through getInt after its NULL check, mirroring its bindLong on
            // write.
            if (_cursor.isNull(_cursorIndexOfJalratorSubmitted)) {
              _result.jalrator_submitted = null;
            } else {
              _result.jalrator_submitted = _cursor.getInt(_cursorIndexOfJalratorSubmitted);
            }
            if (_cursor.isNull(_cursorIndexOfNumberOfRentals)) {
              _result.number_of_rentals = null;
            } else {
              _result.number_of_rentals = _cursor.getInt(_cursorIndexOfNumberOfRentals);
            }
            // payments is read as raw text, with NULL kept as null, and then parsed by the static
            // converter. What the field holds for a NULL column is decided by paymentsFromString.
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPayments)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfPayments);
            }
            _result.payments = ListConverter.paymentsFromString(_tmp_1);
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _result.phone_number = null;
            } else {
              _result.phone_number = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
              _result.photo_url = null;
            } else {
              _result.photo_url = _cursor.getString(_cursorIndexOfPhotoUrl);
            }
            if (_cursor.isNull(_cursorIndexOfUberDriverId)) {
              _result.uber_driver_id = null;
            } else {
              _result.uber_driver_id = _cursor.getString(_cursorIndexOfUberDriverId);
            }
            if (_cursor.isNull(_cursorIndexOfUberEligibilityRevoked)) {
              _result.uber_eligibility_revoked = null;
            } else {
              _result.uber_eligibility_revoked = _cursor.getInt(_cursorIndexOfUberEligibilityRevoked);
            }
            // user_id comes back exactly as stored; it is the column that get filters on.
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _result.user_id = null;
            } else {
              _result.user_id = _cursor.getString(_cursorIndexOfUserId);
            }
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _result.username = null;
            } else {
              _result.username = _cursor.getString(_cursorIndexOfUsername);
            }
            // Attaches the car built above, which is null when every owned_car_ column was NULL.
            _result.owned_car = _tmpOwnedCar;
          } else {
            // Empty table, so the LiveData emits null.
            _result = null;
          }
          return _result;
        } finally {
          // Closing here covers both the normal return and a thrown exception. The statement
          // itself stays acquired for later reruns.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void saveUser(final SmallUser user) {
    // Throws when a suspending transaction is active in the caller's context but this thread is
    // not part of it. That stops this blocking write from running outside the transaction the
    // caller expects.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Binds the entity through the adapter's bind method and executes the insert-or-replace. Any
      // LiveData from getUserLiveData is notified of the table change after the commit.
      insertionAdapter.insert(user);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void clear() {
    db.assertNotSuspendingTransaction();
    // The shared DELETE is acquired before the transaction begins. It is released in the finally
    // block only after endTransaction, so it goes back for reuse whether the delete commits or
    // fails.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, and that count is discarded. An
      // empty table is not an error and deletes zero rows.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public SmallUser get(final String userId) {
    final String _sql = "SELECT * FROM SmallUser WHERE user_id = ?";
    // The second argument reserves one bind slot for the single placeholder, and the slot is
    // filled just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL. Because user_id = NULL is never true in SQL, get(null)
    // matches no row and returns null, even when a stored user has a NULL user_id.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Same suspending-transaction guard as the write methods, applied here before the read.
    db.assertNotSuspendingTransaction();
    // Runs the bound query. The false argument means the cursor is used as returned rather than
    // copied.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Columns are resolved by name, as in getUserLiveData. A missing column throws before any
      // row is read.
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type");
      final int _cursorIndexOfAutofillPromoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "autofill_promo_code");
      final int _cursorIndexOfAverageOwnerRating = CursorUtil.getColumnIndexOrThrow(_cursor, "average_owner_rating");
      final int _cursorIndexOfAverageRenterRating = CursorUtil.getColumnIndexOrThrow(_cursor, "average_renter_rating");
      final int _cursorIndexOfBraintreeBraintreeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "braintree_braintree_url");
      final int _cursorIndexOfBraintreeExtant = CursorUtil.getColumnIndexOrThrow(_cursor, "braintree_extant");
      final int _cursorIndexOfBraintreeTrData = CursorUtil.getColumnIndexOrThrow(_cursor, "braintree_tr_data");
      final int _cursorIndexOfCarOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "car_owner");
      final int _cursorIndexOfCdnPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cdn_photo_url");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "date_of_birth");
      final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
      final int _cursorIndexOfDrcStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "drc_status");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFacebookAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "facebook_access_token");
      final int _cursorIndexOfFacebookUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "facebook_user_id");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
      final int _cursorIndexOfFirstTimeRenter = CursorUtil.getColumnIndexOrThrow(_cursor, "first_time_renter");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
      final int _cursorIndexOfHasAgreedToTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "has_agreed_to_terms");
      final int _cursorIndexOfInviteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_url");
      final int _cursorIndexOfIsActiveOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_owner");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
      final int _cursorIndexOfLicenseCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "license_country");
      final int _cursorIndexOfLicenseExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "license_expiry");
      final int _cursorIndexOfLicenseFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "license_first_name");
      final int _cursorIndexOfLicenseLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "license_last_name");
      final int _cursorIndexOfLicenseMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "license_middle_name");
      final int _cursorIndexOfLicenseNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "license_number");
      final int _cursorIndexOfLicenseState = CursorUtil.getColumnIndexOrThrow(_cursor, "license_state");
      final int _cursorIndexOfLicenseStateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "license_state_code");
      final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "location_city");
      final int _cursorIndexOfLocationCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "location_country");
      final int _cursorIndexOfLocationState = CursorUtil.getColumnIndexOrThrow(_cursor, "location_state");
      final int _cursorIndexOfLocationZipcode = CursorUtil.getColumnIndexOrThrow(_cursor, "location_zipcode");
      final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middle_name");
      final int _cursorIndexOfJalratorSubmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "jalrator_submitted");
      final int _cursorIndexOfNumberOfRentals = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_rentals");
      final int _cursorIndexOfPayments = CursorUtil.getColumnIndexOrThrow(_cursor, "payments");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_url");
      final int _cursorIndexOfUberDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "uber_driver_id");
      final int _cursorIndexOfUberEligibilityRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "uber_eligibility_revoked");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_car_id");
      final int _cursorIndexOfCarName = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_car_name");
      final int _cursorIndexOfCarkitEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_carkit_enabled");
      final int _cursorIndexOfCdnPhotoUrl_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_cdn_photo_url");
      final int _cursorIndexOfCdnPhotoUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_cdn_photo_urls");
      final int _cursorIndexOfInstantRental = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_instant_rental");
      final int _cursorIndexOfIsUberCar = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_is_uber_car");
      final int _cursorIndexOfLicensePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_license_plate");
      final int _cursorIndexOfMake = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_make");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_model");
      final int _cursorIndexOfPhotoUrl_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_photo_url");
      final int _cursorIndexOfPhotoUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_photo_urls");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_status");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_timezone");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "owned_car_year");
      final SmallUser _result;
      // Only the first matching row is mapped. If several rows share the same user_id, the rest
      // are ignored.
      if (_cursor.moveToFirst()) {
        final MicroCar _tmpOwnedCar;
        // Same all-NULL test as in the live query: fifteen NULL car columns give a null owned_car,
        // and any single non-NULL column gives a car.
        if (! (_cursor.isNull(_cursorIndexOfCarId) && _cursor.isNull(_cursorIndexOfCarName) && _cursor.isNull(_cursorIndexOfCarkitEnabled) && _cursor.isNull(_cursorIndexOfCdnPhotoUrl_1) && _cursor.isNull(_cursorIndexOfCdnPhotoUrls) && _cursor.isNull(_cursorIndexOfInstantRental) && _cursor.isNull(_cursorIndexOfIsUberCar) && _cursor.isNull(_cursorIndexOfLicensePlate) && _cursor.isNull(_cursorIndexOfMake) && _cursor.isNull(_cursorIndexOfModel) && _cursor.isNull(_cursorIndexOfPhotoUrl_1) && _cursor.isNull(_cursorIndexOfPhotoUrls) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfTimezone) && _cursor.isNull(_cursorIndexOfYear))) {
          _tmpOwnedCar = new MicroCar();
          // The car fields are copied with the same isNull-first rule, so NULL columns stay null
          // instead of becoming 0 or an empty value.
          if (_cursor.isNull(_cursorIndexOfCarId)) {
            _tmpOwnedCar.car_id = null;
          } else {
            _tmpOwnedCar.car_id = _cursor.getString(_cursorIndexOfCarId);
          }
          if (_cursor.isNull(_cursorIndexOfCarName)) {
            _tmpOwnedCar.car_name = null;
          } else {
            _tmpOwnedCar.car_name = _cursor.getString(_cursorIndexOfCarName);
          }
          if (_cursor.isNull(_cursorIndexOfCarkitEnabled)) {
            _tmpOwnedCar.carkit_enabled = null;
          } else {
            _tmpOwnedCar.carkit_enabled = _cursor.getInt(_cursorIndexOfCarkitEnabled);
          }
          if (_cursor.isNull(_cursorIndexOfCdnPhotoUrl_1)) {
            _tmpOwnedCar.cdn_photo_url = null;
          } else {
            _tmpOwnedCar.cdn_photo_url = _cursor.getString(_cursorIndexOfCdnPhotoUrl_1);
          }
          if (_cursor.isNull(_cursorIndexOfCdnPhotoUrls)) {
            _tmpOwnedCar.cdn_photo_urls = null;
          } else {
            _tmpOwnedCar.cdn_photo_urls = _cursor.getString(_cursorIndexOfCdnPhotoUrls);
          }
          if (_cursor.isNull(_cursorIndexOfInstantRental)) {
            _tmpOwnedCar.instant_rental = null;
          } else {
            _tmpOwnedCar.instant_rental = _cursor.getInt(_cursorIndexOfInstantRental);
          }
          if (_cursor.isNull(_cursorIndexOfIsUberCar)) {
            _tmpOwnedCar.is_uber_car = null;
          } else {
            _tmpOwnedCar.is_uber_car = _cursor.getInt(_cursorIndexOfIsUberCar);
          }
          if (_cursor.isNull(_cursorIndexOfLicensePlate)) {
            _tmpOwnedCar.license_plate = null;
          } else {
            _tmpOwnedCar.license_plate = _cursor.getString(_cursorIndexOfLicensePlate);
          }
          if (_cursor.isNull(_cursorIndexOfMake)) {
            _tmpOwnedCar.make = null;
          } else {
            _tmpOwnedCar.make = _cursor.getString(_cursorIndexOfMake);
          }
          if (_cursor.isNull(_cursorIndexOfModel)) {
            _tmpOwnedCar.model = null;
          } else {
            _tmpOwnedCar.model = _cursor.getString(_cursorIndexOfModel);
          }
          if (_cursor.isNull(_cursorIndexOfPhotoUrl_1)) {
            _tmpOwnedCar.photo_url = null;
          } else {
            _tmpOwnedCar.photo_url = _cursor.getString(_cursorIndexOfPhotoUrl_1);
          }
          if (_cursor.isNull(_cursorIndexOfPhotoUrls)) {
            _tmpOwnedCar.photo_urls = null;
          } else {
            _tmpOwnedCar.photo_urls = _cursor.getString(_cursorIndexOfPhotoUrls);
          }
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmpOwnedCar.status = null;
          } else {
            _tmpOwnedCar.status = _cursor.getString(_cursorIndexOfStatus);
          }
          if (_cursor.isNull(_cursorIndexOfTimezone)) {
            _tmpOwnedCar.timezone = null;
          } else {
            _tmpOwnedCar.timezone = _cursor.getString(_cursorIndexOfTimezone);
          }
          if (_cursor.isNull(_cursorIndexOfYear)) {
            _tmpOwnedCar.year = null;
          } else {
            _tmpOwnedCar.year = _cursor.getString(_cursorIndexOfYear);
          }
        } else {
          _tmpOwnedCar = null;
        }
        // The user is built after the car, and each nullable column is checked with isNull before
        // it is read. getInt or getFloat on a NULL column would return 0, so without the check a
        // missing count would read back as 0.
        _result = new SmallUser();
        if (_cursor.isNull(_cursorIndexOfAccountType)) {
          _result.account_type = null;
        } else {
          _result.account_type = _cursor.getString(_cursorIndexOfAccountType);
        }
        if (_cursor.isNull(_cursorIndexOfAutofillPromoCode)) {
          _result.autofill_promo_code = null;
        } else {
          _result.autofill_promo_code = _cursor.getString(_cursorIndexOfAutofillPromoCode);
        }
        // Ratings come back through getFloat, the same narrowing to float as in the live query.
        if (_cursor.isNull(_cursorIndexOfAverageOwnerRating)) {
          _result.average_owner_rating = null;
        } else {
          _result.average_owner_rating = _cursor.getFloat(_cursorIndexOfAverageOwnerRating);
        }
        if (_cursor.isNull(_cursorIndexOfAverageRenterRating)) {
          _result.average_renter_rating = null;
        } else {
          _result.average_renter_rating = _cursor.getFloat(_cursorIndexOfAverageRenterRating);
        }
        if (_cursor.isNull(_cursorIndexOfBraintreeBraintreeUrl)) {
          _result.braintree_braintree_url = null;
        } else {
          _result.braintree_braintree_url = _cursor.getString(_cursorIndexOfBraintreeBraintreeUrl);
        }
        if (_cursor.isNull(_cursorIndexOfBraintreeExtant)) {
          _result.braintree_extant = null;
        } else {
          _result.braintree_extant = _cursor.getInt(_cursorIndexOfBraintreeExtant);
        }
        if (_cursor.isNull(_cursorIndexOfBraintreeTrData)) {
          _result.braintree_tr_data = null;
        } else {
          _result.braintree_tr_data = _cursor.getString(_cursorIndexOfBraintreeTrData);
        }
        if (_cursor.isNull(_cursorIndexOfCarOwner)) {
          _result.car_owner = null;
        } else {
          _result.car_owner = _cursor.getInt(_cursorIndexOfCarOwner);
        }
        if (_cursor.isNull(_cursorIndexOfCdnPhotoUrl)) {
          _result.cdn_photo_url = null;
        } else {
          _result.cdn_photo_url = _cursor.getString(_cursorIndexOfCdnPhotoUrl);
        }
        // create_date goes through the same instance converter as on write. A NULL column reaches
        // toDateTime as null, not as 0.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        _result.create_date = dateConverter.toDateTime(_tmp);
        // The date-like strings are copied unchanged, so callers receive exactly the text that
        // saveUser stored.
        if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
          _result.date_of_birth = null;
        } else {
          _result.date_of_birth = _cursor.getString(_cursorIndexOfDateOfBirth);
        }
        if (_cursor.isNull(_cursorIndexOfDob)) {
          _result.dob = null;
        } else {
          _result.dob = _cursor.getString(_cursorIndexOfDob);
        }
        if (_cursor.isNull(_cursorIndexOfDrcStatus)) {
          _result.drc_status = null;
        } else {
          _result.drc_status = _cursor.getString(_cursorIndexOfDrcStatus);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.email = null;
        } else {
          _result.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfFacebookAccessToken)) {
          _result.facebook_access_token = null;
        } else {
          _result.facebook_access_token = _cursor.getString(_cursorIndexOfFacebookAccessToken);
        }
        if (_cursor.isNull(_cursorIndexOfFacebookUserId)) {
          _result.facebook_user_id = null;
        } else {
          _result.facebook_user_id = _cursor.getString(_cursorIndexOfFacebookUserId);
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _result.first_name = null;
        } else {
          _result.first_name = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfFirstTimeRenter)) {
          _result.first_time_renter = null;
        } else {
          _result.first_time_renter = _cursor.getInt(_cursorIndexOfFirstTimeRenter);
        }
        if (_cursor.isNull(_cursorIndexOfFullName)) {
          _result.full_name = null;
        } else {
          _result.full_name = _cursor.getString(_cursorIndexOfFullName);
        }
        if (_cursor.isNull(_cursorIndexOfHasAgreedToTerms)) {
          _result.has_agreed_to_terms = null;
        } else {
          _result.has_agreed_to_terms = _cursor.getInt(_cursorIndexOfHasAgreedToTerms);
        }
        if (_cursor.isNull(_cursorIndexOfInviteUrl)) {
          _result.invite_url = null;
        } else {
          _result.invite_url = _cursor.getString(_cursorIndexOfInviteUrl);
        }
        if (_cursor.isNull(_cursorIndexOfIsActiveOwner)) {
          _result.is_active_owner = null;
        } else {
          _result.is_active_owner = _cursor.getInt(_cursorIndexOfIsActiveOwner);
        }
        // The name and license text fields mirror their write positions one to one.
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _result.last_name = null;
        } else {
          _result.last_name = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfLicenseCountry)) {
          _result.license_country = null;
        } else {
          _result.license_country = _cursor.getString(_cursorIndexOfLicenseCountry);
        }
        if (_cursor.isNull(_cursorIndexOfLicenseExpiry)) {
          _result.license_expiry = null;
        } else {
          _result.license_expiry = _cursor.getString(_cursorIndexOfLicenseExpiry);
        }
        if (_cursor.isNull(_cursorIndexOfLicenseFirstName)) {
          _result.license_first_name = null;
        } else {
          _result.license_first_name = _cursor.getString(_cursorIndexOfLicenseFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLicenseLastName)) {
          _result.license_last_name = null;
        } else {
          _result.license_last_name = _cursor.getString(_cursorIndexOfLicenseLastName);
        }
        if (_cursor.isNull(_cursorIndexOfLicenseMiddleName)) {
          _result.license_middle_name = null;
        } else {
          _result.license_middle_name = _cursor.getString(_cursorIndexOfLicenseMiddleName);
        }
        if (_cursor.isNull(_cursorIndexOfLicenseNumber)) {
          _result.license_number = null;
        } else {
          _result.license_number = _cursor.getString(_cursorIndexOfLicenseNumber);
        }
        if (_cursor.isNull(_cursorIndexOfLicenseState)) {
          _result.license_state = null;
        } else {
          _result.license_state = _cursor.getString(_cursorIndexOfLicenseState);
        }
        if (_cursor.isNull(_cursorIndexOfLicenseStateCode)) {
          _result.license_state_code = null;
        } else {
          _result.license_state_code = _cursor.getString(_cursorIndexOfLicenseStateCode);
        }
        // Location text fields, copied with NULL preserved.
        if (_cursor.isNull(_cursorIndexOfLocationCity)) {
          _result.location_city = null;
        } else {
          _result.location_city = _cursor.getString(_cursorIndexOfLocationCity);
        }
        if (_cursor.isNull(_cursorIndexOfLocationCountry)) {
          _result.location_country = null;
        } else {
          _result.location_country = _cursor.getString(_cursorIndexOfLocationCountry);
        }
        if (_cursor.isNull(_cursorIndexOfLocationState)) {
          _result.location_state = null;
        } else {
          _result.location_state = _cursor.getString(_cursorIndexOfLocationState);
        }
        if (_cursor.isNull(_cursorIndexOfLocationZipcode)) {
          _result.location_zipcode = null;
        } else {
          _result.location_zipcode = _cursor.getString(_cursorIndexOfLocationZipcode);
        }
        if (_cursor.isNull(_cursorIndexOfMiddleName)) {
          _result.middle_name = null;
        } else {
          _result.middle_name = _cursor.getString(_cursorIndexOfMiddleName);
        }
        // Numeric field read with getInt after its NULL check.
        if (_cursor.isNull(_cursorIndexOfJalratorSubmitted)) {
          _result.jalrator_submitted = null;
        } else {
          _result.jalrator_submitted = _cursor.getInt(_cursorIndexOfJalratorSubmitted);
        }
        if (_cursor.isNull(_cursorIndexOfNumberOfRentals)) {
          _result.number_of_rentals = null;
        } else {
          _result.number_of_rentals = _cursor.getInt(_cursorIndexOfNumberOfRentals);
        }
        // payments is read as raw text and handed to paymentsFromString, as in the live query.
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPayments)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPayments);
        }
        _result.payments = ListConverter.paymentsFromString(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _result.phone_number = null;
        } else {
          _result.phone_number = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _result.photo_url = null;
        } else {
          _result.photo_url = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
        if (_cursor.isNull(_cursorIndexOfUberDriverId)) {
          _result.uber_driver_id = null;
        } else {
          _result.uber_driver_id = _cursor.getString(_cursorIndexOfUberDriverId);
        }
        if (_cursor.isNull(_cursorIndexOfUberEligibilityRevoked)) {
          _result.uber_eligibility_revoked = null;
        } else {
          _result.uber_eligibility_revoked = _cursor.getInt(_cursorIndexOfUberEligibilityRevoked);
        }
        // user_id is copied from the row. For a match it equals the id that was bound, since the
        // WHERE clause used that exact comparison.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.user_id = null;
        } else {
          _result.user_id = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _result.username = null;
        } else {
          _result.username = _cursor.getString(_cursorIndexOfUsername);
        }
        // Attaches the car, or null when no owned_car_ column held a value.
        _result.owned_car = _tmpOwnedCar;
      } else {
        // No matching row gives null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and then the statement is released in the finally block, so both are
      // returned even when mapping throws. The statement goes back to RoomSQLiteQuery's shared
      // pool for later queries.
      _cursor.close();
      _statement.release();
    }
  }
}
