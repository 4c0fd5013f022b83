/*
 * Robolectric tests that open the settings screen from MainActivity the way a user does and check
 * what its controls leave behind: view state, default SharedPreferences, the next alarm held by
 * ShadowAlarmManager, the enabled state of AlarmReceiver, and the intents started. Every test
 * begins with settings(), which builds a new MainActivity and stores it in launcher, and the alarm
 * and receiver helpers read that field. Calling settings() a second time proves that a value was
 * persisted, because the new activity can only show it by reading it back.
 */
package lang.arabisk.togermany;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.consent.sdk.ConsentSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import lang.arabisk.togermany.activity.ActivityPrivacy;
import lang.arabisk.togermany.activity.MainActivity;
import lang.arabisk.togermany.notification.AlarmReceiver;
import lang.arabisk.togermany.notification.ReminderPrefs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Replaced on each settings() call, so alarm() and receiverState() always read from the newest
     * activity, even when a test still holds a root view from an earlier one.
     */
    private MainActivity launcher;

    /**
     * Opens the settings from the launcher, as a user does.
     */
    private View settings() {
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(R.id.settings).performClick();
        // Runs the work the click posted, such as a fragment commit, so the container holds the
        // settings fragment before it is looked up.
        shadowOf(getMainLooper()).idle();
        return launcher.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static String text(View root, int id) {
        // A view that is not a TextView throws ClassCastException here.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // Returns the next alarm without removing it, or null when none is scheduled, which is
        // what the cancel check relies on.
        return shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private void assertAlarmAt(int hour, int minute) {
        // Reads the trigger time in the default time zone and compares only hour and minute, so an
        // alarm for 09:30 on the next day still passes assertAlarmAt(9, 30).
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm().triggerAtTime);
        assertEquals(hour, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, time.get(Calendar.MINUTE));
    }

    private int receiverState() {
        return launcher.getPackageManager().getComponentEnabledSetting(new ComponentName(launcher, AlarmReceiver.class));
    }

    @After
    public void outsideEea() {
        // The static stub flags can carry over between tests in the same sandbox, so they go back
        // to the stub's defaults after each test.
        ConsentSdk.withinEea = false;
        ConsentSdk.personalized = false;
    }

    @Test
    public void reminderSwitchCancelsAndReschedules() {
        View root = settings();
        View time = root.findViewById(R.id.reminder_time);
        // The first click turns the reminder off. It must cancel the alarm, disable the receiver,
        // fade the time row and stop the time picker from opening.
        root.findViewById(R.id.timerSwitch).performClick();
        assertNull(alarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
        assertEquals(0.4f, time.getAlpha(), 0.01f);
        root.findViewById(R.id.Set_Time).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // The hour is stored before re-enabling the reminder, so the new alarm takes it. The
        // expected minute 30 is not set here, so it comes from whatever ReminderPrefs already
        // holds.
        new ReminderPrefs(launcher).setHour(9);
        root.findViewById(R.id.timerSwitch).performClick();
        assertAlarmAt(9, 30);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
        assertEquals(1.0f, time.getAlpha(), 0.01f);
    }

    @Test
    public void timePickerStoresShowsAndReschedules() {
        View root = settings();
        // Before any time is picked, the label shows the placeholder string.
        assertEquals(launcher.getString(R.string.time_noti_content), text(root, R.id.reminder_time));
        root.findViewById(R.id.Set_Time).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picking 7:05 and pressing OK must update the label, the stored hour and the alarm
        // together.
        dialog.updateTime(7, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:05 AM", text(root, R.id.reminder_time));
        assertEquals(7, new ReminderPrefs(launcher).getHour());
        assertAlarmAt(7, 5);

        assertEquals("07:05 AM", text(settings(), R.id.reminder_time));
    }

    @Test
    public void pushSwitchIsOnUntilTurnedOff() {
        View root = settings();
        SwitchCompat push = root.findViewById(R.id.push_switch);
        assertTrue(push.isChecked());
        // The default false means the assertion passes only if true was really written, because a
        // missing key would give false.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean("NotificationPref", false));
        push.performClick();
        // The default here is true, so a missing key would fail and the click must have written
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean("NotificationPref", true));
        assertFalse(((SwitchCompat) settings().findViewById(R.id.push_switch)).isChecked());
    }

    @Test
    public void languageDialogSavesOnOkOnly() {
        View root = settings();
        assertEquals("No language selected", text(root, R.id.select_lang));
        root.findViewById(R.id.Languages).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No language is checked at first, which ListView reports as -1.
        assertEquals(-1, dialog.getListView().getCheckedItemPosition());
        // Choosing position 5 and pressing OK shows "Rusia". The idle call lets any posted label
        // update run before the read.
        dialog.getListView().performItemClick(null, 5, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Rusia", text(root, R.id.select_lang));

        root.findViewById(R.id.Languages).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // On reopening, the saved choice must be preselected.
        assertEquals(5, dialog.getListView().getCheckedItemPosition());
        dialog.getListView().performItemClick(null, 1, 1);
        // Choice 1 is dropped with Cancel. Pressing OK on the next dialog without a new choice
        // must keep position 5.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        root.findViewById(R.id.Languages).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Rusia", text(root, R.id.select_lang));
        assertEquals("Rusia", text(settings(), R.id.select_lang));
    }

    @Test
    public void linksOpenPrivacyMoreAppsAndTheStore() {
        View root = settings();
        root.findViewById(R.id.Ly_policy).performClick();
        Intent privacy = shadowOf(launcher).getNextStartedActivity();
        ViewGroup content = Robolectric.buildActivity(ActivityPrivacy.class, privacy).setup().get()
                .findViewById(android.R.id.content);
        // The privacy screen's first content child must be a WebView that loaded the bundled asset
        // page.
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());

        root.findViewById(R.id.Moorsapps).performClick();
        Intent moreApps = shadowOf(launcher).getNextStartedActivity();
        Morapps morapps = Robolectric.buildActivity(Morapps.class, moreApps).setup().get();
        assertEquals(Uri.parse("market://search?q=pub:arabisk"), shadowOf(morapps).getNextStartedActivity().getData());
        // Morapps forwards to a store search and then finishes itself.
        assertTrue(morapps.isFinishing());

        root.findViewById(R.id.Ly_Rate).performClick();
        // With no activity checks on, the store intent is simply recorded.
        assertEquals("market://details?id=lang.arabisk.togermany", shadowOf(launcher).getNextStartedActivity().getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=lang.arabisk.togermany"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL resolves, to this placeholder browser.
        shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(web, browser);
        // From now on Robolectric throws ActivityNotFoundException for an intent that nothing
        // resolves. The store intent therefore cannot start, and the click has to end by starting
        // the web intent.
        shadowOf(launcher.getApplication()).checkActivities(true);
        root.findViewById(R.id.Ly_Rate).performClick();
        assertEquals(web.getData(), shadowOf(launcher).getNextStartedActivity().getData());
    }

    @Test
    public void consentShowsOnlyInsideTheEea() {
        View root = settings();
        // With the stub's defaults the user is outside the EEA, so the message explains that and
        // the consent button is gone.
        assertEquals(launcher.getString(R.string.user_not_within_eea_msg), text(root, R.id.message));
        assertEquals(View.GONE, root.findViewById(R.id.consent_setting_btn).getVisibility());

        ConsentSdk.withinEea = true;
        // A fresh screen is needed because the EEA flag is read when the screen is built.
        root = settings();
        assertEquals("Non-Personalize", text(root, R.id.message));
        ConsentSdk.personalized = true;
        // After the flag changes, the click makes the screen ask the stub again, and the stub now
        // answers personalized.
        root.findViewById(R.id.consent_setting_btn).performClick();
        assertEquals("Personalized", text(root, R.id.message));
    }

    @Test
    public void versionAndBanner() {
        View root = settings();
        assertEquals(launcher.getString(R.string.version) + " 2.0.8", text(root, R.id.txt_version));
        // The banner is visible even though the AdView stub never loads an ad.
        assertEquals(View.VISIBLE, root.findViewById(R.id.adView).getVisibility());
    }
}
