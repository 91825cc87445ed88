/*
 * Timer tab built on the card-based LooperFragment, where every card is a TimerCard. Cards persist
 * through the preferences file named by getSharedPreferencesName and are saved on each pause.
 * Every timer is disabled when the fragment is destroyed. playSelected starts the selected timers
 * before the base class runs, and getNotificationText sums up the running timers as one status
 * line.
 */
package com.mivitec.app.looper_tasbeeh.LooperFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivitec.app.looper_tasbeeh.LooperCards.LooperCard;
import com.mivitec.app.looper_tasbeeh.LooperCards.TimerCard;
import com.mivitec.app.looper_tasbeeh.MainActivity;
import com.mivitec.app.looper_tasbeeh.TimerManager;

public class TimerFragment extends LooperFragment {

    public static final String CARD_ID_KEY          = "card_id";
    public static final String CARD_NAME_KEY        = "card_name";
    public static final String CARD_TOTAL_LOOPS     = "card_total_loops";
    public static final String CARD_FINISHED_LOOP   = "card_finished_loop";

    public static final int    TIMERS_NOTIFICATION_ID = -1;

    public static TimerFragment newInstance(MainActivity looperActivity) {
        return new TimerFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container,Bundle savedInstanceState) {
        return super.onCreateView(inflate, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void publishCardAfterCreation(LooperCard card) {

    }

    /**
     * Counts the loaded cards whose status is RUNNING and keeps the first two it meets. The result
     * is "" for none, one title for one, both titles for two, and a count otherwise: five running
     * timers give "5 Timers are running". Every loaded card must be a TimerCard.
     */
    public String getNotificationText() {
        int running = 0;
        TimerCard running1 = null, running2 = null;
        for (LooperCard c : getLoadedCards()) {
            TimerCard timerCard = (TimerCard) c;
            if (TimerManager.TimerStatus.RUNNING == timerCard.getStatus()) {
                running++;
                if (1 == running)
                    running1 = timerCard;
                if (2 == running)
                    running2 = timerCard;
            }
        }

        String status = "";

        if (1 == running)
            status= "["+running1.getTitle()+"] Timer is running";

        if (2 == running)
            status = "["+running1.getTitle()+"] & ["+running2.getTitle()+"] Timers are running";

        if (running >= 3)
            status = running+" Timers are running";

        return status;
    }

    /**
     * Disables every card in mCards whatever its state, while disableRunningCountDown below
     * touches only the cards whose isRunning is true.
     */
    private void disableAllTimers() {
        for (LooperCard c : mCards) {
            TimerCard t = (TimerCard)c;
            t.disableTimer();
        }
    }

    public void disableRunningCountDown()
    {
        for (LooperCard c : mCards) {
            if (c.isRunning()) {
                TimerCard t = (TimerCard)c;
                t.disableTimer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Card data is written after the base pause handling, so every pause leaves the saved
        // state current.
        saveCardsData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base class finishes its own destroy handling first, then every card's timer is
        // disabled.
        disableAllTimers();
    }

    @Override
    public void playSelected() {
        // Trigger the play click on every selected timer that is not already running
        for (LooperCard c : mCards) {
            if (c.isCardSelected()) {
                TimerCard t = (TimerCard) c;
                // Cards already RUNNING are left alone; only the other selected cards get a play
                // click.
                if(TimerManager.TimerStatus.RUNNING != t.getStatus())
                    t.triggerPlayClick(true);
            }
        }
        // The base class's playSelected runs only after the timers have been triggered.
        super.playSelected();
    }

    @Override
    public String getSharedPreferencesName() {
        return "pref_timers_tab_file";
    }

    @Override
    public String getTabName() {
        return "Timer";
    }

    @Override
    public TimerCard createNewEmptyCard() {
        return (new TimerCard(getActivity()));
    }

    @Override
    public void onPostRestoreCards() {

    }
}
