/*
 * Shares the list-and-adapter setup used by card tabs that run on a RecyclerView. onCreateView
 * inflates the layout and gives it a vertical LinearLayoutManager and a LooperCardsAdapter. It
 * also gets the CardViewModel and finds the empty-wall and loading views. Subclasses pass their
 * card list to initCardsList, which hands it to the adapter and stores that same reference as
 * mDataList, and the selection, deletion and counting methods then work on mDataList. Deletion
 * puts the selected cards into the adapter's undo backup before removing them, and most changes
 * are reported to the activity held in LooperActivityHolder.MAIN_ACTIVITY. The fields set in
 * onCreateView stay null until it has run.
 */
package com.mivitec.app.looper_tasbeeh.LooperFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivitec.app.looper_tasbeeh.CardViewModel;
import com.mivitec.app.looper_tasbeeh.LooperActivityHolder;
import com.mivitec.app.looper_tasbeeh.R;
import com.mivitec.app.looper_tasbeeh.model.CardStatus;
import com.mivitec.app.looper_tasbeeh.model.CounterCardData;
import com.mivitec.app.looper_tasbeeh.model.LooperCardData;
import com.mivitec.app.looper_tasbeeh.model.TimerCardData;
import com.mivitec.app.looper_tasbeeh.viewholders.LooperCardViewHolder;
import com.mivitec.app.looper_tasbeeh.viewholders.utils.LooperAlarmManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.acra.ACRA;

public abstract class LooperFragmentRecycler extends Fragment {
    /**
     * Badge that shows the running-card count. It is supplied from outside through
     * setCardsRunningView and must be set before setRunningCards is called.
     */
    private TextView runningCardsView;
    /**
     * Starts as an empty list in onCreateView and is then replaced by whatever list initCardsList
     * receives. The null checks in the counting methods cover calls made before onCreateView.
     */
    protected List<LooperCardData> mDataList;
    protected RecyclerView mRecyclerView;
    protected LooperCardsAdapter mLooperCardsAdapter;

    protected CardViewModel mViewmodel;
    protected ImageView mEmptyWallLogoView;
    protected TextView mEmptyWallMessageView;
    protected AVLoadingIndicatorView mLoadingCardsView;

    public String getTabName() {
        return "LooperFragment";
    }

    public List<LooperCardData> getAllCards() {
        return null;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        ACRA.log.d("LooperFragmentRecycler","on create");
        super.onCreateView(inflater, container, savedInstanceState);

        // Gives the methods that run before initCardsList an empty list to iterate, rather than
        // null.
        mDataList = new LinkedList<>();
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.looper_fragment_recycler, container, false);
        mRecyclerView = v.findViewById(R.id.looper_recycler_view);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(llm);
        // Tells RecyclerView that adapter changes do not change the view's own size, so item
        // updates do not trigger a relayout of the parent.
        mRecyclerView.setHasFixedSize(true);
        mLooperCardsAdapter = new LooperCardsAdapter(LooperFragmentRecycler.this);
        mRecyclerView.setAdapter(mLooperCardsAdapter);

        // ViewModelProviders.of(this) scopes the view model to this fragment, so each tab instance
        // gets its own CardViewModel, kept across configuration changes.
        mViewmodel = ViewModelProviders.of(this).get(CardViewModel.class);

        mLoadingCardsView = v.findViewById(R.id.loading_view);
        mEmptyWallMessageView = v.findViewById(R.id.empty_wall_message);
        mEmptyWallLogoView = v.findViewById(R.id.empty_wall_logo);

        return v;

    }

    @Override
    public void onResume() {
        super.onResume();

        // getView() is non-null here because onResume follows onCreateView, which always returns
        // the inflated view.
        getView().requestFocus();
        LooperActivityHolder.MAIN_ACTIVITY.hideKeyboard();
        // Rebinds every visible card from the current data when the tab comes back.
        mLooperCardsAdapter.notifyDataSetChanged();
    }

    public abstract void playSelectedCards();

    public void unDoDismissed() {
        mLooperCardsAdapter.undoDismissed();
    }

    public int undoDeleteSelected(boolean selectOnRestore) {
        return mLooperCardsAdapter.undoDeleteSelected(selectOnRestore);
    }

    /**
     * Clears the previous undo backup first, so an undo restores only the cards removed by this
     * call. Selected cards are collected into a separate list and removed with removeAll after the
     * loop, because removing inside the for-each would throw ConcurrentModificationException. The
     * removed cards are returned so that subclasses can also delete them from storage.
     */
    public List<LooperCardData> deleteSelectedCards() {
        mLooperCardsAdapter.clearBackup();
        List<LooperCardData> toDeleteList = new LinkedList<>();

        for(LooperCardData i : mDataList){
            if(true == i.isSelected()) {
                toDeleteList.add(i);
                mLooperCardsAdapter.addToBackup(i);
                // a timer card's alarms must be cancelled
                if(CardType.TIMER == i.getType()) {
                    LooperAlarmManager.getInstance(LooperActivityHolder.MAIN_ACTIVITY.getApplicationContext()).cancelCardAlarms(((TimerCardData) i));
                }
            }
        }
        mDataList.removeAll(toDeleteList);
        mLooperCardsAdapter.notifyDataSetChanged();
        mLooperCardsAdapter.updateCardsPositions();
        LooperActivityHolder.MAIN_ACTIVITY.showDeleteSelectedSnackBar(mLooperCardsAdapter.getUndoBackupSize());

        return toDeleteList;
    }

    public void selectAllCards(){
        for(LooperCardData i : mDataList){
            i.setSelected(true);
        }
        // Every card is now selected, so the list size is the selected count, for example 7 cards
        // give 7.
        LooperActivityHolder.MAIN_ACTIVITY.setSelectedCardsNum(mDataList.size());
        mLooperCardsAdapter.notifyDataSetChanged();
    }

    public void unselectAllCards(){
        for(LooperCardData i : mDataList){
            i.setSelected(false);
        }
        mLooperCardsAdapter.notifyDataSetChanged();
    }

    public int getCardsNum(){
        if(null != mDataList)
            return mDataList.size();
        return 0;
    }

    /**
     * Counts the RUNNING cards in mDataList. Returns 0 before the list exists.
     */
    public int getRunningCardsNum(){
        int runningCardsNum = 0;
        if(null != mDataList){
            // Iterates the copy returned by getTasbeehHistoryList. For example, three cards with
            // statuses RUNNING, STOPPED and RUNNING give 2.
            for (LooperCardData card : getTasbeehHistoryList())
                if (CardStatus.RUNNING == card.getmStatus()) runningCardsNum++;
        }
        return runningCardsNum;
    }

    /**
     * Builds a new LinkedList of the current cards, or an empty one when mDataList is null, so
     * callers can iterate or change the result without touching mDataList.
     */
    public Collection<? extends LooperCardData> getTasbeehHistoryList() {
        List<LooperCardData> historyList = new LinkedList<>();

        if(null != mDataList)
            historyList.addAll(mDataList);

        return historyList;
    }

    public void scrollRecyclerView(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    public void setCardsRunningView(TextView runningCardsView) {
        this.runningCardsView = runningCardsView;
    }

    /**
     * A count of 0 or less hides the badge. A count of 4 shows it with the text "4".
     */
    public void setRunningCards(int runningCardsNum) {
        if(0 < runningCardsNum) {
            runningCardsView.setVisibility(View.VISIBLE);
            runningCardsView.setText(Integer.toString(runningCardsNum));
        } else {
            runningCardsView.setVisibility(View.GONE);
        }
    }

    public void clearHistory(){
        // Casts every card to CounterCardData, so the list may hold only counter cards; any other
        // type throws ClassCastException.
        for(LooperCardData i : mDataList){
            ((CounterCardData)i).clearHistory();
        }
    }

    public void clearUI() {
        if(null == mRecyclerView)
            return;

        // Only visits child views that are currently attached, so cards that have scrolled off and
        // been recycled are not cleared.
        int childCount = mRecyclerView.getChildCount();
        for(int i=0;i<childCount;i++) {
            LooperCardViewHolder cardViewHolder = (LooperCardViewHolder) mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            cardViewHolder.clearUI();
        }
    }
    /**
     * The base class always throws; each tab that supports new cards overrides this.
     */
    public void createNewCard() throws Exception {
        throw new Exception("Trying to create generic card");
    }

    /**
     * The adapter is given the list and notified before mDataList is reassigned. mDataList is set
     * before updateMenuCardsCounters, so getCardsNum already reports the new size when the
     * counters update.
     */
    public void initCardsList(List<LooperCardData> allCards) {
        ACRA.log.d("LooperFragmentRecycler", "init card list");
        mLooperCardsAdapter.setCards(allCards);
        notifyDataChanges();
        mDataList = allCards;
        LooperActivityHolder.MAIN_ACTIVITY.updateMenuCardsCounters();
    }

    /**
     * Hides the logo, message and loading indicator, then shows only the logo again.
     */
    protected void showEmptyWallLogo(){
        hideEmptyWall();
        mEmptyWallLogoView.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyWallLogo(){
        mEmptyWallLogoView.setVisibility(View.GONE);
    }

    /**
     * Shows the logo, message and loading indicator together. Subclasses use this as the state
     * while their cards are still loading.
     */
    protected void showEmptyWall(){
        mEmptyWallLogoView.setVisibility(View.VISIBLE);
        mEmptyWallMessageView.setVisibility(View.VISIBLE);
        mLoadingCardsView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyWall(){
        mEmptyWallLogoView.setVisibility(View.GONE);
        mEmptyWallMessageView.setVisibility(View.GONE);
        mLoadingCardsView.setVisibility(View.GONE);
    }

    public void notifyDataChanges() {
        mLooperCardsAdapter.notifyDataSetChanged();
    }

}
