/*
 * Works a stopwatch card on the main window's tab at index 3 through clicks while pass moves the
 * clock, checking laps, pause, reset, the preset-time dialog and carrying on across an activity
 * recreation. The package is instrumented so that the app's clock readings follow pass.
 * addStopwatch clicks the main activity's menu, so it needs startMain to have run first.
 */
package com.mivitec.app.looper_tasbeeh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A stopwatch card added on the Stopwatches tab; the app's clock follows the looper's. */
@Config(instrumentedPackages = "com.mivitec.app.looper_tasbeeh")
public class StopwatchCardTest extends AppTest {

    private View addStopwatch() {
        // The tab is opened before the add item so that the new card lands there. The second
        // open(3), made after settling, returns the card's view.
        open(3);
        shadowOf(LooperActivityHolder.MAIN_ACTIVITY).clickMenuItem(R.id.main_action_add);
        settle();
        return open(3);
    }

    @Test
    public void lapsPausesResetsAndTakesPresetOnlyWhenStopped() {
        startMain();
        View card = addStopwatch();
        View play = card.findViewById(R.id.play_pause);
        View lap = card.findViewById(R.id.reset_lap);
        play.performClick();
        pass(2000);
        lap.performClick();
        pass(3500);
        lap.performClick();
        // Laps were taken at 2000 and 5500 ms, and the newest lap is listed first. Its total shows
        // 00:00:05, with the half second dropped, and its difference 5500 − 2000 = 3500 shows as
        // +00:00:03.
        ViewGroup laps = card.findViewById(R.id.laps_layout);
        assertEquals(2, laps.getChildCount());
        assertEquals("02", text(laps.getChildAt(0), R.id.lap_index));
        assertEquals("01", text(laps.getChildAt(1), R.id.lap_index));
        assertEquals("00:00:05", text(laps.getChildAt(0), R.id.lap_time));
        assertEquals("+00:00:03", text(laps.getChildAt(0), R.id.lap_difference));
        assertEquals("+00:00:02", text(laps.getChildAt(1), R.id.lap_difference));

        // A second play click pauses the stopwatch, so the clock stays at 5500 ms, shown as
        // 00:00:05., through another 5000 ms.
        play.performClick();
        assertEquals("Play", text(card, R.id.play_pause));
        pass(5000);
        assertEquals("00:00:05.", text(card, R.id.stopwatch_clock));
        // Tapping the clock while paused but not reset only shows a toast; no preset dialog opens.
        card.findViewById(R.id.stopwatch_clock_layout).performClick();
        assertEquals("Stop the Looper first", ShadowToast.getTextOfLatestToast());

        // While paused, the lap button resets: the clock goes to zero, the laps are cleared and
        // the button is hidden.
        lap.performClick();
        assertEquals("00:00:00.", text(card, R.id.stopwatch_clock));
        assertEquals(0, laps.getChildCount());
        assertEquals(View.GONE, lap.getVisibility());
        // Now that the stopwatch is stopped, the same tap opens the time picker, and 1 h 2 min 3 s
        // becomes the clock's value.
        card.findViewById(R.id.stopwatch_clock_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.select_time_hours)).setValue(1);
        ((NumberPicker) dialog.findViewById(R.id.select_time_minutes)).setValue(2);
        ((NumberPicker) dialog.findViewById(R.id.select_time_seconds)).setValue(3);
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("01:02:03.", text(card, R.id.stopwatch_clock));
    }

    @Test
    public void runningStopwatchGoesOnAfterRecreate() {
        ActivityController<MainActivity> controller = startMain();
        addStopwatch().findViewById(R.id.play_pause).performClick();
        pass(4000);
        settle();
        // 4000 ms before and 1000 ms after recreation add up to 00:00:05, so the running time
        // carries on rather than restarting.
        recreate(controller);
        View card = open(3);
        pass(1000);
        assertEquals("Pause", text(card, R.id.play_pause));
        assertEquals("00:00:05.", text(card, R.id.stopwatch_clock));
    }
}
