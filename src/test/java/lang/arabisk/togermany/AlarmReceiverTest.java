/*
 * Robolectric tests of the daily reminder, driven end to end. The launcher schedules the alarm,
 * the test fires its PendingIntent, and then it checks the notification posted and the screen that
 * notification opens. Shadows of AlarmManager and NotificationManager let alarms and notifications
 * be read back. The saved language is written before the launcher starts, because it decides the
 * notification body.
 */
package lang.arabisk.togermany;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import lang.arabisk.togermany.activity.ActivityNotify;
import lang.arabisk.togermany.activity.MainActivity;
import lang.arabisk.togermany.database.DatabaseHelper;
import lang.arabisk.togermany.notification.ReminderPrefs;
import lang.arabisk.togermany.records.LabelSet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Fires the daily alarm that the launcher schedules, with the given language saved.
     */
    private Notification fire(String language) throws Exception {
        // commit writes synchronously, so the choice is in place before MainActivity and the
        // receiver read it.
        app.getSharedPreferences("SaveLang", Context.MODE_PRIVATE).edit().putString("ChoiceLang", language).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Sends the PendingIntent of the alarm set in MainActivity.onCreate, as if the alarm had
        // gone off. Idling the main looper then lets the broadcast run before the notifications
        // are read.
        alarms().peekNextScheduledAlarm().operation.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, notifications().size());
        return notifications().get(0);
    }

    /**
     * Fails instead of returning null, so a title that matches no item gives a clear message.
     */
    private static LabelSet itemWithGerman(List<LabelSet> items, String german) {
        for (LabelSet item : items) {
            if (item.getGerman().equals(german)) {
                return item;
            }
        }
        throw new AssertionError("no item " + german);
    }

    @Test
    public void dailyWordInTheSavedLanguageOpensActivityNotify() throws Exception {
        Notification notification = fire("Turkish");
        String title = notification.extras.getString(Notification.EXTRA_TITLE);
        String body = notification.extras.getString(Notification.EXTRA_TEXT);
        // getRandomItems(100) serves only to fetch every item. The database holds ten, as
        // DatabaseHelperTest shows, so none is left out.
        LabelSet item = itemWithGerman(new DatabaseHelper(app).getRandomItems(100), title);
        assertEquals(item.getTurkish(), body);

        // The content intent must open ActivityNotify and carry the item's id under "ID". The
        // screen built from that intent must show both the title and the body.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityNotify.class.getName(), open.getComponent().getClassName());
        assertEquals(item.getId(), open.getStringExtra("ID"));
        ViewGroup content = Robolectric.buildActivity(ActivityNotify.class, open).setup().get()
                .findViewById(android.R.id.content);
        String shown = ((TextView) content.getChildAt(0)).getText().toString();
        assertTrue(shown.contains(title) && shown.contains(body));
    }

    @Test
    public void anotherLanguageGetsTheArabicBody() throws Exception {
        // "Germane" matches no language name, so the Arabic column is expected as the body.
        Notification notification = fire("Germane");
        LabelSet item = itemWithGerman(new DatabaseHelper(app).getRandomItems(100),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(item.getArabic(), notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void bootReschedulesAtTheStoredTimeAndPostsNothing() {
        // Stores 06:45 so the rescheduled alarm can be told apart from the 20:30 default.
        new ReminderPrefs(app).setHour(6);
        new ReminderPrefs(app).setMinute(45);
        // Only the boot broadcast is sent and no activity starts. Any alarm found must therefore
        // come from boot handling, and no notification may be posted.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals(6, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, time.get(Calendar.MINUTE));
        assertTrue(notifications().isEmpty());
    }
}
