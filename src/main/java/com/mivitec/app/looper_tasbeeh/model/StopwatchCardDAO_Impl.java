/*
 * Stores and reads stopwatch cards in the SQLite table stopwatch_card through Room. The
 * constructor builds three statement adapters: an insert, an update matched on mCardID and a
 * delete matched on mCardID. Each adapter binds a card's fields to positional placeholders, and
 * the converter fields turn the UUID, status and lap list into column values. insert, update and
 * delete each wrap one adapter call in a blocking transaction. getAllStopwatchCards returns
 * LiveData that reruns its query whenever stopwatch_card changes and rebuilds each row with the
 * same converters in reverse, so bind order, column names and constructor order must stay in step.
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
import com.mivitec.app.looper_tasbeeh.model.dataconverter.ListConverter;
import com.mivitec.app.looper_tasbeeh.model.dataconverter.UUIDConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

public final class StopwatchCardDAO_Impl implements StopwatchCardDAO {
    /**
     * Database that owns the connection and the transactions; every adapter and the read query
     * below run against it.
     */
    private final RoomDatabase __db;

    /**
     * Statement helpers built once in the constructor and reused on every call; each prepares its
     * SQL from createQuery and fills the placeholders through bind.
     */
    private final EntityInsertionAdapter<StopwatchCardData> __insertionAdapterOfStopwatchCardData;

    private final EntityDeletionOrUpdateAdapter<StopwatchCardData> __deletionAdapterOfStopwatchCardData;

    private final EntityDeletionOrUpdateAdapter<StopwatchCardData> __updateAdapterOfStopwatchCardData;

    /**
     * The writers and the reader share these converters, so a change to one direction must still
     * read back what the other wrote.
     */
    private final UUIDConverter uuidConverter = new UUIDConverter();

    private final CardStatusConverter cardStatusConverter = new CardStatusConverter();

    private final ListConverter listConverter = new ListConverter();

    public StopwatchCardDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStopwatchCardData = new EntityInsertionAdapter<StopwatchCardData>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail this statement with an exception
                // instead of replacing a row; bind fills the ten placeholders in exactly this
                // column order.
                return "INSERT OR ABORT INTO `stopwatch_card` (`mCardID`,`mCardPosition`,`mTitle`,`mCreationTime`,`mStatus`,`mShowNotes`,`mNoteText`,`mStartMillis`,`mStartTimeOnClock`,`mLapsList`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                    StopwatchCardData value) {
                final String _tmp;
                // A null string from the converter is bound as SQL NULL because bindString does
                // not accept null; the title, note and lap list below follow the same rule.
                _tmp = uuidConverter.toString(value.getmCardID());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                // Stored as a number so that ORDER BY mCardPosition in getAllStopwatchCards
                // returns cards sorted by it.
                stmt.bindLong(2, value.mCardPosition);
                if (value.getmTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getmTitle());
                }
                stmt.bindLong(4, value.getmCreationTime());
                // Status is stored as the int that CardStatusConverter gives; reading uses
                // toStatus on the same converter, so both mappings must agree.
                stmt.bindLong(5, cardStatusConverter.toInt(value.mStatus));
                final int _tmp_1;
                // The boolean is stored as 1 or 0, and the reader treats any nonzero value as
                // true.
                _tmp_1 = value.showNotes() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (value.getNoteText() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getNoteText());
                }
                stmt.bindLong(8, value.getStartMillis());
                stmt.bindLong(9, value.getStartTimeOnClock());

                final String _tmp_2;
                // The whole lap list is flattened into one text column by ListConverter and
                // rebuilt into a LinkedList by toLinkedList on read.
                _tmp_2 = listConverter.toString(value.getLapsList());
                if (_tmp_2 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_2);
                }
            }
        };
        this.__deletionAdapterOfStopwatchCardData = new EntityDeletionOrUpdateAdapter<StopwatchCardData>(__db) {
            @Override
            public String createQuery() {
                // Only the ID is bound: every row whose mCardID text equals the card's is removed,
                // and a card with no matching row changes nothing.
                return "DELETE FROM `stopwatch_card` WHERE `mCardID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                    StopwatchCardData value) {
                final String _tmp;
                _tmp = uuidConverter.toString(value.getmCardID());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
            }
        };
        this.__updateAdapterOfStopwatchCardData = new EntityDeletionOrUpdateAdapter<StopwatchCardData>(__db) {
            @Override
            public String createQuery() {
                // The eleventh placeholder, in the WHERE clause, selects the row by the card's
                // current ID; if no row matches, nothing is written and no error is raised.
                return "UPDATE OR ABORT `stopwatch_card` SET `mCardID` = ?,`mCardPosition` = ?,`mTitle` = ?,`mCreationTime` = ?,`mStatus` = ?,`mShowNotes` = ?,`mNoteText` = ?,`mStartMillis` = ?,`mStartTimeOnClock` = ?,`mLapsList` = ? WHERE `mCardID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StopwatchCardData value) {
                final String _tmp;
                _tmp = uuidConverter.toString(value.getmCardID());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                stmt.bindLong(2, value.mCardPosition);
                if (value.getmTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getmTitle());
                }
                stmt.bindLong(4, value.getmCreationTime());
                stmt.bindLong(5, cardStatusConverter.toInt(value.mStatus));
                final int _tmp_1;
                _tmp_1 = value.showNotes() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (value.getNoteText() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getNoteText());
                }
                stmt.bindLong(8, value.getStartMillis());
                stmt.bindLong(9, value.getStartTimeOnClock());

                final String _tmp_2;
                _tmp_2 = listConverter.toString(value.getLapsList());
                if (_tmp_2 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_2);
                }
                final String _tmp_3;
                // The ID is bound a second time for the WHERE clause, so with ID string s both
                // placeholder 1 and placeholder 11 get s and the row keeps its ID.
                _tmp_3 = uuidConverter.toString(value.getmCardID());
                if (_tmp_3 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp_3);
                }
            }

        };
    }

    @Override
    public void insert(final StopwatchCardData card) {
        // Room throws here if this blocking call runs inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction in
            // finally rolls back, so a failed insert leaves the table unchanged.
            __insertionAdapterOfStopwatchCardData.insert(card);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final StopwatchCardData card) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the card and runs the UPDATE once; the affected-row count it returns is
            // ignored, so a card with no stored row is not reported.
            __updateAdapterOfStopwatchCardData.handle(card);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final StopwatchCardData card) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // As with update, a card with no matching row deletes nothing and raises no error.
            __deletionAdapterOfStopwatchCardData.handle(card);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<StopwatchCardData>> getAllStopwatchCards() {
        final String _sql = "SELECT * FROM stopwatch_card ORDER BY mCardPosition";
        // Acquired once with no bind arguments and reused by every rerun of the callable; it is
        // handed back only in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The LiveData reruns call() on Room's query executor whenever the invalidation tracker
        // sees a write to stopwatch_card while the LiveData has active observers; false means the
        // read is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"stopwatch_card"}, false, new Callable<List<StopwatchCardData>>() {
            @Override
            public List<StopwatchCardData> call() throws Exception {
                // The cursor is not copied, and no cancellation signal is passed.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up once per run; a missing column throws, so a
                    // schema without one fails here instead of reading the wrong field.
                    final int _cursorIndexOfMCardID = CursorUtil.getColumnIndexOrThrow(_cursor, "mCardID");
                    final int _cursorIndexOfMCardPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "mCardPosition");
                    final int _cursorIndexOfMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "mTitle");
                    final int _cursorIndexOfMCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mCreationTime");
                    final int _cursorIndexOfMStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mStatus");
                    final int _cursorIndexOfMShowNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "mShowNotes");
                    final int _cursorIndexOfMNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "mNoteText");
                    final int _cursorIndexOfMStartMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "mStartMillis");
                    final int _cursorIndexOfMStartTimeOnClock = CursorUtil.getColumnIndexOrThrow(_cursor, "mStartTimeOnClock");
                    final int _cursorIndexOfMLapsList = CursorUtil.getColumnIndexOrThrow(_cursor, "mLapsList");
                    // Sized to the row count; an empty table gives an empty list, never null.
                    final List<StopwatchCardData> _result = new ArrayList<StopwatchCardData>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final StopwatchCardData _item;
                        final UUID _tmpMCardID;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfMCardID);
                        // A NULL ID column comes back from getString as null and is handed to the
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
                        // Any nonzero stored value reads as true, matching the 1 or 0 written by
                        // bind.
                        _tmpMShowNotes = _tmp_2 != 0;
                        final String _tmpMNoteText;
                        _tmpMNoteText = _cursor.getString(_cursorIndexOfMNoteText);
                        final long _tmpMStartMillis;
                        _tmpMStartMillis = _cursor.getLong(_cursorIndexOfMStartMillis);
                        final long _tmpMStartTimeOnClock;
                        _tmpMStartTimeOnClock = _cursor.getLong(_cursorIndexOfMStartTimeOnClock);

                        final LinkedList<Long> _tmpMLapsList;
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfMLapsList);
                        _tmpMLapsList = listConverter.toLinkedList(_tmp_3);
                        // Argument order differs from column order: note text and show-notes come
                        // before status, and the lap list comes last.
                        _item = new StopwatchCardData(_tmpMCardID,_tmpMCardPosition,_tmpMTitle,_tmpMCreationTime,_tmpMNoteText,_tmpMShowNotes,_tmpMStatus,_tmpMStartMillis,_tmpMStartTimeOnClock,_tmpMLapsList);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so that the cursor is released even if a conversion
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
        // No converter instances have to be supplied from outside, since this class creates its
        // own three as fields.
        return Collections.emptyList();
    }
}
