/*
 * Keeps the running Application in a static field for get() and fills LooperMainConfig's thin,
 * regular and bold typefaces at startup; get returns null until onCreate has run.
 */
package com.mivitec.app.looper_tasbeeh;

import android.app.Application;
import android.graphics.Typeface;

import com.mivitec.app.looper_tasbeeh.configs.LooperMainConfig;

public class LooperApplication extends Application {

    private static LooperApplication instance;

    public static LooperApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the fonts, so get() returns this instance for everything after this point.
        instance = this;

        // The project ships no font files: the system's own families serve the three weights.
        LooperMainConfig config = LooperMainConfig.GetInstance();
        config.setThinFont(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        config.setRegularFont(Typeface.create("sans-serif", Typeface.NORMAL));
        config.setBoldFont(Typeface.create("sans-serif", Typeface.BOLD));
    }
}
