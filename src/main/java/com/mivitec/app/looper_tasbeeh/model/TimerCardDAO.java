/*
 * Declares the four operations on the timer_card table: a position-ordered observable read of
 * every row, plus single-card insert, update and delete.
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
public interface TimerCardDAO {
    @Query("SELECT * FROM timer_card ORDER BY mCardPosition")
    LiveData<List<TimerCardData>> getAllTimerCards();

    @Insert
    void insert(TimerCardData timerCardData);

    @Update
    void update(TimerCardData timerCardData);

    @Delete
    void delete(TimerCardData timerCardData);
}
