/*
 * Shows counter cards in the shared recycler fragment. On view creation it attaches
 * drag-to-reorder to the list, shows the empty wall and observes the view model's counter cards.
 * The first non-empty list it receives is loaded into the adapter, and then observing stops, so
 * later changes never reload the list. An empty list only hides the loading view. New cards go
 * into the adapter at the top and are inserted through the view model, and on first launch one
 * empty card is created.
 */
package com.mivitec.app.looper_tasbeeh.LooperFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.mivitec.app.looper_tasbeeh.LooperActivityHolder;
import com.mivitec.app.looper_tasbeeh.model.CounterCardData;
import com.mivitec.app.looper_tasbeeh.model.LooperCardData;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class CounterFragmentRecycler extends LooperFragmentRecycler {
    @Override
    public void playSelectedCards() {

    }

    @Override
    public List<LooperCardData> deleteSelectedCards() {
        List<LooperCardData> deletedCards = super.deleteSelectedCards();
        // Each card the base class removed is also deleted through the view model, cast to counter
        // data because this tab only loads and creates counter cards.
        for(LooperCardData cardData : deletedCards){
            mViewmodel.deleteCounterCard((CounterCardData) cardData);
        }
        return null;
    }

    private void stopObservingCounterCards(){
        mViewmodel.getCounterCards().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = super.onCreateView(inflater, container, savedInstanceState);

        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(mLooperCardsAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        showEmptyWall();

        // The observer runs with the view's lifecycle, so it is dropped when the view is destroyed
        // even if no cards ever arrive.
        mViewmodel.getCounterCards().observe(getViewLifecycleOwner(), new Observer<List<CounterCardData>>() {
            @Override
            public void onChanged(List<CounterCardData> cardData) {
                List<LooperCardData> newData = new LinkedList<>();
                newData.addAll(cardData);
                initCardsList(newData);
                if(newData.size() > 0) {
                    hideEmptyWall();
                    // Once the cards are in the adapter, the adapter's list is the one in use, and
                    // further emissions no longer call initCardsList.
                    stopObservingCounterCards();
                }
                else{
                    mLoadingCardsView.setVisibility(View.GONE);
                }
            }
        });

        // The flag is cleared right after the card is made, so a recreated view or a later launch
        // does not add another empty card.
        if (LooperActivityHolder.MAIN_ACTIVITY.isFirstLaunch()){//First Looper Card Empty on creation
            createNewCard();
            LooperActivityHolder.MAIN_ACTIVITY.setFirstLaunch(false);
        }

        return viewFragment;
    }

    @Override
    public String getTabName() {
        return "Counter";
    }

    @Override
    public void createNewCard() {
        // A new card has no target, a count of 0 and an empty history.
        CounterCardData card = new CounterCardData(UUID.randomUUID(), -1, "", System.currentTimeMillis(), "", false, 0,
                0, new LinkedList<>());

        // The scroll targets position 0, which is where addCard inserts, so the new card is in
        // view.
        mRecyclerView.smoothScrollToPosition(LooperCardsAdapter.DEFAULT_INSERT_POSITION);
        mLooperCardsAdapter.addCard(card);
        mViewmodel.insertCounterCard(card);
    }
}
