/*
 * Stores inspections, their photos and their comments in the GAInspection, GAInspectionPhoto and
 * GAInspectionComment tables through Room. Nested report and waypoint objects are flattened into
 * prefixed columns on write and rebuilt on read. Writes bind entity fields by position into
 * statements built once in the constructor, then run them inside a transaction: at once for
 * blocking methods, or on each subscription for Single-returning ones. Reads look up columns by
 * name and turn a group of columns back into a null object only when every column in it is NULL.
 * getRecordById also batch-loads the photos and comments whose parentInspectionEntityId equals the
 * inspection id.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltatia.api_getaround.model.ErrorEstimate;
import com.raltatia.api_getaround.model.GPSStatistics;
import com.raltatia.api_getaround.model.GeoPoint;
import com.raltatia.api_getaround.model.HorizontalErrorCityCenteroid;
import com.raltatia.api_getaround.model.HorizontalErrorEllipse;
import com.raltatia.api_getaround.model.InspectionReport;
import com.raltatia.api_getaround.model.InteriorIssues;
import com.raltatia.api_getaround.model.Velocity;
import com.raltatia.api_getaround.model.Waypoint;
import com.raltatia.core.database.entity.inspection.GAInspectionCommentEntity;
import com.raltatia.core.database.entity.inspection.GAInspectionEntity;
import com.raltatia.core.database.entity.inspection.GAInspectionPhotoEntity;

import app.converter.JodaConverter;
import app.converter.ListConverter;
import inspection2.InspectionState;
import io.reactivex.Single;
import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every adapter, shared statement and query below runs against the one RoomDatabase given to the
 * constructor. Blocking methods do their work on the calling thread before returning.
 * Single-returning methods only bind arguments when called; the SQL runs when the Single is
 * subscribed, and again on every new subscription.
 */
public final class InspectionDaoImpl implements InspectionDao {
  /**
   * The database that frames every write with beginTransaction, setTransactionSuccessful and
   * endTransaction. A write made while the caller already holds a transaction on it joins that
   * transaction, so it is committed only when the caller's outer transaction commits.
   */
  private final RoomDatabase __db;
  
  /**
   * Compiled INSERT OR REPLACE for GAInspection rows, reused by insertInspection and
   * insertInspectionReturnId. Its bind method must supply values in the exact order of the column
   * list in its SQL, because placeholders are matched by position, not by name.
   */
  private final EntityInsertionAdapter<GAInspectionEntity> __insertionAdapterOfGAInspectionEntity;
  
  /**
   * Insertion adapter for GAInspectionPhoto rows. The reactive insertInspectionPhoto and the
   * blocking insertPhotoReturnId both use it, so both write the same 29 columns with the same null
   * handling.
   */
  private final EntityInsertionAdapter<GAInspectionPhotoEntity> __insertionAdapterOfGAInspectionPhotoEntity;
  
  /**
   * Insertion adapter for GAInspectionComment rows, shared by the blocking insertComment and the
   * reactive insertCommentAsync. Its 27-column layout repeats the photo table's waypoint columns,
   * starting two positions earlier.
   */
  private final EntityInsertionAdapter<GAInspectionCommentEntity> __insertionAdapterOfGAInspectionCommentEntity;
  
  /**
   * Deletes one GAInspection row chosen only by id; every other field of the passed entity is
   * ignored. countInspectionsFor is its caller here, and its handle call returns how many rows
   * were removed.
   */
  private final EntityDeletionOrUpdateAdapter<GAInspectionEntity> __deletionAdapterOfGAInspectionEntity;
  
  /**
   * Rewrites all sixteen GAInspection columns of the row whose id equals the entity's id.
   * countInspections is its caller here and passes on handle's count of changed rows.
   */
  private final EntityDeletionOrUpdateAdapter<GAInspectionEntity> __updateAdapterOfGAInspectionEntity;
  
  /**
   * Single converter shared by every bind and read. On write it turns a DateTime into a Long of
   * epoch milliseconds for taken_at, written_at and recorded_at, and a null Long from it is bound
   * as NULL. On read, a NULL column reaches toDateTime as a null Long.
   */
  private final JodaConverter __jodaConverter = new JodaConverter();
  
  /**
   * Pooled DELETE statement run by updateStatus; it removes rows rather than changing any column.
   * SharedSQLiteStatement compiles the SQL once and hands it out through acquire. Every acquire
   * must therefore be matched by a release, which updateStatus does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;
  
  private final SharedSQLiteStatement __preparedStmtOfDeleteImageById;
  
  /**
   * Builds every adapter and shared statement up front against the given database. Each object
   * only holds SQL text and binding logic, and none runs until a DAO method uses it.
   */
  public InspectionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGAInspectionEntity = new EntityInsertionAdapter<GAInspectionEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a new row conflicting on the primary key or a unique constraint
        // deletes the old row and takes its place. Inserting an entity whose id already exists
        // therefore overwrites that inspection instead of failing. The sixteen placeholders match
        // bind positions 1 to 16 below, left to right.
        return "INSERT OR REPLACE INTO `GAInspection` (`id`,`inspection_id`,`context_id`,`type_id`,`inspection_context`,`submitted`,`report_damaged_or_unclean`,`report_nothing_to_report`,`report_odor`,`report_unsafe`,`report_fuel_percentage`,`report_source`,`report_inspection_type`,`report_exterior`,`report_interior`,`report_interior_issues`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GAInspectionEntity value) {
        // Position 1 is id. A null id is bound as NULL, which for an INTEGER PRIMARY KEY column
        // lets SQLite assign the next rowid; insertAndReturnId then reports that new value. A set
        // id targets that exact row, and OR REPLACE overwrites it.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getInspectionId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInspectionId());
        }
        if (value.getContextId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContextId());
        }
        // type_id at position 4 is nullable and bound as a 64-bit integer. getInspections,
        // getInspectionReport and updateStatus all filter on it with a primitive int, so a row
        // stored with NULL here is never matched by any of them.
        if (value.getTypeId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getTypeId());
        }
        // inspection_context at position 5 is one of the equality filters of getInspections and
        // getInspectionReport. A NULL stored here makes the row unreachable through those two
        // queries.
        if (value.getInspectionContext() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getInspectionContext());
        }
        // submitted has no NULL branch: the getter is turned straight into 1 or 0, so true binds
        // 1. updateStatus deletes only rows where this column is 0, so writing true keeps the row
        // safe from that delete.
        final int _tmp;
        _tmp = value.getSubmitted() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // The report is stored flattened into columns 7 to 16 with a report_ prefix rather than in
        // a table of its own. When the entity has no report, the else branch further down writes
        // NULL into all ten of these positions.
        final InspectionReport _tmpReport = value.getReport();
        if (_tmpReport != null) {
          // Each optional Boolean of the report passes through an Integer so three states survive:
          // null binds NULL, true binds 1 and false binds 0. Reads reverse this, turning NULL back
          // into null and any nonzero integer into true.
          final Integer _tmpDamaged_or_unclean;
          if (_tmpReport.getDamaged_or_unclean() == null) {
            _tmpDamaged_or_unclean = null;
          } else {
            _tmpDamaged_or_unclean = _tmpReport.getDamaged_or_unclean() ? 1 : 0;
          }
          if (_tmpDamaged_or_unclean == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindLong(7, _tmpDamaged_or_unclean);
          }
          final Integer _tmpNothing_to_report;
          if (_tmpReport.getNothing_to_report() == null) {
            _tmpNothing_to_report = null;
          } else {
            _tmpNothing_to_report = _tmpReport.getNothing_to_report() ? 1 : 0;
          }
          if (_tmpNothing_to_report == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindLong(8, _tmpNothing_to_report);
          }
          final Integer _tmpOdor;
          if (_tmpReport.getOdor() == null) {
            _tmpOdor = null;
          } else {
            _tmpOdor = _tmpReport.getOdor() ? 1 : 0;
          }
          if (_tmpOdor == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindLong(9, _tmpOdor);
          }
          final Integer _tmpUnsafe;
          if (_tmpReport.getUnsafe() == null) {
            _tmpUnsafe = null;
          } else {
            _tmpUnsafe = _tmpReport.getUnsafe() ? 1 : 0;
          }
          if (_tmpUnsafe == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, _tmpUnsafe);
          }
          // The fuel percentage is an optional integer bound as-is at position 11. No range check
          // is made here, so any value the model holds is written unchanged.
          if (_tmpReport.getFuel_percentage() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindLong(11, _tmpReport.getFuel_percentage());
          }
          // report_source at position 12 is one of the filters of getInspectionReport. A null
          // source is stored as NULL and cannot be found by that query's equality test.
          if (_tmpReport.getSource() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpReport.getSource());
          }
          // getType feeds the report_inspection_type column, not a column called type.
          // getInspectionReport compares its type argument against this column.
          if (_tmpReport.getType() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpReport.getType());
          }
          // exterior and interior become 1, 0 or NULL at positions 14 and 15. getInspectionReport
          // matches them only against 1 or 0, so a report stored with either flag NULL is never
          // returned by it.
          final Integer _tmpExterior;
          if (_tmpReport.getExterior() == null) {
            _tmpExterior = null;
          } else {
            _tmpExterior = _tmpReport.getExterior() ? 1 : 0;
          }
          if (_tmpExterior == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindLong(14, _tmpExterior);
          }
          final Integer _tmpInterior;
          if (_tmpReport.getInterior() == null) {
            _tmpInterior = null;
          } else {
            _tmpInterior = _tmpReport.getInterior() ? 1 : 0;
          }
          if (_tmpInterior == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindLong(15, _tmpInterior);
          }
          // The interior issues list is serialized by ListConverter into a single TEXT value, and
          // a null result is stored as NULL. Reads hand that text to stringToInteriorIssues, so
          // the two conversions must stay inverse to each other for the list to survive a round
          // trip.
          final String _tmp_1 = ListConverter.interiorIssuesToString(_tmpReport.getInterior_issues());
          if (_tmp_1 == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmp_1);
          }
        } else {
          // With no report, all ten report columns become NULL. On read, ten NULLs rebuild the
          // report as null, so a report object whose fields are all null also comes back as null
          // rather than as an empty report.
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
      }
    };
    this.__insertionAdapterOfGAInspectionPhotoEntity = new EntityInsertionAdapter<GAInspectionPhotoEntity>(__db) {
      @Override
      public String createQuery() {
        // Twenty-nine placeholders: the photo's own fields take positions 1 to 7 and the flattened
        // waypoint takes 8 to 29. OR REPLACE overwrites an existing photo that has the same key
        // instead of raising a conflict.
        return "INSERT OR REPLACE INTO `GAInspectionPhoto` (`id`,`url`,`taken_at`,`is_photo_uploaded`,`is_saved_to_server`,`local_path`,`parentInspectionEntityId`,`recorded_at`,`sensors`,`source`,`source_version`,`error_estimate_horizontal_error_radius`,`error_estimate_horizontal_error_type`,`error_estimate_vertical_error_distance`,`error_estimate_vertical_error_type`,`error_estimate_country`,`error_estimate_locality`,`error_estimate_subdivision`,`error_estimate_azimuth`,`error_estimate_major_axis`,`error_estimate_minor_axis`,`geopoint_altitude`,`geopoint_lat`,`geopoint_lon`,`gps_stats_hdop`,`gps_stats_num_gps_sats`,`gps_stats_solution`,`velocity_azimuth`,`velocity_speed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GAInspectionPhotoEntity value) {
        // A null photo id is bound as NULL so the database can assign one. insertPhotoReturnId and
        // insertInspectionPhoto then report the resulting rowid.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        final Long _tmp;
        // taken_at is stored as the Long the shared converter returns, which is epoch
        // milliseconds. It is bound as NULL when that Long is null.
        _tmp = __jodaConverter.toEpochMillis(value.getTakenAt());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final int _tmp_1;
        // Both flags are primitive and are bound as 1 or 0 with no NULL case. getAllPhotos selects
        // rows where is_saved_to_server is 0, so writing false keeps a photo in its results and
        // writing true drops it from them.
        _tmp_1 = value.isPhotoUploaded() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSavedToServer() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        if (value.getLocalPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalPath());
        }
        // parentInspectionEntityId ties the photo to GAInspection.id. getRecordById groups photos
        // by this value, so a photo stored with NULL here is kept in the table but never attached
        // to any inspection state.
        if (value.getParentInspectionEntityId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getParentInspectionEntityId());
        }
        // The waypoint is flattened into 22 columns. recorded_at, sensors, source and
        // source_version take 8 to 11, the error estimate 12 to 21, the geopoint 22 to 24, GPS
        // statistics 25 to 27 and velocity 28 and 29. A null waypoint blanks all of them in the
        // else branch further down.
        final Waypoint _tmpWaypoint = value.getWaypoint();
        if (_tmpWaypoint != null) {
          final Long _tmp_3;
          _tmp_3 = __jodaConverter.toEpochMillis(_tmpWaypoint.getRecorded_at());
          if (_tmp_3 == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindLong(8, _tmp_3);
          }
          // sensors is a list that ListConverter serializes into one TEXT column; stringToSensors
          // parses it back on read. A null serialization is stored as NULL.
          final String _tmp_4 = ListConverter.sensorsToString(_tmpWaypoint.getSensors());
          if (_tmp_4 == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmp_4);
          }
          if (_tmpWaypoint.getSource() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpWaypoint.getSource());
          }
          if (_tmpWaypoint.getSource_version() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpWaypoint.getSource_version());
          }
          // The error estimate spans positions 12 to 21 and nests two groups: the city centeroid
          // at 16 to 18 and the ellipse at 19 to 21. Each missing level writes NULL for exactly
          // the positions it would have filled, so the positions after it never shift.
          final ErrorEstimate _tmpError_estimate = _tmpWaypoint.getError_estimate();
          if (_tmpError_estimate != null) {
            if (_tmpError_estimate.getHorizontal_error_radius() == null) {
              stmt.bindNull(12);
            } else {
              stmt.bindLong(12, _tmpError_estimate.getHorizontal_error_radius());
            }
            if (_tmpError_estimate.getHorizontal_error_type() == null) {
              stmt.bindNull(13);
            } else {
              stmt.bindString(13, _tmpError_estimate.getHorizontal_error_type());
            }
            if (_tmpError_estimate.getVertical_error_distance() == null) {
              stmt.bindNull(14);
            } else {
              stmt.bindLong(14, _tmpError_estimate.getVertical_error_distance());
            }
            if (_tmpError_estimate.getVertical_error_type() == null) {
              stmt.bindNull(15);
            } else {
              stmt.bindString(15, _tmpError_estimate.getVertical_error_type());
            }
            // A missing city centeroid leaves only positions 16 to 18 NULL. The radius and type
            // values already bound at 12 to 15 are kept.
            final HorizontalErrorCityCenteroid _tmpHorizontal_error_city_centeroid = _tmpError_estimate.getHorizontal_error_city_centeroid();
            if (_tmpHorizontal_error_city_centeroid != null) {
              if (_tmpHorizontal_error_city_centeroid.getCountry() == null) {
                stmt.bindNull(16);
              } else {
                stmt.bindString(16, _tmpHorizontal_error_city_centeroid.getCountry());
              }
              if (_tmpHorizontal_error_city_centeroid.getLocality() == null) {
                stmt.bindNull(17);
              } else {
                stmt.bindString(17, _tmpHorizontal_error_city_centeroid.getLocality());
              }
              if (_tmpHorizontal_error_city_centeroid.getSubdivision() == null) {
                stmt.bindNull(18);
              } else {
                stmt.bindString(18, _tmpHorizontal_error_city_centeroid.getSubdivision());
              }
            } else {
              stmt.bindNull(16);
              stmt.bindNull(17);
              stmt.bindNull(18);
            }
            // Ellipse azimuth and axes are integers at 19 to 21. This azimuth goes to
            // error_estimate_azimuth, a different column from velocity_azimuth at position 28.
            final HorizontalErrorEllipse _tmpHorizontal_error_ellipse = _tmpError_estimate.getHorizontal_error_ellipse();
            if (_tmpHorizontal_error_ellipse != null) {
              if (_tmpHorizontal_error_ellipse.getAzimuth() == null) {
                stmt.bindNull(19);
              } else {
                stmt.bindLong(19, _tmpHorizontal_error_ellipse.getAzimuth());
              }
              if (_tmpHorizontal_error_ellipse.getMajor_axis() == null) {
                stmt.bindNull(20);
              } else {
                stmt.bindLong(20, _tmpHorizontal_error_ellipse.getMajor_axis());
              }
              if (_tmpHorizontal_error_ellipse.getMinor_axis() == null) {
                stmt.bindNull(21);
              } else {
                stmt.bindLong(21, _tmpHorizontal_error_ellipse.getMinor_axis());
              }
            } else {
              stmt.bindNull(19);
              stmt.bindNull(20);
              stmt.bindNull(21);
            }
          } else {
            // No error estimate: positions 12 to 21 are all NULL, which also covers both nested
            // groups.
            stmt.bindNull(12);
            stmt.bindNull(13);
            stmt.bindNull(14);
            stmt.bindNull(15);
            stmt.bindNull(16);
            stmt.bindNull(17);
            stmt.bindNull(18);
            stmt.bindNull(19);
            stmt.bindNull(20);
            stmt.bindNull(21);
          }
          // Geopoint coordinates are written with bindDouble, which widens the model's values to
          // double. Reads narrow them back with getFloat into Float, the type the read side's
          // GeoPoint constructor receives, so values written here come back unchanged.
          final GeoPoint _tmpGeopoint = _tmpWaypoint.getGeopoint();
          if (_tmpGeopoint != null) {
            if (_tmpGeopoint.getAltitude() == null) {
              stmt.bindNull(22);
            } else {
              stmt.bindDouble(22, _tmpGeopoint.getAltitude());
            }
            if (_tmpGeopoint.getLat() == null) {
              stmt.bindNull(23);
            } else {
              stmt.bindDouble(23, _tmpGeopoint.getLat());
            }
            if (_tmpGeopoint.getLon() == null) {
              stmt.bindNull(24);
            } else {
              stmt.bindDouble(24, _tmpGeopoint.getLon());
            }
          } else {
            stmt.bindNull(22);
            stmt.bindNull(23);
            stmt.bindNull(24);
          }
          // GPS statistics go to positions 25 to 27: hdop and satellite count as integers and the
          // solution as text. A null statistics block leaves all three NULL.
          final GPSStatistics _tmpGps_stats = _tmpWaypoint.getGps_stats();
          if (_tmpGps_stats != null) {
            if (_tmpGps_stats.getHdop() == null) {
              stmt.bindNull(25);
            } else {
              stmt.bindLong(25, _tmpGps_stats.getHdop());
            }
            if (_tmpGps_stats.getNum_gps_sats() == null) {
              stmt.bindNull(26);
            } else {
              stmt.bindLong(26, _tmpGps_stats.getNum_gps_sats());
            }
            if (_tmpGps_stats.getSolution() == null) {
              stmt.bindNull(27);
            } else {
              stmt.bindString(27, _tmpGps_stats.getSolution());
            }
          } else {
            stmt.bindNull(25);
            stmt.bindNull(26);
            stmt.bindNull(27);
          }
          // Velocity azimuth and speed are doubles at positions 28 and 29, the last two
          // placeholders of the statement.
          final Velocity _tmpVelocity = _tmpWaypoint.getVelocity();
          if (_tmpVelocity != null) {
            if (_tmpVelocity.getAzimuth() == null) {
              stmt.bindNull(28);
            } else {
              stmt.bindDouble(28, _tmpVelocity.getAzimuth());
            }
            if (_tmpVelocity.getSpeed() == null) {
              stmt.bindNull(29);
            } else {
              stmt.bindDouble(29, _tmpVelocity.getSpeed());
            }
          } else {
            stmt.bindNull(28);
            stmt.bindNull(29);
          }
        } else {
          // No waypoint: positions 8 to 29 are all bound NULL. As a result, every one of the 29
          // placeholders is set on every path through this method.
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
        }
      }
    };
    this.__insertionAdapterOfGAInspectionCommentEntity = new EntityInsertionAdapter<GAInspectionCommentEntity>(__db) {
      @Override
      public String createQuery() {
        // Comments carry the same waypoint layout as photos, but it starts at position 6 instead
        // of 8. That is because a comment has only text, written_at, is_saved_to_server and
        // parentInspectionEntityId after id. Any change to the waypoint columns must be repeated
        // here with positions two lower.
        return "INSERT OR REPLACE INTO `GAInspectionComment` (`id`,`text`,`written_at`,`is_saved_to_server`,`parentInspectionEntityId`,`recorded_at`,`sensors`,`source`,`source_version`,`error_estimate_horizontal_error_radius`,`error_estimate_horizontal_error_type`,`error_estimate_vertical_error_distance`,`error_estimate_vertical_error_type`,`error_estimate_country`,`error_estimate_locality`,`error_estimate_subdivision`,`error_estimate_azimuth`,`error_estimate_major_axis`,`error_estimate_minor_axis`,`geopoint_altitude`,`geopoint_lat`,`geopoint_lon`,`gps_stats_hdop`,`gps_stats_num_gps_sats`,`gps_stats_solution`,`velocity_azimuth`,`velocity_speed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GAInspectionCommentEntity value) {
        // A null comment id binds NULL so the database can assign the key. insertComment and
        // insertCommentAsync both return the rowid this produces.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        final Long _tmp;
        // written_at comes from the shared converter as epoch milliseconds and is bound as NULL
        // when the converter yields null.
        _tmp = __jodaConverter.toEpochMillis(value.getWrittenAt());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final int _tmp_1;
        // Primitive flag stored as 1 or 0. getAllComments returns only rows where it is 0, so
        // writing true removes the comment from that list.
        _tmp_1 = value.isSavedToServer() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        // parentInspectionEntityId at position 5 links the comment to an inspection id.
        // getRecordById attaches only comments whose value here is non-null and matches a
        // requested id.
        if (value.getParentInspectionEntityId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getParentInspectionEntityId());
        }
        // The waypoint takes positions 6 to 27 here. recorded_at is 6, sensors 7, source 8 and
        // source_version 9; the error estimate is 10 to 19, the geopoint 20 to 22, GPS statistics
        // 23 to 25 and velocity 26 and 27.
        final Waypoint _tmpWaypoint = value.getWaypoint();
        if (_tmpWaypoint != null) {
          final Long _tmp_2;
          _tmp_2 = __jodaConverter.toEpochMillis(_tmpWaypoint.getRecorded_at());
          if (_tmp_2 == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindLong(6, _tmp_2);
          }
          final String _tmp_3 = ListConverter.sensorsToString(_tmpWaypoint.getSensors());
          if (_tmp_3 == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmp_3);
          }
          if (_tmpWaypoint.getSource() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpWaypoint.getSource());
          }
          if (_tmpWaypoint.getSource_version() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpWaypoint.getSource_version());
          }
          // Error estimate at positions 10 to 19, with the city centeroid at 14 to 16 and the
          // ellipse at 17 to 19. Each block is nulled as a whole when absent.
          final ErrorEstimate _tmpError_estimate = _tmpWaypoint.getError_estimate();
          if (_tmpError_estimate != null) {
            if (_tmpError_estimate.getHorizontal_error_radius() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindLong(10, _tmpError_estimate.getHorizontal_error_radius());
            }
            if (_tmpError_estimate.getHorizontal_error_type() == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, _tmpError_estimate.getHorizontal_error_type());
            }
            if (_tmpError_estimate.getVertical_error_distance() == null) {
              stmt.bindNull(12);
            } else {
              stmt.bindLong(12, _tmpError_estimate.getVertical_error_distance());
            }
            if (_tmpError_estimate.getVertical_error_type() == null) {
              stmt.bindNull(13);
            } else {
              stmt.bindString(13, _tmpError_estimate.getVertical_error_type());
            }
            // City centeroid country, locality and subdivision at 14 to 16. A null centeroid
            // leaves the already bound 10 to 13 untouched.
            final HorizontalErrorCityCenteroid _tmpHorizontal_error_city_centeroid = _tmpError_estimate.getHorizontal_error_city_centeroid();
            if (_tmpHorizontal_error_city_centeroid != null) {
              if (_tmpHorizontal_error_city_centeroid.getCountry() == null) {
                stmt.bindNull(14);
              } else {
                stmt.bindString(14, _tmpHorizontal_error_city_centeroid.getCountry());
              }
              if (_tmpHorizontal_error_city_centeroid.getLocality() == null) {
                stmt.bindNull(15);
              } else {
                stmt.bindString(15, _tmpHorizontal_error_city_centeroid.getLocality());
              }
              if (_tmpHorizontal_error_city_centeroid.getSubdivision() == null) {
                stmt.bindNull(16);
              } else {
                stmt.bindString(16, _tmpHorizontal_error_city_centeroid.getSubdivision());
              }
            } else {
              stmt.bindNull(14);
              stmt.bindNull(15);
              stmt.bindNull(16);
            }
            // Ellipse values at 17 to 19 go to the error_estimate_ columns, not to
            // velocity_azimuth at position 26.
            final HorizontalErrorEllipse _tmpHorizontal_error_ellipse = _tmpError_estimate.getHorizontal_error_ellipse();
            if (_tmpHorizontal_error_ellipse != null) {
              if (_tmpHorizontal_error_ellipse.getAzimuth() == null) {
                stmt.bindNull(17);
              } else {
                stmt.bindLong(17, _tmpHorizontal_error_ellipse.getAzimuth());
              }
              if (_tmpHorizontal_error_ellipse.getMajor_axis() == null) {
                stmt.bindNull(18);
              } else {
                stmt.bindLong(18, _tmpHorizontal_error_ellipse.getMajor_axis());
              }
              if (_tmpHorizontal_error_ellipse.getMinor_axis() == null) {
                stmt.bindNull(19);
              } else {
                stmt.bindLong(19, _tmpHorizontal_error_ellipse.getMinor_axis());
              }
            } else {
              stmt.bindNull(17);
              stmt.bindNull(18);
              stmt.bindNull(19);
            }
          } else {
            // No error estimate: the ten positions 10 to 19 are NULL, covering both nested groups.
            stmt.bindNull(10);
            stmt.bindNull(11);
            stmt.bindNull(12);
            stmt.bindNull(13);
            stmt.bindNull(14);
            stmt.bindNull(15);
            stmt.bindNull(16);
            stmt.bindNull(17);
            stmt.bindNull(18);
            stmt.bindNull(19);
          }
          // Geopoint at positions 20 to 22, written as doubles and read back with getFloat.
          final GeoPoint _tmpGeopoint = _tmpWaypoint.getGeopoint();
          if (_tmpGeopoint != null) {
            if (_tmpGeopoint.getAltitude() == null) {
              stmt.bindNull(20);
            } else {
              stmt.bindDouble(20, _tmpGeopoint.getAltitude());
            }
            if (_tmpGeopoint.getLat() == null) {
              stmt.bindNull(21);
            } else {
              stmt.bindDouble(21, _tmpGeopoint.getLat());
            }
            if (_tmpGeopoint.getLon() == null) {
              stmt.bindNull(22);
            } else {
              stmt.bindDouble(22, _tmpGeopoint.getLon());
            }
          } else {
            stmt.bindNull(20);
            stmt.bindNull(21);
            stmt.bindNull(22);
          }
          // GPS statistics at positions 23 to 25: two integers and a text solution, all NULL when
          // the block is absent.
          final GPSStatistics _tmpGps_stats = _tmpWaypoint.getGps_stats();
          if (_tmpGps_stats != null) {
            if (_tmpGps_stats.getHdop() == null) {
              stmt.bindNull(23);
            } else {
              stmt.bindLong(23, _tmpGps_stats.getHdop());
            }
            if (_tmpGps_stats.getNum_gps_sats() == null) {
              stmt.bindNull(24);
            } else {
              stmt.bindLong(24, _tmpGps_stats.getNum_gps_sats());
            }
            if (_tmpGps_stats.getSolution() == null) {
              stmt.bindNull(25);
            } else {
              stmt.bindString(25, _tmpGps_stats.getSolution());
            }
          } else {
            stmt.bindNull(23);
            stmt.bindNull(24);
            stmt.bindNull(25);
          }
          // Velocity at positions 26 and 27, the last two placeholders of the comment insert.
          final Velocity _tmpVelocity = _tmpWaypoint.getVelocity();
          if (_tmpVelocity != null) {
            if (_tmpVelocity.getAzimuth() == null) {
              stmt.bindNull(26);
            } else {
              stmt.bindDouble(26, _tmpVelocity.getAzimuth());
            }
            if (_tmpVelocity.getSpeed() == null) {
              stmt.bindNull(27);
            } else {
              stmt.bindDouble(27, _tmpVelocity.getSpeed());
            }
          } else {
            stmt.bindNull(26);
            stmt.bindNull(27);
          }
        } else {
          // A comment without a waypoint gets NULL at positions 6 to 27, all 22 waypoint columns,
          // so every placeholder is still bound.
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
        }
      }
    };
    this.__deletionAdapterOfGAInspectionEntity = new EntityDeletionOrUpdateAdapter<GAInspectionEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row to delete. With a null id the statement compares id =
        // NULL, which SQL never treats as true, so nothing is deleted and the count is 0.
        return "DELETE FROM `GAInspection` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GAInspectionEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfGAInspectionEntity = new EntityDeletionOrUpdateAdapter<GAInspectionEntity>(__db) {
      @Override
      public String createQuery() {
        // Seventeen placeholders: 1 to 16 set every column in the insert's order, and 17 is the
        // WHERE id. OR ABORT makes a constraint violation abort this statement with an error. The
        // caller's transaction then ends without being marked successful and rolls back. Example:
        // an entity with id 42 binds 42 at position 1 and again at position 17.
        return "UPDATE OR ABORT `GAInspection` SET `id` = ?,`inspection_id` = ?,`context_id` = ?,`type_id` = ?,`inspection_context` = ?,`submitted` = ?,`report_damaged_or_unclean` = ?,`report_nothing_to_report` = ?,`report_odor` = ?,`report_unsafe` = ?,`report_fuel_percentage` = ?,`report_source` = ?,`report_inspection_type` = ?,`report_exterior` = ?,`report_interior` = ?,`report_interior_issues` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GAInspectionEntity value) {
        // Setting id to the same value used in the WHERE clause leaves the key unchanged. The bind
        // at position 17 further down must read the same getter.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getInspectionId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInspectionId());
        }
        if (value.getContextId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContextId());
        }
        if (value.getTypeId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getTypeId());
        }
        if (value.getInspectionContext() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getInspectionContext());
        }
        final int _tmp;
        _tmp = value.getSubmitted() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // The report flattening is repeated from the insert adapter. Positions 7 to 16 must stay
        // identical in both, or an update would write fields into the wrong columns.
        final InspectionReport _tmpReport = value.getReport();
        if (_tmpReport != null) {
          final Integer _tmpDamaged_or_unclean;
          if (_tmpReport.getDamaged_or_unclean() == null) {
            _tmpDamaged_or_unclean = null;
          } else {
            _tmpDamaged_or_unclean = _tmpReport.getDamaged_or_unclean() ? 1 : 0;
          }
          if (_tmpDamaged_or_unclean == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindLong(7, _tmpDamaged_or_unclean);
          }
          final Integer _tmpNothing_to_report;
          if (_tmpReport.getNothing_to_report() == null) {
            _tmpNothing_to_report = null;
          } else {
            _tmpNothing_to_report = _tmpReport.getNothing_to_report() ? 1 : 0;
          }
          if (_tmpNothing_to_report == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindLong(8, _tmpNothing_to_report);
          }
          final Integer _tmpOdor;
          if (_tmpReport.getOdor() == null) {
            _tmpOdor = null;
          } else {
            _tmpOdor = _tmpReport.getOdor() ? 1 : 0;
          }
          if (_tmpOdor == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindLong(9, _tmpOdor);
          }
          final Integer _tmpUnsafe;
          if (_tmpReport.getUnsafe() == null) {
            _tmpUnsafe = null;
          } else {
            _tmpUnsafe = _tmpReport.getUnsafe() ? 1 : 0;
          }
          if (_tmpUnsafe == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, _tmpUnsafe);
          }
          if (_tmpReport.getFuel_percentage() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindLong(11, _tmpReport.getFuel_percentage());
          }
          if (_tmpReport.getSource() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpReport.getSource());
          }
          if (_tmpReport.getType() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpReport.getType());
          }
          final Integer _tmpExterior;
          if (_tmpReport.getExterior() == null) {
            _tmpExterior = null;
          } else {
            _tmpExterior = _tmpReport.getExterior() ? 1 : 0;
          }
          if (_tmpExterior == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindLong(14, _tmpExterior);
          }
          final Integer _tmpInterior;
          if (_tmpReport.getInterior() == null) {
            _tmpInterior = null;
          } else {
            _tmpInterior = _tmpReport.getInterior() ? 1 : 0;
          }
          if (_tmpInterior == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindLong(15, _tmpInterior);
          }
          final String _tmp_1 = ListConverter.interiorIssuesToString(_tmpReport.getInterior_issues());
          if (_tmp_1 == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmp_1);
          }
        } else {
          // An entity without a report clears all ten report columns of the stored row, discarding
          // any report saved earlier.
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
        // The WHERE id. A null id compares id = NULL, matches nothing, and handle reports 0 rows
        // changed.
        if (value.getId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getId());
        }
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes GAInspection rows for one context_id and type_id whose submitted flag is 0;
        // submitted rows for the same pair are kept. A null context_id binds NULL and matches no
        // row, so nothing is removed.
        final String _query = "DELETE FROM GAInspection WHERE context_id = ? AND submitted = 0 AND type_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteImageById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GAInspectionPhoto WHERE url = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  /**
   * Returns a cold Single: the insert runs only when it is subscribed, on the subscriber's
   * scheduler, and runs again on every new subscription. It emits the rowid of the inserted or
   * replacing row.
   */
  @Override
  public Single<Long> insertInspection(final GAInspectionEntity inspection) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Wrapping the single insert in a transaction makes it join an open caller transaction;
        // otherwise it commits on its own at endTransaction.
        __db.beginTransaction();
        try {
          // insertAndReturnId binds the entity through the adapter's bind method and returns the
          // rowid SQLite reports for the new row.
          final Long _result = __insertionAdapterOfGAInspectionEntity.insertAndReturnId(inspection);
          // Marked successful only after the insert returns. If binding or inserting throws, this
          // line is skipped, endTransaction rolls the insert back and the Single emits the
          // exception.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deferred photo insert using the same transaction pattern as insertInspection. The Single emits
   * the new rowid, or fails if the insert throws.
   */
  @Override
  public Single<Long> insertInspectionPhoto(final GAInspectionPhotoEntity photo) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Uses the same adapter as insertPhotoReturnId, so both paths write identical rows for
          // the same entity.
          final Long _result = __insertionAdapterOfGAInspectionPhotoEntity.insertAndReturnId(photo);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Blocking photo insert that returns the rowid directly. It executes immediately on the calling
   * thread, inside its own transaction or the caller's.
   */
  @Override
  public long insertPhotoReturnId(final GAInspectionPhotoEntity photo) {
    // Room's guard against making this blocking call inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Primitive long result: the rowid of the inserted or replacing photo.
      long _result = __insertionAdapterOfGAInspectionPhotoEntity.insertAndReturnId(photo);
      __db.setTransactionSuccessful();
      // Returning from inside try still runs endTransaction in finally, which commits because the
      // transaction was marked successful one line earlier.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Emits every photo not yet saved to the server, with its waypoint rebuilt from the flattened
   * columns. If there are no pending photos, the Single emits an empty list.
   */
  @Override
  public Single<List<GAInspectionPhotoEntity>> getAllPhotos() {
    // Filters only on is_saved_to_server = 0, so photos are returned regardless of their parent
    // inspection. The SQL has no ORDER BY, so the list order is not guaranteed.
    final String _sql = "SELECT * FROM GAInspectionPhoto WHERE is_saved_to_server = 0";
    // Takes a pooled query object for SQL with zero arguments. It goes back to the pool in
    // finalize below rather than after each run, so each resubscription reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createSingle runs the callable on subscription, and every resubscription re-reads the table.
    // The emitted list therefore reflects the table at that moment, not at call time.
    return RxRoom.createSingle(new Callable<List<GAInspectionPhotoEntity>>() {
      @Override
      public List<GAInspectionPhotoEntity> call() throws Exception {
        // maybeCopy is false, so the live cursor is read directly and then closed in the finally
        // block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name because SELECT * returns the table's columns in
          // schema order. getColumnIndexOrThrow fails at once if a column is missing instead of
          // reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfTakenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "taken_at");
          final int _cursorIndexOfIsPhotoUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_photo_uploaded");
          final int _cursorIndexOfIsSavedToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved_to_server");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
          final int _cursorIndexOfParentInspectionEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentInspectionEntityId");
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
          final int _cursorIndexOfAzimuth_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity_azimuth");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity_speed");
          // Sized to the row count up front, so adding each photo never forces the list to grow.
          final List<GAInspectionPhotoEntity> _result = new ArrayList<GAInspectionPhotoEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GAInspectionPhotoEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfTakenAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTakenAt);
            }
            final DateTime _tmpTakenAt;
            // taken_at is converted back through the shared converter. When the column is NULL,
            // the converter receives a null Long.
            _tmpTakenAt = __jodaConverter.toDateTime(_tmp);
            final boolean _tmpIsPhotoUploaded;
            final int _tmp_1;
            // Flags are read without a NULL check, and any nonzero value means true: 1 gives true
            // and 0 gives false.
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPhotoUploaded);
            _tmpIsPhotoUploaded = _tmp_1 != 0;
            final boolean _tmpIsSavedToServer;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSavedToServer);
            _tmpIsSavedToServer = _tmp_2 != 0;
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            final Long _tmpParent_id;
            if (_cursor.isNull(_cursorIndexOfParentInspectionEntityId)) {
              _tmpParent_id = null;
            } else {
              _tmpParent_id = _cursor.getLong(_cursorIndexOfParentInspectionEntityId);
            }
            final Waypoint _tmpWaypoint;
            // The waypoint is rebuilt if at least one of its 22 columns is non-NULL, and is null
            // only when all are NULL. A single set column, say geopoint_lat, produces a Waypoint
            // whose only non-null content is a GeoPoint holding that latitude.
            final boolean _cursorIndexOfRecordedAt_1 = _cursor.isNull(_cursorIndexOfRecordedAt);
            final boolean _cursorIndexOfSensors_1 = _cursor.isNull(_cursorIndexOfSensors);
            final boolean _cursorIndexOfSource_1 = _cursor.isNull(_cursorIndexOfSource);
            final boolean _cursorIndexOfSourceVersion_1 = _cursor.isNull(_cursorIndexOfSourceVersion);
            final boolean _cursorIndexOfHorizontalErrorRadius_1 = _cursor.isNull(_cursorIndexOfHorizontalErrorRadius);
            final boolean _cursorIndexOfHorizontalErrorType_1 = _cursor.isNull(_cursorIndexOfHorizontalErrorType);
            final boolean _cursorIndexOfVerticalErrorDistance_1 = _cursor.isNull(_cursorIndexOfVerticalErrorDistance);
            final boolean _cursorIndexOfVerticalErrorType_1 = _cursor.isNull(_cursorIndexOfVerticalErrorType);
            final boolean _cursorIndexOfCountry_1 = _cursor.isNull(_cursorIndexOfCountry);
            final boolean _cursorIndexOfLocality_1 = _cursor.isNull(_cursorIndexOfLocality);
            final boolean _cursorIndexOfSubdivision_1 = _cursor.isNull(_cursorIndexOfSubdivision);
            final boolean _cursorIndexOfAzimuth_2 = _cursor.isNull(_cursorIndexOfAzimuth);
            final boolean _cursorIndexOfMajorAxis_1 = _cursor.isNull(_cursorIndexOfMajorAxis);
            final boolean _cursorIndexOfMinorAxis_1 = _cursor.isNull(_cursorIndexOfMinorAxis);
            final boolean _cursorIndexOfAltitude_1 = _cursor.isNull(_cursorIndexOfAltitude);
            final boolean _cursorIndexOfLat_1 = _cursor.isNull(_cursorIndexOfLat);
            final boolean _cursorIndexOfLon_1 = _cursor.isNull(_cursorIndexOfLon);
            final boolean _cursorIndexOfHdop_1 = _cursor.isNull(_cursorIndexOfHdop);
            final boolean _cursorIndexOfNumGpsSats_1 = _cursor.isNull(_cursorIndexOfNumGpsSats);
            final boolean _cursorIndexOfSolution_1 = _cursor.isNull(_cursorIndexOfSolution);
            final boolean _cursorIndexOfAzimuth_3 = _cursor.isNull(_cursorIndexOfAzimuth_1);
            final boolean _cursorIndexOfSpeed_1 = _cursor.isNull(_cursorIndexOfSpeed);
            if (_cursorIndexOfRecordedAt_1 && _cursorIndexOfSensors_1 && _cursorIndexOfSource_1 && _cursorIndexOfSourceVersion_1 && _cursorIndexOfHorizontalErrorRadius_1 && _cursorIndexOfHorizontalErrorType_1 && _cursorIndexOfVerticalErrorDistance_1 && _cursorIndexOfVerticalErrorType_1 && _cursorIndexOfCountry_1 && _cursorIndexOfLocality_1 && _cursorIndexOfSubdivision_1 && _cursorIndexOfAzimuth_2 && _cursorIndexOfMajorAxis_1 && _cursorIndexOfMinorAxis_1 && _cursorIndexOfAltitude_1 && _cursorIndexOfLat_1 && _cursorIndexOfLon_1 && _cursorIndexOfHdop_1 && _cursorIndexOfNumGpsSats_1 && _cursorIndexOfSolution_1 && _cursorIndexOfAzimuth_3 && _cursorIndexOfSpeed_1) {
              _tmpWaypoint = null;
            } else {
              final DateTime _tmpRecorded_at;
              final Long _tmp_3;
              if (_cursor.isNull(_cursorIndexOfRecordedAt)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getLong(_cursorIndexOfRecordedAt);
              }
              _tmpRecorded_at = __jodaConverter.toDateTime(_tmp_3);
              final List<String> _tmpSensors;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfSensors)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfSensors);
              }
              // The sensor text goes back through ListConverter, which receives null when the
              // column is NULL.
              _tmpSensors = ListConverter.stringToSensors(_tmp_4);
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
              // A narrower second check: only the ten error-estimate columns decide whether the
              // ErrorEstimate is null, independent of the rest of the waypoint.
              final boolean _cursorIndexOfHorizontalErrorRadius_2 = _cursor.isNull(_cursorIndexOfHorizontalErrorRadius);
              final boolean _cursorIndexOfHorizontalErrorType_2 = _cursor.isNull(_cursorIndexOfHorizontalErrorType);
              final boolean _cursorIndexOfVerticalErrorDistance_2 = _cursor.isNull(_cursorIndexOfVerticalErrorDistance);
              final boolean _cursorIndexOfVerticalErrorType_2 = _cursor.isNull(_cursorIndexOfVerticalErrorType);
              final boolean _cursorIndexOfCountry_2 = _cursor.isNull(_cursorIndexOfCountry);
              final boolean _cursorIndexOfLocality_2 = _cursor.isNull(_cursorIndexOfLocality);
              final boolean _cursorIndexOfSubdivision_2 = _cursor.isNull(_cursorIndexOfSubdivision);
              final boolean _cursorIndexOfAzimuth_4 = _cursor.isNull(_cursorIndexOfAzimuth);
              final boolean _cursorIndexOfMajorAxis_2 = _cursor.isNull(_cursorIndexOfMajorAxis);
              final boolean _cursorIndexOfMinorAxis_2 = _cursor.isNull(_cursorIndexOfMinorAxis);
              if (_cursorIndexOfHorizontalErrorRadius_2 && _cursorIndexOfHorizontalErrorType_2 && _cursorIndexOfVerticalErrorDistance_2 && _cursorIndexOfVerticalErrorType_2 && _cursorIndexOfCountry_2 && _cursorIndexOfLocality_2 && _cursorIndexOfSubdivision_2 && _cursorIndexOfAzimuth_4 && _cursorIndexOfMajorAxis_2 && _cursorIndexOfMinorAxis_2) {
                _tmpError_estimate = null;
              } else {
                final Integer _tmpHorizontal_error_radius;
                if (_cursor.isNull(_cursorIndexOfHorizontalErrorRadius)) {
                  _tmpHorizontal_error_radius = null;
                } else {
                  // Radius and distances were stored through bindLong and are read back through
                  // getInt, so they come back as 32-bit ints.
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
                // The city centeroid exists only if at least one of country, locality or
                // subdivision is non-NULL.
                final boolean _cursorIndexOfCountry_3 = _cursor.isNull(_cursorIndexOfCountry);
                final boolean _cursorIndexOfLocality_3 = _cursor.isNull(_cursorIndexOfLocality);
                final boolean _cursorIndexOfSubdivision_3 = _cursor.isNull(_cursorIndexOfSubdivision);
                if (_cursorIndexOfCountry_3 && _cursorIndexOfLocality_3 && _cursorIndexOfSubdivision_3) {
                  _tmpHorizontal_error_city_centeroid = null;
                } else {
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
                }
                final HorizontalErrorEllipse _tmpHorizontal_error_ellipse;
                // The ellipse is rebuilt when any of error_estimate_azimuth, major axis or minor
                // axis is set; the absent ones become null inside it.
                final boolean _cursorIndexOfAzimuth_5 = _cursor.isNull(_cursorIndexOfAzimuth);
                final boolean _cursorIndexOfMajorAxis_3 = _cursor.isNull(_cursorIndexOfMajorAxis);
                final boolean _cursorIndexOfMinorAxis_3 = _cursor.isNull(_cursorIndexOfMinorAxis);
                if (_cursorIndexOfAzimuth_5 && _cursorIndexOfMajorAxis_3 && _cursorIndexOfMinorAxis_3) {
                  _tmpHorizontal_error_ellipse = null;
                } else {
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
                }
                // ErrorEstimate's constructor takes the nested centeroid and ellipse first and the
                // four scalar fields after. That differs from the column order, so the arguments
                // here must follow the constructor, not the table.
                _tmpError_estimate = new ErrorEstimate(_tmpHorizontal_error_city_centeroid,_tmpHorizontal_error_ellipse,_tmpHorizontal_error_radius,_tmpHorizontal_error_type,_tmpVertical_error_distance,_tmpVertical_error_type);
              }
              final GeoPoint _tmpGeopoint;
              // The geopoint is present if any of altitude, lat or lon is set, and its values come
              // back as Float via getFloat.
              final boolean _cursorIndexOfAltitude_2 = _cursor.isNull(_cursorIndexOfAltitude);
              final boolean _cursorIndexOfLat_2 = _cursor.isNull(_cursorIndexOfLat);
              final boolean _cursorIndexOfLon_2 = _cursor.isNull(_cursorIndexOfLon);
              if (_cursorIndexOfAltitude_2 && _cursorIndexOfLat_2 && _cursorIndexOfLon_2) {
                _tmpGeopoint = null;
              } else {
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
                // GeoPoint takes altitude first, then latitude and longitude, matching the column
                // order 22 to 24 of the insert.
                _tmpGeopoint = new GeoPoint(_tmpAltitude,_tmpLat,_tmpLon);
              }
              final GPSStatistics _tmpGps_stats;
              // GPS statistics are rebuilt when any of hdop, satellite count or solution is set.
              final boolean _cursorIndexOfHdop_2 = _cursor.isNull(_cursorIndexOfHdop);
              final boolean _cursorIndexOfNumGpsSats_2 = _cursor.isNull(_cursorIndexOfNumGpsSats);
              final boolean _cursorIndexOfSolution_2 = _cursor.isNull(_cursorIndexOfSolution);
              if (_cursorIndexOfHdop_2 && _cursorIndexOfNumGpsSats_2 && _cursorIndexOfSolution_2) {
                _tmpGps_stats = null;
              } else {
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
              }
              final Velocity _tmpVelocity;
              // Velocity uses the velocity_azimuth index (_cursorIndexOfAzimuth_1), not the
              // ellipse's _cursorIndexOfAzimuth. Swapping the two would exchange the integer
              // ellipse angle with the velocity direction.
              final boolean _cursorIndexOfAzimuth_6 = _cursor.isNull(_cursorIndexOfAzimuth_1);
              final boolean _cursorIndexOfSpeed_2 = _cursor.isNull(_cursorIndexOfSpeed);
              if (_cursorIndexOfAzimuth_6 && _cursorIndexOfSpeed_2) {
                _tmpVelocity = null;
              } else {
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
              }
              // Waypoint is assembled in constructor order: error estimate, geopoint, GPS
              // statistics, recorded_at, sensors, source, source_version, velocity.
              _tmpWaypoint = new Waypoint(_tmpError_estimate,_tmpGeopoint,_tmpGps_stats,_tmpRecorded_at,_tmpSensors,_tmpSource,_tmpSource_version,_tmpVelocity);
            }
            // The photo entity's constructor takes the waypoint third and taken_at fourth, which
            // again differs from the column order.
            _item = new GAInspectionPhotoEntity(_tmpId,_tmpUrl,_tmpWaypoint,_tmpTakenAt,_tmpIsPhotoUploaded,_tmpIsSavedToServer,_tmpLocalPath,_tmpParent_id);
            _result.add(_item);
          }
          // An empty result is an empty list, never null, so the Single always emits successfully
          // when the query itself succeeds.
          return _result;
        } finally {
          // Closed on every path, including when a conversion throws partway through the rows.
          _cursor.close();
        }
      }

      // Releases the pooled query only when this callable is garbage-collected, so the bound
      // statement stays available for every resubscription of the returned Single.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits every GAInspection row matching all three filters, with its flattened report rebuilt.
   * When nothing matches, the Single emits an empty list.
   */
  @Override
  public Single<List<GAInspectionEntity>> getInspections(final String context_id,
      final String inspection_context, final int type_id) {
    // Equality filters only. A null context_id or inspection_context is bound as NULL, and the
    // comparison with NULL is never true, so it matches no rows at all rather than rows holding
    // NULL.
    final String _sql = "SELECT * FROM GAInspection WHERE context_id = ? AND inspection_context = ? AND type_id = ?";
    // Three arguments, bound at positions 1 to 3 in placeholder order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (context_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, context_id);
    }
    _argIndex = 2;
    if (inspection_context == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inspection_context);
    }
    _argIndex = 3;
    // type_id is a primitive int, so it is always bound and never NULL here.
    _statement.bindLong(_argIndex, type_id);
    // Arguments are bound now, at call time, while the query itself runs later on subscription.
    // Every resubscription sees the same filter values.
    return RxRoom.createSingle(new Callable<List<GAInspectionEntity>>() {
      @Override
      public List<GAInspectionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_id");
          final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "context_id");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfInspectionContext = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_context");
          final int _cursorIndexOfIsSubmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted");
          final int _cursorIndexOfDamagedOrUnclean = CursorUtil.getColumnIndexOrThrow(_cursor, "report_damaged_or_unclean");
          final int _cursorIndexOfNothingToReport = CursorUtil.getColumnIndexOrThrow(_cursor, "report_nothing_to_report");
          final int _cursorIndexOfOdor = CursorUtil.getColumnIndexOrThrow(_cursor, "report_odor");
          final int _cursorIndexOfUnsafe = CursorUtil.getColumnIndexOrThrow(_cursor, "report_unsafe");
          final int _cursorIndexOfFuelPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "report_fuel_percentage");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "report_source");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "report_inspection_type");
          final int _cursorIndexOfExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "report_exterior");
          final int _cursorIndexOfInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "report_interior");
          final int _cursorIndexOfInteriorIssues = CursorUtil.getColumnIndexOrThrow(_cursor, "report_interior_issues");
          // Sized to the row count before the loop.
          final List<GAInspectionEntity> _result = new ArrayList<GAInspectionEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GAInspectionEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpInspection_id;
            if (_cursor.isNull(_cursorIndexOfInspectionId)) {
              _tmpInspection_id = null;
            } else {
              _tmpInspection_id = _cursor.getString(_cursorIndexOfInspectionId);
            }
            final String _tmpContext_id;
            if (_cursor.isNull(_cursorIndexOfContextId)) {
              _tmpContext_id = null;
            } else {
              _tmpContext_id = _cursor.getString(_cursorIndexOfContextId);
            }
            final Integer _tmpType_id;
            if (_cursor.isNull(_cursorIndexOfTypeId)) {
              _tmpType_id = null;
            } else {
              _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
            }
            final String _tmpInspection_context;
            if (_cursor.isNull(_cursorIndexOfInspectionContext)) {
              _tmpInspection_context = null;
            } else {
              _tmpInspection_context = _cursor.getString(_cursorIndexOfInspectionContext);
            }
            final boolean _tmpIsSubmitted;
            final int _tmp;
            // submitted is read without a NULL check: 0 gives false and any other value true.
            _tmp = _cursor.getInt(_cursorIndexOfIsSubmitted);
            _tmpIsSubmitted = _tmp != 0;
            final InspectionReport _tmpReport;
            // The ten report columns are tested together, and the report is null only when all ten
            // are NULL.
            final boolean _cursorIndexOfDamagedOrUnclean_1 = _cursor.isNull(_cursorIndexOfDamagedOrUnclean);
            final boolean _cursorIndexOfNothingToReport_1 = _cursor.isNull(_cursorIndexOfNothingToReport);
            final boolean _cursorIndexOfOdor_1 = _cursor.isNull(_cursorIndexOfOdor);
            final boolean _cursorIndexOfUnsafe_1 = _cursor.isNull(_cursorIndexOfUnsafe);
            final boolean _cursorIndexOfFuelPercentage_1 = _cursor.isNull(_cursorIndexOfFuelPercentage);
            final boolean _cursorIndexOfSource_1 = _cursor.isNull(_cursorIndexOfSource);
            final boolean _cursorIndexOfType_1 = _cursor.isNull(_cursorIndexOfType);
            final boolean _cursorIndexOfExterior_1 = _cursor.isNull(_cursorIndexOfExterior);
            final boolean _cursorIndexOfInterior_1 = _cursor.isNull(_cursorIndexOfInterior);
            final boolean _cursorIndexOfInteriorIssues_1 = _cursor.isNull(_cursorIndexOfInteriorIssues);
            if (_cursorIndexOfDamagedOrUnclean_1 && _cursorIndexOfNothingToReport_1 && _cursorIndexOfOdor_1 && _cursorIndexOfUnsafe_1 && _cursorIndexOfFuelPercentage_1 && _cursorIndexOfSource_1 && _cursorIndexOfType_1 && _cursorIndexOfExterior_1 && _cursorIndexOfInterior_1 && _cursorIndexOfInteriorIssues_1) {
              _tmpReport = null;
            } else {
              final Boolean _tmpDamaged_or_unclean;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfDamagedOrUnclean)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfDamagedOrUnclean);
              }
              // Integer to Boolean keeps three states: NULL gives null, 0 gives false, and any
              // other integer gives true; a stored 2 reads as true.
              _tmpDamaged_or_unclean = _tmp_1 == null ? null : _tmp_1 != 0;
              final Boolean _tmpNothing_to_report;
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfNothingToReport)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfNothingToReport);
              }
              _tmpNothing_to_report = _tmp_2 == null ? null : _tmp_2 != 0;
              final Boolean _tmpOdor;
              final Integer _tmp_3;
              if (_cursor.isNull(_cursorIndexOfOdor)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getInt(_cursorIndexOfOdor);
              }
              _tmpOdor = _tmp_3 == null ? null : _tmp_3 != 0;
              final Boolean _tmpUnsafe;
              final Integer _tmp_4;
              if (_cursor.isNull(_cursorIndexOfUnsafe)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(_cursorIndexOfUnsafe);
              }
              _tmpUnsafe = _tmp_4 == null ? null : _tmp_4 != 0;
              final Integer _tmpFuel_percentage;
              if (_cursor.isNull(_cursorIndexOfFuelPercentage)) {
                _tmpFuel_percentage = null;
              } else {
                _tmpFuel_percentage = _cursor.getInt(_cursorIndexOfFuelPercentage);
              }
              final String _tmpSource;
              if (_cursor.isNull(_cursorIndexOfSource)) {
                _tmpSource = null;
              } else {
                _tmpSource = _cursor.getString(_cursorIndexOfSource);
              }
              final String _tmpType;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getString(_cursorIndexOfType);
              }
              final Boolean _tmpExterior;
              final Integer _tmp_5;
              if (_cursor.isNull(_cursorIndexOfExterior)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getInt(_cursorIndexOfExterior);
              }
              _tmpExterior = _tmp_5 == null ? null : _tmp_5 != 0;
              final Boolean _tmpInterior;
              final Integer _tmp_6;
              if (_cursor.isNull(_cursorIndexOfInterior)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getInt(_cursorIndexOfInterior);
              }
              _tmpInterior = _tmp_6 == null ? null : _tmp_6 != 0;
              final List<InteriorIssues> _tmpInterior_issues;
              final String _tmp_7;
              if (_cursor.isNull(_cursorIndexOfInteriorIssues)) {
                _tmp_7 = null;
              } else {
                _tmp_7 = _cursor.getString(_cursorIndexOfInteriorIssues);
              }
              // Interior issues are parsed back from TEXT; a NULL column reaches the converter as
              // null.
              _tmpInterior_issues = ListConverter.stringToInteriorIssues(_tmp_7);
              // InspectionReport's constructor order follows the report columns 7 to 16 exactly.
              _tmpReport = new InspectionReport(_tmpDamaged_or_unclean,_tmpNothing_to_report,_tmpOdor,_tmpUnsafe,_tmpFuel_percentage,_tmpSource,_tmpType,_tmpExterior,_tmpInterior,_tmpInterior_issues);
            }
            // GAInspectionEntity's constructor takes the report before the submitted flag, the
            // reverse of the column order.
            _item = new GAInspectionEntity(_tmpId,_tmpInspection_id,_tmpContext_id,_tmpType_id,_tmpInspection_context,_tmpReport,_tmpIsSubmitted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned only when the callable is collected, keeping it bound for
      // resubscriptions.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking counterpart of insertInspection. It inserts or replaces the inspection on the calling
   * thread inside a transaction and returns its rowid. If the insert throws,
   * setTransactionSuccessful is skipped and the insert is rolled back.
   */
  @Override
  public long insertInspectionReturnId(final GAInspectionEntity inspection) {
    // Room's guard against making this blocking call inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfGAInspectionEntity.insertAndReturnId(inspection);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Emits the first photo whose local_path equals the argument, or fails with
   * EmptyResultSetException when none does. Unlike getPhotoById, a miss here is an error rather
   * than a null value.
   */
  @Override
  public Single<GAInspectionPhotoEntity> getPhotoByPath(final String local_path) {
    // A null path binds NULL, matches nothing, and therefore makes the Single fail.
    final String _sql = "SELECT * FROM GAInspectionPhoto WHERE local_path = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (local_path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, local_path);
    }
    // The query runs only when the Single is subscribed; the path was bound above at call time.
    return RxRoom.createSingle(new Callable<GAInspectionPhotoEntity>() {
      @Override
      public GAInspectionPhotoEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfTakenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "taken_at");
          final int _cursorIndexOfIsPhotoUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_photo_uploaded");
          final int _cursorIndexOfIsSavedToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved_to_server");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
          final int _cursorIndexOfParentInspectionEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentInspectionEntityId");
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
          final int _cursorIndexOfAzimuth_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity_azimuth");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity_speed");
          final GAInspectionPhotoEntity _result;
          // Only the first row is read. The SQL has no ORDER BY, so if several photos share a
          // local_path, the query does not define which one is returned.
          if (_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfTakenAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTakenAt);
            }
            final DateTime _tmpTakenAt;
            _tmpTakenAt = __jodaConverter.toDateTime(_tmp);
            final boolean _tmpIsPhotoUploaded;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPhotoUploaded);
            _tmpIsPhotoUploaded = _tmp_1 != 0;
            final boolean _tmpIsSavedToServer;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSavedToServer);
            _tmpIsSavedToServer = _tmp_2 != 0;
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            final Long _tmpParent_id;
            if (_cursor.isNull(_cursorIndexOfParentInspectionEntityId)) {
              _tmpParent_id = null;
            } else {
              _tmpParent_id = _cursor.getLong(_cursorIndexOfParentInspectionEntityId);
            }
            // Same waypoint reconstruction as getAllPhotos; keep the two identical whenever
            // waypoint columns change.
            final Waypoint _tmpWaypoint;
            final boolean _cursorIndexOfRecordedAt_1 = _cursor.isNull(_cursorIndexOfRecordedAt);
            final boolean _cursorIndexOfSensors_1 = _cursor.isNull(_cursorIndexOfSensors);
            final boolean _cursorIndexOfSource_1 = _cursor.isNull(_cursorIndexOfSource);
            final boolean _cursorIndexOfSourceVersion_1 = _cursor.isNull(_cursorIndexOfSourceVersion);
            final boolean _cursorIndexOfHorizontalErrorRadius_1 = _cursor.isNull(_cursorIndexOfHorizontalErrorRadius);
            final boolean _cursorIndexOfHorizontalErrorType_1 = _cursor.isNull(_cursorIndexOfHorizontalErrorType);
            final boolean _cursorIndexOfVerticalErrorDistance_1 = _cursor.isNull(_cursorIndexOfVerticalErrorDistance);
            final boolean _cursorIndexOfVerticalErrorType_1 = _cursor.isNull(_cursorIndexOfVerticalErrorType);
            final boolean _cursorIndexOfCountry_1 = _cursor.isNull(_cursorIndexOfCountry);
            final boolean _cursorIndexOfLocality_1 = _cursor.isNull(_cursorIndexOfLocality);
            final boolean _cursorIndexOfSubdivision_1 = _cursor.isNull(_cursorIndexOfSubdivision);
            final boolean _cursorIndexOfAzimuth_2 = _cursor.isNull(_cursorIndexOfAzimuth);
            final boolean _cursorIndexOfMajorAxis_1 = _cursor.isNull(_cursorIndexOfMajorAxis);
            final boolean _cursorIndexOfMinorAxis_1 = _cursor.isNull(_cursorIndexOfMinorAxis);
            final boolean _cursorIndexOfAltitude_1 = _cursor.isNull(_cursorIndexOfAltitude);
            final boolean _cursorIndexOfLat_1 = _cursor.isNull(_cursorIndexOfLat);
            final boolean _cursorIndexOfLon_1 = _cursor.isNull(_cursorIndexOfLon);
            final boolean _cursorIndexOfHdop_1 = _cursor.isNull(_cursorIndexOfHdop);
            final boolean _cursorIndexOfNumGpsSats_1 = _cursor.isNull(_cursorIndexOfNumGpsSats);
            final boolean _cursorIndexOfSolution_1 = _cursor.isNull(_cursorIndexOfSolution);
            final boolean _cursorIndexOfAzimuth_3 = _cursor.isNull(_cursorIndexOfAzimuth_1);
            final boolean _cursorIndexOfSpeed_1 = _cursor.isNull(_cursorIndexOfSpeed);
            if (_cursorIndexOfRecordedAt_1 && _cursorIndexOfSensors_1 && _cursorIndexOfSource_1 && _cursorIndexOfSourceVersion_1 && _cursorIndexOfHorizontalErrorRadius_1 && _cursorIndexOfHorizontalErrorType_1 && _cursorIndexOfVerticalErrorDistance_1 && _cursorIndexOfVerticalErrorType_1 && _cursorIndexOfCountry_1 && _cursorIndexOfLocality_1 && _cursorIndexOfSubdivision_1 && _cursorIndexOfAzimuth_2 && _cursorIndexOfMajorAxis_1 && _cursorIndexOfMinorAxis_1 && _cursorIndexOfAltitude_1 && _cursorIndexOfLat_1 && _cursorIndexOfLon_1 && _cursorIndexOfHdop_1 && _cursorIndexOfNumGpsSats_1 && _cursorIndexOfSolution_1 && _cursorIndexOfAzimuth_3 && _cursorIndexOfSpeed_1) {
              _tmpWaypoint = null;
            } else {
              final DateTime _tmpRecorded_at;
              final Long _tmp_3;
              if (_cursor.isNull(_cursorIndexOfRecordedAt)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getLong(_cursorIndexOfRecordedAt);
              }
              _tmpRecorded_at = __jodaConverter.toDateTime(_tmp_3);
              final List<String> _tmpSensors;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfSensors)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfSensors);
              }
              _tmpSensors = ListConverter.stringToSensors(_tmp_4);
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
              final boolean _cursorIndexOfHorizontalErrorRadius_2 = _cursor.isNull(_cursorIndexOfHorizontalErrorRadius);
              final boolean _cursorIndexOfHorizontalErrorType_2 = _cursor.isNull(_cursorIndexOfHorizontalErrorType);
              final boolean _cursorIndexOfVerticalErrorDistance_2 = _cursor.isNull(_cursorIndexOfVerticalErrorDistance);
              final boolean _cursorIndexOfVerticalErrorType_2 = _cursor.isNull(_cursorIndexOfVerticalErrorType);
              final boolean _cursorIndexOfCountry_2 = _cursor.isNull(_cursorIndexOfCountry);
              final boolean _cursorIndexOfLocality_2 = _cursor.isNull(_cursorIndexOfLocality);
              final boolean _cursorIndexOfSubdivision_2 = _cursor.isNull(_cursorIndexOfSubdivision);
              final boolean _cursorIndexOfAzimuth_4 = _cursor.isNull(_cursorIndexOfAzimuth);
              final boolean _cursorIndexOfMajorAxis_2 = _cursor.isNull(_cursorIndexOfMajorAxis);
              final boolean _cursorIndexOfMinorAxis_2 = _cursor.isNull(_cursorIndexOfMinorAxis);
              if (_cursorIndexOfHorizontalErrorRadius_2 && _cursorIndexOfHorizontalErrorType_2 && _cursorIndexOfVerticalErrorDistance_2 && _cursorIndexOfVerticalErrorType_2 && _cursorIndexOfCountry_2 && _cursorIndexOfLocality_2 && _cursorIndexOfSubdivision_2 && _cursorIndexOfAzimuth_4 && _cursorIndexOfMajorAxis_2 && _cursorIndexOfMinorAxis_2) {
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
                final HorizontalErrorCityCenteroid _tmpHorizontal_error_city_centeroid;
                final boolean _cursorIndexOfCountry_3 = _cursor.isNull(_cursorIndexOfCountry);
                final boolean _cursorIndexOfLocality_3 = _cursor.isNull(_cursorIndexOfLocality);
                final boolean _cursorIndexOfSubdivision_3 = _cursor.isNull(_cursorIndexOfSubdivision);
                if (_cursorIndexOfCountry_3 && _cursorIndexOfLocality_3 && _cursorIndexOfSubdivision_3) {
                  _tmpHorizontal_error_city_centeroid = null;
                } else {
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
                }
                final HorizontalErrorEllipse _tmpHorizontal_error_ellipse;
                final boolean _cursorIndexOfAzimuth_5 = _cursor.isNull(_cursorIndexOfAzimuth);
                final boolean _cursorIndexOfMajorAxis_3 = _cursor.isNull(_cursorIndexOfMajorAxis);
                final boolean _cursorIndexOfMinorAxis_3 = _cursor.isNull(_cursorIndexOfMinorAxis);
                if (_cursorIndexOfAzimuth_5 && _cursorIndexOfMajorAxis_3 && _cursorIndexOfMinorAxis_3) {
                  _tmpHorizontal_error_ellipse = null;
                } else {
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
                }
                _tmpError_estimate = new ErrorEstimate(_tmpHorizontal_error_city_centeroid,_tmpHorizontal_error_ellipse,_tmpHorizontal_error_radius,_tmpHorizontal_error_type,_tmpVertical_error_distance,_tmpVertical_error_type);
              }
              final GeoPoint _tmpGeopoint;
              final boolean _cursorIndexOfAltitude_2 = _cursor.isNull(_cursorIndexOfAltitude);
              final boolean _cursorIndexOfLat_2 = _cursor.isNull(_cursorIndexOfLat);
              final boolean _cursorIndexOfLon_2 = _cursor.isNull(_cursorIndexOfLon);
              if (_cursorIndexOfAltitude_2 && _cursorIndexOfLat_2 && _cursorIndexOfLon_2) {
                _tmpGeopoint = null;
              } else {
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
              }
              final GPSStatistics _tmpGps_stats;
              final boolean _cursorIndexOfHdop_2 = _cursor.isNull(_cursorIndexOfHdop);
              final boolean _cursorIndexOfNumGpsSats_2 = _cursor.isNull(_cursorIndexOfNumGpsSats);
              final boolean _cursorIndexOfSolution_2 = _cursor.isNull(_cursorIndexOfSolution);
              if (_cursorIndexOfHdop_2 && _cursorIndexOfNumGpsSats_2 && _cursorIndexOfSolution_2) {
                _tmpGps_stats = null;
              } else {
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
              }
              final Velocity _tmpVelocity;
              final boolean _cursorIndexOfAzimuth_6 = _cursor.isNull(_cursorIndexOfAzimuth_1);
              final boolean _cursorIndexOfSpeed_2 = _cursor.isNull(_cursorIndexOfSpeed);
              if (_cursorIndexOfAzimuth_6 && _cursorIndexOfSpeed_2) {
                _tmpVelocity = null;
              } else {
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
              }
              _tmpWaypoint = new Waypoint(_tmpError_estimate,_tmpGeopoint,_tmpGps_stats,_tmpRecorded_at,_tmpSensors,_tmpSource,_tmpSource_version,_tmpVelocity);
            }
            // Built only when a row exists; otherwise _result stays null and the check below turns
            // that into an error.
            _result = new GAInspectionPhotoEntity(_tmpId,_tmpUrl,_tmpWaypoint,_tmpTakenAt,_tmpIsPhotoUploaded,_tmpIsSavedToServer,_tmpLocalPath,_tmpParent_id);
          } else {
            _result = null;
          }
          // RxJava's Single cannot emit null. A miss therefore becomes an EmptyResultSetException
          // carrying the SQL text, delivered through the Single's error path.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closed even when the exception above is thrown, because the throw happens inside the
          // try.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking comment insert or replace that returns the new rowid. It rolls back if the insert
   * throws.
   */
  @Override
  public long insertComment(final GAInspectionCommentEntity comment) {
    // Room's guard against making this blocking call inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfGAInspectionCommentEntity.insertAndReturnId(comment);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the update adapter on subscription and emits how many GAInspection rows it changed. That
   * is the number of rows whose id equals the entity's id, and 0 when the id is null or absent
   * from the table.
   */
  @Override
  public Single<Integer> countInspections(final GAInspectionEntity inspection) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The count starts at 0 and adds handle's int result, so a single entity yields 0 or the
        // number of matching rows.
        Integer _total = 0;
        __db.beginTransaction();
        try {
          // handle binds the entity into the UPDATE OR ABORT statement and executes it. A
          // constraint violation throws here, leaving the transaction unmarked so it rolls back
          // and the Single errors.
          _total +=__updateAdapterOfGAInspectionEntity.handle(inspection);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deletes the GAInspection row with the entity's id on subscription and emits the number of rows
   * removed, 0 for a null or unknown id. This statement does not touch photos or comments that
   * point at that id.
   */
  @Override
  public Single<Integer> countInspectionsFor(final GAInspectionEntity inspection) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        Integer _total = 0;
        __db.beginTransaction();
        try {
          // handle binds only the id into DELETE ... WHERE id = ? and returns the deleted-row
          // count.
          _total +=__deletionAdapterOfGAInspectionEntity.handle(inspection);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Emits the inspections whose inspection_id is NULL or ''.
   */
  @Override
  public Single<List<GAInspectionEntity>> getAllInspections() {
    // Together with getPendingInspections this splits the table in two. Rows whose inspection_id
    // is NULL or '' come here, and any other text goes there.
    final String _sql = "SELECT * FROM GAInspection WHERE inspection_id IS NULL OR inspection_id = ''";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<GAInspectionEntity>>() {
      @Override
      public List<GAInspectionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_id");
          final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "context_id");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfInspectionContext = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_context");
          final int _cursorIndexOfIsSubmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted");
          final int _cursorIndexOfDamagedOrUnclean = CursorUtil.getColumnIndexOrThrow(_cursor, "report_damaged_or_unclean");
          final int _cursorIndexOfNothingToReport = CursorUtil.getColumnIndexOrThrow(_cursor, "report_nothing_to_report");
          final int _cursorIndexOfOdor = CursorUtil.getColumnIndexOrThrow(_cursor, "report_odor");
          final int _cursorIndexOfUnsafe = CursorUtil.getColumnIndexOrThrow(_cursor, "report_unsafe");
          final int _cursorIndexOfFuelPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "report_fuel_percentage");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "report_source");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "report_inspection_type");
          final int _cursorIndexOfExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "report_exterior");
          final int _cursorIndexOfInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "report_interior");
          final int _cursorIndexOfInteriorIssues = CursorUtil.getColumnIndexOrThrow(_cursor, "report_interior_issues");
          // Sized to the row count; an empty match yields an empty list.
          final List<GAInspectionEntity> _result = new ArrayList<GAInspectionEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GAInspectionEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpInspection_id;
            if (_cursor.isNull(_cursorIndexOfInspectionId)) {
              _tmpInspection_id = null;
            } else {
              _tmpInspection_id = _cursor.getString(_cursorIndexOfInspectionId);
            }
            final String _tmpContext_id;
            if (_cursor.isNull(_cursorIndexOfContextId)) {
              _tmpContext_id = null;
            } else {
              _tmpContext_id = _cursor.getString(_cursorIndexOfContextId);
            }
            final Integer _tmpType_id;
            if (_cursor.isNull(_cursorIndexOfTypeId)) {
              _tmpType_id = null;
            } else {
              _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
            }
            final String _tmpInspection_context;
            if (_cursor.isNull(_cursorIndexOfInspectionContext)) {
              _tmpInspection_context = null;
            } else {
              _tmpInspection_context = _cursor.getString(_cursorIndexOfInspectionContext);
            }
            final boolean _tmpIsSubmitted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSubmitted);
            _tmpIsSubmitted = _tmp != 0;
            final InspectionReport _tmpReport;
            final boolean _cursorIndexOfDamagedOrUnclean_1 = _cursor.isNull(_cursorIndexOfDamagedOrUnclean);
            final boolean _cursorIndexOfNothingToReport_1 = _cursor.isNull(_cursorIndexOfNothingToReport);
            final boolean _cursorIndexOfOdor_1 = _cursor.isNull(_cursorIndexOfOdor);
            final boolean _cursorIndexOfUnsafe_1 = _cursor.isNull(_cursorIndexOfUnsafe);
            final boolean _cursorIndexOfFuelPercentage_1 = _cursor.isNull(_cursorIndexOfFuelPercentage);
            final boolean _cursorIndexOfSource_1 = _cursor.isNull(_cursorIndexOfSource);
            final boolean _cursorIndexOfType_1 = _cursor.isNull(_cursorIndexOfType);
            final boolean _cursorIndexOfExterior_1 = _cursor.isNull(_cursorIndexOfExterior);
            final boolean _cursorIndexOfInterior_1 = _cursor.isNull(_cursorIndexOfInterior);
            final boolean _cursorIndexOfInteriorIssues_1 = _cursor.isNull(_cursorIndexOfInteriorIssues);
            // The report is null only if all ten report columns are NULL, as in getInspections.
            if (_cursorIndexOfDamagedOrUnclean_1 && _cursorIndexOfNothingToReport_1 && _cursorIndexOfOdor_1 && _cursorIndexOfUnsafe_1 && _cursorIndexOfFuelPercentage_1 && _cursorIndexOfSource_1 && _cursorIndexOfType_1 && _cursorIndexOfExterior_1 && _cursorIndexOfInterior_1 && _cursorIndexOfInteriorIssues_1) {
              _tmpReport = null;
            } else {
              final Boolean _tmpDamaged_or_unclean;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfDamagedOrUnclean)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfDamagedOrUnclean);
              }
              _tmpDamaged_or_unclean = _tmp_1 == null ? null : _tmp_1 != 0;
              final Boolean _tmpNothing_to_report;
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfNothingToReport)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfNothingToReport);
              }
              _tmpNothing_to_report = _tmp_2 == null ? null : _tmp_2 != 0;
              final Boolean _tmpOdor;
              final Integer _tmp_3;
              if (_cursor.isNull(_cursorIndexOfOdor)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getInt(_cursorIndexOfOdor);
              }
              _tmpOdor = _tmp_3 == null ? null : _tmp_3 != 0;
              final Boolean _tmpUnsafe;
              final Integer _tmp_4;
              if (_cursor.isNull(_cursorIndexOfUnsafe)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(_cursorIndexOfUnsafe);
              }
              _tmpUnsafe = _tmp_4 == null ? null : _tmp_4 != 0;
              final Integer _tmpFuel_percentage;
              if (_cursor.isNull(_cursorIndexOfFuelPercentage)) {
                _tmpFuel_percentage = null;
              } else {
                _tmpFuel_percentage = _cursor.getInt(_cursorIndexOfFuelPercentage);
              }
              final String _tmpSource;
              if (_cursor.isNull(_cursorIndexOfSource)) {
                _tmpSource = null;
              } else {
                _tmpSource = _cursor.getString(_cursorIndexOfSource);
              }
              final String _tmpType;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getString(_cursorIndexOfType);
              }
              final Boolean _tmpExterior;
              final Integer _tmp_5;
              if (_cursor.isNull(_cursorIndexOfExterior)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getInt(_cursorIndexOfExterior);
              }
              _tmpExterior = _tmp_5 == null ? null : _tmp_5 != 0;
              final Boolean _tmpInterior;
              final Integer _tmp_6;
              if (_cursor.isNull(_cursorIndexOfInterior)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getInt(_cursorIndexOfInterior);
              }
              _tmpInterior = _tmp_6 == null ? null : _tmp_6 != 0;
              final List<InteriorIssues> _tmpInterior_issues;
              final String _tmp_7;
              if (_cursor.isNull(_cursorIndexOfInteriorIssues)) {
                _tmp_7 = null;
              } else {
                _tmp_7 = _cursor.getString(_cursorIndexOfInteriorIssues);
              }
              _tmpInterior_issues = ListConverter.stringToInteriorIssues(_tmp_7);
              _tmpReport = new InspectionReport(_tmpDamaged_or_unclean,_tmpNothing_to_report,_tmpOdor,_tmpUnsafe,_tmpFuel_percentage,_tmpSource,_tmpType,_tmpExterior,_tmpInterior,_tmpInterior_issues);
            }
            // Same entity construction as getInspections, with the report passed before the
            // submitted flag.
            _item = new GAInspectionEntity(_tmpId,_tmpInspection_id,_tmpContext_id,_tmpType_id,_tmpInspection_context,_tmpReport,_tmpIsSubmitted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking lookup by photo id that returns null when no row matches, so callers must handle
   * null.
   */
  @Override
  public GAInspectionPhotoEntity getPhotoById(final long id) {
    final String _sql = "SELECT * FROM GAInspectionPhoto WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is primitive, so it is always bound and there is no NULL case.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs immediately on the calling thread, unlike the Single-based reads.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfTakenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "taken_at");
      final int _cursorIndexOfIsPhotoUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_photo_uploaded");
      final int _cursorIndexOfIsSavedToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved_to_server");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final int _cursorIndexOfParentInspectionEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentInspectionEntityId");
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
      final int _cursorIndexOfAzimuth_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity_azimuth");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity_speed");
      final GAInspectionPhotoEntity _result;
      // At most the first row is used; a missing id skips straight to the null result.
      if (_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTakenAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTakenAt);
        }
        final DateTime _tmpTakenAt;
        _tmpTakenAt = __jodaConverter.toDateTime(_tmp);
        final boolean _tmpIsPhotoUploaded;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPhotoUploaded);
        _tmpIsPhotoUploaded = _tmp_1 != 0;
        final boolean _tmpIsSavedToServer;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSavedToServer);
        _tmpIsSavedToServer = _tmp_2 != 0;
        final String _tmpLocalPath;
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _tmpLocalPath = null;
        } else {
          _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
        final Long _tmpParent_id;
        if (_cursor.isNull(_cursorIndexOfParentInspectionEntityId)) {
          _tmpParent_id = null;
        } else {
          _tmpParent_id = _cursor.getLong(_cursorIndexOfParentInspectionEntityId);
        }
        // Same waypoint rebuild as the other photo reads: null only when all 22 waypoint columns
        // are NULL.
        final Waypoint _tmpWaypoint;
        final boolean _cursorIndexOfRecordedAt_1 = _cursor.isNull(_cursorIndexOfRecordedAt);
        final boolean _cursorIndexOfSensors_1 = _cursor.isNull(_cursorIndexOfSensors);
        final boolean _cursorIndexOfSource_1 = _cursor.isNull(_cursorIndexOfSource);
        final boolean _cursorIndexOfSourceVersion_1 = _cursor.isNull(_cursorIndexOfSourceVersion);
        final boolean _cursorIndexOfHorizontalErrorRadius_1 = _cursor.isNull(_cursorIndexOfHorizontalErrorRadius);
        final boolean _cursorIndexOfHorizontalErrorType_1 = _cursor.isNull(_cursorIndexOfHorizontalErrorType);
        final boolean _cursorIndexOfVerticalErrorDistance_1 = _cursor.isNull(_cursorIndexOfVerticalErrorDistance);
        final boolean _cursorIndexOfVerticalErrorType_1 = _cursor.isNull(_cursorIndexOfVerticalErrorType);
        final boolean _cursorIndexOfCountry_1 = _cursor.isNull(_cursorIndexOfCountry);
        final boolean _cursorIndexOfLocality_1 = _cursor.isNull(_cursorIndexOfLocality);
        final boolean _cursorIndexOfSubdivision_1 = _cursor.isNull(_cursorIndexOfSubdivision);
        final boolean _cursorIndexOfAzimuth_2 = _cursor.isNull(_cursorIndexOfAzimuth);
        final boolean _cursorIndexOfMajorAxis_1 = _cursor.isNull(_cursorIndexOfMajorAxis);
        final boolean _cursorIndexOfMinorAxis_1 = _cursor.isNull(_cursorIndexOfMinorAxis);
        final boolean _cursorIndexOfAltitude_1 = _cursor.isNull(_cursorIndexOfAltitude);
        final boolean _cursorIndexOfLat_1 = _cursor.isNull(_cursorIndexOfLat);
        final boolean _cursorIndexOfLon_1 = _cursor.isNull(_cursorIndexOfLon);
        final boolean _cursorIndexOfHdop_1 = _cursor.isNull(_cursorIndexOfHdop);
        final boolean _cursorIndexOfNumGpsSats_1 = _cursor.isNull(_cursorIndexOfNumGpsSats);
        final boolean _cursorIndexOfSolution_1 = _cursor.isNull(_cursorIndexOfSolution);
        final boolean _cursorIndexOfAzimuth_3 = _cursor.isNull(_cursorIndexOfAzimuth_1);
        final boolean _cursorIndexOfSpeed_1 = _cursor.isNull(_cursorIndexOfSpeed);
        if (_cursorIndexOfRecordedAt_1 && _cursorIndexOfSensors_1 && _cursorIndexOfSource_1 && _cursorIndexOfSourceVersion_1 && _cursorIndexOfHorizontalErrorRadius_1 && _cursorIndexOfHorizontalErrorType_1 && _cursorIndexOfVerticalErrorDistance_1 && _cursorIndexOfVerticalErrorType_1 && _cursorIndexOfCountry_1 && _cursorIndexOfLocality_1 && _cursorIndexOfSubdivision_1 && _cursorIndexOfAzimuth_2 && _cursorIndexOfMajorAxis_1 && _cursorIndexOfMinorAxis_1 && _cursorIndexOfAltitude_1 && _cursorIndexOfLat_1 && _cursorIndexOfLon_1 && _cursorIndexOfHdop_1 && _cursorIndexOfNumGpsSats_1 && _cursorIndexOfSolution_1 && _cursorIndexOfAzimuth_3 && _cursorIndexOfSpeed_1) {
          _tmpWaypoint = null;
        } else {
          final DateTime _tmpRecorded_at;
          final Long _tmp_3;
          if (_cursor.isNull(_cursorIndexOfRecordedAt)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getLong(_cursorIndexOfRecordedAt);
          }
          _tmpRecorded_at = __jodaConverter.toDateTime(_tmp_3);
          final List<String> _tmpSensors;
          final String _tmp_4;
          if (_cursor.isNull(_cursorIndexOfSensors)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(_cursorIndexOfSensors);
          }
          _tmpSensors = ListConverter.stringToSensors(_tmp_4);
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
          final boolean _cursorIndexOfHorizontalErrorRadius_2 = _cursor.isNull(_cursorIndexOfHorizontalErrorRadius);
          final boolean _cursorIndexOfHorizontalErrorType_2 = _cursor.isNull(_cursorIndexOfHorizontalErrorType);
          final boolean _cursorIndexOfVerticalErrorDistance_2 = _cursor.isNull(_cursorIndexOfVerticalErrorDistance);
          final boolean _cursorIndexOfVerticalErrorType_2 = _cursor.isNull(_cursorIndexOfVerticalErrorType);
          final boolean _cursorIndexOfCountry_2 = _cursor.isNull(_cursorIndexOfCountry);
          final boolean _cursorIndexOfLocality_2 = _cursor.isNull(_cursorIndexOfLocality);
          final boolean _cursorIndexOfSubdivision_2 = _cursor.isNull(_cursorIndexOfSubdivision);
          final boolean _cursorIndexOfAzimuth_4 = _cursor.isNull(_cursorIndexOfAzimuth);
          final boolean _cursorIndexOfMajorAxis_2 = _cursor.isNull(_cursorIndexOfMajorAxis);
          final boolean _cursorIndexOfMinorAxis_2 = _cursor.isNull(_cursorIndexOfMinorAxis);
          if (_cursorIndexOfHorizontalErrorRadius_2 && _cursorIndexOfHorizontalErrorType_2 && _cursorIndexOfVerticalErrorDistance_2 && _cursorIndexOfVerticalErrorType_2 && _cursorIndexOfCountry_2 && _cursorIndexOfLocality_2 && _cursorIndexOfSubdivision_2 && _cursorIndexOfAzimuth_4 && _cursorIndexOfMajorAxis_2 && _cursorIndexOfMinorAxis_2) {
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
            final HorizontalErrorCityCenteroid _tmpHorizontal_error_city_centeroid;
            final boolean _cursorIndexOfCountry_3 = _cursor.isNull(_cursorIndexOfCountry);
            final boolean _cursorIndexOfLocality_3 = _cursor.isNull(_cursorIndexOfLocality);
            final boolean _cursorIndexOfSubdivision_3 = _cursor.isNull(_cursorIndexOfSubdivision);
            if (_cursorIndexOfCountry_3 && _cursorIndexOfLocality_3 && _cursorIndexOfSubdivision_3) {
              _tmpHorizontal_error_city_centeroid = null;
            } else {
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
            }
            final HorizontalErrorEllipse _tmpHorizontal_error_ellipse;
            final boolean _cursorIndexOfAzimuth_5 = _cursor.isNull(_cursorIndexOfAzimuth);
            final boolean _cursorIndexOfMajorAxis_3 = _cursor.isNull(_cursorIndexOfMajorAxis);
            final boolean _cursorIndexOfMinorAxis_3 = _cursor.isNull(_cursorIndexOfMinorAxis);
            if (_cursorIndexOfAzimuth_5 && _cursorIndexOfMajorAxis_3 && _cursorIndexOfMinorAxis_3) {
              _tmpHorizontal_error_ellipse = null;
            } else {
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
            }
            _tmpError_estimate = new ErrorEstimate(_tmpHorizontal_error_city_centeroid,_tmpHorizontal_error_ellipse,_tmpHorizontal_error_radius,_tmpHorizontal_error_type,_tmpVertical_error_distance,_tmpVertical_error_type);
          }
          final GeoPoint _tmpGeopoint;
          final boolean _cursorIndexOfAltitude_2 = _cursor.isNull(_cursorIndexOfAltitude);
          final boolean _cursorIndexOfLat_2 = _cursor.isNull(_cursorIndexOfLat);
          final boolean _cursorIndexOfLon_2 = _cursor.isNull(_cursorIndexOfLon);
          if (_cursorIndexOfAltitude_2 && _cursorIndexOfLat_2 && _cursorIndexOfLon_2) {
            _tmpGeopoint = null;
          } else {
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
          }
          final GPSStatistics _tmpGps_stats;
          final boolean _cursorIndexOfHdop_2 = _cursor.isNull(_cursorIndexOfHdop);
          final boolean _cursorIndexOfNumGpsSats_2 = _cursor.isNull(_cursorIndexOfNumGpsSats);
          final boolean _cursorIndexOfSolution_2 = _cursor.isNull(_cursorIndexOfSolution);
          if (_cursorIndexOfHdop_2 && _cursorIndexOfNumGpsSats_2 && _cursorIndexOfSolution_2) {
            _tmpGps_stats = null;
          } else {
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
          }
          final Velocity _tmpVelocity;
          final boolean _cursorIndexOfAzimuth_6 = _cursor.isNull(_cursorIndexOfAzimuth_1);
          final boolean _cursorIndexOfSpeed_2 = _cursor.isNull(_cursorIndexOfSpeed);
          if (_cursorIndexOfAzimuth_6 && _cursorIndexOfSpeed_2) {
            _tmpVelocity = null;
          } else {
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
          }
          _tmpWaypoint = new Waypoint(_tmpError_estimate,_tmpGeopoint,_tmpGps_stats,_tmpRecorded_at,_tmpSensors,_tmpSource,_tmpSource_version,_tmpVelocity);
        }
        // Constructor order again puts the waypoint third and taken_at fourth.
        _result = new GAInspectionPhotoEntity(_tmpId,_tmpUrl,_tmpWaypoint,_tmpTakenAt,_tmpIsPhotoUploaded,_tmpIsSavedToServer,_tmpLocalPath,_tmpParent_id);
      } else {
        // No row: null is returned directly, since a blocking method has no error channel that
        // would need an exception.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released as soon as the method finishes, since
      // nothing runs later.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the inspections whose inspection_id is neither NULL nor ''.
   */
  @Override
  public Single<List<GAInspectionEntity>> getPendingInspections() {
    // inspection_id != '' alone would already exclude NULL, because a comparison with NULL is
    // never true. Every row that getAllInspections does not return is returned here.
    final String _sql = "SELECT * FROM GAInspection WHERE inspection_id IS NOT NULL AND inspection_id != ''";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<GAInspectionEntity>>() {
      @Override
      public List<GAInspectionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_id");
          final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "context_id");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfInspectionContext = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_context");
          final int _cursorIndexOfIsSubmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted");
          final int _cursorIndexOfDamagedOrUnclean = CursorUtil.getColumnIndexOrThrow(_cursor, "report_damaged_or_unclean");
          final int _cursorIndexOfNothingToReport = CursorUtil.getColumnIndexOrThrow(_cursor, "report_nothing_to_report");
          final int _cursorIndexOfOdor = CursorUtil.getColumnIndexOrThrow(_cursor, "report_odor");
          final int _cursorIndexOfUnsafe = CursorUtil.getColumnIndexOrThrow(_cursor, "report_unsafe");
          final int _cursorIndexOfFuelPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "report_fuel_percentage");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "report_source");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "report_inspection_type");
          final int _cursorIndexOfExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "report_exterior");
          final int _cursorIndexOfInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "report_interior");
          final int _cursorIndexOfInteriorIssues = CursorUtil.getColumnIndexOrThrow(_cursor, "report_interior_issues");
          final List<GAInspectionEntity> _result = new ArrayList<GAInspectionEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GAInspectionEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpInspection_id;
            if (_cursor.isNull(_cursorIndexOfInspectionId)) {
              _tmpInspection_id = null;
            } else {
              _tmpInspection_id = _cursor.getString(_cursorIndexOfInspectionId);
            }
            final String _tmpContext_id;
            if (_cursor.isNull(_cursorIndexOfContextId)) {
              _tmpContext_id = null;
            } else {
              _tmpContext_id = _cursor.getString(_cursorIndexOfContextId);
            }
            final Integer _tmpType_id;
            if (_cursor.isNull(_cursorIndexOfTypeId)) {
              _tmpType_id = null;
            } else {
              _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
            }
            final String _tmpInspection_context;
            if (_cursor.isNull(_cursorIndexOfInspectionContext)) {
              _tmpInspection_context = null;
            } else {
              _tmpInspection_context = _cursor.getString(_cursorIndexOfInspectionContext);
            }
            final boolean _tmpIsSubmitted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSubmitted);
            _tmpIsSubmitted = _tmp != 0;
            final InspectionReport _tmpReport;
            final boolean _cursorIndexOfDamagedOrUnclean_1 = _cursor.isNull(_cursorIndexOfDamagedOrUnclean);
            final boolean _cursorIndexOfNothingToReport_1 = _cursor.isNull(_cursorIndexOfNothingToReport);
            final boolean _cursorIndexOfOdor_1 = _cursor.isNull(_cursorIndexOfOdor);
            final boolean _cursorIndexOfUnsafe_1 = _cursor.isNull(_cursorIndexOfUnsafe);
            final boolean _cursorIndexOfFuelPercentage_1 = _cursor.isNull(_cursorIndexOfFuelPercentage);
            final boolean _cursorIndexOfSource_1 = _cursor.isNull(_cursorIndexOfSource);
            final boolean _cursorIndexOfType_1 = _cursor.isNull(_cursorIndexOfType);
            final boolean _cursorIndexOfExterior_1 = _cursor.isNull(_cursorIndexOfExterior);
            final boolean _cursorIndexOfInterior_1 = _cursor.isNull(_cursorIndexOfInterior);
            final boolean _cursorIndexOfInteriorIssues_1 = _cursor.isNull(_cursorIndexOfInteriorIssues);
            // The report is null only when all ten report columns are NULL.
            if (_cursorIndexOfDamagedOrUnclean_1 && _cursorIndexOfNothingToReport_1 && _cursorIndexOfOdor_1 && _cursorIndexOfUnsafe_1 && _cursorIndexOfFuelPercentage_1 && _cursorIndexOfSource_1 && _cursorIndexOfType_1 && _cursorIndexOfExterior_1 && _cursorIndexOfInterior_1 && _cursorIndexOfInteriorIssues_1) {
              _tmpReport = null;
            } else {
              final Boolean _tmpDamaged_or_unclean;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfDamagedOrUnclean)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfDamagedOrUnclean);
              }
              _tmpDamaged_or_unclean = _tmp_1 == null ? null : _tmp_1 != 0;
              final Boolean _tmpNothing_to_report;
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfNothingToReport)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfNothingToReport);
              }
              _tmpNothing_to_report = _tmp_2 == null ? null : _tmp_2 != 0;
              final Boolean _tmpOdor;
              final Integer _tmp_3;
              if (_cursor.isNull(_cursorIndexOfOdor)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getInt(_cursorIndexOfOdor);
              }
              _tmpOdor = _tmp_3 == null ? null : _tmp_3 != 0;
              final Boolean _tmpUnsafe;
              final Integer _tmp_4;
              if (_cursor.isNull(_cursorIndexOfUnsafe)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(_cursorIndexOfUnsafe);
              }
              _tmpUnsafe = _tmp_4 == null ? null : _tmp_4 != 0;
              final Integer _tmpFuel_percentage;
              if (_cursor.isNull(_cursorIndexOfFuelPercentage)) {
                _tmpFuel_percentage = null;
              } else {
                _tmpFuel_percentage = _cursor.getInt(_cursorIndexOfFuelPercentage);
              }
              final String _tmpSource;
              if (_cursor.isNull(_cursorIndexOfSource)) {
                _tmpSource = null;
              } else {
                _tmpSource = _cursor.getString(_cursorIndexOfSource);
              }
              final String _tmpType;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getString(_cursorIndexOfType);
              }
              final Boolean _tmpExterior;
              final Integer _tmp_5;
              if (_cursor.isNull(_cursorIndexOfExterior)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getInt(_cursorIndexOfExterior);
              }
              _tmpExterior = _tmp_5 == null ? null : _tmp_5 != 0;
              final Boolean _tmpInterior;
              final Integer _tmp_6;
              if (_cursor.isNull(_cursorIndexOfInterior)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getInt(_cursorIndexOfInterior);
              }
              _tmpInterior = _tmp_6 == null ? null : _tmp_6 != 0;
              final List<InteriorIssues> _tmpInterior_issues;
              final String _tmp_7;
              if (_cursor.isNull(_cursorIndexOfInteriorIssues)) {
                _tmp_7 = null;
              } else {
                _tmp_7 = _cursor.getString(_cursorIndexOfInteriorIssues);
              }
              _tmpInterior_issues = ListConverter.stringToInteriorIssues(_tmp_7);
              _tmpReport = new InspectionReport(_tmpDamaged_or_unclean,_tmpNothing_to_report,_tmpOdor,_tmpUnsafe,_tmpFuel_percentage,_tmpSource,_tmpType,_tmpExterior,_tmpInterior,_tmpInterior_issues);
            }
            // Entity built with the report before the submitted flag, matching the constructor.
            _item = new GAInspectionEntity(_tmpId,_tmpInspection_id,_tmpContext_id,_tmpType_id,_tmpInspection_context,_tmpReport,_tmpIsSubmitted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits every comment not yet saved to the server, rebuilding the waypoint as getAllPhotos does.
   * The list order is not defined.
   */
  @Override
  public Single<List<GAInspectionCommentEntity>> getAllComments() {
    // Filters only on is_saved_to_server = 0, across all parent inspections.
    final String _sql = "SELECT * FROM GAInspectionComment WHERE is_saved_to_server = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<GAInspectionCommentEntity>>() {
      @Override
      public List<GAInspectionCommentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Comment columns are looked up by name; a missing one throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfWrittenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "written_at");
          final int _cursorIndexOfIsSavedToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved_to_server");
          final int _cursorIndexOfParentInspectionEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentInspectionEntityId");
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
          final int _cursorIndexOfAzimuth_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity_azimuth");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity_speed");
          final List<GAInspectionCommentEntity> _result = new ArrayList<GAInspectionCommentEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GAInspectionCommentEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfWrittenAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfWrittenAt);
            }
            final DateTime _tmpWritten_at;
            // written_at is converted back through the shared converter.
            _tmpWritten_at = __jodaConverter.toDateTime(_tmp);
            final boolean _tmpIsSavedToServer;
            final int _tmp_1;
            // Saved flag read without a NULL check; any nonzero value is true.
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSavedToServer);
            _tmpIsSavedToServer = _tmp_1 != 0;
            final Long _tmpParent_id;
            if (_cursor.isNull(_cursorIndexOfParentInspectionEntityId)) {
              _tmpParent_id = null;
            } else {
              _tmpParent_id = _cursor.getLong(_cursorIndexOfParentInspectionEntityId);
            }
            // The waypoint is null only when all 22 waypoint columns of the comment are NULL.
            final Waypoint _tmpWaypoint;
            final boolean _cursorIndexOfRecordedAt_1 = _cursor.isNull(_cursorIndexOfRecordedAt);
            final boolean _cursorIndexOfSensors_1 = _cursor.isNull(_cursorIndexOfSensors);
            final boolean _cursorIndexOfSource_1 = _cursor.isNull(_cursorIndexOfSource);
            final boolean _cursorIndexOfSourceVersion_1 = _cursor.isNull(_cursorIndexOfSourceVersion);
            final boolean _cursorIndexOfHorizontalErrorRadius_1 = _cursor.isNull(_cursorIndexOfHorizontalErrorRadius);
            final boolean _cursorIndexOfHorizontalErrorType_1 = _cursor.isNull(_cursorIndexOfHorizontalErrorType);
            final boolean _cursorIndexOfVerticalErrorDistance_1 = _cursor.isNull(_cursorIndexOfVerticalErrorDistance);
            final boolean _cursorIndexOfVerticalErrorType_1 = _cursor.isNull(_cursorIndexOfVerticalErrorType);
            final boolean _cursorIndexOfCountry_1 = _cursor.isNull(_cursorIndexOfCountry);
            final boolean _cursorIndexOfLocality_1 = _cursor.isNull(_cursorIndexOfLocality);
            final boolean _cursorIndexOfSubdivision_1 = _cursor.isNull(_cursorIndexOfSubdivision);
            final boolean _cursorIndexOfAzimuth_2 = _cursor.isNull(_cursorIndexOfAzimuth);
            final boolean _cursorIndexOfMajorAxis_1 = _cursor.isNull(_cursorIndexOfMajorAxis);
            final boolean _cursorIndexOfMinorAxis_1 = _cursor.isNull(_cursorIndexOfMinorAxis);
            final boolean _cursorIndexOfAltitude_1 = _cursor.isNull(_cursorIndexOfAltitude);
            final boolean _cursorIndexOfLat_1 = _cursor.isNull(_cursorIndexOfLat);
            final boolean _cursorIndexOfLon_1 = _cursor.isNull(_cursorIndexOfLon);
            final boolean _cursorIndexOfHdop_1 = _cursor.isNull(_cursorIndexOfHdop);
            final boolean _cursorIndexOfNumGpsSats_1 = _cursor.isNull(_cursorIndexOfNumGpsSats);
            final boolean _cursorIndexOfSolution_1 = _cursor.isNull(_cursorIndexOfSolution);
            final boolean _cursorIndexOfAzimuth_3 = _cursor.isNull(_cursorIndexOfAzimuth_1);
            final boolean _cursorIndexOfSpeed_1 = _cursor.isNull(_cursorIndexOfSpeed);
            if (_cursorIndexOfRecordedAt_1 && _cursorIndexOfSensors_1 && _cursorIndexOfSource_1 && _cursorIndexOfSourceVersion_1 && _cursorIndexOfHorizontalErrorRadius_1 && _cursorIndexOfHorizontalErrorType_1 && _cursorIndexOfVerticalErrorDistance_1 && _cursorIndexOfVerticalErrorType_1 && _cursorIndexOfCountry_1 && _cursorIndexOfLocality_1 && _cursorIndexOfSubdivision_1 && _cursorIndexOfAzimuth_2 && _cursorIndexOfMajorAxis_1 && _cursorIndexOfMinorAxis_1 && _cursorIndexOfAltitude_1 && _cursorIndexOfLat_1 && _cursorIndexOfLon_1 && _cursorIndexOfHdop_1 && _cursorIndexOfNumGpsSats_1 && _cursorIndexOfSolution_1 && _cursorIndexOfAzimuth_3 && _cursorIndexOfSpeed_1) {
              _tmpWaypoint = null;
            } else {
              final DateTime _tmpRecorded_at;
              final Long _tmp_2;
              if (_cursor.isNull(_cursorIndexOfRecordedAt)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getLong(_cursorIndexOfRecordedAt);
              }
              _tmpRecorded_at = __jodaConverter.toDateTime(_tmp_2);
              final List<String> _tmpSensors;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfSensors)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfSensors);
              }
              _tmpSensors = ListConverter.stringToSensors(_tmp_3);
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
              final boolean _cursorIndexOfHorizontalErrorRadius_2 = _cursor.isNull(_cursorIndexOfHorizontalErrorRadius);
              final boolean _cursorIndexOfHorizontalErrorType_2 = _cursor.isNull(_cursorIndexOfHorizontalErrorType);
              final boolean _cursorIndexOfVerticalErrorDistance_2 = _cursor.isNull(_cursorIndexOfVerticalErrorDistance);
              final boolean _cursorIndexOfVerticalErrorType_2 = _cursor.isNull(_cursorIndexOfVerticalErrorType);
              final boolean _cursorIndexOfCountry_2 = _cursor.isNull(_cursorIndexOfCountry);
              final boolean _cursorIndexOfLocality_2 = _cursor.isNull(_cursorIndexOfLocality);
              final boolean _cursorIndexOfSubdivision_2 = _cursor.isNull(_cursorIndexOfSubdivision);
              final boolean _cursorIndexOfAzimuth_4 = _cursor.isNull(_cursorIndexOfAzimuth);
              final boolean _cursorIndexOfMajorAxis_2 = _cursor.isNull(_cursorIndexOfMajorAxis);
              final boolean _cursorIndexOfMinorAxis_2 = _cursor.isNull(_cursorIndexOfMinorAxis);
              if (_cursorIndexOfHorizontalErrorRadius_2 && _cursorIndexOfHorizontalErrorType_2 && _cursorIndexOfVerticalErrorDistance_2 && _cursorIndexOfVerticalErrorType_2 && _cursorIndexOfCountry_2 && _cursorIndexOfLocality_2 && _cursorIndexOfSubdivision_2 && _cursorIndexOfAzimuth_4 && _cursorIndexOfMajorAxis_2 && _cursorIndexOfMinorAxis_2) {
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
                final HorizontalErrorCityCenteroid _tmpHorizontal_error_city_centeroid;
                final boolean _cursorIndexOfCountry_3 = _cursor.isNull(_cursorIndexOfCountry);
                final boolean _cursorIndexOfLocality_3 = _cursor.isNull(_cursorIndexOfLocality);
                final boolean _cursorIndexOfSubdivision_3 = _cursor.isNull(_cursorIndexOfSubdivision);
                if (_cursorIndexOfCountry_3 && _cursorIndexOfLocality_3 && _cursorIndexOfSubdivision_3) {
                  _tmpHorizontal_error_city_centeroid = null;
                } else {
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
                }
                final HorizontalErrorEllipse _tmpHorizontal_error_ellipse;
                final boolean _cursorIndexOfAzimuth_5 = _cursor.isNull(_cursorIndexOfAzimuth);
                final boolean _cursorIndexOfMajorAxis_3 = _cursor.isNull(_cursorIndexOfMajorAxis);
                final boolean _cursorIndexOfMinorAxis_3 = _cursor.isNull(_cursorIndexOfMinorAxis);
                if (_cursorIndexOfAzimuth_5 && _cursorIndexOfMajorAxis_3 && _cursorIndexOfMinorAxis_3) {
                  _tmpHorizontal_error_ellipse = null;
                } else {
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
                }
                _tmpError_estimate = new ErrorEstimate(_tmpHorizontal_error_city_centeroid,_tmpHorizontal_error_ellipse,_tmpHorizontal_error_radius,_tmpHorizontal_error_type,_tmpVertical_error_distance,_tmpVertical_error_type);
              }
              final GeoPoint _tmpGeopoint;
              final boolean _cursorIndexOfAltitude_2 = _cursor.isNull(_cursorIndexOfAltitude);
              final boolean _cursorIndexOfLat_2 = _cursor.isNull(_cursorIndexOfLat);
              final boolean _cursorIndexOfLon_2 = _cursor.isNull(_cursorIndexOfLon);
              if (_cursorIndexOfAltitude_2 && _cursorIndexOfLat_2 && _cursorIndexOfLon_2) {
                _tmpGeopoint = null;
              } else {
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
              }
              final GPSStatistics _tmpGps_stats;
              final boolean _cursorIndexOfHdop_2 = _cursor.isNull(_cursorIndexOfHdop);
              final boolean _cursorIndexOfNumGpsSats_2 = _cursor.isNull(_cursorIndexOfNumGpsSats);
              final boolean _cursorIndexOfSolution_2 = _cursor.isNull(_cursorIndexOfSolution);
              if (_cursorIndexOfHdop_2 && _cursorIndexOfNumGpsSats_2 && _cursorIndexOfSolution_2) {
                _tmpGps_stats = null;
              } else {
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
              }
              final Velocity _tmpVelocity;
              final boolean _cursorIndexOfAzimuth_6 = _cursor.isNull(_cursorIndexOfAzimuth_1);
              final boolean _cursorIndexOfSpeed_2 = _cursor.isNull(_cursorIndexOfSpeed);
              if (_cursorIndexOfAzimuth_6 && _cursorIndexOfSpeed_2) {
                _tmpVelocity = null;
              } else {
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
              }
              _tmpWaypoint = new Waypoint(_tmpError_estimate,_tmpGeopoint,_tmpGps_stats,_tmpRecorded_at,_tmpSensors,_tmpSource,_tmpSource_version,_tmpVelocity);
            }
            // Comment constructor order: id, text, written_at, waypoint, saved flag, parent id.
            _item = new GAInspectionCommentEntity(_tmpId,_tmpText,_tmpWritten_at,_tmpWaypoint,_tmpIsSavedToServer,_tmpParent_id);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the first inspection matching all seven filters, or fails with EmptyResultSetException
   * when none does.
   */
  @Override
  public Single<GAInspectionEntity> getInspectionReport(final String context_id,
      final String inspection_context, final String type, final String source,
      final boolean exterior, final boolean interior, final int type_id) {
    // Every filter is an equality, so a NULL argument, or a NULL column value in any filtered
    // column, prevents a match. In particular, rows whose report_exterior or report_interior is
    // NULL are never found, because the booleans below bind only 1 or 0.
    final String _sql = "SELECT * FROM GAInspection WHERE context_id = ? AND inspection_context = ? AND report_inspection_type = ? AND report_source = ? AND report_exterior = ? AND report_interior = ? AND type_id = ?";
    // Seven arguments, bound at positions 1 to 7 in the order of the placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    if (context_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, context_id);
    }
    _argIndex = 2;
    if (inspection_context == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inspection_context);
    }
    _argIndex = 3;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 4;
    if (source == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, source);
    }
    _argIndex = 5;
    final int _tmp;
    // exterior and interior become 1 or 0 at positions 5 and 6. For example, exterior true and
    // interior false bind 1 and 0.
    _tmp = exterior ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 6;
    final int _tmp_1;
    _tmp_1 = interior ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp_1);
    _argIndex = 7;
    // type_id is a primitive int bound last, at position 7.
    _statement.bindLong(_argIndex, type_id);
    // The query runs on subscription with the arguments bound above.
    return RxRoom.createSingle(new Callable<GAInspectionEntity>() {
      @Override
      public GAInspectionEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_id");
          final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "context_id");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfInspectionContext = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_context");
          final int _cursorIndexOfIsSubmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted");
          final int _cursorIndexOfDamagedOrUnclean = CursorUtil.getColumnIndexOrThrow(_cursor, "report_damaged_or_unclean");
          final int _cursorIndexOfNothingToReport = CursorUtil.getColumnIndexOrThrow(_cursor, "report_nothing_to_report");
          final int _cursorIndexOfOdor = CursorUtil.getColumnIndexOrThrow(_cursor, "report_odor");
          final int _cursorIndexOfUnsafe = CursorUtil.getColumnIndexOrThrow(_cursor, "report_unsafe");
          final int _cursorIndexOfFuelPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "report_fuel_percentage");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "report_source");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "report_inspection_type");
          final int _cursorIndexOfExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "report_exterior");
          final int _cursorIndexOfInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "report_interior");
          final int _cursorIndexOfInteriorIssues = CursorUtil.getColumnIndexOrThrow(_cursor, "report_interior_issues");
          final GAInspectionEntity _result;
          // First row only; with several matches the row order decides which one is returned, and
          // the SQL has no ORDER BY.
          if (_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpInspection_id;
            if (_cursor.isNull(_cursorIndexOfInspectionId)) {
              _tmpInspection_id = null;
            } else {
              _tmpInspection_id = _cursor.getString(_cursorIndexOfInspectionId);
            }
            final String _tmpContext_id;
            if (_cursor.isNull(_cursorIndexOfContextId)) {
              _tmpContext_id = null;
            } else {
              _tmpContext_id = _cursor.getString(_cursorIndexOfContextId);
            }
            final Integer _tmpType_id;
            if (_cursor.isNull(_cursorIndexOfTypeId)) {
              _tmpType_id = null;
            } else {
              _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
            }
            final String _tmpInspection_context;
            if (_cursor.isNull(_cursorIndexOfInspectionContext)) {
              _tmpInspection_context = null;
            } else {
              _tmpInspection_context = _cursor.getString(_cursorIndexOfInspectionContext);
            }
            final boolean _tmpIsSubmitted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSubmitted);
            _tmpIsSubmitted = _tmp_1 != 0;
            final InspectionReport _tmpReport;
            final boolean _cursorIndexOfDamagedOrUnclean_1 = _cursor.isNull(_cursorIndexOfDamagedOrUnclean);
            final boolean _cursorIndexOfNothingToReport_1 = _cursor.isNull(_cursorIndexOfNothingToReport);
            final boolean _cursorIndexOfOdor_1 = _cursor.isNull(_cursorIndexOfOdor);
            final boolean _cursorIndexOfUnsafe_1 = _cursor.isNull(_cursorIndexOfUnsafe);
            final boolean _cursorIndexOfFuelPercentage_1 = _cursor.isNull(_cursorIndexOfFuelPercentage);
            final boolean _cursorIndexOfSource_1 = _cursor.isNull(_cursorIndexOfSource);
            final boolean _cursorIndexOfType_1 = _cursor.isNull(_cursorIndexOfType);
            final boolean _cursorIndexOfExterior_1 = _cursor.isNull(_cursorIndexOfExterior);
            final boolean _cursorIndexOfInterior_1 = _cursor.isNull(_cursorIndexOfInterior);
            final boolean _cursorIndexOfInteriorIssues_1 = _cursor.isNull(_cursorIndexOfInteriorIssues);
            // The report is null only when all ten of its columns are NULL. A matched row always
            // has report_exterior and report_interior set, so here it is never null.
            if (_cursorIndexOfDamagedOrUnclean_1 && _cursorIndexOfNothingToReport_1 && _cursorIndexOfOdor_1 && _cursorIndexOfUnsafe_1 && _cursorIndexOfFuelPercentage_1 && _cursorIndexOfSource_1 && _cursorIndexOfType_1 && _cursorIndexOfExterior_1 && _cursorIndexOfInterior_1 && _cursorIndexOfInteriorIssues_1) {
              _tmpReport = null;
            } else {
              final Boolean _tmpDamaged_or_unclean;
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfDamagedOrUnclean)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfDamagedOrUnclean);
              }
              _tmpDamaged_or_unclean = _tmp_2 == null ? null : _tmp_2 != 0;
              final Boolean _tmpNothing_to_report;
              final Integer _tmp_3;
              if (_cursor.isNull(_cursorIndexOfNothingToReport)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getInt(_cursorIndexOfNothingToReport);
              }
              _tmpNothing_to_report = _tmp_3 == null ? null : _tmp_3 != 0;
              final Boolean _tmpOdor;
              final Integer _tmp_4;
              if (_cursor.isNull(_cursorIndexOfOdor)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(_cursorIndexOfOdor);
              }
              _tmpOdor = _tmp_4 == null ? null : _tmp_4 != 0;
              final Boolean _tmpUnsafe;
              final Integer _tmp_5;
              if (_cursor.isNull(_cursorIndexOfUnsafe)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getInt(_cursorIndexOfUnsafe);
              }
              _tmpUnsafe = _tmp_5 == null ? null : _tmp_5 != 0;
              final Integer _tmpFuel_percentage;
              if (_cursor.isNull(_cursorIndexOfFuelPercentage)) {
                _tmpFuel_percentage = null;
              } else {
                _tmpFuel_percentage = _cursor.getInt(_cursorIndexOfFuelPercentage);
              }
              final String _tmpSource;
              if (_cursor.isNull(_cursorIndexOfSource)) {
                _tmpSource = null;
              } else {
                _tmpSource = _cursor.getString(_cursorIndexOfSource);
              }
              final String _tmpType;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getString(_cursorIndexOfType);
              }
              final Boolean _tmpExterior;
              final Integer _tmp_6;
              if (_cursor.isNull(_cursorIndexOfExterior)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getInt(_cursorIndexOfExterior);
              }
              _tmpExterior = _tmp_6 == null ? null : _tmp_6 != 0;
              final Boolean _tmpInterior;
              final Integer _tmp_7;
              if (_cursor.isNull(_cursorIndexOfInterior)) {
                _tmp_7 = null;
              } else {
                _tmp_7 = _cursor.getInt(_cursorIndexOfInterior);
              }
              _tmpInterior = _tmp_7 == null ? null : _tmp_7 != 0;
              final List<InteriorIssues> _tmpInterior_issues;
              final String _tmp_8;
              if (_cursor.isNull(_cursorIndexOfInteriorIssues)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getString(_cursorIndexOfInteriorIssues);
              }
              _tmpInterior_issues = ListConverter.stringToInteriorIssues(_tmp_8);
              _tmpReport = new InspectionReport(_tmpDamaged_or_unclean,_tmpNothing_to_report,_tmpOdor,_tmpUnsafe,_tmpFuel_percentage,_tmpSource,_tmpType,_tmpExterior,_tmpInterior,_tmpInterior_issues);
            }
            // Entity built with the report before the submitted flag.
            _result = new GAInspectionEntity(_tmpId,_tmpInspection_id,_tmpContext_id,_tmpType_id,_tmpInspection_context,_tmpReport,_tmpIsSubmitted);
          } else {
            _result = null;
          }
          // No row: the Single fails rather than emitting null, which RxJava does not allow.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking delete of the unsubmitted GAInspection rows for a context id and type id. It returns
   * nothing, so callers cannot tell how many rows were removed.
   */
  @Override
  public void updateStatus(final String id, final int type_id) {
    // Room's guard against making this blocking call inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    // Checks out the shared compiled statement. It is bound afresh here on every call and handed
    // back in the finally block so that the next caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 2;
    // type_id is a primitive int, bound at position 2.
    _stmt.bindLong(_argIndex, type_id);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the deleted-row count, which is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even when the delete throws, so the shared statement
      // is never left checked out.
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  /**
   * Blocking read of one inspection by id that returns null when no row has that id.
   */
  @Override
  public GAInspectionEntity getInspectionById(final long id) {
    final String _sql = "SELECT * FROM GAInspection WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs immediately on the calling thread; the cursor and pooled query are closed and released
    // in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_id");
      final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "context_id");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfInspectionContext = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_context");
      final int _cursorIndexOfIsSubmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted");
      final int _cursorIndexOfDamagedOrUnclean = CursorUtil.getColumnIndexOrThrow(_cursor, "report_damaged_or_unclean");
      final int _cursorIndexOfNothingToReport = CursorUtil.getColumnIndexOrThrow(_cursor, "report_nothing_to_report");
      final int _cursorIndexOfOdor = CursorUtil.getColumnIndexOrThrow(_cursor, "report_odor");
      final int _cursorIndexOfUnsafe = CursorUtil.getColumnIndexOrThrow(_cursor, "report_unsafe");
      final int _cursorIndexOfFuelPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "report_fuel_percentage");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "report_source");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "report_inspection_type");
      final int _cursorIndexOfExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "report_exterior");
      final int _cursorIndexOfInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "report_interior");
      final int _cursorIndexOfInteriorIssues = CursorUtil.getColumnIndexOrThrow(_cursor, "report_interior_issues");
      final GAInspectionEntity _result;
      if (_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpInspection_id;
        if (_cursor.isNull(_cursorIndexOfInspectionId)) {
          _tmpInspection_id = null;
        } else {
          _tmpInspection_id = _cursor.getString(_cursorIndexOfInspectionId);
        }
        final String _tmpContext_id;
        if (_cursor.isNull(_cursorIndexOfContextId)) {
          _tmpContext_id = null;
        } else {
          _tmpContext_id = _cursor.getString(_cursorIndexOfContextId);
        }
        final Integer _tmpType_id;
        if (_cursor.isNull(_cursorIndexOfTypeId)) {
          _tmpType_id = null;
        } else {
          _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
        }
        final String _tmpInspection_context;
        if (_cursor.isNull(_cursorIndexOfInspectionContext)) {
          _tmpInspection_context = null;
        } else {
          _tmpInspection_context = _cursor.getString(_cursorIndexOfInspectionContext);
        }
        final boolean _tmpIsSubmitted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSubmitted);
        _tmpIsSubmitted = _tmp != 0;
        final InspectionReport _tmpReport;
        final boolean _cursorIndexOfDamagedOrUnclean_1 = _cursor.isNull(_cursorIndexOfDamagedOrUnclean);
        final boolean _cursorIndexOfNothingToReport_1 = _cursor.isNull(_cursorIndexOfNothingToReport);
        final boolean _cursorIndexOfOdor_1 = _cursor.isNull(_cursorIndexOfOdor);
        final boolean _cursorIndexOfUnsafe_1 = _cursor.isNull(_cursorIndexOfUnsafe);
        final boolean _cursorIndexOfFuelPercentage_1 = _cursor.isNull(_cursorIndexOfFuelPercentage);
        final boolean _cursorIndexOfSource_1 = _cursor.isNull(_cursorIndexOfSource);
        final boolean _cursorIndexOfType_1 = _cursor.isNull(_cursorIndexOfType);
        final boolean _cursorIndexOfExterior_1 = _cursor.isNull(_cursorIndexOfExterior);
        final boolean _cursorIndexOfInterior_1 = _cursor.isNull(_cursorIndexOfInterior);
        final boolean _cursorIndexOfInteriorIssues_1 = _cursor.isNull(_cursorIndexOfInteriorIssues);
        // The report is null only when all ten report columns are NULL.
        if (_cursorIndexOfDamagedOrUnclean_1 && _cursorIndexOfNothingToReport_1 && _cursorIndexOfOdor_1 && _cursorIndexOfUnsafe_1 && _cursorIndexOfFuelPercentage_1 && _cursorIndexOfSource_1 && _cursorIndexOfType_1 && _cursorIndexOfExterior_1 && _cursorIndexOfInterior_1 && _cursorIndexOfInteriorIssues_1) {
          _tmpReport = null;
        } else {
          final Boolean _tmpDamaged_or_unclean;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfDamagedOrUnclean)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfDamagedOrUnclean);
          }
          _tmpDamaged_or_unclean = _tmp_1 == null ? null : _tmp_1 != 0;
          final Boolean _tmpNothing_to_report;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfNothingToReport)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfNothingToReport);
          }
          _tmpNothing_to_report = _tmp_2 == null ? null : _tmp_2 != 0;
          final Boolean _tmpOdor;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfOdor)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfOdor);
          }
          _tmpOdor = _tmp_3 == null ? null : _tmp_3 != 0;
          final Boolean _tmpUnsafe;
          final Integer _tmp_4;
          if (_cursor.isNull(_cursorIndexOfUnsafe)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getInt(_cursorIndexOfUnsafe);
          }
          _tmpUnsafe = _tmp_4 == null ? null : _tmp_4 != 0;
          final Integer _tmpFuel_percentage;
          if (_cursor.isNull(_cursorIndexOfFuelPercentage)) {
            _tmpFuel_percentage = null;
          } else {
            _tmpFuel_percentage = _cursor.getInt(_cursorIndexOfFuelPercentage);
          }
          final String _tmpSource;
          if (_cursor.isNull(_cursorIndexOfSource)) {
            _tmpSource = null;
          } else {
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
          }
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfType);
          }
          final Boolean _tmpExterior;
          final Integer _tmp_5;
          if (_cursor.isNull(_cursorIndexOfExterior)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getInt(_cursorIndexOfExterior);
          }
          _tmpExterior = _tmp_5 == null ? null : _tmp_5 != 0;
          final Boolean _tmpInterior;
          final Integer _tmp_6;
          if (_cursor.isNull(_cursorIndexOfInterior)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getInt(_cursorIndexOfInterior);
          }
          _tmpInterior = _tmp_6 == null ? null : _tmp_6 != 0;
          final List<InteriorIssues> _tmpInterior_issues;
          final String _tmp_7;
          if (_cursor.isNull(_cursorIndexOfInteriorIssues)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _cursor.getString(_cursorIndexOfInteriorIssues);
          }
          _tmpInterior_issues = ListConverter.stringToInteriorIssues(_tmp_7);
          _tmpReport = new InspectionReport(_tmpDamaged_or_unclean,_tmpNothing_to_report,_tmpOdor,_tmpUnsafe,_tmpFuel_percentage,_tmpSource,_tmpType,_tmpExterior,_tmpInterior,_tmpInterior_issues);
        }
        // Entity built with the report before the submitted flag.
        _result = new GAInspectionEntity(_tmpId,_tmpInspection_id,_tmpContext_id,_tmpType_id,_tmpInspection_context,_tmpReport,_tmpIsSubmitted);
      } else {
        // No row: null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read that combines one GAInspection row with every photo and comment pointing at it
   * into an InspectionState. It returns null when the id is unknown. It issues at least three
   * queries: the inspection, then the photos and the comments for the ids found.
   */
  @Override
  public InspectionState getRecordById(final long id) {
    final String _sql = "SELECT * FROM GAInspection WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // maybeCopy is true here, allowing Room to copy the rows into memory. The cursor is walked
    // twice and stays open while two further queries run.
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_id");
      final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "context_id");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfInspectionContext = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_context");
      final int _cursorIndexOfIsSubmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted");
      final int _cursorIndexOfDamagedOrUnclean = CursorUtil.getColumnIndexOrThrow(_cursor, "report_damaged_or_unclean");
      final int _cursorIndexOfNothingToReport = CursorUtil.getColumnIndexOrThrow(_cursor, "report_nothing_to_report");
      final int _cursorIndexOfOdor = CursorUtil.getColumnIndexOrThrow(_cursor, "report_odor");
      final int _cursorIndexOfUnsafe = CursorUtil.getColumnIndexOrThrow(_cursor, "report_unsafe");
      final int _cursorIndexOfFuelPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "report_fuel_percentage");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "report_source");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "report_inspection_type");
      final int _cursorIndexOfExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "report_exterior");
      final int _cursorIndexOfInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "report_interior");
      final int _cursorIndexOfInteriorIssues = CursorUtil.getColumnIndexOrThrow(_cursor, "report_interior_issues");
      // Map from inspection id to the list that will collect its photos. LongSparseArray stores
      // primitive long keys in sorted order without boxing them.
      final LongSparseArray<ArrayList<GAInspectionPhotoEntity>> _collectionPhotos = new LongSparseArray<ArrayList<GAInspectionPhotoEntity>>();
      // Parallel map for comments, keyed the same way.
      final LongSparseArray<ArrayList<GAInspectionCommentEntity>> _collectionComments = new LongSparseArray<ArrayList<GAInspectionCommentEntity>>();
      // First pass: for every non-null id, put an empty list into both maps. Ids already present
      // are skipped, so duplicates share one list.
      while (_cursor.moveToNext()) {
        // A row with a NULL id gets no entry, so nothing can be attached to it.
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
          if (_collectionPhotos.get(_tmpKey) == null) {
            _collectionPhotos.put(_tmpKey, new ArrayList<GAInspectionPhotoEntity>());
          }
        }
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
          if (_collectionComments.get(_tmpKey_1) == null) {
            _collectionComments.put(_tmpKey_1, new ArrayList<GAInspectionCommentEntity>());
          }
        }
      }
      // Rewinds to before the first row after the collecting pass, before the relation queries
      // run.
      _cursor.moveToPosition(-1);
      // Fills the lists held in the maps in place, photos first and comments second. Each fetch
      // issues its own IN query, chunked when there are many keys.
      __fetchRelationshipGAInspectionPhotoEntity(_collectionPhotos);
      __fetchRelationshipGAInspectionCommentEntity(_collectionComments);
      final InspectionState _result;
      // Only the first row becomes the result, since the query filters on one id.
      if (_cursor.moveToFirst()) {
        final GAInspectionEntity _tmpInspection;
        // The inspection is null only if all sixteen columns, including id and submitted, are
        // NULL; any one set column produces an entity.
        final boolean _cursorIndexOfId_1 = _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfInspectionId) && _cursor.isNull(_cursorIndexOfContextId) && _cursor.isNull(_cursorIndexOfTypeId) && _cursor.isNull(_cursorIndexOfInspectionContext) && _cursor.isNull(_cursorIndexOfIsSubmitted) && _cursor.isNull(_cursorIndexOfDamagedOrUnclean) && _cursor.isNull(_cursorIndexOfNothingToReport) && _cursor.isNull(_cursorIndexOfOdor) && _cursor.isNull(_cursorIndexOfUnsafe) && _cursor.isNull(_cursorIndexOfFuelPercentage) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfExterior) && _cursor.isNull(_cursorIndexOfInterior) && _cursor.isNull(_cursorIndexOfInteriorIssues);
        if (_cursorIndexOfId_1) {
          _tmpInspection = null;
        } else {
          final Long _tmpId_1;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId_1 = null;
          } else {
            _tmpId_1 = _cursor.getLong(_cursorIndexOfId);
          }
          final String _tmpInspection_id_1;
          if (_cursor.isNull(_cursorIndexOfInspectionId)) {
            _tmpInspection_id_1 = null;
          } else {
            _tmpInspection_id_1 = _cursor.getString(_cursorIndexOfInspectionId);
          }
          final String _tmpContext_id;
          if (_cursor.isNull(_cursorIndexOfContextId)) {
            _tmpContext_id = null;
          } else {
            _tmpContext_id = _cursor.getString(_cursorIndexOfContextId);
          }
          final Integer _tmpType_id;
          if (_cursor.isNull(_cursorIndexOfTypeId)) {
            _tmpType_id = null;
          } else {
            _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
          }
          final String _tmpInspection_context;
          if (_cursor.isNull(_cursorIndexOfInspectionContext)) {
            _tmpInspection_context = null;
          } else {
            _tmpInspection_context = _cursor.getString(_cursorIndexOfInspectionContext);
          }
          final boolean _tmpIsSubmitted;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsSubmitted);
          _tmpIsSubmitted = _tmp != 0;
          final InspectionReport _tmpReport;
          // The report is null only when all ten report columns are NULL.
          final boolean _cursorIndexOfDamagedOrUnclean_1 = _cursor.isNull(_cursorIndexOfDamagedOrUnclean) && _cursor.isNull(_cursorIndexOfNothingToReport) && _cursor.isNull(_cursorIndexOfOdor) && _cursor.isNull(_cursorIndexOfUnsafe) && _cursor.isNull(_cursorIndexOfFuelPercentage) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfExterior) && _cursor.isNull(_cursorIndexOfInterior) && _cursor.isNull(_cursorIndexOfInteriorIssues);
          if (_cursorIndexOfDamagedOrUnclean_1) {
            _tmpReport = null;
          } else {
            final Boolean _tmpDamaged_or_unclean;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDamagedOrUnclean)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfDamagedOrUnclean);
            }
            _tmpDamaged_or_unclean = _tmp_1 == null ? null : _tmp_1 != 0;
            final Boolean _tmpNothing_to_report;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfNothingToReport)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfNothingToReport);
            }
            _tmpNothing_to_report = _tmp_2 == null ? null : _tmp_2 != 0;
            final Boolean _tmpOdor;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfOdor)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfOdor);
            }
            _tmpOdor = _tmp_3 == null ? null : _tmp_3 != 0;
            final Boolean _tmpUnsafe;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfUnsafe)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfUnsafe);
            }
            _tmpUnsafe = _tmp_4 == null ? null : _tmp_4 != 0;
            final Integer _tmpFuel_percentage;
            if (_cursor.isNull(_cursorIndexOfFuelPercentage)) {
              _tmpFuel_percentage = null;
            } else {
              _tmpFuel_percentage = _cursor.getInt(_cursorIndexOfFuelPercentage);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final Boolean _tmpExterior;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfExterior)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfExterior);
            }
            _tmpExterior = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpInterior;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfInterior)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfInterior);
            }
            _tmpInterior = _tmp_6 == null ? null : _tmp_6 != 0;
            final List<InteriorIssues> _tmpInterior_issues;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfInteriorIssues)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfInteriorIssues);
            }
            _tmpInterior_issues = ListConverter.stringToInteriorIssues(_tmp_7);
            _tmpReport = new InspectionReport(_tmpDamaged_or_unclean,_tmpNothing_to_report,_tmpOdor,_tmpUnsafe,_tmpFuel_percentage,_tmpSource,_tmpType,_tmpExterior,_tmpInterior,_tmpInterior_issues);
          }
          // Entity built with the report before the submitted flag, as in the other inspection
          // reads.
          _tmpInspection = new GAInspectionEntity(_tmpId_1,_tmpInspection_id_1,_tmpContext_id,_tmpType_id,_tmpInspection_context,_tmpReport,_tmpIsSubmitted);
        }
        // Photos for this row come from the map filled above. A NULL id or a missing entry falls
        // back to a new empty list, so the state's photo and comment lists are never null.
        ArrayList<GAInspectionPhotoEntity> _tmpMediaCollection = null;
        if (!_cursor.isNull(_cursorIndexOfId)) {
          _tmpMediaCollection = _collectionPhotos.get(_cursor.getLong(_cursorIndexOfId));
        }
        if (_tmpMediaCollection == null) {
          _tmpMediaCollection = new ArrayList<GAInspectionPhotoEntity>();
        }
        // The same lookup and empty-list fallback for comments.
        ArrayList<GAInspectionCommentEntity> _tmpCommentCollection = null;
        if (!_cursor.isNull(_cursorIndexOfId)) {
          _tmpCommentCollection = _collectionComments.get(_cursor.getLong(_cursorIndexOfId));
        }
        if (_tmpCommentCollection == null) {
          _tmpCommentCollection = new ArrayList<GAInspectionCommentEntity>();
        }
        // InspectionState is filled through setters after construction: the inspection, then
        // photos, then comments.
        _result = new InspectionState();
        _result.setInspection(_tmpInspection);
        _result.setPhotos(_tmpMediaCollection);
        _result.setComments(_tmpCommentCollection);
      } else {
        // No row with that id: null rather than an empty state.
        _result = null;
      }
      return _result;
    } finally {
      // The copied or live cursor is closed and the pooled query released before returning.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads the photos whose parentInspectionEntityId is a key of the map and appends each one to
   * that key's list. Keys with no photos keep their empty lists. The map is both the input and the
   * output.
   */
  private void __fetchRelationshipGAInspectionPhotoEntity(
      LongSparseArray<ArrayList<GAInspectionPhotoEntity>> _map) {
    // No keys means nothing to load, so no query is issued.
    if (_map.isEmpty()) {
      return;
    }
    // More than 999 keys are split into chunks of at most 999, each loaded by a recursive call.
    // This keeps each IN list within 999 bound parameters, the long-standing default
    // host-parameter limit of SQLite. For example, 2,500 keys run as chunks of 999, 999 and 502.
    if (_map.size() > 999) {
      // Load the keys in chunks of 999
      LongSparseArray<ArrayList<GAInspectionPhotoEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<GAInspectionPhotoEntity>>(999);
      final int _mapSize = _map.size();
      int _mapIndex = 0;
      int _tmpIndex = 0;
      while (_mapIndex < _mapSize) {
        // The chunk maps hold the same list objects as the original map (valueAt). Photos appended
        // during a chunk's query therefore land in the lists the caller reads.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is loaded immediately and replaced by a fresh map, and the counter is
        // reset.
        if (_tmpIndex == 999) {
          __fetchRelationshipGAInspectionPhotoEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<GAInspectionPhotoEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // Loads the final partial chunk, 502 keys in the 2,500 example. When the key count is an
      // exact multiple of 999, nothing is left and no extra query runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipGAInspectionPhotoEntity(_tmpInnerMap);
      }
      // Returns so that the oversized map is never turned into a single query.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Columns are listed explicitly so their positions are fixed. The reads below use hard-coded
    // indexes 0 to 28 that must match this list.
    _stringBuilder.append("SELECT `id`,`url`,`taken_at`,`is_photo_uploaded`,`is_saved_to_server`,`local_path`,`parentInspectionEntityId`,`recorded_at`,`sensors`,`source`,`source_version`,`error_estimate_horizontal_error_radius`,`error_estimate_horizontal_error_type`,`error_estimate_vertical_error_distance`,`error_estimate_vertical_error_type`,`error_estimate_country`,`error_estimate_locality`,`error_estimate_subdivision`,`error_estimate_azimuth`,`error_estimate_major_axis`,`error_estimate_minor_axis`,`geopoint_altitude`,`geopoint_lat`,`geopoint_lon`,`gps_stats_hdop`,`gps_stats_num_gps_sats`,`gps_stats_solution`,`velocity_azimuth`,`velocity_speed` FROM `GAInspectionPhoto` WHERE `parentInspectionEntityId` IN (");
    final int _inputSize = _map.size();
    // Appends one ? per key, separated by commas; with keys 5 and 9 the SQL ends in IN (?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bind argument per key and nothing else.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in the map's own sorted order. With keys 5 and 9, position 1 gets 5 and position
    // 2 gets 9.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Read directly without copying, and closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The parent column is located by name. If the result lacks it, the method returns early and
      // every list stays empty.
      final int _parent = CursorUtil.getColumnIndex(_cursor, "parentInspectionEntityId");
      if (_parent == -1) {
        return;
      }
      // Zero-based positions equal to the SELECT list order above, each one less than the matching
      // bind position in the photo insertion adapter.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfUrl = 1;
      final int _cursorIndexOfTakenAt = 2;
      final int _cursorIndexOfIsPhotoUploaded = 3;
      final int _cursorIndexOfIsSavedToServer = 4;
      final int _cursorIndexOfLocalPath = 5;
      final int _cursorIndexOfParentInspectionEntityId = 6;
      final int _cursorIndexOfRecordedAt = 7;
      final int _cursorIndexOfSensors = 8;
      final int _cursorIndexOfSource = 9;
      final int _cursorIndexOfSourceVersion = 10;
      final int _cursorIndexOfHorizontalErrorRadius = 11;
      final int _cursorIndexOfHorizontalErrorType = 12;
      final int _cursorIndexOfVerticalErrorDistance = 13;
      final int _cursorIndexOfVerticalErrorType = 14;
      final int _cursorIndexOfCountry = 15;
      final int _cursorIndexOfLocality = 16;
      final int _cursorIndexOfSubdivision = 17;
      final int _cursorIndexOfAzimuth = 18;
      final int _cursorIndexOfMajorAxis = 19;
      final int _cursorIndexOfMinorAxis = 20;
      final int _cursorIndexOfAltitude = 21;
      final int _cursorIndexOfLat = 22;
      final int _cursorIndexOfLon = 23;
      final int _cursorIndexOfHdop = 24;
      final int _cursorIndexOfNumGpsSats = 25;
      final int _cursorIndexOfSolution = 26;
      final int _cursorIndexOfAzimuth_1 = 27;
      final int _cursorIndexOfSpeed = 28;
      while (_cursor.moveToNext()) {
        // A photo with a NULL parent is skipped.
        if (!_cursor.isNull(_parent)) {
          final long _tmpKey = _cursor.getLong(_parent);
          // The IN filter selects only requested parents; the null check still skips any row whose
          // key has no list.
          final ArrayList<GAInspectionPhotoEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final GAInspectionPhotoEntity _item_1;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfTakenAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTakenAt);
            }
            final DateTime _tmpTakenAt;
            // taken_at is converted back through the shared converter, as in the other photo
            // reads.
            _tmpTakenAt = __jodaConverter.toDateTime(_tmp);
            final boolean _tmpIsPhotoUploaded;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPhotoUploaded);
            _tmpIsPhotoUploaded = _tmp_1 != 0;
            final boolean _tmpIsSavedToServer;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSavedToServer);
            _tmpIsSavedToServer = _tmp_2 != 0;
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            final Long _tmpParent_id;
            if (_cursor.isNull(_cursorIndexOfParentInspectionEntityId)) {
              _tmpParent_id = null;
            } else {
              _tmpParent_id = _cursor.getLong(_cursorIndexOfParentInspectionEntityId);
            }
            final Waypoint _tmpWaypoint;
            final boolean _cursorIndexOfRecordedAt_1 = _cursor.isNull(_cursorIndexOfRecordedAt);
            final boolean _cursorIndexOfSensors_1 = _cursor.isNull(_cursorIndexOfSensors);
            final boolean _cursorIndexOfSource_1 = _cursor.isNull(_cursorIndexOfSource);
            final boolean _cursorIndexOfSourceVersion_1 = _cursor.isNull(_cursorIndexOfSourceVersion);
            final boolean _cursorIndexOfHorizontalErrorRadius_1 = _cursor.isNull(_cursorIndexOfHorizontalErrorRadius);
            final boolean _cursorIndexOfHorizontalErrorType_1 = _cursor.isNull(_cursorIndexOfHorizontalErrorType);
            final boolean _cursorIndexOfVerticalErrorDistance_1 = _cursor.isNull(_cursorIndexOfVerticalErrorDistance);
            final boolean _cursorIndexOfVerticalErrorType_1 = _cursor.isNull(_cursorIndexOfVerticalErrorType);
            final boolean _cursorIndexOfCountry_1 = _cursor.isNull(_cursorIndexOfCountry);
            final boolean _cursorIndexOfLocality_1 = _cursor.isNull(_cursorIndexOfLocality);
            final boolean _cursorIndexOfSubdivision_1 = _cursor.isNull(_cursorIndexOfSubdivision);
            final boolean _cursorIndexOfAzimuth_2 = _cursor.isNull(_cursorIndexOfAzimuth);
            final boolean _cursorIndexOfMajorAxis_1 = _cursor.isNull(_cursorIndexOfMajorAxis);
            final boolean _cursorIndexOfMinorAxis_1 = _cursor.isNull(_cursorIndexOfMinorAxis);
            final boolean _cursorIndexOfAltitude_1 = _cursor.isNull(_cursorIndexOfAltitude);
            final boolean _cursorIndexOfLat_1 = _cursor.isNull(_cursorIndexOfLat);
            final boolean _cursorIndexOfLon_1 = _cursor.isNull(_cursorIndexOfLon);
            final boolean _cursorIndexOfHdop_1 = _cursor.isNull(_cursorIndexOfHdop);
            final boolean _cursorIndexOfNumGpsSats_1 = _cursor.isNull(_cursorIndexOfNumGpsSats);
            final boolean _cursorIndexOfSolution_1 = _cursor.isNull(_cursorIndexOfSolution);
            final boolean _cursorIndexOfAzimuth_3 = _cursor.isNull(_cursorIndexOfAzimuth_1);
            final boolean _cursorIndexOfSpeed_1 = _cursor.isNull(_cursorIndexOfSpeed);
            // The waypoint is null only when all 22 waypoint columns are NULL, the same rule as
            // getAllPhotos.
            if (_cursorIndexOfRecordedAt_1 && _cursorIndexOfSensors_1 && _cursorIndexOfSource_1 && _cursorIndexOfSourceVersion_1 && _cursorIndexOfHorizontalErrorRadius_1 && _cursorIndexOfHorizontalErrorType_1 && _cursorIndexOfVerticalErrorDistance_1 && _cursorIndexOfVerticalErrorType_1 && _cursorIndexOfCountry_1 && _cursorIndexOfLocality_1 && _cursorIndexOfSubdivision_1 && _cursorIndexOfAzimuth_2 && _cursorIndexOfMajorAxis_1 && _cursorIndexOfMinorAxis_1 && _cursorIndexOfAltitude_1 && _cursorIndexOfLat_1 && _cursorIndexOfLon_1 && _cursorIndexOfHdop_1 && _cursorIndexOfNumGpsSats_1 && _cursorIndexOfSolution_1 && _cursorIndexOfAzimuth_3 && _cursorIndexOfSpeed_1) {
              _tmpWaypoint = null;
            } else {
              final DateTime _tmpRecorded_at;
              final Long _tmp_3;
              if (_cursor.isNull(_cursorIndexOfRecordedAt)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getLong(_cursorIndexOfRecordedAt);
              }
              _tmpRecorded_at = __jodaConverter.toDateTime(_tmp_3);
              final List<String> _tmpSensors;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfSensors)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfSensors);
              }
              _tmpSensors = ListConverter.stringToSensors(_tmp_4);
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
              final boolean _cursorIndexOfHorizontalErrorRadius_2 = _cursor.isNull(_cursorIndexOfHorizontalErrorRadius);
              final boolean _cursorIndexOfHorizontalErrorType_2 = _cursor.isNull(_cursorIndexOfHorizontalErrorType);
              final boolean _cursorIndexOfVerticalErrorDistance_2 = _cursor.isNull(_cursorIndexOfVerticalErrorDistance);
              final boolean _cursorIndexOfVerticalErrorType_2 = _cursor.isNull(_cursorIndexOfVerticalErrorType);
              final boolean _cursorIndexOfCountry_2 = _cursor.isNull(_cursorIndexOfCountry);
              final boolean _cursorIndexOfLocality_2 = _cursor.isNull(_cursorIndexOfLocality);
              final boolean _cursorIndexOfSubdivision_2 = _cursor.isNull(_cursorIndexOfSubdivision);
              final boolean _cursorIndexOfAzimuth_4 = _cursor.isNull(_cursorIndexOfAzimuth);
              final boolean _cursorIndexOfMajorAxis_2 = _cursor.isNull(_cursorIndexOfMajorAxis);
              final boolean _cursorIndexOfMinorAxis_2 = _cursor.isNull(_cursorIndexOfMinorAxis);
              if (_cursorIndexOfHorizontalErrorRadius_2 && _cursorIndexOfHorizontalErrorType_2 && _cursorIndexOfVerticalErrorDistance_2 && _cursorIndexOfVerticalErrorType_2 && _cursorIndexOfCountry_2 && _cursorIndexOfLocality_2 && _cursorIndexOfSubdivision_2 && _cursorIndexOfAzimuth_4 && _cursorIndexOfMajorAxis_2 && _cursorIndexOfMinorAxis_2) {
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
                final HorizontalErrorCityCenteroid _tmpHorizontal_error_city_centeroid;
                final boolean _cursorIndexOfCountry_3 = _cursor.isNull(_cursorIndexOfCountry);
                final boolean _cursorIndexOfLocality_3 = _cursor.isNull(_cursorIndexOfLocality);
                final boolean _cursorIndexOfSubdivision_3 = _cursor.isNull(_cursorIndexOfSubdivision);
                if (_cursorIndexOfCountry_3 && _cursorIndexOfLocality_3 && _cursorIndexOfSubdivision_3) {
                  _tmpHorizontal_error_city_centeroid = null;
                } else {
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
                }
                final HorizontalErrorEllipse _tmpHorizontal_error_ellipse;
                final boolean _cursorIndexOfAzimuth_5 = _cursor.isNull(_cursorIndexOfAzimuth);
                final boolean _cursorIndexOfMajorAxis_3 = _cursor.isNull(_cursorIndexOfMajorAxis);
                final boolean _cursorIndexOfMinorAxis_3 = _cursor.isNull(_cursorIndexOfMinorAxis);
                if (_cursorIndexOfAzimuth_5 && _cursorIndexOfMajorAxis_3 && _cursorIndexOfMinorAxis_3) {
                  _tmpHorizontal_error_ellipse = null;
                } else {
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
                }
                _tmpError_estimate = new ErrorEstimate(_tmpHorizontal_error_city_centeroid,_tmpHorizontal_error_ellipse,_tmpHorizontal_error_radius,_tmpHorizontal_error_type,_tmpVertical_error_distance,_tmpVertical_error_type);
              }
              final GeoPoint _tmpGeopoint;
              final boolean _cursorIndexOfAltitude_2 = _cursor.isNull(_cursorIndexOfAltitude);
              final boolean _cursorIndexOfLat_2 = _cursor.isNull(_cursorIndexOfLat);
              final boolean _cursorIndexOfLon_2 = _cursor.isNull(_cursorIndexOfLon);
              if (_cursorIndexOfAltitude_2 && _cursorIndexOfLat_2 && _cursorIndexOfLon_2) {
                _tmpGeopoint = null;
              } else {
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
              }
              final GPSStatistics _tmpGps_stats;
              final boolean _cursorIndexOfHdop_2 = _cursor.isNull(_cursorIndexOfHdop);
              final boolean _cursorIndexOfNumGpsSats_2 = _cursor.isNull(_cursorIndexOfNumGpsSats);
              final boolean _cursorIndexOfSolution_2 = _cursor.isNull(_cursorIndexOfSolution);
              if (_cursorIndexOfHdop_2 && _cursorIndexOfNumGpsSats_2 && _cursorIndexOfSolution_2) {
                _tmpGps_stats = null;
              } else {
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
              }
              final Velocity _tmpVelocity;
              final boolean _cursorIndexOfAzimuth_6 = _cursor.isNull(_cursorIndexOfAzimuth_1);
              final boolean _cursorIndexOfSpeed_2 = _cursor.isNull(_cursorIndexOfSpeed);
              if (_cursorIndexOfAzimuth_6 && _cursorIndexOfSpeed_2) {
                _tmpVelocity = null;
              } else {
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
              }
              _tmpWaypoint = new Waypoint(_tmpError_estimate,_tmpGeopoint,_tmpGps_stats,_tmpRecorded_at,_tmpSensors,_tmpSource,_tmpSource_version,_tmpVelocity);
            }
            _item_1 = new GAInspectionPhotoEntity(_tmpId,_tmpUrl,_tmpWaypoint,_tmpTakenAt,_tmpIsPhotoUploaded,_tmpIsSavedToServer,_tmpLocalPath,_tmpParent_id);
            // Appended in cursor order, so the photos for one inspection keep whatever order the
            // query returned.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closed on every path, including the early return when the parent column is missing.
      _cursor.close();
    }
  }

  /**
   * Loads the comments whose parentInspectionEntityId is a key of the map and appends each one to
   * that key's list. It follows the same chunking and in-place filling as the photo loader.
   */
  private void __fetchRelationshipGAInspectionCommentEntity(
      LongSparseArray<ArrayList<GAInspectionCommentEntity>> _map) {
    // No keys, no query.
    if (_map.isEmpty()) {
      return;
    }
    // More than 999 keys are loaded recursively in chunks of at most 999, each sharing the
    // original lists. For example, 1,000 keys run as 999 and then 1.
    if (_map.size() > 999) {
      // Load the keys in chunks of 999
      LongSparseArray<ArrayList<GAInspectionCommentEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<GAInspectionCommentEntity>>(999);
      final int _mapSize = _map.size();
      int _mapIndex = 0;
      int _tmpIndex = 0;
      while (_mapIndex < _mapSize) {
        // Copies the key and the same list reference, so results of the chunk query fill the
        // caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipGAInspectionCommentEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<GAInspectionCommentEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // Loads the remainder; with an exact multiple of 999 there is none.
      if (_tmpIndex > 0) {
        __fetchRelationshipGAInspectionCommentEntity(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Explicit comment column list whose order fixes the indexes 0 to 26 used below.
    _stringBuilder.append("SELECT `id`,`text`,`written_at`,`is_saved_to_server`,`parentInspectionEntityId`,`recorded_at`,`sensors`,`source`,`source_version`,`error_estimate_horizontal_error_radius`,`error_estimate_horizontal_error_type`,`error_estimate_vertical_error_distance`,`error_estimate_vertical_error_type`,`error_estimate_country`,`error_estimate_locality`,`error_estimate_subdivision`,`error_estimate_azimuth`,`error_estimate_major_axis`,`error_estimate_minor_axis`,`geopoint_altitude`,`geopoint_lat`,`geopoint_lon`,`gps_stats_hdop`,`gps_stats_num_gps_sats`,`gps_stats_solution`,`velocity_azimuth`,`velocity_speed` FROM `GAInspectionComment` WHERE `parentInspectionEntityId` IN (");
    final int _inputSize = _map.size();
    // One placeholder per key inside the IN list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // Argument count equals the number of keys.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Read directly and closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _parent = CursorUtil.getColumnIndex(_cursor, "parentInspectionEntityId");
      // Without a parent column, no comment can be assigned, so the lists stay empty.
      if (_parent == -1) {
        return;
      }
      // Comment column positions 0 to 26 follow the comment SELECT list, with the waypoint
      // starting at index 5 instead of the photos' 7.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfText = 1;
      final int _cursorIndexOfWrittenAt = 2;
      final int _cursorIndexOfIsSavedToServer = 3;
      final int _cursorIndexOfParentInspectionEntityId = 4;
      final int _cursorIndexOfRecordedAt = 5;
      final int _cursorIndexOfSensors = 6;
      final int _cursorIndexOfSource = 7;
      final int _cursorIndexOfSourceVersion = 8;
      final int _cursorIndexOfHorizontalErrorRadius = 9;
      final int _cursorIndexOfHorizontalErrorType = 10;
      final int _cursorIndexOfVerticalErrorDistance = 11;
      final int _cursorIndexOfVerticalErrorType = 12;
      final int _cursorIndexOfCountry = 13;
      final int _cursorIndexOfLocality = 14;
      final int _cursorIndexOfSubdivision = 15;
      final int _cursorIndexOfAzimuth = 16;
      final int _cursorIndexOfMajorAxis = 17;
      final int _cursorIndexOfMinorAxis = 18;
      final int _cursorIndexOfAltitude = 19;
      final int _cursorIndexOfLat = 20;
      final int _cursorIndexOfLon = 21;
      final int _cursorIndexOfHdop = 22;
      final int _cursorIndexOfNumGpsSats = 23;
      final int _cursorIndexOfSolution = 24;
      final int _cursorIndexOfAzimuth_1 = 25;
      final int _cursorIndexOfSpeed = 26;
      while (_cursor.moveToNext()) {
        // A comment with a NULL parent is skipped.
        if (!_cursor.isNull(_parent)) {
          final long _tmpKey = _cursor.getLong(_parent);
          // Only rows whose parent has a list in this map are turned into entities.
          final ArrayList<GAInspectionCommentEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final GAInspectionCommentEntity _item_1;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfWrittenAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfWrittenAt);
            }
            final DateTime _tmpWritten_at;
            // written_at is converted back through the shared converter.
            _tmpWritten_at = __jodaConverter.toDateTime(_tmp);
            final boolean _tmpIsSavedToServer;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSavedToServer);
            _tmpIsSavedToServer = _tmp_1 != 0;
            final Long _tmpParent_id;
            if (_cursor.isNull(_cursorIndexOfParentInspectionEntityId)) {
              _tmpParent_id = null;
            } else {
              _tmpParent_id = _cursor.getLong(_cursorIndexOfParentInspectionEntityId);
            }
            final Waypoint _tmpWaypoint;
            final boolean _cursorIndexOfRecordedAt_1 = _cursor.isNull(_cursorIndexOfRecordedAt);
            final boolean _cursorIndexOfSensors_1 = _cursor.isNull(_cursorIndexOfSensors);
            final boolean _cursorIndexOfSource_1 = _cursor.isNull(_cursorIndexOfSource);
            final boolean _cursorIndexOfSourceVersion_1 = _cursor.isNull(_cursorIndexOfSourceVersion);
            final boolean _cursorIndexOfHorizontalErrorRadius_1 = _cursor.isNull(_cursorIndexOfHorizontalErrorRadius);
            final boolean _cursorIndexOfHorizontalErrorType_1 = _cursor.isNull(_cursorIndexOfHorizontalErrorType);
            final boolean _cursorIndexOfVerticalErrorDistance_1 = _cursor.isNull(_cursorIndexOfVerticalErrorDistance);
            final boolean _cursorIndexOfVerticalErrorType_1 = _cursor.isNull(_cursorIndexOfVerticalErrorType);
            final boolean _cursorIndexOfCountry_1 = _cursor.isNull(_cursorIndexOfCountry);
            final boolean _cursorIndexOfLocality_1 = _cursor.isNull(_cursorIndexOfLocality);
            final boolean _cursorIndexOfSubdivision_1 = _cursor.isNull(_cursorIndexOfSubdivision);
            final boolean _cursorIndexOfAzimuth_2 = _cursor.isNull(_cursorIndexOfAzimuth);
            final boolean _cursorIndexOfMajorAxis_1 = _cursor.isNull(_cursorIndexOfMajorAxis);
            final boolean _cursorIndexOfMinorAxis_1 = _cursor.isNull(_cursorIndexOfMinorAxis);
            final boolean _cursorIndexOfAltitude_1 = _cursor.isNull(_cursorIndexOfAltitude);
            final boolean _cursorIndexOfLat_1 = _cursor.isNull(_cursorIndexOfLat);
            final boolean _cursorIndexOfLon_1 = _cursor.isNull(_cursorIndexOfLon);
            final boolean _cursorIndexOfHdop_1 = _cursor.isNull(_cursorIndexOfHdop);
            final boolean _cursorIndexOfNumGpsSats_1 = _cursor.isNull(_cursorIndexOfNumGpsSats);
            final boolean _cursorIndexOfSolution_1 = _cursor.isNull(_cursorIndexOfSolution);
            final boolean _cursorIndexOfAzimuth_3 = _cursor.isNull(_cursorIndexOfAzimuth_1);
            final boolean _cursorIndexOfSpeed_1 = _cursor.isNull(_cursorIndexOfSpeed);
            // The waypoint is null only when all 22 waypoint columns are NULL.
            if (_cursorIndexOfRecordedAt_1 && _cursorIndexOfSensors_1 && _cursorIndexOfSource_1 && _cursorIndexOfSourceVersion_1 && _cursorIndexOfHorizontalErrorRadius_1 && _cursorIndexOfHorizontalErrorType_1 && _cursorIndexOfVerticalErrorDistance_1 && _cursorIndexOfVerticalErrorType_1 && _cursorIndexOfCountry_1 && _cursorIndexOfLocality_1 && _cursorIndexOfSubdivision_1 && _cursorIndexOfAzimuth_2 && _cursorIndexOfMajorAxis_1 && _cursorIndexOfMinorAxis_1 && _cursorIndexOfAltitude_1 && _cursorIndexOfLat_1 && _cursorIndexOfLon_1 && _cursorIndexOfHdop_1 && _cursorIndexOfNumGpsSats_1 && _cursorIndexOfSolution_1 && _cursorIndexOfAzimuth_3 && _cursorIndexOfSpeed_1) {
              _tmpWaypoint = null;
            } else {
              final DateTime _tmpRecorded_at;
              final Long _tmp_2;
              if (_cursor.isNull(_cursorIndexOfRecordedAt)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getLong(_cursorIndexOfRecordedAt);
              }
              _tmpRecorded_at = __jodaConverter.toDateTime(_tmp_2);
              final List<String> _tmpSensors;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfSensors)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfSensors);
              }
              _tmpSensors = ListConverter.stringToSensors(_tmp_3);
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
              final boolean _cursorIndexOfHorizontalErrorRadius_2 = _cursor.isNull(_cursorIndexOfHorizontalErrorRadius);
              final boolean _cursorIndexOfHorizontalErrorType_2 = _cursor.isNull(_cursorIndexOfHorizontalErrorType);
              final boolean _cursorIndexOfVerticalErrorDistance_2 = _cursor.isNull(_cursorIndexOfVerticalErrorDistance);
              final boolean _cursorIndexOfVerticalErrorType_2 = _cursor.isNull(_cursorIndexOfVerticalErrorType);
              final boolean _cursorIndexOfCountry_2 = _cursor.isNull(_cursorIndexOfCountry);
              final boolean _cursorIndexOfLocality_2 = _cursor.isNull(_cursorIndexOfLocality);
              final boolean _cursorIndexOfSubdivision_2 = _cursor.isNull(_cursorIndexOfSubdivision);
              final boolean _cursorIndexOfAzimuth_4 = _cursor.isNull(_cursorIndexOfAzimuth);
              final boolean _cursorIndexOfMajorAxis_2 = _cursor.isNull(_cursorIndexOfMajorAxis);
              final boolean _cursorIndexOfMinorAxis_2 = _cursor.isNull(_cursorIndexOfMinorAxis);
              if (_cursorIndexOfHorizontalErrorRadius_2 && _cursorIndexOfHorizontalErrorType_2 && _cursorIndexOfVerticalErrorDistance_2 && _cursorIndexOfVerticalErrorType_2 && _cursorIndexOfCountry_2 && _cursorIndexOfLocality_2 && _cursorIndexOfSubdivision_2 && _cursorIndexOfAzimuth_4 && _cursorIndexOfMajorAxis_2 && _cursorIndexOfMinorAxis_2) {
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
                final HorizontalErrorCityCenteroid _tmpHorizontal_error_city_centeroid;
                final boolean _cursorIndexOfCountry_3 = _cursor.isNull(_cursorIndexOfCountry);
                final boolean _cursorIndexOfLocality_3 = _cursor.isNull(_cursorIndexOfLocality);
                final boolean _cursorIndexOfSubdivision_3 = _cursor.isNull(_cursorIndexOfSubdivision);
                if (_cursorIndexOfCountry_3 && _cursorIndexOfLocality_3 && _cursorIndexOfSubdivision_3) {
                  _tmpHorizontal_error_city_centeroid = null;
                } else {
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
                }
                final HorizontalErrorEllipse _tmpHorizontal_error_ellipse;
                final boolean _cursorIndexOfAzimuth_5 = _cursor.isNull(_cursorIndexOfAzimuth);
                final boolean _cursorIndexOfMajorAxis_3 = _cursor.isNull(_cursorIndexOfMajorAxis);
                final boolean _cursorIndexOfMinorAxis_3 = _cursor.isNull(_cursorIndexOfMinorAxis);
                if (_cursorIndexOfAzimuth_5 && _cursorIndexOfMajorAxis_3 && _cursorIndexOfMinorAxis_3) {
                  _tmpHorizontal_error_ellipse = null;
                } else {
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
                }
                _tmpError_estimate = new ErrorEstimate(_tmpHorizontal_error_city_centeroid,_tmpHorizontal_error_ellipse,_tmpHorizontal_error_radius,_tmpHorizontal_error_type,_tmpVertical_error_distance,_tmpVertical_error_type);
              }
              final GeoPoint _tmpGeopoint;
              final boolean _cursorIndexOfAltitude_2 = _cursor.isNull(_cursorIndexOfAltitude);
              final boolean _cursorIndexOfLat_2 = _cursor.isNull(_cursorIndexOfLat);
              final boolean _cursorIndexOfLon_2 = _cursor.isNull(_cursorIndexOfLon);
              if (_cursorIndexOfAltitude_2 && _cursorIndexOfLat_2 && _cursorIndexOfLon_2) {
                _tmpGeopoint = null;
              } else {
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
              }
              final GPSStatistics _tmpGps_stats;
              final boolean _cursorIndexOfHdop_2 = _cursor.isNull(_cursorIndexOfHdop);
              final boolean _cursorIndexOfNumGpsSats_2 = _cursor.isNull(_cursorIndexOfNumGpsSats);
              final boolean _cursorIndexOfSolution_2 = _cursor.isNull(_cursorIndexOfSolution);
              if (_cursorIndexOfHdop_2 && _cursorIndexOfNumGpsSats_2 && _cursorIndexOfSolution_2) {
                _tmpGps_stats = null;
              } else {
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
              }
              final Velocity _tmpVelocity;
              final boolean _cursorIndexOfAzimuth_6 = _cursor.isNull(_cursorIndexOfAzimuth_1);
              final boolean _cursorIndexOfSpeed_2 = _cursor.isNull(_cursorIndexOfSpeed);
              if (_cursorIndexOfAzimuth_6 && _cursorIndexOfSpeed_2) {
                _tmpVelocity = null;
              } else {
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
              }
              _tmpWaypoint = new Waypoint(_tmpError_estimate,_tmpGeopoint,_tmpGps_stats,_tmpRecorded_at,_tmpSensors,_tmpSource,_tmpSource_version,_tmpVelocity);
            }
            // Comment built in constructor order: id, text, written_at, waypoint, saved flag,
            // parent id.
            _item_1 = new GAInspectionCommentEntity(_tmpId,_tmpText,_tmpWritten_at,_tmpWaypoint,_tmpIsSavedToServer,_tmpParent_id);
            // Appended in cursor order to the list shared with getRecordById's map.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Deferred counterpart of insertComment: it inserts or replaces the comment on subscription
   * inside a transaction and emits the rowid.
   */
  @Override
  public Single<Long> insertCommentAsync(final GAInspectionCommentEntity comment) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Each subscription opens its own transaction, so subscribing twice inserts twice; with a
        // set id, the second insert replaces the first row.
        __db.beginTransaction();
        try {
          // Uses the same adapter as insertComment, so both write identical rows.
          final Long _result = __insertionAdapterOfGAInspectionCommentEntity.insertAndReturnId(comment);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Commits when marked successful, and otherwise rolls back and lets the exception reach
          // the Single's error path.
          __db.endTransaction();
        }
      }
    });
  }
}
