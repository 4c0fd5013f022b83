/*
 * Wraps the private "RemindMePref" preferences holding the reminder on/off flag, hour and minute.
 * Getters fall back to enabled and 20:30 when nothing is stored.
 */
package lang.arabisk.togermany.notification;

import android.content.Context;
import android.content.SharedPreferences;

public class ReminderPrefs {

    private SharedPreferences prefs;
    /**
     * Created once in the constructor and shared by all setters. Each setter commits synchronously
     * right away.
     */
    private SharedPreferences.Editor editor;

    public ReminderPrefs(Context context) {
        this.prefs = context.getSharedPreferences("RemindMePref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public boolean isReminderEnabled() {
        return prefs.getBoolean("reminderStatus", true);
    }

    public int getHour() {
        return prefs.getInt("hour", 20);
    }

    public int getMinute() {
        return prefs.getInt("min", 30);
    }

    public void setReminderEnabled(boolean enabled) {
        editor.putBoolean("reminderStatus", enabled);
        editor.commit();
    }

    public void setHour(int hour) {
        editor.putInt("hour", hour);
        editor.commit();
    }

    public void setMinute(int min) {
        editor.putInt("min", min);
        editor.commit();

    }
}
