package com.mivitec.app.looper_tasbeeh.model;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CardDatabase_Impl extends CardDatabase {
  // Null until counterCardDao first runs; volatile so that a thread reading it without the lock
  // sees a fully constructed object.
  private volatile CounterCardDAO _counterCardDao;

  // Same lazy cache as _counterCardDao, filled by stopwatchCardDAO.
  private volatile StopwatchCardDAO _stopwatchCardDao;

  private volatile TodoCardDAO _todoCardDao;

  // Same lazy cache, filled by timerCardDAO.
  private volatile TimerCardDAO _timerCardDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 17 given to Delegate is the schema version and matches version = 17 on CardDatabase. The
    // two trailing strings are hashes that RoomOpenHelper checks against room_master_table on
    // open, to tell whether the stored schema matches this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(17) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each table starts with the same seven columns and is keyed by the TEXT mCardID. Only
        // mTitle, mStatus, mNoteText and the TEXT columns without NOT NULL accept NULL. IF NOT
        // EXISTS leaves a table that is already there untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `counter_card` (`mCardID` TEXT NOT NULL, `mCardPosition` INTEGER NOT NULL, `mTitle` TEXT, `mCreationTime` INTEGER NOT NULL, `mStatus` INTEGER, `mShowNotes` INTEGER NOT NULL, `mNoteText` TEXT, `mTarget` INTEGER NOT NULL, `mCurrentValue` INTEGER NOT NULL, `mTasbeehHistory` TEXT, PRIMARY KEY(`mCardID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stopwatch_card` (`mCardID` TEXT NOT NULL, `mCardPosition` INTEGER NOT NULL, `mTitle` TEXT, `mCreationTime` INTEGER NOT NULL, `mStatus` INTEGER, `mShowNotes` INTEGER NOT NULL, `mNoteText` TEXT, `mStartMillis` INTEGER NOT NULL, `mStartTimeOnClock` INTEGER NOT NULL, `mLapsList` TEXT, PRIMARY KEY(`mCardID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `todo_card` (`mCardID` TEXT NOT NULL, `mCardPosition` INTEGER NOT NULL, `mTitle` TEXT, `mCreationTime` INTEGER NOT NULL, `mStatus` INTEGER, `mShowNotes` INTEGER NOT NULL, `mNoteText` TEXT, `mItems` TEXT, `mIsPinned` INTEGER NOT NULL, PRIMARY KEY(`mCardID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `timer_card` (`mCardID` TEXT NOT NULL, `mCardPosition` INTEGER NOT NULL, `mTitle` TEXT, `mCreationTime` INTEGER NOT NULL, `mStatus` INTEGER, `mShowNotes` INTEGER NOT NULL, `mNoteText` TEXT, `mTotalLoops` INTEGER NOT NULL, `mCurrentLoop` INTEGER NOT NULL, `mLoopTime` INTEGER NOT NULL, `mRemainingMillisWhenPaused` INTEGER NOT NULL, `mPlayTime` INTEGER NOT NULL, `mIsSound` INTEGER NOT NULL, `mIsVibrate` INTEGER NOT NULL, `mIsAutoLoop` INTEGER NOT NULL, PRIMARY KEY(`mCardID`))");
        // The master table keeps one row, id 42, holding the schema hash. INSERT OR REPLACE
        // overwrites that row rather than adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9042637ab3cd71b2fb1272fc7d2cbf0a')");
      }

      // Runs when the store must be rebuilt, for example under the destructive fallback that
      // CardDatabase enables. The tables are dropped first, so each callback's
      // onDestructiveMigration sees the database after they are gone.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `counter_card`");
        _db.execSQL("DROP TABLE IF EXISTS `stopwatch_card`");
        _db.execSQL("DROP TABLE IF EXISTS `todo_card`");
        _db.execSQL("DROP TABLE IF EXISTS `timer_card`");
        // mCallbacks may be null when none were registered, so every relay loop checks it first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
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
        // mDatabase and the invalidation tracker are set before the user callbacks run, so a
        // callback's onOpen can already use the database through this object.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before a migration step; this schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCounterCard = new HashMap<String, TableInfo.Column>(10);
        // The Column arguments are name, SQL type, NOT NULL flag, primary-key position (1 for
        // mCardID, 0 for every other column) and default value (none).
        _columnsCounterCard.put("mCardID", new TableInfo.Column("mCardID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterCard.put("mCardPosition", new TableInfo.Column("mCardPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterCard.put("mTitle", new TableInfo.Column("mTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterCard.put("mCreationTime", new TableInfo.Column("mCreationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterCard.put("mStatus", new TableInfo.Column("mStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterCard.put("mShowNotes", new TableInfo.Column("mShowNotes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterCard.put("mNoteText", new TableInfo.Column("mNoteText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterCard.put("mTarget", new TableInfo.Column("mTarget", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterCard.put("mCurrentValue", new TableInfo.Column("mCurrentValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterCard.put("mTasbeehHistory", new TableInfo.Column("mTasbeehHistory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets mean the table found on disk must have none either, so
        // an index added by hand would fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCounterCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCounterCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCounterCard = new TableInfo("counter_card", _columnsCounterCard, _foreignKeysCounterCard, _indicesCounterCard);
        final TableInfo _existingCounterCard = TableInfo.read(_db, "counter_card");
        // Example: if a stored file had mTarget as a nullable column, the NOT NULL flag differs,
        // equals returns false, and the failure message carries both layouts under Expected and
        // Found.
        if (! _infoCounterCard.equals(_existingCounterCard)) {
          return new RoomOpenHelper.ValidationResult(false, "counter_card(com.mivitec.app.looper_tasbeeh.model.CounterCardData).\n"
                  + " Expected:\n" + _infoCounterCard + "\n"
                  + " Found:\n" + _existingCounterCard);
        }
        final HashMap<String, TableInfo.Column> _columnsStopwatchCard = new HashMap<String, TableInfo.Column>(10);
        _columnsStopwatchCard.put("mCardID", new TableInfo.Column("mCardID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatchCard.put("mCardPosition", new TableInfo.Column("mCardPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatchCard.put("mTitle", new TableInfo.Column("mTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatchCard.put("mCreationTime", new TableInfo.Column("mCreationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatchCard.put("mStatus", new TableInfo.Column("mStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatchCard.put("mShowNotes", new TableInfo.Column("mShowNotes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatchCard.put("mNoteText", new TableInfo.Column("mNoteText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatchCard.put("mStartMillis", new TableInfo.Column("mStartMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatchCard.put("mStartTimeOnClock", new TableInfo.Column("mStartTimeOnClock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatchCard.put("mLapsList", new TableInfo.Column("mLapsList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStopwatchCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStopwatchCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStopwatchCard = new TableInfo("stopwatch_card", _columnsStopwatchCard, _foreignKeysStopwatchCard, _indicesStopwatchCard);
        final TableInfo _existingStopwatchCard = TableInfo.read(_db, "stopwatch_card");
        if (! _infoStopwatchCard.equals(_existingStopwatchCard)) {
          return new RoomOpenHelper.ValidationResult(false, "stopwatch_card(com.mivitec.app.looper_tasbeeh.model.StopwatchCardData).\n"
                  + " Expected:\n" + _infoStopwatchCard + "\n"
                  + " Found:\n" + _existingStopwatchCard);
        }
        final HashMap<String, TableInfo.Column> _columnsTodoCard = new HashMap<String, TableInfo.Column>(9);
        _columnsTodoCard.put("mCardID", new TableInfo.Column("mCardID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoCard.put("mCardPosition", new TableInfo.Column("mCardPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoCard.put("mTitle", new TableInfo.Column("mTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoCard.put("mCreationTime", new TableInfo.Column("mCreationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoCard.put("mStatus", new TableInfo.Column("mStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoCard.put("mShowNotes", new TableInfo.Column("mShowNotes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoCard.put("mNoteText", new TableInfo.Column("mNoteText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoCard.put("mItems", new TableInfo.Column("mItems", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodoCard.put("mIsPinned", new TableInfo.Column("mIsPinned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTodoCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTodoCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTodoCard = new TableInfo("todo_card", _columnsTodoCard, _foreignKeysTodoCard, _indicesTodoCard);
        final TableInfo _existingTodoCard = TableInfo.read(_db, "todo_card");
        if (! _infoTodoCard.equals(_existingTodoCard)) {
          return new RoomOpenHelper.ValidationResult(false, "todo_card(com.mivitec.app.looper_tasbeeh.model.TodoCardData).\n"
                  + " Expected:\n" + _infoTodoCard + "\n"
                  + " Found:\n" + _existingTodoCard);
        }
        // The timer table has 15 columns: the shared seven plus eight INTEGER NOT NULL fields.
        final HashMap<String, TableInfo.Column> _columnsTimerCard = new HashMap<String, TableInfo.Column>(15);
        _columnsTimerCard.put("mCardID", new TableInfo.Column("mCardID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerCard.put("mCardPosition", new TableInfo.Column("mCardPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerCard.put("mTitle", new TableInfo.Column("mTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerCard.put("mCreationTime", new TableInfo.Column("mCreationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerCard.put("mStatus", new TableInfo.Column("mStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerCard.put("mShowNotes", new TableInfo.Column("mShowNotes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerCard.put("mNoteText", new TableInfo.Column("mNoteText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerCard.put("mTotalLoops", new TableInfo.Column("mTotalLoops", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerCard.put("mCurrentLoop", new TableInfo.Column("mCurrentLoop", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerCard.put("mLoopTime", new TableInfo.Column("mLoopTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerCard.put("mRemainingMillisWhenPaused", new TableInfo.Column("mRemainingMillisWhenPaused", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerCard.put("mPlayTime", new TableInfo.Column("mPlayTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerCard.put("mIsSound", new TableInfo.Column("mIsSound", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerCard.put("mIsVibrate", new TableInfo.Column("mIsVibrate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerCard.put("mIsAutoLoop", new TableInfo.Column("mIsAutoLoop", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimerCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimerCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimerCard = new TableInfo("timer_card", _columnsTimerCard, _foreignKeysTimerCard, _indicesTimerCard);
        final TableInfo _existingTimerCard = TableInfo.read(_db, "timer_card");
        if (! _infoTimerCard.equals(_existingTimerCard)) {
          return new RoomOpenHelper.ValidationResult(false, "timer_card(com.mivitec.app.looper_tasbeeh.model.TimerCardData).\n"
                  + " Expected:\n" + _infoTimerCard + "\n"
                  + " Found:\n" + _existingTimerCard);
        }
        // Reached only when all four tables match; true with a null message lets the open go on.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No work is done after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "9042637ab3cd71b2fb1272fc7d2cbf0a", "be7783b03ecf08fd79c88243fcb0f7a2");
    // The helper opens the file under configuration.name, which CardDatabase sets to
    // "card_database", and forwards lifecycle events to _openCallback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration; CardDatabase supplies none, so Room's
    // default framework SQLite factory is used.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and only the four named
    // tables are watched; a write to any of them notifies observers of that table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "counter_card","stopwatch_card","todo_card","timer_card");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and VACUUM block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes share one transaction, so if any of them throws, none takes effect.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `counter_card`");
      _db.execSQL("DELETE FROM `stopwatch_card`");
      _db.execSQL("DELETE FROM `todo_card`");
      _db.execSQL("DELETE FROM `timer_card`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even on failure and rolls back if setTransactionSuccessful was not
      // reached; the checkpoint and VACUUM still run afterwards.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file. The returned cursor is
      // closed at once, since only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open, for example one the caller began. Otherwise it rewrites the file to release
      // the freed pages.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation asks for; the base class
    // uses this map to check that those converters are available.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CounterCardDAO.class, CounterCardDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(StopwatchCardDAO.class, StopwatchCardDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(TodoCardDAO.class, TodoCardDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(TimerCardDAO.class, TimerCardDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public CounterCardDAO counterCardDao() {
    // Double-checked locking: the unlocked read serves the common case. The second null test
    // inside synchronized(this) stops two threads that both saw null from building two
    // implementations.
    if (_counterCardDao != null) {
      return _counterCardDao;
    } else {
      synchronized(this) {
        if(_counterCardDao == null) {
          _counterCardDao = new CounterCardDAO_Impl(this);
        }
        return _counterCardDao;
      }
    }
  }

  @Override
  public StopwatchCardDAO stopwatchCardDAO() {
    // Same locked, once-only creation as counterCardDao.
    if (_stopwatchCardDao != null) {
      return _stopwatchCardDao;
    } else {
      synchronized(this) {
        if(_stopwatchCardDao == null) {
          _stopwatchCardDao = new StopwatchCardDAO_Impl(this);
        }
        return _stopwatchCardDao;
      }
    }
  }

  @Override
  public TodoCardDAO todoCardDAO() {
    // Same locked, once-only creation as counterCardDao.
    if (_todoCardDao != null) {
      return _todoCardDao;
    } else {
      synchronized(this) {
        if(_todoCardDao == null) {
          _todoCardDao = new TodoCardDAO_Impl(this);
        }
        return _todoCardDao;
      }
    }
  }

  @Override
  public TimerCardDAO timerCardDAO() {
    // Same locked, once-only creation as counterCardDao.
    if (_timerCardDao != null) {
      return _timerCardDao;
    } else {
      synchronized(this) {
        if(_timerCardDao == null) {
          _timerCardDao = new TimerCardDAO_Impl(this);
        }
        return _timerCardDao;
      }
    }
  }
}
