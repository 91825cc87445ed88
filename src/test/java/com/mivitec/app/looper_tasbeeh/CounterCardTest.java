/*
 * Drives the blank counter card through Robolectric: taps and long holds on its buttons, the
 * target dialog, a reset into the History tab, the rollover of a card from an earlier day, and the
 * sound toggle. Each test starts the main window, opens a tab by index and checks the card's text
 * views together with its CounterCardData, taken from the activity's history list at index 0.
 * Recreating the window then shows that counts, targets and history come back from storage rather
 * than from the live objects.
 */
package com.mivitec.app.looper_tasbeeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.lifecycle.ViewModelProviders;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.mivitec.app.looper_tasbeeh.model.CardStatus;
import com.mivitec.app.looper_tasbeeh.model.CounterCardData;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** The counter card (the first launch's blank one on the Counters tab) and the History tab. */
public class CounterCardTest extends AppTest {

    /**
     * Sends one touch of the given action to the decrease button at (0,0); a DOWN then an UP with
     * no time between them is a tap, while moving the clock on between them makes a hold.
     */
    private void touchDecrease(View card, int action) {
        card.findViewById(R.id.decrease_button).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0, 0, 0));
    }

    @Test
    public void countsToTargetThenResetsIntoHistory() {
        ActivityController<MainActivity> controller = startMain();
        View card = open(1);
        View increase = card.findViewById(R.id.increase_button);
        increase.performClick();
        increase.performClick();
        String[] phrases = card.getResources().getStringArray(R.array.tasbeeh_phrases_list);
        assertEquals("02", text(card, R.id.current_value));
        // The phrase follows the count: the expected indices here and in MainActivityTest fit a
        // cycle of three, so 1 gives phrases[1], 2 gives phrases[2], and -1 later wraps to
        // phrases[2].
        assertEquals(phrases[2], text(card, R.id.tasbeeh_text));

        // A tap steps down once; a 750 ms hold repeats at 500, 600 and 700 ms and adds the release.
        touchDecrease(card, MotionEvent.ACTION_DOWN);
        touchDecrease(card, MotionEvent.ACTION_UP);
        assertEquals("01", text(card, R.id.current_value));
        assertEquals(phrases[1], text(card, R.id.tasbeeh_text));
        increase.performClick();
        increase.performClick();
        increase.performClick();
        increase.performClick();
        // Four clicks took the count from 1 to 5; the hold then steps down three times plus once
        // on release, 5 - 4 = 1.
        touchDecrease(card, MotionEvent.ACTION_DOWN);
        pass(750);
        touchDecrease(card, MotionEvent.ACTION_UP);
        assertEquals("01", text(card, R.id.current_value));

        CounterCardData data = (CounterCardData) LooperActivityHolder.MAIN_ACTIVITY.getTasbeehHistory().get(0);
        // Still STOPPED because no target has been set yet.
        assertEquals(CardStatus.STOPPED, data.getmStatus());
        card.findViewById(R.id.set_target_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.target_picker)).setValue(3);
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("03", text(card, R.id.target_text));
        // A target of 3 above the count of 1 sets the card running; two more clicks reach 3 and
        // stop it.
        assertEquals(CardStatus.RUNNING, data.getmStatus());
        increase.performClick();
        increase.performClick();
        assertEquals(CardStatus.STOPPED, data.getmStatus());

        // No card is running, so the Counters tab badge is empty.
        assertEquals("", badge(1));

        // A reset below the target runs again, and the badge counts it.
        card.findViewById(R.id.reset_tasbeeh).performClick();
        settle();
        // The reset stores the count of 3 as a history entry and starts again at 00, below the
        // target of 3, hence RUNNING and a badge of 1.
        assertEquals("00", text(card, R.id.current_value));
        assertEquals(phrases[0], text(card, R.id.tasbeeh_text));
        assertEquals(CardStatus.RUNNING, data.getmStatus());
        assertEquals("1", badge(1));
        // Below zero the phrases cycle on backwards.
        touchDecrease(card, MotionEvent.ACTION_DOWN);
        touchDecrease(card, MotionEvent.ACTION_UP);
        assertEquals(phrases[2], text(card, R.id.tasbeeh_text));

        // The entry is read back from the database after the window is recreated.
        open(5);
        MainActivity main = recreate(controller);
        View row = ((android.view.ViewGroup) main.findViewById(R.id.history_layout)).getChildAt(0);
        UmmalquraCalendar hijri = new UmmalquraCalendar();
        hijri.setTimeInMillis(data.getmCreationTime());
        // The expected date is the entry's creation time in the Umm al-Qura calendar, written as
        // day, English month name, year.
        assertEquals(hijri.get(UmmalquraCalendar.DAY_OF_MONTH) + " "
                + hijri.getDisplayName(UmmalquraCalendar.MONTH, UmmalquraCalendar.LONG, Locale.ENGLISH)
                + " " + hijri.get(UmmalquraCalendar.YEAR), text(row, R.id.history_card_date));
        assertEquals("3", text(row, R.id.history_card_value));
        // The target of 3 also survives the recreate.
        assertEquals("03", text(open(1), R.id.target_text));
    }

    @Test
    public void cardOfAnEarlierDayResetsWithSnackbar() {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = LooperActivityHolder.MAIN_ACTIVITY;
        CounterCardData data = (CounterCardData) main.getTasbeehHistory().get(0);
        // 86400000 ms is one day, so the card appears to have been made yesterday, with a count of
        // 7.
        long yesterday = System.currentTimeMillis() - 86400000L;
        data.setCreationTime(yesterday);
        data.setCurrentValue(7);
        // Saved through the view model so the recreated window reads the back-dated card from the
        // database.
        ViewModelProviders.of(main).get(CardViewModel.class).updateCounterCard(data);
        settle();

        main = recreate(controller);
        View card = open(1);
        // A card of an earlier day opens reset to 00; its old count moves into its history as the
        // pair (creation time, 7), and the card gets a new creation time.
        assertEquals("00", text(card, R.id.current_value));
        data = (CounterCardData) main.getTasbeehHistory().get(0);
        assertEquals(Long.valueOf(yesterday), data.getMTasbeehHistory().get(0).first);
        assertEquals(Integer.valueOf(7), data.getMTasbeehHistory().get(0).second);
        assertFalse(yesterday == data.getmCreationTime());

        // The new-day Snackbar is expected within three seconds of the clock moving on.
        pass(3000);
        assertEquals(main.getString(R.string.new_day_msg), text(main.getWindow().getDecorView(), R.id.snackbar_text));
    }

    /** Counts the click sounds played. */
    @Implements(AudioManager.class)
    public static class ClickCountingAudioManager extends ShadowAudioManager {
        /**
         * Static, so it is shared by every shadow instance and across tests; the test zeroes it
         * before counting.
         */
        static int clicks;

        /**
         * Replaces AudioManager.playSoundEffect, so each click sound only bumps the count.
         */
        @Implementation
        protected void playSoundEffect(int effectType) {
            clicks++;
        }
    }

    @Test
    @Config(shadows = ClickCountingAudioManager.class)
    public void soundButtonSwitchesTheIconAndTheClickSound() {
        startMain();
        View card = open(1);
        View button = card.findViewById(R.id.sound_btn);
        ClickCountingAudioManager.clicks = 0;
        card.findViewById(R.id.increase_button).performClick();
        assertEquals(1, ClickCountingAudioManager.clicks);
        button.performClick();
        // getCreatedFromResId tells which mipmap the button's background was made from: sound_off
        // once muted.
        assertEquals(R.mipmap.sound_off, shadowOf(button.getBackground()).getCreatedFromResId());
        card.findViewById(R.id.increase_button).performClick();
        // Muted, the second increase plays no click, so the count stays at 1.
        assertEquals(1, ClickCountingAudioManager.clicks);
        button.performClick();
        assertEquals(R.mipmap.sound_on, shadowOf(button.getBackground()).getCreatedFromResId());
    }
}
