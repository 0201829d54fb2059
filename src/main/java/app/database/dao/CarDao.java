/*
 * Stores and loads one car record in a single flat Car table. The nested location fix (error
 * estimate with its centroid and ellipse, position, GPS statistics, velocity), connectivity and
 * physical key of a CarEntity are spread over prefixed columns. On write, the insertion adapter
 * binds 36 positional parameters and turns the timestamp into epoch millis and the string lists
 * into single strings. On read, getCarById rebuilds each nested object only when at least one of
 * its columns holds a value. saveCar and getCarById share the database handle and the converter
 * instance, and each checks that it is not running inside a suspending transaction.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.car.data.CarEntity;
import app.converter.JodaConverter;
import app.converter.ListConverter;

import com.raltatia.api_getaround.model.CarConnectivity;
import com.raltatia.api_getaround.model.CarPhysicalKey;
import com.raltatia.api_getaround.model.ErrorEstimate;
import com.raltatia.api_getaround.model.GPSStatistics;
import com.raltatia.api_getaround.model.GeoPoint;
import com.raltatia.api_getaround.model.HorizontalErrorCityCenteroid;
import com.raltatia.api_getaround.model.HorizontalErrorEllipse;
import com.raltatia.api_getaround.model.Velocity;
import com.raltatia.api_getaround.model.Waypoint;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CarDao extends CarSyncBase {
  /**
   * The database handle for queries and transactions; it is also handed to the insertion adapter,
   * so writes and reads go through the same connection pool.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every saveCar call, so its SQL text and binding
   * logic are fixed for the life of this object.
   */
  private final EntityInsertionAdapter<CarEntity> __insertionAdapterOfCarEntity;

  /**
   * One converter instance serves both directions: toEpochMillis when binding recorded_at, and
   * toDateTime when rebuilding the Waypoint. ListConverter, by contrast, is called statically.
   */
  private final JodaConverter __jodaConverter = new JodaConverter();

  public CarDao(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter ties the insert SQL to its binder. The column order in createQuery and
    // the numeric indexes in bind must be changed together.
    this.__insertionAdapterOfCarEntity = new EntityInsertionAdapter<CarEntity>(__db) {
      @Override
      public String createQuery() {
        // Lists 36 columns and 36 placeholders. Placeholder n receives the value bound at index n
        // below. OR REPLACE means a row that clashes with an existing one on a unique or primary
        // key replaces that row in full, so every column is rewritten on each save.
        return "INSERT OR REPLACE INTO `Car` (`id`,`primaryPhoto`,`make`,`model`,`year`,`recorded_at`,`sensors`,`source`,`source_version`,`error_estimate_horizontal_error_radius`,`error_estimate_horizontal_error_type`,`error_estimate_vertical_error_distance`,`error_estimate_vertical_error_type`,`error_estimate_country`,`error_estimate_locality`,`error_estimate_subdivision`,`error_estimate_azimuth`,`error_estimate_major_axis`,`error_estimate_minor_axis`,`geopoint_altitude`,`geopoint_lat`,`geopoint_lon`,`gps_stats_hdop`,`gps_stats_num_gps_sats`,`gps_stats_solution`,`velocity_azimuth`,`velocity_speed`,`connectivity_connectedChannels`,`connectivity_localConnectivityChannels`,`connectivity_primaryConnectedChannel`,`connectivity_primaryLocalConnectivityChannel`,`physical_key_in_lock_box`,`physical_key_in_rf_pouch`,`physical_key_location`,`physical_key_lock_box_code`,`physical_key_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CarEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getPrimaryPhoto() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPrimaryPhoto());
        }
        if (entity.getMake() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getMake());
        }
        if (entity.getModel() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getModel());
        }
        if (entity.getYear() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getYear());
        }
        // Indexes 6 to 27, 22 columns in all, belong to the waypoint. Its own scalars come first,
        // then the error estimate (10-19), position (20-22), GPS statistics (23-25) and velocity
        // (26-27).
        final Waypoint _tmpWaypoint = entity.getWaypoint();
        if (_tmpWaypoint != null) {
          // The timestamp is stored as epoch milliseconds in an integer column. If the converter
          // yields null, the column gets NULL.
          final Long _tmp = __jodaConverter.toEpochMillis(_tmpWaypoint.getRecorded_at());
          if (_tmp == null) {
            statement.bindNull(6);
          } else {
            statement.bindLong(6, _tmp);
          }
          // The sensors list is flattened into one text column by ListConverter. The same
          // converter turns it back into a list in getCarById.
          final String _tmp_1 = ListConverter.serialize(_tmpWaypoint.getSensors());
          if (_tmp_1 == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, _tmp_1);
          }
          if (_tmpWaypoint.getSource() == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, _tmpWaypoint.getSource());
          }
          if (_tmpWaypoint.getSource_version() == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, _tmpWaypoint.getSource_version());
          }
          // The error estimate owns indexes 10 to 19, including its two sub-objects. Its four
          // scalars are bound first, then the city centroid (14-16) and the ellipse (17-19).
          final ErrorEstimate _tmpError_estimate = _tmpWaypoint.getError_estimate();
          if (_tmpError_estimate != null) {
            if (_tmpError_estimate.getHorizontal_error_radius() == null) {
              statement.bindNull(10);
            } else {
              // The integer getter is widened to long for bindLong. The read side narrows it back
              // with getInt.
              statement.bindLong(10, _tmpError_estimate.getHorizontal_error_radius());
            }
            if (_tmpError_estimate.getHorizontal_error_type() == null) {
              statement.bindNull(11);
            } else {
              statement.bindString(11, _tmpError_estimate.getHorizontal_error_type());
            }
            if (_tmpError_estimate.getVertical_error_distance() == null) {
              statement.bindNull(12);
            } else {
              statement.bindLong(12, _tmpError_estimate.getVertical_error_distance());
            }
            if (_tmpError_estimate.getVertical_error_type() == null) {
              statement.bindNull(13);
            } else {
              statement.bindString(13, _tmpError_estimate.getVertical_error_type());
            }
            final HorizontalErrorCityCenteroid _tmpHorizontal_error_city_centeroid = _tmpError_estimate.getHorizontal_error_city_centeroid();
            if (_tmpHorizontal_error_city_centeroid != null) {
              if (_tmpHorizontal_error_city_centeroid.getCountry() == null) {
                statement.bindNull(14);
              } else {
                statement.bindString(14, _tmpHorizontal_error_city_centeroid.getCountry());
              }
              if (_tmpHorizontal_error_city_centeroid.getLocality() == null) {
                statement.bindNull(15);
              } else {
                statement.bindString(15, _tmpHorizontal_error_city_centeroid.getLocality());
              }
              if (_tmpHorizontal_error_city_centeroid.getSubdivision() == null) {
                statement.bindNull(16);
              } else {
                statement.bindString(16, _tmpHorizontal_error_city_centeroid.getSubdivision());
              }
            } else {
              // With no centroid, its three columns are set to NULL. On read this makes the
              // centroid test fail, so the centroid comes back as null.
              statement.bindNull(14);
              statement.bindNull(15);
              statement.bindNull(16);
            }
            final HorizontalErrorEllipse _tmpHorizontal_error_ellipse = _tmpError_estimate.getHorizontal_error_ellipse();
            if (_tmpHorizontal_error_ellipse != null) {
              if (_tmpHorizontal_error_ellipse.getAzimuth() == null) {
                statement.bindNull(17);
              } else {
                statement.bindLong(17, _tmpHorizontal_error_ellipse.getAzimuth());
              }
              if (_tmpHorizontal_error_ellipse.getMajor_axis() == null) {
                statement.bindNull(18);
              } else {
                statement.bindLong(18, _tmpHorizontal_error_ellipse.getMajor_axis());
              }
              if (_tmpHorizontal_error_ellipse.getMinor_axis() == null) {
                statement.bindNull(19);
              } else {
                statement.bindLong(19, _tmpHorizontal_error_ellipse.getMinor_axis());
              }
            } else {
              statement.bindNull(17);
              statement.bindNull(18);
              statement.bindNull(19);
            }
          } else {
            // With no estimate, all ten of its columns are cleared, including those of the two
            // nested objects it would have carried.
            statement.bindNull(10);
            statement.bindNull(11);
            statement.bindNull(12);
            statement.bindNull(13);
            statement.bindNull(14);
            statement.bindNull(15);
            statement.bindNull(16);
            statement.bindNull(17);
            statement.bindNull(18);
            statement.bindNull(19);
          }
          final GeoPoint _tmpGeopoint = _tmpWaypoint.getGeopoint();
          if (_tmpGeopoint != null) {
            if (_tmpGeopoint.getAltitude() == null) {
              statement.bindNull(20);
            } else {
              // The Float is widened to double for storage and read back with getFloat. For
              // example, 0.1f is stored as 0.10000000149011612 and narrows back to exactly 0.1f,
              // so the float value survives the round trip.
              statement.bindDouble(20, _tmpGeopoint.getAltitude());
            }
            if (_tmpGeopoint.getLat() == null) {
              statement.bindNull(21);
            } else {
              statement.bindDouble(21, _tmpGeopoint.getLat());
            }
            if (_tmpGeopoint.getLon() == null) {
              statement.bindNull(22);
            } else {
              statement.bindDouble(22, _tmpGeopoint.getLon());
            }
          } else {
            statement.bindNull(20);
            statement.bindNull(21);
            statement.bindNull(22);
          }
          final GPSStatistics _tmpGps_stats = _tmpWaypoint.getGps_stats();
          if (_tmpGps_stats != null) {
            if (_tmpGps_stats.getHdop() == null) {
              statement.bindNull(23);
            } else {
              statement.bindLong(23, _tmpGps_stats.getHdop());
            }
            if (_tmpGps_stats.getNum_gps_sats() == null) {
              statement.bindNull(24);
            } else {
              statement.bindLong(24, _tmpGps_stats.getNum_gps_sats());
            }
            if (_tmpGps_stats.getSolution() == null) {
              statement.bindNull(25);
            } else {
              statement.bindString(25, _tmpGps_stats.getSolution());
            }
          } else {
            statement.bindNull(23);
            statement.bindNull(24);
            statement.bindNull(25);
          }
          final Velocity _tmpVelocity = _tmpWaypoint.getVelocity();
          if (_tmpVelocity != null) {
            if (_tmpVelocity.getAzimuth() == null) {
              statement.bindNull(26);
            } else {
              statement.bindDouble(26, _tmpVelocity.getAzimuth());
            }
            if (_tmpVelocity.getSpeed() == null) {
              statement.bindNull(27);
            } else {
              statement.bindDouble(27, _tmpVelocity.getSpeed());
            }
          } else {
            statement.bindNull(26);
            statement.bindNull(27);
          }
        } else {
          // With no waypoint, all 22 columns from 6 to 27 are NULL. getCarById then returns a car
          // whose waypoint is null.
          statement.bindNull(6);
          statement.bindNull(7);
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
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
        }
        // Connectivity fills indexes 28 to 31. Its two channel lists go through ListConverter in
        // the same way as sensors.
        final CarConnectivity _tmpConnectivity = entity.getConnectivity();
        if (_tmpConnectivity != null) {
          final String _tmp_2 = ListConverter.serialize(_tmpConnectivity.getConnectedChannels());
          if (_tmp_2 == null) {
            statement.bindNull(28);
          } else {
            statement.bindString(28, _tmp_2);
          }
          final String _tmp_3 = ListConverter.serialize(_tmpConnectivity.getLocalConnectivityChannels());
          if (_tmp_3 == null) {
            statement.bindNull(29);
          } else {
            statement.bindString(29, _tmp_3);
          }
          if (_tmpConnectivity.getPrimaryConnectedChannel() == null) {
            statement.bindNull(30);
          } else {
            statement.bindString(30, _tmpConnectivity.getPrimaryConnectedChannel());
          }
          if (_tmpConnectivity.getPrimaryLocalConnectivityChannel() == null) {
            statement.bindNull(31);
          } else {
            statement.bindString(31, _tmpConnectivity.getPrimaryLocalConnectivityChannel());
          }
        } else {
          statement.bindNull(28);
          statement.bindNull(29);
          statement.bindNull(30);
          statement.bindNull(31);
        }
        final CarPhysicalKey _tmpPhysical_key = entity.getPhysicalKey();
        if (_tmpPhysical_key != null) {
          final int _tmp_4;
          // SQLite has no boolean type, so each flag is stored as 1 or 0. Because these two
          // columns are never NULL when a key is present, the read-side test at the key group
          // always sees a value and rebuilds the key.
          _tmp_4 = _tmpPhysical_key.getIn_lock_box() ? 1 : 0;
          statement.bindLong(32, _tmp_4);
          final int _tmp_5;
          _tmp_5 = _tmpPhysical_key.getIn_rf_pouch() ? 1 : 0;
          statement.bindLong(33, _tmp_5);
          if (_tmpPhysical_key.getLocation() == null) {
            statement.bindNull(34);
          } else {
            statement.bindString(34, _tmpPhysical_key.getLocation());
          }
          if (_tmpPhysical_key.getLock_box_code() == null) {
            statement.bindNull(35);
          } else {
            statement.bindString(35, _tmpPhysical_key.getLock_box_code());
          }
          if (_tmpPhysical_key.getType() == null) {
            statement.bindNull(36);
          } else {
            statement.bindString(36, _tmpPhysical_key.getType());
          }
        } else {
          // With no physical key, all five columns are NULL, including the two flag columns. This
          // is what lets getCarById tell "no key" apart from a key whose flags are both false.
          statement.bindNull(32);
          statement.bindNull(33);
          statement.bindNull(34);
          statement.bindNull(35);
          statement.bindNull(36);
        }
      }
    };
  }

  /**
   * Returns an empty list. The converters used here are called directly (a field instance and
   * static methods) rather than being declared as required converter classes.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public CarEntity getCarById(final String id) {
    final String _sql = "SELECT * FROM Car WHERE id = ?";
    // Takes a query object from the shared pool, sized for one argument. It must be released in
    // the finally block below and not touched afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL. Because `id = NULL` is never true in SQL, this always yields no
    // row and a null result.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Room's guard fails fast when this blocking call is made on a thread inside a coroutine-based
    // transaction.
    __db.assertNotSuspendingTransaction();
    // The false flag asks DBUtil not to copy the cursor, and null means no cancellation signal is
    // passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the row is read. getColumnIndexOrThrow
      // throws if a name is absent, so these names must match the insert column list exactly.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPrimaryPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryPhoto");
      final int _cursorIndexOfMake = CursorUtil.getColumnIndexOrThrow(_cursor, "make");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfRecordedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "recorded_at");
      final int _cursorIndexOfSensors = CursorUtil.getColumnIndexOrThrow(_cursor, "sensors");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfSourceVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "source_version");
      final int _cursorIndexOfHorizontalErrorRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "error_estimate_horizontal_error_radius");
      final int _cursorIndexOfHorizontalErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "error_estimate_horizontal_error_type");
      final int _cursorIndexOfVerticalErrorDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "error_estimate_vertical_error_distance");
      final int _cursorIndexOfVerticalErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "error_estimate_vertical_error_type");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "error_estimate_country");
      final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "error_estimate_locality");
      final int _cursorIndexOfSubdivision = CursorUtil.getColumnIndexOrThrow(_cursor, "error_estimate_subdivision");
      final int _cursorIndexOfAzimuth = CursorUtil.getColumnIndexOrThrow(_cursor, "error_estimate_azimuth");
      final int _cursorIndexOfMajorAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "error_estimate_major_axis");
      final int _cursorIndexOfMinorAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "error_estimate_minor_axis");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geopoint_altitude");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geopoint_lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "geopoint_lon");
      final int _cursorIndexOfHdop = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_stats_hdop");
      final int _cursorIndexOfNumGpsSats = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_stats_num_gps_sats");
      final int _cursorIndexOfSolution = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_stats_solution");
      // The suffix separates the velocity azimuth column from the error-ellipse azimuth looked up
      // just above. Swapping the two would silently mix up the values.
      final int _cursorIndexOfAzimuth_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity_azimuth");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity_speed");
      final int _cursorIndexOfConnectedChannels = CursorUtil.getColumnIndexOrThrow(_cursor, "connectivity_connectedChannels");
      final int _cursorIndexOfLocalConnectivityChannels = CursorUtil.getColumnIndexOrThrow(_cursor, "connectivity_localConnectivityChannels");
      final int _cursorIndexOfPrimaryConnectedChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "connectivity_primaryConnectedChannel");
      final int _cursorIndexOfPrimaryLocalConnectivityChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "connectivity_primaryLocalConnectivityChannel");
      final int _cursorIndexOfInLockBox = CursorUtil.getColumnIndexOrThrow(_cursor, "physical_key_in_lock_box");
      final int _cursorIndexOfInRfPouch = CursorUtil.getColumnIndexOrThrow(_cursor, "physical_key_in_rf_pouch");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "physical_key_location");
      final int _cursorIndexOfLockBoxCode = CursorUtil.getColumnIndexOrThrow(_cursor, "physical_key_lock_box_code");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "physical_key_type");
      final CarEntity _result;
      // Only the first row is read, and any further rows are ignored. With an empty cursor the
      // result stays null.
      if (_cursor.moveToFirst()) {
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
        final Waypoint _tmpWaypoint;
        // The waypoint is rebuilt only if at least one of its 22 columns is non-NULL. A waypoint
        // that was saved with every field null therefore writes 22 NULLs and reads back as null,
        // not as an empty Waypoint.
        if (!(_cursor.isNull(_cursorIndexOfRecordedAt) && _cursor.isNull(_cursorIndexOfSensors) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfSourceVersion) && _cursor.isNull(_cursorIndexOfHorizontalErrorRadius) && _cursor.isNull(_cursorIndexOfHorizontalErrorType) && _cursor.isNull(_cursorIndexOfVerticalErrorDistance) && _cursor.isNull(_cursorIndexOfVerticalErrorType) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfLocality) && _cursor.isNull(_cursorIndexOfSubdivision) && _cursor.isNull(_cursorIndexOfAzimuth) && _cursor.isNull(_cursorIndexOfMajorAxis) && _cursor.isNull(_cursorIndexOfMinorAxis) && _cursor.isNull(_cursorIndexOfAltitude) && _cursor.isNull(_cursorIndexOfLat) && _cursor.isNull(_cursorIndexOfLon) && _cursor.isNull(_cursorIndexOfHdop) && _cursor.isNull(_cursorIndexOfNumGpsSats) && _cursor.isNull(_cursorIndexOfSolution) && _cursor.isNull(_cursorIndexOfAzimuth_1) && _cursor.isNull(_cursorIndexOfSpeed))) {
          final Long _tmpRecorded_at;
          if (_cursor.isNull(_cursorIndexOfRecordedAt)) {
            _tmpRecorded_at = null;
          } else {
            _tmpRecorded_at = _cursor.getLong(_cursorIndexOfRecordedAt);
          }
          final List<String> _tmpSensors;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfSensors)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfSensors);
          }
          // deserialize is called even when the column was NULL, so the converter alone decides
          // what a missing sensors value becomes.
          _tmpSensors = ListConverter.deserialize(_tmp);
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
          // This test covers all ten estimate columns, sub-objects included. An estimate that
          // holds only ellipse data is still rebuilt, with null radius, type, distance and
          // vertical type.
          if (!(_cursor.isNull(_cursorIndexOfHorizontalErrorRadius) && _cursor.isNull(_cursorIndexOfHorizontalErrorType) && _cursor.isNull(_cursorIndexOfVerticalErrorDistance) && _cursor.isNull(_cursorIndexOfVerticalErrorType) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfLocality) && _cursor.isNull(_cursorIndexOfSubdivision) && _cursor.isNull(_cursorIndexOfAzimuth) && _cursor.isNull(_cursorIndexOfMajorAxis) && _cursor.isNull(_cursorIndexOfMinorAxis))) {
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
            final HorizontalErrorCityCenteroid _tmpHorizontal_error_city_centeroid;
            // The centroid follows the same rule: it exists when country, locality or subdivision
            // has a value, and is otherwise null.
            if (!(_cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfLocality) && _cursor.isNull(_cursorIndexOfSubdivision))) {
              final String _tmpCountry;
              if (_cursor.isNull(_cursorIndexOfCountry)) {
                _tmpCountry = null;
              } else {
                _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
              }
              final String _tmpLocality;
              if (_cursor.isNull(_cursorIndexOfLocality)) {
                _tmpLocality = null;
              } else {
                _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
              }
              final String _tmpSubdivision;
              if (_cursor.isNull(_cursorIndexOfSubdivision)) {
                _tmpSubdivision = null;
              } else {
                _tmpSubdivision = _cursor.getString(_cursorIndexOfSubdivision);
              }
              _tmpHorizontal_error_city_centeroid = new HorizontalErrorCityCenteroid(_tmpCountry,_tmpLocality,_tmpSubdivision);
            } else {
              _tmpHorizontal_error_city_centeroid = null;
            }
            final HorizontalErrorEllipse _tmpHorizontal_error_ellipse;
            // The ellipse also follows the any-non-NULL rule, this time over its azimuth and two
            // axis columns.
            if (!(_cursor.isNull(_cursorIndexOfAzimuth) && _cursor.isNull(_cursorIndexOfMajorAxis) && _cursor.isNull(_cursorIndexOfMinorAxis))) {
              final Integer _tmpAzimuth;
              if (_cursor.isNull(_cursorIndexOfAzimuth)) {
                _tmpAzimuth = null;
              } else {
                _tmpAzimuth = _cursor.getInt(_cursorIndexOfAzimuth);
              }
              final Integer _tmpMajor_axis;
              if (_cursor.isNull(_cursorIndexOfMajorAxis)) {
                _tmpMajor_axis = null;
              } else {
                _tmpMajor_axis = _cursor.getInt(_cursorIndexOfMajorAxis);
              }
              final Integer _tmpMinor_axis;
              if (_cursor.isNull(_cursorIndexOfMinorAxis)) {
                _tmpMinor_axis = null;
              } else {
                _tmpMinor_axis = _cursor.getInt(_cursorIndexOfMinorAxis);
              }
              _tmpHorizontal_error_ellipse = new HorizontalErrorEllipse(_tmpAzimuth,_tmpMajor_axis,_tmpMinor_axis);
            } else {
              _tmpHorizontal_error_ellipse = null;
            }
            // The constructor takes centroid, ellipse, radius, horizontal type, vertical distance
            // and vertical type. This order differs from the column order, so keep to this order
            // when the class changes.
            _tmpError_estimate = new ErrorEstimate(_tmpHorizontal_error_city_centeroid,_tmpHorizontal_error_ellipse,_tmpHorizontal_error_radius,_tmpHorizontal_error_type,_tmpVertical_error_distance,_tmpVertical_error_type);
          } else {
            _tmpError_estimate = null;
          }
          final GeoPoint _tmpGeopoint;
          // Position, GPS statistics and velocity each use their own any-non-NULL test,
          // independent of the error estimate and of each other.
          if (!(_cursor.isNull(_cursorIndexOfAltitude) && _cursor.isNull(_cursorIndexOfLat) && _cursor.isNull(_cursorIndexOfLon))) {
            final Float _tmpAltitude;
            if (_cursor.isNull(_cursorIndexOfAltitude)) {
              _tmpAltitude = null;
            } else {
              _tmpAltitude = _cursor.getFloat(_cursorIndexOfAltitude);
            }
            final Float _tmpLat;
            if (_cursor.isNull(_cursorIndexOfLat)) {
              _tmpLat = null;
            } else {
              _tmpLat = _cursor.getFloat(_cursorIndexOfLat);
            }
            final Float _tmpLon;
            if (_cursor.isNull(_cursorIndexOfLon)) {
              _tmpLon = null;
            } else {
              _tmpLon = _cursor.getFloat(_cursorIndexOfLon);
            }
            _tmpGeopoint = new GeoPoint(_tmpAltitude,_tmpLat,_tmpLon);
          } else {
            _tmpGeopoint = null;
          }
          final GPSStatistics _tmpGps_stats;
          if (!(_cursor.isNull(_cursorIndexOfHdop) && _cursor.isNull(_cursorIndexOfNumGpsSats) && _cursor.isNull(_cursorIndexOfSolution))) {
            final Integer _tmpHdop;
            if (_cursor.isNull(_cursorIndexOfHdop)) {
              _tmpHdop = null;
            } else {
              _tmpHdop = _cursor.getInt(_cursorIndexOfHdop);
            }
            final Integer _tmpNum_gps_sats;
            if (_cursor.isNull(_cursorIndexOfNumGpsSats)) {
              _tmpNum_gps_sats = null;
            } else {
              _tmpNum_gps_sats = _cursor.getInt(_cursorIndexOfNumGpsSats);
            }
            final String _tmpSolution;
            if (_cursor.isNull(_cursorIndexOfSolution)) {
              _tmpSolution = null;
            } else {
              _tmpSolution = _cursor.getString(_cursorIndexOfSolution);
            }
            _tmpGps_stats = new GPSStatistics(_tmpHdop,_tmpNum_gps_sats,_tmpSolution);
          } else {
            _tmpGps_stats = null;
          }
          final Velocity _tmpVelocity;
          if (!(_cursor.isNull(_cursorIndexOfAzimuth_1) && _cursor.isNull(_cursorIndexOfSpeed))) {
            final Float _tmpAzimuth_1;
            if (_cursor.isNull(_cursorIndexOfAzimuth_1)) {
              _tmpAzimuth_1 = null;
            } else {
              _tmpAzimuth_1 = _cursor.getFloat(_cursorIndexOfAzimuth_1);
            }
            final Float _tmpSpeed;
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null;
            } else {
              _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            }
            _tmpVelocity = new Velocity(_tmpAzimuth_1,_tmpSpeed);
          } else {
            _tmpVelocity = null;
          }
          // The epoch millis are turned back into a date-time here. The argument order is error
          // estimate, position, GPS stats, time, sensors, source, source version, velocity.
          _tmpWaypoint = new Waypoint(_tmpError_estimate,_tmpGeopoint,_tmpGps_stats,__jodaConverter.toDateTime(_tmpRecorded_at),_tmpSensors,_tmpSource,_tmpSource_version,_tmpVelocity);
        } else {
          _tmpWaypoint = null;
        }
        final CarConnectivity _tmpConnectivity;
        // Connectivity is rebuilt when any of its four columns has a value. Its two lists are
        // decoded by ListConverter even when they are NULL.
        if (!(_cursor.isNull(_cursorIndexOfConnectedChannels) && _cursor.isNull(_cursorIndexOfLocalConnectivityChannels) && _cursor.isNull(_cursorIndexOfPrimaryConnectedChannel) && _cursor.isNull(_cursorIndexOfPrimaryLocalConnectivityChannel))) {
          final List<String> _tmpConnectedChannels;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfConnectedChannels)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfConnectedChannels);
          }
          _tmpConnectedChannels = ListConverter.deserialize(_tmp_1);
          final List<String> _tmpLocalConnectivityChannels;
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfLocalConnectivityChannels)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfLocalConnectivityChannels);
          }
          _tmpLocalConnectivityChannels = ListConverter.deserialize(_tmp_2);
          final String _tmpPrimaryConnectedChannel;
          if (_cursor.isNull(_cursorIndexOfPrimaryConnectedChannel)) {
            _tmpPrimaryConnectedChannel = null;
          } else {
            _tmpPrimaryConnectedChannel = _cursor.getString(_cursorIndexOfPrimaryConnectedChannel);
          }
          final String _tmpPrimaryLocalConnectivityChannel;
          if (_cursor.isNull(_cursorIndexOfPrimaryLocalConnectivityChannel)) {
            _tmpPrimaryLocalConnectivityChannel = null;
          } else {
            _tmpPrimaryLocalConnectivityChannel = _cursor.getString(_cursorIndexOfPrimaryLocalConnectivityChannel);
          }
          _tmpConnectivity = new CarConnectivity(_tmpConnectedChannels,_tmpLocalConnectivityChannels,_tmpPrimaryConnectedChannel,_tmpPrimaryLocalConnectivityChannel);
        } else {
          _tmpConnectivity = null;
        }
        final CarPhysicalKey _tmpPhysical_key;
        // The key is rebuilt when any of its five columns has a value. Since saveCar writes 0 or 1
        // to both flag columns for every present key, a saved key always comes back.
        if (!(_cursor.isNull(_cursorIndexOfInLockBox) && _cursor.isNull(_cursorIndexOfInRfPouch) && _cursor.isNull(_cursorIndexOfLocation) && _cursor.isNull(_cursorIndexOfLockBoxCode) && _cursor.isNull(_cursorIndexOfType))) {
          final boolean _tmpIn_lock_box;
          final int _tmp_3;
          // Any non-zero stored value reads as true. If the column is NULL, getInt returns 0 on
          // Android, which gives false.
          _tmp_3 = _cursor.getInt(_cursorIndexOfInLockBox);
          _tmpIn_lock_box = _tmp_3 != 0;
          final boolean _tmpIn_rf_pouch;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfInRfPouch);
          _tmpIn_rf_pouch = _tmp_4 != 0;
          final String _tmpLocation;
          if (_cursor.isNull(_cursorIndexOfLocation)) {
            _tmpLocation = null;
          } else {
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
          }
          final String _tmpLock_box_code;
          if (_cursor.isNull(_cursorIndexOfLockBoxCode)) {
            _tmpLock_box_code = null;
          } else {
            _tmpLock_box_code = _cursor.getString(_cursorIndexOfLockBoxCode);
          }
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfType);
          }
          _tmpPhysical_key = new CarPhysicalKey(_tmpIn_lock_box,_tmpIn_rf_pouch,_tmpLocation,_tmpLock_box_code,_tmpType);
        } else {
          _tmpPhysical_key = null;
        }
        // The constructor order is id, waypoint, photo, make, model, year, connectivity, physical
        // key. This does not follow the column order either.
        _result = new CarEntity(_tmpId,_tmpWaypoint,_tmpPrimaryPhoto,_tmpMake,_tmpModel,_tmpYear,_tmpConnectivity,_tmpPhysical_key);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when mapping throws. It closes the cursor and returns the query object to the
      // pool, which is why the result is held in a local before returning.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes or replaces a single car inside its own transaction, so all 36 columns are stored as
   * one step.
   */
  @Override
  public void saveCar(final CarEntity car) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCarEntity.insert(car);
      // Marking success before endTransaction commits the write. If insert throws, this line is
      // skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
