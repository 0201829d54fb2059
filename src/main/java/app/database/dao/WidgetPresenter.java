/*
 * Stores and loads trip records in the Trip table of a Room database and joins each trip to its
 * rows in the Car table. Writes flatten a TripDetails and its nested status, reservation, place,
 * credential and owner objects into 44 columns. Reads rebuild those nested objects and leave each
 * one null only when all of its columns are null. saveTrip, deleteTrip and getTrip block on the
 * caller's thread, while observeTrips and observeTrip return RxJava Singles whose query runs on
 * subscription. Both Single readers collect the distinct car ids of their rows, load those cars in
 * one pass through __fetchRelationshipCarAsCarEntity, then attach a car list to each result.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.car.data.CarEntity;
import app.car.data.TripDetails;
import app.converter.JodaConverter;
import app.converter.ListConverter;

import com.raltatia.api_getaround.model.Address;
import com.raltatia.api_getaround.model.BluetoothCredential;
import com.raltatia.api_getaround.model.CarConnectivity;
import com.raltatia.api_getaround.model.CarPhysicalKey;
import com.raltatia.api_getaround.model.ErrorEstimate;
import com.raltatia.api_getaround.model.ExpandedUser;
import com.raltatia.api_getaround.model.GPSStatistics;
import com.raltatia.api_getaround.model.GeoPoint;
import com.raltatia.api_getaround.model.HorizontalErrorCityCenteroid;
import com.raltatia.api_getaround.model.HorizontalErrorEllipse;
import com.raltatia.api_getaround.model.Name;
import com.raltatia.api_getaround.model.Place;
import com.raltatia.api_getaround.model.TripReservation;
import com.raltatia.api_getaround.model.TripStatus;
import com.raltatia.api_getaround.model.TripStatuses;
import com.raltatia.api_getaround.model.Velocity;
import com.raltatia.api_getaround.model.Waypoint;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import org.joda.time.DateTime;
import org.joda.time.Period;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Implements the TripRepository operations against one RoomDatabase. The database handle, the
 * converter and the two reusable write statements are created once in the constructor and shared
 * by every call on this instance.
 */
public final class WidgetPresenter extends TripRepository {
  /**
   * Every query, statement and transaction in this class goes through this handle. saveTrip,
   * deleteTrip and observeTrip open their transactions on it, and
   * __fetchRelationshipCarAsCarEntity uses it for the Car lookups.
   */
  private final RoomDatabase __db;

  /**
   * Single converter instance used on both paths. It turns DateTime values into Long epoch values
   * with toEpochMillis and Period values into strings with formatPeriod when binding. On reading,
   * toDateTime and parsePeriod turn the stored values back into objects.
   */
  private final JodaConverter __converters = new JodaConverter();

  /**
   * Owns the INSERT statement for the Trip table. Its bind method fills all 44 parameters from a
   * TripDetails, so each column added to the table needs a matching bind step and a matching read
   * step in every reader below.
   */
  private final EntityInsertionAdapter<TripDetails> __insertionAdapterOfTripDetails;

  /**
   * Reusable DELETE statement. deleteTrip must pair each acquire with a release, which returns the
   * statement for the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTrip;

  /**
   * Only wires up the two statement holders. Their SQL text comes from createQuery, so nothing
   * touches the database until a method below is called.
   */
  public WidgetPresenter(final RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter binds by position. Parameter N always corresponds to the Nth column
    // named in createQuery, so the bind order below and the column list must change together.
    this.__insertionAdapterOfTripDetails = new EntityInsertionAdapter<TripDetails>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final TripDetails entity) {
        // Position 1 is the `id` column. A null id is bound as NULL rather than skipped.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getCarId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCarId());
        }
        // The value from getOwnerId goes to position 3, which createQuery names `use`. The readers
        // load that column into _tmpUse, the seventh TripDetails constructor argument, so the
        // write and read mappings must be kept in step.
        if (entity.getOwnerId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getOwnerId());
        }
        // getTripCode fills position 4, the `deprecatedRentalId` column. getTrip reads it back
        // into _tmpDeprecatedRentalId.
        if (entity.getTripCode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTripCode());
        }
        // getEndTime fills position 5, the `policyRules` column. getTrip reads it back into
        // _tmpPolicyRules.
        if (entity.getEndTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEndTime());
        }
        // Only the renter part of the statuses object is stored, in positions 6 to 11 under the
        // statuses_ prefix. A null container and a null renter both end up as six NULL columns.
        final TripStatuses _tmpStatuses = entity.getStatus();
        if (_tmpStatuses != null) {
          final TripStatus _tmpRenter = _tmpStatuses.getRenter();
          if (_tmpRenter != null) {
            // The change time is stored as an integer through toEpochMillis. If the converter
            // yields null, the column is NULL, and the readers turn it back into a DateTime with
            // toDateTime.
            final Long _tmp = __converters.toEpochMillis(_tmpRenter.getChanged_at());
            if (_tmp == null) {
              statement.bindNull(6);
            } else {
              statement.bindLong(6, _tmp);
            }
            if (_tmpRenter.getChanged_by_role() == null) {
              statement.bindNull(7);
            } else {
              statement.bindString(7, _tmpRenter.getChanged_by_role());
            }
            if (_tmpRenter.getChanged_by_user_id() == null) {
              statement.bindNull(8);
            } else {
              statement.bindString(8, _tmpRenter.getChanged_by_user_id());
            }
            // The list of allowed updates is flattened into one string column by
            // ListConverter.listToString. The readers rebuild it with ListConverter.stringToList.
            final String _tmp_1 = ListConverter.listToString(_tmpRenter.getUpdates_allowed());
            if (_tmp_1 == null) {
              statement.bindNull(9);
            } else {
              statement.bindString(9, _tmp_1);
            }
            if (_tmpRenter.getReason() == null) {
              statement.bindNull(10);
            } else {
              statement.bindString(10, _tmpRenter.getReason());
            }
            if (_tmpRenter.getValue() == null) {
              statement.bindNull(11);
            } else {
              statement.bindString(11, _tmpRenter.getValue());
            }
          } else {
            // When the renter status is absent but the container exists, all six status positions
            // still get NULL. This keeps every parameter set on this call, so none carries a value
            // over from an earlier insert.
            statement.bindNull(6);
            statement.bindNull(7);
            statement.bindNull(8);
            statement.bindNull(9);
            statement.bindNull(10);
            statement.bindNull(11);
          }
        } else {
          // When the statuses object itself is null, the same six positions are nulled. The
          // readers then see all six NULL and return a null TripStatuses.
          statement.bindNull(6);
          statement.bindNull(7);
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
          statement.bindNull(11);
        }
        // Reservation positions 12 to 15 hold two periods as strings from formatPeriod and two
        // instants as Long epoch values from toEpochMillis.
        final TripReservation _tmpReservation = entity.getReservation();
        if (_tmpReservation != null) {
          // Duration goes to position 12 as text. Its counterpart leadTime at position 14 uses the
          // same formatPeriod path.
          final String _tmp_2 = __converters.formatPeriod(_tmpReservation.getDuration());
          if (_tmp_2 == null) {
            statement.bindNull(12);
          } else {
            statement.bindString(12, _tmp_2);
          }
          // endsAt and startsAt at positions 13 and 15 are stored as integers. A null DateTime or
          // a null conversion result becomes NULL.
          final Long _tmp_3 = __converters.toEpochMillis(_tmpReservation.getEndsAt());
          if (_tmp_3 == null) {
            statement.bindNull(13);
          } else {
            statement.bindLong(13, _tmp_3);
          }
          final String _tmp_4 = __converters.formatPeriod(_tmpReservation.getLeadTime());
          if (_tmp_4 == null) {
            statement.bindNull(14);
          } else {
            statement.bindString(14, _tmp_4);
          }
          final Long _tmp_5 = __converters.toEpochMillis(_tmpReservation.getStartsAt());
          if (_tmp_5 == null) {
            statement.bindNull(15);
          } else {
            statement.bindLong(15, _tmp_5);
          }
        } else {
          // A null reservation nulls all four reservation columns, which the readers treat as "no
          // reservation".
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
        }
        // The place object maps to the end_location_ columns at positions 16 to 30. Positions 22
        // to 27 hold its nested address and positions 28 to 30 its nested geopoint.
        final Place _tmpPlace = entity.getPlace();
        if (_tmpPlace != null) {
          if (_tmpPlace.getType() == null) {
            statement.bindNull(16);
          } else {
            statement.bindString(16, _tmpPlace.getType());
          }
          // The Boolean parking flag becomes an Integer before binding: true binds 1, false binds
          // 0, and null binds NULL. The readers reverse this with a non-zero test.
          final Integer _tmp_6;
          if (_tmpPlace.isParkingDedicated() == null) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _tmpPlace.isParkingDedicated() ? 1 : 0;
          }
          if (_tmp_6 == null) {
            statement.bindNull(17);
          } else {
            statement.bindLong(17, _tmp_6);
          }
          // The parking radius is bound as an integer. A null radius binds NULL instead of zero.
          if (_tmpPlace.getParkingRadius() == null) {
            statement.bindNull(18);
          } else {
            statement.bindLong(18, _tmpPlace.getParkingRadius());
          }
          if (_tmpPlace.getParkingType() == null) {
            statement.bindNull(19);
          } else {
            statement.bindString(19, _tmpPlace.getParkingType());
          }
          if (_tmpPlace.getPickupInstructions() == null) {
            statement.bindNull(20);
          } else {
            statement.bindString(20, _tmpPlace.getPickupInstructions());
          }
          if (_tmpPlace.getReturnInstructions() == null) {
            statement.bindNull(21);
          } else {
            statement.bindString(21, _tmpPlace.getReturnInstructions());
          }
          // Address fields fill positions 22 to 27 only when the place has an address. Otherwise
          // the else branch nulls them while the place's own positions 16 to 21 keep their values.
          final Address _tmpAddress = _tmpPlace.getAddress();
          if (_tmpAddress != null) {
            if (_tmpAddress.getStreetAddress() == null) {
              statement.bindNull(22);
            } else {
              statement.bindString(22, _tmpAddress.getStreetAddress());
            }
            if (_tmpAddress.getExtendedStreetAddress() == null) {
              statement.bindNull(23);
            } else {
              statement.bindString(23, _tmpAddress.getExtendedStreetAddress());
            }
            if (_tmpAddress.getCountry() == null) {
              statement.bindNull(24);
            } else {
              statement.bindString(24, _tmpAddress.getCountry());
            }
            if (_tmpAddress.getLocality() == null) {
              statement.bindNull(25);
            } else {
              statement.bindString(25, _tmpAddress.getLocality());
            }
            if (_tmpAddress.getPostcode() == null) {
              statement.bindNull(26);
            } else {
              statement.bindString(26, _tmpAddress.getPostcode());
            }
            if (_tmpAddress.getSubdivision() == null) {
              statement.bindNull(27);
            } else {
              statement.bindString(27, _tmpAddress.getSubdivision());
            }
          } else {
            statement.bindNull(22);
            statement.bindNull(23);
            statement.bindNull(24);
            statement.bindNull(25);
            statement.bindNull(26);
            statement.bindNull(27);
          }
          // Geopoint altitude, latitude and longitude bind as doubles at positions 28 to 30. Each
          // one is nullable on its own.
          final GeoPoint _tmpGeopoint = _tmpPlace.getGeoPoint();
          if (_tmpGeopoint != null) {
            if (_tmpGeopoint.getAltitude() == null) {
              statement.bindNull(28);
            } else {
              statement.bindDouble(28, _tmpGeopoint.getAltitude());
            }
            if (_tmpGeopoint.getLat() == null) {
              statement.bindNull(29);
            } else {
              statement.bindDouble(29, _tmpGeopoint.getLat());
            }
            if (_tmpGeopoint.getLon() == null) {
              statement.bindNull(30);
            } else {
              statement.bindDouble(30, _tmpGeopoint.getLon());
            }
          } else {
            statement.bindNull(28);
            statement.bindNull(29);
            statement.bindNull(30);
          }
        } else {
          // With no place at all, all fifteen end_location positions from 16 to 30, including the
          // nested address and geopoint ones, are bound NULL.
          statement.bindNull(16);
          statement.bindNull(17);
          statement.bindNull(18);
          statement.bindNull(19);
          statement.bindNull(20);
          statement.bindNull(21);
          statement.bindNull(22);
          statement.bindNull(23);
          statement.bindNull(24);
          statement.bindNull(25);
          statement.bindNull(26);
          statement.bindNull(27);
          statement.bindNull(28);
          statement.bindNull(29);
          statement.bindNull(30);
        }
        // Credential fields occupy positions 31 to 36. The sequence value at 34 is bound as an
        // integer, and the rest are text.
        final BluetoothCredential _tmpBluetoothCredential = entity.getBluetoothCredential();
        if (_tmpBluetoothCredential != null) {
          if (_tmpBluetoothCredential.getType() == null) {
            statement.bindNull(31);
          } else {
            statement.bindString(31, _tmpBluetoothCredential.getType());
          }
          if (_tmpBluetoothCredential.getAdvertising_id() == null) {
            statement.bindNull(32);
          } else {
            statement.bindString(32, _tmpBluetoothCredential.getAdvertising_id());
          }
          if (_tmpBluetoothCredential.getEncrypted_blob() == null) {
            statement.bindNull(33);
          } else {
            statement.bindString(33, _tmpBluetoothCredential.getEncrypted_blob());
          }
          if (_tmpBluetoothCredential.getSequence() == null) {
            statement.bindNull(34);
          } else {
            statement.bindLong(34, _tmpBluetoothCredential.getSequence());
          }
          if (_tmpBluetoothCredential.getUser_encryption_key() == null) {
            statement.bindNull(35);
          } else {
            statement.bindString(35, _tmpBluetoothCredential.getUser_encryption_key());
          }
          if (_tmpBluetoothCredential.getUser_signing_key() == null) {
            statement.bindNull(36);
          } else {
            statement.bindString(36, _tmpBluetoothCredential.getUser_signing_key());
          }
        } else {
          statement.bindNull(31);
          statement.bindNull(32);
          statement.bindNull(33);
          statement.bindNull(34);
          statement.bindNull(35);
          statement.bindNull(36);
        }
        // The owner object is written to the renter_ columns at positions 37 to 44. The readers
        // rebuild it from those same renter_ columns into the owner field, so the prefix and the
        // field name differ by design of this mapping.
        final ExpandedUser _tmpOwner = entity.getOwner();
        if (_tmpOwner != null) {
          if (_tmpOwner.getId() == null) {
            statement.bindNull(37);
          } else {
            statement.bindString(37, _tmpOwner.getId());
          }
          if (_tmpOwner.getPhoto() == null) {
            statement.bindNull(38);
          } else {
            statement.bindString(38, _tmpOwner.getPhoto());
          }
          // The completed trip count binds as an integer at position 39. Null binds NULL, not
          // zero.
          if (_tmpOwner.getCompletedTripCount() == null) {
            statement.bindNull(39);
          } else {
            statement.bindLong(39, _tmpOwner.getCompletedTripCount());
          }
          // The owner's name object spans positions 40 to 44. When it is null, only these five are
          // nulled and the owner's id, photo and count stay bound.
          final Name _tmpName = _tmpOwner.getName();
          if (_tmpName != null) {
            if (_tmpName.getFirst() == null) {
              statement.bindNull(40);
            } else {
              statement.bindString(40, _tmpName.getFirst());
            }
            if (_tmpName.getLast() == null) {
              statement.bindNull(41);
            } else {
              statement.bindString(41, _tmpName.getLast());
            }
            if (_tmpName.getFull() == null) {
              statement.bindNull(42);
            } else {
              statement.bindString(42, _tmpName.getFull());
            }
            if (_tmpName.getMasked() == null) {
              statement.bindNull(43);
            } else {
              statement.bindString(43, _tmpName.getMasked());
            }
            if (_tmpName.getMiddle() == null) {
              statement.bindNull(44);
            } else {
              statement.bindString(44, _tmpName.getMiddle());
            }
          } else {
            statement.bindNull(40);
            statement.bindNull(41);
            statement.bindNull(42);
            statement.bindNull(43);
            statement.bindNull(44);
          }
        } else {
          // A null owner nulls all eight renter_ positions from 37 to 44, which the readers turn
          // back into a null owner.
          statement.bindNull(37);
          statement.bindNull(38);
          statement.bindNull(39);
          statement.bindNull(40);
          statement.bindNull(41);
          statement.bindNull(42);
          statement.bindNull(43);
          statement.bindNull(44);
        }
      }

      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes saveTrip an upsert: a new row that conflicts with an existing
        // row on a primary or unique key replaces it instead of failing. The 44 column names and
        // 44 placeholders fix the bind positions used above.
        return "INSERT OR REPLACE INTO `Trip` (`id`,`carId`,`use`,`deprecatedRentalId`,`policyRules`,`statuses_changed_at`,`statuses_changed_by_role`,`statuses_changed_by_user_id`,`statuses_updates_allowed`,`statuses_reason`,`statuses_value`,`reservation_duration`,`reservation_endsAt`,`reservation_leadTime`,`reservation_startsAt`,`end_location_type`,`end_location_isParkingDedicated`,`end_location_parkingRadius`,`end_location_parkingType`,`end_location_pickupInstructions`,`end_location_returnInstructions`,`end_location_address_streetAddress`,`end_location_address_extendedStreetAddress`,`end_location_address_country`,`end_location_address_locality`,`end_location_address_postcode`,`end_location_address_subdivision`,`end_location_geopoint_altitude`,`end_location_geopoint_lat`,`end_location_geopoint_lon`,`bluetooth_credential_type`,`bluetooth_credential_advertising_id`,`bluetooth_credential_encrypted_blob`,`bluetooth_credential_sequence`,`bluetooth_credential_user_encryption_key`,`bluetooth_credential_user_signing_key`,`renter_id`,`renter_photo`,`renter_completedTripCount`,`renter_name_first`,`renter_name_last`,`renter_name_full`,`renter_name_masked`,`renter_name_middle`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Delete statement held for reuse. Its single placeholder is the trip id, bound on each
    // deleteTrip call.
    this.__preparedStmtOfDeleteTrip = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Trip where id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list, so no converter classes are declared as required for this class beyond
   * the ones it instantiates or calls directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void saveTrip(final TripDetails trip) {
    // Room's guard against calling this blocking method while a suspending transaction is open. It
    // runs before any transaction is started.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTripDetails.insert(trip);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTrip(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTrip.acquire();
    // A null id is bound as NULL. In SQL, `id = NULL` is never true, so a null argument deletes no
    // rows.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    // The transaction begins only after binding. A failure in executeUpdateDelete skips
    // setTransactionSuccessful, so endTransaction rolls back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, in the same finally block, so it
      // returns for reuse on both the success and failure paths.
      __preparedStmtOfDeleteTrip.release(_stmt);
    }
  }

  @Override
  public TripDetails getTrip(final String id) {
    final String _sql = "SELECT * FROM Trip where id = ?";
    // Acquires a query object with room for one argument. The finally block releases it only after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    // The false flag means the cursor is not copied. This method reads at most one row and never
    // rewinds, so the plain cursor is enough.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looks each column up by name once before reading rows. getColumnIndexOrThrow throws if the
      // table lacks any of these names, so a schema without one of these 44 columns fails here
      // rather than silently reading defaults.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "carId");
      final int _cursorIndexOfUse = CursorUtil.getColumnIndexOrThrow(_cursor, "use");
      final int _cursorIndexOfDeprecatedRentalId = CursorUtil.getColumnIndexOrThrow(_cursor, "deprecatedRentalId");
      final int _cursorIndexOfPolicyRules = CursorUtil.getColumnIndexOrThrow(_cursor, "policyRules");
      final int _cursorIndexOfStatusesChangedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_changed_at");
      final int _cursorIndexOfStatusesChangedByRole = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_changed_by_role");
      final int _cursorIndexOfStatusesChangedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_changed_by_user_id");
      final int _cursorIndexOfStatusesUpdatesAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_updates_allowed");
      final int _cursorIndexOfStatusesReason = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_reason");
      final int _cursorIndexOfStatusesValue = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_value");
      final int _cursorIndexOfReservationDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "reservation_duration");
      final int _cursorIndexOfReservationEndsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "reservation_endsAt");
      final int _cursorIndexOfReservationLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reservation_leadTime");
      final int _cursorIndexOfReservationStartsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "reservation_startsAt");
      final int _cursorIndexOfEndLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_type");
      final int _cursorIndexOfEndLocationIsParkingDedicated = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_isParkingDedicated");
      final int _cursorIndexOfEndLocationParkingRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_parkingRadius");
      final int _cursorIndexOfEndLocationParkingType = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_parkingType");
      final int _cursorIndexOfEndLocationPickupInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_pickupInstructions");
      final int _cursorIndexOfEndLocationReturnInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_returnInstructions");
      final int _cursorIndexOfEndLocationAddressStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_streetAddress");
      final int _cursorIndexOfEndLocationAddressExtendedStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_extendedStreetAddress");
      final int _cursorIndexOfEndLocationAddressCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_country");
      final int _cursorIndexOfEndLocationAddressLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_locality");
      final int _cursorIndexOfEndLocationAddressPostcode = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_postcode");
      final int _cursorIndexOfEndLocationAddressSubdivision = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_subdivision");
      final int _cursorIndexOfEndLocationGeopointAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_geopoint_altitude");
      final int _cursorIndexOfEndLocationGeopointLat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_geopoint_lat");
      final int _cursorIndexOfEndLocationGeopointLon = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_geopoint_lon");
      final int _cursorIndexOfBluetoothCredentialType = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_type");
      final int _cursorIndexOfBluetoothCredentialAdvertisingId = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_advertising_id");
      final int _cursorIndexOfBluetoothCredentialEncryptedBlob = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_encrypted_blob");
      final int _cursorIndexOfBluetoothCredentialSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_sequence");
      final int _cursorIndexOfBluetoothCredentialUserEncryptionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_user_encryption_key");
      final int _cursorIndexOfBluetoothCredentialUserSigningKey = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_user_signing_key");
      // The owner fields are read from the renter_ columns, matching positions 37 to 44 where bind
      // wrote getOwner().
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_id");
      final int _cursorIndexOfOwnerPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_photo");
      final int _cursorIndexOfOwnerCompletedTripCount = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_completedTripCount");
      final int _cursorIndexOfOwnerNameFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_name_first");
      final int _cursorIndexOfOwnerNameLast = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_name_last");
      final int _cursorIndexOfOwnerNameFull = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_name_full");
      final int _cursorIndexOfOwnerNameMasked = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_name_masked");
      final int _cursorIndexOfOwnerNameMiddle = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_name_middle");
      final TripDetails _result;
      // Only the first row is used. An empty cursor leads to a null result instead of an
      // exception, unlike observeTrip.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpCarId;
        if (_cursor.isNull(_cursorIndexOfCarId)) {
          _tmpCarId = null;
        } else {
          _tmpCarId = _cursor.getString(_cursorIndexOfCarId);
        }
        final String _tmpUse;
        if (_cursor.isNull(_cursorIndexOfUse)) {
          _tmpUse = null;
        } else {
          _tmpUse = _cursor.getString(_cursorIndexOfUse);
        }
        final String _tmpDeprecatedRentalId;
        if (_cursor.isNull(_cursorIndexOfDeprecatedRentalId)) {
          _tmpDeprecatedRentalId = null;
        } else {
          _tmpDeprecatedRentalId = _cursor.getString(_cursorIndexOfDeprecatedRentalId);
        }
        final String _tmpPolicyRules;
        if (_cursor.isNull(_cursorIndexOfPolicyRules)) {
          _tmpPolicyRules = null;
        } else {
          _tmpPolicyRules = _cursor.getString(_cursorIndexOfPolicyRules);
        }
        final TripStatuses _tmpStatuses;
        // The statuses object is null only when all six statuses_ columns are NULL. For example,
        // if only statuses_reason holds a value, a TripStatuses is built whose renter has that
        // reason and null for the other five fields.
        if (_cursor.isNull(_cursorIndexOfStatusesChangedAt) && _cursor.isNull(_cursorIndexOfStatusesChangedByRole) && _cursor.isNull(_cursorIndexOfStatusesChangedByUserId) && _cursor.isNull(_cursorIndexOfStatusesUpdatesAllowed) && _cursor.isNull(_cursorIndexOfStatusesReason) && _cursor.isNull(_cursorIndexOfStatusesValue)) {
          _tmpStatuses = null;
        } else {
          final TripStatus _tmpStatusesRenter;
          // This repeats the outer six-column test. The inner branch is reached only when the
          // outer test failed, so the renter status is built whenever the container is.
          if (_cursor.isNull(_cursorIndexOfStatusesChangedAt) && _cursor.isNull(_cursorIndexOfStatusesChangedByRole) && _cursor.isNull(_cursorIndexOfStatusesChangedByUserId) && _cursor.isNull(_cursorIndexOfStatusesUpdatesAllowed) && _cursor.isNull(_cursorIndexOfStatusesReason) && _cursor.isNull(_cursorIndexOfStatusesValue)) {
            _tmpStatusesRenter = null;
          } else {
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfStatusesChangedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfStatusesChangedAt);
            }
            // The stored Long, or null for a NULL column, goes through toDateTime. The resulting
            // DateTime for a null input is whatever the converter returns.
            final DateTime _tmpChangedAt = __converters.toDateTime(_tmp);
            final String _tmpChangedByRole;
            if (_cursor.isNull(_cursorIndexOfStatusesChangedByRole)) {
              _tmpChangedByRole = null;
            } else {
              _tmpChangedByRole = _cursor.getString(_cursorIndexOfStatusesChangedByRole);
            }
            final String _tmpChangedByUserId;
            if (_cursor.isNull(_cursorIndexOfStatusesChangedByUserId)) {
              _tmpChangedByUserId = null;
            } else {
              _tmpChangedByUserId = _cursor.getString(_cursorIndexOfStatusesChangedByUserId);
            }
            final List<String> _tmpUpdates_allowed;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStatusesUpdatesAllowed)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfStatusesUpdatesAllowed);
            }
            // The one text column is split back into a list through ListConverter.stringToList,
            // the counterpart of listToString in bind.
            _tmpUpdates_allowed = ListConverter.stringToList(_tmp_1);
            final String _tmpReason;
            if (_cursor.isNull(_cursorIndexOfStatusesReason)) {
              _tmpReason = null;
            } else {
              _tmpReason = _cursor.getString(_cursorIndexOfStatusesReason);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfStatusesValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfStatusesValue);
            }
            _tmpStatusesRenter = new TripStatus(_tmpChangedAt, _tmpChangedByRole, _tmpChangedByUserId, _tmpUpdates_allowed, _tmpReason, _tmpValue);
          }
          _tmpStatuses = new TripStatuses(_tmpStatusesRenter);
        }
        final TripReservation _tmpReservation;
        // The reservation is null only if duration, endsAt, leadTime and startsAt are all NULL.
        // Any one non-null column produces a reservation whose missing parts come from the
        // converters applied to null.
        if (_cursor.isNull(_cursorIndexOfReservationDuration) && _cursor.isNull(_cursorIndexOfReservationEndsAt) && _cursor.isNull(_cursorIndexOfReservationLeadTime) && _cursor.isNull(_cursorIndexOfReservationStartsAt)) {
          _tmpReservation = null;
        } else {
          final Period _tmpDuration;
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfReservationDuration)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfReservationDuration);
          }
          // The duration text goes through parsePeriod. leadTime below takes the same route.
          _tmpDuration = __converters.parsePeriod(_tmp_2);
          final DateTime _tmpEndsAt;
          final Long _tmp_3;
          if (_cursor.isNull(_cursorIndexOfReservationEndsAt)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getLong(_cursorIndexOfReservationEndsAt);
          }
          _tmpEndsAt = __converters.toDateTime(_tmp_3);
          final Period _tmpLeadTime;
          final String _tmp_4;
          if (_cursor.isNull(_cursorIndexOfReservationLeadTime)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(_cursorIndexOfReservationLeadTime);
          }
          _tmpLeadTime = __converters.parsePeriod(_tmp_4);
          final DateTime _tmpStartsAt;
          final Long _tmp_5;
          if (_cursor.isNull(_cursorIndexOfReservationStartsAt)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getLong(_cursorIndexOfReservationStartsAt);
          }
          _tmpStartsAt = __converters.toDateTime(_tmp_5);
          _tmpReservation = new TripReservation(_tmpDuration, _tmpEndsAt, _tmpLeadTime, _tmpStartsAt);
        }
        final Place _tmpPlace;
        // Place is null only when all fifteen end_location_ columns are NULL, including the nested
        // address and geopoint ones. A row holding only end_location_geopoint_lat still yields a
        // Place with null type and instructions, a null address, and a GeoPoint carrying just that
        // latitude.
        if (_cursor.isNull(_cursorIndexOfEndLocationType) && _cursor.isNull(_cursorIndexOfEndLocationIsParkingDedicated) && _cursor.isNull(_cursorIndexOfEndLocationParkingRadius) && _cursor.isNull(_cursorIndexOfEndLocationParkingType) && _cursor.isNull(_cursorIndexOfEndLocationPickupInstructions) && _cursor.isNull(_cursorIndexOfEndLocationReturnInstructions) && _cursor.isNull(_cursorIndexOfEndLocationAddressStreetAddress) && _cursor.isNull(_cursorIndexOfEndLocationAddressExtendedStreetAddress) && _cursor.isNull(_cursorIndexOfEndLocationAddressCountry) && _cursor.isNull(_cursorIndexOfEndLocationAddressLocality) && _cursor.isNull(_cursorIndexOfEndLocationAddressPostcode) && _cursor.isNull(_cursorIndexOfEndLocationAddressSubdivision) && _cursor.isNull(_cursorIndexOfEndLocationGeopointAltitude) && _cursor.isNull(_cursorIndexOfEndLocationGeopointLat) && _cursor.isNull(_cursorIndexOfEndLocationGeopointLon)) {
          _tmpPlace = null;
        } else {
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfEndLocationType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfEndLocationType);
          }
          final Boolean _tmpIsParkingDedicated;
          final Integer _tmp_6;
          if (_cursor.isNull(_cursorIndexOfEndLocationIsParkingDedicated)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getInt(_cursorIndexOfEndLocationIsParkingDedicated);
          }
          if (_tmp_6 == null) {
            _tmpIsParkingDedicated = null;
          } else {
            // Integer to Boolean: any non-zero value becomes true, 0 becomes false, and NULL stays
            // null. For example, a stored 1 gives true.
            _tmpIsParkingDedicated = _tmp_6 != 0;
          }
          final Integer _tmpParkingRadius;
          if (_cursor.isNull(_cursorIndexOfEndLocationParkingRadius)) {
            _tmpParkingRadius = null;
          } else {
            _tmpParkingRadius = _cursor.getInt(_cursorIndexOfEndLocationParkingRadius);
          }
          final String _tmpParkingType;
          if (_cursor.isNull(_cursorIndexOfEndLocationParkingType)) {
            _tmpParkingType = null;
          } else {
            _tmpParkingType = _cursor.getString(_cursorIndexOfEndLocationParkingType);
          }
          final String _tmpPickupInstructions;
          if (_cursor.isNull(_cursorIndexOfEndLocationPickupInstructions)) {
            _tmpPickupInstructions = null;
          } else {
            _tmpPickupInstructions = _cursor.getString(_cursorIndexOfEndLocationPickupInstructions);
          }
          final String _tmpReturnInstructions;
          if (_cursor.isNull(_cursorIndexOfEndLocationReturnInstructions)) {
            _tmpReturnInstructions = null;
          } else {
            _tmpReturnInstructions = _cursor.getString(_cursorIndexOfEndLocationReturnInstructions);
          }
          final Address _tmpAddress;
          // Address is null only if all six end_location_address_ columns are NULL, checked
          // separately from the place's own columns.
          if (_cursor.isNull(_cursorIndexOfEndLocationAddressStreetAddress) && _cursor.isNull(_cursorIndexOfEndLocationAddressExtendedStreetAddress) && _cursor.isNull(_cursorIndexOfEndLocationAddressCountry) && _cursor.isNull(_cursorIndexOfEndLocationAddressLocality) && _cursor.isNull(_cursorIndexOfEndLocationAddressPostcode) && _cursor.isNull(_cursorIndexOfEndLocationAddressSubdivision)) {
            _tmpAddress = null;
          } else {
            final String _tmpStreetAddress;
            if (_cursor.isNull(_cursorIndexOfEndLocationAddressStreetAddress)) {
              _tmpStreetAddress = null;
            } else {
              _tmpStreetAddress = _cursor.getString(_cursorIndexOfEndLocationAddressStreetAddress);
            }
            final String _tmpExtendedStreetAddress;
            if (_cursor.isNull(_cursorIndexOfEndLocationAddressExtendedStreetAddress)) {
              _tmpExtendedStreetAddress = null;
            } else {
              _tmpExtendedStreetAddress = _cursor.getString(_cursorIndexOfEndLocationAddressExtendedStreetAddress);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfEndLocationAddressCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfEndLocationAddressCountry);
            }
            final String _tmpLocality;
            if (_cursor.isNull(_cursorIndexOfEndLocationAddressLocality)) {
              _tmpLocality = null;
            } else {
              _tmpLocality = _cursor.getString(_cursorIndexOfEndLocationAddressLocality);
            }
            final String _tmpPostcode;
            if (_cursor.isNull(_cursorIndexOfEndLocationAddressPostcode)) {
              _tmpPostcode = null;
            } else {
              _tmpPostcode = _cursor.getString(_cursorIndexOfEndLocationAddressPostcode);
            }
            final String _tmpSubdivision;
            if (_cursor.isNull(_cursorIndexOfEndLocationAddressSubdivision)) {
              _tmpSubdivision = null;
            } else {
              _tmpSubdivision = _cursor.getString(_cursorIndexOfEndLocationAddressSubdivision);
            }
            _tmpAddress = new Address(_tmpStreetAddress, _tmpExtendedStreetAddress, _tmpCountry, _tmpLocality, _tmpPostcode, _tmpSubdivision);
          }
          final GeoPoint _tmpGeoPoint;
          // The geopoint is rebuilt if at least one of altitude, latitude or longitude is present.
          // Each value is read with getFloat into a Float.
          if (_cursor.isNull(_cursorIndexOfEndLocationGeopointAltitude) && _cursor.isNull(_cursorIndexOfEndLocationGeopointLat) && _cursor.isNull(_cursorIndexOfEndLocationGeopointLon)) {
            _tmpGeoPoint = null;
          } else {
            final Float _tmpAltitude;
            final Float _tmp_7;
            if (_cursor.isNull(_cursorIndexOfEndLocationGeopointAltitude)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getFloat(_cursorIndexOfEndLocationGeopointAltitude);
            }
            _tmpAltitude = _tmp_7;
            final Float _tmpLat;
            final Float _tmp_8;
            if (_cursor.isNull(_cursorIndexOfEndLocationGeopointLat)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getFloat(_cursorIndexOfEndLocationGeopointLat);
            }
            _tmpLat = _tmp_8;
            final Float _tmpLon;
            final Float _tmp_9;
            if (_cursor.isNull(_cursorIndexOfEndLocationGeopointLon)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getFloat(_cursorIndexOfEndLocationGeopointLon);
            }
            _tmpLon = _tmp_9;
            _tmpGeoPoint = new GeoPoint(_tmpAltitude, _tmpLat, _tmpLon);
          }
          // The Place constructor takes type, address and geopoint before the parking fields, an
          // order different from the column order. Argument positions must follow the constructor,
          // not the table.
          _tmpPlace = new Place(_tmpType, _tmpAddress, _tmpGeoPoint, _tmpIsParkingDedicated, _tmpParkingRadius, _tmpParkingType, _tmpPickupInstructions, _tmpReturnInstructions);
        }
        final BluetoothCredential _tmpBluetoothCredential;
        // Credential is null only when all six bluetooth_credential_ columns are NULL.
        if (_cursor.isNull(_cursorIndexOfBluetoothCredentialType) && _cursor.isNull(_cursorIndexOfBluetoothCredentialAdvertisingId) && _cursor.isNull(_cursorIndexOfBluetoothCredentialEncryptedBlob) && _cursor.isNull(_cursorIndexOfBluetoothCredentialSequence) && _cursor.isNull(_cursorIndexOfBluetoothCredentialUserEncryptionKey) && _cursor.isNull(_cursorIndexOfBluetoothCredentialUserSigningKey)) {
          _tmpBluetoothCredential = null;
        } else {
          final String _tmpType_1;
          if (_cursor.isNull(_cursorIndexOfBluetoothCredentialType)) {
            _tmpType_1 = null;
          } else {
            _tmpType_1 = _cursor.getString(_cursorIndexOfBluetoothCredentialType);
          }
          final String _tmpAdvertising_id;
          if (_cursor.isNull(_cursorIndexOfBluetoothCredentialAdvertisingId)) {
            _tmpAdvertising_id = null;
          } else {
            _tmpAdvertising_id = _cursor.getString(_cursorIndexOfBluetoothCredentialAdvertisingId);
          }
          final String _tmpEncrypted_blob;
          if (_cursor.isNull(_cursorIndexOfBluetoothCredentialEncryptedBlob)) {
            _tmpEncrypted_blob = null;
          } else {
            _tmpEncrypted_blob = _cursor.getString(_cursorIndexOfBluetoothCredentialEncryptedBlob);
          }
          final Long _tmpSequence;
          final Long _tmp_10;
          if (_cursor.isNull(_cursorIndexOfBluetoothCredentialSequence)) {
            _tmp_10 = null;
          } else {
            // The sequence is read with getLong into a nullable Long. A NULL column stays null
            // rather than becoming 0.
            _tmp_10 = _cursor.getLong(_cursorIndexOfBluetoothCredentialSequence);
          }
          _tmpSequence = _tmp_10;
          final String _tmpUser_encryption_key;
          if (_cursor.isNull(_cursorIndexOfBluetoothCredentialUserEncryptionKey)) {
            _tmpUser_encryption_key = null;
          } else {
            _tmpUser_encryption_key = _cursor.getString(_cursorIndexOfBluetoothCredentialUserEncryptionKey);
          }
          final String _tmpUser_signing_key;
          if (_cursor.isNull(_cursorIndexOfBluetoothCredentialUserSigningKey)) {
            _tmpUser_signing_key = null;
          } else {
            _tmpUser_signing_key = _cursor.getString(_cursorIndexOfBluetoothCredentialUserSigningKey);
          }
          _tmpBluetoothCredential = new BluetoothCredential(_tmpType_1, _tmpAdvertising_id, _tmpEncrypted_blob, _tmpSequence, _tmpUser_encryption_key, _tmpUser_signing_key);
        }
        final ExpandedUser _tmpOwner;
        // The owner is null only if all eight renter_ columns are NULL, the five name columns
        // included. A row with only renter_name_first set still gets an owner with null id, photo
        // and count.
        if (_cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfOwnerPhoto) && _cursor.isNull(_cursorIndexOfOwnerCompletedTripCount) && _cursor.isNull(_cursorIndexOfOwnerNameFirst) && _cursor.isNull(_cursorIndexOfOwnerNameLast) && _cursor.isNull(_cursorIndexOfOwnerNameFull) && _cursor.isNull(_cursorIndexOfOwnerNameMasked) && _cursor.isNull(_cursorIndexOfOwnerNameMiddle)) {
          _tmpOwner = null;
        } else {
          final String _tmpId_1;
          if (_cursor.isNull(_cursorIndexOfOwnerId)) {
            _tmpId_1 = null;
          } else {
            _tmpId_1 = _cursor.getString(_cursorIndexOfOwnerId);
          }
          final String _tmpPhoto;
          if (_cursor.isNull(_cursorIndexOfOwnerPhoto)) {
            _tmpPhoto = null;
          } else {
            _tmpPhoto = _cursor.getString(_cursorIndexOfOwnerPhoto);
          }
          final Integer _tmpCompletedTripCount;
          if (_cursor.isNull(_cursorIndexOfOwnerCompletedTripCount)) {
            _tmpCompletedTripCount = null;
          } else {
            _tmpCompletedTripCount = _cursor.getInt(_cursorIndexOfOwnerCompletedTripCount);
          }
          final Name _tmpName;
          // The name is null when its five columns are all NULL, even though the surrounding owner
          // may exist.
          if (_cursor.isNull(_cursorIndexOfOwnerNameFirst) && _cursor.isNull(_cursorIndexOfOwnerNameLast) && _cursor.isNull(_cursorIndexOfOwnerNameFull) && _cursor.isNull(_cursorIndexOfOwnerNameMasked) && _cursor.isNull(_cursorIndexOfOwnerNameMiddle)) {
            _tmpName = null;
          } else {
            final String _tmpFirst;
            if (_cursor.isNull(_cursorIndexOfOwnerNameFirst)) {
              _tmpFirst = null;
            } else {
              _tmpFirst = _cursor.getString(_cursorIndexOfOwnerNameFirst);
            }
            final String _tmpLast;
            if (_cursor.isNull(_cursorIndexOfOwnerNameLast)) {
              _tmpLast = null;
            } else {
              _tmpLast = _cursor.getString(_cursorIndexOfOwnerNameLast);
            }
            final String _tmpFull;
            if (_cursor.isNull(_cursorIndexOfOwnerNameFull)) {
              _tmpFull = null;
            } else {
              _tmpFull = _cursor.getString(_cursorIndexOfOwnerNameFull);
            }
            final String _tmpMasked;
            if (_cursor.isNull(_cursorIndexOfOwnerNameMasked)) {
              _tmpMasked = null;
            } else {
              _tmpMasked = _cursor.getString(_cursorIndexOfOwnerNameMasked);
            }
            final String _tmpMiddle;
            if (_cursor.isNull(_cursorIndexOfOwnerNameMiddle)) {
              _tmpMiddle = null;
            } else {
              _tmpMiddle = _cursor.getString(_cursorIndexOfOwnerNameMiddle);
            }
            _tmpName = new Name(_tmpFirst, _tmpLast, _tmpFull, _tmpMasked, _tmpMiddle);
          }
          // ExpandedUser takes id, photo, name and then the trip count, not the column order.
          _tmpOwner = new ExpandedUser(_tmpId_1, _tmpPhoto, _tmpName, _tmpCompletedTripCount);
        }
        // TripDetails receives id, statuses, reservation, place, carId, credential, use,
        // deprecatedRentalId, policyRules and owner in that order. TripWithCar below puts carId
        // third instead.
        _result = new TripDetails(_tmpId, _tmpStatuses, _tmpReservation, _tmpPlace, _tmpCarId, _tmpBluetoothCredential, _tmpUse, _tmpDeprecatedRentalId, _tmpPolicyRules, _tmpOwner);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed on every exit, including exceptions while building objects, and
      // before _statement.release() runs.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<TripWithCar>> observeTrips() {
    // The query has no parameters. The acquired query object is kept for the Callable and released
    // in its finalize method rather than after each run.
    final String _sql = "SELECT * FROM Trip";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom.createSingle runs the Callable when the Single is subscribed. Each new subscription
    // reruns the query against the table's current contents.
    return RxRoom.createSingle(new Callable<List<TripWithCar>>() {
      @Override
      public List<TripWithCar> call() throws Exception {
        // Unlike getTrip, this passes true for DBUtil's copy flag. The cursor is walked twice,
        // once to collect car ids and once to build the results, and then rewound.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "carId");
          final int _cursorIndexOfUse = CursorUtil.getColumnIndexOrThrow(_cursor, "use");
          final int _cursorIndexOfDeprecatedRentalId = CursorUtil.getColumnIndexOrThrow(_cursor, "deprecatedRentalId");
          final int _cursorIndexOfPolicyRules = CursorUtil.getColumnIndexOrThrow(_cursor, "policyRules");
          final int _cursorIndexOfStatusesChangedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_changed_at");
          final int _cursorIndexOfStatusesChangedByRole = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_changed_by_role");
          final int _cursorIndexOfStatusesChangedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_changed_by_user_id");
          final int _cursorIndexOfStatusesUpdatesAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_updates_allowed");
          final int _cursorIndexOfStatusesReason = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_reason");
          final int _cursorIndexOfStatusesValue = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_value");
          final int _cursorIndexOfReservationDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "reservation_duration");
          final int _cursorIndexOfReservationEndsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "reservation_endsAt");
          final int _cursorIndexOfReservationLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reservation_leadTime");
          final int _cursorIndexOfReservationStartsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "reservation_startsAt");
          final int _cursorIndexOfEndLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_type");
          final int _cursorIndexOfEndLocationIsParkingDedicated = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_isParkingDedicated");
          final int _cursorIndexOfEndLocationParkingRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_parkingRadius");
          final int _cursorIndexOfEndLocationParkingType = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_parkingType");
          final int _cursorIndexOfEndLocationPickupInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_pickupInstructions");
          final int _cursorIndexOfEndLocationReturnInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_returnInstructions");
          final int _cursorIndexOfEndLocationAddressStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_streetAddress");
          final int _cursorIndexOfEndLocationAddressExtendedStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_extendedStreetAddress");
          final int _cursorIndexOfEndLocationAddressCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_country");
          final int _cursorIndexOfEndLocationAddressLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_locality");
          final int _cursorIndexOfEndLocationAddressPostcode = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_postcode");
          final int _cursorIndexOfEndLocationAddressSubdivision = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_subdivision");
          final int _cursorIndexOfEndLocationGeopointAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_geopoint_altitude");
          final int _cursorIndexOfEndLocationGeopointLat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_geopoint_lat");
          final int _cursorIndexOfEndLocationGeopointLon = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_geopoint_lon");
          final int _cursorIndexOfBluetoothCredentialType = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_type");
          final int _cursorIndexOfBluetoothCredentialAdvertisingId = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_advertising_id");
          final int _cursorIndexOfBluetoothCredentialEncryptedBlob = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_encrypted_blob");
          final int _cursorIndexOfBluetoothCredentialSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_sequence");
          final int _cursorIndexOfBluetoothCredentialUserEncryptionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_user_encryption_key");
          final int _cursorIndexOfBluetoothCredentialUserSigningKey = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_user_signing_key");
          final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_id");
          final int _cursorIndexOfOwnerPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_photo");
          final int _cursorIndexOfOwnerCompletedTripCount = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_completedTripCount");
          final int _cursorIndexOfOwnerNameFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_name_first");
          final int _cursorIndexOfOwnerNameLast = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_name_last");
          final int _cursorIndexOfOwnerNameFull = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_name_full");
          final int _cursorIndexOfOwnerNameMasked = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_name_masked");
          final int _cursorIndexOfOwnerNameMiddle = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_name_middle");
          // Maps each distinct carId to the list that will receive its CarEntity rows. The lists
          // are created empty here and filled by __fetchRelationshipCarAsCarEntity.
          final androidx.collection.ArrayMap<String, ArrayList<CarEntity>> _collectionCars = new androidx.collection.ArrayMap<String, ArrayList<CarEntity>>();
          // The first pass only gathers keys. No trip objects are built yet.
          while (_cursor.moveToNext()) {
            // Rows with a NULL carId add no key, so they cause no Car lookup.
            if (!_cursor.isNull(_cursorIndexOfCarId)) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfCarId);
              ArrayList<CarEntity> _tmpCarsCollection = _collectionCars.get(_tmpKey);
              // One list per distinct carId. Trips sharing a carId later receive the same list
              // object, so a change to one trip's car list shows up in the others.
              if (_tmpCarsCollection == null) {
                _tmpCarsCollection = new ArrayList<CarEntity>();
                _collectionCars.put(_tmpKey, _tmpCarsCollection);
              }
            }
          }
          // Rewinds to before the first row. After the key loop the cursor sits past the last row,
          // so without this the building loop would see no rows.
          _cursor.moveToPosition(-1);
          // All cars are loaded before any trip is built, in one query for up to 999 ids, so each
          // trip can take its finished list directly.
          __fetchRelationshipCarAsCarEntity(_collectionCars);
          // Pre-sizes the result to the row count, since each row yields exactly one TripWithCar.
          final List<TripWithCar> _result = new ArrayList<TripWithCar>(_cursor.getCount());
          // The second pass builds one TripWithCar per row using the same null-group rules as
          // getTrip: each nested object is null only when all of its columns are NULL.
          while (_cursor.moveToNext()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpCarId;
            if (_cursor.isNull(_cursorIndexOfCarId)) {
              _tmpCarId = null;
            } else {
              _tmpCarId = _cursor.getString(_cursorIndexOfCarId);
            }
            final String _tmpUse;
            if (_cursor.isNull(_cursorIndexOfUse)) {
              _tmpUse = null;
            } else {
              _tmpUse = _cursor.getString(_cursorIndexOfUse);
            }
            final String _tmpDeprecatedRentalId;
            if (_cursor.isNull(_cursorIndexOfDeprecatedRentalId)) {
              _tmpDeprecatedRentalId = null;
            } else {
              _tmpDeprecatedRentalId = _cursor.getString(_cursorIndexOfDeprecatedRentalId);
            }
            final String _tmpPolicyRules;
            if (_cursor.isNull(_cursorIndexOfPolicyRules)) {
              _tmpPolicyRules = null;
            } else {
              _tmpPolicyRules = _cursor.getString(_cursorIndexOfPolicyRules);
            }
            final TripStatuses _tmpStatuses;
            if (_cursor.isNull(_cursorIndexOfStatusesChangedAt) && _cursor.isNull(_cursorIndexOfStatusesChangedByRole) && _cursor.isNull(_cursorIndexOfStatusesChangedByUserId) && _cursor.isNull(_cursorIndexOfStatusesUpdatesAllowed) && _cursor.isNull(_cursorIndexOfStatusesReason) && _cursor.isNull(_cursorIndexOfStatusesValue)) {
              _tmpStatuses = null;
            } else {
              final TripStatus _tmpStatusesRenter;
              if (_cursor.isNull(_cursorIndexOfStatusesChangedAt) && _cursor.isNull(_cursorIndexOfStatusesChangedByRole) && _cursor.isNull(_cursorIndexOfStatusesChangedByUserId) && _cursor.isNull(_cursorIndexOfStatusesUpdatesAllowed) && _cursor.isNull(_cursorIndexOfStatusesReason) && _cursor.isNull(_cursorIndexOfStatusesValue)) {
                _tmpStatusesRenter = null;
              } else {
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfStatusesChangedAt)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfStatusesChangedAt);
                }
                final DateTime _tmpChangedAt = __converters.toDateTime(_tmp);
                final String _tmpChangedByRole;
                if (_cursor.isNull(_cursorIndexOfStatusesChangedByRole)) {
                  _tmpChangedByRole = null;
                } else {
                  _tmpChangedByRole = _cursor.getString(_cursorIndexOfStatusesChangedByRole);
                }
                final String _tmpChangedByUserId;
                if (_cursor.isNull(_cursorIndexOfStatusesChangedByUserId)) {
                  _tmpChangedByUserId = null;
                } else {
                  _tmpChangedByUserId = _cursor.getString(_cursorIndexOfStatusesChangedByUserId);
                }
                final List<String> _tmpUpdates_allowed;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfStatusesUpdatesAllowed)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfStatusesUpdatesAllowed);
                }
                _tmpUpdates_allowed = ListConverter.stringToList(_tmp_1);
                final String _tmpReason;
                if (_cursor.isNull(_cursorIndexOfStatusesReason)) {
                  _tmpReason = null;
                } else {
                  _tmpReason = _cursor.getString(_cursorIndexOfStatusesReason);
                }
                final String _tmpValue;
                if (_cursor.isNull(_cursorIndexOfStatusesValue)) {
                  _tmpValue = null;
                } else {
                  _tmpValue = _cursor.getString(_cursorIndexOfStatusesValue);
                }
                _tmpStatusesRenter = new TripStatus(_tmpChangedAt, _tmpChangedByRole, _tmpChangedByUserId, _tmpUpdates_allowed, _tmpReason, _tmpValue);
              }
              _tmpStatuses = new TripStatuses(_tmpStatusesRenter);
            }
            final TripReservation _tmpReservation;
            if (_cursor.isNull(_cursorIndexOfReservationDuration) && _cursor.isNull(_cursorIndexOfReservationEndsAt) && _cursor.isNull(_cursorIndexOfReservationLeadTime) && _cursor.isNull(_cursorIndexOfReservationStartsAt)) {
              _tmpReservation = null;
            } else {
              final Period _tmpDuration;
              final String _tmp_2;
              if (_cursor.isNull(_cursorIndexOfReservationDuration)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getString(_cursorIndexOfReservationDuration);
              }
              _tmpDuration = __converters.parsePeriod(_tmp_2);
              final DateTime _tmpEndsAt;
              final Long _tmp_3;
              if (_cursor.isNull(_cursorIndexOfReservationEndsAt)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getLong(_cursorIndexOfReservationEndsAt);
              }
              _tmpEndsAt = __converters.toDateTime(_tmp_3);
              final Period _tmpLeadTime;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfReservationLeadTime)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfReservationLeadTime);
              }
              _tmpLeadTime = __converters.parsePeriod(_tmp_4);
              final DateTime _tmpStartsAt;
              final Long _tmp_5;
              if (_cursor.isNull(_cursorIndexOfReservationStartsAt)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getLong(_cursorIndexOfReservationStartsAt);
              }
              _tmpStartsAt = __converters.toDateTime(_tmp_5);
              _tmpReservation = new TripReservation(_tmpDuration, _tmpEndsAt, _tmpLeadTime, _tmpStartsAt);
            }
            final Place _tmpPlace;
            // The same fifteen-column test as in getTrip decides whether the row has a place at
            // all.
            if (_cursor.isNull(_cursorIndexOfEndLocationType) && _cursor.isNull(_cursorIndexOfEndLocationIsParkingDedicated) && _cursor.isNull(_cursorIndexOfEndLocationParkingRadius) && _cursor.isNull(_cursorIndexOfEndLocationParkingType) && _cursor.isNull(_cursorIndexOfEndLocationPickupInstructions) && _cursor.isNull(_cursorIndexOfEndLocationReturnInstructions) && _cursor.isNull(_cursorIndexOfEndLocationAddressStreetAddress) && _cursor.isNull(_cursorIndexOfEndLocationAddressExtendedStreetAddress) && _cursor.isNull(_cursorIndexOfEndLocationAddressCountry) && _cursor.isNull(_cursorIndexOfEndLocationAddressLocality) && _cursor.isNull(_cursorIndexOfEndLocationAddressPostcode) && _cursor.isNull(_cursorIndexOfEndLocationAddressSubdivision) && _cursor.isNull(_cursorIndexOfEndLocationGeopointAltitude) && _cursor.isNull(_cursorIndexOfEndLocationGeopointLat) && _cursor.isNull(_cursorIndexOfEndLocationGeopointLon)) {
              _tmpPlace = null;
            } else {
              final String _tmpType;
              if (_cursor.isNull(_cursorIndexOfEndLocationType)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getString(_cursorIndexOfEndLocationType);
              }
              final Boolean _tmpIsParkingDedicated;
              final Integer _tmp_6;
              if (_cursor.isNull(_cursorIndexOfEndLocationIsParkingDedicated)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getInt(_cursorIndexOfEndLocationIsParkingDedicated);
              }
              if (_tmp_6 == null) {
                _tmpIsParkingDedicated = null;
              } else {
                _tmpIsParkingDedicated = _tmp_6 != 0;
              }
              final Integer _tmpParkingRadius;
              if (_cursor.isNull(_cursorIndexOfEndLocationParkingRadius)) {
                _tmpParkingRadius = null;
              } else {
                _tmpParkingRadius = _cursor.getInt(_cursorIndexOfEndLocationParkingRadius);
              }
              final String _tmpParkingType;
              if (_cursor.isNull(_cursorIndexOfEndLocationParkingType)) {
                _tmpParkingType = null;
              } else {
                _tmpParkingType = _cursor.getString(_cursorIndexOfEndLocationParkingType);
              }
              final String _tmpPickupInstructions;
              if (_cursor.isNull(_cursorIndexOfEndLocationPickupInstructions)) {
                _tmpPickupInstructions = null;
              } else {
                _tmpPickupInstructions = _cursor.getString(_cursorIndexOfEndLocationPickupInstructions);
              }
              final String _tmpReturnInstructions;
              if (_cursor.isNull(_cursorIndexOfEndLocationReturnInstructions)) {
                _tmpReturnInstructions = null;
              } else {
                _tmpReturnInstructions = _cursor.getString(_cursorIndexOfEndLocationReturnInstructions);
              }
              final Address _tmpAddress;
              if (_cursor.isNull(_cursorIndexOfEndLocationAddressStreetAddress) && _cursor.isNull(_cursorIndexOfEndLocationAddressExtendedStreetAddress) && _cursor.isNull(_cursorIndexOfEndLocationAddressCountry) && _cursor.isNull(_cursorIndexOfEndLocationAddressLocality) && _cursor.isNull(_cursorIndexOfEndLocationAddressPostcode) && _cursor.isNull(_cursorIndexOfEndLocationAddressSubdivision)) {
                _tmpAddress = null;
              } else {
                final String _tmpStreetAddress;
                if (_cursor.isNull(_cursorIndexOfEndLocationAddressStreetAddress)) {
                  _tmpStreetAddress = null;
                } else {
                  _tmpStreetAddress = _cursor.getString(_cursorIndexOfEndLocationAddressStreetAddress);
                }
                final String _tmpExtendedStreetAddress;
                if (_cursor.isNull(_cursorIndexOfEndLocationAddressExtendedStreetAddress)) {
                  _tmpExtendedStreetAddress = null;
                } else {
                  _tmpExtendedStreetAddress = _cursor.getString(_cursorIndexOfEndLocationAddressExtendedStreetAddress);
                }
                final String _tmpCountry;
                if (_cursor.isNull(_cursorIndexOfEndLocationAddressCountry)) {
                  _tmpCountry = null;
                } else {
                  _tmpCountry = _cursor.getString(_cursorIndexOfEndLocationAddressCountry);
                }
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfEndLocationAddressLocality)) {
                  _tmpLocality = null;
                } else {
                  _tmpLocality = _cursor.getString(_cursorIndexOfEndLocationAddressLocality);
                }
                final String _tmpPostcode;
                if (_cursor.isNull(_cursorIndexOfEndLocationAddressPostcode)) {
                  _tmpPostcode = null;
                } else {
                  _tmpPostcode = _cursor.getString(_cursorIndexOfEndLocationAddressPostcode);
                }
                final String _tmpSubdivision;
                if (_cursor.isNull(_cursorIndexOfEndLocationAddressSubdivision)) {
                  _tmpSubdivision = null;
                } else {
                  _tmpSubdivision = _cursor.getString(_cursorIndexOfEndLocationAddressSubdivision);
                }
                _tmpAddress = new Address(_tmpStreetAddress, _tmpExtendedStreetAddress, _tmpCountry, _tmpLocality, _tmpPostcode, _tmpSubdivision);
              }
              final GeoPoint _tmpGeoPoint;
              if (_cursor.isNull(_cursorIndexOfEndLocationGeopointAltitude) && _cursor.isNull(_cursorIndexOfEndLocationGeopointLat) && _cursor.isNull(_cursorIndexOfEndLocationGeopointLon)) {
                _tmpGeoPoint = null;
              } else {
                final Float _tmpAltitude;
                final Float _tmp_7;
                if (_cursor.isNull(_cursorIndexOfEndLocationGeopointAltitude)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getFloat(_cursorIndexOfEndLocationGeopointAltitude);
                }
                _tmpAltitude = _tmp_7;
                final Float _tmpLat;
                final Float _tmp_8;
                if (_cursor.isNull(_cursorIndexOfEndLocationGeopointLat)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getFloat(_cursorIndexOfEndLocationGeopointLat);
                }
                _tmpLat = _tmp_8;
                final Float _tmpLon;
                final Float _tmp_9;
                if (_cursor.isNull(_cursorIndexOfEndLocationGeopointLon)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getFloat(_cursorIndexOfEndLocationGeopointLon);
                }
                _tmpLon = _tmp_9;
                _tmpGeoPoint = new GeoPoint(_tmpAltitude, _tmpLat, _tmpLon);
              }
              _tmpPlace = new Place(_tmpType, _tmpAddress, _tmpGeoPoint, _tmpIsParkingDedicated, _tmpParkingRadius, _tmpParkingType, _tmpPickupInstructions, _tmpReturnInstructions);
            }
            final BluetoothCredential _tmpBluetoothCredential;
            if (_cursor.isNull(_cursorIndexOfBluetoothCredentialType) && _cursor.isNull(_cursorIndexOfBluetoothCredentialAdvertisingId) && _cursor.isNull(_cursorIndexOfBluetoothCredentialEncryptedBlob) && _cursor.isNull(_cursorIndexOfBluetoothCredentialSequence) && _cursor.isNull(_cursorIndexOfBluetoothCredentialUserEncryptionKey) && _cursor.isNull(_cursorIndexOfBluetoothCredentialUserSigningKey)) {
              _tmpBluetoothCredential = null;
            } else {
              final String _tmpType_1;
              if (_cursor.isNull(_cursorIndexOfBluetoothCredentialType)) {
                _tmpType_1 = null;
              } else {
                _tmpType_1 = _cursor.getString(_cursorIndexOfBluetoothCredentialType);
              }
              final String _tmpAdvertising_id;
              if (_cursor.isNull(_cursorIndexOfBluetoothCredentialAdvertisingId)) {
                _tmpAdvertising_id = null;
              } else {
                _tmpAdvertising_id = _cursor.getString(_cursorIndexOfBluetoothCredentialAdvertisingId);
              }
              final String _tmpEncrypted_blob;
              if (_cursor.isNull(_cursorIndexOfBluetoothCredentialEncryptedBlob)) {
                _tmpEncrypted_blob = null;
              } else {
                _tmpEncrypted_blob = _cursor.getString(_cursorIndexOfBluetoothCredentialEncryptedBlob);
              }
              final Long _tmpSequence;
              final Long _tmp_10;
              if (_cursor.isNull(_cursorIndexOfBluetoothCredentialSequence)) {
                _tmp_10 = null;
              } else {
                _tmp_10 = _cursor.getLong(_cursorIndexOfBluetoothCredentialSequence);
              }
              _tmpSequence = _tmp_10;
              final String _tmpUser_encryption_key;
              if (_cursor.isNull(_cursorIndexOfBluetoothCredentialUserEncryptionKey)) {
                _tmpUser_encryption_key = null;
              } else {
                _tmpUser_encryption_key = _cursor.getString(_cursorIndexOfBluetoothCredentialUserEncryptionKey);
              }
              final String _tmpUser_signing_key;
              if (_cursor.isNull(_cursorIndexOfBluetoothCredentialUserSigningKey)) {
                _tmpUser_signing_key = null;
              } else {
                _tmpUser_signing_key = _cursor.getString(_cursorIndexOfBluetoothCredentialUserSigningKey);
              }
              _tmpBluetoothCredential = new BluetoothCredential(_tmpType_1, _tmpAdvertising_id, _tmpEncrypted_blob, _tmpSequence, _tmpUser_encryption_key, _tmpUser_signing_key);
            }
            final ExpandedUser _tmpOwner;
            // The renter_ columns become the owner field here too, matching the write side.
            if (_cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfOwnerPhoto) && _cursor.isNull(_cursorIndexOfOwnerCompletedTripCount) && _cursor.isNull(_cursorIndexOfOwnerNameFirst) && _cursor.isNull(_cursorIndexOfOwnerNameLast) && _cursor.isNull(_cursorIndexOfOwnerNameFull) && _cursor.isNull(_cursorIndexOfOwnerNameMasked) && _cursor.isNull(_cursorIndexOfOwnerNameMiddle)) {
              _tmpOwner = null;
            } else {
              final String _tmpId_1;
              if (_cursor.isNull(_cursorIndexOfOwnerId)) {
                _tmpId_1 = null;
              } else {
                _tmpId_1 = _cursor.getString(_cursorIndexOfOwnerId);
              }
              final String _tmpPhoto;
              if (_cursor.isNull(_cursorIndexOfOwnerPhoto)) {
                _tmpPhoto = null;
              } else {
                _tmpPhoto = _cursor.getString(_cursorIndexOfOwnerPhoto);
              }
              final Integer _tmpCompletedTripCount;
              if (_cursor.isNull(_cursorIndexOfOwnerCompletedTripCount)) {
                _tmpCompletedTripCount = null;
              } else {
                _tmpCompletedTripCount = _cursor.getInt(_cursorIndexOfOwnerCompletedTripCount);
              }
              final Name _tmpName;
              if (_cursor.isNull(_cursorIndexOfOwnerNameFirst) && _cursor.isNull(_cursorIndexOfOwnerNameLast) && _cursor.isNull(_cursorIndexOfOwnerNameFull) && _cursor.isNull(_cursorIndexOfOwnerNameMasked) && _cursor.isNull(_cursorIndexOfOwnerNameMiddle)) {
                _tmpName = null;
              } else {
                final String _tmpFirst;
                if (_cursor.isNull(_cursorIndexOfOwnerNameFirst)) {
                  _tmpFirst = null;
                } else {
                  _tmpFirst = _cursor.getString(_cursorIndexOfOwnerNameFirst);
                }
                final String _tmpLast;
                if (_cursor.isNull(_cursorIndexOfOwnerNameLast)) {
                  _tmpLast = null;
                } else {
                  _tmpLast = _cursor.getString(_cursorIndexOfOwnerNameLast);
                }
                final String _tmpFull;
                if (_cursor.isNull(_cursorIndexOfOwnerNameFull)) {
                  _tmpFull = null;
                } else {
                  _tmpFull = _cursor.getString(_cursorIndexOfOwnerNameFull);
                }
                final String _tmpMasked;
                if (_cursor.isNull(_cursorIndexOfOwnerNameMasked)) {
                  _tmpMasked = null;
                } else {
                  _tmpMasked = _cursor.getString(_cursorIndexOfOwnerNameMasked);
                }
                final String _tmpMiddle;
                if (_cursor.isNull(_cursorIndexOfOwnerNameMiddle)) {
                  _tmpMiddle = null;
                } else {
                  _tmpMiddle = _cursor.getString(_cursorIndexOfOwnerNameMiddle);
                }
                _tmpName = new Name(_tmpFirst, _tmpLast, _tmpFull, _tmpMasked, _tmpMiddle);
              }
              _tmpOwner = new ExpandedUser(_tmpId_1, _tmpPhoto, _tmpName, _tmpCompletedTripCount);
            }
            // Looks up the car list by this row's carId. A NULL carId skips the lookup and yields
            // null.
            final ArrayList<CarEntity> _tmpCarsCollection_1 = _cursor.isNull(_cursorIndexOfCarId) ? null : _collectionCars.get(_cursor.getString(_cursorIndexOfCarId));
            // A fresh empty list replaces a missing one, so setCars never receives null. For
            // example, trips A and B with carId c1 and trip C with no carId give A and B the same
            // filled list and C its own empty list.
            final ArrayList<CarEntity> _tmpCars = _tmpCarsCollection_1 != null ? _tmpCarsCollection_1 : new ArrayList<CarEntity>();
            // TripWithCar takes carId third, after statuses, unlike TripDetails where it comes
            // fifth. Argument order must follow each constructor.
            final TripWithCar _item = new TripWithCar(_tmpId, _tmpStatuses, _tmpCarId, _tmpReservation, _tmpPlace, _tmpBluetoothCredential, _tmpUse, _tmpDeprecatedRentalId, _tmpPolicyRules, _tmpOwner);
            _item.setCars(_tmpCars);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The query object stays acquired so a later
          // subscription can run it again.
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
  public Single<TripWithCar> observeTrip(final String id) {
    final String _sql = "SELECT * FROM Trip where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id is bound as NULL. It matches no row, so the Single ends in an
    // EmptyResultSetException error.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return RxRoom.createSingle(new Callable<TripWithCar>() {
      @Override
      public TripWithCar call() throws Exception {
        // The transaction spans both the trip query and the car lookup, so both read one state of
        // the database.
        __db.beginTransaction();
        try {
          // Passes true for the copy flag because this cursor is also read twice: key collection,
          // then moveToFirst.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "carId");
            final int _cursorIndexOfUse = CursorUtil.getColumnIndexOrThrow(_cursor, "use");
            final int _cursorIndexOfDeprecatedRentalId = CursorUtil.getColumnIndexOrThrow(_cursor, "deprecatedRentalId");
            final int _cursorIndexOfPolicyRules = CursorUtil.getColumnIndexOrThrow(_cursor, "policyRules");
            final int _cursorIndexOfStatusesChangedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_changed_at");
            final int _cursorIndexOfStatusesChangedByRole = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_changed_by_role");
            final int _cursorIndexOfStatusesChangedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_changed_by_user_id");
            final int _cursorIndexOfStatusesUpdatesAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_updates_allowed");
            final int _cursorIndexOfStatusesReason = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_reason");
            final int _cursorIndexOfStatusesValue = CursorUtil.getColumnIndexOrThrow(_cursor, "statuses_value");
            final int _cursorIndexOfReservationDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "reservation_duration");
            final int _cursorIndexOfReservationEndsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "reservation_endsAt");
            final int _cursorIndexOfReservationLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reservation_leadTime");
            final int _cursorIndexOfReservationStartsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "reservation_startsAt");
            final int _cursorIndexOfEndLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_type");
            final int _cursorIndexOfEndLocationIsParkingDedicated = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_isParkingDedicated");
            final int _cursorIndexOfEndLocationParkingRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_parkingRadius");
            final int _cursorIndexOfEndLocationParkingType = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_parkingType");
            final int _cursorIndexOfEndLocationPickupInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_pickupInstructions");
            final int _cursorIndexOfEndLocationReturnInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_returnInstructions");
            final int _cursorIndexOfEndLocationAddressStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_streetAddress");
            final int _cursorIndexOfEndLocationAddressExtendedStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_extendedStreetAddress");
            final int _cursorIndexOfEndLocationAddressCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_country");
            final int _cursorIndexOfEndLocationAddressLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_locality");
            final int _cursorIndexOfEndLocationAddressPostcode = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_postcode");
            final int _cursorIndexOfEndLocationAddressSubdivision = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_address_subdivision");
            final int _cursorIndexOfEndLocationGeopointAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_geopoint_altitude");
            final int _cursorIndexOfEndLocationGeopointLat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_geopoint_lat");
            final int _cursorIndexOfEndLocationGeopointLon = CursorUtil.getColumnIndexOrThrow(_cursor, "end_location_geopoint_lon");
            final int _cursorIndexOfBluetoothCredentialType = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_type");
            final int _cursorIndexOfBluetoothCredentialAdvertisingId = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_advertising_id");
            final int _cursorIndexOfBluetoothCredentialEncryptedBlob = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_encrypted_blob");
            final int _cursorIndexOfBluetoothCredentialSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_sequence");
            final int _cursorIndexOfBluetoothCredentialUserEncryptionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_user_encryption_key");
            final int _cursorIndexOfBluetoothCredentialUserSigningKey = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_credential_user_signing_key");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_id");
            final int _cursorIndexOfOwnerPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_photo");
            final int _cursorIndexOfOwnerCompletedTripCount = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_completedTripCount");
            final int _cursorIndexOfOwnerNameFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_name_first");
            final int _cursorIndexOfOwnerNameLast = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_name_last");
            final int _cursorIndexOfOwnerNameFull = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_name_full");
            final int _cursorIndexOfOwnerNameMasked = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_name_masked");
            final int _cursorIndexOfOwnerNameMiddle = CursorUtil.getColumnIndexOrThrow(_cursor, "renter_name_middle");
            final androidx.collection.ArrayMap<String, ArrayList<CarEntity>> _collectionCars = new androidx.collection.ArrayMap<String, ArrayList<CarEntity>>();
            // Collects car ids from every returned row, although only the first row becomes the
            // result below.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfCarId)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfCarId);
                ArrayList<CarEntity> _tmpCarsCollection = _collectionCars.get(_tmpKey);
                if (_tmpCarsCollection == null) {
                  _tmpCarsCollection = new ArrayList<CarEntity>();
                  _collectionCars.put(_tmpKey, _tmpCarsCollection);
                }
              }
            }
            // Rewinds after the key scan. moveToFirst below would also reposition the cursor, but
            // the reset keeps the two passes independent.
            _cursor.moveToPosition(-1);
            __fetchRelationshipCarAsCarEntity(_collectionCars);
            final TripWithCar _result;
            // Only the first matching row is turned into a TripWithCar. Further rows, if any, are
            // ignored.
            if (_cursor.moveToFirst()) {
              final String _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getString(_cursorIndexOfId);
              }
              final String _tmpCarId;
              if (_cursor.isNull(_cursorIndexOfCarId)) {
                _tmpCarId = null;
              } else {
                _tmpCarId = _cursor.getString(_cursorIndexOfCarId);
              }
              final String _tmpUse;
              if (_cursor.isNull(_cursorIndexOfUse)) {
                _tmpUse = null;
              } else {
                _tmpUse = _cursor.getString(_cursorIndexOfUse);
              }
              final String _tmpDeprecatedRentalId;
              if (_cursor.isNull(_cursorIndexOfDeprecatedRentalId)) {
                _tmpDeprecatedRentalId = null;
              } else {
                _tmpDeprecatedRentalId = _cursor.getString(_cursorIndexOfDeprecatedRentalId);
              }
              final String _tmpPolicyRules;
              if (_cursor.isNull(_cursorIndexOfPolicyRules)) {
                _tmpPolicyRules = null;
              } else {
                _tmpPolicyRules = _cursor.getString(_cursorIndexOfPolicyRules);
              }
              final TripStatuses _tmpStatuses;
              if (_cursor.isNull(_cursorIndexOfStatusesChangedAt) && _cursor.isNull(_cursorIndexOfStatusesChangedByRole) && _cursor.isNull(_cursorIndexOfStatusesChangedByUserId) && _cursor.isNull(_cursorIndexOfStatusesUpdatesAllowed) && _cursor.isNull(_cursorIndexOfStatusesReason) && _cursor.isNull(_cursorIndexOfStatusesValue)) {
                _tmpStatuses = null;
              } else {
                final TripStatus _tmpStatusesRenter;
                if (_cursor.isNull(_cursorIndexOfStatusesChangedAt) && _cursor.isNull(_cursorIndexOfStatusesChangedByRole) && _cursor.isNull(_cursorIndexOfStatusesChangedByUserId) && _cursor.isNull(_cursorIndexOfStatusesUpdatesAllowed) && _cursor.isNull(_cursorIndexOfStatusesReason) && _cursor.isNull(_cursorIndexOfStatusesValue)) {
                  _tmpStatusesRenter = null;
                } else {
                  final Long _tmp;
                  if (_cursor.isNull(_cursorIndexOfStatusesChangedAt)) {
                    _tmp = null;
                  } else {
                    _tmp = _cursor.getLong(_cursorIndexOfStatusesChangedAt);
                  }
                  final DateTime _tmpChangedAt = __converters.toDateTime(_tmp);
                  final String _tmpChangedByRole;
                  if (_cursor.isNull(_cursorIndexOfStatusesChangedByRole)) {
                    _tmpChangedByRole = null;
                  } else {
                    _tmpChangedByRole = _cursor.getString(_cursorIndexOfStatusesChangedByRole);
                  }
                  final String _tmpChangedByUserId;
                  if (_cursor.isNull(_cursorIndexOfStatusesChangedByUserId)) {
                    _tmpChangedByUserId = null;
                  } else {
                    _tmpChangedByUserId = _cursor.getString(_cursorIndexOfStatusesChangedByUserId);
                  }
                  final List<String> _tmpUpdates_allowed;
                  final String _tmp_1;
                  if (_cursor.isNull(_cursorIndexOfStatusesUpdatesAllowed)) {
                    _tmp_1 = null;
                  } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfStatusesUpdatesAllowed);
                  }
                  _tmpUpdates_allowed = ListConverter.stringToList(_tmp_1);
                  final String _tmpReason;
                  if (_cursor.isNull(_cursorIndexOfStatusesReason)) {
                    _tmpReason = null;
                  } else {
                    _tmpReason = _cursor.getString(_cursorIndexOfStatusesReason);
                  }
                  final String _tmpValue;
                  if (_cursor.isNull(_cursorIndexOfStatusesValue)) {
                    _tmpValue = null;
                  } else {
                    _tmpValue = _cursor.getString(_cursorIndexOfStatusesValue);
                  }
                  _tmpStatusesRenter = new TripStatus(_tmpChangedAt, _tmpChangedByRole, _tmpChangedByUserId, _tmpUpdates_allowed, _tmpReason, _tmpValue);
                }
                _tmpStatuses = new TripStatuses(_tmpStatusesRenter);
              }
              final TripReservation _tmpReservation;
              if (_cursor.isNull(_cursorIndexOfReservationDuration) && _cursor.isNull(_cursorIndexOfReservationEndsAt) && _cursor.isNull(_cursorIndexOfReservationLeadTime) && _cursor.isNull(_cursorIndexOfReservationStartsAt)) {
                _tmpReservation = null;
              } else {
                final Period _tmpDuration;
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfReservationDuration)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfReservationDuration);
                }
                _tmpDuration = __converters.parsePeriod(_tmp_2);
                final DateTime _tmpEndsAt;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfReservationEndsAt)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getLong(_cursorIndexOfReservationEndsAt);
                }
                _tmpEndsAt = __converters.toDateTime(_tmp_3);
                final Period _tmpLeadTime;
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfReservationLeadTime)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getString(_cursorIndexOfReservationLeadTime);
                }
                _tmpLeadTime = __converters.parsePeriod(_tmp_4);
                final DateTime _tmpStartsAt;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfReservationStartsAt)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getLong(_cursorIndexOfReservationStartsAt);
                }
                _tmpStartsAt = __converters.toDateTime(_tmp_5);
                _tmpReservation = new TripReservation(_tmpDuration, _tmpEndsAt, _tmpLeadTime, _tmpStartsAt);
              }
              final Place _tmpPlace;
              if (_cursor.isNull(_cursorIndexOfEndLocationType) && _cursor.isNull(_cursorIndexOfEndLocationIsParkingDedicated) && _cursor.isNull(_cursorIndexOfEndLocationParkingRadius) && _cursor.isNull(_cursorIndexOfEndLocationParkingType) && _cursor.isNull(_cursorIndexOfEndLocationPickupInstructions) && _cursor.isNull(_cursorIndexOfEndLocationReturnInstructions) && _cursor.isNull(_cursorIndexOfEndLocationAddressStreetAddress) && _cursor.isNull(_cursorIndexOfEndLocationAddressExtendedStreetAddress) && _cursor.isNull(_cursorIndexOfEndLocationAddressCountry) && _cursor.isNull(_cursorIndexOfEndLocationAddressLocality) && _cursor.isNull(_cursorIndexOfEndLocationAddressPostcode) && _cursor.isNull(_cursorIndexOfEndLocationAddressSubdivision) && _cursor.isNull(_cursorIndexOfEndLocationGeopointAltitude) && _cursor.isNull(_cursorIndexOfEndLocationGeopointLat) && _cursor.isNull(_cursorIndexOfEndLocationGeopointLon)) {
                _tmpPlace = null;
              } else {
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfEndLocationType)) {
                  _tmpType = null;
                } else {
                  _tmpType = _cursor.getString(_cursorIndexOfEndLocationType);
                }
                final Boolean _tmpIsParkingDedicated;
                final Integer _tmp_6;
                if (_cursor.isNull(_cursorIndexOfEndLocationIsParkingDedicated)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getInt(_cursorIndexOfEndLocationIsParkingDedicated);
                }
                if (_tmp_6 == null) {
                  _tmpIsParkingDedicated = null;
                } else {
                  _tmpIsParkingDedicated = _tmp_6 != 0;
                }
                final Integer _tmpParkingRadius;
                if (_cursor.isNull(_cursorIndexOfEndLocationParkingRadius)) {
                  _tmpParkingRadius = null;
                } else {
                  _tmpParkingRadius = _cursor.getInt(_cursorIndexOfEndLocationParkingRadius);
                }
                final String _tmpParkingType;
                if (_cursor.isNull(_cursorIndexOfEndLocationParkingType)) {
                  _tmpParkingType = null;
                } else {
                  _tmpParkingType = _cursor.getString(_cursorIndexOfEndLocationParkingType);
                }
                final String _tmpPickupInstructions;
                if (_cursor.isNull(_cursorIndexOfEndLocationPickupInstructions)) {
                  _tmpPickupInstructions = null;
                } else {
                  _tmpPickupInstructions = _cursor.getString(_cursorIndexOfEndLocationPickupInstructions);
                }
                final String _tmpReturnInstructions;
                if (_cursor.isNull(_cursorIndexOfEndLocationReturnInstructions)) {
                  _tmpReturnInstructions = null;
                } else {
                  _tmpReturnInstructions = _cursor.getString(_cursorIndexOfEndLocationReturnInstructions);
                }
                final Address _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfEndLocationAddressStreetAddress) && _cursor.isNull(_cursorIndexOfEndLocationAddressExtendedStreetAddress) && _cursor.isNull(_cursorIndexOfEndLocationAddressCountry) && _cursor.isNull(_cursorIndexOfEndLocationAddressLocality) && _cursor.isNull(_cursorIndexOfEndLocationAddressPostcode) && _cursor.isNull(_cursorIndexOfEndLocationAddressSubdivision)) {
                  _tmpAddress = null;
                } else {
                  final String _tmpStreetAddress;
                  if (_cursor.isNull(_cursorIndexOfEndLocationAddressStreetAddress)) {
                    _tmpStreetAddress = null;
                  } else {
                    _tmpStreetAddress = _cursor.getString(_cursorIndexOfEndLocationAddressStreetAddress);
                  }
                  final String _tmpExtendedStreetAddress;
                  if (_cursor.isNull(_cursorIndexOfEndLocationAddressExtendedStreetAddress)) {
                    _tmpExtendedStreetAddress = null;
                  } else {
                    _tmpExtendedStreetAddress = _cursor.getString(_cursorIndexOfEndLocationAddressExtendedStreetAddress);
                  }
                  final String _tmpCountry;
                  if (_cursor.isNull(_cursorIndexOfEndLocationAddressCountry)) {
                    _tmpCountry = null;
                  } else {
                    _tmpCountry = _cursor.getString(_cursorIndexOfEndLocationAddressCountry);
                  }
                  final String _tmpLocality;
                  if (_cursor.isNull(_cursorIndexOfEndLocationAddressLocality)) {
                    _tmpLocality = null;
                  } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfEndLocationAddressLocality);
                  }
                  final String _tmpPostcode;
                  if (_cursor.isNull(_cursorIndexOfEndLocationAddressPostcode)) {
                    _tmpPostcode = null;
                  } else {
                    _tmpPostcode = _cursor.getString(_cursorIndexOfEndLocationAddressPostcode);
                  }
                  final String _tmpSubdivision;
                  if (_cursor.isNull(_cursorIndexOfEndLocationAddressSubdivision)) {
                    _tmpSubdivision = null;
                  } else {
                    _tmpSubdivision = _cursor.getString(_cursorIndexOfEndLocationAddressSubdivision);
                  }
                  _tmpAddress = new Address(_tmpStreetAddress, _tmpExtendedStreetAddress, _tmpCountry, _tmpLocality, _tmpPostcode, _tmpSubdivision);
                }
                final GeoPoint _tmpGeoPoint;
                if (_cursor.isNull(_cursorIndexOfEndLocationGeopointAltitude) && _cursor.isNull(_cursorIndexOfEndLocationGeopointLat) && _cursor.isNull(_cursorIndexOfEndLocationGeopointLon)) {
                  _tmpGeoPoint = null;
                } else {
                  final Float _tmpAltitude;
                  final Float _tmp_7;
                  if (_cursor.isNull(_cursorIndexOfEndLocationGeopointAltitude)) {
                    _tmp_7 = null;
                  } else {
                    _tmp_7 = _cursor.getFloat(_cursorIndexOfEndLocationGeopointAltitude);
                  }
                  _tmpAltitude = _tmp_7;
                  final Float _tmpLat;
                  final Float _tmp_8;
                  if (_cursor.isNull(_cursorIndexOfEndLocationGeopointLat)) {
                    _tmp_8 = null;
                  } else {
                    _tmp_8 = _cursor.getFloat(_cursorIndexOfEndLocationGeopointLat);
                  }
                  _tmpLat = _tmp_8;
                  final Float _tmpLon;
                  final Float _tmp_9;
                  if (_cursor.isNull(_cursorIndexOfEndLocationGeopointLon)) {
                    _tmp_9 = null;
                  } else {
                    _tmp_9 = _cursor.getFloat(_cursorIndexOfEndLocationGeopointLon);
                  }
                  _tmpLon = _tmp_9;
                  _tmpGeoPoint = new GeoPoint(_tmpAltitude, _tmpLat, _tmpLon);
                }
                _tmpPlace = new Place(_tmpType, _tmpAddress, _tmpGeoPoint, _tmpIsParkingDedicated, _tmpParkingRadius, _tmpParkingType, _tmpPickupInstructions, _tmpReturnInstructions);
              }
              final BluetoothCredential _tmpBluetoothCredential;
              if (_cursor.isNull(_cursorIndexOfBluetoothCredentialType) && _cursor.isNull(_cursorIndexOfBluetoothCredentialAdvertisingId) && _cursor.isNull(_cursorIndexOfBluetoothCredentialEncryptedBlob) && _cursor.isNull(_cursorIndexOfBluetoothCredentialSequence) && _cursor.isNull(_cursorIndexOfBluetoothCredentialUserEncryptionKey) && _cursor.isNull(_cursorIndexOfBluetoothCredentialUserSigningKey)) {
                _tmpBluetoothCredential = null;
              } else {
                final String _tmpType_1;
                if (_cursor.isNull(_cursorIndexOfBluetoothCredentialType)) {
                  _tmpType_1 = null;
                } else {
                  _tmpType_1 = _cursor.getString(_cursorIndexOfBluetoothCredentialType);
                }
                final String _tmpAdvertising_id;
                if (_cursor.isNull(_cursorIndexOfBluetoothCredentialAdvertisingId)) {
                  _tmpAdvertising_id = null;
                } else {
                  _tmpAdvertising_id = _cursor.getString(_cursorIndexOfBluetoothCredentialAdvertisingId);
                }
                final String _tmpEncrypted_blob;
                if (_cursor.isNull(_cursorIndexOfBluetoothCredentialEncryptedBlob)) {
                  _tmpEncrypted_blob = null;
                } else {
                  _tmpEncrypted_blob = _cursor.getString(_cursorIndexOfBluetoothCredentialEncryptedBlob);
                }
                final Long _tmpSequence;
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfBluetoothCredentialSequence)) {
                  _tmp_10 = null;
                } else {
                  _tmp_10 = _cursor.getLong(_cursorIndexOfBluetoothCredentialSequence);
                }
                _tmpSequence = _tmp_10;
                final String _tmpUser_encryption_key;
                if (_cursor.isNull(_cursorIndexOfBluetoothCredentialUserEncryptionKey)) {
                  _tmpUser_encryption_key = null;
                } else {
                  _tmpUser_encryption_key = _cursor.getString(_cursorIndexOfBluetoothCredentialUserEncryptionKey);
                }
                final String _tmpUser_signing_key;
                if (_cursor.isNull(_cursorIndexOfBluetoothCredentialUserSigningKey)) {
                  _tmpUser_signing_key = null;
                } else {
                  _tmpUser_signing_key = _cursor.getString(_cursorIndexOfBluetoothCredentialUserSigningKey);
                }
                _tmpBluetoothCredential = new BluetoothCredential(_tmpType_1, _tmpAdvertising_id, _tmpEncrypted_blob, _tmpSequence, _tmpUser_encryption_key, _tmpUser_signing_key);
              }
              final ExpandedUser _tmpOwner;
              if (_cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfOwnerPhoto) && _cursor.isNull(_cursorIndexOfOwnerCompletedTripCount) && _cursor.isNull(_cursorIndexOfOwnerNameFirst) && _cursor.isNull(_cursorIndexOfOwnerNameLast) && _cursor.isNull(_cursorIndexOfOwnerNameFull) && _cursor.isNull(_cursorIndexOfOwnerNameMasked) && _cursor.isNull(_cursorIndexOfOwnerNameMiddle)) {
                _tmpOwner = null;
              } else {
                final String _tmpId_1;
                if (_cursor.isNull(_cursorIndexOfOwnerId)) {
                  _tmpId_1 = null;
                } else {
                  _tmpId_1 = _cursor.getString(_cursorIndexOfOwnerId);
                }
                final String _tmpPhoto;
                if (_cursor.isNull(_cursorIndexOfOwnerPhoto)) {
                  _tmpPhoto = null;
                } else {
                  _tmpPhoto = _cursor.getString(_cursorIndexOfOwnerPhoto);
                }
                final Integer _tmpCompletedTripCount;
                if (_cursor.isNull(_cursorIndexOfOwnerCompletedTripCount)) {
                  _tmpCompletedTripCount = null;
                } else {
                  _tmpCompletedTripCount = _cursor.getInt(_cursorIndexOfOwnerCompletedTripCount);
                }
                final Name _tmpName;
                if (_cursor.isNull(_cursorIndexOfOwnerNameFirst) && _cursor.isNull(_cursorIndexOfOwnerNameLast) && _cursor.isNull(_cursorIndexOfOwnerNameFull) && _cursor.isNull(_cursorIndexOfOwnerNameMasked) && _cursor.isNull(_cursorIndexOfOwnerNameMiddle)) {
                  _tmpName = null;
                } else {
                  final String _tmpFirst;
                  if (_cursor.isNull(_cursorIndexOfOwnerNameFirst)) {
                    _tmpFirst = null;
                  } else {
                    _tmpFirst = _cursor.getString(_cursorIndexOfOwnerNameFirst);
                  }
                  final String _tmpLast;
                  if (_cursor.isNull(_cursorIndexOfOwnerNameLast)) {
                    _tmpLast = null;
                  } else {
                    _tmpLast = _cursor.getString(_cursorIndexOfOwnerNameLast);
                  }
                  final String _tmpFull;
                  if (_cursor.isNull(_cursorIndexOfOwnerNameFull)) {
                    _tmpFull = null;
                  } else {
                    _tmpFull = _cursor.getString(_cursorIndexOfOwnerNameFull);
                  }
                  final String _tmpMasked;
                  if (_cursor.isNull(_cursorIndexOfOwnerNameMasked)) {
                    _tmpMasked = null;
                  } else {
                    _tmpMasked = _cursor.getString(_cursorIndexOfOwnerNameMasked);
                  }
                  final String _tmpMiddle;
                  if (_cursor.isNull(_cursorIndexOfOwnerNameMiddle)) {
                    _tmpMiddle = null;
                  } else {
                    _tmpMiddle = _cursor.getString(_cursorIndexOfOwnerNameMiddle);
                  }
                  _tmpName = new Name(_tmpFirst, _tmpLast, _tmpFull, _tmpMasked, _tmpMiddle);
                }
                _tmpOwner = new ExpandedUser(_tmpId_1, _tmpPhoto, _tmpName, _tmpCompletedTripCount);
              }
              // As in observeTrips, a NULL carId or a carId with no list in the map leads to the
              // empty list on the next line.
              final ArrayList<CarEntity> _tmpCarsCollection_1 = _cursor.isNull(_cursorIndexOfCarId) ? null : _collectionCars.get(_cursor.getString(_cursorIndexOfCarId));
              final ArrayList<CarEntity> _tmpCars = _tmpCarsCollection_1 != null ? _tmpCarsCollection_1 : new ArrayList<CarEntity>();
              _result = new TripWithCar(_tmpId, _tmpStatuses, _tmpCarId, _tmpReservation, _tmpPlace, _tmpBluetoothCredential, _tmpUse, _tmpDeprecatedRentalId, _tmpPolicyRules, _tmpOwner);
              _result.setCars(_tmpCars);
            } else {
              _result = null;
            }
            // No row means the Single fails. The exception message carries the SQL text from
            // _statement.getSql(), and the success mark below is skipped.
            if (_result == null) {
              throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
            }
            // Marked successful only after the result exists. On the exception path endTransaction
            // runs without this mark.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed in the inner finally, before the outer finally ends the
            // transaction.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Fills the lists already stored in the map with CarEntity rows whose id matches a key. It
   * returns nothing; results reach callers only through those shared list objects.
   */
  private void __fetchRelationshipCarAsCarEntity(
      final androidx.collection.ArrayMap<String, ArrayList<CarEntity>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys there is nothing to look up, so no query is built. This also covers result sets
    // whose carIds are all NULL.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // 999 matches SQLite's long-standing default limit on bound parameters per statement. For
    // example, 2500 keys run as three queries of 999, 999 and 502 placeholders.
    if (_map.size() > 999) {
      // Split the keys into batches of 999 and fetch each batch recursively.
      androidx.collection.ArrayMap<String, ArrayList<CarEntity>> _tmpInnerMap = new androidx.collection.ArrayMap<String, ArrayList<CarEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The batch map receives the caller's own list objects, not copies, so cars added during a
        // recursive call land in the lists the outer caller holds.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // When a batch reaches 999 entries it is queried at once, and a new empty batch starts.
        // The counter restarts at zero.
        if (_tmpIndex == 999) {
          __fetchRelationshipCarAsCarEntity(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.ArrayMap<String, ArrayList<CarEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // Queries the final partial batch. With exactly 1998 keys the counter is back at 0 here, so
      // no empty batch is sent.
      if (_tmpIndex > 0) {
        __fetchRelationshipCarAsCarEntity(_tmpInnerMap);
      }
      // Returns without querying the full map, since every key has already gone through one of the
      // batches.
      return;
    }
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    // The SELECT names its 36 Car columns explicitly. The fixed indices further down depend on
    // exactly this order.
    _stringBuilder.append("SELECT `id`,`primaryPhoto`,`make`,`model`,`year`,`recorded_at`,`sensors`,`source`,`source_version`,`error_estimate_horizontal_error_radius`,`error_estimate_horizontal_error_type`,`error_estimate_vertical_error_distance`,`error_estimate_vertical_error_type`,`error_estimate_country`,`error_estimate_locality`,`error_estimate_subdivision`,`error_estimate_azimuth`,`error_estimate_major_axis`,`error_estimate_minor_axis`,`geopoint_altitude`,`geopoint_lat`,`geopoint_lon`,`gps_stats_hdop`,`gps_stats_num_gps_sats`,`gps_stats_solution`,`velocity_azimuth`,`velocity_speed`,`connectivity_connectedChannels`,`connectivity_localConnectivityChannels`,`connectivity_primaryConnectedChannel`,`connectivity_primaryLocalConnectivityChannel`,`physical_key_in_lock_box`,`physical_key_in_rf_pouch`,`physical_key_location`,`physical_key_lock_box_code`,`physical_key_type` FROM `Car` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    // Appends one comma-separated placeholder per key, for example "?,?,?" for three keys, before
    // the closing parenthesis.
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bound argument per key. The count sizes the pooled query object.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in the key set's iteration order. The order does not affect the result, because
    // rows are matched back to lists by their id value.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The car cursor is read once, front to back, so no copy is requested.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If no `id` column exists the method returns early and every list stays empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Column positions are constants taken from the SELECT list above instead of name lookups.
      // Reordering or adding a column in that list requires shifting these numbers.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfPrimaryPhoto = 1;
      final int _cursorIndexOfMake = 2;
      final int _cursorIndexOfModel = 3;
      final int _cursorIndexOfYear = 4;
      final int _cursorIndexOfRecordedAt = 5;
      final int _cursorIndexOfSensors = 6;
      final int _cursorIndexOfSource = 7;
      final int _cursorIndexOfSourceVersion = 8;
      final int _cursorIndexOfHorizontalErrorRadius = 9;
      final int _cursorIndexOfHorizontalErrorType = 10;
      final int _cursorIndexOfVerticalErrorDistance = 11;
      final int _cursorIndexOfVerticalErrorType = 12;
      final int _cursorIndexOfErrorEstimateCountry = 13;
      final int _cursorIndexOfErrorEstimateLocality = 14;
      final int _cursorIndexOfErrorEstimateSubdivision = 15;
      final int _cursorIndexOfErrorEstimateAzimuth = 16;
      final int _cursorIndexOfErrorEstimateMajorAxis = 17;
      final int _cursorIndexOfErrorEstimateMinorAxis = 18;
      final int _cursorIndexOfGeopointAltitude = 19;
      final int _cursorIndexOfGeopointLat = 20;
      final int _cursorIndexOfGeopointLon = 21;
      final int _cursorIndexOfGpsStatsHdop = 22;
      final int _cursorIndexOfGpsStatsNumGpsSats = 23;
      final int _cursorIndexOfGpsStatsSolution = 24;
      final int _cursorIndexOfVelocityAzimuth = 25;
      final int _cursorIndexOfVelocitySpeed = 26;
      final int _cursorIndexOfConnectionConnectedChannels = 27;
      final int _cursorIndexOfConnectionLocalConnectivityChannels = 28;
      final int _cursorIndexOfConnectionPrimaryConnectedChannel = 29;
      final int _cursorIndexOfConnectionPrimaryLocalConnectivityChannel = 30;
      final int _cursorIndexOfPhysicalKeyInLockBox = 31;
      final int _cursorIndexOfPhysicalKeyInRfPouch = 32;
      final int _cursorIndexOfPhysicalKeyLocation = 33;
      final int _cursorIndexOfPhysicalKeyLockBoxCode = 34;
      final int _cursorIndexOfPhysicalKeyType = 35;
      while (_cursor.moveToNext()) {
        // A car row with a NULL id cannot be matched to any key and is skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // Only rows whose id is a key in this map are kept, and each one is appended to that key's
        // list.
        final ArrayList<CarEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpPrimaryPhoto;
          if (_cursor.isNull(_cursorIndexOfPrimaryPhoto)) {
            _tmpPrimaryPhoto = null;
          } else {
            _tmpPrimaryPhoto = _cursor.getString(_cursorIndexOfPrimaryPhoto);
          }
          final String _tmpMake;
          if (_cursor.isNull(_cursorIndexOfMake)) {
            _tmpMake = null;
          } else {
            _tmpMake = _cursor.getString(_cursorIndexOfMake);
          }
          final String _tmpModel;
          if (_cursor.isNull(_cursorIndexOfModel)) {
            _tmpModel = null;
          } else {
            _tmpModel = _cursor.getString(_cursorIndexOfModel);
          }
          final String _tmpYear;
          if (_cursor.isNull(_cursorIndexOfYear)) {
            _tmpYear = null;
          } else {
            _tmpYear = _cursor.getString(_cursorIndexOfYear);
          }
          final Waypoint _tmpWaypoint_1;
          // The waypoint is null only when all 22 columns from recorded_at through velocity_speed
          // are NULL. Any single value, such as a lone geopoint_lat, produces a Waypoint with its
          // other parts null.
          if (_cursor.isNull(_cursorIndexOfRecordedAt) && _cursor.isNull(_cursorIndexOfSensors) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfSourceVersion) && _cursor.isNull(_cursorIndexOfHorizontalErrorRadius) && _cursor.isNull(_cursorIndexOfHorizontalErrorType) && _cursor.isNull(_cursorIndexOfVerticalErrorDistance) && _cursor.isNull(_cursorIndexOfVerticalErrorType) && _cursor.isNull(_cursorIndexOfErrorEstimateCountry) && _cursor.isNull(_cursorIndexOfErrorEstimateLocality) && _cursor.isNull(_cursorIndexOfErrorEstimateSubdivision) && _cursor.isNull(_cursorIndexOfErrorEstimateAzimuth) && _cursor.isNull(_cursorIndexOfErrorEstimateMajorAxis) && _cursor.isNull(_cursorIndexOfErrorEstimateMinorAxis) && _cursor.isNull(_cursorIndexOfGeopointAltitude) && _cursor.isNull(_cursorIndexOfGeopointLat) && _cursor.isNull(_cursorIndexOfGeopointLon) && _cursor.isNull(_cursorIndexOfGpsStatsHdop) && _cursor.isNull(_cursorIndexOfGpsStatsNumGpsSats) && _cursor.isNull(_cursorIndexOfGpsStatsSolution) && _cursor.isNull(_cursorIndexOfVelocityAzimuth) && _cursor.isNull(_cursorIndexOfVelocitySpeed)) {
            _tmpWaypoint_1 = null;
          } else {
            final DateTime _tmpRecorded_at;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfRecordedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfRecordedAt);
            }
            // The recorded time is stored as a Long and turned back into a DateTime with the same
            // converter the trip readers use.
            _tmpRecorded_at = __converters.toDateTime(_tmp);
            final List<String> _tmpSensors_1;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSensors)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSensors);
            }
            // The sensor list comes from one text column through ListConverter.stringToList.
            _tmpSensors_1 = ListConverter.stringToList(_tmp_1);
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpSource_version;
            if (_cursor.isNull(_cursorIndexOfSourceVersion)) {
              _tmpSource_version = null;
            } else {
              _tmpSource_version = _cursor.getString(_cursorIndexOfSourceVersion);
            }
            final ErrorEstimate _tmpError_estimate;
            // The error estimate is null only if all ten error_estimate_ columns are NULL. Its two
            // nested parts below apply their own smaller all-null tests.
            if (_cursor.isNull(_cursorIndexOfHorizontalErrorRadius) && _cursor.isNull(_cursorIndexOfHorizontalErrorType) && _cursor.isNull(_cursorIndexOfVerticalErrorDistance) && _cursor.isNull(_cursorIndexOfVerticalErrorType) && _cursor.isNull(_cursorIndexOfErrorEstimateCountry) && _cursor.isNull(_cursorIndexOfErrorEstimateLocality) && _cursor.isNull(_cursorIndexOfErrorEstimateSubdivision) && _cursor.isNull(_cursorIndexOfErrorEstimateAzimuth) && _cursor.isNull(_cursorIndexOfErrorEstimateMajorAxis) && _cursor.isNull(_cursorIndexOfErrorEstimateMinorAxis)) {
              _tmpError_estimate = null;
            } else {
              final Integer _tmpHorizontal_error_radius;
              if (_cursor.isNull(_cursorIndexOfHorizontalErrorRadius)) {
                _tmpHorizontal_error_radius = null;
              } else {
                _tmpHorizontal_error_radius = _cursor.getInt(_cursorIndexOfHorizontalErrorRadius);
              }
              final String _tmpHorizontal_error_type;
              if (_cursor.isNull(_cursorIndexOfHorizontalErrorType)) {
                _tmpHorizontal_error_type = null;
              } else {
                _tmpHorizontal_error_type = _cursor.getString(_cursorIndexOfHorizontalErrorType);
              }
              final Integer _tmpVertical_error_distance;
              if (_cursor.isNull(_cursorIndexOfVerticalErrorDistance)) {
                _tmpVertical_error_distance = null;
              } else {
                _tmpVertical_error_distance = _cursor.getInt(_cursorIndexOfVerticalErrorDistance);
              }
              final String _tmpVertical_error_type;
              if (_cursor.isNull(_cursorIndexOfVerticalErrorType)) {
                _tmpVertical_error_type = null;
              } else {
                _tmpVertical_error_type = _cursor.getString(_cursorIndexOfVerticalErrorType);
              }
              final HorizontalErrorCityCenteroid _tmpCity_center_error;
              // The city-centre part uses only the country, locality and subdivision columns. It
              // can be null while the radius or type fields of the estimate are set.
              if (_cursor.isNull(_cursorIndexOfErrorEstimateCountry) && _cursor.isNull(_cursorIndexOfErrorEstimateLocality) && _cursor.isNull(_cursorIndexOfErrorEstimateSubdivision)) {
                _tmpCity_center_error = null;
              } else {
                final String _tmpCountry;
                if (_cursor.isNull(_cursorIndexOfErrorEstimateCountry)) {
                  _tmpCountry = null;
                } else {
                  _tmpCountry = _cursor.getString(_cursorIndexOfErrorEstimateCountry);
                }
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfErrorEstimateLocality)) {
                  _tmpLocality = null;
                } else {
                  _tmpLocality = _cursor.getString(_cursorIndexOfErrorEstimateLocality);
                }
                final String _tmpSubdivision;
                if (_cursor.isNull(_cursorIndexOfErrorEstimateSubdivision)) {
                  _tmpSubdivision = null;
                } else {
                  _tmpSubdivision = _cursor.getString(_cursorIndexOfErrorEstimateSubdivision);
                }
                _tmpCity_center_error = new HorizontalErrorCityCenteroid(_tmpCountry, _tmpLocality, _tmpSubdivision);
              }
              final HorizontalErrorEllipse _tmpEllipse;
              // The ellipse part is built when any of azimuth, major axis or minor axis is
              // present, each read as a nullable Integer.
              if (_cursor.isNull(_cursorIndexOfErrorEstimateAzimuth) && _cursor.isNull(_cursorIndexOfErrorEstimateMajorAxis) && _cursor.isNull(_cursorIndexOfErrorEstimateMinorAxis)) {
                _tmpEllipse = null;
              } else {
                final Integer _tmpAzimuth;
                if (_cursor.isNull(_cursorIndexOfErrorEstimateAzimuth)) {
                  _tmpAzimuth = null;
                } else {
                  _tmpAzimuth = _cursor.getInt(_cursorIndexOfErrorEstimateAzimuth);
                }
                final Integer _tmpMajor_axis;
                if (_cursor.isNull(_cursorIndexOfErrorEstimateMajorAxis)) {
                  _tmpMajor_axis = null;
                } else {
                  _tmpMajor_axis = _cursor.getInt(_cursorIndexOfErrorEstimateMajorAxis);
                }
                final Integer _tmpMinor_axis;
                if (_cursor.isNull(_cursorIndexOfErrorEstimateMinorAxis)) {
                  _tmpMinor_axis = null;
                } else {
                  _tmpMinor_axis = _cursor.getInt(_cursorIndexOfErrorEstimateMinorAxis);
                }
                _tmpEllipse = new HorizontalErrorEllipse(_tmpAzimuth, _tmpMajor_axis, _tmpMinor_axis);
              }
              // ErrorEstimate takes the city-centre part and the ellipse first, then the four
              // scalar fields.
              _tmpError_estimate = new ErrorEstimate(_tmpCity_center_error, _tmpEllipse, _tmpHorizontal_error_radius, _tmpHorizontal_error_type, _tmpVertical_error_distance, _tmpVertical_error_type);
            }
            final GeoPoint _tmpGeopoint;
            // The car's own geopoint columns, without the end_location_ prefix, are read as
            // Floats.
            if (_cursor.isNull(_cursorIndexOfGeopointAltitude) && _cursor.isNull(_cursorIndexOfGeopointLat) && _cursor.isNull(_cursorIndexOfGeopointLon)) {
              _tmpGeopoint = null;
            } else {
              final Float _tmpAltitude;
              final Float _tmp_2;
              if (_cursor.isNull(_cursorIndexOfGeopointAltitude)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getFloat(_cursorIndexOfGeopointAltitude);
              }
              _tmpAltitude = _tmp_2;
              final Float _tmpLat;
              final Float _tmp_3;
              if (_cursor.isNull(_cursorIndexOfGeopointLat)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getFloat(_cursorIndexOfGeopointLat);
              }
              _tmpLat = _tmp_3;
              final Float _tmpLon;
              final Float _tmp_4;
              if (_cursor.isNull(_cursorIndexOfGeopointLon)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getFloat(_cursorIndexOfGeopointLon);
              }
              _tmpLon = _tmp_4;
              _tmpGeopoint = new GeoPoint(_tmpAltitude, _tmpLat, _tmpLon);
            }
            final GPSStatistics _tmpGps_stats;
            // GPS statistics are null only when hdop, satellite count and solution are all NULL.
            if (_cursor.isNull(_cursorIndexOfGpsStatsHdop) && _cursor.isNull(_cursorIndexOfGpsStatsNumGpsSats) && _cursor.isNull(_cursorIndexOfGpsStatsSolution)) {
              _tmpGps_stats = null;
            } else {
              final Integer _tmpHdop;
              if (_cursor.isNull(_cursorIndexOfGpsStatsHdop)) {
                _tmpHdop = null;
              } else {
                _tmpHdop = _cursor.getInt(_cursorIndexOfGpsStatsHdop);
              }
              final Integer _tmpNum_gps_sats;
              if (_cursor.isNull(_cursorIndexOfGpsStatsNumGpsSats)) {
                _tmpNum_gps_sats = null;
              } else {
                _tmpNum_gps_sats = _cursor.getInt(_cursorIndexOfGpsStatsNumGpsSats);
              }
              final String _tmpSolution;
              if (_cursor.isNull(_cursorIndexOfGpsStatsSolution)) {
                _tmpSolution = null;
              } else {
                _tmpSolution = _cursor.getString(_cursorIndexOfGpsStatsSolution);
              }
              _tmpGps_stats = new GPSStatistics(_tmpHdop, _tmpNum_gps_sats, _tmpSolution);
            }
            final Velocity _tmpVelocity;
            // Velocity exists if either azimuth or speed is non-NULL. Both are read as Floats.
            if (_cursor.isNull(_cursorIndexOfVelocityAzimuth) && _cursor.isNull(_cursorIndexOfVelocitySpeed)) {
              _tmpVelocity = null;
            } else {
              final Float _tmpAzimuth_1;
              final Float _tmp_5;
              if (_cursor.isNull(_cursorIndexOfVelocityAzimuth)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getFloat(_cursorIndexOfVelocityAzimuth);
              }
              _tmpAzimuth_1 = _tmp_5;
              final Float _tmpSpeed;
              final Float _tmp_6;
              if (_cursor.isNull(_cursorIndexOfVelocitySpeed)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getFloat(_cursorIndexOfVelocitySpeed);
              }
              _tmpSpeed = _tmp_6;
              _tmpVelocity = new Velocity(_tmpAzimuth_1, _tmpSpeed);
            }
            // Waypoint takes the error estimate, geopoint, GPS stats, time, sensors, source,
            // source version and velocity in that order.
            _tmpWaypoint_1 = new Waypoint(_tmpError_estimate, _tmpGeopoint, _tmpGps_stats, _tmpRecorded_at, _tmpSensors_1, _tmpSource, _tmpSource_version, _tmpVelocity);
          }
          final CarConnectivity _tmpConnectivity_1;
          // Connectivity is null only when all four connectivity_ columns are NULL. The two
          // channel lists are each stored as one text column.
          if (_cursor.isNull(_cursorIndexOfConnectionConnectedChannels) && _cursor.isNull(_cursorIndexOfConnectionLocalConnectivityChannels) && _cursor.isNull(_cursorIndexOfConnectionPrimaryConnectedChannel) && _cursor.isNull(_cursorIndexOfConnectionPrimaryLocalConnectivityChannel)) {
            _tmpConnectivity_1 = null;
          } else {
            final List<String> _tmpConnected_channels;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfConnectionConnectedChannels)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfConnectionConnectedChannels);
            }
            _tmpConnected_channels = ListConverter.stringToList(_tmp_7);
            final List<String> _tmpLocal_connectivity_channels;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfConnectionLocalConnectivityChannels)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfConnectionLocalConnectivityChannels);
            }
            _tmpLocal_connectivity_channels = ListConverter.stringToList(_tmp_8);
            final String _tmpPrimary_connected_channel;
            if (_cursor.isNull(_cursorIndexOfConnectionPrimaryConnectedChannel)) {
              _tmpPrimary_connected_channel = null;
            } else {
              _tmpPrimary_connected_channel = _cursor.getString(_cursorIndexOfConnectionPrimaryConnectedChannel);
            }
            final String _tmpPrimary_local_connectivity_channel;
            if (_cursor.isNull(_cursorIndexOfConnectionPrimaryLocalConnectivityChannel)) {
              _tmpPrimary_local_connectivity_channel = null;
            } else {
              _tmpPrimary_local_connectivity_channel = _cursor.getString(_cursorIndexOfConnectionPrimaryLocalConnectivityChannel);
            }
            _tmpConnectivity_1 = new CarConnectivity(_tmpConnected_channels, _tmpLocal_connectivity_channels, _tmpPrimary_connected_channel, _tmpPrimary_local_connectivity_channel);
          }
          final CarPhysicalKey _tmpPhysical_key_1;
          // The physical key is built when any of its five columns is non-NULL.
          if (_cursor.isNull(_cursorIndexOfPhysicalKeyInLockBox) && _cursor.isNull(_cursorIndexOfPhysicalKeyInRfPouch) && _cursor.isNull(_cursorIndexOfPhysicalKeyLocation) && _cursor.isNull(_cursorIndexOfPhysicalKeyLockBoxCode) && _cursor.isNull(_cursorIndexOfPhysicalKeyType)) {
            _tmpPhysical_key_1 = null;
          } else {
            final boolean _tmpIn_lock_box;
            final int _tmp_9;
            // The lock-box flag is a primitive boolean read with getInt, with no NULL branch. Any
            // non-zero value gives true; the rf-pouch flag below works the same way.
            _tmp_9 = _cursor.getInt(_cursorIndexOfPhysicalKeyInLockBox);
            _tmpIn_lock_box = _tmp_9 != 0;
            final boolean _tmpIn_rf_pouch;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfPhysicalKeyInRfPouch);
            _tmpIn_rf_pouch = _tmp_10 != 0;
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfPhysicalKeyLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfPhysicalKeyLocation);
            }
            final String _tmpLock_box_code;
            if (_cursor.isNull(_cursorIndexOfPhysicalKeyLockBoxCode)) {
              _tmpLock_box_code = null;
            } else {
              _tmpLock_box_code = _cursor.getString(_cursorIndexOfPhysicalKeyLockBoxCode);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfPhysicalKeyType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfPhysicalKeyType);
            }
            // CarPhysicalKey takes the two flags, then location, lock-box code and type.
            _tmpPhysical_key_1 = new CarPhysicalKey(_tmpIn_lock_box, _tmpIn_rf_pouch, _tmpLocation, _tmpLock_box_code, _tmpType);
          }
          // CarEntity takes id, waypoint and photo before make, model and year, then connectivity
          // and the physical key.
          final CarEntity _item_1 = new CarEntity(_tmpId, _tmpWaypoint_1, _tmpPrimaryPhoto, _tmpMake, _tmpModel, _tmpYear, _tmpConnectivity_1, _tmpPhysical_key_1);
          // The car is appended to the shared list. Every trip that references this carId sees it
          // through the same list object.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closes the car cursor on every path, including the early return when no `id` column is
      // found.
      _cursor.close();
    }
  }
}
