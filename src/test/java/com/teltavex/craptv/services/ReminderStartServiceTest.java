/*
 * Checks that launching the app turns stored reminders into alarms. Of one reminder a day ahead
 * and one a day in the past, only the future one gets an RTC_WAKEUP alarm at its exact instant.
 * Firing that alarm must post the "CrapTV" notification with the "about to start" text.
 */
package com.teltavex.craptv.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.session.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ReminderStartServiceTest extends AppTest {

    @Test
    public void storedFutureRemindersGetAnAlarmThatPostsTheNotification() throws Exception {
        // reminder_date is written in UTC as "yyyy-MM-dd HH:mm:ss". Truncating to whole seconds
        // makes the formatted text and soon.toEpochMilli() match, and the trigger-time assertion
        // relies on that.
        DateTimeFormatter utc = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
        Instant soon = Instant.now().plus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS);
        // Stored by an earlier run of the app: UserSession must not keep the previous test's preferences.
        AppHost.freshProcess(UserSession.class);
        // The second date is soon minus two days, so one day in the past, and it must not be
        // scheduled.
        UserSession.saveReminders(context, "{\"data\":[{\"bus_show_id\":\"S101\",\"reminder_date\":\"" + utc.format(soon) + "\"},"
                + "{\"bus_show_id\":\"S102\",\"reminder_date\":\"" + utc.format(soon.minus(2, ChronoUnit.DAYS)) + "\"}]}");

        AppHost.launch();

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());
        assertEquals(soon.toEpochMilli(), scheduled.get(0).getTriggerAtMs());

        alarms.fireAlarm(scheduled.get(0));
        // The looper is idled so work started by the fired alarm runs and posts its notification
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("CrapTV", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Your show is about to start", shadowOf(posted.get(0)).getContentText().toString());
    }
}
