/*
 * Room type converter that stores a CardStatus as the int from getValue() and restores it by
 * indexing CardStatus.values(), so an int outside the array's range throws
 * ArrayIndexOutOfBoundsException.
 */
package com.mivitec.app.looper_tasbeeh.model.dataconverter;

import androidx.room.TypeConverter;

import com.mivitec.app.looper_tasbeeh.model.CardStatus;

public class CardStatusConverter {
    @TypeConverter
    public int toInt(CardStatus status){
        return status.getValue();
    }

    @TypeConverter
    public CardStatus toStatus(int status){
        return CardStatus.values()[status];
    }
}
