/*
 * Turns recording events into a single system notification under one fixed id, so each show
 * replaces the previous notification instead of adding another. Start shows 00:00:00, and pause
 * and resume show fixed texts. Time ticks show the elapsed time, but not while paused. Stop, error
 * and release remove the notification.
 */
package com.nd.pptshell.recordlesson.manager;

import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.nd.pptshell.R;
import com.nd.pptshell.recordlesson.event.RecordErrorEvent;
import com.nd.pptshell.recordlesson.event.RecordPauseEvent;
import com.nd.pptshell.recordlesson.event.RecordResumeEvent;
import com.nd.pptshell.recordlesson.event.RecordStartEvent;
import com.nd.pptshell.recordlesson.event.RecordStopEvent;
import com.nd.pptshell.recordlesson.event.RecordTimeTickEvent;

import java.util.Locale;

/**
 * While a lesson is being recorded, an ongoing notification (shown on the lock screen too) says
 * so, with the recorded time; it goes when the recording stops or fails.
 */
public class NotificationManager extends BaseManager {

    private static final String CHANNEL_ID = "record_lesson";
    private static final int NOTIFICATION_ID = 0x7ec0;

    private final Context context;
    private final android.app.NotificationManager system;
    /**
     * Set on pause and cleared on start and resume. While it is set, time ticks leave the pause
     * text in place.
     */
    private boolean paused;

    public NotificationManager(Context context) {
        this.context = context.getApplicationContext();
        system = (android.app.NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on. This one has low importance, so its
        // notifications make no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && system != null) {
            system.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    this.context.getString(R.string.lesson_record), android.app.NotificationManager.IMPORTANCE_LOW));
        }
    }

    private void show(String text) {
        if (system == null) {
            return;
        }
        // setOnlyAlertOnce keeps the frequent tick updates from alerting again. setOngoing stops
        // the user from swiping the notification away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.lesson_record))
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        system.notify(NOTIFICATION_ID, builder.build());
    }

    private void cancel() {
        if (system != null) {
            system.cancel(NOTIFICATION_ID);
        }
    }

    @Override
    public void release() {
        // After the base release, the notification is removed so that none is left showing.
        super.release();
        cancel();
    }

    @Override
    protected void onRecordStart(RecordStartEvent event) {
        paused = false;
        show(format(0));
    }

    @Override
    protected void onRecordPause(RecordPauseEvent event) {
        paused = true;
        show(context.getString(R.string.lesson_pause));
    }

    @Override
    protected void onRecordResume(RecordResumeEvent event) {
        paused = false;
        show(context.getString(R.string.lesson_resume));
    }

    @Override
    protected void onRecordStop(RecordStopEvent event) {
        cancel();
    }

    @Override
    protected void onRecordError(RecordErrorEvent event) {
        cancel();
    }

    @Override
    protected void onRecordTimeTick(RecordTimeTickEvent event) {
        if (!paused) {
            show(format(event.presentationTimeMillis));
        }
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, two digits each. For example, 3725500
     * ms is 3725 s, which gives 01:02:05. Hours don't wrap, so 100 hours shows as 100:00:00.
     */
    private static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
