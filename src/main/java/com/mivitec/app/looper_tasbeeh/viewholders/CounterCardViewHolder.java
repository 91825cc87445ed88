/*
 * Runs one tasbeeh counter card in the list, on top of the shared card behaviour the base holder
 * provides. Taps raise the count, and the decrease button lowers it once per tap or repeatedly
 * while held. A dialog sets a target, and a reset saves a nonzero count to history before zeroing
 * it. Every count or target change goes through updateStatus, then the view model saves the card.
 * setViewData must bind mData before any handler runs; on binding, a card created on an earlier
 * calendar day is reset and restamped.
 */
package com.mivitec.app.looper_tasbeeh.viewholders;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivitec.app.looper_tasbeeh.LooperActivityHolder;
import com.mivitec.app.looper_tasbeeh.R;
import com.mivitec.app.looper_tasbeeh.Utility;
import com.mivitec.app.looper_tasbeeh.configs.LooperMainConfig;
import com.mivitec.app.looper_tasbeeh.model.CardStatus;
import com.mivitec.app.looper_tasbeeh.model.CounterCardData;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;
import java.util.Locale;

import org.acra.ACRA;

/**
 * The base class supplies mData, mViewModel and mCardMenu, and the methods here cast mData to
 * CounterCardData.
 */
public class CounterCardViewHolder extends LooperCardViewHolder {

    private ImageButton soundButton;
    /**
     * The flag is held only in this holder, starts true, and gates the click sound of the increase
     * button.
     */
    private boolean     soundOn = true;
    private TextView    targetText;
    private TextView    dateText;
    private TextView    currentValueText;
    private TextView    phraseText;
    private String []   phrases;
    private LinearLayout increaseButton;
    private ImageView    decreaseButton;

    /**
     * The no-argument Handler posts to the looper of the thread that builds the holder, which is
     * the thread the touch listener runs on.
     */
    private Handler   repeatHandler;
    private Runnable  repeatRunnable;

    private NumberPicker targetPicker;
    private Dialog       targetDialog;
    private TextView     resetMenuItem;

    /**
     * super(view) must run first, because setupResetActions adds an item to mCardMenu, which the
     * base constructor looks up.
     */
    public CounterCardViewHolder(@NonNull View view) {
        super(view);

        targetText = view.findViewById(R.id.target_text);
        targetText.setTypeface(LooperMainConfig.GetInstance().getThinFont());

        currentValueText = view.findViewById(R.id.current_value);
        currentValueText.setTypeface(LooperMainConfig.GetInstance().getRegularFont());


        setupButtons(view);
        setupSoundButton(view);
        initializeSetTarget(view);
        bindDateText(view);
        setupResetActions();
    }

    /**
     * resetCounter saves the old count under the old creation time, so the timestamp may only move
     * to now after it. updateCard then saves the new timestamp.
     */
    private void resetForNewDay(){
        this.resetCounter();
        this.mData.setCreationTime(System.currentTimeMillis());
        updateCard();

        showNewDaySnackbar();
    }

    private void bindDateText(@NonNull View view) {
        dateText = view.findViewById(R.id.tasbeeh_date);
        // The Umm al-Qura date is read once, when the holder is built, and rebinding does not
        // refresh it.
        UmmalquraCalendar umm = new UmmalquraCalendar();
        int day = umm.get(Calendar.DATE);
        int year = umm.get(Calendar.YEAR);

        String monthName = umm.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
        // Only the month name is localised to Arabic; day and year are joined as plain integers.
        if(Locale.getDefault().getLanguage().equals("ar")) {
             monthName = umm.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale("ar"));
        }

        String fullDate = day + " " + monthName + " " + year;

        dateText.setText(fullDate);
    }

    private void setupButtons(@NonNull View view) {

        phraseText = view.findViewById(R.id.tasbeeh_text);
        phrases= LooperActivityHolder.MAIN_ACTIVITY.getResources().getStringArray(R.array.tasbeeh_phrases_list);


        //Buttons related.
        increaseButton = view.findViewById(R.id.increase_button);
        decreaseButton = view.findViewById(R.id.decrease_button);

        repeatHandler  = new Handler();

        AudioManager audioManager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);

        // Each tap adds exactly one to the count.
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                increment();
                if (soundOn) {
                    audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                }
            }
        });

        // After the first run, which comes 500 ms after the press, the runnable reposts itself
        // every 100 ms until removeCallbacks stops it.
        repeatRunnable = new Runnable() {
            @Override
            public void run() {
                decrement();
                repeatHandler.postDelayed(this, 100);
            }
        };

        decreaseButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // A press only schedules the repeat. A release within 500 ms therefore gives one
                // decrement, from the ACTION_UP branch.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    repeatHandler.postDelayed(repeatRunnable, 500);
                }
                else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    //Do nothing
                }
                else {
                    // ACTION_UP adds one final decrement, while ACTION_CANCEL only stops the
                    // repeat. For example, holding for 750 ms gives repeats at 500, 600 and 700 ms
                    // plus one on release, four in all.
                    if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        decrement();
                    }
                    repeatHandler.removeCallbacks(repeatRunnable);
                }
                // Returning true claims the gesture, so the later MOVE and UP events come back to
                // this listener.
                return true;
            }
        });
    }

    private void setupSoundButton(View v){
        soundButton = v.findViewById(R.id.sound_btn);
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag switches the icon and the increase button's click sound.
                soundOn = !soundOn;
                if(soundOn){
                    soundButton.setBackgroundDrawable(LooperActivityHolder.MAIN_ACTIVITY.getResources().getDrawable(R.mipmap.sound_on));
                }
                else{
                    soundButton.setBackgroundDrawable(LooperActivityHolder.MAIN_ACTIVITY.getResources().getDrawable(R.mipmap.sound_off));
                }
            }
        });
    }

    /**
     * The card menu and the reset_tasbeeh view do the same thing.
     */
    private void setupResetActions() {
        /* Add a reset menu item */
        resetMenuItem = mCardMenu.addMenuItem("Reset");
        resetMenuItem.setTypeface(LooperMainConfig.GetInstance().getThinFont());
        resetMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCounter();
            }
        });

        final View resetTasbeehButton = itemView.findViewById(R.id.reset_tasbeeh);
        resetTasbeehButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                resetCounter();
            }
        });
    }

    /*
        Returns true if the saved timestamp belongs to a different calendar day.
     */
    private boolean isNewDay() {
        // Day of year and year are compared in the device's default calendar and time zone. A card
        // created at 23:59 and checked at 00:01 counts as a new day.
        Calendar today = Calendar.getInstance();
        Calendar timeCreated = Calendar.getInstance();

        today.setTimeInMillis(System.currentTimeMillis());
        timeCreated.setTimeInMillis(this.mData.getmCreationTime());

        if (today.get(Calendar.DAY_OF_YEAR) == timeCreated.get(Calendar.DAY_OF_YEAR) && today.get(Calendar.YEAR) == timeCreated.get(Calendar.YEAR)){
            return false;
        }

        return true;
    }

    /**
     * The status is updated before the save, so the saved card carries both the new count and the
     * new status.
     */
    private void decrement(){
        ((CounterCardData)mData).decreaseCurrentValue();
        updateStatus();
        updateCard();
        updateValueText();
    }

    private void increment(){
        ((CounterCardData)mData).increaseCurrentValue();
        updateStatus();
        updateCard();
        updateValueText();
    }

    /**
     * A zero count adds no history entry, so repeated resets record it only once. After the reset
     * the status is RUNNING when the target is above 0 and STOPPED when it is 0.
     */
    private void resetCounter(){
        CounterCardData counterData = (CounterCardData)mData;
        if (counterData.getCurrentValue() != 0) {
            counterData.addTasbeehHistory(counterData.getmCreationTime(), counterData.getCurrentValue());
        }

        counterData.setCurrentValue(0);
        updateStatus();
        mViewModel.updateCounterCard(counterData);

        updateValueText();
    }

    private void onCancelTarget(View view){
        targetDialog.dismiss();
    }

    /**
     * Clearing focus first lets the picker take a value typed into its text field before getValue
     * reads it.
     */
    private void onConfirmTarget(View view){
        targetPicker.clearFocus();
        CounterCardData cd = (CounterCardData) mData;
        cd.setTarget(targetPicker.getValue());
        // "%02d" pads to two digits, so 7 shows as "07", while 120 stays "120".
        targetText.setText(String.format(Locale.US, "%02d", cd.getTarget()));
        targetDialog.dismiss();

        updateStatus();
        updateCard();
    }

    private void showNewDaySnackbar(){
        // The snackbar has a 5000 ms duration and is shown 3000 ms after being built. Its text is
        // set straight on the inner snackbar_text view so it can take the secondary colour.
        final Snackbar snackBar = Snackbar.make(LooperActivityHolder.MAIN_ACTIVITY.findViewById(R.id.main_content), "", 5000);

        String newDayMsg = LooperActivityHolder.MAIN_ACTIVITY.getResources().getString(R.string.new_day_msg);

        TextView t = snackBar.getView().findViewById(R.id.snackbar_text);
        t.setTextColor(LooperActivityHolder.MAIN_ACTIVITY.getResources().getColor(R.color.looper_secondary));
        t.setText(newDayMsg);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                snackBar.show();
            }
        }, 3000);
    }

    private void updateValueText(){
        CounterCardData counterData = (CounterCardData)mData;
        currentValueText.setText(String.format(Locale.US, "%02d", counterData.getCurrentValue()));
        // The phrase cycles with the count, and the phrase array must not be empty. With 3
        // phrases, count 4 shows phrases[1], and a count below zero, -1, shows phrases[2].
        phraseText.setText(phrases[(counterData.getCurrentValue() % phrases.length + phrases.length) % phrases.length]);
    }

    /**
     * The second check decides the final status. With a target of 33, a count of 32 leaves the
     * card RUNNING and a count of 33 makes it STOPPED.
     */
    private void updateStatus(){
        CounterCardData counterData = (CounterCardData)mData;

        //Handles the case when the user just started a task and didn't set the target yet
        if(counterData.getTarget() == 0){
            mData.setmStatus(CardStatus.STOPPED);
        }

        //If the target is completed, stop the task.
        if(counterData.getCurrentValue() >= counterData.getTarget()){
            mData.setmStatus(CardStatus.STOPPED);
        }
        else{
            mData.setmStatus(CardStatus.RUNNING);
        }

        // updateStatusbar is a no-op in the base class and is called so subclasses can react to
        // the new status.
        updateStatusbar();
    }

    private void updateCard(){
        CounterCardData counterData = (CounterCardData)mData;
        // Each save writes the target and the count to ACRA's debug log.
        ACRA.log.d(getClass().toString(), "update card target: " + counterData.getTarget() + " value: " + counterData.getCurrentValue());
        mViewModel.updateCounterCard(counterData);
    }

    /**
     * One dialog is built per holder and reused on every tap of set_target_layout. Cancel closes
     * it and leaves the target unchanged.
     */
    public void initializeSetTarget(@NonNull View view){
        targetDialog = new Dialog(view.getContext());
        targetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        targetDialog.setContentView(R.layout.set_target_dialog);
        targetDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent window background lets the shape of the dialog's own layout show instead
        // of the default frame.
        targetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        targetPicker = targetDialog.findViewById(R.id.target_picker);
        Utility.GetInstance().setDividerColor(targetPicker, Color.parseColor(Utility.TRANSPARENT));
        targetPicker.setMinValue(1);
        // With wrapping on, scrolling past 999 returns to 1, so a confirmed target is always
        // between 1 and 999.
        targetPicker.setMaxValue(999);

        targetPicker.setWrapSelectorWheel(true);

        Button ok = targetDialog.findViewById(R.id.ok);
        Button cancel = targetDialog.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmTarget(view);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelTarget(view);
            }
        });

        LinearLayout setTargetLayout = view.findViewById(R.id.set_target_layout);
        setTargetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                targetDialog.show();
            }
        });
    }

    /**
     * super binds mData first, because the text updates and isNewDay below read it. The new-day
     * check runs last, so any reset overwrites the freshly shown value.
     */
    public void setViewData(final CounterCardData data, int index) {
        super.setViewData(data, index);

        targetText.setText(String.format(Locale.US, "%02d", data.getTarget()));
        updateValueText();

        if(isNewDay()){
            resetForNewDay();
        }
    }
}
