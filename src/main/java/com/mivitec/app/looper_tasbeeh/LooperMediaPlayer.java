package com.mivitec.app.looper_tasbeeh;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.mivitec.app.looper_tasbeeh.settings.SettingsRepository;

/**
 * Plays the alarm sound of the timers. It starts with the sound saved in SettingsRepository, and
 * the settings dialog changes it with setSound.
 */
public class LooperMediaPlayer {

    private static LooperMediaPlayer instance;

    private final Context context;
    private Uri sound;
    private MediaPlayer player;

    private LooperMediaPlayer(Context context) {
        this.context = context.getApplicationContext();
        sound = Uri.parse(SettingsRepository.getInstance(this.context).getSoundUri());
    }

    public static LooperMediaPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new LooperMediaPlayer(context);
        }
        return instance;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }

    /**
     * Stops a sound still playing, then plays the chosen one once. MediaPlayer.create returns
     * null for a sound it can't open (the "default" name saved when the device has no ringtones),
     * and then nothing plays.
     */
    public void play() {
        stop();
        player = MediaPlayer.create(context, sound);
        if (player != null) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
