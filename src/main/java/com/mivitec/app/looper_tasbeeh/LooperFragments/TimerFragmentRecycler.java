/*
 * Timer tab backed by a RecyclerView adapter and a view model. On view creation it attaches the
 * drag and swipe helper, shows the empty wall and observes the view model's timer cards. The first
 * non-empty list fills the adapter, and observation then stops, so later changes go through this
 * class's own calls. Those calls update both the adapter and the view model. getNotificationText
 * sums up the running timers from the in-memory list.
 */
package com.mivitec.app.looper_tasbeeh.LooperFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.mivitec.app.looper_tasbeeh.model.CardStatus;
import com.mivitec.app.looper_tasbeeh.model.LooperCardData;
import com.mivitec.app.looper_tasbeeh.model.TimerCardData;
import com.mivitec.app.looper_tasbeeh.settings.SettingsRepository;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class TimerFragmentRecycler extends LooperFragmentRecycler {

    public TimerFragmentRecycler() {
        super();
    }

    @Override
    public String getTabName() {
        return "Timer";
    }

    /**
     * Each selected card is flagged as needing alarms, started and saved through the view model.
     * The adapter is refreshed once at the end, and only if at least one card was changed, so with
     * nothing selected there is no refresh.
     */
    @Override
    public void playSelectedCards() {
        boolean aChangeHasBeenMade = false;
        for (LooperCardData card : mDataList) {
            if(true == card.isSelected()) {
                TimerCardData timerCard = (TimerCardData) card;
                timerCard.setAlarmsNeedSet(true);
                timerCard.startTimer();
                mViewmodel.updateTimerCard(timerCard);
                aChangeHasBeenMade = true;
            }
        }

        if(true == aChangeHasBeenMade) {
            mLooperCardsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int undoDeleteSelected(boolean selectOnRestore) {

        // Before the base class restores the backed-up cards, those still RUNNING are flagged as
        // needing alarms, the same flag that playSelectedCards sets on started timers.
        for (LooperCardData c : mLooperCardsAdapter.getBackupList()) {
            TimerCardData cardData = (TimerCardData)c;
            if(CardStatus.RUNNING == cardData.getmStatus()) {
                cardData.setAlarmsNeedSet(true);
            }
        }

        return super.undoDeleteSelected(selectOnRestore);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container,Bundle savedInstanceState) {
        View rootView =  super.onCreateView(inflate, container, savedInstanceState);


        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mLooperCardsAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecyclerView);

        // The empty wall stays up until the observer delivers a non-empty card list.
        showEmptyWall();
        mViewmodel.getTimerCards().observe(
                getViewLifecycleOwner(),
                new Observer<List<TimerCardData>>() {
                    @Override
                    public void onChanged(List<TimerCardData> timerCards) {
                        List<LooperCardData> cardsData = new LinkedList<LooperCardData>();
                        cardsData.addAll(timerCards);
                        initCardsList(cardsData);
                        // An empty delivery only hides the loading view and keeps the observer
                        // attached, so a list that arrives later is still picked up. A non-empty
                        // one is taken once, and observation stops.
                        if(cardsData.size() > 0) {
                            hideEmptyWall();
                            stopObservingTimerCards();
                        } else {
                            mLoadingCardsView.setVisibility(View.GONE);
                        }
                    }
                }
        );

        return rootView;
    }

    @Override
    public void createNewCard() {
        long now = System.currentTimeMillis();
        UUID randomID = UUID.randomUUID();
        // A new card gets a random id, empty strings, the current time, STOPPED status and the
        // vibrate choice from SettingsRepository; the other arguments are fixed values.
        TimerCardData timerCardData = new TimerCardData(
                randomID,
                -1,
                "",
                now,
                "",
                false,
                CardStatus.STOPPED,
                1,
                300000L,
                1,
                300000L,
                0L,
                true,
                SettingsRepository.getInstance(getContext()).isVibrate(),
                true
        );
        // The list scrolls toward the adapter's default insert position. The card is then added to
        // the adapter, and after that inserted through the view model.
        mRecyclerView.smoothScrollToPosition(LooperCardsAdapter.DEFAULT_INSERT_POSITION);
        mLooperCardsAdapter.addCard(timerCardData);
        mViewmodel.insertTimerCard(timerCardData);
    }

    private void stopObservingTimerCards() {
        mViewmodel.getTimerCards().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The adapter's countdown timers are stopped each time the fragment pauses.
        mLooperCardsAdapter.stopCountDownTimers();
    }


    @Override
    public List<LooperCardData> deleteSelectedCards() {
        // The base class removes the selected cards and returns them; each one is then deleted
        // through the view model. This override returns null to its caller, not the deleted list.
        List<LooperCardData> deletedCards = super.deleteSelectedCards();
        for (LooperCardData c : deletedCards) {
            TimerCardData cardData = (TimerCardData)c;
            mViewmodel.deleteTimerCard(cardData);
        }
        return null;
    }

    /**
     * Returns "" while mDataList is not loaded. Otherwise it counts cards whose status is RUNNING,
     * as TimerFragment does, and uses the value returned by setDisplayTitle, given the list size,
     * as each title's text. Every card must be a TimerCardData.
     */
    public String getNotificationText() {
        if (null == mDataList) {
            return "";
        }

        int running = 0;

        TimerCardData running1 = null, running2 = null;
        for (LooperCardData c : mDataList) {
            TimerCardData timerCard = (TimerCardData) c;
            if (CardStatus.RUNNING == timerCard.getmStatus()) {
                running++;
                if (1 == running)
                    running1 = timerCard;
                if (2 == running)
                    running2 = timerCard;
            }
        }

        String status = "";

        if (1 == running)
            status= "["+running1.setDisplayTitle(mDataList.size())+"] Timer is running";

        if (2 == running)
            status = "["+running1.setDisplayTitle(mDataList.size())+"] & ["+running2.setDisplayTitle(mDataList.size())+"] Timers are running";

        if (running >= 3)
            status = running + " Timers are running";

        return status;
    }



}
