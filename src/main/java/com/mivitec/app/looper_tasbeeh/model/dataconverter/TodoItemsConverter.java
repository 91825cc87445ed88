package com.mivitec.app.looper_tasbeeh.model.dataconverter;

import androidx.room.TypeConverter;

import com.mivitec.app.looper_tasbeeh.model.TodoItem;

import java.util.LinkedList;

public class TodoItemsConverter {
    @TypeConverter
    public LinkedList<TodoItem> toItemsList(String input){
        LinkedList<TodoItem> items = new LinkedList<>();

        String[] records = input.split(";-;-;");

        for (String record: records) {
            if(record != null && !record.isEmpty()) {
                String[] parts = record.split(";-;");
                // A flag reads as checked only when it is exactly "true"; the third constructor
                // argument is not stored and is passed as false for every item read.
                TodoItem item = new TodoItem(parts[0], parts[1].equals("true"), false);
                items.add(item);
            }
        }
        return items;
    }

    @TypeConverter
    public String toString(LinkedList<TodoItem> items) {
        int count = items.size();
        // An empty list gives "", which toItemsList turns back into an empty list.
        if(count < 1) return "";

        String output = "";

        for (TodoItem item : items) {
            output += item.getText();
            output += ";-;";
            output += item.isChecked()?"true":"false";
            output += ";-;-;";
        }
        return output;
    }
}
