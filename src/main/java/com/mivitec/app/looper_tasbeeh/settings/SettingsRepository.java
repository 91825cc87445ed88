/*
 * Keeps the user's sound, vibration and default-tab settings in a process-wide singleton, loaded
 * once from the "looper_settings" SharedPreferences file and written back only by commit().
 * getInstance creates the instance, then loadSettings fills it, using the first system ringtone as
 * the default sound when nothing is saved. Setters change only the in-memory values, so callers
 * such as the settings dialog set several values and then call commit() to store them all. Both
 * instance and preferences are static, and commit() relies on preferences having been set by an
 * earlier getInstance call.
 */
package com.mivitec.app.looper_tasbeeh.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.mivitec.app.looper_tasbeeh.LooperApplication;

public class SettingsRepository {

    /**
     * Created on the first getInstance call and kept for the process; the Context passed then is
     * the only one ever stored.
     */
    private static SettingsRepository instance;

    private static SharedPreferences preferences;

    /**
     * Used only to query ringtones; the preferences come from LooperApplication instead.
     */
    private final Context context;

    private int soundPosition;
    private String sound;
    private boolean vibrate;
    private String soundUri;
    private String defaultTab;
    private int defaultTabPosition;

    private SettingsRepository(Context context) {
        this.context = context;
    }

    /**
     * Reads instance.context and calls the instance's setters, so getInstance has to assign
     * instance before calling this.
     */
    private static void loadSettings() {
        preferences = LooperApplication.get().getSharedPreferences("looper_settings", Context.MODE_PRIVATE);
        RingtoneManager ringtoneMgr = new RingtoneManager(instance.context);

        ringtoneMgr.setType(RingtoneManager.TYPE_RINGTONE);

        Cursor ringtonesCursor = ringtoneMgr.getCursor();

        // Fallbacks for a device with no ringtones: both the title and the URI string become
        // "default".
        String defaultTitle = "default";
        Uri defaultUri = null;
        String defaultSoundUriString = "default";
        // Only the first row is read, which is position 0 in the dialog's ringtone spinner and so
        // matches the sound_position default of 0 below.
        if (ringtonesCursor.moveToNext()) {
            defaultTitle = ringtonesCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            defaultUri = ringtoneMgr.getRingtoneUri(ringtonesCursor.getPosition());
        }
        ringtonesCursor.close();

        if(defaultUri!= null) defaultSoundUriString = defaultUri.toString();

        //populate the state
        instance.setSound(preferences.getString("sound_name", defaultTitle));
        instance.setSoundUri(preferences.getString("sound_uri", defaultSoundUriString));
        instance.setVibrate(preferences.getBoolean("looper_vibrate", true));
        instance.setSoundPosition(preferences.getInt("sound_position", 0));
        instance.setDefaultTab(preferences.getString("default_tab_name", "Timers"));
        // The dialog restores the tab spinner from this position, not from the name; the name is
        // stored alongside it.
        instance.setDefaultTabPosition(preferences.getInt("default_tab_position", 2));
        Log.d("settings", "in populate repo "+instance.sound +" +" + instance.soundUri +" +" + instance.vibrate );
    }

    /**
     * Writes all six fields from memory whether or not they changed, and apply() saves them
     * asynchronously; getInstance has to have run first, since it sets preferences.
     */
    public static void commit() {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("sound_name", instance.sound);
        editor.putString("sound_uri", instance.soundUri);
        editor.putBoolean("looper_vibrate", instance.vibrate);
        editor.putInt("sound_position", instance.soundPosition);
        editor.putString("default_tab_name", instance.defaultTab);
        editor.putInt("default_tab_position", instance.defaultTabPosition);
        Log.d("settings", "in commit "+instance.sound +" +" + instance.soundUri +" +" + instance.vibrate );

        editor.apply();
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore it, which is why passing null works once the repository exists.
     */
    public static SettingsRepository getInstance(Context context) {
        if(instance != null){
            return instance;
        } else {
            instance = new SettingsRepository(context);
            loadSettings();
            return instance;
        }
    }

    public int getDefaultTabPosition() {
        return defaultTabPosition;
    }

    public String getDefaultTab() {
        return defaultTab;
    }

    public String getSound() {
        return sound;
    }

    public int getSoundPosition() {
        return soundPosition;
    }

    public String getSoundUri() {
        return soundUri;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    /**
     * Setters only change the in-memory copy; nothing reaches preferences until commit().
     */
    public void setDefaultTab(String defaultTab) {
        this.defaultTab = defaultTab;
    }

    public void setDefaultTabPosition(int defaultTabPosition) {
        this.defaultTabPosition = defaultTabPosition;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setSoundPosition(int soundPosition) {
        this.soundPosition = soundPosition;
    }

    public void setSoundUri(String soundUri) {
        this.soundUri = soundUri;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
