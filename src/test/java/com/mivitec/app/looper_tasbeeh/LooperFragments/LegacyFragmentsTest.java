package com.mivitec.app.looper_tasbeeh.LooperFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mivitec.app.looper_tasbeeh.AppTest;
import com.mivitec.app.looper_tasbeeh.LooperCards.CounterCard;
import com.mivitec.app.looper_tasbeeh.LooperCards.LooperCard;
import com.mivitec.app.looper_tasbeeh.LooperCards.StopwatchCard;
import com.mivitec.app.looper_tasbeeh.LooperCards.TimerCard;
import com.mivitec.app.looper_tasbeeh.LooperCards.TodoCard;
import com.mivitec.app.looper_tasbeeh.MainActivity;
import com.mivitec.app.looper_tasbeeh.R;
import com.mivitec.app.looper_tasbeeh.TimerManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedList;

/**
 * The older view-based tabs, hosted in MainActivity: their cards are saved on pause and restored.
 * The app's classes are instrumented so that their System.currentTimeMillis() follows the looper.
 */
@Config(instrumentedPackages = "com.mivitec.app.looper_tasbeeh")
public class LegacyFragmentsTest extends AppTest {

    /**
     * Set anew before each test by start; every helper adds and removes fragments on it.
     */
    private MainActivity activity;

    @Before
    public void start() {
        activity = startMain().get();
    }

    /**
     * commitNow attaches the fragment at once so its views exist; settle then lets posted work run
     * before the test reads the cards.
     */
    private <T extends LooperFragment> T host(T fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment;
    }

    /** Removes the tab (its pause saves the cards) and hosts a new one, which restores them. */
    private <T extends LooperFragment> T reopen(LooperFragment old, T fresh) {
        activity.getSupportFragmentManager().beginTransaction().remove(old).commitNow();
        settle();
        return host(fresh);
    }

    /** Sets a picker of the latest dialog and presses OK. */
    private void pick(int picker, int value) {
        // Takes the most recent dialog, so the click that opens it must come right before this
        // call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(picker)).setValue(value);
        dialog.findViewById(R.id.ok).performClick();
    }

    @Test
    public void stopwatchComesBackRunningWithLapsAndTitle() {
        StopWatchFragment tab = host(new StopWatchFragment());
        LooperCard card = tab.createNewCard();
        ((TextView) card.findViewById(R.id.card_title)).setText("Run, fast");
        // The clock dialog sets the stopwatch to 2 minutes; play then counts on from there.
        card.findViewById(R.id.stopwatch_clock_layout).performClick();
        pick(R.id.select_time_minutes, 2);
        card.findViewById(R.id.play_pause).performClick();
        // Two reset-lap clicks while running record two laps.
        card.findViewById(R.id.reset_lap).performClick();
        card.findViewById(R.id.reset_lap).performClick();
        assertEquals("[Run, fast] Stopwatch is running", tab.getNotificationText());

        StopWatchFragment again = reopen(tab, new StopWatchFragment());
        StopwatchCard restored = (StopwatchCard) again.getLoadedCards().get(0);
        assertEquals(StopwatchCard.StopwatchStatus.RUNNING, restored.getStatus());
        // The comma in the title comes back intact through the save.
        assertEquals("Run, fast", restored.getTitle());
        ViewGroup laps = restored.findViewById(R.id.laps_layout);
        assertEquals(2, laps.getChildCount());
        // Lap 02 is child 0, so the newest lap is listed first; its time is exactly 00:02:00
        // because no time is passed between the clicks.
        assertEquals("02", text(laps.getChildAt(0), R.id.lap_index));
        assertEquals("00:02:00", text(laps.getChildAt(0), R.id.lap_time));
        // Only the prefix is fixed, which allows up to nine seconds past two minutes after the
        // reopen.
        assertTrue(text(restored, R.id.stopwatch_clock).startsWith("00:02:0"));
        // The restored card, still running, is the one card on the tab's running list.
        assertEquals(1, again.getRunningCardsList().size());
    }

    @Test
    public void counterKeepsCountTargetAndRunsBelowTarget() {
        CountersFragment tab = host(new CountersFragment());
        CounterCard card = (CounterCard) tab.createNewCard();
        View value = card.findViewById(R.id.legacy_counter_value);
        // Three taps on the value count to 3 and the decrease takes it to 2; with no target the
        // card does not run.
        value.performClick();
        value.performClick();
        value.performClick();
        card.findViewById(R.id.legacy_counter_decrease).performClick();
        assertFalse(card.isRunning());
        card.findViewById(R.id.legacy_counter_target).performClick();
        pick(R.id.target_picker, 3);
        // A target of 3 above the count of 2 sets it running.
        assertTrue(card.isRunning());

        CounterCard restored = (CounterCard) reopen(tab, new CountersFragment()).getLoadedCards().get(0);
        assertEquals("02", text(restored, R.id.legacy_counter_value));
        assertEquals("Target: 03", text(restored, R.id.legacy_counter_target));
        assertTrue(restored.isRunning());
        // One more tap reaches the target of 3, which stops it.
        restored.findViewById(R.id.legacy_counter_value).performClick();
        assertFalse(restored.isRunning());
    }

    @Test
    public void timerKeepsLoopsAndRunningCountdownAndItsAlarms() {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        TimerFragment tab = host(new TimerFragment());
        TimerCard card = (TimerCard) tab.createNewCard();
        // A new timer card starts at five minutes.
        assertEquals("00:05:00", text(card, R.id.legacy_timer_clock));
        ((TextView) card.findViewById(R.id.card_title)).setText("Tea, hot");
        card.findViewById(R.id.legacy_timer_clock).performClick();
        // Later assertions show that this leaves a 3-second countdown.
        pick(R.id.select_time_seconds, 3);
        card.findViewById(R.id.legacy_timer_loops).performClick();
        // Two loops; the loops view later reads Loop 2 of 2.
        pick(R.id.target_picker, 2);
        // Play-selected skips unselected cards, so the first call leaves the timer stopped.
        tab.playSelected();
        assertEquals(TimerManager.TimerStatus.STOPPED, card.getStatus());
        card.setSelected(true);
        tab.playSelected();
        assertEquals(TimerManager.TimerStatus.RUNNING, card.getStatus());
        // Starting it schedules two alarms with AlarmManager.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        TimerFragment again = reopen(tab, new TimerFragment());
        TimerCard restored = (TimerCard) again.getLoadedCards().get(0);
        // The reopened tab finds the restored running timer and names it, with its title in
        // brackets, in its notification text.
        assertEquals("[Tea, hot] Timer is running", again.getNotificationText());
        // 3100 ms passes the end of the first 3-second loop, so the second loop has begun and
        // still shows 00:00:03, since less than a second of it has gone.
        pass(3100);
        assertEquals("Loop 2 of 2", text(restored, R.id.legacy_timer_loops));
        assertEquals("00:00:03", text(restored, R.id.legacy_timer_clock));
        assertEquals(TimerManager.TimerStatus.RUNNING, restored.getStatus());

        // Pausing cancels both alarms.
        restored.findViewById(R.id.legacy_timer_play).performClick();
        assertEquals(TimerManager.TimerStatus.PAUSED, restored.getStatus());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        // An untitled timer's loop-end notification names it as its header shows it.
        TimerCard untitled = (TimerCard) again.createNewCard();
        // triggerPlayClick(true) starts the untitled card; the paused card has no alarms left, so
        // index 0 is this card's alarm.
        untitled.triggerPlayClick(true);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).getScheduledAlarms().get(0));
        // Firing the alarm and settling posts the loop-end notification.
        settle();
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // With no title set, the notification title is the title field's hint.
        assertEquals(((TextView) untitled.findViewById(R.id.card_title)).getHint().toString(),
                notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void todoKeepsItemsWithChecksAndCommas() {
        TodoFragment tab = host(new TodoFragment());
        TodoCard card = (TodoCard) tab.createNewCard();
        // Three empty items; the third is deleted below, leaving two, one of them checked.
        card.onAddItemClicked();
        card.onAddItemClicked();
        card.onAddItemClicked();
        ViewGroup items = card.findViewById(R.id.legacy_todo_items);
        ((TextView) items.getChildAt(0).findViewById(R.id.legacy_todo_text)).setText("milk, eggs");
        ((CheckBox) items.getChildAt(1).findViewById(R.id.legacy_todo_check)).setChecked(true);
        items.getChildAt(2).findViewById(R.id.legacy_todo_delete).performClick();
        assertEquals("1 of 2 done", text(card, R.id.legacy_todo_progress));

        TodoCard restored = (TodoCard) reopen(tab, new TodoFragment()).getLoadedCards().get(0);
        items = restored.findViewById(R.id.legacy_todo_items);
        assertEquals(2, items.getChildCount());
        // A comma inside an item's text survives the save and the restore.
        assertEquals("milk, eggs", text(items.getChildAt(0), R.id.legacy_todo_text));
        assertTrue(((CheckBox) items.getChildAt(1).findViewById(R.id.legacy_todo_check)).isChecked());
        assertEquals("1 of 2 done", text(restored, R.id.legacy_todo_progress));
    }

    @Test
    public void todoRestoresSixCardsFirstAndReplaysAnEarlyQuickAdd() {
        TodoFragment tab = host(new TodoFragment());
        // Eight cards titled T0 to T7 in creation order.
        for (int i = 0; i < 8; i++)
            ((TextView) tab.createNewCard().findViewById(R.id.card_title)).setText("T" + i);
        activity.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();

        TodoFragment again = new TodoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, again).commitNow();
        // A quick add made before the looper runs, while the restore has loaded only its first six
        // cards.
        again.addQuickTodoItem();
        // Only six cards are loaded at once; the rest come once the looper runs.
        assertEquals(6, again.getLoadedCards().size());
        assertFalse(again.isRestoreCardsFinished());
        settle();
        // After settle all eight are in, newest first: T7 at the front and T0 at the back.
        assertEquals(8, again.getLoadedCards().size());
        assertEquals("T7", again.mCards.getFirst().getTitle());
        assertEquals("T0", again.mCards.getLast().getTitle());
        // The front card shows its pin and holds the single quick-added item, so the early add was
        // applied to it once the restore finished.
        assertEquals(View.VISIBLE, again.mCards.getFirst().findViewById(R.id.legacy_todo_pin).getVisibility());
        ViewGroup items = again.mCards.getFirst().findViewById(R.id.legacy_todo_items);
        assertEquals(1, items.getChildCount());
    }

    @Test
    public void runningTabShowsClonesOfRunningCardsOldestFirst() {
        StopWatchFragment watches = host(new StopWatchFragment());
        LooperCard newer = watches.createNewCard();
        LooperCard idle = watches.createNewCard();
        LooperCard older = watches.createNewCard();
        // 30 days on: the difference of the stamps overflows an int.
        newer.setCreateTimeStamp(30L * 86400000);
        // 30 days is 2,592,000,000 ms, past the int limit of 2,147,483,647, so the order asserted
        // below needs the comparison to hold across that gap.
        idle.setCreateTimeStamp(1000);
        older.setCreateTimeStamp(1000);
        // Only newer and older are started; idle stays stopped and is left out of the running
        // list.
        newer.findViewById(R.id.play_pause).performClick();
        older.findViewById(R.id.play_pause).performClick();
        CountersFragment counters = host(new CountersFragment());
        LooperCard counter = counters.createNewCard();
        counter.setCreateTimeStamp(2000);
        // A target of 33 above the count of 0 sets the counter running, so it joins the list with
        // stamp 2000.
        counter.findViewById(R.id.legacy_counter_target).performClick();
        pick(R.id.target_picker, 33);

        RunningCardsFragment running = host(new RunningCardsFragment());
        // The running cards of both tabs come back sorted by creation stamp, oldest first: 1000,
        // 2000, then 30 days.
        LinkedList<LooperCard> cards = running.updateCardsList(new LooperFragment[]{watches, counters});
        assertEquals(older, cards.get(0));
        assertEquals(counter, cards.get(1));
        assertEquals(newer, cards.get(2));

        // The tab shows clones: new objects with the same stamp and status as the cards they copy.
        running.addCardsToView(cards);
        LinkedList<LooperCard> clones = running.mCards;
        assertEquals(3, clones.size());
        assertNotSame(newer, clones.getFirst());
        assertEquals(30L * 86400000, clones.getFirst().getCreateTimeStamp());
        assertEquals(StopwatchCard.StopwatchStatus.RUNNING, ((StopwatchCard) clones.getFirst()).getStatus());
        // On the clone of the counter card the first menu item is disabled.
        assertFalse(((ViewGroup) clones.get(1).findViewById(R.id.card_menu_items)).getChildAt(0).isEnabled());

        // Moving the clones home empties the tab's card layout and shows the no-running-cards
        // message.
        running.moveToCardsHome();
        assertEquals(0, ((ViewGroup) running.getView().findViewById(R.id.legacy_cards_layout)).getChildCount());
        assertEquals(activity.getString(R.string.no_running_cards_msg), text(running.getView(), R.id.legacy_empty_wall));
    }
}
