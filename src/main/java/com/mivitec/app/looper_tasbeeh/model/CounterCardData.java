/*
 * Holds one counter card: a target, a current count and a list of timestamped count entries on top
 * of the shared card fields. The same constructor serves both new cards and rows loaded from
 * counter_card, and every card it builds starts in STOPPED status with type COUNTER. Counting
 * changes only the in-memory object; the stored row changes only when the object is passed to the
 * repository's update.
 */
package com.mivitec.app.looper_tasbeeh.model;

import android.util.Pair;

import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.mivitec.app.looper_tasbeeh.LooperFragments.CardType;
import com.mivitec.app.looper_tasbeeh.model.dataconverter.TasbeehHistoryConverter;

import java.util.LinkedList;
import java.util.UUID;

@Entity(tableName = "counter_card")
public class CounterCardData extends LooperCardData {

    /**
     * Stored in one text column through TasbeehHistoryConverter; each entry pairs a Long time
     * stamp with an Integer count.
     */
    @TypeConverters(TasbeehHistoryConverter.class)
    private LinkedList<Pair<Long, Integer>> mTasbeehHistory;
    private int target;
    private int currentValue;

    public CounterCardData(UUID id, int position, String title, long creationTime, String noteText, boolean showNotes, int target, int currentValue, LinkedList<Pair<Long, Integer>> tasbeehHistory){
        super(id, position, title, creationTime, CardStatus.STOPPED, noteText, showNotes);
        this.target = target;
        this.currentValue = currentValue;
        // type is @Ignore'd and not stored, so COUNTER is set again on every construction,
        // including loads from the database.
        this.type = CardType.COUNTER;
        this.mTasbeehHistory = tasbeehHistory;
    }
    public void addTasbeehHistory(Long timeStamp, Integer tasbeehCount){
        mTasbeehHistory.add(Pair.create(timeStamp, tasbeehCount));
    }

    public void clearHistory(){
        mTasbeehHistory.clear();
    }

    /**
     * There is no lower bound: a count of 0 becomes -1.
     */
    public void decreaseCurrentValue(){
        currentValue--;
    }

    public int getCurrentValue(){
        return currentValue;
    }

    public LinkedList<Pair<Long, Integer>> getMTasbeehHistory(){
        return mTasbeehHistory;
    }

    public int getTarget(){
        return target;
    }

    public UUID getmCardID() {
        return super.getmCardID();
    }

    public long getmCreationTime() {
        return super.getmCreationTime();
    }

    public String getmTitle() {
        return super.getmTitle();
    }

    public void increaseCurrentValue(){
        currentValue++;
    }

    public void setCurrentValue(int currentValue){
        this.currentValue = currentValue;
    }

    public void setMTasbeehHistory(LinkedList<Pair<Long, Integer>> tasbeehHistory){
        this.mTasbeehHistory = tasbeehHistory;
    }

    public void setTarget(int target){
        this.target = target;
    }

    public void setmCardID(UUID id) {
        this.mCardID = id;
    }

    public void setmCreationTime(long creationTime) {
        this.mCreationTime = creationTime;
    }

    public void setmTitle(String title) {
        super.setmTitle(title);
    }

    /**
     * The copy gets a new random ID so it can be inserted as a row of its own, but it reuses the
     * same history list object, so adding to one card's history also adds to the other's.
     */
    @Override
    public CounterCardData clone(){
        UUID id = UUID.randomUUID();
        return new CounterCardData(id, mCardPosition, getmTitle(), getmCreationTime(), mNoteText, mShowNotes, target, currentValue, mTasbeehHistory);
    }
}
