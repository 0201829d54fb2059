/*
 * Maps CarsLocateResponse records to a six-column CarsLocate table through an INSERT OR REPLACE
 * adapter and holds a shared statement that empties the table. Clearing happens in perform, which
 * the base class's runSafely calls while holding this object's lock.
 */
package app.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltatia.api_old.getaround3.model.protocol.CarsLocateResponse;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CarsLocateDao extends SynchronizedTask {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CarsLocateResponse> __insertionAdapterOfCarsLocateResponse;

  /**
   * A prepared DELETE that can be reused across calls. Each use acquires it and must release it
   * again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CarsLocateDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCarsLocateResponse = new EntityInsertionAdapter<CarsLocateResponse>(__db) {
      @Override
      public String createQuery() {
        // The six placeholders match the six bind indexes below in order.
        return "INSERT OR REPLACE INTO `CarsLocate` (`car_id`,`ignition_status`,`last_modified`,`latitude`,`longitude`,`near_parking`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CarsLocateResponse entity) {
        // Reads the response's public fields directly. Any null field is stored as SQL NULL.
        if (entity.car_id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.car_id);
        }
        if (entity.ignition_status == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.ignition_status);
        }
        if (entity.last_modified == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.last_modified);
        }
        if (entity.latitude == null) {
          statement.bindNull(4);
        } else {
          statement.bindDouble(4, entity.latitude);
        }
        if (entity.longitude == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, entity.longitude);
        }
        if (entity.near_parking == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.near_parking);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CarsLocate";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Deletes every row inside a transaction and commits only if the delete finishes. The statement
   * is released after endTransaction, on failure as well.
   */
  @Override
  protected void perform() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
