/*
 * Robolectric tests of the launcher's routing. They check what it lists, which intent each tap
 * starts, when a toast shows instead, that the settings fragment appears and that a daily alarm is
 * set. Started activities are not run: the tests read the next started intent from the shadow,
 * which is null when nothing started. Each test starts its own MainActivity and idles the main
 * looper so that work posted during setup has run.
 */
package lang.arabisk.togermany;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import lang.arabisk.togermany.activity.MainActivity;
import lang.arabisk.togermany.activity.details.DetailsActivity;
import lang.arabisk.togermany.app.MyApplication;
import lang.arabisk.togermany.database.DatabaseHelper;
import lang.arabisk.togermany.fragment.SettingsFragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private Intent tapCategory(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.categories);
        // The position is passed as the id too; the listener uses only the position.
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsCategoriesAndOpensTheTappedOne() {
        MainActivity activity = start();
        // Confirms the tests run under the app's own application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        ListView list = activity.findViewById(R.id.categories);
        assertEquals(3, list.getCount());
        assertEquals("Greetings", list.getItemAtPosition(0));
        assertEquals("Food", list.getItemAtPosition(2));

        // Row 2 is Food, whose id is "10". ItemID is read with a default of -1, so a missing extra
        // cannot pass as 0.
        Intent intent = tapCategory(activity, 2);
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Normal", intent.getStringExtra("type"));
        assertEquals("10", intent.getStringExtra("CategoryID"));
        assertEquals(0, intent.getIntExtra("ItemID", -1));
    }

    @Test
    public void searchOpensOnlyWhenSomethingMatches() {
        MainActivity activity = start();
        EditText search = activity.findViewById(R.id.search);
        search.setText("good");
        // With text in the field, the tap starts a search in category 1 and passes the query on.
        // With "zebra" nothing matches, so no activity starts and the no_results toast appears.
        Intent intent = tapCategory(activity, 0);
        assertEquals("Search", intent.getStringExtra("type"));
        assertEquals("1", intent.getStringExtra("CategoryID"));
        assertEquals("good", intent.getStringExtra("getQuery"));

        search.setText("zebra");
        assertNull(tapCategory(activity, 0));
        assertEquals(activity.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesOpenOnlyWhenThereAreSome() {
        MainActivity activity = start();
        // The bundled data has no favourites, so the first tap only shows a toast. After item 3 is
        // flagged directly in the database, the same tap opens the Favorites view.
        activity.findViewById(R.id.favorites).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_favorites), ShadowToast.getTextOfLatestToast());

        new DatabaseHelper(activity).updateFavorite(1, "3");
        activity.findViewById(R.id.favorites).performClick();
        assertEquals("Favorites", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void settingsButtonShowsTheSettings() {
        MainActivity activity = start();
        activity.findViewById(R.id.settings).performClick();
        // commit is asynchronous, so the looper is idled before the fragment is looked up.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
    }

    @Test
    public void schedulesTheDefaultReminder() {
        MainActivity activity = start();
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.triggerAtTime);
        // With nothing stored, the reminder defaults to 20:30 and repeats every day.
        assertEquals(20, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
    }
}
