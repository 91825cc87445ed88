package com.mivitec.app.looper_tasbeeh.model;

import androidx.room.Entity;
import androidx.room.Ignore;

import com.mivitec.app.looper_tasbeeh.LooperFragments.CardType;

import java.util.UUID;

/**
 * Timer card entity stored in timer_card. A timer runs mTotalLoops loops of mLoopTime ms each;
 * mCurrentLoop counts from 1.
 *
 * The countdown rule lives here, for the timer view holder, the alarm manager and TimerCard alike:
 * - RUNNING: the current loop started its count at mPlayTime on the clock with
 *   mRemainingMillisWhenPaused left, so getRemainingMillis(now) is that minus (now - mPlayTime),
 *   and the loop ends at getLoopEndTime(mCurrentLoop).
 * - PAUSED: mRemainingMillisWhenPaused is the time left; mPlayTime is not used.
 * - STOPPED: the full mLoopTime is left, at loop 1.
 * startTimer() and pauseTimer() move between these; advanceLoops(now) applies a loop end: the next
 * loop starts at once with auto-loop on, or waits PAUSED at its full time with auto-loop off; the
 * end of the last loop stops the card. Status changes go through setmStatus, so the menu counters
 * of LooperActivityHolder.MAIN_ACTIVITY step.
 */
@Entity(tableName = "timer_card")
public class TimerCardData extends LooperCardData {

    private int mTotalLoops;
    private int mCurrentLoop;
    private long mLoopTime;
    private long mRemainingMillisWhenPaused;
    private long mPlayTime;
    private boolean mIsSound;
    private boolean mIsVibrate;
    private boolean mIsAutoLoop;

    /**
     * Not stored: set when the card's alarms must be (re)scheduled; the timer view holder schedules
     * them when it finds the flag set, then clears it.
     */
    @Ignore
    private boolean alarmsNeedSet;

    /**
     * The parameter order is fixed: TimerCardDAO_Impl and TimerFragmentRecycler pass values in
     * exactly this order.
     */
    public TimerCardData(UUID id, int position, String title, long creationTime, String noteText, boolean showNotes, CardStatus status, int totalLoops, long loopTime, int currentLoop, long remainingMillisWhenPaused, long playTime, boolean isSound, boolean isVibrate, boolean isAutoLoop) {
        super(id, position, title, creationTime, status, noteText, showNotes);
        mTotalLoops = totalLoops;
        mLoopTime = loopTime;
        mCurrentLoop = currentLoop;
        mRemainingMillisWhenPaused = remainingMillisWhenPaused;
        mPlayTime = playTime;
        mIsSound = isSound;
        mIsVibrate = isVibrate;
        mIsAutoLoop = isAutoLoop;
        alarmsNeedSet = false;
        this.type = CardType.TIMER;
    }

    public int getTotalLoops() {
        return mTotalLoops;
    }

    public int getCurrentLoop() {
        return mCurrentLoop;
    }

    public long getLoopTime() {
        return mLoopTime;
    }

    public long getRemainingMillisWhenPaused() {
        return mRemainingMillisWhenPaused;
    }

    public long getPlayTime() {
        return mPlayTime;
    }

    public boolean isIsSound() {
        return mIsSound;
    }

    public boolean isIsVibrate() {
        return mIsVibrate;
    }

    public boolean isIsAutoLoop() {
        return mIsAutoLoop;
    }

    public boolean isAlarmsNeedSet() {
        return alarmsNeedSet;
    }

    public void setAlarmsNeedSet(boolean alarmsNeedSet) {
        this.alarmsNeedSet = alarmsNeedSet;
    }

    /** Set while the card is stopped; a stopped card shows the full loop time. */
    public void setTotalLoops(int totalLoops) {
        mTotalLoops = totalLoops;
    }

    /** Set while the card is stopped; a stopped card shows the full loop time. */
    public void setLoopTime(long loopTime) {
        mLoopTime = loopTime;
    }

    public void setIsSound(boolean isSound) {
        mIsSound = isSound;
    }

    public void setIsVibrate(boolean isVibrate) {
        mIsVibrate = isVibrate;
    }

    public void setIsAutoLoop(boolean isAutoLoop) {
        mIsAutoLoop = isAutoLoop;
    }

    /**
     * Time left in the current loop at clock time now. While running it goes to 0 or below once
     * the loop has ended; advanceLoops then moves on.
     */
    public long getRemainingMillis(long now) {
        if (CardStatus.RUNNING == mStatus) {
            return mRemainingMillisWhenPaused - (now - mPlayTime);
        }
        if (CardStatus.PAUSED == mStatus) {
            return mRemainingMillisWhenPaused;
        }
        return mLoopTime;
    }

    /**
     * Clock time at which a running card's loop (the current one or a later one) ends if it runs
     * on without a pause: one full loop time per loop after the current one.
     */
    public long getLoopEndTime(int loop) {
        return mPlayTime + mRemainingMillisWhenPaused + (loop - mCurrentLoop) * mLoopTime;
    }

    /**
     * The last loop whose end comes without the user: the last loop with auto-loop on, otherwise
     * the current one.
     */
    public int getLastComingLoop() {
        return mIsAutoLoop ? mTotalLoops : mCurrentLoop;
    }

    /**
     * From STOPPED (at loop 1 with the full loop time) or PAUSED (from the time left): the count
     * starts now. A card already running keeps its timing.
     */
    public void startTimer() {
        if (CardStatus.RUNNING == mStatus) {
            return;
        }
        if (CardStatus.STOPPED == mStatus) {
            mCurrentLoop = 1;
            mRemainingMillisWhenPaused = mLoopTime;
        }
        mPlayTime = System.currentTimeMillis();
        setmStatus(CardStatus.RUNNING);
    }

    /**
     * Keeps the time left in the current loop. Only a running card pauses.
     */
    public void pauseTimer() {
        if (CardStatus.RUNNING != mStatus) {
            return;
        }
        mRemainingMillisWhenPaused = getRemainingMillis(System.currentTimeMillis());
        setmStatus(CardStatus.PAUSED);
    }

    /**
     * Back to loop 1 with the full loop time.
     */
    public void stopTimer() {
        mCurrentLoop = 1;
        mRemainingMillisWhenPaused = mLoopTime;
        mPlayTime = 0L;
        setmStatus(CardStatus.STOPPED);
    }

    /**
     * Applies every loop end of a running card up to clock time now: after the last loop the card
     * stops; otherwise the next loop begins, counting from the moment the previous one ended with
     * auto-loop on, or waiting PAUSED at its full time with auto-loop off. Returns true when a
     * loop ended, so the caller saves the card and updates its view.
     */
    public boolean advanceLoops(long now) {
        boolean movedOn = false;
        while (CardStatus.RUNNING == mStatus && getRemainingMillis(now) <= 0) {
            long loopEnd = mPlayTime + mRemainingMillisWhenPaused;
            movedOn = true;
            if (mCurrentLoop >= mTotalLoops) {
                stopTimer();
            } else {
                mCurrentLoop++;
                mRemainingMillisWhenPaused = mLoopTime;
                if (mIsAutoLoop) {
                    mPlayTime = loopEnd;
                } else {
                    mPlayTime = 0L;
                    setmStatus(CardStatus.PAUSED);
                }
            }
        }
        return movedOn;
    }

    /**
     * The copy gets a new random id and keeps the status and timing, as a stopwatch's copy does: a
     * running copy sets its own alarms when it is shown.
     */
    @Override
    public TimerCardData clone() {
        UUID id = UUID.randomUUID();
        TimerCardData copy = new TimerCardData(id, mCardPosition, mTitle, mCreationTime, mNoteText, mShowNotes, mStatus, mTotalLoops, mLoopTime, mCurrentLoop, mRemainingMillisWhenPaused, mPlayTime, mIsSound, mIsVibrate, mIsAutoLoop);
        copy.setAlarmsNeedSet(CardStatus.RUNNING == mStatus);
        return copy;
    }
}
