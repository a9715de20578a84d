/*
 * Implements the database for a single fr_data table on Room. createOpenHelper builds a
 * RoomOpenHelper delegate that creates, drops and validates the schema and passes create and open
 * events on to registered callbacks, then gives that callback to the configured SQLite helper
 * factory. getFRDao lazily builds one shared DAO bound to this database.
 */
package com.renvozo.library.mtpicturecollection.core.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.renvozo.library.mtpicturecollection.core.database.a.FRDao;
import com.renvozo.library.mtpicturecollection.core.database.a.FRDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class MTPictureCollectionDB_Impl extends MTPictureCollectionDB {
  /**
   * Volatile so the unlocked read in getFRDao sees a DAO that another thread has fully built.
   */
  private volatile FRDao _fRDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; RoomOpenHelper compares the two hash strings with what is stored in the
    // file to tell whether the schema on disk matches this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fr_data` (`id` INTEGER NOT NULL, `fr_code` TEXT, `create_time` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in a fixed row so that later opens can compare it with the
        // expected hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1c4298f32199f3f3bcfecdfbdb242876\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `fr_data`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and invalidation tracker are set before the user callbacks run,
        // so those callbacks see an initialised database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of fr_data: id is a non-null INTEGER primary key, fr_code and create_time
        // are nullable, and there are no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsFrData = new HashMap<String, TableInfo.Column>(3);
        _columnsFrData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFrData.put("fr_code", new TableInfo.Column("fr_code", "TEXT", false, 0));
        _columnsFrData.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFrData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFrData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFrData = new TableInfo("fr_data", _columnsFrData, _foreignKeysFrData, _indicesFrData);
        final TableInfo _existingFrData = TableInfo.read(_db, "fr_data");
        // Any difference between the expected and actual layout stops the open, and the message
        // shows both layouts.
        if (! _infoFrData.equals(_existingFrData)) {
          throw new IllegalStateException("Migration didn't properly handle fr_data(com.renvozo.library.mtpicturecollection.core.database.entity.FRData).\n"
                  + " Expected:\n" + _infoFrData + "\n"
                  + " Found:\n" + _existingFrData);
        }
      }
    }, "1c4298f32199f3f3bcfecdfbdb242876", "b1d808e5e3a05ddeef908c70ce8db990");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "fr_data");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `fr_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even if the delete failed, moving write-ahead log content into the main file before
      // VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FRDao getFRDao() {
    // Double-checked locking: once the DAO exists the lock is skipped, and the second check inside
    // the lock stops two threads from each creating one.
    if (_fRDao != null) {
      return _fRDao;
    } else {
      synchronized(this) {
        if(_fRDao == null) {
          _fRDao = new FRDaoImpl(this);
        }
        return _fRDao;
      }
    }
  }
}
