/*
 * Schedules, cancels and posts the app's daily reminder. scheduleDailyAlarm first calls
 * cancelAlarm, then re-enables the receiver component and registers an inexact daily repeating
 * broadcast. Both methods build the PendingIntent from the same request code 100 and an explicit
 * intent to the same class, so the cancel matches what was scheduled. showNotification posts to
 * channel "default" with notification id 0, so each new reminder replaces the previous one.
 */
package lang.arabisk.togermany.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

import lang.arabisk.togermany.R;
import lang.arabisk.togermany.activity.ActivityNotify;

public class ReminderNotifier {

    /**
     * Example: it is 21:00 and the time is 20:30. calSet becomes today at 20:30, which is before
     * now, so one day is added and the first alarm falls tomorrow at 20:30.
     */
    public static void scheduleDailyAlarm(Context context, Class<?> cName, int hour, int minute) {
        Calendar calNow = Calendar.getInstance();
        Calendar calSet = Calendar.getInstance();

        calSet.set(Calendar.HOUR_OF_DAY, hour);
        calSet.set(Calendar.MINUTE, minute);
        calSet.set(Calendar.SECOND, 0);

        // cancelAlarm disables the receiver component, so the enable below must come after this
        // call or the receiver would stay disabled.
        cancelAlarm(context, cName);

        if (calSet.before(calNow))
            calSet.add(Calendar.DATE, 1);

        ComponentName receiver = new ComponentName(context, cName);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP); // Enable our receiver

        Intent intent = new Intent(context, cName);
        // Request code 100 and the same explicit intent as in cancelAlarm, so later cancels find
        // this PendingIntent.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 100,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // The system may shift delivery. After the first trigger it repeats roughly every
        // INTERVAL_DAY.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                calSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    /**
     * Disables the receiver component and removes any alarm registered for it. It is also called
     * at the start of every scheduleDailyAlarm.
     */
    public static void cancelAlarm(Context context, Class<?> cName) {
        ComponentName receiver = new ComponentName(context, cName);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP); // Disable our receiver

        Intent intent = new Intent(context, cName);
        PendingIntent sender = PendingIntent.getBroadcast(context, 100, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
        // Cancelling the PendingIntent token itself means the next getBroadcast with the same code
        // builds a fresh one.
        sender.cancel();
    }


    /**
     * Returns the same drawable on every API level.
     */
    private static int getNotificationIcon() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return R.drawable.ic_notify;

        return R.drawable.ic_notify;
    }

    public static void showNotification(Context context, String title, String content, String ID) {

        // Invoking the default notification service
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Calling create again with the same id, as happens on
        // each reminder, keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "default";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    context.getResources().getString(R.string.active_noti),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            mNotificationManager.createNotificationChannel(channel);

        }

        // The id "default" matches the channel created above. Below API 26 the builder does not
        // use it.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "default");

        mBuilder.setSmallIcon(getNotificationIcon());

        mBuilder.setContentTitle(title);
        mBuilder.setContentText(content);
        mBuilder.setSound(null);
        mBuilder.setAutoCancel(true);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, ActivityNotify.class);
        // Carries the row's id, title and body to ActivityNotify under the keys "ID", "Text" and
        // "Body".
        resultIntent.putExtra("ID", ID);
        resultIntent.putExtra("Text", title);
        resultIntent.putExtra("Body", content);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so tapping opens the latest content.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        // The fixed id 0 replaces any reminder still shown.
        mNotificationManager.notify(0, mBuilder.build());
    }
}
