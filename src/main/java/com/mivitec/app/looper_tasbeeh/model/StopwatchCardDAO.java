/*
 * Declares Room insert, update and delete for single StopwatchCardData rows and a LiveData query
 * over stopwatch_card sorted by mCardPosition; the repository calls the writes from background
 * tasks and exposes the query as its observable list.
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
public interface StopwatchCardDAO {

    @Insert
    public void insert(StopwatchCardData stopwatchCardData);

    @Update
    public void update(StopwatchCardData stopwatchCardData);

    @Delete
    public void delete(StopwatchCardData stopwatchCardData);

    @Query("SELECT * FROM stopwatch_card ORDER BY mCardPosition")
    public LiveData<List<StopwatchCardData>> getAllStopwatchCards();
}
