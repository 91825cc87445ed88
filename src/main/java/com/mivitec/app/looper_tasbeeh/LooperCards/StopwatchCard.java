/*
 * Runs a stopwatch card that counts elapsed milliseconds and refreshes its clock every 10 ms while
 * running. It records laps with the gap from the previous lap, and saves and restores its state as
 * one comma-separated string. Elapsed time is the sum of three fields: accumulatedTime holds
 * closed running spans, startTime marks the open span (0 when none), and presetTime is an offset
 * picked in the time dialog while stopped. onPlayClicked and pause swap both buttons' labels,
 * backgrounds and click handlers, so the second button is Lap while running and Reset otherwise.
 * restoreData depends on getData's field order and replays the saved status through the same play
 * and pause methods.
 */
package com.mivitec.app.looper_tasbeeh.LooperCards;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.mivitec.app.looper_tasbeeh.DropDownAnim;
import com.mivitec.app.looper_tasbeeh.IncDropDownAnim;
import com.mivitec.app.looper_tasbeeh.MainActivity;
import com.mivitec.app.looper_tasbeeh.R;
import com.mivitec.app.looper_tasbeeh.SelectTimeDialog;
import com.mivitec.app.looper_tasbeeh.SelectTimeDialogListener;

import java.util.LinkedList;
import java.util.Locale;

public class StopwatchCard extends LooperCard implements SelectTimeDialogListener {

    /**
     * Each lap grows the list by 30 dp only while its height is below this cap, so the last step
     * can overshoot it by less than 30 dp.
     */
    private static final int MAX_LAPS_HEIGHT = MainActivity.dpToPx(140);

    public enum StopwatchStatus {
        RUNNING,
        PAUSED,
        STOPPED
    }

    /**
     * A value of 0 means no span is open; getElapsedTime and pause both check this before adding
     * time.
     */
    private long startTime = 0; //when received "play"

    private long accumulatedTime = 0; // Total time before pause

    /**
     * Added to every elapsed reading; reset does not clear it, so the clock returns to the preset.
     */
    private long presetTime;

    private int lapCount = 0;

    private Handler handler;
    private Runnable ticker;

    /**
     * Newest first: bindLapView reads getFirst as the previous lap and then calls addFirst.
     */
    private LinkedList<Long> laps = new LinkedList<>();

    private LinearLayout lapsLayout;
    private NestedScrollView lapsScrollView;

    private TextView stopwatchClock;
    private TextView secondsView;
    private Button playPauseButton;
    private Button resetLapButton;

    private SelectTimeDialog selectTimeDialog;
    private LinearLayout stopwatchClockLayout;

    private LinearLayout statusBar;

    /**
     * The clock can only be preset in STOPPED.
     */
    private StopwatchStatus status = StopwatchStatus.STOPPED;

    //Constructors
    public StopwatchCard(Context context){
        this(context, null, R.attr.counterCardStyle);

    }

    public StopwatchCard(Context context, AttributeSet attrs){
        this(context, attrs, R.attr.counterCardStyle);
    }

    /**
     * Both shorter constructors end here, so views, ticker and dialog exist before any click can
     * reach them.
     */
    public StopwatchCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    //Init
    private void initViews(Context context){
        inflate(context, R.layout.stopwatch_card, this);

        initLooperCard(context);

        playPauseButton = findViewById(R.id.play_pause);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayClicked();
            }
        });

        stopwatchClock = findViewById(R.id.stopwatch_clock);
        secondsView = findViewById(R.id.seconds_view);

        lapsLayout = findViewById(R.id.laps_layout);
        lapsScrollView = findViewById(R.id.nested_scollview);

        resetLapButton = findViewById(R.id.reset_lap);
        resetLapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onResetClicked();
            }
        });

        stopwatchClockLayout = findViewById(R.id.stopwatch_clock_layout);
        stopwatchClockLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClockClicked();
            }
        });

        statusBar = findViewById(R.id.status_bar);

        createStopwatch();
        createSelectTimeDialog();
    }

    @Override
    protected void onEditViewClicked(){
        // A true result from changeMode switches to edit mode and false switches to read mode.
        if (mEditView.changeMode()){
            switchToEditMode();
        }
        else{
            switchToReadMode();
        }

    }

    //Modes

    private void switchToReadMode(){
        disableEdit();
    }

    private void switchToEditMode(){
        enableEdit();
    }

    public void onPlayClicked(){
        resetLapButton.setVisibility(VISIBLE);
        // An already RUNNING status keeps its startTime; restoreData relies on this so the saved
        // timestamp stays and time passed since the save is counted.
        if (status != StopwatchStatus.RUNNING){
            startTime = System.currentTimeMillis();
            status = StopwatchStatus.RUNNING;
        }
        // The listener only hears changes, so a repeated play call does not report the card as
        // running twice.
        if (!mIsRunning) {
            mEventsListener.onRunningCardsChanged(true);
            mIsRunning = true;
        }
        // The first tick runs at once; the ticker then reposts itself every 10 ms until pause
        // removes it.
        handler.postDelayed(ticker,0);
        playPauseButton.setText("Pause");
        playPauseButton.setBackgroundResource(R.drawable.button_shape_cancel);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pause();
            }
        });
        resetLapButton.setText("Lap");
        resetLapButton.setBackgroundResource(R.drawable.button_shape);
        resetLapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                addLap(getElapsedTime());
            }
        });

        statusBar.setVisibility(VISIBLE);
    }

    private void pause(){
        resetLapButton.setVisibility(VISIBLE);
        if (mIsRunning) {
            mEventsListener.onRunningCardsChanged(false);
            mIsRunning = false;
        }

        status = StopwatchStatus.PAUSED;
        handler.removeCallbacks(ticker);
        // Closes the open span; with start 10000 and now 15000, 5000 ms is added. A card restored
        // as paused arrives with startTime 0, so nothing is added.
        if (startTime != 0){
            accumulatedTime += System.currentTimeMillis() - startTime;
        }
        startTime = 0;

        playPauseButton.setText("Play");
        playPauseButton.setBackgroundResource(R.drawable.button_shape);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayClicked();
            }
        });

        resetLapButton.setText("Reset");
        resetLapButton.setBackgroundResource(R.drawable.button_shape_cancel);
        resetLapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onResetClicked();
            }
        });

        statusBar.setVisibility(GONE);
    }

    /**
     * Only reachable while not running, since onPlayClicked rebinds this button to Lap, so no
     * pending tick overwrites the display.
     */
    private void onResetClicked(){
        startTime = 0;
        accumulatedTime = 0;
        lapCount = 0;
        status = StopwatchStatus.STOPPED;
        updateDisplay();

        lapsLayout.removeAllViews();
        laps.clear();
        // Shrinks the lap list from its current height.
        DropDownAnim anim = new DropDownAnim(lapsScrollView, lapsScrollView.getLayoutParams().height, false);
        lapsScrollView.startAnimation(anim);

        resetLapButton.setVisibility(GONE);
        statusBar.setVisibility(GONE);
    }

    private void onClockClicked(){
        // Presetting changes elapsed time, so it is refused unless stopped.
        if (status != StopwatchStatus.STOPPED){
            showStopFirstToast();
            return;
        }
        selectTimeDialog.show();
    }

    //Lap List
    private void addLap(long elapsedTime){
        //Inflate new view
        LinearLayout lapItemLayout = (LinearLayout) inflate(mContext, R.layout.lap_item, null);

        //Bind content to view
        bindLapView(lapItemLayout, elapsedTime);

        //Add view to lap layout
        lapsLayout.addView(lapItemLayout, 0);

        Log.d("Stopwatch", "lap height is: " + lapItemLayout.getLayoutParams().height);
        Log.d("Stopwatch", "LapLayout height is: " + lapsScrollView.getLayoutParams().height);
        //Grow the lap list until it reaches its maximum height
        if (lapsScrollView.getLayoutParams().height < MAX_LAPS_HEIGHT) {
            // The list becomes visible on the first lap that grows it; once it is at the cap, new
            // rows only fill the scroll view.
            lapsScrollView.setVisibility(VISIBLE);
            int newHeight = lapsScrollView.getLayoutParams().height + MainActivity.dpToPx(30);
            Log.d("Stopwatch", "new height is: " + newHeight);
            IncDropDownAnim anim = new IncDropDownAnim(lapsScrollView, newHeight);
            lapsScrollView.startAnimation(anim);
        }

        //animate appearance
        Animation a = new AlphaAnimation(0.00f, 1.00f);
        // Each new row fades in over one second.
        a.setDuration(1000);

        lapItemLayout.startAnimation(a);
    }

    private void bindLapView(LinearLayout lapItemLayout, long elapsedTime) {
        // Counts laps since the last reset and supplies the two-digit index.
        lapCount++;

        // For example, 3725000 ms gives 3725 s, then 62 min, then 1 h, 2 min and 5 s, shown as
        // "01:02:05".
        int elapsedSeconds = (int) (elapsedTime / 1000);
        int elapsedMinutes = elapsedSeconds / 60;
        int elapsedHours = elapsedMinutes / 60;
        elapsedMinutes = elapsedMinutes % 60;
        elapsedSeconds = (elapsedSeconds % 60);

        String elapsedClock = String.format(Locale.US,"%02d:%02d:%02d", elapsedHours, elapsedMinutes, elapsedSeconds);
        String differenceClock = "+" + elapsedClock;

        //Calculate difference from last lap, if exists
        if (lapCount != 1){
            // Gap from the newest earlier lap; laps at 65000 and 90000 give "+00:00:25". The first
            // lap shows its own time as its gap.
            int differenceSeconds = (int) ((elapsedTime - laps.getFirst()) / 1000);
            int differenceMinutes = differenceSeconds / 60;
            int differenceHours = differenceMinutes / 60;
            differenceMinutes = differenceMinutes % 60;
            differenceSeconds = (differenceSeconds % 60);

            differenceClock = String.format(Locale.US,"+%02d:%02d:%02d", differenceHours, differenceMinutes, differenceSeconds);
        }
        // Stored only after the gap is computed, so getFirst above still held the previous lap.
        laps.addFirst(elapsedTime);

        ((TextView)lapItemLayout.findViewById(R.id.lap_index)).setText(String.format(Locale.US,"%02d", lapCount));
        ((TextView)lapItemLayout.findViewById(R.id.lap_time)).setText(elapsedClock);
        ((TextView)lapItemLayout.findViewById(R.id.lap_difference)).setText(differenceClock);
    }

    //Time interactions
    private void applySelectedTime(){
        // For example, 1 h 2 min 3 s gives 3600000 + 120000 + 3000 = 3723000 ms.
        presetTime = selectTimeDialog.getHours() * 60*60*1000 +
                        selectTimeDialog.getMinutes() * 60*1000 +
                        selectTimeDialog.getSeconds() * 1000;
        updateDisplay();
    }

    //Helpers
    private void showStopFirstToast(){
        Toast.makeText(mContext, "Stop the Looper first", Toast.LENGTH_SHORT).show();
    }

    private long getElapsedTime(){
        // Closed spans, plus the open span if any, plus the preset.
        long currentTime = accumulatedTime;

        if (startTime != 0){
            currentTime += System.currentTimeMillis() - startTime;
        }

        return currentTime + presetTime;
    }

    //Display
    private void updateDisplay(){
        // For 3723456 ms: seconds is 3723, and the remainder 456 divided by 10 is 45.6, shown as
        // "45" hundredths after "01:02:03.".
        int seconds = (int) (getElapsedTime() / 1000);
        double milliseconds = getElapsedTime() - seconds * 1000;
        milliseconds /= 10;
        int minutes = seconds / 60;
        int hours = minutes / 60;
        minutes = minutes % 60;
        seconds = (seconds % 60);
        stopwatchClock.setText(String.format(Locale.US,"%02d:%02d:%02d.", hours, minutes, seconds));
        secondsView.setText(String.format(Locale.US,"%02d",(int) milliseconds));
    }

    //Initialize
    public void createSelectTimeDialog(){
        selectTimeDialog = new SelectTimeDialog(mContext);
        selectTimeDialog.setSelectTimeDialogListener(this);
    }

    public void createStopwatch(){
        // Handler() binds to the looper of the thread that builds the card, and ticks run there.
        handler = new Handler();
        ticker = new Runnable() {
            @Override
            public void run() {
                updateDisplay();
                // A 10 ms step matches the hundredths shown by updateDisplay.
                handler.postDelayed(this,10);
            }
        };
    }

    @Override
    public void onOkClicked() {
        // OK replaces the preset and redraws the clock at once.
        applySelectedTime();
    }

    @Override
    public void onCancelSelectionClicked() {

    }

    @Override
    public String getData(){
        String title = mTitleView.getText().toString();
        String laps = "";

        // An empty title is saved as "Card title", which restoreData reads as no title.
        if (title.equals(""))
            title = "Card title";

        // Reading from the last index writes laps oldest first.
        for (int i = this.laps.size() - 1; i >= 0 ; i--){
            laps += String.valueOf(this.laps.get(i)) + ",";
        }

        // Drops the trailing comma; with no laps the field stays empty.
        if (!laps.equals(""))
            laps = laps.substring(0,laps.length() - 1);

        // The save time is written only while running; restore uses it as startTime so the span
        // keeps running. Otherwise 0 means no open span.
        long onTime = status == StopwatchStatus.RUNNING ? System.currentTimeMillis() : 0;

        // Field order is title (encoded, as the other cards'), card id, creation stamp, status,
        // save time, elapsed time, then laps oldest first. restoreData reads them by these
        // positions.
        return Uri.encode(title) + "," + mCardId + "," + mCreateTimeStamp + ","
                + status.toString() + "," + onTime + ","
                + getElapsedTime() + "," + laps;
    }

    @Override
    public void restoreData(String data) {
        // Uri.encode keeps commas in the title from splitting it. split drops trailing empty
        // strings, so a save without laps has six fields and the lap loop does not run.
        String[] strings = data.split(",");
        Log.d("Restore", data);

        if (!Uri.decode(strings[0]).equals("Card title"))
            mTitleView.setText(Uri.decode(strings[0]));

        setCardId(Integer.parseInt(strings[1]));

        setCreateTimeStamp(Long.parseLong(strings[2]));

        // valueOf throws if the saved name is not one of the three statuses.
        status = StopwatchStatus.valueOf(strings[3]);

        startTime = Long.parseLong(strings[4]);

        // The saved elapsed value already included the preset at save time and becomes the
        // closed-span total here.
        accumulatedTime = Long.parseLong(strings[5]);

        //Remaining fields are the saved lap times, oldest first
        for (int i = 6; i < strings.length; i++){
            Log.d("Restore", "lap is: " + strings[i]);

            // Every lap except the last raises the list height at once while under the cap; addLap
            // still runs its own check and animation for each lap.
            if (lapsScrollView.getLayoutParams().height < MAX_LAPS_HEIGHT && i < strings.length - 1)
                lapsScrollView.getLayoutParams().height += MainActivity.dpToPx(30);

            // Laps replay oldest first, and each goes to the top of the list and the head of laps,
            // so order and gaps match the save.
            addLap(Long.parseLong(strings[i]));
        }

        updateDisplay();

        // RUNNING goes through onPlayClicked, which keeps the restored startTime. PAUSED goes
        // through pause, which adds nothing because startTime is 0. STOPPED leaves the buttons as
        // built.
        if (status == StopwatchStatus.RUNNING){
            onPlayClicked();
        }
        else if (status == StopwatchStatus.PAUSED){
            pause();
        }

    }

    @Override
    public void enterEditMode() {
        // onEditViewClicked toggles, so it is only called when the current mode differs from the
        // one requested.
        if (!mEditView.isEditMode())
            onEditViewClicked();
    }

    @Override
    public void enterReadMode() {
        if (mEditView.isEditMode())
            onEditViewClicked();
    }

    @Override
    public CardType getCardType() {
        return CardType.STOPWATCH;
    }

    public StopwatchStatus getStatus(){
        return status;
    }

    @Override
    public void onProgressUpdate(){

    }
}
