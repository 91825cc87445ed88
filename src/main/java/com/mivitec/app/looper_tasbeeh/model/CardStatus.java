/*
 * Three card states, each tied to a fixed int code 0, 1 or 2 that getValue returns.
 */
package com.mivitec.app.looper_tasbeeh.model;

public enum CardStatus {
    RUNNING(0),
    PAUSED(1),
    STOPPED(2);
    private final int value;

    CardStatus(final int newValue) {
        value = newValue;
    }
    public int getValue() {
        return this.value;
    }
}
