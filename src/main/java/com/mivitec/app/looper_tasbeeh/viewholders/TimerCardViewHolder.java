package com.mivitec.app.looper_tasbeeh.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mivitec.app.looper_tasbeeh.LooperFragments.LooperCardsAdapter;
import com.mivitec.app.looper_tasbeeh.LooperMediaPlayer;
import com.mivitec.app.looper_tasbeeh.R;
import com.mivitec.app.looper_tasbeeh.SelectTimeDialog;
import com.mivitec.app.looper_tasbeeh.SelectTimeDialogListener;
import com.mivitec.app.looper_tasbeeh.configs.LooperMainConfig;
import com.mivitec.app.looper_tasbeeh.model.CardStatus;
import com.mivitec.app.looper_tasbeeh.model.TimerCardData;
import com.mivitec.app.looper_tasbeeh.viewholders.utils.LooperAlarmManager;
import com.mivitec.app.looper_tasbeeh.viewholders.utils.LooperCardTimer;

import java.util.Locale;

/**
 * A timer card: the time left in the current loop and the loop number of the total, play/pause and
 * stop, the loop time (from the clock) and loop count (less/more) while stopped, and the sound,
 * vibrate and auto-loop switches. The countdown rule is TimerCardData's; this holder ticks the
 * display, saves each change through the view model and keeps the card's alarms in step.
 */
public class TimerCardViewHolder extends LooperCardViewHolder implements SelectTimeDialogListener {

    private TextView clockView;
    private TextView loopsView;
    private Button playPauseButton;
    private Button stopButton;
    private CheckBox soundCheck;
    private CheckBox vibrateCheck;
    private CheckBox autoLoopCheck;
    private SelectTimeDialog selectTimeDialog;

    private LooperCardTimer countDown;
    private LooperCardsAdapter timersAdapter;

    public TimerCardViewHolder(@NonNull View itemView, LooperCardsAdapter adapter) {
        super(itemView);

        timersAdapter = adapter;

        clockView = itemView.findViewById(R.id.timer_clock);
        clockView.setTypeface(LooperMainConfig.GetInstance().getRegularFont());
        clockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClockClicked();
            }
        });

        loopsView = itemView.findViewById(R.id.timer_loops);
        loopsView.setTypeface(LooperMainConfig.GetInstance().getRegularFont());

        itemView.findViewById(R.id.timer_loops_less).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTotalLoops(-1);
            }
        });

        itemView.findViewById(R.id.timer_loops_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTotalLoops(1);
            }
        });

        playPauseButton = itemView.findViewById(R.id.timer_play_pause);

        stopButton = itemView.findViewById(R.id.timer_stop);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stop();
            }
        });

        // Click listeners, not checked-change ones, so the setChecked calls of binding save
        // nothing.
        soundCheck = itemView.findViewById(R.id.timer_sound);
        soundCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TimerCardData) mData).setIsSound(soundCheck.isChecked());
                onSwitchChanged();
            }
        });

        vibrateCheck = itemView.findViewById(R.id.timer_vibrate);
        vibrateCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TimerCardData) mData).setIsVibrate(vibrateCheck.isChecked());
                onSwitchChanged();
            }
        });

        autoLoopCheck = itemView.findViewById(R.id.timer_auto_loop);
        autoLoopCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TimerCardData) mData).setIsAutoLoop(autoLoopCheck.isChecked());
                onSwitchChanged();
            }
        });

        countDown = new LooperCardTimer(new LooperCardTimer.OnTickListener() {
            @Override
            public void onTick() {
                onCountDownTick();
            }
        });

        selectTimeDialog = new SelectTimeDialog(itemView.getContext());
        selectTimeDialog.setSelectTimeDialogListener(this);
    }

    private LooperAlarmManager getAlarmManager() {
        return LooperAlarmManager.getInstance(itemView.getContext());
    }

    /**
     * The alarms carry the switches and, with auto-loop, cover the later loops, so a running card's
     * alarms are set again after a switch changes.
     */
    private void onSwitchChanged() {
        TimerCardData timer = (TimerCardData) mData;

        if (CardStatus.RUNNING == timer.getmStatus()) {
            getAlarmManager().setCardAlarms(timer);
        }
        mViewModel.updateTimerCard(timer);
    }

    private void onCountDownTick() {
        TimerCardData timer = (TimerCardData) mData;

        // A loop end starts the next loop (auto-loop), waits paused at it, or stops the card after
        // the last one; the buttons follow the new status.
        if (timer.advanceLoops(System.currentTimeMillis())) {
            mViewModel.updateTimerCard(timer);
            if (CardStatus.RUNNING != timer.getmStatus()) {
                stopCountDown();
                showStatusButtons();
            }
        }
        updateClockDisplay();
    }

    private void updateClockDisplay() {
        TimerCardData timer = (TimerCardData) mData;
        long remaining = timer.getRemainingMillis(System.currentTimeMillis());

        // Whole seconds rounded up, so a full 5-minute loop shows 05:00 and its last second 00:01.
        // An hour or more shows the hours too: 01:02:03.
        long totalSeconds = Math.max(0L, (remaining + 999) / 1000);
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        if (hours > 0) {
            clockView.setText(String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds));
        }
        else {
            clockView.setText(String.format(Locale.US, "%02d:%02d", minutes, seconds));
        }

        loopsView.setText(itemView.getResources().getString(R.string.timer_loop_of, timer.getCurrentLoop(), timer.getTotalLoops()));
    }

    private void play() {
        TimerCardData timer = (TimerCardData) mData;

        timer.startTimer();
        timer.setAlarmsNeedSet(true);
        mViewModel.updateTimerCard(timer);

        showStatusButtons();
        startCountDown();
    }

    private void pause() {
        TimerCardData timer = (TimerCardData) mData;

        timer.pauseTimer();
        getAlarmManager().cancelCardAlarms(timer);
        mViewModel.updateTimerCard(timer);

        stopCountDown();
        showStatusButtons();
        updateClockDisplay();
    }

    private void stop() {
        TimerCardData timer = (TimerCardData) mData;

        timer.stopTimer();
        getAlarmManager().cancelCardAlarms(timer);
        LooperMediaPlayer.getInstance(itemView.getContext()).stop();
        mViewModel.updateTimerCard(timer);

        stopCountDown();
        showStatusButtons();
        updateClockDisplay();
    }

    /**
     * Called by the adapter before it deletes the card. The status is left as it is: the adapter
     * reads it afterwards to step the running count.
     */
    public void stopCard() {
        stopCountDown();
        getAlarmManager().cancelCardAlarms((TimerCardData) mData);
    }

    /**
     * Sets the card's alarms when it asks for them (a play, play-selected or undo), then ticks its
     * display.
     */
    private void startCountDown() {
        TimerCardData timer = (TimerCardData) mData;

        if (timer.isAlarmsNeedSet()) {
            getAlarmManager().setCardAlarms(timer);
            timer.setAlarmsNeedSet(false);
        }

        countDown.start();
        timersAdapter.registerCountDownTimer(countDown);
    }

    public void stopCountDown() {
        countDown.cancel();
        timersAdapter.unregisterCountDownTimer(countDown);
    }

    private void showStatusButtons() {
        CardStatus status = mData.getmStatus();

        if (CardStatus.RUNNING == status) {
            playPauseButton.setText(R.string.timer_pause);
            playPauseButton.setBackgroundResource(R.drawable.button_shape_cancel);
            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pause();
                }
            });
        }
        else {
            playPauseButton.setText(R.string.timer_play);
            playPauseButton.setBackgroundResource(R.drawable.button_shape);
            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    play();
                }
            });
        }

        // A stopped card is already at loop 1 with the full loop time.
        stopButton.setVisibility(CardStatus.STOPPED == status ? View.GONE : View.VISIBLE);
    }

    /**
     * The loop time and loop count replace what a started card counts, so they change only while
     * the card is STOPPED. At least one loop is kept.
     */
    private void changeTotalLoops(int step) {
        TimerCardData timer = (TimerCardData) mData;

        if (CardStatus.STOPPED != timer.getmStatus()) {
            showStopFirstToast();
        }
        else if (timer.getTotalLoops() + step >= 1) {
            timer.setTotalLoops(timer.getTotalLoops() + step);
            mViewModel.updateTimerCard(timer);
            updateClockDisplay();
        }
    }

    private void onClockClicked() {
        if (CardStatus.STOPPED != mData.getmStatus()) {
            showStopFirstToast();
        }
        else {
            selectTimeDialog.show();
        }
    }

    private void showStopFirstToast() {
        Toast.makeText(itemView.getContext(), R.string.timer_stop_first, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOkClicked() {
        TimerCardData timer = (TimerCardData) mData;

        // The loop time is in milliseconds. Example: 1h 2m 3s becomes 3,723,000.
        timer.setLoopTime(selectTimeDialog.getHours() * 3600000L + selectTimeDialog.getMinutes() * 60000L + selectTimeDialog.getSeconds() * 1000L);
        mViewModel.updateTimerCard(timer);
        updateClockDisplay();
    }

    @Override
    public void onCancelSelectionClicked() {}

    public void setViewData(TimerCardData cardData, int position) {
        // A reused holder may still tick for the card it showed before.
        stopCountDown();
        super.setViewData(cardData, position);

        // Loops that ended while the card was off screen are applied before it is shown.
        if (cardData.advanceLoops(System.currentTimeMillis())) {
            mViewModel.updateTimerCard(cardData);
        }

        soundCheck.setChecked(cardData.isIsSound());
        vibrateCheck.setChecked(cardData.isIsVibrate());
        autoLoopCheck.setChecked(cardData.isIsAutoLoop());

        showStatusButtons();
        updateClockDisplay();

        // A RUNNING card counts on from its stored play time.
        if (CardStatus.RUNNING == cardData.getmStatus()) {
            startCountDown();
        }
    }
}
