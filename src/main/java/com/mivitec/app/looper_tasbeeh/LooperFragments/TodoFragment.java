package com.mivitec.app.looper_tasbeeh.LooperFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivitec.app.looper_tasbeeh.LooperCards.LooperCard;
import com.mivitec.app.looper_tasbeeh.LooperCards.TodoCard;

public class TodoFragment extends LooperFragment {
    /**
     * Set when a quick add comes in before restore has finished; cleared once onPostRestoreCards
     * has replayed it.
     */
    private boolean pendingQuickAdd = false;

    public static TodoFragment newInstance(Context context) {

        return new TodoFragment();
    }

    /**
     * Only one card stays pinned: the previous pinned card is unpinned before the new one takes
     * its place.
     */
    private void pinCard(TodoCard card) {
        if(mPinnedCard != null) mPinnedCard.setPinned(false);
        mPinnedCard = card;
        card.setPinned(true);
    }

    /**
     * The order matters: create a card if there are none, pin the first card if none is pinned,
     * then add the item on the pinned card. After the first two steps mPinnedCard cannot be null.
     */
    public void addQuickTodoItem() {
        if(false == isRestoreCardsFinished()) {
            pendingQuickAdd = true;
            return;
        }

        // Add a Todo card if none is created
        if(0 == mCards.size()) {
            pinCard((TodoCard) createNewCard());
        }

        // Pin the first card if none is pinned
        if(null == mPinnedCard) {
            pinCard((TodoCard) mCards.getFirst());
        }

        mPinnedCard.onAddItemClicked();
    }

    public TodoCard createEmptyTodoCard(){
        return new TodoCard(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container,Bundle savedInstanceState) {
        View rootView =  super.onCreateView(inflate, container, savedInstanceState);
        setCardsToLoadFirstTime(6);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        saveCardsData();
    }

    @Override
    public String getSharedPreferencesName() {
        return "preference_todo_file";
    }

    @Override
    public String getTabName() {
        return "Todo";
    }

    @Override
    public TodoCard createNewEmptyCard() {
        return createEmptyTodoCard();
    }

    @Override
    public void onPostRestoreCards() {
        if(pendingQuickAdd == true) {
            // Restore is finished by now, so this call does the add instead of setting the flag
            // again; the flag is then cleared.
            addQuickTodoItem();
            pendingQuickAdd = false;
        }
    }

    @Override
    protected void publishCardAfterCreation(LooperCard card) {
        // Each newly created card has its progress refreshed once.
        card.onProgressUpdate();
    }
}
