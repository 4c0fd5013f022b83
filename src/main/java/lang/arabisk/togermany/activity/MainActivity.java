/*
 * Builds the start screen from the database. The categories read by DatabaseHelper fill a list.
 * Taps on the list, the favourites button and the settings button lead either to DetailsActivity,
 * through openDetails, or to SettingsFragment. The search field is read only when a category is
 * tapped. Each route that opens DetailsActivity first checks that there is something to show.
 */
package lang.arabisk.togermany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import lang.arabisk.togermany.R;
import lang.arabisk.togermany.activity.details.DetailsActivity;
import lang.arabisk.togermany.database.DatabaseHelper;
import lang.arabisk.togermany.fragment.SettingsFragment;
import lang.arabisk.togermany.notification.AlarmReceiver;
import lang.arabisk.togermany.notification.ReminderNotifier;
import lang.arabisk.togermany.notification.ReminderPrefs;
import lang.arabisk.togermany.records.TextBundle;

/**
 * The launcher. Lists the categories; a tap opens the category, or a search in it while the
 * search field holds text. Also opens the favourites and the settings, and schedules the daily
 * reminder while it is on, which nothing else does before a reboot.
 */
public class MainActivity extends AppCompatActivity {

    private DatabaseHelper dbHelper;
    private EditText searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dbHelper = new DatabaseHelper(this);
        // Must run before getCategories and every later query, since they read the copied file.
        dbHelper.ensureDatabaseCopied();
        // Kept final so the click listener can map a list position back to a category. The names
        // list is built in the same order, so row i of the view is categories.get(i).
        final List<TextBundle> categories = dbHelper.getCategories();
        List<String> names = new ArrayList<String>();
        for (TextBundle category : categories) {
            names.add(category.getTitle());
        }

        searchText = findViewById(R.id.search);
        ListView categoryList = findViewById(R.id.categories);
        categoryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, with categories ordered 1, 2, 10, a tap on the third row gives the
                // id "10".
                String categoryID = categories.get(position).getId();
                String query = searchText.getText().toString();
                // An empty field opens the whole category. Otherwise the search runs here only to
                // test for matches, and the query itself is passed on in the intent.
                if (query.isEmpty()) {
                    openDetails("Normal", categoryID, null);
                } else if (dbHelper.searchItems(categoryID, query).isEmpty()) {
                    // DetailsActivity needs at least one item.
                    Toast.makeText(MainActivity.this, R.string.no_results, Toast.LENGTH_SHORT).show();
                } else {
                    openDetails("Search", categoryID, query);
                }
            }
        });

        findViewById(R.id.favorites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as for search: the favourites are read only to check that there is at
                // least one.
                if (dbHelper.getFavoriteItems().isEmpty()) {
                    Toast.makeText(MainActivity.this, R.string.no_favorites, Toast.LENGTH_SHORT).show();
                } else {
                    openDetails("Favorites", null, null);
                }
            }
        });

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment replaces whatever is in R.id.container and goes on the back stack,
                // so Back removes it and shows the list again.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new SettingsFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        ReminderPrefs reminder = new ReminderPrefs(this);
        if (reminder.isReminderEnabled()) {
            // Runs on every creation of the launcher, not only the first. The stored time defaults
            // to 20:30, as the tests show.
            ReminderNotifier.scheduleDailyAlarm(this, AlarmReceiver.class, reminder.getHour(), reminder.getMinute());
        }
    }

    /**
     * Packs the extras for DetailsActivity. The type is one of "Normal", "Search" or "Favorites".
     * CategoryID and getQuery are null where that type has none, and ItemID is always 0.
     */
    private void openDetails(String type, String categoryID, String query) {
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("CategoryID", categoryID);
        intent.putExtra("ItemID", 0);
        intent.putExtra("getQuery", query);
        startActivity(intent);
    }
}
