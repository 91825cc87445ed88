/*
 * Runs MainActivity through Robolectric's ActivityController and checks behaviour that spans tabs:
 * which fragment and action-bar items show on each tab, the default tab from settings, select mode
 * with play, delete and undo, card-menu duplicate and delete, drag reordering, clearing history,
 * and the stopwatch notification while the window is stopped. controller and main are set by start
 * and replaced by reopen, so every helper reads whichever window is current. Persistence is
 * checked by closing the window with reopen or recreate and reading card data or adapter counts
 * again. Card data comes from each recycler fragment's history list, and views come from the
 * RecyclerView's on-screen children.
 */
package com.mivitec.app.looper_tasbeeh;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mivitec.app.looper_tasbeeh.LooperFragments.LooperFragmentRecycler;
import com.mivitec.app.looper_tasbeeh.model.CardStatus;
import com.mivitec.app.looper_tasbeeh.model.CounterCardData;
import com.mivitec.app.looper_tasbeeh.model.LooperCardData;
import com.mivitec.app.looper_tasbeeh.viewholders.LooperCardViewHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

/** The main window: tabs, action bar, select mode, undo, badges and the running notification. */
public class MainActivityTest extends AppTest {
    /**
     * Set by start and replaced by reopen, so a test must not keep a main from before a reopen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void start() {
        controller = startMain();
        main = controller.get();
    }

    /** Closes the window and opens a new one, with view models that read the database again. */
    private void reopen() {
        controller.pause().stop().destroy();
        settle();
        start();
    }

    /**
     * Tab fragments are looked up by the tag main_tab_ followed by the tab index.
     */
    private Fragment fragment(int tab) {
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_" + tab);
    }

    private RecyclerView list(int tab) {
        RecyclerView list = fragment(tab).getView().findViewById(R.id.looper_recycler_view);
        // Advances the main looper 50 ms and then settles, so posted work on the list has run
        // before callers read its children.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        settle();
        return list;
    }

    private LooperCardViewHolder card(int tab, int position) {
        RecyclerView list = list(tab);
        // position is an index among the list's laid-out children, not an adapter position; the
        // tests use only cards that are on screen.
        return (LooperCardViewHolder) list.getChildViewHolder(list.getChildAt(position));
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        settle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String subtitle() {
        CharSequence subtitle = main.getSupportActionBar().getSubtitle();
        // Null when the action bar has no subtitle.
        return null == subtitle ? null : subtitle.toString();
    }

    @Test
    public void opensOnDefaultTabAndEveryTabOpensWithItsActions() {
        start();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        // Six tabs, with index 2 selected on a first start; tab 2 has no cards, so its empty
        // message shows.
        assertEquals(6, tabs.getTabCount());
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, fragment(2).getView().findViewById(R.id.empty_wall_message).getVisibility());
        // The first launch made one blank counter card.
        assertEquals(1, main.getTasbeehHistory().size());

        // Expected action-bar items by tab index: none on tab 0, add and select on tabs 1 to 4,
        // and clear history on tab 5.
        String[] visible = {"", "ADD SELECT", "ADD SELECT", "ADD SELECT", "ADD SELECT", "CLEAR"};
        for (int i = 0; i < 6; i++) {
            tab(i);
            for (int j = 0; j < 6; j++) {
                assertEquals(i == j, fragment(j).isVisible());
            }
            // A PopupMenu supplies an empty Menu so the activity's own create and prepare calls
            // can fill it for the current tab.
            Menu menu = new PopupMenu(main, tabs).getMenu();
            main.onCreateOptionsMenu(menu);
            main.onPrepareOptionsMenu(menu);
            assertEquals(visible[i].contains("ADD"), menu.findItem(R.id.main_action_add).isVisible());
            assertEquals(visible[i].contains("SELECT"), menu.findItem(R.id.main_action_select).isVisible());
            assertEquals(visible[i].contains("CLEAR"), menu.findItem(R.id.main_action_clear_history).isVisible());
        }
        // Tab 1 holds the blank counter card, so its empty message is hidden.
        assertEquals(View.GONE, fragment(1).getView().findViewById(R.id.empty_wall_message).getVisibility());

        // The running tab shows the counters' cards, not deletable while it is shown. A count made
        // on either tab shows on the other, with the phrase of its count.
        String[] phrases = main.getResources().getStringArray(R.array.tasbeeh_phrases_list);
        tab(1);
        // Four increases on the Counters tab give 04, which the running tab shows with phrases[1].
        for (int i = 0; i < 4; i++) {
            card(1, 0).itemView.findViewById(R.id.increase_button).performClick();
        }
        tab(0);
        assertEquals(1, list(0).getAdapter().getItemCount());
        // While the running tab shows it, the card reports that it cannot be deleted; back on tab
        // 1 it can.
        assertFalse(main.getTasbeehHistory().get(0).canBeDeleted());
        assertEquals("04", text(card(0, 0).itemView, R.id.current_value));
        assertEquals(phrases[1], text(card(0, 0).itemView, R.id.tasbeeh_text));
        // One more increase on the running tab gives 05 and phrases[2] on the Counters tab.
        card(0, 0).itemView.findViewById(R.id.increase_button).performClick();
        tab(1);
        assertTrue(main.getTasbeehHistory().get(0).canBeDeleted());
        assertEquals("05", text(card(1, 0).itemView, R.id.current_value));
        assertEquals(phrases[2], text(card(1, 0).itemView, R.id.tasbeeh_text));

        // A restart stays on its tab and makes no second blank card.
        main = recreate(controller);
        // After the recreate the window stays on tab 1 and still holds only one card.
        assertEquals(1, ((TabLayout) main.findViewById(R.id.main_tabs)).getSelectedTabPosition());
        assertEquals(1, list(1).getAdapter().getItemCount());
    }

    @Test
    public void opensOnTheRunningTabFromSettingsWithTheCountersCards() {
        // Written to the settings file before start, so the first window opens on tab 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("looper_settings", Context.MODE_PRIVATE)
                .edit().putInt("default_tab_position", 0).commit();
        start();
        assertEquals(0, ((TabLayout) main.findViewById(R.id.main_tabs)).getSelectedTabPosition());
        assertTrue(fragment(0).isVisible());
        assertEquals(1, list(0).getAdapter().getItemCount());
        // The subtitle is singular for one card.
        assertEquals("1 card", subtitle());
    }

    @Test
    public void selectOneOrAllPlayDeleteWithUndoAndCountersFollow() {
        start();
        tab(3);
        for (int i = 0; i < 3; i++) {
            // Three stopwatch cards on tab 3; none is running, so its badge is empty.
            menu(R.id.main_action_add);
        }
        assertEquals(3, list(3).getAdapter().getItemCount());
        assertEquals("3 cards", subtitle());
        assertEquals("", badge(3));

        menu(R.id.main_action_select);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_select_bar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_play_selected).getVisibility());
        // The second card is tapped twice, which selects and then deselects it, leaving one
        // selected.
        card(3, 0).itemView.performClick();
        card(3, 1).itemView.performClick();
        card(3, 1).itemView.performClick();
        assertEquals("1 selected", text(R.id.main_selected_count));
        // Play-selected starts only card 0, and the badge counts that one running card.
        click(R.id.main_play_selected);
        assertEquals(CardStatus.RUNNING, statusOf(3, 0));
        assertEquals(CardStatus.STOPPED, statusOf(3, 1));
        assertEquals("1", badge(3));

        click(R.id.main_select_all);
        assertEquals("3 selected", text(R.id.main_selected_count));
        // Deleting all three keeps select mode on with a count of 0 and shows a Snackbar naming
        // how many went.
        click(R.id.main_delete_selected);
        assertEquals(0, list(3).getAdapter().getItemCount());
        assertEquals("0 cards", subtitle());
        assertEquals("0 selected", text(R.id.main_selected_count));
        assertEquals("3 deleted", text(R.id.snackbar_text));

        // Undo brings all three back, still selected.
        click(R.id.snackbar_action);
        assertEquals(3, list(3).getAdapter().getItemCount());
        assertEquals("3 cards", subtitle());
        assertEquals("3 selected", text(R.id.main_selected_count));

        // Leaving select mode hides the bar and clears every card's selection.
        click(R.id.main_select_done);
        assertEquals(View.GONE, main.findViewById(R.id.main_select_bar).getVisibility());
        assertFalse(main.isInSelectMode());
        assertFalse(dataOf(3, 0).isSelected());
        // After a reopen the undone cards are still stored.
        reopen();
        tab(3);
        assertEquals(3, list(3).getAdapter().getItemCount());
    }

    private LooperCardData dataOf(int tab, int position) {
        // Indexes the fragment's card data by copying it to an array, so position follows that
        // collection's own order.
        return ((LooperFragmentRecycler) fragment(tab))
                .getTasbeehHistoryList().toArray(new LooperCardData[0])[position];
    }

    private CardStatus statusOf(int tab, int position) {
        return dataOf(tab, position).getmStatus();
    }

    @Test
    public void playSelectedStartsOnlyTheSelectedTimersAndIsNoActionForTodos() {
        start();
        tab(4);
        menu(R.id.main_action_select);
        assertEquals(View.GONE, main.findViewById(R.id.main_play_selected).getVisibility());
        tab(2);
        // Changing tab leaves select mode and hides the bar.
        assertEquals(View.GONE, main.findViewById(R.id.main_select_bar).getVisibility());
        menu(R.id.main_action_add);
        menu(R.id.main_action_add);
        menu(R.id.main_action_select);
        // Only the second of two timers is selected, so only it starts.
        card(2, 1).itemView.performClick();
        click(R.id.main_play_selected);
        assertEquals(CardStatus.STOPPED, statusOf(2, 0));
        assertEquals(CardStatus.RUNNING, statusOf(2, 1));
    }

    @Test
    public void cardMenuDeleteUndoesOrIsKeptWhenTheSnackbarGoes() {
        start();
        tab(4);
        menu(R.id.main_action_add);
        menu(R.id.main_action_add);
        // Duplicating the first card makes three.
        card(4, 0).getDuplicateCardTextView().performClick();
        settle();
        assertEquals(3, list(4).getAdapter().getItemCount());

        // A second delete replaces the first's Snackbar; its UNDO brings back the second card.
        for (int i = 0; i < 2; i++) {
            // Each pass deletes the top card and idles a second, so the second delete replaces the
            // first one's Snackbar.
            card(4, 0).getDeleteCardTextView().performClick();
            settle();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(1, list(4).getAdapter().getItemCount());
        assertEquals("1 deleted", text(R.id.snackbar_text));
        // Undo restores only the second delete's card, giving two; the first delete is kept.
        click(R.id.snackbar_action);
        assertEquals(2, list(4).getAdapter().getItemCount());
        assertEquals("2 cards", subtitle());

        // A second tap while the card goes deletes nothing more.
        LooperCardViewHolder going = card(4, 0);
        // Both taps go to the same holder; the second, made while the card is being removed,
        // deletes nothing more.
        going.getDeleteCardTextView().performClick();
        going.getDeleteCardTextView().performClick();
        settle();
        // Five seconds let the Snackbar go without an undo, so the delete is kept and still holds
        // after the reopen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        assertEquals(1, list(4).getAdapter().getItemCount());
        reopen();
        tab(4);
        assertEquals(1, list(4).getAdapter().getItemCount());
    }

    @Test
    public void draggingACardDownReordersTheTabAndTheStore() {
        start();
        tab(4);
        menu(R.id.main_action_add);
        menu(R.id.main_action_add);
        LooperCardData top = dataOf(4, 0);
        RecyclerView list = list(4);
        View first = list.getChildAt(0);
        // The touch starts 10 px inside the first card's top edge, centred across it.
        float x = first.getWidth() / 2f;
        float y = first.getTop() + 10;
        long now = SystemClock.uptimeMillis();
        // The DOWN event gives the touch helper a starting point for the drag begun on the next
        // line.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ((ItemTouchHelper) list.getItemDecorationAt(0)).startDrag(list.getChildViewHolder(first));
        // Moves the pointer down by the gap between the two cards' bottoms plus 10 px, past the
        // second card.
        y += list.getChildAt(1).getBottom() - first.getBottom() + 10;
        // The helper takes over the gesture on one move and follows the next.
        for (int i = 1; i <= 2; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Released 200 ms after the down.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        // The old top card now sits at position 1, and after the reopen the store still has that
        // order.
        assertEquals(top.getmCardID(), dataOf(4, 1).getmCardID());

        reopen();
        tab(4);
        assertEquals(top.getmCardID(), dataOf(4, 1).getmCardID());
    }

    @Test
    public void clearHistoryEmptiesTheHistoryTabAndTheCounters() {
        start();
        CounterCardData counter = (CounterCardData) main.getTasbeehHistory().get(0);
        // Two history entries a minute apart, with counts 33 and 99, give the History tab two
        // rows.
        counter.addTasbeehHistory(System.currentTimeMillis() - 60000, 33);
        counter.addTasbeehHistory(System.currentTimeMillis(), 99);
        tab(5);
        ViewGroup history = fragment(5).getView().findViewById(R.id.history_layout);
        assertEquals(2, history.getChildCount());

        // Clearing empties the tab's rows and, as the reopen shows, the counter's stored history.
        menu(R.id.main_action_clear_history);
        assertEquals(0, history.getChildCount());
        reopen();
        assertTrue(((CounterCardData) main.getTasbeehHistory().get(0)).getMTasbeehHistory().isEmpty());
    }

    @Test
    public void runningStopwatchIsNotifiedWhileTheWindowIsStopped() {
        start();
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        tab(3);
        menu(R.id.main_action_add);
        // With no stopwatch running, stopping the window posts no notification.
        controller.pause().stop();
        assertEquals(0, notifications.size());
        controller.restart().resume();
        settle();

        // A second card is added; position 0 holds the card the notification calls Card 2, and
        // that is the one started.
        menu(R.id.main_action_add);
        card(3, 0).itemView.findViewById(R.id.play_pause).performClick();
        settle();
        // Stopping the window with a stopwatch running posts one notification naming it.
        controller.pause().stop();
        assertEquals(1, notifications.size());
        assertEquals("[Card 2] Stopwatch is running",
                shadowOf(notifications.getAllNotifications().get(0)).getContentText().toString());
        // Restarting the window removes the notification.
        controller.restart();
        assertEquals(0, notifications.size());
    }
}
