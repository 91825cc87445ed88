/*
 * Implements the stopwatch tab in recycler form, with its data in CardViewModel. onCreateView adds
 * drag-to-reorder through SimpleItemTouchHelperCallback and shows the empty wall with its loading
 * indicator. It then observes the view model's stopwatch list until the first non-empty result,
 * which is copied into a new list and passed to initCardsList. After that, changes go to the
 * adapter and the view model directly. createNewCard adds a card to both, playSelectedCards marks
 * selected cards RUNNING and saves each one, and deleteSelectedCards removes cards through the
 * base class and then from the view model.
 */
package com.mivitec.app.looper_tasbeeh.LooperFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.mivitec.app.looper_tasbeeh.model.CardStatus;
import com.mivitec.app.looper_tasbeeh.model.LooperCardData;
import com.mivitec.app.looper_tasbeeh.model.StopwatchCardData;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class StopwatchFragmentRecycler extends LooperFragmentRecycler {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //init cards recycler
        View v = super.onCreateView(inflater, container, savedInstanceState);

        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(mLooperCardsAdapter);

        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);

        touchHelper.attachToRecyclerView(mRecyclerView);

        showEmptyWall();

        //Observe stopwatch cards list
        mViewmodel.getStopwatchCards().observe(getViewLifecycleOwner(), new Observer<List<StopwatchCardData>>() {
            @Override
            public void onChanged(List<StopwatchCardData> cards) {

                // A List of StopwatchCardData cannot be passed where a List of LooperCardData is
                // expected, so the cards are copied into a new list. mDataList therefore ends up
                // separate from the list the view model delivered.
                List<LooperCardData> temp = new LinkedList<>();
                temp.addAll(cards);
                initCardsList(temp);

                if(cards.size() > 0) {
                    hideEmptyWall();
                    // After the first non-empty delivery the observer is removed, so later view
                    // model changes no longer replace mDataList. From then on, only this
                    // fragment's own methods change the list.
                    stopObservingCards();
                } else {
                    // no cards: only the loading indicator is hidden
                    mLoadingCardsView.setVisibility(View.GONE);
                }
            }
        });
        return v;
    }

    private void stopObservingCards() {
        // Removes every observer of this LiveData that is tied to the view lifecycle owner, not
        // just the one added in onCreateView.
        mViewmodel.getStopwatchCards().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void playSelectedCards() {
        boolean anyCardWasUpdated = false;
        for(LooperCardData i : mDataList){
            if(true == i.isSelected()) {
                StopwatchCardData stopwatchCardData = (StopwatchCardData) i;
                stopwatchCardData.setmStatus(CardStatus.RUNNING);
                // Each selected card is saved to the view model on its own call.
                mViewmodel.updateStopwatchCard(stopwatchCardData);
                anyCardWasUpdated = true;
            }
        }

        // The adapter is notified once, and only if at least one card changed.
        if(true == anyCardWasUpdated)
            mLooperCardsAdapter.notifyDataSetChanged();
    }

    @Override
    public String getTabName() {
        return "Stopwatch";
    }

    @Override
    public void createNewCard() {
        // Each new card gets a random UUID and the current time, and starts as STOPPED.
        long now = System.currentTimeMillis();
        UUID uid = UUID.randomUUID();

        StopwatchCardData newCard = new StopwatchCardData(uid,-1, "", now,"",false, CardStatus.STOPPED,0L,0L,new LinkedList<>());
        // When the tab had no cards yet, the observer is still attached, so a list the view model
        // emits after this insert goes through initCardsList and replaces mDataList.
        mRecyclerView.smoothScrollToPosition(LooperCardsAdapter.DEFAULT_INSERT_POSITION);
        mLooperCardsAdapter.addCard(newCard);
        mViewmodel.insertStopwatchCard(newCard);
    }

    @Override
    public List<LooperCardData> deleteSelectedCards() {
        // The base call removes the selected cards from mDataList and the adapter and fills the
        // undo backup. The same cards are then deleted from the view model.
        List<LooperCardData> toDeleteList = super.deleteSelectedCards();

        for(LooperCardData i : toDeleteList)
            mViewmodel.deleteStopwatchCard((StopwatchCardData)i);
        return null;
    }

    /**
     * Builds the same summary as the non-recycler stopwatch tab, but from mDataList. It returns an
     * empty string when mDataList is null or no stopwatch is running. Titles come from
     * setDisplayTitle, which is passed the current list size. For example, 2 running cards out of
     * 6 give "[A] & [B] Stopwatches are running", where A and B are the strings setDisplayTitle(6)
     * returns.
     */
    public String getNotificationText() {
        String msg = "";

        StopwatchCardData runningWatch1 = null;
        StopwatchCardData runningWatch2 = null;
        int runningWatchesNum = 0;

        if(null == mDataList)
            return msg;

        for(LooperCardData i : mDataList){
            StopwatchCardData stopwatchCard = (StopwatchCardData)i;
            if (CardStatus.RUNNING == stopwatchCard.getmStatus()) {
                runningWatchesNum++;
                if(1 == runningWatchesNum) {
                    runningWatch1 = stopwatchCard;
                }

                if(2 == runningWatchesNum) {
                    runningWatch2 = stopwatchCard;
                }
            }
        }

        if(1 == runningWatchesNum){
            msg = "[" + runningWatch1.setDisplayTitle(mDataList.size()) + "] Stopwatch is running";
        }

        if(2 == runningWatchesNum){
            msg = "[" + runningWatch1.setDisplayTitle(mDataList.size()) + "] & [" + runningWatch2.setDisplayTitle(mDataList.size()) + "] Stopwatches are running";
        }

        if(3 <= runningWatchesNum) {
            msg = runningWatchesNum + " Stopwatches are running";
        }
        return msg;
    }

}
