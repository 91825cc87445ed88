/*
 * Room type converter that stores a LinkedList<Long> as one string with each number followed by a
 * semicolon, so [5, 12] becomes "5;12;", and splits that string back into a list in the same
 * order.
 */
package com.mivitec.app.looper_tasbeeh.model.dataconverter;

import androidx.room.TypeConverter;

import java.util.LinkedList;

public class ListConverter {

    @TypeConverter
    public LinkedList<Long> toLinkedList(String input) {
        LinkedList<Long> list = new LinkedList<>();

        String[] times = input.split(";");

        for (String time: times) {
            // Empty pieces are skipped, so "" gives an empty list; a piece that is not a number
            // throws NumberFormatException.
            if(time != null && !time.isEmpty()) {
                list.addLast(Long.parseLong(time));
            }
        }
        return list;
    }

    @TypeConverter
    public String toString(LinkedList<Long> list) {
        String result = "";

        LinkedList<Long> tempList = (LinkedList<Long>) list.clone();

        for (Long time:tempList) {
            result += time;
            result += ";";
        }
        return result;
    }
}
