/*
 * Posts a local reminder notification when an alarm broadcast arrives. The text is the intent's
 * "programmeName" extra, or a default reminder string when that extra is missing or empty. Tapping
 * opens MainActivity with a "noitifiCation" flag set, and the notification is then dismissed.
 */
package com.teltavex.craptv.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.teltavex.craptv.R;
import com.teltavex.craptv.ui.activity.MainActivity;

/**
 * @desption to receive the local Notification receiver from the alarm service
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        notification(context, intent);

    }
    /**
     * showing the notification
     * @param context
     * @param intent
     */
    private void notification(Context context, Intent intent) {
        String appname = context.getString(R.string.app_name);
        String defaultMsg = context.getString(R.string.reminder_notification_txt);

        // For example, an extra of "News" shows "News", while an empty or absent extra shows
        // defaultMsg.
        String msg = intent.getStringExtra("programmeName") != null ? (!intent.getStringExtra("programmeName").equals("") ? intent.getStringExtra("programmeName") : defaultMsg) : defaultMsg;
        Intent activityIntent = new Intent(context, MainActivity.class);
        activityIntent.putExtra("noitifiCation", true);
        // Request code 0 with no flags makes every reminder share one PendingIntent. This works
        // because each one carries the same single extra.
        PendingIntent pendingintent = PendingIntent.getActivity(context, 0, activityIntent, 0);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(appname)
                .setContentText(msg)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingintent)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means a new reminder replaces any reminder notification still showing
        // instead of adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
