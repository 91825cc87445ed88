package com.mivitec.app.looper_tasbeeh;

import android.graphics.drawable.ColorDrawable;
import android.widget.NumberPicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class Utility {

    /** Fully transparent, for Color.parseColor. */
    public static final String TRANSPARENT = "#00000000";

    private static Utility instance;

    public static Utility GetInstance() {
        if (instance == null) {
            instance = new Utility();
        }
        return instance;
    }

    /**
     * The tab names in the order MainActivity shows them. SettingsRepository's default tab,
     * "Timers" at position 2, must stay in step with this list.
     */
    public ArrayList<String> getLooperTabsStringList() {
        return new ArrayList<>(Arrays.asList("Running", "Counters", "Timers", "Stopwatches", "To-do", "History"));
    }

    /**
     * NumberPicker has no public setter for its selection divider, so its private drawable field
     * is replaced. Where the field can't be reached the picker keeps its own divider.
     */
    public void setDividerColor(NumberPicker picker, int color) {
        for (Field field : NumberPicker.class.getDeclaredFields()) {
            if (field.getName().equals("mSelectionDivider")) {
                field.setAccessible(true);
                try {
                    field.set(picker, new ColorDrawable(color));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                picker.invalidate();
                break;
            }
        }
    }
}
