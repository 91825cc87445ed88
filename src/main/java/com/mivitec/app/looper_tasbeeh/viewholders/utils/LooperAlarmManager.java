package com.mivitec.app.looper_tasbeeh.viewholders.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.AlarmManagerCompat;
import androidx.core.app.NotificationCompat;

import com.mivitec.app.looper_tasbeeh.LooperFragments.TimerFragment;
import com.mivitec.app.looper_tasbeeh.LooperMediaPlayer;
import com.mivitec.app.looper_tasbeeh.R;
import com.mivitec.app.looper_tasbeeh.model.TimerCardData;

/**
 * Schedules a system alarm at each coming loop end of a running timer card, so the timer rings even
 * when the app is not on screen. Each loop's alarm has its own PendingIntent, told apart by the
 * intent's data (card id and loop number), so one card's alarms are cancelled without touching
 * another's. Alarms are inexact (setAndAllowWhileIdle), which needs no exact-alarm permission.
 */
public class LooperAlarmManager {

    public static final String CARD_SOUND_KEY   = "card_sound";
    public static final String CARD_VIBRATE_KEY = "card_vibrate";
    public static final String CHANNEL_ID       = "looper_timer_alarms";

    private static final long VIBRATE_MILLIS = 1000;

    private static LooperAlarmManager instance;

    private final Context context;
    private final AlarmManager alarmManager;

    private LooperAlarmManager(Context context) {
        this.context = context.getApplicationContext();
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    public static LooperAlarmManager getInstance(Context context) {
        if (instance == null) {
            instance = new LooperAlarmManager(context);
        }
        return instance;
    }

    /**
     * Replaces the card's alarms with one at the end of each loop from the current one to
     * getLastComingLoop(), at the times the card's countdown gives. The card must be running.
     */
    public void setCardAlarms(TimerCardData card) {
        cancelCardAlarms(card);

        for (int loop = card.getCurrentLoop(); loop <= card.getLastComingLoop(); loop++) {
            AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, card.getLoopEndTime(loop), getAlarmIntent(card, loop));
        }
    }

    /**
     * Loops are only changed while the card is stopped, when it has no alarms, so every alarm the
     * card can have is for a loop from 1 to its total.
     */
    public void cancelCardAlarms(TimerCardData card) {
        for (int loop = 1; loop <= card.getTotalLoops(); loop++) {
            PendingIntent alarmIntent = getAlarmIntent(card, loop);
            alarmManager.cancel(alarmIntent);
            alarmIntent.cancel();
        }
    }

    private PendingIntent getAlarmIntent(TimerCardData card, int loop) {
        // An empty title shows as the card's display title ("Card 2"), as on the card itself.
        String name = card.getmTitle().equals("") ? card.getDisplayTitle() : card.getmTitle();

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setData(Uri.parse("looper-timer://" + card.getmCardID() + "/" + loop));
        intent.putExtra(TimerFragment.CARD_ID_KEY, card.getmCardID().toString());
        intent.putExtra(TimerFragment.CARD_NAME_KEY, name);
        intent.putExtra(TimerFragment.CARD_TOTAL_LOOPS, card.getTotalLoops());
        intent.putExtra(TimerFragment.CARD_FINISHED_LOOP, loop);
        intent.putExtra(CARD_SOUND_KEY, card.isIsSound());
        intent.putExtra(CARD_VIBRATE_KEY, card.isIsVibrate());

        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Receives each loop-end alarm: rings when the card has sound on, vibrates when it has vibrate
     * on, and posts the card's notification ("loop n of m"), one per card, replaced by its next
     * loop's.
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(CARD_SOUND_KEY, false)) {
                LooperMediaPlayer.getInstance(context).play();
            }

            if (intent.getBooleanExtra(CARD_VIBRATE_KEY, false)) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(VIBRATE_MILLIS);
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.timer_channel_name), NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            String loopText = context.getString(R.string.timer_loop_of,
                    intent.getIntExtra(TimerFragment.CARD_FINISHED_LOOP, 1),
                    intent.getIntExtra(TimerFragment.CARD_TOTAL_LOOPS, 1));

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                    .setContentTitle(intent.getStringExtra(TimerFragment.CARD_NAME_KEY))
                    .setContentText(loopText)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true);

            notificationManager.notify(intent.getStringExtra(TimerFragment.CARD_ID_KEY).hashCode(), builder.build());
        }
    }
}
