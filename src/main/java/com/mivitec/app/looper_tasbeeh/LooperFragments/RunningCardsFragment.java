/*
 * Shows, in one tab, copies of the cards that are running in the other tabs. updateCardsList
 * clears this tab's own mCards, collects every given fragment's running cards and returns them
 * sorted oldest first. addCardsToView publishes a clone of each card it is passed rather than the
 * card itself. cloneCard builds a new card of the same type from the source card's data, removes
 * its long-click listener, disables its menu items and, for timers, disables its alarm.
 * moveToCardsHome removes all cards from the layout again.
 */
package com.mivitec.app.looper_tasbeeh.LooperFragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivitec.app.looper_tasbeeh.LooperCards.CounterCard;
import com.mivitec.app.looper_tasbeeh.LooperCards.LooperCard;
import com.mivitec.app.looper_tasbeeh.LooperCards.StopwatchCard;
import com.mivitec.app.looper_tasbeeh.LooperCards.TimerCard;
import com.mivitec.app.looper_tasbeeh.LooperCards.TodoCard;
import com.mivitec.app.looper_tasbeeh.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import org.acra.ACRA;

public class RunningCardsFragment extends LooperFragment {

    /**
     * getContext() and getActivity() are null while the fragment is detached, so these factory
     * methods need an attached fragment.
     */
    private LooperCard createCounterCard() {
        return new CounterCard(getContext());
    }

    /**
     * Any card type that is not listed falls back to a counter card, and so does a new type added
     * later. The source card's data is applied through initCardCommonProperties before the
     * long-click listener and menu items are turned off.
     */
    private LooperCard cloneCard(LooperCard looperCard) {
        LooperCard cloneCard = null;

        switch(looperCard.getCardType()) {
            case TIMER:
                cloneCard = createTimerCard();
                break;
            case STOPWATCH:
                cloneCard = createStopwatchCard();
                break;
            case COUNTER:
                cloneCard = createCounterCard();
                break;
            case TODO:
                cloneCard = createTodoCard();
                break;
            default:
                cloneCard = createCounterCard();
                break;
        }
        initCardCommonProperties(cloneCard,looperCard.getData(),true);
        cloneCard.setOnLongClickListener(null);

        if(cloneCard.getCardType() == LooperCard.CardType.TIMER) {
            ((TimerCard)cloneCard).disableCardAlarm();
        }
        cloneCard.disableMenuItems();

        return cloneCard;
    }

    private LooperCard createStopwatchCard() {
        return new StopwatchCard(getContext());
    }

    private LooperCard createTimerCard() {
        return new TimerCard(getActivity());
    }

    private LooperCard createTodoCard() {
        return new TodoCard(getContext());
    }

    @Override
    public void onPostRestoreCards() {

    }

    @Override
    protected String getEmptyWallMessage() {
        return mContext.getString(R.string.no_running_cards_msg);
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void moveToCardsHome() {
        Log.d("RunningCardsFragment","moveToCardsHome " + getTabName());
        removeAllCardsFromLayout();
    }

    @Override
    public void addCardsToView(LinkedList<LooperCard> tabCardsRef) {
        for (LooperCard c : tabCardsRef) {
            ACRA.log.d("runcards", "adding card  ");
            // The original cards stay in their own tabs, and only the clones are published here.
            publishCard(cloneCard(c), 0, false);
        }
    }

    public LinkedList<LooperCard> updateCardsList(LooperFragment[] looperFragments) {
        // Clears the stored cards only; the views already in the layout are not removed here.
        mCards.clear();

        LinkedList<LooperCard> runningCards = new LinkedList<>();
        for(LooperFragment i : looperFragments)
            runningCards.addAll(i.getRunningCardsList());

        // Collections.sort is stable, so cards with equal timestamps keep the order in which
        // looperFragments supplied them. For example, timestamps 5000 and 2000 compare positive,
        // so the 2000 card comes first.
        Collections.sort(runningCards,new Comparator<LooperCard>() {
            @Override
            public int compare(LooperCard o1, LooperCard o2) {
                // Sorts by creation time, oldest first. The longs are compared whole, as their
                // difference can overflow an int.
                return Long.compare(o1.getCreateTimeStamp(), o2.getCreateTimeStamp());
            }
        });

        // The sorted list is returned without being stored in mCards, so the caller decides what
        // to do with it.
        return runningCards;
    }
}
