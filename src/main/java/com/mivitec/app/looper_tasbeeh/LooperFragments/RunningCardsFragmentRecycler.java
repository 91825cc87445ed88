/*
 * Lists the activity's tasbeeh history in the shared recycler. onCreateView builds the recycler
 * through the base class and then passes getTasbeehHistory to updateCards, which shows either the
 * empty-wall logo or the cards. Cards shown here are marked as not deletable, and revertData marks
 * them deletable again.
 */
package com.mivitec.app.looper_tasbeeh.LooperFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivitec.app.looper_tasbeeh.LooperActivityHolder;
import com.mivitec.app.looper_tasbeeh.model.LooperCardData;

import java.util.List;

public class RunningCardsFragmentRecycler extends LooperFragmentRecycler {

    public RunningCardsFragmentRecycler() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //init cards recycler
        View v = super.onCreateView(inflater, container, savedInstanceState);

        List<LooperCardData> allCards = LooperActivityHolder.MAIN_ACTIVITY.getTasbeehHistory();

        updateCards(allCards);

        return v;
    }

    @Override
    public void playSelectedCards() {

    }


    /**
     * Handles three cases. A null list shows the logo and leaves mDataList as it was. An empty
     * list shows the logo and installs the empty list. A list of, say, 5 cards hides the wall and
     * installs all 5.
     */
    public void updateCards(List<LooperCardData> allCards) {
        if(null == allCards) {
            showEmptyWallLogo();
        } else if(0 ==allCards.size()) {
            showEmptyWallLogo();
            initCardsList(allCards);
            mLooperCardsAdapter.notifyDataSetChanged();
        } else {
            hideEmptyWall();
            for(LooperCardData i : allCards){
                // Each card is marked before initCardsList, so the adapter already sees the flag
                // when it binds.
                i.setCanBeDeleted(false);
            }

            initCardsList(allCards);

            mLooperCardsAdapter.notifyDataSetChanged();
        }
    }

    public void revertData() {
        // Works on whatever list the last initCardsList installed. If updateCards only ever got
        // null, that is still the empty list from onCreateView.
        for(LooperCardData i : mDataList){
            i.setCanBeDeleted(true);
        }
    }
}
