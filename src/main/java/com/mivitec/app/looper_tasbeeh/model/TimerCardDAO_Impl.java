/*
 * Stores and reads timer cards in the SQLite table timer_card through Room. The constructor builds
 * an insert adapter and two adapters matched on mCardID, one for update and one for delete. Each
 * binds a card's fields to positional placeholders: the UUID and status go through the converter
 * fields, and booleans become 1 or 0. insert, update and delete each run one adapter call inside a
 * blocking transaction that rolls back if the statement throws. getAllTimerCards returns LiveData
 * whose callable reruns the query whenever timer_card changes and rebuilds each row into a
 * TimerCardData, so bind order, column names and constructor order must stay in step.
 */
package com.mivitec.app.looper_tasbeeh.model;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mivitec.app.looper_tasbeeh.model.dataconverter.CardStatusConverter;
import com.mivitec.app.looper_tasbeeh.model.dataconverter.UUIDConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

public final class TimerCardDAO_Impl implements TimerCardDAO {
    /**
     * Database that owns the connection and the transactions; the three adapters and the read
     * query all run against it.
     */
    private final RoomDatabase __db;

    /**
     * Statement helpers created once in the constructor and reused for every call; each prepares
     * its SQL from createQuery and fills the placeholders through bind.
     */
    private final EntityInsertionAdapter<TimerCardData> __insertionAdapterOfTimerCardData;

    private final EntityDeletionOrUpdateAdapter<TimerCardData> __deletionAdapterOfTimerCardData;

    private final EntityDeletionOrUpdateAdapter<TimerCardData> __updateAdapterOfTimerCardData;

    /**
     * The writers and the reader share these converters, so both directions of each must stay
     * consistent or stored rows will not read back.
     */
    private final UUIDConverter uuidConverter = new UUIDConverter();

    private final CardStatusConverter cardStatusConverter = new CardStatusConverter();


    public TimerCardDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTimerCardData = new EntityInsertionAdapter<TimerCardData>(__db) {
            @Override
            public String createQuery() {
                // Fifteen placeholders that bind fills in exactly this column order; OR ABORT
                // turns a constraint conflict into an exception rather than overwriting a row.
                return "INSERT OR ABORT INTO `timer_card` (`mCardID`,`mCardPosition`,`mTitle`,`mCreationTime`,`mStatus`,`mShowNotes`,`mNoteText`,`mTotalLoops`,`mCurrentLoop`,`mLoopTime`,`mRemainingMillisWhenPaused`,`mPlayTime`,`mIsSound`,`mIsVibrate`,`mIsAutoLoop`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TimerCardData value) {
                final String _tmp;
                // ID, position, title and creation time are read straight from the fields, and the
                // rest through getters; a null ID string is bound as SQL NULL because bindString
                // does not accept null.
                _tmp = uuidConverter.toString(value.mCardID);
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                stmt.bindLong(2, value.mCardPosition);
                if (value.mTitle == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.mTitle);
                }
                stmt.bindLong(4, value.mCreationTime);
                // Status is stored as the int from CardStatusConverter.toInt and read back with
                // toStatus, so those two mappings must agree.
                stmt.bindLong(5, cardStatusConverter.toInt(value.mStatus));
                final int _tmp_1;
                // Each boolean is stored as 1 or 0, and the reader maps any nonzero value back to
                // true.
                _tmp_1 = value.showNotes() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (value.getNoteText() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getNoteText());
                }
                // Loop counts and times are bound as integers, and int values widen to long
                // without loss.
                stmt.bindLong(8, value.getTotalLoops());
                stmt.bindLong(9, value.getCurrentLoop());
                stmt.bindLong(10, value.getLoopTime());
                stmt.bindLong(11, value.getRemainingMillisWhenPaused());
                stmt.bindLong(12, value.getPlayTime());
                final int _tmp_2;
                // For a card with sound on, vibrate off and auto-loop on, the last three
                // placeholders get 1, 0 and 1.
                _tmp_2 = value.isIsSound() ? 1 : 0;
                stmt.bindLong(13, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isIsVibrate() ? 1 : 0;
                stmt.bindLong(14, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.isIsAutoLoop() ? 1 : 0;
                stmt.bindLong(15, _tmp_4);
            }
        };
        this.__deletionAdapterOfTimerCardData = new EntityDeletionOrUpdateAdapter<TimerCardData>(__db) {
            @Override
            public String createQuery() {
                // Only the ID is bound: rows whose mCardID text equals the card's are removed, and
                // no match means nothing changes and no error is raised.
                return "DELETE FROM `timer_card` WHERE `mCardID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TimerCardData value) {
                final String _tmp;
                _tmp = uuidConverter.toString(value.mCardID);
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
            }
        };
        this.__updateAdapterOfTimerCardData = new EntityDeletionOrUpdateAdapter<TimerCardData>(__db) {
            @Override
            public String createQuery() {
                // Sixteen placeholders: fifteen new column values, then the card's current ID for
                // the WHERE clause; if no row matches, nothing is written and no exception
                // follows.
                return "UPDATE OR ABORT `timer_card` SET `mCardID` = ?,`mCardPosition` = ?,`mTitle` = ?,`mCreationTime` = ?,`mStatus` = ?,`mShowNotes` = ?,`mNoteText` = ?,`mTotalLoops` = ?,`mCurrentLoop` = ?,`mLoopTime` = ?,`mRemainingMillisWhenPaused` = ?,`mPlayTime` = ?,`mIsSound` = ?,`mIsVibrate` = ?,`mIsAutoLoop` = ? WHERE `mCardID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TimerCardData value) {
                final String _tmp;
                _tmp = uuidConverter.toString(value.mCardID);
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                stmt.bindLong(2, value.mCardPosition);
                if (value.mTitle == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.mTitle);
                }
                stmt.bindLong(4, value.mCreationTime);
                stmt.bindLong(5, cardStatusConverter.toInt(value.mStatus));
                final int _tmp_1;
                _tmp_1 = value.showNotes() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (value.getNoteText() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getNoteText());
                }
                stmt.bindLong(8, value.getTotalLoops());
                stmt.bindLong(9, value.getCurrentLoop());
                stmt.bindLong(10, value.getLoopTime());
                stmt.bindLong(11, value.getRemainingMillisWhenPaused());
                stmt.bindLong(12, value.getPlayTime());
                final int _tmp_2;
                _tmp_2 = value.isIsSound() ? 1 : 0;
                stmt.bindLong(13, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isIsVibrate() ? 1 : 0;
                stmt.bindLong(14, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.isIsAutoLoop() ? 1 : 0;
                stmt.bindLong(15, _tmp_4);
                final String _tmp_5;
                // The ID is bound twice, once as a new value and once as the row selector; with ID
                // string s both placeholder 1 and placeholder 16 get s, so the row keeps its ID.
                _tmp_5 = uuidConverter.toString(value.mCardID);
                if (_tmp_5 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, _tmp_5);
                }
            }

        };
    }

    @Override
    public void insert(final TimerCardData timerCardData) {
        // Room throws here if this blocking call runs inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction in
            // finally rolls back, leaving the table as it was.
            __insertionAdapterOfTimerCardData.insert(timerCardData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final TimerCardData timerCardData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds and runs the UPDATE once; its affected-row count is ignored, so
            // updating a card that was never inserted fails silently.
            __updateAdapterOfTimerCardData.handle(timerCardData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final TimerCardData timerCardData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A card with no matching row deletes nothing and raises no error.
            __deletionAdapterOfTimerCardData.handle(timerCardData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<TimerCardData>> getAllTimerCards() {
        final String _sql = "SELECT * FROM timer_card ORDER BY mCardPosition";
        // Acquired once with zero bind arguments and reused on every rerun of the callable; it
        // returns to Room's pool only in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The LiveData reruns call() on Room's query executor whenever the invalidation tracker
        // sees a write to timer_card while the LiveData has active observers; false means the read
        // is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"timer_card"}, false, new Callable<List<TimerCardData>>() {
            @Override
            public List<TimerCardData> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up once per run; a missing column throws, so a
                    // schema without one fails here instead of filling the wrong field.
                    final int _cursorIndexOfMCardID = CursorUtil.getColumnIndexOrThrow(_cursor, "mCardID");
                    final int _cursorIndexOfMCardPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "mCardPosition");
                    final int _cursorIndexOfMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "mTitle");
                    final int _cursorIndexOfMCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mCreationTime");
                    final int _cursorIndexOfMStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mStatus");
                    final int _cursorIndexOfMShowNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "mShowNotes");
                    final int _cursorIndexOfMNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "mNoteText");
                    final int _cursorIndexOfMTotalLoops = CursorUtil.getColumnIndexOrThrow(_cursor, "mTotalLoops");
                    final int _cursorIndexOfMCurrentLoop = CursorUtil.getColumnIndexOrThrow(_cursor, "mCurrentLoop");
                    final int _cursorIndexOfMLoopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mLoopTime");
                    final int _cursorIndexOfMRemainingMillisWhenPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "mRemainingMillisWhenPaused");
                    final int _cursorIndexOfMPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mPlayTime");
                    final int _cursorIndexOfMIsSound = CursorUtil.getColumnIndexOrThrow(_cursor, "mIsSound");
                    final int _cursorIndexOfMIsVibrate = CursorUtil.getColumnIndexOrThrow(_cursor, "mIsVibrate");
                    final int _cursorIndexOfMIsAutoLoop = CursorUtil.getColumnIndexOrThrow(_cursor, "mIsAutoLoop");
                    // Sized to the row count; an empty table gives an empty list, never null.
                    final List<TimerCardData> _result = new ArrayList<TimerCardData>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TimerCardData _item;
                        final UUID _tmpMCardID;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfMCardID);
                        // A NULL ID column comes back from getString as null and is passed to the
                        // converter as it is.
                        _tmpMCardID = uuidConverter.toUUID(_tmp);
                        final int _tmpMCardPosition;
                        _tmpMCardPosition = _cursor.getInt(_cursorIndexOfMCardPosition);
                        final String _tmpMTitle;
                        _tmpMTitle = _cursor.getString(_cursorIndexOfMTitle);
                        final long _tmpMCreationTime;
                        _tmpMCreationTime = _cursor.getLong(_cursorIndexOfMCreationTime);
                        final CardStatus _tmpMStatus;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfMStatus);
                        _tmpMStatus = cardStatusConverter.toStatus(_tmp_1);
                        final boolean _tmpMShowNotes;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfMShowNotes);
                        // Nonzero means true, matching the 1 or 0 written by bind; the three flags
                        // below use the same rule.
                        _tmpMShowNotes = _tmp_2 != 0;
                        final String _tmpMNoteText;
                        _tmpMNoteText = _cursor.getString(_cursorIndexOfMNoteText);
                        final int _tmpMTotalLoops;
                        // Counts are read as int and times as long, matching how bind stored them.
                        _tmpMTotalLoops = _cursor.getInt(_cursorIndexOfMTotalLoops);
                        final int _tmpMCurrentLoop;
                        _tmpMCurrentLoop = _cursor.getInt(_cursorIndexOfMCurrentLoop);
                        final long _tmpMLoopTime;
                        _tmpMLoopTime = _cursor.getLong(_cursorIndexOfMLoopTime);
                        final long _tmpMRemainingMillisWhenPaused;
                        _tmpMRemainingMillisWhenPaused = _cursor.getLong(_cursorIndexOfMRemainingMillisWhenPaused);
                        final long _tmpMPlayTime;
                        _tmpMPlayTime = _cursor.getLong(_cursorIndexOfMPlayTime);
                        final boolean _tmpMIsSound;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfMIsSound);
                        _tmpMIsSound = _tmp_3 != 0;
                        final boolean _tmpMIsVibrate;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfMIsVibrate);
                        _tmpMIsVibrate = _tmp_4 != 0;
                        final boolean _tmpMIsAutoLoop;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfMIsAutoLoop);
                        _tmpMIsAutoLoop = _tmp_5 != 0;
                        // Argument order differs from column order: note text and show-notes come
                        // before status, and loop time comes before current loop, while the
                        // columns run mTotalLoops, mCurrentLoop, mLoopTime.
                        _item = new TimerCardData(_tmpMCardID,_tmpMCardPosition,_tmpMTitle,_tmpMCreationTime,_tmpMNoteText,_tmpMShowNotes,_tmpMStatus,_tmpMTotalLoops,_tmpMLoopTime,_tmpMCurrentLoop,_tmpMRemainingMillisWhenPaused,_tmpMPlayTime,_tmpMIsSound,_tmpMIsVibrate,_tmpMIsAutoLoop);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so that the cursor is released even if building a card
                    // throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the shared statement to Room's pool once the callable is garbage
                // collected.
                _statement.release();
            }
        });
    }

    public static List<Class<?>> getRequiredConverters() {
        // No converter instances have to be supplied from outside, since this class creates both
        // of its converters as fields.
        return Collections.emptyList();
    }
}
