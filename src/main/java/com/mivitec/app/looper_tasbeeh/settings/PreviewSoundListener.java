package com.mivitec.app.looper_tasbeeh.settings;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * An OnItemSelectedListener that creates a media player to play
 * the sound selected at the Spinner. Needs to be stopped when the dialog is dismissed.
 */
class PreviewSoundListener implements AdapterView.OnItemSelectedListener {

    private MediaPlayer player;

    /**
     * Stops and releases the preview's player. Both dismiss and reselect call this, and a second call
     * finds no player.
     */
    public void stopPlayer() {
        if(player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {

        String soundTitle = (String) parent.getItemAtPosition(pos);

        String uriString = SettingsDialog.getSoundURI(soundTitle);

        // Stops the previous preview so only one sound plays at a time.
        stopPlayer();

        Uri uri = Uri.parse(uriString);

        // Passes null because the repository already exists by the time the dialog is built. No
        // preview plays when the selection matches the saved sound.
        if(!uriString.equals(SettingsRepository.getInstance(null).getSoundUri())) {
            player = MediaPlayer.create(view.getContext(), uri);
            player.start();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }


}
