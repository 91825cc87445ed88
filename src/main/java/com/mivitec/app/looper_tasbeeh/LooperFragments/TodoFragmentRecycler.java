package com.mivitec.app.looper_tasbeeh.LooperFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.mivitec.app.looper_tasbeeh.model.LooperCardData;
import com.mivitec.app.looper_tasbeeh.model.TodoCardData;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class TodoFragmentRecycler extends LooperFragmentRecycler {


    public TodoFragmentRecycler() {
        super();
    }

    @Override
    public String getTabName() {
        return "Todo";
    }

    @Override
    public void playSelectedCards() { /* Nothing to be played in this fragment */ }


    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container,Bundle savedInstanceState) {
        View rootView =  super.onCreateView(inflate, container, savedInstanceState);

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mLooperCardsAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecyclerView);

        showEmptyWall();

        mViewmodel.getTodoCards().observe(
                getViewLifecycleOwner(),
                new Observer<List<TodoCardData>>() {
                    @Override
                    public void onChanged(List<TodoCardData> todoCards) {
                        List<LooperCardData> cardsData = new LinkedList<LooperCardData>();
                        cardsData.addAll(todoCards);
                        initCardsList(cardsData);
                        // A non-empty list fills the adapter once and ends observation. An empty
                        // one only hides the loading view and keeps listening.
                        if(cardsData.size() > 0) {
                            hideEmptyWall();
                            stopObservingTodoCards();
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
        // A new card gets a random id, the current time, empty strings, an empty item list and
        // false flags.
        TodoCardData todoCardData = new TodoCardData(
                randomID,
                -1,
                "",
                now,
                "",
                false,
                new LinkedList<>(),
                false
        );
        // The list scrolls toward the default insert position, and the card is then added to the
        // adapter before being inserted through the view model.
        mRecyclerView.smoothScrollToPosition(LooperCardsAdapter.DEFAULT_INSERT_POSITION);
        mLooperCardsAdapter.addCard(todoCardData);
        mViewmodel.insertTodoCard(todoCardData);
    }

    private void stopObservingTodoCards() {
        mViewmodel.getTodoCards().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public List<LooperCardData> deleteSelectedCards() {
        // Each card the base class removed is deleted through the view model. This override
        // returns null, not the deleted list.
        List<LooperCardData> deletedCards = super.deleteSelectedCards();
        for (LooperCardData c : deletedCards) {
            TodoCardData cardData = (TodoCardData)c;
            mViewmodel.deleteTodoCard(cardData);
        }
        return null;
    }
}
