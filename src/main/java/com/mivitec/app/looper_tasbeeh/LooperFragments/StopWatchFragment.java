/*
 * Implements the stopwatch tab on top of LooperFragment's card list mCards. New cards come from
 * createNewEmptyCard, and saveCardsData runs every time the tab pauses. playSelected starts each
 * selected stopwatch that is not already running and then calls the base implementation.
 * getNotificationText builds a short summary of the stopwatches that are running.
 */
package com.mivitec.app.looper_tasbeeh.LooperFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivitec.app.looper_tasbeeh.LooperCards.LooperCard;
import com.mivitec.app.looper_tasbeeh.LooperCards.StopwatchCard;

public class StopWatchFragment extends LooperFragment {

    public StopWatchFragment() {
        // Required empty public constructor
    }

    /**
     * The context argument is not used; the instance is built with the empty constructor.
     */
    public static StopWatchFragment newInstance(Context context) {
        return new StopWatchFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void publishCardAfterCreation(LooperCard card) {
    }

    @Override
    public void onPause(){
        super.onPause();

        // Saving on every pause stores card state each time the tab leaves the foreground.
        saveCardsData();
    }

    @Override
    public void onPostRestoreCards() {

    }

    @Override
    public void playSelected() {
        for(LooperCard item : mCards){
            if(item.isCardSelected()){
                StopwatchCard stopwatchCard = (StopwatchCard)item;
                // Skips cards that are already RUNNING, so onPlayClicked is only called on
                // stopwatches in another status.
                if(stopwatchCard.getStatus() != StopwatchCard.StopwatchStatus.RUNNING)
                    stopwatchCard.onPlayClicked();
            }
        }

        super.playSelected();
    }

    @Override
    public StopwatchCard createNewEmptyCard() {
        return new StopwatchCard(getContext());
    }

    @Override
    public String getSharedPreferencesName() {
        return "pref_stopwatch_tab_file";
    }

    @Override
    public String getTabName() {
        return "Stopwatch";
    }

    /**
     * Casts every loaded card to StopwatchCard and counts the running ones. With 0 running it
     * returns an empty string. With 1 it returns "[A] Stopwatch is running", and with 2 "[A] & [B]
     * Stopwatches are running". With 3 or more it returns only the count, so 5 running gives "5
     * Stopwatches are running".
     */
    public String getNotificationText() {
        String msg = "";

        StopwatchCard runningWatch1 = null;
        StopwatchCard runningWatch2 = null;
        int runningWatchesNum = 0;

        for(LooperCard i : getLoadedCards()){
            StopwatchCard stopwatchCard = (StopwatchCard)i;
            if (StopwatchCard.StopwatchStatus.RUNNING == stopwatchCard.getStatus()) {
                runningWatchesNum++;
                // The first two running stopwatches are kept in list order; any further ones are
                // only counted.
                if(1 == runningWatchesNum) {
                    runningWatch1 = stopwatchCard;
                }

                if(2 == runningWatchesNum) {
                    runningWatch2 = stopwatchCard;
                }
            }
        }

        if(1 == runningWatchesNum){
            msg = "[" + runningWatch1.getTitle() + "] Stopwatch is running";
        }

        if(2 == runningWatchesNum){
            msg = "[" + runningWatch1.getTitle() + "] & [" + runningWatch2.getTitle() + "] Stopwatches are running";
        }

        if(3 <= runningWatchesNum) {
            msg = runningWatchesNum + " Stopwatches are running";
        }
        return msg;
    }
}
