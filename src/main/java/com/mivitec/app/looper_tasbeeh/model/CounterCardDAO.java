/*
 * Declares the Room operations on the counter_card table: insert, update and delete of single
 * CounterCardData rows, and a LiveData query returning all rows sorted by mCardPosition.
 */
package com.mivitec.app.looper_tasbeeh.model;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface CounterCardDAO {

    @Insert
    public void insert(CounterCardData cardData);

    @Update
    public void update(CounterCardData cardData);

    @Delete
    public void delete(CounterCardData cardData);

    @Query("SELECT * FROM counter_card ORDER BY mCardPosition")
    public LiveData<List<CounterCardData>> getAllCounterCards();
}
