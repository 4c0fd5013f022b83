/*
 * Gives read and write access to a prebuilt SQLite database shipped in the app's assets and copied
 * into the app's databases folder. ensureDatabaseCopied must run before the queries because
 * onCreate creates no tables, and onUpgrade copies the asset over the existing file. Item queries
 * pass their cursors through cursorToItems to build LabelSet lists, while categories are mapped to
 * TextBundle inline. updateFavorite writes the flag that getFavoriteItems filters on. The context
 * used for paths and assets is static, so the most recently constructed helper's context is the
 * one every instance uses.
 */
package lang.arabisk.togermany.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lang.arabisk.togermany.records.LabelSet;
import lang.arabisk.togermany.records.TextBundle;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static Context context;

    // The prebuilt database ships in the assets under this file name
    public DatabaseHelper(Context context) {
        super(context, "notokufie.ttf", null, 1);
        this.context = context;
    }

    private static String getDatabaseFilePath() {
        return context.getApplicationInfo().dataDir + "/databases/" + "notokufie.ttf";
    }

    /**
     * Columns are read by position. Column 0 becomes the id used as _id by updateFavorite, and
     * column 1 is skipped. Column 11 becomes the fav flag, which the details screen reads. An
     * empty cursor gives an empty list.
     */
    private List<LabelSet> cursorToItems(Cursor cursor) {
        // Closes the cursor but leaves the database open for the helper to reuse.
        List<LabelSet> items = new ArrayList<LabelSet>();
        if (cursor.moveToFirst())
            do {
                LabelSet item = new LabelSet();
                item.setId(cursor.getString(0));
                item.setLabel(cursor.getString(2));
                item.setGerman(cursor.getString(3));
                item.setFrench(cursor.getString(4));
                item.setSpanish(cursor.getString(5));
                item.setEnglish(cursor.getString(6));
                item.setItalian(cursor.getString(7));
                item.setTurkish(cursor.getString(8));
                item.setRussian(cursor.getString(9));
                item.setArabic(cursor.getString(10));
                item.setFav(cursor.getString(11));
                items.add(item);
            } while (cursor.moveToNext());
        cursor.close();
        return items;
    }

    public List<TextBundle> getCategories() {
        List<TextBundle> items = new ArrayList<TextBundle>();
        SQLiteDatabase db = getWritableDatabase();
        // Casting _id to REAL sorts numerically, so "10" comes after "9" instead of between "1"
        // and "2".
        String selectQuery = "SELECT * FROM category ORDER BY cast(_id as REAL) ASC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst())
                do {
                    TextBundle item = new TextBundle();
                    // The category table's column order differs from items: column 0 holds the
                    // Arabic text and column 8 the id. Any change to the table's column order
                    // breaks this positional mapping.
                    item.setArabic(cursor.getString(0));
                    item.setBody(cursor.getString(1));
                    item.setFrench(cursor.getString(2));
                    item.setTitle(cursor.getString(3));
                    item.setText(cursor.getString(4));
                    item.setSpanish(cursor.getString(5));
                    item.setTurkish(cursor.getString(6));
                    item.setRussian(cursor.getString(7));
                    item.setId(cursor.getString(8));
                    item.setItalian(cursor.getString(9));
                    items.add(item);
                } while (cursor.moveToNext());
        } finally {
            // Unlike the item queries, this closes the database as well as the cursor, whether or
            // not reading fails.
            cursor.close();
            db.close();
        }
        return items;
    }

    public void copyDatabaseFromAssets() throws IOException {
        InputStream database = context.getAssets().open("notokufie.ttf");
        String outputFileName = getDatabaseFilePath();
        // mkdir creates only this last folder. The app's data directory already exists.
        File databaseFolder = new File(context.getApplicationInfo().dataDir + "/databases/");
        if (!databaseFolder.exists()) {
            databaseFolder.mkdir();
        }
        // Overwrites any existing file at the target path.
        OutputStream fileOutputStream = new FileOutputStream(outputFileName);
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1 KB chunks until read reports no more bytes.
        while ((length = database.read(buffer)) > 0) {
            fileOutputStream.write(buffer, 0, length);
        }
        fileOutputStream.flush();
        fileOutputStream.close();
        database.close();
    }

    public List<LabelSet> getFavoriteItems() {
        SQLiteDatabase db = getWritableDatabase();
        // Favourites come back with the highest numeric _id first.
        String selectQuery = "SELECT * FROM items where fav = '1' ORDER BY cast(_id as REAL) DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<LabelSet> items = cursorToItems(cursor);
        return items;
    }

    public List<LabelSet> getItemsByCategory(String CategoryID) {
        SQLiteDatabase db = getWritableDatabase();
        String selectQuery = "SELECT * FROM items where id_cat = ? ORDER BY cast(_id as REAL) ASC";
        // CategoryID is bound as a parameter, not spliced into the SQL. String.valueOf turns a
        // null into the text "null".
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(CategoryID)});
        List<LabelSet> items = cursorToItems(cursor);
        return items;
    }

    public void updateFavorite(int fav, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // fav is the flag value, 0 or 1, and id is the row's _id.
        String updateQuery = "UPDATE items SET fav  ='" + fav + "' WHERE _id='" + id + "'";
        db.execSQL(updateQuery);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        try {
            // The copy replaces the whole file, so favourite flags saved by the user revert to the
            // asset's values.
            copyDatabaseFromAssets();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.w(DatabaseHelper.class.getName(), "Data base is upgraded  ");

    }

    public List<LabelSet> searchItems(String CategoryID, String query) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM items where id_cat = ? AND en LIKE ? ORDER BY cast(_id as REAL) ASC";
        // Prefix match on the en column: a query of "ha" becomes LIKE 'ha%'. SQLite's LIKE ignores
        // ASCII case by default, and a '%' or '_' typed in the query acts as a wildcard.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(CategoryID), query + "%"});
        List<LabelSet> items = cursorToItems(cursor);
        return items;
    }

    public List<LabelSet> getRandomItems(int limit) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The limit is appended as text, so 10 gives "LIMIT 10". In SQLite a negative limit means
        // no limit.
        String selectQuery = "SELECT * FROM items ORDER BY RANDOM() LIMIT " + limit;
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<LabelSet> items = cursorToItems(cursor);
        return items;
    }

    public Cursor getShuffledCursor() {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM items ORDER BY RANDOM()";
        // The caller owns the returned cursor and must close it.
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    public void ensureDatabaseCopied() throws SQLException {
        // Only checks that the file exists. An existing file is never refreshed from the assets
        // here.
        File dbFile = context.getDatabasePath("notokufie.ttf");
        if (!dbFile.exists()) {
            try {
                copyDatabaseFromAssets();
                System.out.println("Copying sucess from Assets folder");
            } catch (IOException mIOException) {
                // Wraps the IOException in an unchecked exception, so a failed copy propagates up
                // through onCreate.
                throw new RuntimeException("Error creating source database", mIOException);
            }
        }

    }
}
