/*
 * Counter tab built on the older LooperFragment base. It supplies counter cards as the tab's empty
 * card, the SharedPreferences file name the base uses for its cards, and the tab title. After the
 * base pause runs, card data is saved on every pause. Restore and post-creation hooks do nothing
 * here.
 */
package com.mivitec.app.looper_tasbeeh.LooperFragments;

import android.content.Context;

import com.mivitec.app.looper_tasbeeh.LooperCards.CounterCard;
import com.mivitec.app.looper_tasbeeh.LooperCards.LooperCard;

public class CountersFragment extends LooperFragment
{

    public static CountersFragment newInstance(Context context) {
        return new CountersFragment();
    }

    private CounterCard newCounterCard(){
        return new CounterCard(getContext());
    }

    @Override
    public CounterCard createNewEmptyCard() {
        return newCounterCard();
    }

    @Override
    public void onPause(){
        super.onPause();
        saveCardsData();
    }

    @Override
    public String getSharedPreferencesName() {
        return "pref_counters_tab_file";
    }

    @Override
    public String getTabName() {
        return "Counter";
    }

    @Override
    public void onPostRestoreCards() {//Nothing additional needed
    }

    @Override
    protected void publishCardAfterCreation(LooperCard card) {

    }
}
