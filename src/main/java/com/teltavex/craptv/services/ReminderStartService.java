/*
 * Reschedules saved reminders. On each start command it reads the reminders JSON from UserSession
 * and parses it with GuideParser. It then sets an alarm for every reminder whose time is still in
 * the future.
 */
package com.teltavex.craptv.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.teltavex.craptv.model.guide.Reminder;
import com.teltavex.craptv.parser.GuideParser;
import com.teltavex.craptv.session.UserSession;
import com.teltavex.craptv.utils.AppUtils;

import java.util.List;

/**
 * @desption start the Reminder if the app in closed
 */
@SuppressLint("Registered")
public class ReminderStartService extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String remindersJson = UserSession.getReminders(this);

        if (remindersJson != null) {
            List<Reminder> reminders = GuideParser.getAllReminders(this, remindersJson);
            for (Reminder reminder : reminders) {
                // A return of 0L is treated as an unparsable date and excluded by the check below.
                long reminderTime = AppUtils.getTimeStampFromDateTZ(reminder.getReminderDate(), "yyyy-MM-dd HH:mm:ss");
                // Reminders at or before the current time are skipped, so past shows get no alarm.
                if (reminderTime != 0L && reminderTime > System.currentTimeMillis()) {
                    AppUtils.setAlarmForShow(this, reminderTime, reminder.getBusShowId());
                }
            }
        }
        // START_STICKY asks the system to recreate the service if it is killed. The intent
        // argument is unused, so a restart with a null intent still reschedules.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
