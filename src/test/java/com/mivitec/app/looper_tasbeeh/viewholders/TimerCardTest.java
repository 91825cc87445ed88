/*
 * Works timer cards on the Timers tab through clicks and menu items, checking the clock text, loop
 * label, play button, tab badge, scheduled AlarmManager alarms, vibration, sound and
 * notifications. Every test starts from the activity set up in open(). card(i) reads a row of the
 * tab's RecyclerView from main, so main is reassigned after each recreate before any card is read.
 * click settles after every tap so that the view shows the result before the next check.
 */
package com.mivitec.app.looper_tasbeeh.viewholders;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mivitec.app.looper_tasbeeh.AppTest;
import com.mivitec.app.looper_tasbeeh.LooperMediaPlayer;
import com.mivitec.app.looper_tasbeeh.MainActivity;
import com.mivitec.app.looper_tasbeeh.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Timer cards on MainActivity's Timers tab (the default tab), as a user works them. The app's
 * classes are instrumented so that their System.currentTimeMillis() follows the looper's clock.
 */
@Config(instrumentedPackages = "com.mivitec.app.looper_tasbeeh")
public class TimerCardTest extends AppTest {

    /**
     * Kept so that recreate can rebuild the activity; main is the activity that is current at the
     * time.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void open() {
        controller = startMain();
        main = controller.get();
    }

    /** The Timers tab's card at this place in the list (new cards go on top). */
    private View card(int i) {
        // Finds the Timers fragment by the tag main_tab_2 and returns the list's i-th child view,
        // so only cards that have been laid out can be reached.
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("main_tab_2")
                .getView().findViewById(R.id.looper_recycler_view);
        return list.getChildAt(i);
    }

    private String text(int card, int id) {
        return text(card(card), id);
    }

    private void click(int card, int id) {
        card(card).findViewById(id).performClick();
        settle();
    }

    private ShadowAlarmManager alarms() {
        // Shadow of the activity's AlarmManager, whose scheduled alarms the tests count: a running
        // one-loop card has one, and a two-loop card started on loop 1 has two.
        return shadowOf((AlarmManager) main.getSystemService(AlarmManager.class));
    }

    @Test
    public void newCardShowsFullLoopAndKeepsLoopTimeAndCountSetWhileStopped() {
        menu(R.id.main_action_add);
        // A new card starts at five minutes with a single loop.
        assertEquals("05:00", text(0, R.id.timer_clock));
        assertEquals("Loop 1 of 1", text(0, R.id.timer_loops));

        click(0, R.id.timer_clock);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.select_time_minutes)).setValue(2);
        ((NumberPicker) dialog.findViewById(R.id.select_time_seconds)).setValue(30);
        dialog.findViewById(R.id.ok).performClick();
        // The loop count goes 1→2→3→2→1→1→2. The third "less" leaves it at 1, so the count never
        // drops below 1.
        click(0, R.id.timer_loops_more);
        click(0, R.id.timer_loops_more);
        click(0, R.id.timer_loops_less);
        click(0, R.id.timer_loops_less);
        click(0, R.id.timer_loops_less);
        click(0, R.id.timer_loops_more);
        assertEquals("02:30", text(0, R.id.timer_clock));
        assertEquals("Loop 1 of 2", text(0, R.id.timer_loops));

        // Recreating the activity shows that both edits were stored, not just displayed.
        main = recreate(controller);
        assertEquals("02:30", text(0, R.id.timer_clock));
        assertEquals("Loop 1 of 2", text(0, R.id.timer_loops));

        // A started card keeps its loops.
        click(0, R.id.timer_play_pause);
        // Once the card is started, "more" and the clock tap do nothing: the count stays at 2 and
        // no time dialog is showing.
        click(0, R.id.timer_loops_more);
        click(0, R.id.timer_clock);
        assertEquals("Loop 1 of 2", text(0, R.id.timer_loops));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void playCountsDownPauseKeepsTheTimeLeftAndStopResets() {
        menu(R.id.main_action_add);
        click(0, R.id.timer_play_pause);
        // A minute of play takes 05:00 to 04:00, while the badge of tab 2 counts one running timer
        // and one alarm is set.
        pass(60_000);
        assertEquals("04:00", text(0, R.id.timer_clock));
        assertEquals("Pause", text(0, R.id.timer_play_pause));
        assertEquals("1", badge(2));
        assertEquals(1, alarms().getScheduledAlarms().size());

        // Pausing holds 04:00 through another minute, clears the badge and cancels the alarm.
        click(0, R.id.timer_play_pause);
        pass(60_000);
        assertEquals("04:00", text(0, R.id.timer_clock));
        assertEquals("", badge(2));
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // Resuming sets the alarm again and counts on from 04:00, reaching 03:30 after 30 s.
        click(0, R.id.timer_play_pause);
        assertEquals(1, alarms().getScheduledAlarms().size());
        pass(30_000);
        assertEquals("03:30", text(0, R.id.timer_clock));

        // Stop goes back to the full loop time and removes the alarm.
        click(0, R.id.timer_stop);
        assertEquals("05:00", text(0, R.id.timer_clock));
        assertEquals("Play", text(0, R.id.timer_play_pause));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void runningCardCountsOnWhenTheWindowComesBack() {
        menu(R.id.main_action_add);
        click(0, R.id.timer_play_pause);
        pass(60_000);
        // 60 s before and 1 s after recreation give 03:59, so the countdown rests on stored times
        // rather than on the old views.
        main = recreate(controller);
        pass(1_000);
        assertEquals("03:59", text(0, R.id.timer_clock));
        assertEquals("Pause", text(0, R.id.timer_play_pause));
    }

    @Test
    public void autoLoopStartsEachNextLoopAndTheLastStopsTheCard() {
        menu(R.id.main_action_add);
        click(0, R.id.timer_loops_more);
        click(0, R.id.timer_play_pause);
        // Two loops with auto-loop schedule two alarms, one for each loop end.
        assertEquals(2, alarms().getScheduledAlarms().size());

        // 300_500 ms passes the first five-minute end by 500 ms, and loop 2 still reads 05:00
        // after half a second.
        pass(300_500);
        assertEquals("Loop 2 of 2", text(0, R.id.timer_loops));
        assertEquals("05:00", text(0, R.id.timer_clock));
        assertEquals("1", badge(2));

        // The total is now 600_500 ms, past the second loop's end, so the card stops back on loop
        // 1 and the badge empties.
        pass(300_000);
        assertEquals("Loop 1 of 2", text(0, R.id.timer_loops));
        assertEquals("05:00", text(0, R.id.timer_clock));
        assertEquals("Play", text(0, R.id.timer_play_pause));
        assertEquals("", badge(2));
    }

    @Test
    public void loopEndAlarmRingsVibratesAndNotifiesAsTheSwitchesSay() {
        // Every sound opens as 60 s long, so the alarm sound is still playing when it is checked.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Vibrator vibrator = main.getSystemService(Vibrator.class);
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        menu(R.id.main_action_add);
        // One click before play turns the card's sound off.
        click(0, R.id.timer_sound);
        click(0, R.id.timer_play_pause);

        // Sound off, vibrate on (the settings' default).
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        settle();
        assertTrue(shadowOf(vibrator).isVibrating());
        // No alarm player was created, because the sound was off.
        assertNull(ReflectionHelpers.getField(LooperMediaPlayer.getInstance(main), "player"));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification carries the card's title and its loop.
        assertEquals("Card 1", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Loop 1 of 1", notification.extras.getString(Notification.EXTRA_TEXT));

        // Switched while running: the alarm is set again with the new switches.
        pass(2_000);
        // Each click flips its switch. The next alarm then plays sound without vibrating, and
        // there is still only one notification.
        click(0, R.id.timer_sound);
        click(0, R.id.timer_vibrate);
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        settle();
        assertFalse(shadowOf(vibrator).isVibrating());
        MediaPlayer player = ReflectionHelpers.getField(LooperMediaPlayer.getInstance(main), "player");
        assertTrue(player.isPlaying());
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void deleteAndDeleteSelectedCancelTheAlarmsAndUndoSetsThem() {
        menu(R.id.main_action_add);
        menu(R.id.main_action_add);
        click(0, R.id.timer_play_pause);
        click(1, R.id.timer_play_pause);
        // Two running cards, two alarms.
        assertEquals(2, alarms().getScheduledAlarms().size());

        ((TimerCardViewHolder) ((RecyclerView) card(0).getParent()).getChildViewHolder(card(0)))
                .getDeleteCardTextView().performClick();
        settle();
        // Deleting the top card through its view holder cancels only that card's alarm.
        assertEquals(1, alarms().getScheduledAlarms().size());

        // In select mode, tapping the remaining card and then Delete selected removes its alarm
        // too.
        menu(R.id.main_action_select);
        card(0).performClick();
        main.findViewById(R.id.main_delete_selected).performClick();
        settle();
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // UNDO brings the timer back running, with its alarm again.
        main.findViewById(R.id.snackbar_action).performClick();
        settle();
        assertEquals("Pause", text(0, R.id.timer_play_pause));
        // One alarm comes back, for the one card that the last delete removed.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals("1", badge(2));
    }

    @Test
    public void playSelectedStartsTheSelectedTimers() {
        menu(R.id.main_action_add);
        menu(R.id.main_action_add);
        menu(R.id.main_action_select);
        // Only card 1, the older one since new cards go on top, is selected, so only it starts and
        // gets an alarm.
        card(1).performClick();
        main.findViewById(R.id.main_play_selected).performClick();
        settle();
        pass(1_000);
        assertEquals("Play", text(0, R.id.timer_play_pause));
        assertEquals("Pause", text(1, R.id.timer_play_pause));
        // One second after Play selected, the card reads 04:59.
        assertEquals("04:59", text(1, R.id.timer_clock));
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals("1", badge(2));
    }
}
