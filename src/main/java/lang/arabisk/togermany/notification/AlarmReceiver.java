/*
 * Reacts to two kinds of broadcast. On the boot-completed action it reschedules the daily alarm
 * from the stored hour and minute and returns. Any other intent, including the alarm that
 * ReminderNotifier schedules, reads the first row of a shuffled database cursor and posts it as a
 * notification. The body comes from the column that matches the chosen language.
 */
package lang.arabisk.togermany.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import lang.arabisk.togermany.database.DatabaseHelper;
import lang.arabisk.togermany.fragment.SettingsFragment;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Created anew on each non-boot broadcast and closed at the end of onReceive, so it holds
     * nothing between broadcasts.
     */
    private DatabaseHelper database;


    @Override
    public void onReceive(Context context, Intent intent) {


        // The alarm intent built in ReminderNotifier has a target class but no action, so
        // getAction() is null and control falls through to the notification path.
        if (intent.getAction() != null && context != null) {
            if (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {


                // Set the alarm here.
                Class<AlarmReceiver> cName = AlarmReceiver.class;
                ReminderPrefs reminderPrefs = new ReminderPrefs(context);
                // With no saved time, ReminderPrefs gives 20 and 30, so the alarm is set for
                // 20:30.
                ReminderNotifier.scheduleDailyAlarm(context, cName, reminderPrefs.getHour(), reminderPrefs.getMinute());
                return;
            }

        }

        database = new DatabaseHelper(context);
        // Called before the query so that getShuffledCursor runs only after this step.
        database.ensureDatabaseCopied();
        Cursor mSearchTextCursor = database.getShuffledCursor();

        // An empty cursor still yields a notification, with the literal placeholders "Text",
        // "Body" and "ID".
        if (mSearchTextCursor.moveToFirst()) {

            // Column positions are fixed: 0 is the id, 3 the title, and 4 to 10 the bodies in
            // French, Spanish, English, Italian, Turkish, Russian, Arabic order. Columns 1 and 2
            // are not read.
            String ID = mSearchTextCursor.getString(0);
            String TEXT = mSearchTextCursor.getString(3);
            String body_french = mSearchTextCursor.getString(4);
            String body_Spanish = mSearchTextCursor.getString(5);
            String body_English = mSearchTextCursor.getString(6);
            String body_Italian = mSearchTextCursor.getString(7);
            String body_Turkish = mSearchTextCursor.getString(8);
            String body_Russian = mSearchTextCursor.getString(9);
            String body_Arabic = mSearchTextCursor.getString(10);


            String chosenLanguage = SettingsFragment.getChosenLanguage(context);
            // Matching is exact and case-sensitive against the stored string, so any value not
            // listed, as well as "Arabic", falls to the Arabic body.
            switch (chosenLanguage) {

                case "English":
                    ReminderNotifier.showNotification(context, TEXT, body_English, ID);
                    break;

                case "Spanish":
                    ReminderNotifier.showNotification(context, TEXT, body_Spanish, ID);
                    break;
                case "French":
                    ReminderNotifier.showNotification(context, TEXT, body_french, ID);
                    break;
                case "Italian":
                    ReminderNotifier.showNotification(context, TEXT, body_Italian, ID);
                    break;
                case "Turkish":
                    ReminderNotifier.showNotification(context, TEXT, body_Turkish, ID);
                    break;
                case "Rusia":
                    ReminderNotifier.showNotification(context, TEXT, body_Russian, ID);
                    break;
                case "Arabic":
                default:
                    ReminderNotifier.showNotification(context, TEXT, body_Arabic, ID);

            }
        } else {
            ReminderNotifier.showNotification(context, "Text", "Body", "ID");
        }
        // The cursor is closed before the helper that produced it.
        mSearchTextCursor.close();
        database.close();
    }
}
