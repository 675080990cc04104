/*
 * Stores and loads Tone rows in a Room database, where the wave is kept as text through
 * WaveTypeConverter and the frequency as a double. Insert and delete each run one prepared
 * statement inside their own transaction. Find and findAll run raw selects and rebuild Tone
 * objects from the cursor's wave and frequency columns. Every method first asserts it is not
 * inside a suspending transaction, and one converter instance serves both writing and reading, so
 * waves are mapped the same way in both directions.
 */
package com.renredex.highfrequencytonesignalgenerator.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renredex.highfrequencytonesignalgenerator.data.converter.WaveTypeConverter;
import com.renredex.highfrequencytonesignalgenerator.tone.Tone;
import com.renredex.highfrequencytonesignalgenerator.wavefunctions.WaveFactory.WaveType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ToneDao_Impl implements ToneDao {
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR ABORT, so a constraint conflict throws; insert then skips
   * setTransactionSuccessful and the transaction is rolled back.
   */
  private final EntityInsertionAdapter<Tone> __insertionAdapterOfTone;

  /**
   * Initialised at declaration, so it exists before the constructor builds the adapters whose bind
   * methods use it.
   */
  private final WaveTypeConverter __waveTypeConverter = new WaveTypeConverter();

  /**
   * Matches rows on both wave and frequency, so every row equal in both columns is removed by one
   * delete.
   */
  private final EntityDeletionOrUpdateAdapter<Tone> __deletionAdapterOfTone;

  public ToneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTone = new EntityInsertionAdapter<Tone>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Tone` (`wave`,`frequency`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tone value) {
        final String _tmp = __waveTypeConverter.fromWaveType(value.getWave());
        // A null text becomes SQL NULL, and since `wave = NULL` never matches in SQL, delete and
        // find match nothing for a null wave.
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // Frequency is compared exactly as a double, so 440.0 and 440.0000001 are different tones
        // for delete and find.
        stmt.bindDouble(2, value.getFrequency());
      }
    };
    this.__deletionAdapterOfTone = new EntityDeletionOrUpdateAdapter<Tone>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Tone` WHERE `wave` = ? AND `frequency` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tone value) {
        final String _tmp = __waveTypeConverter.fromWaveType(value.getWave());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindDouble(2, value.getFrequency());
      }
    };
  }

  @Override
  public void insert(final Tone data) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTone.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Tone data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which is ignored, so deleting a tone that is
      // not stored completes silently.
      __deletionAdapterOfTone.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Tone find(final WaveType wave, final double frequency) {
    final String _sql = "select * from Tone where wave = ? and frequency = ?";
    // The statement comes from a shared pool sized for two arguments and must be released, which
    // the finally block does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp = __waveTypeConverter.fromWaveType(wave);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindDouble(_argIndex, frequency);
    __db.assertNotSuspendingTransaction();
    // Passing false returns the cursor uncopied, and null means the query has no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWave = CursorUtil.getColumnIndexOrThrow(_cursor, "wave");
      final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
      final Tone _result;
      // Only the first matching row is read; with no match the result is null, and with several
      // matches the row chosen follows SQLite's order.
      if(_cursor.moveToFirst()) {
        final String _tmpWave;
        if (_cursor.isNull(_cursorIndexOfWave)) {
          _tmpWave = null;
        } else {
          _tmpWave = _cursor.getString(_cursorIndexOfWave);
        }
        final WaveType _tmpWave1 = __waveTypeConverter.toWaveType(_tmpWave);
        final double _tmpFrequency;
        _tmpFrequency = _cursor.getDouble(_cursorIndexOfFrequency);
        _result = new Tone(_tmpWave1,_tmpFrequency);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Tone> findAll() {
    final String _sql = "select * from Tone";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWave = CursorUtil.getColumnIndexOrThrow(_cursor, "wave");
      final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
      // Capacity is taken from the row count, and an empty table yields an empty list rather than
      // null.
      final List<Tone> _result = new ArrayList<Tone>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Tone _item;
        final String _tmpWave;
        if (_cursor.isNull(_cursorIndexOfWave)) {
          _tmpWave = null;
        } else {
          _tmpWave = _cursor.getString(_cursorIndexOfWave);
        }
        final WaveType _tmpWave1 = __waveTypeConverter.toWaveType(_tmpWave);
        final double _tmpFrequency;
        _tmpFrequency = _cursor.getDouble(_cursorIndexOfFrequency);
        _item = new Tone(_tmpWave1,_tmpFrequency);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because WaveTypeConverter is created directly as a field, not supplied
   * by the database.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
