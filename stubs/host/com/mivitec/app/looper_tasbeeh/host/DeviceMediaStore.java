/*
 * Stand-in for the device's media store, on the Robolectric host that runs the app here: a
 * handful of ringtones on the internal volume (so RingtoneManager has sounds to list) that the
 * host's MediaPlayer can open. The other volumes are empty.
 */
package com.mivitec.app.looper_tasbeeh.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

public class DeviceMediaStore extends ContentProvider {

    private static final String[] RINGTONES = {"Bright Morning", "Soft Chime", "Steady Beep"};

    /** Registers the media store and lets the host's MediaPlayer open any sound for 3 seconds. */
    public static void install() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (!uri.getPathSegments().contains("internal")) {
            return cursor;
        }
        for (int i = 0; i < RINGTONES.length; i++) {
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                String column = columns[c];
                if (column.equals(MediaStore.Audio.Media._ID)) {
                    row[c] = i + 1;
                } else if (column.startsWith("\"")) {
                    // RingtoneManager asks for the volume's URI as a quoted constant column.
                    row[c] = column.substring(1, column.length() - 1);
                } else {
                    row[c] = RINGTONES[i];
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/ogg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
