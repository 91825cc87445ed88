package com.mivitec.app.looper_tasbeeh;

/**
 * Gives the fragments, view holders and cards the running main window. MainActivity sets it in
 * onCreate.
 */
public class LooperActivityHolder {
    public static MainActivity MAIN_ACTIVITY;
}
