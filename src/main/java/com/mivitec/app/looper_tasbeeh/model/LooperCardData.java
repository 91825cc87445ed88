/*
 * Base for the card types stored by Room: its persisted fields become columns of each subclass's
 * table, keyed by mCardID. Fields marked @Ignore hold screen state only (selection, moves, display
 * title, deletability, type) and are reset on every construction, so none of them survive a
 * reload. Status changes made through setmStatus notify the main activity whenever a card starts
 * or stops running.
 */
package com.mivitec.app.looper_tasbeeh.model;

import androidx.annotation.NonNull;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.mivitec.app.looper_tasbeeh.LooperActivityHolder;
import com.mivitec.app.looper_tasbeeh.model.dataconverter.CardStatusConverter;
import com.mivitec.app.looper_tasbeeh.model.dataconverter.UUIDConverter;

import java.util.UUID;

public abstract class LooperCardData{

    /**
     * Primary key for every card table, stored through UUIDConverter; the DAOs match update and
     * delete by it.
     */
    @NonNull
    @PrimaryKey
    @TypeConverters(UUIDConverter.class)
    protected UUID mCardID;
    protected int mCardPosition;
    protected String mTitle;
    protected long mCreationTime;
    @TypeConverters(CardStatusConverter.class)
    protected CardStatus mStatus;
    protected String mNoteText;
    protected boolean mShowNotes;

    @Ignore
    boolean selected;
    @Ignore
    boolean moved;
    @Ignore
    int type;
    @Ignore
    String displayTitle;
    @Ignore
    boolean canBeDeleted;

    public LooperCardData(UUID id, int position, String title, long creationTime, CardStatus status, String noteText, boolean showNotes){
        mCardID = id;
        mCardPosition = position;
        mTitle = title;
        mCreationTime = creationTime;
        displayTitle = mTitle;
        mNoteText = noteText;
        selected = false;
        moved = false;
        mStatus = status;
        canBeDeleted = true;
        mShowNotes = showNotes;
    }

    /**
     * Only moves into or out of RUNNING reach the activity: STOPPED to RUNNING passes false first,
     * RUNNING to STOPPED passes true first, and STOPPED to STOPPED or RUNNING to RUNNING calls
     * nothing.
     */
    private void onStatusChanged(CardStatus oldStatus, CardStatus newStatus){
        if(CardStatus.RUNNING == oldStatus && CardStatus.RUNNING != newStatus)
            LooperActivityHolder.MAIN_ACTIVITY.stepMenuCardsCounters(true, false, true);
        else if(CardStatus.RUNNING == newStatus && CardStatus.RUNNING != oldStatus)
            LooperActivityHolder.MAIN_ACTIVITY.stepMenuCardsCounters(false, false, true);
    }

    public boolean canBeDeleted(){
        return canBeDeleted;
    }

    abstract public LooperCardData clone();

    public String getDisplayTitle(){
        return displayTitle;
    }

    public String getNoteText(){
        return mNoteText;
    }

    public int getType(){
        return type;
    }

    public UUID getmCardID(){
        return mCardID;
    }

    public int getmCardPosition(){
        return mCardPosition;
    }

    public long getmCreationTime() {
        return mCreationTime;
    }

    public CardStatus getmStatus(){
        return mStatus;
    }

    public String getmTitle() {
        return mTitle;
    }

    public boolean hasMoved(){
        return moved;
    }

    public boolean isSelected(){
        return selected;
    }

    public void setCanBeDeleted(boolean canBeDeleted){
        this.canBeDeleted = canBeDeleted;
    }

    public void setCreationTime(long creationTime){
        mCreationTime = creationTime;
    }

    /**
     * mTitle must not be null here, since equals is called on it. With an empty title, a grid
     * position of 5 and a card position of 2, the result is "Card 3".
     */
    public String setDisplayTitle(int mCardGridPosition){
        if(mTitle.equals(""))
            displayTitle = "Card " + (mCardGridPosition - mCardPosition);
        else
            displayTitle = mTitle;
        return displayTitle;
    }

    public void setMoved(boolean moved){
        this.moved = moved;
    }

    public void setNoteText(String noteText){
        mNoteText = noteText;
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public void setShowNotes(boolean showNotes){
        mShowNotes = showNotes;
    }

    public void setType(int type){
        this.type = type;
    }

    public void setmCardPosition(int mCardPosition){
        this.mCardPosition = mCardPosition;
    }

    /**
     * Use this setter for status changes at runtime; assigning mStatus directly, as the row loader
     * does, skips the activity callback.
     */
    public void setmStatus(CardStatus status){
        CardStatus oldStatus = mStatus;
        mStatus = status;
        onStatusChanged(oldStatus, status);
    }

    public void setmTitle(String title) {
        mTitle = title;
    }

    public boolean showNotes(){
        return mShowNotes;
    }


}
