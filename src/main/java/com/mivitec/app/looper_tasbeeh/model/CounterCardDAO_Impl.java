/*
 * Carries out the CounterCardDAO operations against the Room database. Three statement adapters,
 * built once in the constructor, turn a CounterCardData into SQL parameters: the insert binds all
 * ten columns, the delete binds the card ID alone, and the update binds all ten columns plus the
 * ID again for its WHERE clause. Each write method wraps its adapter call in a transaction. The
 * read method returns LiveData whose callable runs the SELECT, builds a CounterCardData from each
 * cursor row, and is re-run by the invalidation tracker when counter_card changes.
 */
package com.mivitec.app.looper_tasbeeh.model;

import android.database.Cursor;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mivitec.app.looper_tasbeeh.model.dataconverter.CardStatusConverter;
import com.mivitec.app.looper_tasbeeh.model.dataconverter.TasbeehHistoryConverter;
import com.mivitec.app.looper_tasbeeh.model.dataconverter.UUIDConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CounterCardDAO_Impl implements CounterCardDAO {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CounterCardData> __insertionAdapterOfCounterCardData;

    private final EntityDeletionOrUpdateAdapter<CounterCardData> __deletionAdapterOfCounterCardData;

    private final EntityDeletionOrUpdateAdapter<CounterCardData> __updateAdapterOfCounterCardData;

    // One converter instance of each kind is shared by all three adapters and by the read
    // callable.
    private final UUIDConverter __uUIDConverter = new UUIDConverter();

    private final CardStatusConverter __cardStatusConverter = new CardStatusConverter();

    private final TasbeehHistoryConverter __tasbeehHistoryConverter = new TasbeehHistoryConverter();

    public CounterCardDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Bind positions follow the column list in the INSERT text, 1 to 10; changing the order in
        // one without the other writes values into the wrong columns.
        this.__insertionAdapterOfCounterCardData = new EntityInsertionAdapter<CounterCardData>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a row whose mCardID already exists fail with a constraint error
                // instead of replacing the stored card.
                return "INSERT OR ABORT INTO `counter_card` (`mCardID`,`mCardPosition`,`mTitle`,`mCreationTime`,`mStatus`,`mShowNotes`,`mNoteText`,`mTarget`,`mCurrentValue`,`mTasbeehHistory`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CounterCardData value) {
                final String _tmp;
                // The UUID is stored as the string the converter produces; a null result is bound
                // as SQL NULL.
                _tmp = __uUIDConverter.toString(value.mCardID);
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
                // Status is stored as the int returned by CardStatusConverter, and read back
                // through toStatus.
                stmt.bindLong(5, __cardStatusConverter.toInt(value.mStatus));
                final int _tmp_1;
                // SQLite has no boolean type, so showNotes is stored as 1 or 0 and read back as
                // true for any non-zero value.
                _tmp_1 = value.showNotes() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (value.getNoteText() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getNoteText());
                }
                stmt.bindLong(8, value.getTarget());
                stmt.bindLong(9, value.getCurrentValue());
                final String _tmp_2;
                // The whole history list is stored in a single text column in the converter's
                // string form.
                _tmp_2 = __tasbeehHistoryConverter.toString(value.getMTasbeehHistory());
                if (_tmp_2 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_2);
                }
            }
        };
        this.__deletionAdapterOfCounterCardData = new EntityDeletionOrUpdateAdapter<CounterCardData>(__db) {
            @Override
            public String createQuery() {
                // Only mCardID is bound, so any card object carrying the right ID deletes the row.
                return "DELETE FROM `counter_card` WHERE `mCardID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CounterCardData value) {
                final String _tmp;
                _tmp = __uUIDConverter.toString(value.mCardID);
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
            }
        };
        this.__updateAdapterOfCounterCardData = new EntityDeletionOrUpdateAdapter<CounterCardData>(__db) {
            @Override
            public String createQuery() {
                // Every column is rewritten, mCardID included; the WHERE clause uses the eleventh
                // parameter, bound from the same ID, so the key itself stays unchanged.
                return "UPDATE OR ABORT `counter_card` SET `mCardID` = ?,`mCardPosition` = ?,`mTitle` = ?,`mCreationTime` = ?,`mStatus` = ?,`mShowNotes` = ?,`mNoteText` = ?,`mTarget` = ?,`mCurrentValue` = ?,`mTasbeehHistory` = ? WHERE `mCardID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CounterCardData value) {
                final String _tmp;
                _tmp = __uUIDConverter.toString(value.mCardID);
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
                stmt.bindLong(5, __cardStatusConverter.toInt(value.mStatus));
                final int _tmp_1;
                _tmp_1 = value.showNotes() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (value.getNoteText() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getNoteText());
                }
                stmt.bindLong(8, value.getTarget());
                stmt.bindLong(9, value.getCurrentValue());
                final String _tmp_2;
                _tmp_2 = __tasbeehHistoryConverter.toString(value.getMTasbeehHistory());
                if (_tmp_2 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_2);
                }
                // Parameter 11 feeds the WHERE clause and is bound from the same mCardID as
                // parameter 1.
                final String _tmp_3;
                _tmp_3 = __uUIDConverter.toString(value.mCardID);
                if (_tmp_3 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp_3);
                }
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final CounterCardData cardData) {
        __db.assertNotSuspendingTransaction();
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls the transaction back, so no partial write remains.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCounterCardData.insert(cardData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final CounterCardData cardData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle runs the DELETE for this one card; an ID with no matching row deletes nothing
            // and raises no error.
            __deletionAdapterOfCounterCardData.handle(cardData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<CounterCardData>> getAllCounterCards() {
        // The query has no parameters, so the statement is acquired with zero arguments and reused
        // on every re-run of the callable.
        final String _sql = "SELECT * FROM counter_card ORDER BY mCardPosition";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watching counter_card means that any write to that table makes observers receive a newly
        // queried list; false means the query is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"counter_card"}, false, new Callable<List<CounterCardData>>() {
            @Override
            public List<CounterCardData> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name on each run, so the column order of
                    // SELECT * does not matter; a missing column throws.
                    final int _cursorIndexOfMCardID = CursorUtil.getColumnIndexOrThrow(_cursor, "mCardID");
                    final int _cursorIndexOfMCardPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "mCardPosition");
                    final int _cursorIndexOfMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "mTitle");
                    final int _cursorIndexOfMCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mCreationTime");
                    final int _cursorIndexOfMStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mStatus");
                    final int _cursorIndexOfMShowNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "mShowNotes");
                    final int _cursorIndexOfMNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "mNoteText");
                    final int _cursorIndexOfMTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "mTarget");
                    final int _cursorIndexOfMCurrentValue = CursorUtil.getColumnIndexOrThrow(_cursor, "mCurrentValue");
                    final int _cursorIndexOfMTasbeehHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "mTasbeehHistory");
                    // Sized to the row count; an empty table yields an empty list, not null.
                    final List<CounterCardData> _result = new ArrayList<CounterCardData>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final CounterCardData _item;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfMCardID);
                        final UUID _tmpMCardID;
                        _tmpMCardID = __uUIDConverter.toUUID(_tmp);
                        final int _tmpMCardPosition;
                        _tmpMCardPosition = _cursor.getInt(_cursorIndexOfMCardPosition);
                        final String _tmpMTitle;
                        _tmpMTitle = _cursor.getString(_cursorIndexOfMTitle);
                        final long _tmpMCreationTime;
                        _tmpMCreationTime = _cursor.getLong(_cursorIndexOfMCreationTime);
                        final boolean _tmpMShowNotes;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfMShowNotes);
                        _tmpMShowNotes = _tmp_1 != 0;
                        final String _tmpMNoteText;
                        _tmpMNoteText = _cursor.getString(_cursorIndexOfMNoteText);
                        final int _tmpMTarget;
                        _tmpMTarget = _cursor.getInt(_cursorIndexOfMTarget);
                        final int _tmpMCurrentValue;
                        _tmpMCurrentValue = _cursor.getInt(_cursorIndexOfMCurrentValue);
                        final LinkedList<Pair<Long, Integer>> _tmpMTasbeehHistory;
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfMTasbeehHistory);
                        _tmpMTasbeehHistory = __tasbeehHistoryConverter.toLinkedList(_tmp_2);
                        // The constructor always sets the status to STOPPED, so the stored status
                        // is applied only after the object exists.
                        _item = new CounterCardData(_tmpMCardID,_tmpMCardPosition,_tmpMTitle,_tmpMCreationTime,_tmpMNoteText,_tmpMShowNotes,_tmpMTarget,_tmpMCurrentValue,_tmpMTasbeehHistory);
                        final int _tmpMStatus;
                        _tmpMStatus = _cursor.getInt(_cursorIndexOfMStatus);
                        // Assigned directly instead of through setmStatus, so loading rows never
                        // triggers the status-change callback to the activity.
                        _item.mStatus = __cardStatusConverter.toStatus(_tmpMStatus);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even when a column read or a converter throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement must stay usable for every refresh, so it is released only
                // when the callable object is finalized.
                _statement.release();
            }
        });
    }

    @Override
    public void update(final CounterCardData cardData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A card whose ID has no row changes nothing and raises no error.
            __updateAdapterOfCounterCardData.handle(cardData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
