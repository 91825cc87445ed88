/*
 * Drives the settings dialog opened from the main window's menu and checks what reaches
 * SettingsRepository, the timers' alarm player and the next MainActivity. The change helper makes
 * the same three edits every time, so Cancel and OK are compared on equal inputs. alarmSound and
 * preview read private player fields by reflection, which shows the data source each player has
 * actually loaded. The single test depends on its order: OK with nothing changed, then Cancel,
 * then OK with a new sound, then a fresh activity that must show the kept choices.
 */
package com.mivitec.app.looper_tasbeeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.android.material.tabs.TabLayout;
import com.mivitec.app.looper_tasbeeh.settings.SettingsDialog;
import com.mivitec.app.looper_tasbeeh.settings.SettingsRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The settings dialog from the main window's action bar. */
public class SettingsDialogTest extends AppTest {
    /** Opens the dialog, picks the second sound and the Stopwatches tab, and unchecks vibrate. */
    private Dialog change(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.main_action_settings);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner sounds = dialog.findViewById(R.id.alarm_sound_list);
        // The list must hold three sounds so that positions 1 and 2, used here and in the test,
        // exist.
        assertEquals(3, sounds.getCount());
        // Tab position 3 is the one later stored as "Stopwatches", and the main window then opens
        // on it.
        sounds.setSelection(1);
        ((Spinner) dialog.findViewById(R.id.tabs_list)).setSelection(3);
        // Vibrate starts checked, so one click turns it off; the test's isVibrate checks depend on
        // this single flip.
        dialog.findViewById(R.id.vibrate_checkbox).performClick();
        // Settling lets the spinners' selection handling run before the caller presses OK or
        // Cancel.
        settle();
        return dialog;
    }

    /** What the timers' alarm plays now. */
    private DataSource alarmSound(MainActivity main) {
        LooperMediaPlayer player = LooperMediaPlayer.getInstance(main);
        player.play();
        // play() comes first so that the private player field holds the source the alarm really
        // loaded, not only what the settings report.
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "player")).getDataSource();
    }

    /** The player of the open dialog's sound preview. */
    private MediaPlayer preview() {
        // Goes from SettingsDialog's static instance to its previewListener and then to that
        // listener's player. A dialog must be open, and each call returns whichever player the
        // listener holds at that moment.
        return ReflectionHelpers.getField(
                ReflectionHelpers.getField(ReflectionHelpers.getStaticField(SettingsDialog.class, "instance"), "previewListener"), "player");
    }

    @Test
    public void okKeepsTheChoicesAndCancelNothing() {
        startMain();
        MainActivity main = LooperActivityHolder.MAIN_ACTIVITY;
        SettingsRepository settings = SettingsRepository.getInstance(main);
        String firstSound = settings.getSound();
        // Before any change, the alarm already plays the repository's sound URI.
        assertEquals(DataSource.toDataSource(settings.getSoundUri()), alarmSound(main));

        // On a first start the dialog shows the sound that the timers ring, and OK keeps it.
        shadowOf(main).clickMenuItem(R.id.main_action_settings);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(firstSound, ((Spinner) dialog.findViewById(R.id.alarm_sound_list)).getSelectedItem());
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(firstSound, settings.getSound());

        // Cancel after the same three edits leaves vibrate on, sound position 0 and default tab
        // position 2 as they were.
        change(main).findViewById(R.id.cancel).performClick();
        assertTrue(settings.isVibrate());
        assertEquals(0, settings.getSoundPosition());
        assertEquals(firstSound, settings.getSound());
        assertEquals(2, settings.getDefaultTabPosition());

        dialog = change(main);
        // Kept so that the test can check this player is released once a new sound is picked.
        MediaPlayer first = preview();
        // Picking a sound other than the saved one plays it as a preview, and lets the one before go.
        Spinner sounds = dialog.findViewById(R.id.alarm_sound_list);
        // Picks position 2 unless it holds the saved sound, in which case it picks 0. Either way
        // the choice differs from the saved sound, so a preview must start.
        sounds.setSelection(sounds.getItemAtPosition(2).equals(firstSound) ? 0 : 2);
        settle();
        String chosen = sounds.getSelectedItem().toString();
        MediaPlayer preview = preview();
        // State END means release() has run on the earlier preview player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(preview.isPlaying());
        assertEquals(DataSource.toDataSource(SettingsDialog.getSoundURI(chosen)), shadowOf(preview).getDataSource());
        dialog.findViewById(R.id.ok).performClick();
        settle();
        // OK also releases the preview player that is still playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
        assertFalse(settings.isVibrate());
        assertEquals(chosen, settings.getSound());
        assertEquals(SettingsDialog.getSoundURI(chosen), settings.getSoundUri());
        // The alarm now loads the chosen sound's URI, read through the same reflective path as at
        // the start.
        assertEquals(DataSource.toDataSource(settings.getSoundUri()), alarmSound(main));
        assertEquals("Stopwatches", settings.getDefaultTab());

        // The next window opens on the chosen tab, and the dialog shows the kept choices.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // The holder refers to the newest MainActivity, so main is read again after the build.
        main = LooperActivityHolder.MAIN_ACTIVITY;
        // Tab 3 matches the Stopwatches choice made in change.
        assertEquals(3, ((TabLayout) main.findViewById(R.id.main_tabs)).getSelectedTabPosition());
        shadowOf(main).clickMenuItem(R.id.main_action_settings);
        settle();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(chosen, ((Spinner) dialog.findViewById(R.id.alarm_sound_list)).getSelectedItem());
        assertFalse(((CheckBox) dialog.findViewById(R.id.vibrate_checkbox)).isChecked());
    }
}
