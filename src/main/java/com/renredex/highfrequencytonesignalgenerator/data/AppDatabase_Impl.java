/*
 * Supplies Room with the SQLite open helper, the invalidation tracker and the DAO for the single
 * Tone table. createOpenHelper wraps a RoomOpenHelper delegate at schema version 1. The delegate
 * creates the table and the master row in a new file, checks the stored columns against the
 * expected ones on every open, and hands the opened database to the base class. getToneDao lazily
 * builds one ToneDao_Impl that all callers share. clearAllTables deletes every row in a
 * transaction and then compacts the file.
 */
package com.renredex.highfrequencytonesignalgenerator.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.renredex.highfrequencytonesignalgenerator.data.dao.ToneDao;
import com.renredex.highfrequencytonesignalgenerator.data.dao.ToneDao_Impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Hand-written in the form of Room's generated code, since the annotation processor does not run.
 * Its schema must match Tone: change both, and the identity hash, together.
 */
@SuppressWarnings("deprecation")
public final class AppDatabase_Impl extends AppDatabase {
  // Stored in room_master_table; a file holding another hash fails to open.
  private static final String IDENTITY_HASH = "5f1c2a9e8b7d4c3e0a6f9b2d1e8c7a40";

  /**
   * The field is volatile so that the unsynchronized read in getToneDao sees a fully built DAO
   * once another thread has set it.
   */
  private volatile ToneDao _toneDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) is the schema version and matches version = 1 on @Database. The hash passed
    // twice at the end serves as both the identity hash and the legacy hash that opens compare
    // against the master table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column types and the composite primary key mirror Tone's fields. WaveTypeConverter
        // stores the wave as TEXT, and the Double frequency becomes REAL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Tone` (`wave` TEXT NOT NULL, `frequency` REAL NOT NULL, PRIMARY KEY(`wave`, `frequency`))");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Records the identity hash when the file is created, so that later opens have something
        // to compare against.
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Tone`");
        // mCallbacks holds the RoomDatabase.Callback objects added through the builder. It is null
        // when none were added, hence the check here and in onCreate and onOpen.
        if (mCallbacks != null) {
          for (Callback _callback : mCallbacks) _callback.onDestructiveMigration(_db);
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (Callback _callback : mCallbacks) _callback.onCreate(_db);
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle in the base class and starts invalidation tracking on it before
        // the builder callbacks are told the database is open.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (Callback _callback : mCallbacks) _callback.onOpen(_db);
        }
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Primary key positions follow the key's column order: wave first, then frequency.
        final HashMap<String, TableInfo.Column> _columnsTone = new HashMap<String, TableInfo.Column>(2);
        _columnsTone.put("wave", new TableInfo.Column("wave", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTone.put("frequency", new TableInfo.Column("frequency", "REAL", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoTone = new TableInfo("Tone", _columnsTone, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // Reads the live table's columns, keys and indices from the file. Any difference makes
        // validation fail, and Room then refuses to open the database with the message built
        // below; a nullable frequency or a missing column are examples.
        final TableInfo _existingTone = TableInfo.read(_db, "Tone");
        if (!_infoTone.equals(_existingTone)) {
          return new RoomOpenHelper.ValidationResult(false, "Tone(com.renredex.highfrequencytonesignalgenerator.tone.Tone).\n"
                  + " Expected:\n" + _infoTone + "\n"
                  + " Found:\n" + _existingTone);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name comes from the builder. It is tones.db through AppDatabase, and null for an
    // in-memory database such as the one RulesTest builds.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps are empty. Tone is the one tracked table,
    // so observers of it are invalidated when it is written.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "Tone");
  }

  @Override
  public void clearAllTables() {
    // Like every query, this must not run on the main thread.
    super.assertNotMainThread();
    // Getting the writable database may create or validate the file through the callback above.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Tone`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, a full WAL checkpoint moves the log into the main file,
      // and VACUUM then shrinks that file. SQLite refuses VACUUM inside a transaction, so the
      // inTransaction check skips it when the caller still has an outer transaction open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps ToneDao to the converter classes that ToneDao_Impl reports it needs.
    return Collections.singletonMap(ToneDao.class, ToneDao_Impl.getRequiredConverters());
  }

  @Override
  public ToneDao getToneDao() {
    // Double-checked so concurrent first calls share one DAO.
    if (_toneDao == null) {
      synchronized (this) {
        if (_toneDao == null) {
          _toneDao = new ToneDao_Impl(this);
        }
      }
    }
    return _toneDao;
  }
}
