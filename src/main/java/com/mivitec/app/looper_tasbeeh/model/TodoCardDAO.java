package com.mivitec.app.looper_tasbeeh.model;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Cards come back sorted by mCardPosition. Update and delete match rows by the entity's key.
 */
@Dao
public interface TodoCardDAO {
    @Query("SELECT * FROM todo_card ORDER BY mCardPosition")
    LiveData<List<TodoCardData>> getAllTodoCards();

    @Insert
    void insert(TodoCardData todoCardData);

    @Update
    void update(TodoCardData todoCardData);

    @Delete
    void delete(TodoCardData todoCardData);
}
