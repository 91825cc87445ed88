/*
 * Room type converter that stores a list of (Long, Integer) pairs as one string, writing each pair
 * as first, then ";-;", then second, then the record end ";-;-;", and parses it back in the same
 * order.
 */
package com.mivitec.app.looper_tasbeeh.model.dataconverter;

import android.util.Pair;

import androidx.room.TypeConverter;

import java.util.LinkedList;

public class TasbeehHistoryConverter {
    @TypeConverter
    public LinkedList<Pair<Long, Integer>> toLinkedList(String input) {
        LinkedList<Pair<Long, Integer>> list = new LinkedList<>();

        // Example: "1000;-;3;-;-;2000;-;5;-;-;" splits into "1000;-;3" and "2000;-;5", and split
        // drops the trailing empty piece; each record then splits on ";-;" into its two numbers.
        String[] records = input.split(";-;-;");

        for (String record: records) {
            if(record != null && !record.isEmpty()) {
                String[] parts = record.split(";-;");
                Pair<Long, Integer> pair = Pair.create(Long.parseLong(parts[0]), Integer.parseInt(parts[1]));
                list.add(pair);
            }
        }
        return list;
    }

    @TypeConverter
    public String toString(LinkedList<Pair<Long, Integer>> list) {
        String result = "";

        LinkedList<Pair<Long, Integer>> tempList = (LinkedList<Pair<Long, Integer>>) list.clone();

        for (Pair<Long, Integer> entry:tempList) {
            result += entry.first;
            result += ";-;";
            result += entry.second;
            result += ";-;-;";
        }
        return result;
    }
}
