/*
 * Implements FRDao with Room's statement helpers. Inserts go through an insertion adapter that
 * binds the three fields of an FRData, deletes by id reuse a shared prepared statement, and getAll
 * maps every cursor row back into an FRData. Writes run inside a transaction on the given
 * database. Pooled statements and cursors are released in finally blocks, so they are returned
 * even when a call throws.
 */
package com.renvozo.library.mtpicturecollection.core.database.a;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renvozo.library.mtpicturecollection.core.database.b.FRData;

import java.util.ArrayList;
import java.util.List;

public class FRDaoImpl implements FRDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFRData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public FRDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFRData = new EntityInsertionAdapter<FRData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means that inserting an id that already exists raises a constraint error;
        // insert then skips setTransactionSuccessful, so the transaction rolls back.
        return "INSERT OR ABORT INTO `fr_data`(`id`,`fr_code`,`create_time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FRData value) {
        stmt.bindLong(1, value.getId());
        // A null fr_code or create_time is stored as SQL NULL; id is a primitive int and is always
        // bound.
        if (value.getFrCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFrCode());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCreateTime());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "delete from fr_data";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "delete from fr_data where id=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(FRData frData) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFRData.insert(frData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(int id) {
    // The shared statement is compiled once and reused, and the release in finally hands it back
    // for the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      // An id with no matching row deletes nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<FRData> getAll() {
    // Rows come back highest id first, so ids 1, 5 and 3 are returned as 5, 3, 1; an empty table
    // gives an empty list.
    final String _sql = "select * from fr_data order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfFrCode = _cursor.getColumnIndexOrThrow("fr_code");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final List<FRData> _result = new ArrayList<FRData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FRData _item;
        _item = new FRData();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpFrCode;
        _tmpFrCode = _cursor.getString(_cursorIndexOfFrCode);
        _item.setFrCode(_tmpFrCode);
        final Long _tmpCreateTime;
        // create_time is checked for NULL first, so a missing value stays null instead of being
        // read as a number.
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmpCreateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
