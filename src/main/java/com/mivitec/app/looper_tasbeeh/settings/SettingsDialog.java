/*
 * Builds a settings dialog where the user picks a ringtone, a default tab and whether to vibrate,
 * filling its controls from SettingsRepository and writing them back when OK is pressed. Each
 * getInstance call builds a new dialog and stores it in a static field; the static getSoundURI
 * resolves titles through that latest dialog's title-to-URI map, which both PreviewSoundListener
 * and saveSettings use. The constructor sets the layout, initViews fills the spinners from the
 * system ringtone list and the tab list, and show() then restores the saved spinner positions.
 * Every dismissal stops the sound preview; OK and Cancel also notify the optional
 * SelectTimeDialogListener.
 */
package com.mivitec.app.looper_tasbeeh.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivitec.app.looper_tasbeeh.LooperMediaPlayer;
import com.mivitec.app.looper_tasbeeh.R;
import com.mivitec.app.looper_tasbeeh.SelectTimeDialogListener;
import com.mivitec.app.looper_tasbeeh.Utility;
import com.mivitec.app.looper_tasbeeh.configs.LooperMainConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SettingsDialog {

    /**
     * Replaced on every getInstance call; getSoundURI reads it, so calling getSoundURI before any
     * dialog has been built throws NullPointerException.
     */
    private static SettingsDialog instance;
    private final Dialog dialog;
    private CheckBox vibrateCheckbox;

    private Context context;
    private Spinner soundSpinner;
    private PreviewSoundListener previewListener;
    /**
     * Ringtone title to URI string, in cursor order; filled once in initViews.
     */
    private Map<String, String> soundUris;
    private Spinner tabsSpinner;

    //the listeners of the parent
    private SelectTimeDialogListener selectTimeListener  = null;

    private SettingsDialog(Context context) {
        this.context = context;

        //inflate dialog
        dialog = new Dialog(context);
        // requestFeature has to come before setContentView, because the window rejects feature
        // requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.settings_dialog);
        //make dialog transparent
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // initViews looks its views up with findViewById, so it needs the layout set above.
        initViews();

        // Runs for every kind of dismissal, including OK, Cancel and the back key, so the preview
        // player is stopped on each path.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onDialogDismissed();
            }
        });

        //declare and inflate dialog buttons
        Button okButton = dialog.findViewById(R.id.ok);
        Button cancelButton = dialog.findViewById(R.id.cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSettings();
            }
        });
        okButton.setTypeface(LooperMainConfig.GetInstance().getBoldFont());

        //change cancel's button listener
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        cancelButton.setTypeface(LooperMainConfig.GetInstance().getBoldFont());

        // Each title label gets the shared bold font and each details label the regular font from
        // LooperMainConfig.
        TextView soundTitle = dialog.findViewById(R.id.sound_title);
        soundTitle.setTypeface(LooperMainConfig.GetInstance().getBoldFont());

        TextView soundText = dialog.findViewById(R.id.sound_details);
        soundText.setTypeface(LooperMainConfig.GetInstance().getRegularFont());

        TextView vibrateTitle = dialog.findViewById(R.id.vibrate_title);
        vibrateTitle.setTypeface(LooperMainConfig.GetInstance().getBoldFont());

        TextView vibrateText = dialog.findViewById(R.id.vibrate_details);
        vibrateText.setTypeface(LooperMainConfig.GetInstance().getRegularFont());

        TextView tabTitle = dialog.findViewById(R.id.default_page_title);
        tabTitle.setTypeface(LooperMainConfig.GetInstance().getBoldFont());

        TextView tabText = dialog.findViewById(R.id.default_page_details);
        tabText.setTypeface(LooperMainConfig.GetInstance().getRegularFont());

    }

    private void initViews() {

        soundSpinner = dialog.findViewById(R.id.alarm_sound_list);
        tabsSpinner = dialog.findViewById(R.id.tabs_list);


        //system ringtones with titles and uris
        soundUris = new LinkedHashMap<>();

        //get sounds
        RingtoneManager ringtoneMgr = new RingtoneManager(context);

        // Only ringtones are listed, the same query SettingsRepository uses to pick its default
        // sound.
        ringtoneMgr.setType(RingtoneManager.TYPE_RINGTONE);

        Cursor ringtonesCursor = ringtoneMgr.getCursor();

        while (ringtonesCursor.moveToNext()) {
            String ringtoneTitle = ringtonesCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            // getRingtoneUri takes the cursor's current row index to build the URI for that row.
            Uri ringtoneUri = ringtoneMgr.getRingtoneUri(ringtonesCursor.getPosition());
            // Two ringtones with the same title collapse into one entry: the later URI replaces
            // the earlier one, but the key keeps its first position.
            soundUris.put(ringtoneTitle, ringtoneUri.toString());

        }
        ringtonesCursor.close();

        // Spinner order follows the cursor's, so position 0 is SettingsRepository's default sound.
        // The saved sound position indexes this order.
        ArrayList<String> soundsList = new ArrayList<>(soundUris.keySet());

        ArrayAdapter soundsAdapter = new ArrayAdapter(context, R.layout.spinner_item, soundsList);
        soundsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        soundSpinner.setAdapter(soundsAdapter);
        //assign a player that plays the sound the user selects
        previewListener = new PreviewSoundListener();
        // The listener resolves each selected title through getSoundURI and plays it unless its
        // URI equals the saved one, so selecting the saved sound, as show() does, plays nothing.
        soundSpinner.setOnItemSelectedListener(previewListener);

        //populate the list of tabs
        ArrayList<String> tabs = Utility.GetInstance().getLooperTabsStringList();
        ArrayAdapter<String> tabsAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, tabs);
        tabsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tabsSpinner.setAdapter(tabsAdapter);

        //vibrate
        vibrateCheckbox = dialog.findViewById(R.id.vibrate_checkbox);
        // Passing context here creates and loads the repository if no earlier call did.
        vibrateCheckbox.setChecked(SettingsRepository.getInstance(context).isVibrate());
        vibrateCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVibrateCheckClicked(view);
            }
        });
    }

    /**
     * Dismissing first also fires onDialogDismissed, which stops any preview before the listener
     * is told.
     */
    private void cancel() {
        dialog.dismiss();
        if(selectTimeListener != null) {
            selectTimeListener.onCancelSelectionClicked();
        }
    }

    private void onDialogDismissed() {
        if(previewListener!= null) previewListener.stopPlayer();
    }

    /**
     * The spinners are read after dismissing; their selections remain readable after the window
     * closes, and the dismissal has already stopped the preview.
     */
    private void saveSettings() {
        dialog.dismiss();

        SettingsRepository repository = SettingsRepository.getInstance(context);
        //save to preferences
        String soundName = soundSpinner.getSelectedItem().toString();
        repository.setSound(soundName);
        // getSoundURI resolves through the static instance, which is this dialog as long as no
        // newer one has been built.
        repository.setSoundUri(SettingsDialog.getSoundURI(soundName));
        // show() restores the spinner from this index, so it points at the same sound only while
        // the ringtone list keeps its order.
        repository.setSoundPosition(soundSpinner.getSelectedItemPosition());

        String tab = (String) tabsSpinner.getSelectedItem();
        repository.setDefaultTab(tab);
        repository.setDefaultTabPosition(tabsSpinner.getSelectedItemPosition());

        //save to state
        LooperMediaPlayer.getInstance(context).setSound(Uri.parse(SettingsDialog.getSoundURI(soundName)));

        //vibrate
        boolean vibrate = vibrateCheckbox.isChecked();
        repository.setVibrate(vibrate);

        // commit writes every in-memory setting, not just the ones set here, and
        // SharedPreferences.apply stores them asynchronously; the listener is called after that.
        SettingsRepository.commit();
        if(selectTimeListener != null) {
            selectTimeListener.onOkClicked();
        }
    }

    /**
     * Always builds a new dialog rather than reusing the stored one, so nothing from an earlier
     * dialog carries over except what SettingsRepository holds.
     */
    public static SettingsDialog getInstance(Context context) {
        instance = new SettingsDialog(context);
        return instance;
    }

    /**
     * Returns null for a title not in the latest dialog's map.
     */
    public static String getSoundURI(String soundName) {
        return instance.soundUris.get(soundName);
    }

    /**
     * Gives a 500 ms vibration as feedback only when the click turned vibration on and the device
     * has a vibrator; the setting itself is saved only when OK is pressed.
     */
    public void onVibrateCheckClicked(View view) {

        // Is the checkbox now checked?
        boolean checked = vibrateCheckbox.isChecked();

        //vibrate for 500 ms if true
        if(checked) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 500 milliseconds
            if(v.hasVibrator()) {
                v.vibrate(500);
            }
        }
    }

    /**
     * Optional; with no listener set, OK and Cancel just close the dialog, and OK also saves.
     */
    public void setSelectTimeDialogListener(SelectTimeDialogListener selectTimeListener) {
        this.selectTimeListener = selectTimeListener;
    }

    /**
     * Selections are set after the dialog is shown; the positions come from the saved settings, or
     * the repository's defaults of 0 for the sound and 2 for the tab.
     */
    public void show() {
        dialog.show();
        SettingsRepository.getInstance(context).getSound();
        soundSpinner.setSelection(SettingsRepository.getInstance(context).getSoundPosition());
        tabsSpinner.setSelection(SettingsRepository.getInstance(context).getDefaultTabPosition());
    }

}
