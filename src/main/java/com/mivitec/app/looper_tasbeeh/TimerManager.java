package com.mivitec.app.looper_tasbeeh;

/**
 * The states of the older timer cards (LooperCards.TimerCard), one for each CardStatus of the
 * TimerCardData that keeps the card's countdown.
 */
public class TimerManager {

    public enum TimerStatus {
        RUNNING,
        PAUSED,
        STOPPED
    }
}
