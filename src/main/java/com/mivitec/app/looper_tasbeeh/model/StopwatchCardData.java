/*
 * Holds one stopwatch card's persisted state, a start value, a clock start time and a list of lap
 * times, on top of the common card fields of LooperCardData, in table stopwatch_card. The DAO
 * reads it through the getters and rebuilds it through the ten-argument constructor, and clone
 * produces an independent copy for a new card.
 */
package com.mivitec.app.looper_tasbeeh.model;

import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.mivitec.app.looper_tasbeeh.LooperFragments.CardType;
import com.mivitec.app.looper_tasbeeh.model.dataconverter.ListConverter;

import java.util.LinkedList;
import java.util.UUID;

@Entity(tableName = "stopwatch_card")
public class StopwatchCardData extends LooperCardData {

    private long startMillis;
    private long startTimeOnClock;
    /**
     * ListConverter turns this list into one text column and back; the DAO also calls that
     * converter directly.
     */
    @TypeConverters(ListConverter.class)
    private LinkedList<Long> lapsList;

    public LinkedList<Long> getLapsList() {
        return lapsList;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getStartTimeOnClock() {
        return startTimeOnClock;
    }

    public StopwatchCardData(UUID mCardID, int mCardPosition, String mTitle, long mCreationTime, String mNoteText, boolean mShowNotes, CardStatus cardStatus, long startMillis, long startTimeOnClock, LinkedList<Long> lapsList) {
        super(mCardID, mCardPosition, mTitle, mCreationTime, cardStatus, mNoteText, mShowNotes);
        // mStatus is assigned again after the superclass constructor has already received the same
        // value.
        this.mStatus = cardStatus;
        this.startMillis = startMillis;
        this.startTimeOnClock = startTimeOnClock;
        this.lapsList = lapsList;
        // Every instance, including clones, gets the STOPWATCH type.
        this.type = CardType.STOPWATCH;
    }

    public void setLapsList(LinkedList<Long> lapsList) {
        this.lapsList = lapsList;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public void setStartTimeOnClock(long startTimeOnClock) {
        this.startTimeOnClock = startTimeOnClock;
    }

    public void setmCardID(UUID mCardID) {
        this.mCardID = mCardID;
    }

    @Override
    public UUID getmCardID() {
        return mCardID;
    }

    @Override
    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    @Override
    public String getmTitle() {
        return mTitle;
    }

    @Override
    public long getmCreationTime() {
        return mCreationTime;
    }

    public void setmCreationTime(long mCreationTime) {
        this.mCreationTime = mCreationTime;
    }

    @Override
    public StopwatchCardData clone() {
        // The copy gets a fresh random ID, so its row cannot collide with the original's, because
        // update and delete match rows on mCardID.
        UUID newCardID = UUID.randomUUID();
        LinkedList<Long> clonedLapsList = new LinkedList<>();
        // Laps are copied into a new list, so changing the copy's laps leaves the original
        // untouched; lapsList must not be null, because addAll(null) throws NullPointerException.
        clonedLapsList.addAll(this.lapsList);
        // Position, title, creation time, notes, status and timing are kept, so the copy shares
        // the original's mCardPosition until the caller changes it.
        return new StopwatchCardData(newCardID,this.mCardPosition, this.mTitle, this.mCreationTime, this.mNoteText, this.mShowNotes,this.mStatus,this.startMillis,this.startTimeOnClock, clonedLapsList);
    }
}
