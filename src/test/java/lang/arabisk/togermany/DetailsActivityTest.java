/*
 * Robolectric tests of DetailsActivity, reached the way a user reaches it: the test taps in
 * MainActivity and builds the intent that MainActivity starts. A media-info provider records every
 * sound handed to a MediaPlayer, so the tests can tell which raw resource played. The activity's
 * private mediaPlayer field is read by reflection. The tests cover paging with its sounds, search,
 * favourites, copying, the banner when the network is lost, closing the screen and releasing
 * players.
 */
package lang.arabisk.togermany;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lang.arabisk.togermany.activity.MainActivity;
import lang.arabisk.togermany.activity.details.DetailsActivity;
import lang.arabisk.togermany.database.DatabaseHelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    /**
     * Every data source handed to a MediaPlayer is added here in order, so the last entry is the
     * latest sound.
     */
    private final List<DataSource> played = new ArrayList<DataSource>();
    private MainActivity launcher;

    @Before
    public void start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Each sound is reported as 1000 ms long with no preparation delay, which is why
            // idling for two seconds later lets playback end.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // Started before each test so the database is copied and the category list is ready to
        // tap.
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens what the launcher opens for a tap on a category, with the search field's text.
     */
    private ActivityController<DetailsActivity> tap(int category, String query) {
        ((EditText) launcher.findViewById(R.id.search)).setText(query);
        ListView list = launcher.findViewById(R.id.categories);
        // The position doubles as the row id; MainActivity's listener reads only the position.
        list.performItemClick(null, category, category);
        // Robolectric does not run a started activity by itself, so the intent is taken from the
        // launcher's shadow and built here.
        return open(shadowOf(launcher).getNextStartedActivity());
    }

    private ActivityController<DetailsActivity> open(Intent intent) {
        ActivityController<DetailsActivity> controller = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
        // Lets work posted during setup run before the test inspects the screen.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    private static ViewPager pager(DetailsActivity activity) {
        return activity.findViewById(R.id.viewPager);
    }

    private static String title(DetailsActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static int icon(DetailsActivity activity, int id) {
        // Compares images by the resource id they were created from, because the ImageView keeps
        // no id for its drawable.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertPlayed(String sound) {
        // In this data the first page of Greetings plays e1 and the second plays e2.
        Uri uri = Uri.parse("android.resource://lang.arabisk.togermany/raw/" + sound);
        assertEquals(DataSource.toDataSource(launcher, uri), played.get(played.size() - 1));
    }

    private static MediaPlayer player(DetailsActivity activity) throws Exception {
        // mediaPlayer is private, so reflection is the only way to check whether playback is
        // running.
        Field field = DetailsActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }

    @Test
    public void browsesACategoryWithItsSounds() {
        // English is saved first so that the translation shown is "Hello".
        launcher.getSharedPreferences("SaveLang", Context.MODE_PRIVATE).edit().putString("ChoiceLang", "English").commit();
        DetailsActivity activity = tap(0, "").get();
        ViewPager pager = pager(activity);
        assertEquals("Greetings", title(activity));
        assertEquals(4, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        assertEquals("Hallo", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals("Hello", ((TextView) page.findViewById(R.id.translation)).getText().toString());
        assertTrue(played.contains(DataSource.toDataSource(launcher, Uri.parse("android.resource://lang.arabisk.togermany/raw/e1"))));
        assertEquals(R.drawable.ic_pause, icon(activity, R.id.Play));

        // Prev on the first page stays at 0. Next on the last page, 3 of 4, wraps to 0 and plays
        // e1 again, and each move plays the new page's sound.
        activity.findViewById(R.id.Prev).performClick();
        assertEquals(0, pager.getCurrentItem());
        activity.findViewById(R.id.Next).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertPlayed("e2");
        pager.setCurrentItem(3);
        activity.findViewById(R.id.Next).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertPlayed("e1");

        // After Play is tapped and the 1000 ms sound has had time to end, the button shows the
        // play icon again.
        activity.findViewById(R.id.Play).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.ic_play, icon(activity, R.id.Play));
    }

    @Test
    public void searchShowsTheMatchesOfTheCategory() {
        // Two of the four Greetings items match "good", and the title stays the category's name.
        DetailsActivity activity = tap(0, "good").get();
        assertEquals(2, pager(activity).getAdapter().getCount());
        assertEquals("Greetings", title(activity));
    }

    @Test
    public void favouriteToggleIsStoredAndListedNewestFirst() {
        DetailsActivity activity = tap(0, "").get();
        assertEquals(R.drawable.ic_fav_outline, icon(activity, R.id.Fav));
        // Flags the first page and checks the icon and the toast, then flags the second page.
        // Reopening the category shows the first page still solid, so the flag is read back from
        // the database.
        activity.findViewById(R.id.Fav).performClick();
        assertEquals(R.drawable.ic_fav_solid, icon(activity, R.id.Fav));
        assertEquals(launcher.getString(R.string.addFav), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.Next).performClick();
        activity.findViewById(R.id.Fav).performClick();

        assertEquals(R.drawable.ic_fav_solid, icon(tap(0, "").get(), R.id.Fav));

        launcher.findViewById(R.id.favorites).performClick();
        // Favourites come newest first, so "Guten Morgen", flagged second, leads the list.
        // Unflagging it leaves one favourite in the database.
        DetailsActivity favourites = open(shadowOf(launcher).getNextStartedActivity()).get();
        assertEquals(launcher.getString(R.string.nav_fav), title(favourites));
        assertEquals(2, pager(favourites).getAdapter().getCount());
        View page = pager(favourites).getChildAt(0);
        assertEquals("Guten Morgen", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        favourites.findViewById(R.id.Fav).performClick();
        assertEquals(launcher.getString(R.string.removeFav), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DatabaseHelper(launcher).getFavoriteItems().size());
    }

    @Test
    public void copyPutsTheCaptionOnTheClipboard() {
        // Position 2 is Food, whose first caption is "Brot".
        DetailsActivity activity = tap(2, "").get();
        activity.findViewById(R.id.Copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) launcher.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Brot", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(launcher.getString(R.string.copy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerHidesWithoutANetwork() {
        ActivityController<DetailsActivity> controller = tap(0, "");
        View adView = controller.get().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network hides the banner only after a pause and resume, which make
        // the activity check again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        controller.pause().resume();
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void backAndUpStopPlaybackAndClose() throws Exception {
        DetailsActivity activity = tap(0, "").get();
        // The first page starts playing when the screen opens. Both Back and the toolbar's home
        // item must stop playback and finish the activity.
        assertTrue(player(activity).isPlaying());
        activity.onBackPressed();
        assertFalse(player(activity).isPlaying());
        assertTrue(activity.isFinishing());

        DetailsActivity other = tap(1, "").get();
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertFalse(player(other).isPlaying());
        assertTrue(other.isFinishing());
    }

    @Test
    public void onlyTheCurrentPlayerIsHeldUntilTheScreenCloses() {
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Records the shadow of every MediaPlayer created from here on, including those of the
        // activity opened below.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<DetailsActivity> controller = tap(0, "");
        controller.get().findViewById(R.id.Next).performClick();
        int held = 0;
        // After one page change only one player is still live, so the previous page's player was
        // released. Once the activity is destroyed, all players must have reached END.
        for (ShadowMediaPlayer player : players)
            if (player.getState() != ShadowMediaPlayer.State.END) held++;
        assertEquals(1, held);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        for (ShadowMediaPlayer player : players)
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}
