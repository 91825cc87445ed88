/*
 * Runs a stopwatch inside a card that can record laps, and saves its state through mViewModel.
 * Elapsed time is the stored startMillis plus, while RUNNING, the time passed since
 * startTimeOnClock. A Handler re-posts a runnable every 50 ms to redraw the clock. start, pause
 * and reset move the card between RUNNING, PAUSED and STOPPED, save the data, and swap the click
 * handlers of the same two buttons so that each button changes role. setViewData rebuilds the lap
 * rows and the clock from stored data, then resumes the stored state; the other methods cast mData
 * to StopwatchCardData.
 */
package com.mivitec.app.looper_tasbeeh.viewholders;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.mivitec.app.looper_tasbeeh.DropDownAnim;
import com.mivitec.app.looper_tasbeeh.IncDropDownAnim;
import com.mivitec.app.looper_tasbeeh.LooperFragments.LooperCardsAdapter;
import com.mivitec.app.looper_tasbeeh.MainActivity;
import com.mivitec.app.looper_tasbeeh.R;
import com.mivitec.app.looper_tasbeeh.SelectTimeDialog;
import com.mivitec.app.looper_tasbeeh.SelectTimeDialogListener;
import com.mivitec.app.looper_tasbeeh.configs.LooperMainConfig;
import com.mivitec.app.looper_tasbeeh.model.CardStatus;
import com.mivitec.app.looper_tasbeeh.model.StopwatchCardData;

import java.util.Locale;

import org.acra.ACRA;

public class StopwatchCardViewHolder extends LooperCardViewHolder implements SelectTimeDialogListener {

    private Button resetLapButton;
    private Button playPauseButton;
    private TextView clockView;
    private TextView secondsView;
    private LinearLayout lapsLayout;
    private NestedScrollView lapsScrollView;
    private LinearLayout clockLayout;
    private SelectTimeDialog selectTimeDialog;

    private Handler handler;
    private Runnable tickRunnable;
    /**
     * Cap for the laps scroll view height. The check runs before each 30 dp step, so the height
     * goes 0, 30, 60, 90, 120 and then 150, and stops growing after five rows.
     */
    private static final int maxLapsHeightPx = MainActivity.dpToPx(140);

    /**
     * Shared pool of lap row views: recycleLapsViews hands rows to it and addLap takes rows from
     * it before inflating new ones.
     */
    private LooperCardsAdapter lapsAdapter;


    public StopwatchCardViewHolder(@NonNull View itemView, LooperCardsAdapter adapter) {
        super(itemView);

        lapsAdapter = adapter;

        // Laps list controls
        playPauseButton = itemView.findViewById(R.id.play_pause);
        // Initial handler only; start and pause replace it each time the button switches between
        // Play and Pause.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        clockView = itemView.findViewById(R.id.stopwatch_clock);
        clockView.setTypeface(LooperMainConfig.GetInstance().getRegularFont());
        secondsView = itemView.findViewById(R.id.seconds_view);
        secondsView.setTypeface(LooperMainConfig.GetInstance().getRegularFont());

        lapsLayout = itemView.findViewById(R.id.laps_layout);
        lapsScrollView = itemView.findViewById(R.id.nested_scollview);

        resetLapButton = itemView.findViewById(R.id.reset_lap);
        resetLapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        });

        clockLayout = itemView.findViewById(R.id.stopwatch_clock_layout);
        clockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClockClicked();
            }
        });

        // Must run before any start call, because start posts tickRunnable on this handler.
        initTicker();

        setupTimeDialog();
    }

    private void setupTimeDialog()
    {
        selectTimeDialog = new SelectTimeDialog(itemView.getContext());
        selectTimeDialog.setSelectTimeDialogListener(this);
    }

    /**
     * The no-argument Handler binds to the constructing thread's looper. The runnable posts itself
     * again after each redraw, so it keeps ticking until pause calls removeCallbacksAndMessages.
     */
    private void initTicker() {
        handler = new Handler();

        tickRunnable = new Runnable() {
            @Override
            public void run() {
                updateClockDisplay();
                handler.postDelayed(this, 50);
            }
        };
    }

    /**
     * Example: with startMillis 5000, a running card started at clock time T, and now T+2500, the
     * result is 7500. When paused, stopped, or with no clock start, only the stored startMillis is
     * returned.
     */
    private long getElapsedMillis() {
        StopwatchCardData sw = ((StopwatchCardData) mData);
        long currentMillis = sw.getStartMillis();

        if(0 != sw.getStartTimeOnClock() && CardStatus.RUNNING == sw.getmStatus()) {
            currentMillis += (System.currentTimeMillis() - sw.getStartTimeOnClock());
        }

        return currentMillis;
    }

    private void updateClockDisplay() {
        long currentMillis = getElapsedMillis();
        // Example: 3723456 ms gives 456 ms remainder, 3 seconds, 2 minutes and 1 hour, shown as
        // "01:02:03." followed by "45", which is the hundredths of a second.
        int msRemainder = (int)currentMillis % 1000;

        currentMillis /= 1000;

        int seconds = (int)currentMillis % 60;
        currentMillis /= 60;

        int minutes = (int)currentMillis % 60;
        currentMillis /= 60;

        int hours = (int)currentMillis;

        clockView.setText(String.format(Locale.US, "%02d:%02d:%02d.", hours, minutes, seconds));
        secondsView.setText(String.format(Locale.US, "%02d", msRemainder / 10));
    }

    private void start() {
        StopwatchCardData sw = (StopwatchCardData)mData;

        // The clock start is kept when the card is already RUNNING with a recorded start, so a
        // start during rebinding continues the time instead of restarting it.
        if (sw.getmStatus() != CardStatus.RUNNING  || 0L == sw.getStartTimeOnClock() ) {
            sw.setStartTimeOnClock(System.currentTimeMillis());
            sw.setmStatus(CardStatus.RUNNING);
        }

        mViewModel.updateStopwatchCard(sw);
        resetLapButton.setVisibility(View.VISIBLE);

        // The first redraw comes after 10 ms; tickRunnable then repeats every 50 ms.
        handler.postDelayed(tickRunnable,10);

        playPauseButton.setText("Pause");

        // Update button to pause style
        playPauseButton.setBackgroundResource(R.drawable.button_shape_cancel);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause();
            }
        });

        resetLapButton.setText("Lap");
        resetLapButton.setBackgroundResource(R.drawable.button_shape);
        resetLapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the current elapsed time as a new lap; -1 tells bindLapView to number it
                // after the stored laps.
                addLap(getElapsedMillis(),true, -1);
            }
        });

        updateStatusbar();
    }

    private void pause() {
        StopwatchCardData sw = ((StopwatchCardData)mData);

        // Folds the running span into startMillis before the clock start is cleared. Example: 5000
        // stored plus 2500 run gives 7500, which getElapsedMillis then returns unchanged while
        // paused.
        sw.setStartMillis(getElapsedMillis());
        sw.setStartTimeOnClock(0L);
        sw.setmStatus(CardStatus.PAUSED);
        mViewModel.updateStopwatchCard(sw);

        // Drops every pending post on this handler, which stops the ticker.
        handler.removeCallbacksAndMessages(null);

        resetLapButton.setVisibility(View.VISIBLE);
        playPauseButton.setText("Play");

        // Update button to play style
        playPauseButton.setBackgroundResource(R.drawable.button_shape);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        resetLapButton.setText("Reset");
        resetLapButton.setBackgroundResource(R.drawable.button_shape_cancel);
        resetLapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        });

        updateStatusbar();
    }

    /**
     * Zeroes the time, clears the laps, redraws the clock as 00:00:00.00, returns the lap rows to
     * the pool, and collapses the scroll view from its current height. The lap/reset button stays
     * hidden until the next start.
     */
    private void reset() {
        StopwatchCardData sw = ((StopwatchCardData)mData);

        sw.setStartMillis(0L);
        sw.setStartTimeOnClock(0L);
        sw.getLapsList().clear();
        sw.setmStatus(CardStatus.STOPPED);
        mViewModel.updateStopwatchCard(sw);

        updateClockDisplay();
        recycleLapsViews();

        DropDownAnim a = new DropDownAnim(lapsScrollView, lapsScrollView.getLayoutParams().height, false);
        lapsScrollView.startAnimation(a);
        resetLapButton.setVisibility(View.GONE);
        updateStatusbar();
    }

    public void recycleLapsViews()
    {
        LinearLayout lapLayout;

        // Each row goes to the adapter cache before removeAllViews, so the rows can be reused by
        // later addLap calls.
        for(int index = 0; index < lapsLayout.getChildCount(); index++) {
            lapLayout = (LinearLayout) lapsLayout.getChildAt(index);
            lapsAdapter.cacheLapView(lapLayout);
        }

        lapsLayout.removeAllViews();
    }

    /**
     * Live laps pass addToList true and index -1. Restored laps pass false and their stored
     * position, so nothing is appended twice.
     */
    private void addLap(long timeInMillis, boolean addToList, int lapIndex)
    {
        LinearLayout lapLayout;
        StopwatchCardData sw = ((StopwatchCardData)mData);

        lapLayout = lapsAdapter.getLapView();
        if(null == lapLayout) {
            // Add lap list item
            lapLayout = (LinearLayout) View.inflate(itemView.getContext(), R.layout.lap_item, null);
        }

        // Binding happens before the append, so an index of -1 resolves to the list size without
        // the new lap. The difference is then taken against the previous lap and not the lap
        // itself.
        bindLapView(lapLayout, timeInMillis, lapIndex);

        if(true == addToList) {
            sw.getLapsList().addLast(timeInMillis);
            mViewModel.updateStopwatchCard(sw);
        }

        // Inserting at position 0 puts the newest lap on top.
        lapsLayout.addView(lapLayout,0);

        Log.d("Stopwatch", "lap height is: " + lapLayout.getLayoutParams().height);
        Log.d("Stopwatch", "LapLayout height is: " + lapsScrollView.getLayoutParams().height);
        // Below the cap, the view grows by one 30 dp row with an animation. Once the cap is
        // reached, a live lap removes the bottom (oldest) row, so the number of visible rows stays
        // fixed.
        if(lapsScrollView.getLayoutParams().height < maxLapsHeightPx) {
            lapsScrollView.setVisibility(View.VISIBLE);
            int newViewHeight = lapsScrollView.getLayoutParams().height + MainActivity.dpToPx(30);
            Log.d("Stopwatch", "new height is: " + newViewHeight);

            IncDropDownAnim a = new IncDropDownAnim(lapsScrollView, newViewHeight);
            lapsScrollView.startAnimation(a);

        } else if (true == addToList) {
            // When the scroll view is full, removes old entries
            int index = lapsLayout.getChildCount() -1;
            lapsLayout.removeViewAt(index);
        }

        // Fades the new row in over one second.
        Animation an = new AlphaAnimation(0.0f, 1.0f);
        an.setDuration(1000);
        lapLayout.startAnimation(an);
    }

    private void bindLapView(LinearLayout lapLayout, long timeInMillis, int lapIndex)
    {
        StopwatchCardData sw = ((StopwatchCardData)mData);
        long spanMillis = timeInMillis;
        int currentIndex = lapIndex;

        // A negative index means the lap is appended after the stored ones
        if(currentIndex < 0) {
            currentIndex = sw.getLapsList().size();
        }

        // Lap times are cut to whole seconds; hundredths are not shown in lap rows.
        int totalSeconds = (int) (spanMillis / 1000);
        int seconds = totalSeconds % 60;
        totalSeconds /= 60;

        int minutes = totalSeconds % 60;
        totalSeconds /= 60;

        int hours = totalSeconds;

        // timeString
        String timeString = String.format(Locale.US,"%02d:%02d:%02d", hours, minutes, seconds);

        // differenceString
        String differenceString = "+" + timeString;
        // The first lap's difference is its own time. Later laps subtract the previous stored lap.
        // Example: laps [5000, 12000] and a new lap at 20500 give index 02, shown as lap 03, time
        // 00:00:20 and difference +00:00:08.
        if (0 != currentIndex) {
            // Needs at least currentIndex stored laps. This holds for live laps, where the index
            // equals the list size, and for restored laps, whose index is their position in the
            // list.
            spanMillis = timeInMillis - sw.getLapsList().get(currentIndex - 1);
            totalSeconds = (int) (spanMillis / 1000);
            seconds = totalSeconds % 60;
            totalSeconds /= 60;

            minutes = totalSeconds % 60;
            totalSeconds /= 60;

            hours = totalSeconds;

            differenceString = String.format(Locale.US,"+%02d:%02d:%02d", hours, minutes, seconds);
        }

        // Sets the lap row texts; laps are numbered from 01
        TextView textView = lapLayout.findViewById(R.id.lap_index);
        textView.setText(String.format(Locale.US,"%02d", currentIndex + 1));

        textView = lapLayout.findViewById(R.id.lap_time);
        textView.setText(timeString);

        textView = lapLayout.findViewById(R.id.lap_difference);
        textView.setText(differenceString);
    }

    private void onClockClicked()
    {
        // The start time can only be edited while the card is STOPPED; otherwise a toast asks the
        // user to stop first.
        if(mData.getmStatus() != CardStatus.STOPPED) {
            showStopFirstToast();
        }
        else {
            selectTimeDialog.show();
        }
    }

    private void showStopFirstToast()
    {
        Toast.makeText(itemView.getContext(), "Stop the Looper first", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOkClicked() {
        applyTimeFromDialog();
    }

    @Override
    public void onCancelSelectionClicked() {}

    private void applyTimeFromDialog()
    {
        StopwatchCardData sw = (StopwatchCardData)mData;

        // Converts the dialog values to milliseconds. Example: 1 h 2 min 3 s gives 3723000. The
        // status stays STOPPED, so the clock shows this value until start.
        sw.setStartMillis(selectTimeDialog.getHours() * 3600000 + selectTimeDialog.getMinutes() * 60000 + selectTimeDialog.getSeconds() * 1000);
        mViewModel.updateStopwatchCard(sw);
        updateClockDisplay();
    }

    public void setViewData(StopwatchCardData cardData, int position) {
        ACRA.log.d("StopWatchCard ViewHolder", "in stopwatch set view data");
        super.setViewData(cardData, position);
        long lapMillis;
        int i = 0;

        // The height is rebuilt from zero because a reused holder may still carry the height from
        // the card it showed before.
        lapsScrollView.getLayoutParams().height = 0;

        for(Long oneLap: cardData.getLapsList()) {
            lapMillis = oneLap;

            Log.d("Restore", "lap is: " + lapMillis);
            // The height is grown here, before addLap runs its own height check.
            if(lapsScrollView.getLayoutParams().height < maxLapsHeightPx) {
                lapsScrollView.getLayoutParams().height += MainActivity.dpToPx(30);
            }

            addLap(lapMillis,false,i);
            i++;
        }

        updateClockDisplay();

        // Sets the holder to the stopped look first; start or pause below then rebind the buttons
        // for a RUNNING or PAUSED card.
        resetLapButton.setVisibility(View.GONE);
        playPauseButton.setText("Play");

        // Update button to play style
        playPauseButton.setBackgroundResource(R.drawable.button_shape);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        if(cardData.getmStatus() == CardStatus.RUNNING) {
            // The status is RUNNING with a stored clock start, so start keeps that start, and the
            // elapsed time includes the time the card was not shown.
            start();
            updateStatusbar();
        }
        else if(cardData.getmStatus() == CardStatus.PAUSED) {
            // For a paused card, startTimeOnClock is already 0, so pause keeps startMillis
            // unchanged and only restores the paused button set.
            pause();
        }
    }
}
