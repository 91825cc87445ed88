package com.mivitec.app.looper_tasbeeh.model;

import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.mivitec.app.looper_tasbeeh.LooperFragments.CardType;
import com.mivitec.app.looper_tasbeeh.model.dataconverter.TodoItemsConverter;

import java.util.LinkedList;
import java.util.UUID;

/**
 * To-do card entity stored in todo_card: the base card columns, the items in one text column
 * through TodoItemsConverter, and the pinned flag.
 */
@Entity(tableName = "todo_card")
public class TodoCardData extends LooperCardData {

    @TypeConverters(TodoItemsConverter.class)
    private LinkedList<TodoItem> mItems;
    private boolean mIsPinned;

    /**
     * The parameter order is fixed: TodoCardDAO_Impl and TodoFragmentRecycler pass values in
     * exactly this order.
     */
    public TodoCardData(UUID id, int position, String title, long creationTime, String noteText, boolean showNotes, LinkedList<TodoItem> items, boolean isPinned) {
        super(id, position, title, creationTime, CardStatus.STOPPED, noteText, showNotes);
        mItems = items;
        mIsPinned = isPinned;
        this.type = CardType.TODO;
    }

    public LinkedList<TodoItem> getItems() {
        return mItems;
    }

    public boolean isPinned() {
        return mIsPinned;
    }

    /**
     * The copy gets a new random id and its own items, so either card can be edited alone.
     */
    @Override
    public TodoCardData clone() {
        LinkedList<TodoItem> items = new LinkedList<>();
        for (TodoItem item : mItems) {
            items.add(new TodoItem(item.getText(), item.isChecked(), false));
        }
        return new TodoCardData(UUID.randomUUID(), mCardPosition, mTitle, mCreationTime, mNoteText, mShowNotes, items, mIsPinned);
    }
}
