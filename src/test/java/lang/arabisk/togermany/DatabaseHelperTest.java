/*
 * Robolectric tests of DatabaseHelper against the bundled database, which @Before copies into
 * place for each test. They pin down the data the screens rely on: three categories with ids 1, 2
 * and 10, ten items, prefix search, favourites order and the limit on random items. Writes made
 * through updateFavorite stay in the copied file for the rest of that test.
 */
package lang.arabisk.togermany;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import lang.arabisk.togermany.database.DatabaseHelper;
import lang.arabisk.togermany.records.LabelSet;
import lang.arabisk.togermany.records.TextBundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper db;

    @Before
    public void copy() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.ensureDatabaseCopied();
    }

    private static List<String> ids(List<LabelSet> items) {
        List<String> ids = new ArrayList<String>();
        for (LabelSet item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void categoriesComeInNumericIdOrder() {
        List<TextBundle> categories = db.getCategories();
        assertEquals("1", categories.get(0).getId());
        assertEquals("2", categories.get(1).getId());
        assertEquals("10", categories.get(2).getId());
        assertEquals("Food", categories.get(2).getTitle());
    }

    @Test
    public void itemsOfACategoryAreReadByPosition() {
        // Category "10" holds three items. The first one checks every column read by position,
        // including Fav, which is "0" for an unflagged item.
        List<LabelSet> items = db.getItemsByCategory("10");
        assertEquals(3, items.size());
        LabelSet bread = items.get(0);
        assertEquals("8", bread.getId());
        assertEquals("Food", bread.getLabel());
        assertEquals("Brot", bread.getGerman());
        assertEquals("bread", bread.getEnglish());
        assertEquals("ekmek", bread.getTurkish());
        assertEquals("خبز", bread.getArabic());
        assertEquals("0", bread.getFav());
    }

    @Test
    public void searchMatchesEnglishPrefixesWithinOneCategory() {
        // "Good" and "good" give the same ids, so case does not matter. "morning" finds nothing in
        // category 1, so the match is on the start of the text, and "good" finds nothing in
        // category 2.
        assertEquals(ids(db.searchItems("1", "Good")), ids(db.searchItems("1", "good")));
        assertEquals(2, db.searchItems("1", "good").size());
        assertEquals(0, db.searchItems("1", "morning").size());
        assertEquals(0, db.searchItems("2", "good").size());
    }

    @Test
    public void favouritesAreFlaggedItemsNewestFirst() {
        // Flags items 2, 10 and 9, then clears 9. The expected order, 10 then 2, is the reverse of
        // the order of flagging, and the cleared item drops out.
        db.updateFavorite(1, "2");
        db.updateFavorite(1, "10");
        db.updateFavorite(1, "9");
        db.updateFavorite(0, "9");
        List<String> expected = new ArrayList<String>();
        expected.add("10");
        expected.add("2");
        assertEquals(expected, ids(db.getFavoriteItems()));
    }

    @Test
    public void copyingAgainKeepsFavouritesUntilTheAssetReplacesTheFile() {
        // The favourite survives closing and a second ensureDatabaseCopied, so an existing file is
        // not overwritten. Only onUpgrade, called directly here with a null database, replaces it
        // from the asset and clears the flag.
        db.updateFavorite(1, "4");
        db.close();
        DatabaseHelper reopened = new DatabaseHelper(RuntimeEnvironment.getApplication());
        reopened.ensureDatabaseCopied();
        assertEquals(1, reopened.getFavoriteItems().size());

        reopened.onUpgrade(null, 1, 2);
        reopened.close();
        assertTrue(new DatabaseHelper(RuntimeEnvironment.getApplication()).getFavoriteItems().isEmpty());
    }

    @Test
    public void randomItemsStopAtTheLimit() {
        // Asking for 50 of the ten items gives ten, so the limit caps the result but never pads
        // it. The shuffled cursor covers every row, and the caller closes it.
        assertEquals(3, db.getRandomItems(3).size());
        assertEquals(10, db.getRandomItems(50).size());
        Cursor cursor = db.getShuffledCursor();
        assertEquals(10, cursor.getCount());
        cursor.close();
    }
}
