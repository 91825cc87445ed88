/*
 * Checks that each card type survives the whole path: a tab fragment creates the card, the test
 * edits it, CardViewModel writes it, a new MainActivity reads it back, and select-all plus delete
 * empties its table. tab and column are public static helpers that other tests also use. column
 * runs raw SQL through the card database's open helper. roundTrip returns the card loaded by the
 * second activity, so each test compares the fields it set.
 */
package com.mivitec.app.looper_tasbeeh.model;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.mivitec.app.looper_tasbeeh.AppTest;
import com.mivitec.app.looper_tasbeeh.CardViewModel;
import com.mivitec.app.looper_tasbeeh.LooperFragments.CounterFragmentRecycler;
import com.mivitec.app.looper_tasbeeh.LooperFragments.LooperFragmentRecycler;
import com.mivitec.app.looper_tasbeeh.LooperFragments.StopwatchFragmentRecycler;
import com.mivitec.app.looper_tasbeeh.LooperFragments.TimerFragmentRecycler;
import com.mivitec.app.looper_tasbeeh.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.function.Consumer;

/** Each card type: created by its tab, edited, read back by a new activity, deleted. */
public class CardRoundTripTest extends AppTest {

    /**
     * Returns the first attached fragment of the given class. If there is none, get() on the empty
     * Optional throws NoSuchElementException.
     */
    public static <T> T tab(FragmentActivity activity, Class<T> type) {
        return type.cast(activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get());
    }

    /**
     * Returns the first column of the first row as a string, or null when there are no rows. The
     * cursor is closed by try-with-resources. Callers parse COUNT(*) results from this text.
     */
    public static String column(String sql) {
        try (Cursor c = CardDatabase.getInstance(RuntimeEnvironment.getApplication())
                .getOpenHelper().getReadableDatabase().query(sql)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends LooperCardData> T roundTrip(Class<? extends LooperFragmentRecycler> type, String table, Consumer<T> edit) {
        ActivityController<MainActivity> c = startMain();
        // The row count is taken first, so the +1 check holds even when the table already has
        // rows.
        int before = Integer.parseInt(column("SELECT COUNT(*) FROM " + table));
        LooperFragmentRecycler tab = tab(c.get(), type);
        // createNewCard declares a checked exception, which is rethrown as an AssertionError so
        // that the test fails with the cause attached.
        try {
            tab.createNewCard();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        settle();
        assertEquals(before + 1, Integer.parseInt(column("SELECT COUNT(*) FROM " + table)));
        // The first card in the tab's list is the one edited and later compared.
        T card = (T) tab.getTasbeehHistoryList().iterator().next();
        edit.accept(card);
        // updateCard is the write path under test, and settle lets it finish before the activity
        // is torn down.
        ViewModelProviders.of(tab).get(CardViewModel.class).updateCard(card);
        settle();

        // Destroying this activity and starting another makes the card come back through loading,
        // not from the old fragment.
        c.pause().stop().destroy();
        c = startMain();
        tab = tab(c.get(), type);
        T loaded = (T) tab.getTasbeehHistoryList().iterator().next();
        // A matching ID shows that the loaded card is the one that was edited.
        assertEquals(card.getmCardID(), loaded.getmCardID());

        // Every card is selected, so the table must drop to 0 rows, not just lose the new one.
        tab.selectAllCards();
        tab.deleteSelectedCards();
        settle();
        assertEquals("0", column("SELECT COUNT(*) FROM " + table));
        return loaded;
    }

    @Test
    public void counterKeepsItsValueAndHistory() {
        CounterCardData card = roundTrip(CounterFragmentRecycler.class, "counter_card", (CounterCardData c) -> {
            c.setCurrentValue(7);
            c.addTasbeehHistory(1000L, 33);
        });
        assertEquals(7, card.getCurrentValue());
        // The history holds exactly the one (1000, 33) pair that was added.
        assertEquals(Arrays.asList(Pair.create(1000L, 33)), card.getMTasbeehHistory());
    }

    @Test
    public void stopwatchKeepsItsLaps() {
        StopwatchCardData card = roundTrip(StopwatchFragmentRecycler.class, "stopwatch_card", (StopwatchCardData c) -> {
            c.getLapsList().add(5000L);
            c.getLapsList().add(12000L);
            c.setStartMillis(12500L);
        });
        assertEquals(Arrays.asList(5000L, 12000L), card.getLapsList());
        assertEquals(12500L, card.getStartMillis());
    }

    @Test
    public void timerKeepsItsLoopsAndTimes() {
        TimerCardData card = roundTrip(TimerFragmentRecycler.class, "timer_card", (TimerCardData c) -> {
            c.setTotalLoops(3);
            c.setLoopTime(60000L);
            c.setIsAutoLoop(false);
        });
        // Loops, loop time and auto-loop come back as set. Current loop 1, STOPPED and sound on
        // are values the edit did not touch.
        assertEquals(Arrays.asList(3, 1, 60000L, CardStatus.STOPPED, false, true),
                Arrays.asList(card.getTotalLoops(), card.getCurrentLoop(), card.getLoopTime(),
                        card.getmStatus(), card.isIsAutoLoop(), card.isIsSound()));
    }
}
