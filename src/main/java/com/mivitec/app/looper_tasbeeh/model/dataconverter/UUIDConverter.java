package com.mivitec.app.looper_tasbeeh.model.dataconverter;

import androidx.room.TypeConverter;

import java.util.UUID;

/**
 * Stores a card id as its string form. A null on either side comes back as null.
 */
public class UUIDConverter {
    @TypeConverter
    public String toString(UUID id){
        return id == null ? null : id.toString();
    }

    @TypeConverter
    public UUID toUUID(String id){
        return id == null ? null : UUID.fromString(id);
    }
}
