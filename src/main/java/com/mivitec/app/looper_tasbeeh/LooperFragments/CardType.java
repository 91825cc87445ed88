/*
 * Integer codes for the four card kinds, used by the adapter as view types.
 */
package com.mivitec.app.looper_tasbeeh.LooperFragments;

public class CardType {
    public static final int COUNTER = 0;
    public static final int STOPWATCH = 1;
    public static final int TIMER = 2;
    public static final int TODO = 3;
}
