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
import com.mivitec.app.looper_tasbeeh.model.dataconverter.TodoItemsConverter;
import com.mivitec.app.looper_tasbeeh.model.dataconverter.UUIDConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Room DAO for the todo_card table. Each write runs in its own transaction, and reads come back
 * as LiveData that re-queries whenever the table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TodoCardDAO_Impl implements TodoCardDAO {
    // Every adapter and the read query run against this database; writes use its transactions, and
    // the read registers with its invalidation tracker.
    private final RoomDatabase __db;

    // Prepares the INSERT text once through createQuery, then binds each card's fields per call.
    private final EntityInsertionAdapter<TodoCardData> __insertionAdapterOfTodoCardData;

    // Binds only the key, so a card's other fields play no part in which row is removed.
    private final EntityDeletionOrUpdateAdapter<TodoCardData> __deletionAdapterOfTodoCardData;

    // Binds all nine columns plus the key again for the WHERE clause.
    private final EntityDeletionOrUpdateAdapter<TodoCardData> __updateAdapterOfTodoCardData;

    /**
     * The write binders and the read loop share these converter instances so stored values
     * round-trip.
     */
    private final UUIDConverter uuidConverter = new UUIDConverter();

    private final CardStatusConverter cardStatusConverter = new CardStatusConverter();

    private final TodoItemsConverter todoItemsConverter = new TodoItemsConverter();

    // The anonymous adapters below read the converter fields; field initializers run before this
    // body, so the converters exist by the time any bind runs.
    public TodoCardDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTodoCardData = new EntityInsertionAdapter<TodoCardData>(__db) {
            @Override
            public String createQuery() {
                // The 9 columns here set the bind indexes 1 to 9 below. OR ABORT makes a duplicate
                // key throw instead of replacing the row.
                return "INSERT OR ABORT INTO `todo_card` (`mCardID`,`mCardPosition`,`mTitle`,`mCreationTime`,`mStatus`,`mShowNotes`,`mNoteText`,`mItems`,`mIsPinned`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TodoCardData value) {
                final String _tmp;
                // A null id gives a null string, which goes in as SQL NULL rather than the text
                // "null".
                _tmp = uuidConverter.toString(value.mCardID);
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                // The position is bound as a long but read back with getInt in the query loop.
                stmt.bindLong(2, value.mCardPosition);
                if (value.mTitle == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.mTitle);
                }
                stmt.bindLong(4, value.mCreationTime);
                // The status is stored as an int, though the read loop never reads it back.
                stmt.bindLong(5, cardStatusConverter.toInt(value.mStatus));
                final int _tmp_1;
                // Booleans go in as 1 or 0; the read side turns any nonzero value back into true.
                _tmp_1 = value.showNotes() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (value.getNoteText() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getNoteText());
                }
                // All items go into one text column.
                final String _tmp_2;
                // A null result from the converter is stored as NULL, so the read side passes that
                // NULL to toItemsList.
                _tmp_2 = todoItemsConverter.toString(value.getItems());
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_2);
                }
                final int _tmp_3;
                _tmp_3 = value.isPinned() ? 1 : 0;
                stmt.bindLong(9, _tmp_3);
            }
        };
        // The WHERE key is the only placeholder, at index 1.
        this.__deletionAdapterOfTodoCardData = new EntityDeletionOrUpdateAdapter<TodoCardData>(__db) {
            @Override
            public String createQuery() {
                // Deletion matches on the ID only.
                return "DELETE FROM `todo_card` WHERE `mCardID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TodoCardData value) {
                final String _tmp;
                _tmp = uuidConverter.toString(value.mCardID);
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
            }
        };
        // Bind indexes 1 to 9 follow the SET order, which matches the insert column order.
        this.__updateAdapterOfTodoCardData = new EntityDeletionOrUpdateAdapter<TodoCardData>(__db) {
            @Override
            public String createQuery() {
                // mCardID appears in both SET and WHERE, giving 10 placeholders: 9 column values
                // plus the key.
                return "UPDATE OR ABORT `todo_card` SET `mCardID` = ?,`mCardPosition` = ?,`mTitle` = ?,`mCreationTime` = ?,`mStatus` = ?,`mShowNotes` = ?,`mNoteText` = ?,`mItems` = ?,`mIsPinned` = ? WHERE `mCardID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TodoCardData value) {
                final String _tmp;
                // Index 1 writes the key into its own column with the same value, so the row keeps
                // its id.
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
                final String _tmp_2;
                _tmp_2 = todoItemsConverter.toString(value.getItems());
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_2);
                }
                final int _tmp_3;
                _tmp_3 = value.isPinned() ? 1 : 0;
                stmt.bindLong(9, _tmp_3);
                // Index 10 is the WHERE key from the same field as index 1.
                final String _tmp_4;
                _tmp_4 = uuidConverter.toString(value.mCardID);
                if (_tmp_4 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_4);
                }
            }
        };
    }

    @Override
    public void insert(final TodoCardData todoCardData) {
        // Room's guard against calling this blocking write from inside a coroutine-based
        // transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If this throws, for example on a duplicate key under OR ABORT,
            // setTransactionSuccessful is skipped and endTransaction rolls the write back.
            __insertionAdapterOfTodoCardData.insert(todoCardData);
            __db.setTransactionSuccessful();
        } finally {
            // Runs on success and failure alike, so the transaction opened above is always closed.
            __db.endTransaction();
        }
    }

    @Override
    public void update(final TodoCardData todoCardData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed, which is dropped here; a card with no
            // matching row updates nothing and raises no error.
            __updateAdapterOfTodoCardData.handle(todoCardData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final TodoCardData todoCardData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Deleting a card that has no row changes nothing; the count is dropped as with
            // update.
            __deletionAdapterOfTodoCardData.handle(todoCardData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<TodoCardData>> getAllTodoCards() {
        // Cards are returned in ascending mCardPosition.
        final String _sql = "SELECT * FROM todo_card ORDER BY mCardPosition";
        // Zero bind arguments, as the SQL has no placeholders; the pooled statement is reused on
        // every rerun and released only in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The LiveData watches the todo_card table and reruns call() after each change to it.
        return __db.getInvalidationTracker().createLiveData(new String[]{"todo_card"}, false, new Callable<List<TodoCardData>>() {
            @Override
            public List<TodoCardData> call() throws Exception {
                // The false flag stops the cursor from being copied first, and the null means no
                // cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are found by name on each run, so their order in the table does not
                    // matter; a missing column throws here before any row is read.
                    final int _cursorIndexOfMCardID = CursorUtil.getColumnIndexOrThrow(_cursor, "mCardID");
                    final int _cursorIndexOfMCardPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "mCardPosition");
                    final int _cursorIndexOfMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "mTitle");
                    final int _cursorIndexOfMCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mCreationTime");
                    final int _cursorIndexOfMShowNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "mShowNotes");
                    final int _cursorIndexOfMNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "mNoteText");
                    final int _cursorIndexOfMItems = CursorUtil.getColumnIndexOrThrow(_cursor, "mItems");
                    final int _cursorIndexOfMIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "mIsPinned");
                    // The list is sized to the row count, so an empty table gives an empty list,
                    // not null.
                    final List<TodoCardData> _result = new ArrayList<TodoCardData>(_cursor.getCount());
                    // Rows arrive in ascending mCardPosition, and each row becomes one card in
                    // that order.
                    while (_cursor.moveToNext()) {
                        final TodoCardData _item;
                        final UUID _tmpMCardID;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfMCardID);
                        // A NULL id column gives a null UUID rather than a parse error.
                        _tmpMCardID = uuidConverter.toUUID(_tmp);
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
                        final LinkedList<TodoItem> _tmpMItems;
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfMItems);
                        // The whole items column is turned back into a list in one step, the
                        // reverse of the binding at index 8.
                        _tmpMItems = todoItemsConverter.toItemsList(_tmp_2);
                        final boolean _tmpMIsPinned;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfMIsPinned);
                        _tmpMIsPinned = _tmp_3 != 0;
                        // The status column is not read: the constructor sets STOPPED, as a to-do
                        // card never runs.
                        _item = new TodoCardData(_tmpMCardID,_tmpMCardPosition,_tmpMTitle,_tmpMCreationTime,_tmpMNoteText,_tmpMShowNotes,_tmpMItems,_tmpMIsPinned);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even if a converter or lookup throws part way through.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the statement to Room's pool once this Callable is garbage collected,
                // since it is no longer needed by the LiveData.
                _statement.release();
            }
        });
    }

    /**
     * Always empty. The converters are created directly as fields.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
