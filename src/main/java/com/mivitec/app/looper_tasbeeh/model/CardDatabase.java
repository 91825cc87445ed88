/*
 * Declares the Room database over the four card entities and hands out one shared instance, from
 * which the four card DAOs are reached.
 */
package com.mivitec.app.looper_tasbeeh.model;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {CounterCardData.class, StopwatchCardData.class, TodoCardData.class, TimerCardData.class}, version = 17)
public abstract class CardDatabase extends RoomDatabase {
    private static CardDatabase instance;

    public abstract CounterCardDAO counterCardDao();
    public abstract StopwatchCardDAO stopwatchCardDAO();
    public abstract TodoCardDAO todoCardDAO();
    public abstract TimerCardDAO timerCardDAO();

    // Synchronized so that concurrent first calls build only one instance, and the application
    // context keeps no activity alive. With fallbackToDestructiveMigration, a version change that
    // has no migration drops and recreates every table, so stored cards are lost.
    public static synchronized CardDatabase getInstance(Context context){
        if(instance == null){
            instance = Room.databaseBuilder(context.getApplicationContext(), CardDatabase.class, "card_database")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }

}
