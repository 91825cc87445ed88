/*
 * Unit tests of TimerCardData's loop rule. advanceLoops is given explicit clock times, so no real
 * time has to pass. running builds a RUNNING card of three 1000 ms loops on loop 1, started at
 * 10000, so its loops end at 11000, 12000 and 13000.
 */
package com.mivitec.app.looper_tasbeeh.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivitec.app.looper_tasbeeh.AppTest;

import org.junit.Before;
import org.junit.Test;

import java.util.UUID;

/** The countdown rule: loop ends with and without auto-loop, the last loop, a pause. */
public class TimerCardDataTest extends AppTest {

    @Before
    public void start() {
        startMain(); // status changes step the main activity's counters
    }

    /** Three loops of one second, the first started at clock time 10000. */
    private TimerCardData running(boolean autoLoop) {
        return new TimerCardData(UUID.randomUUID(), 0, "", 0L, "", false, CardStatus.RUNNING,
                3, 1000L, 1, 1000L, 10000L, true, true, autoLoop);
    }

    /**
     * Checks status, loop and the remaining time seen at now, all together.
     */
    private void assertState(TimerCardData t, CardStatus status, int loop, long left, long now) {
        assertEquals(status, t.getmStatus());
        assertEquals(loop, t.getCurrentLoop());
        assertEquals(left, t.getRemainingMillis(now));
    }

    @Test
    public void autoLoopRunsEveryLoopThenStops() {
        TimerCardData t = running(true);
        // At 10999 no loop end has passed yet: the result is false and 1 ms is left.
        assertFalse(t.advanceLoops(10999L));
        assertState(t, CardStatus.RUNNING, 1, 1, 10999L);
        // Two loop ends passed: the third loop counts from the second one's end.
        assertTrue(t.advanceLoops(12500L));
        // 12500 is 500 ms into loop 3, which ends at 13000.
        assertState(t, CardStatus.RUNNING, 3, 500, 12500L);
        assertEquals(13000L, t.getLoopEndTime(3));
        // Reaching the last loop's end stops the card and puts it back on loop 1 with a full 1000
        // ms, at any later time.
        assertTrue(t.advanceLoops(13000L));
        assertState(t, CardStatus.STOPPED, 1, 1000, 99999L);
    }

    @Test
    public void withoutAutoLoopTheNextLoopWaitsPaused() {
        TimerCardData t = running(false);
        assertEquals(1, t.getLastComingLoop());
        // Crossing 11000 moves to loop 2 but pauses it with the full 1000 ms. Later times then
        // change nothing, so the next call returns false.
        assertTrue(t.advanceLoops(11500L));
        assertState(t, CardStatus.PAUSED, 2, 1000, 99999L);
        assertFalse(t.advanceLoops(99999L));
    }

    @Test
    public void pauseKeepsTheTimeLeftAndPlayResumesFromIt() {
        // The start is 400 ms before the real clock, so about 600 ms are left when pausing. The
        // check allows up to 100 ms more for time spent before pauseTimer.
        TimerCardData t = new TimerCardData(UUID.randomUUID(), 0, "", 0L, "", false, CardStatus.RUNNING,
                3, 1000L, 1, 1000L, System.currentTimeMillis() - 400, true, true, true);
        t.pauseTimer();
        long left = t.getRemainingMillisWhenPaused();
        assertTrue(left > 500 && left <= 600);
        // A paused card ignores even Long.MAX_VALUE: no loop ends, and the time left stays fixed.
        assertFalse(t.advanceLoops(Long.MAX_VALUE));
        assertState(t, CardStatus.PAUSED, 1, left, Long.MAX_VALUE);
        t.startTimer();
        // getPlayTime is the moment of resuming, so the loop ends exactly left ms after it.
        long resumed = t.getPlayTime();
        assertState(t, CardStatus.RUNNING, 1, left, resumed);
        assertTrue(t.advanceLoops(resumed + left));
        assertState(t, CardStatus.RUNNING, 2, 1000, resumed + left);
    }
}
