/*
 * Sets up the six tab fragments and the tab bar, then acts as the hub that the tabs call back:
 * card totals, running badges, select mode, undo snack bars and the first-launch flag all pass
 * through it. Choosing a tab runs showTab, which leaves select mode, swaps the shown fragment and
 * rebuilds the running, history or counters tab from the counters tab's cards. The per-tab totals
 * in mTotalCards, the selected count and mCurrentTab are the state shared by these callbacks. When
 * the window stops, running stopwatches and timers are posted as one notification, which onStart
 * removes again.
 */
package com.mivitec.app.looper_tasbeeh;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.mivitec.app.looper_tasbeeh.LooperFragments.CounterFragmentRecycler;
import com.mivitec.app.looper_tasbeeh.LooperFragments.LooperFragmentRecycler;
import com.mivitec.app.looper_tasbeeh.LooperFragments.RunningCardsFragmentRecycler;
import com.mivitec.app.looper_tasbeeh.LooperFragments.StopwatchFragmentRecycler;
import com.mivitec.app.looper_tasbeeh.LooperFragments.TasbeehHistoryFragment;
import com.mivitec.app.looper_tasbeeh.LooperFragments.TimerFragmentRecycler;
import com.mivitec.app.looper_tasbeeh.LooperFragments.TodoFragmentRecycler;
import com.mivitec.app.looper_tasbeeh.model.CounterCardData;
import com.mivitec.app.looper_tasbeeh.model.LooperCardData;
import com.mivitec.app.looper_tasbeeh.settings.SettingsDialog;
import com.mivitec.app.looper_tasbeeh.settings.SettingsRepository;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.acra.ACRA;

/**
 * The main window: one tab per fragment, in the order of Utility.getLooperTabsStringList, an action
 * bar to add cards, select them, clear the history and open the settings, and a bar for select
 * mode. Every tab fragment is made at start; the current one is shown and the others hidden.
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    /**
     * Tab indices: they index mTabFragments and mTotalCards, pick the fragment in newTabFragment
     * and must match the order of the names from Utility.getLooperTabsStringList.
     */
    private static final int RUNNING_TAB = 0;
    private static final int COUNTERS_TAB = 1;
    private static final int TIMERS_TAB = 2;
    private static final int STOPWATCHES_TAB = 3;
    private static final int TODO_TAB = 4;
    private static final int HISTORY_TAB = 5;
    private static final int TABS_NUM = 6;

    /**
     * Each fragment is added under this prefix plus its index, so that after re-creation
     * findFragmentByTag can put it back in the same slot.
     */
    private static final String TAB_TAG = "main_tab_";
    private static final String CURRENT_TAB_KEY = "main_current_tab";
    private static final String PREFERENCES_NAME = "looper_main";
    private static final String FIRST_LAUNCH_KEY = "first_launch";
    /**
     * The notification always uses the same id, so a new one replaces the old, and onStart can
     * cancel it by that id.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "looper_running_cards";
    private static final int RUNNING_CARDS_NOTIFICATION_ID = 1;

    private final Fragment[] mTabFragments = new Fragment[TABS_NUM];
    /**
     * Cards per tab, shown as the subtitle; only card fragments write here, so a slot stays zero
     * for any other tab.
     */
    private final int[] mTotalCards = new int[TABS_NUM];
    private int mCurrentTab;
    /**
     * True while refreshCurrentTab runs, because a tab being rebuilt calls
     * updateMenuCardsCounters, which would otherwise refresh the same tab again.
     */
    private boolean mRefreshingTab;

    private boolean mSelectMode;
    /**
     * Counted from the fragments' steps, not from the cards; select mode starts it at zero.
     */
    private int mSelectedCards;
    private View mSelectBar;
    private TextView mSelectedCardsView;
    private View mPlaySelectedButton;

    private CardViewModel mViewModel;

    /**
     * Uses the system density. For example, 3 dp at a density of 2.75 gives 8.25, which rounds to
     * 8 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first: the fragments, view holders and cards reach the window through it.
        LooperActivityHolder.MAIN_ACTIVITY = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The view model is scoped to this activity, so it survives a re-creation of the window.
        mViewModel = ViewModelProviders.of(this).get(CardViewModel.class);
        // The select bar's buttons only read mCurrentTab when clicked, so they can be wired before
        // the tabs exist.
        setupSelectBar();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fresh start: make every fragment. After re-creation the fragment manager already holds
        // them.
        if (null == savedInstanceState) {
            // The tab saved as default in the settings is shown first.
            mCurrentTab = SettingsRepository.getInstance(this).getDefaultTabPosition();
            // Added in tab order, so the running tab's view is made before the counters load.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < TABS_NUM; i++) {
                mTabFragments[i] = newTabFragment(i);
                transaction.add(R.id.main_fragment_container, mTabFragments[i], TAB_TAG + i);
                if (i != mCurrentTab) {
                    // hide only makes the view gone, so each hidden fragment still makes its view
                    // and loads its cards at start.
                    transaction.hide(mTabFragments[i]);
                }
            }
            // commitNow runs the transaction at once, so the fragments and their views exist
            // before setupTabs hands them their badges.
            transaction.commitNow();

            // From Android 13 on, posting the notification sent in onStop needs this runtime
            // permission; it is asked only on a fresh start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
            }
        } else {
            // The fragment manager has restored the tabs, with the current one shown.
            mCurrentTab = savedInstanceState.getInt(CURRENT_TAB_KEY);
            for (int i = 0; i < TABS_NUM; i++) {
                mTabFragments[i] = fragmentManager.findFragmentByTag(TAB_TAG + i);
            }
        }

        // The tab bar is built from scratch on both paths.
        setupTabs();
    }

    private Fragment newTabFragment(int tab) {
        switch (tab) {
            case RUNNING_TAB:
                return new RunningCardsFragmentRecycler();
            case COUNTERS_TAB:
                return new CounterFragmentRecycler();
            case TIMERS_TAB:
                return new TimerFragmentRecycler();
            case STOPWATCHES_TAB:
                return new StopwatchFragmentRecycler();
            case TODO_TAB:
                return new TodoFragmentRecycler();
            default:
                // HISTORY_TAB falls to the default.
                return new TasbeehHistoryFragment();
        }
    }

    private void setupTabs() {
        TabLayout tabLayout = findViewById(R.id.main_tabs);
        ArrayList<String> tabNames = Utility.GetInstance().getLooperTabsStringList();
        for (int i = 0; i < TABS_NUM; i++) {
            // Each tab has its own view with a name and a badge; the badge goes to the tab's cards
            // fragment, which shows its running count there.
            View tabView = getLayoutInflater().inflate(R.layout.main_tab, null);
            ((TextView) tabView.findViewById(R.id.main_tab_name)).setText(tabNames.get(i));
            LooperFragmentRecycler cardsFragment = getCardsFragment(i);
            if (null != cardsFragment) {
                cardsFragment.setCardsRunningView(tabView.findViewById(R.id.main_tab_badge));
            }
            // The current tab is selected as it is added. The listener is attached only
            // afterwards, so this does not call showTab.
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView), i == mCurrentTab);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void setupSelectBar() {
        mSelectBar = findViewById(R.id.main_select_bar);
        mSelectedCardsView = findViewById(R.id.main_selected_count);
        mPlaySelectedButton = findViewById(R.id.main_play_selected);

        findViewById(R.id.main_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCardsFragment(mCurrentTab).selectAllCards();
            }
        });
        findViewById(R.id.main_delete_selected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCardsFragment(mCurrentTab).deleteSelectedCards();
            }
        });
        mPlaySelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCardsFragment(mCurrentTab).playSelectedCards();
            }
        });
        findViewById(R.id.main_select_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitSelectMode();
            }
        });
    }

    /**
     * Null for the history tab, the only one that is not a cards list.
     */
    private LooperFragmentRecycler getCardsFragment(int tab) {
        // instanceof is false for a null slot, so an empty slot also gives null.
        if (mTabFragments[tab] instanceof LooperFragmentRecycler) {
            return (LooperFragmentRecycler) mTabFragments[tab];
        }
        return null;
    }

    private void showTab(int tab) {
        // Runs while mCurrentTab is still the old tab, so the old tab's cards are the ones
        // unselected.
        exitSelectMode();
        if (RUNNING_TAB == mCurrentTab) {
            ((RunningCardsFragmentRecycler) mTabFragments[RUNNING_TAB]).revertData();
        }
        // The old tab is hidden and the new one shown in one transaction, run at once so the
        // refresh below sees the new state.
        getSupportFragmentManager().beginTransaction()
                .hide(mTabFragments[mCurrentTab])
                .show(mTabFragments[tab])
                .commitNow();
        mCurrentTab = tab;
        refreshCurrentTab();
        showMenuCardsCounters();
        // Makes the menu prepare again, so onPrepareOptionsMenu shows the new tab's actions.
        invalidateOptionsMenu();
    }

    /**
     * The running and history tabs show the counters' cards, so they are rebuilt from them while
     * shown, and the counters tab rebinds the cards that the running tab may have changed. A tab
     * whose view is not made yet builds itself when it is.
     */
    private void refreshCurrentTab() {
        if (null == mTabFragments[mCurrentTab].getView()) {
            return;
        }
        // Raised around the updates below, whose callbacks into updateMenuCardsCounters must not
        // start a second refresh.
        mRefreshingTab = true;
        if (RUNNING_TAB == mCurrentTab) {
            ((RunningCardsFragmentRecycler) mTabFragments[RUNNING_TAB]).updateCards(getTasbeehHistory());
        } else if (HISTORY_TAB == mCurrentTab) {
            ((TasbeehHistoryFragment) mTabFragments[HISTORY_TAB]).updateCards(getTasbeehHistory());
        } else if (COUNTERS_TAB == mCurrentTab) {
            getCardsFragment(COUNTERS_TAB).notifyDataChanges();
        }
        mRefreshingTab = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, so a re-created window shows the same tab.
        outState.putInt(CURRENT_TAB_KEY, mCurrentTab);
    }

    /**
     * Back in view: the running-cards notification from onStop is removed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(RUNNING_CARDS_NOTIFICATION_ID);
    }

    /**
     * While the window is away, one notification tells of the running stopwatches and timers.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Both casts depend on the tab order above. An empty text means that tab has nothing to
        // tell, and if both are empty nothing is posted.
        String stopwatchesText = ((StopwatchFragmentRecycler) mTabFragments[STOPWATCHES_TAB]).getNotificationText();
        String timersText = ((TimerFragmentRecycler) mTabFragments[TIMERS_TAB]).getNotificationText();
        if (stopwatchesText.isEmpty() && timersText.isEmpty()) {
            return;
        }
        // trim drops the joining newline when one side is empty: "" + "\n" + "T" gives "T".
        String text = (stopwatchesText + "\n" + timersText).trim();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8; making the same channel again leaves it as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.main_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // SINGLE_TOP with CLEAR_TOP brings back the running window instead of stacking a new one;
        // FLAG_IMMUTABLE is required by newer Android versions.
        PendingIntent openApp = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_IMMUTABLE);
        // BigTextStyle shows both lines when expanded, and auto-cancel removes the notification on
        // tap.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(openApp)
                .setAutoCancel(true);
        notificationManager.notify(RUNNING_CARDS_NOTIFICATION_ID, builder.build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The running tab shows the counters' cards and the history tab none: cards are added and
        // selected in their own tabs.
        boolean cardsTab = COUNTERS_TAB <= mCurrentTab && TODO_TAB >= mCurrentTab;
        menu.findItem(R.id.main_action_add).setVisible(cardsTab);
        menu.findItem(R.id.main_action_select).setVisible(cardsTab);
        menu.findItem(R.id.main_action_clear_history).setVisible(HISTORY_TAB == mCurrentTab);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (R.id.main_action_add == id) {
            // Any exception while making the card is logged through ACRA, and the click still
            // counts as handled.
            try {
                getCardsFragment(mCurrentTab).createNewCard();
            } catch (Exception e) {
                ACRA.log.e(TAG, "no card to add in this tab", e);
            }
            return true;
        }
        if (R.id.main_action_select == id) {
            // The count is reset before the bar shows, so a new select mode starts from zero.
            setSelectedCardsNum(0);
            enterSelectMode();
            return true;
        }
        if (R.id.main_action_clear_history == id) {
            clearHistory();
            return true;
        }
        if (R.id.main_action_settings == id) {
            SettingsDialog.getInstance(this).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The counters tab and the history tab clear first; then each counter card, now cleared, is
     * written through the view model. The cast holds because the list holds the counters tab's
     * cards.
     */
    private void clearHistory() {
        getCardsFragment(COUNTERS_TAB).clearHistory();
        ((TasbeehHistoryFragment) mTabFragments[HISTORY_TAB]).clearHistory();
        for (LooperCardData card : getTasbeehHistory()) {
            mViewModel.updateCounterCard((CounterCardData) card);
        }
    }

    /**
     * The counter tab's cards, in a new list.
     */
    public List<LooperCardData> getTasbeehHistory() {
        List<LooperCardData> history = new LinkedList<>();
        // addAll copies references: the list is new, but the cards are the fragment's own.
        history.addAll(getCardsFragment(COUNTERS_TAB).getTasbeehHistoryList());
        return history;
    }

    /**
     * Steps the current tab's total. The running counts are not stepped: showMenuCardsCounters
     * takes them from every tab, as a card can start or stop on a tab that is not shown (a timer
     * whose last loop ends, a copy of a running card).
     */
    public void stepMenuCardsCounters(boolean decrease, boolean total, boolean running) {
        if (total) {
            // Only the current tab's total moves. For example, deleting one card of five on the
            // counters tab leaves 4.
            mTotalCards[mCurrentTab] += decrease ? -1 : 1;
        }
        showMenuCardsCounters();
    }

    /**
     * Called whenever a tab takes a new list of cards, the counters' included, so the running and
     * history tabs are rebuilt here too while shown.
     */
    public void updateMenuCardsCounters() {
        // Each card tab's total is taken again from its fragment; any other tab keeps its slot.
        for (int i = 0; i < TABS_NUM; i++) {
            LooperFragmentRecycler cardsFragment = getCardsFragment(i);
            if (null != cardsFragment) {
                mTotalCards[i] = cardsFragment.getCardsNum();
            }
        }
        showMenuCardsCounters();
        // Skipped when the call came from inside refreshCurrentTab.
        if (!mRefreshingTab) {
            refreshCurrentTab();
        }
    }

    /**
     * Each tab's badge shows its running cards; the action bar's subtitle the current tab's total.
     */
    private void showMenuCardsCounters() {
        for (int i = 0; i < TABS_NUM; i++) {
            LooperFragmentRecycler cardsFragment = getCardsFragment(i);
            if (null != cardsFragment) {
                // Each fragment is asked for its own running count and shows it on its badge.
                cardsFragment.setRunningCards(cardsFragment.getRunningCardsNum());
            }
        }
        String subtitle = null;
        if (null != getCardsFragment(mCurrentTab)) {
            // The plural form is chosen by the count, which is also the value put into the text.
            subtitle = getResources().getQuantityString(R.plurals.main_cards_count, mTotalCards[mCurrentTab], mTotalCards[mCurrentTab]);
        }
        // A null subtitle clears it on a tab that is not a cards fragment.
        getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * A single delete: the counters step, then an undo bar offers the backup of backupSize cards.
     */
    public void onDeleteCard(boolean decrease, boolean total, boolean running, int backupSize) {
        stepMenuCardsCounters(decrease, total, running);
        showUndoSnackBar(backupSize, false);
    }

    /**
     * The selected cards are gone from the list: the counters are taken again from it and select
     * mode goes on with none selected.
     */
    public void showDeleteSelectedSnackBar(int count) {
        setSelectedCardsNum(0);
        updateMenuCardsCounters();
        showUndoSnackBar(count, true);
    }

    private void showUndoSnackBar(int count, final boolean selectedCards) {
        // Captured now, so Undo goes to the tab where the delete happened even if another tab is
        // shown by then.
        final LooperFragmentRecycler fragment = getCardsFragment(mCurrentTab);
        Snackbar snackBar = Snackbar.make(findViewById(R.id.main_content),
                getString(R.string.main_cards_deleted, count), Snackbar.LENGTH_LONG);
        snackBar.setAction(R.string.main_undo, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected cards come back selected while their tab is still shown.
                boolean reselect = selectedCards && fragment == getCardsFragment(mCurrentTab);
                // Returns how many cards came back, which are added to the selected count when
                // reselected.
                int restored = fragment.undoDeleteSelected(reselect);
                if (reselect) {
                    enterSelectMode();
                    setSelectedCardsNum(mSelectedCards + restored);
                }
                // The undone cards change the totals, so they are taken again from the fragments.
                updateMenuCardsCounters();
            }
        });
        snackBar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // A newer delete has already replaced the backup that this one could restore.
                if (DISMISS_EVENT_ACTION != event && DISMISS_EVENT_CONSECUTIVE != event) {
                    // On a timeout, a swipe or a manual dismiss the backup is let go; after Undo
                    // it has already been used.
                    fragment.unDoDismissed();
                }
            }
        });
        snackBar.show();
    }

    public void enterSelectMode() {
        mSelectMode = true;
        mSelectBar.setVisibility(View.VISIBLE);
        // Only stopwatches and timers play.
        boolean playTab = TIMERS_TAB == mCurrentTab || STOPWATCHES_TAB == mCurrentTab;
        mPlaySelectedButton.setVisibility(playTab ? View.VISIBLE : View.GONE);
    }

    private void exitSelectMode() {
        // Lets showTab call this on any tab: outside select mode nothing is touched.
        if (!mSelectMode) {
            return;
        }
        mSelectMode = false;
        // Uses the current tab, so callers must run this before mCurrentTab changes.
        getCardsFragment(mCurrentTab).unselectAllCards();
        setSelectedCardsNum(0);
        mSelectBar.setVisibility(View.GONE);
    }

    public boolean isInSelectMode() {
        return mSelectMode;
    }

    public void stepSelectedCards(boolean decrease) {
        // Moves the shown count by one; for example, 3 selected and one unselected shows 2.
        setSelectedCardsNum(mSelectedCards + (decrease ? -1 : 1));
    }

    public void setSelectedCardsNum(int selectedCardsNum) {
        mSelectedCards = selectedCardsNum;
        mSelectedCardsView.setText(getString(R.string.main_selected_count, mSelectedCards));
    }

    public void hideWallMessage() {
        LooperFragmentRecycler cardsFragment = getCardsFragment(mCurrentTab);
        // A tab whose view is not made yet has no wall to hide.
        if (null != cardsFragment && null != cardsFragment.getView()) {
            cardsFragment.hideEmptyWall();
        }
    }

    public boolean isFirstLaunch() {
        // Reads true until setFirstLaunch(false) has been stored.
        return getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).getBoolean(FIRST_LAUNCH_KEY, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        // apply writes to disk in the background; the in-memory value is read back at once.
        getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).edit().putBoolean(FIRST_LAUNCH_KEY, firstLaunch).apply();
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token hides the keyboard whichever view has the focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
