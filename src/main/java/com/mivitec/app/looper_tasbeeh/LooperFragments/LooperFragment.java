package com.mivitec.app.looper_tasbeeh.LooperFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivitec.app.looper_tasbeeh.LooperCards.LooperCard;
import com.mivitec.app.looper_tasbeeh.LooperCards.TodoCard;
import com.mivitec.app.looper_tasbeeh.R;

import java.util.LinkedList;
import java.util.List;

/**
 * A tab of the older, view-based generation: its cards (mCards, top first) are views in a
 * scrolling list. Each card is kept as its getData() string in the tab's preferences file
 * (getSharedPreferencesName()); the subclasses save on pause, and the cards are restored once the
 * view is made.
 */
public abstract class LooperFragment extends Fragment {

    private static final String CARDS_NUM_KEY = "cards_num";
    private static final String CARD_DATA_KEY = "card_data_";

    protected LinkedList<LooperCard> mCards = new LinkedList<>();
    protected TodoCard mPinnedCard;
    protected Context mContext;

    // The cards that run, as their events tell.
    private LinkedList<LooperCard> mRunningCards = new LinkedList<>();

    // By default every card is restored at once.
    private int mCardsToLoadFirstTime = Integer.MAX_VALUE;
    private boolean mRestoreCardsFinished = false;

    private ScrollView mScrollView;
    private LinearLayout mCardsLayout;
    private TextView mEmptyWall;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.looper_fragment, container, false);
        mScrollView = rootView.findViewById(R.id.legacy_scroll_view);
        mCardsLayout = rootView.findViewById(R.id.legacy_cards_layout);
        mEmptyWall = rootView.findViewById(R.id.legacy_empty_wall);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restoreCards();
    }

    /**
     * The first cards are restored at once and the rest once those are shown; then
     * onPostRestoreCards runs. A view made again starts over from the saved file.
     */
    private void restoreCards() {
        mCards.clear();
        mRunningCards.clear();
        mRestoreCardsFinished = false;

        String prefsName = getSharedPreferencesName();
        // A tab without a preferences file (the running tab, which shows clones) restores nothing.
        final SharedPreferences prefs = prefsName == null ? null : mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        final int cardsNum = prefs == null ? 0 : prefs.getInt(CARDS_NUM_KEY, 0);
        final int firstCards = Math.min(cardsNum, mCardsToLoadFirstTime);

        for (int i = 0; i < firstCards; i++)
            restoreCard(prefs.getString(CARD_DATA_KEY + i, null));

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                for (int i = firstCards; i < cardsNum; i++)
                    restoreCard(prefs.getString(CARD_DATA_KEY + i, null));

                mRestoreCardsFinished = true;
                updateEmptyWall();
                onPostRestoreCards();
            }
        });
    }

    private void restoreCard(String data) {
        LooperCard card = createNewEmptyCard();
        initCardCommonProperties(card, data, false);
        publishCard(card, mCards.size(), false);
    }

    public void setCardsToLoadFirstTime(int cardsNum) {
        mCardsToLoadFirstTime = cardsNum;
    }

    public boolean isRestoreCardsFinished() {
        return mRestoreCardsFinished;
    }

    public void saveCardsData() {
        // Before the restore has finished the file still holds every card, so it is kept as is.
        if (!mRestoreCardsFinished)
            return;

        SharedPreferences.Editor editor = mContext.getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.putInt(CARDS_NUM_KEY, mCards.size());
        for (int i = 0; i < mCards.size(); i++)
            editor.putString(CARD_DATA_KEY + i, mCards.get(i).getData());
        editor.apply();
    }

    /**
     * Makes an empty card with the next id, puts it at the top in edit mode, and returns it.
     */
    public LooperCard createNewCard() {
        LooperCard card = createNewEmptyCard();
        // Cards are never removed from a tab, so the count is an unused id.
        card.setCardId(mCards.size());
        card.setCreateTimeStamp(System.currentTimeMillis());
        initCardCommonProperties(card, null, false);
        publishCard(card, 0, true);
        publishCardAfterCreation(card);
        return card;
    }

    /**
     * Adds the card to mCards and to the list at position; a new card opens in edit mode for its
     * title.
     */
    public void publishCard(LooperCard card, int position, boolean isNewCard) {
        mCards.add(position, card);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, 0);
        mCardsLayout.addView(card, position, params);
        updateEmptyWall();

        if (isNewCard)
            card.enterEditMode();
    }

    protected void publishCardAfterCreation(LooperCard card) {
    }

    /**
     * Listens for the card's running changes, lets a long click select it, and restores it from
     * data when there is any. A clone mirrors a card of another tab, so its running is not one of
     * this tab's.
     */
    protected void initCardCommonProperties(final LooperCard card, String data, final boolean isClone) {
        card.setEventsListener(new LooperCard.LooperCardEventsListener() {
            @Override
            public void onRunningCardsChanged(boolean isRunning) {
                if (isClone)
                    return;
                if (isRunning)
                    mRunningCards.add(card);
                else
                    mRunningCards.remove(card);
            }
        });

        card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                card.setSelected(!card.isSelected());
                return true;
            }
        });

        if (data != null)
            card.restoreData(data);
    }

    public List<LooperCard> getLoadedCards() {
        return mCards;
    }

    public LinkedList<LooperCard> getRunningCardsList() {
        return new LinkedList<>(mRunningCards);
    }

    /**
     * The subclasses play the selected cards first; then the selection ends.
     */
    public void playSelected() {
        for (LooperCard card : mCards)
            card.setSelected(false);
    }

    public void removeAllCardsFromLayout() {
        mCardsLayout.removeAllViews();
        updateEmptyWall();
    }

    /**
     * Scrolls back to the top of the cards.
     */
    public void moveToCardsHome() {
        mScrollView.scrollTo(0, 0);
    }

    public void addCardsToView(LinkedList<LooperCard> tabCardsRef) {
        for (LooperCard card : tabCardsRef)
            publishCard(card, mCards.size(), false);
    }

    private void updateEmptyWall() {
        mEmptyWall.setText(getEmptyWallMessage());
        mEmptyWall.setVisibility(mCardsLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    protected String getEmptyWallMessage() {
        return mContext.getString(R.string.legacy_empty_wall_msg);
    }

    public LooperCard createNewEmptyCard() {
        return null;
    }

    /**
     * The running tab has no file: its cards are clones of other tabs' cards.
     */
    public String getSharedPreferencesName() {
        return null;
    }

    public String getTabName() {
        return "Running";
    }

    public abstract void onPostRestoreCards();
}
