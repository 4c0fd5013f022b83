/*
 * Sends the user to the publisher's app list in a store and finishes at once, so this activity
 * never shows a screen of its own.
 */
package lang.arabisk.togermany;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the store's list of the publisher's apps and closes. Without a store app the web listing
 * is opened instead, as the rate row in the settings does.
 */
public class Morapps extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String search = "search?q=pub:" + getString(R.string.PublisherName);
        try {
            // The market scheme needs an app that handles it. Without one, startActivity throws
            // ActivityNotFoundException and the same search path is opened on the web.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + search)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/" + search)));
        }
        finish();
    }
}
