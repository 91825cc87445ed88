package com.mivitec.app.looper_tasbeeh.LooperCards;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mivitec.app.looper_tasbeeh.R;
import com.mivitec.app.looper_tasbeeh.SelectTimeDialog;
import com.mivitec.app.looper_tasbeeh.SelectTimeDialogListener;
import com.mivitec.app.looper_tasbeeh.TimerManager;
import com.mivitec.app.looper_tasbeeh.model.CardStatus;
import com.mivitec.app.looper_tasbeeh.model.TimerCardData;
import com.mivitec.app.looper_tasbeeh.settings.SettingsRepository;
import com.mivitec.app.looper_tasbeeh.viewholders.utils.LooperAlarmManager;

import java.util.Locale;
import java.util.UUID;

/**
 * Looping timer card. Its countdown is a TimerCardData's (the rule the newer timer tab uses), and
 * its loop-end alarms are set and cancelled through LooperAlarmManager. A tap on the clock sets the
 * loop time and a tap on the loop text the number of loops, both while stopped.
 */
public class TimerCard extends LooperCard implements SelectTimeDialogListener {

    private TimerCardData mData;

    // A clone on the running tab leaves the alarms to the card it copies.
    private boolean mAlarmEnabled = true;

    private TextView mClockView;
    private TextView mLoopsView;
    private Button mPlayButton;
    private SelectTimeDialog mSelectTimeDialog;

    private Handler mHandler = new Handler();
    private Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            onProgressUpdate();
        }
    };

    public TimerCard(Context context) {
        super(context, null, R.attr.counterCardStyle);
        inflate(context, R.layout.timer_card, this);
        initLooperCard(context);

        // A new timer is the newer timer tab's: one loop of 5 minutes, with sound and auto-loop on.
        mData = new TimerCardData(UUID.randomUUID(), -1, "", System.currentTimeMillis(), "", false,
                CardStatus.STOPPED, 1, 300000L, 1, 300000L, 0L, true,
                SettingsRepository.getInstance(context).isVibrate(), true);

        mClockView = findViewById(R.id.legacy_timer_clock);
        mClockView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStopped())
                    mSelectTimeDialog.show();
            }
        });

        mLoopsView = findViewById(R.id.legacy_timer_loops);
        mLoopsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStopped())
                    showNumberDialog(mData.getTotalLoops());
            }
        });

        mPlayButton = findViewById(R.id.legacy_timer_play);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerPlayClick(TimerManager.TimerStatus.RUNNING != getStatus());
            }
        });

        findViewById(R.id.legacy_timer_stop).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mData.stopTimer();
                cancelAlarms();
                onProgressUpdate();
            }
        });

        mSelectTimeDialog = new SelectTimeDialog(context);
        mSelectTimeDialog.setSelectTimeDialogListener(this);

        onProgressUpdate();
    }

    /**
     * Plays the timer when play is true (from the time left, or from loop 1 when stopped) and
     * pauses it otherwise, as its play button does.
     */
    public void triggerPlayClick(boolean play) {
        if (play) {
            // The alarms' notification names the card as its header shows it.
            mData.setmTitle(getTitle().equals("") ? mTitleView.getHint().toString() : getTitle());
            mData.startTimer();
            if (mAlarmEnabled)
                LooperAlarmManager.getInstance(mContext).setCardAlarms(mData);
        }
        else {
            mData.pauseTimer();
            cancelAlarms();
        }
        onProgressUpdate();
    }

    private void cancelAlarms() {
        if (mAlarmEnabled)
            LooperAlarmManager.getInstance(mContext).cancelCardAlarms(mData);
    }

    private boolean isStopped() {
        // The loop time and count change only while stopped, as TimerCardData requires.
        if (CardStatus.STOPPED != mData.getmStatus()) {
            Toast.makeText(mContext, "Stop the Looper first", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Stops the ticking of the display; the timer itself and its alarms go on.
     */
    public void disableTimer() {
        mHandler.removeCallbacks(mTicker);
    }

    public void disableCardAlarm() {
        mAlarmEnabled = false;
    }

    public TimerManager.TimerStatus getStatus() {
        return TimerManager.TimerStatus.valueOf(mData.getmStatus().name());
    }

    @Override
    public void onOkClicked() {
        // For example, 1 h 2 min 3 s gives 3723000 ms.
        mData.setLoopTime(mSelectTimeDialog.getHours() * 3600000L
                + mSelectTimeDialog.getMinutes() * 60000L
                + mSelectTimeDialog.getSeconds() * 1000L);
        onProgressUpdate();
    }

    @Override
    public void onCancelSelectionClicked() {
    }

    @Override
    protected void onNumberPicked(int number) {
        mData.setTotalLoops(number);
        onProgressUpdate();
    }

    /**
     * Applies the loop ends passed since the last tick, shows the time left (rounded up to the
     * second, so a new card shows 00:05:00) and the loop, and ticks again every 100 ms while
     * running.
     */
    @Override
    public void onProgressUpdate() {
        long now = System.currentTimeMillis();
        mData.advanceLoops(now);
        boolean running = CardStatus.RUNNING == mData.getmStatus();

        long seconds = (mData.getRemainingMillis(now) + 999) / 1000;
        mClockView.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        mLoopsView.setText("Loop " + mData.getCurrentLoop() + " of " + mData.getTotalLoops());
        mPlayButton.setText(running ? "Pause" : "Play");
        mPlayButton.setBackgroundResource(running ? R.drawable.button_shape_cancel : R.drawable.button_shape);

        mHandler.removeCallbacks(mTicker);
        if (running)
            mHandler.postDelayed(mTicker, 100);
        setRunning(running);
    }

    /**
     * Fields: title, card id, creation stamp, then the TimerCardData's id, status, total loops,
     * loop time, current loop, time left when paused, play time, sound, vibrate and auto-loop.
     */
    @Override
    public String getData() {
        return getCommonData() + "," + mData.getmCardID() + "," + mData.getmStatus() + ","
                + mData.getTotalLoops() + "," + mData.getLoopTime() + "," + mData.getCurrentLoop() + ","
                + mData.getRemainingMillisWhenPaused() + "," + mData.getPlayTime() + ","
                + mData.isIsSound() + "," + mData.isIsVibrate() + "," + mData.isIsAutoLoop();
    }

    @Override
    public void restoreData(String data) {
        String[] strings = data.split(",");
        restoreCommonData(strings);
        mData = new TimerCardData(UUID.fromString(strings[3]), -1, getTitle(), mCreateTimeStamp, "", false,
                CardStatus.valueOf(strings[4]), Integer.parseInt(strings[5]), Long.parseLong(strings[6]),
                Integer.parseInt(strings[7]), Long.parseLong(strings[8]), Long.parseLong(strings[9]),
                Boolean.parseBoolean(strings[10]), Boolean.parseBoolean(strings[11]), Boolean.parseBoolean(strings[12]));
        onProgressUpdate();
    }

    @Override
    public CardType getCardType() {
        return CardType.TIMER;
    }
}
