/*
 * Shows the items of one list, chosen by the launching intent as a category, a category search or
 * the favourites, as swipeable pages with sound playback, favourite toggling, copying of the
 * German text and ads. onCreate loads the list through DatabaseHelper, hands that same list to the
 * pager adapter and wires the buttons. Previous and next play the target item's sound and then
 * move the pager. Page changes and favourite toggles both advance the shared Limits counter that
 * decides when the interstitial appears. One MediaPlayer field is replaced on each playback, and
 * the fav flag is kept as the strings "0" and "1" both in the database and in the in-memory items.
 */
package lang.arabisk.togermany.activity.details;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

import lang.arabisk.togermany.R;
import lang.arabisk.togermany.adapters.ItemsPagerAdapter;
import lang.arabisk.togermany.database.DatabaseHelper;
import lang.arabisk.togermany.records.LabelSet;
import lang.arabisk.togermany.settings.ClipboardHelper;
import lang.arabisk.togermany.settings.Limits;

public class DetailsActivity extends AppCompatActivity {

    /**
     * Set in onCreate to the last valid index of items, or -1 for an empty list. The next button
     * wraps to 0 from it. Being static, it is shared by all instances, so the most recently
     * created screen's value wins.
     */
    private static int lastIndex;
    private MediaPlayer mediaPlayer;
    private List<LabelSet> items;
    private ItemsPagerAdapter adapter;
    private InterstitialAd interstitialAd;
    /**
     * Holds the pager position read at the start of a previous or next click, before the target
     * position is worked out.
     */
    private int currentPosition = 0;
    private AdView adView;
    private TextView titleView;
    private DatabaseHelper dbHelper;
    private ViewPager viewPager;
    private ImageButton prevButton, nextButton, copyButton, favButton;
    private FloatingActionButton playButton;
    /**
     * Built with no looper argument while the activity is constructed on the main thread, so
     * posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Polls the current player every 100 ms and stops reposting itself as soon as it is not
     * playing. It reads the field each tick, so it always checks whichever player is current.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * GONE removes the banner's layout space as well as hiding it. Called at the end of onCreate
     * and on every onResume, so it follows connectivity changes between visits.
     */
    private void updateAdVisibility() {
        adView.setVisibility(isNetworkAvailable() ? View.VISIBLE : View.GONE);
    }

    /**
     * A fav of "0" shows the outline icon and "1" the solid one. Any other value leaves the
     * icon as it was.
     */
    private void updateFavIcon() {
        // Uses the pager position as an index into items, so the adapter must wrap this same list
        // and items must not be empty.
        int currentItem = viewPager.getCurrentItem();
        // String.matches needs the whole string to match, so only exactly "0" hits this branch.
        if (items.get(currentItem).getFav().matches("0")) {
            favButton.setImageResource(R.drawable.ic_fav_outline);
        } else if (items.get(currentItem).getFav().matches("1")) {
            favButton.setImageResource(R.drawable.ic_fav_solid);
        }
    }

    /**
     * The onPageSelected callback refreshes the favourite icon and counts one step toward the
     * interstitial each time it fires.
     */
    private void setupViewPager() {
        // Attached only after onCreate's initial setCurrentItem, so opening the screen on an item
        // does not count toward the interstitial.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                updateFavIcon();
                // Previous and next clicks that change the page also reach this through
                // onPageSelected.
                showInterstitialIfDue();
            }
        });
        // A 100-pixel gap is left between neighbouring pages.
        viewPager.setPageMargin(100);
        // Fades and shrinks pages as they move away from the centre
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Width of the content area, excluding the pager's horizontal padding. It is the
                // unit for transformPos.
                int pageWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                int pageHeight = viewPager.getHeight();
                int paddingLeft = viewPager.getPaddingLeft();
                // Offset of this page from the scrolled position, in page widths. It is 0 when
                // centred, -1 one page to the left and +1 one page to the right. For example, a
                // page at left 1080 with scrollX 0, no padding and width 1080 gives 1.0.
                float transformPos = (float) (page.getLeft() - (viewPager.getScrollX() + paddingLeft)) / pageWidth;
                // The alpha is 1.8 when centred, 1.3 half a page away and 0.8 at one page away,
                // rising again further out.
                page.setAlpha(Math.abs(Math.abs(transformPos) - 1) + 0.8f);
                final float MIN_SCALE = 0.7f;
                // Integer division gives the lift. For a pager 1500 pixels tall, vMargin is -15,
                // so the centred page moves up 15 pixels and the lift shrinks linearly to 0 at one
                // page away.
                int vMargin = -pageHeight / 100;
                // Pages more than one width away are squashed vertically to 70% and not shifted.
                // Pages within one width keep full height.
                if (transformPos < -1) {
                    page.setScaleY(MIN_SCALE);
                    page.setTranslationY(0);
                } else if (transformPos <= 1) {
                    page.setScaleY(1);
                    page.setTranslationY(vMargin * (1 - Math.abs(transformPos)));
                } else {
                    page.setTranslationY(0);
                    page.setScaleY(MIN_SCALE);
                }
            }
        });

    }

    /**
     * Relies on a raw resource named "e" followed by the id. The runnable is posted before the new
     * player exists, but it runs only after this method returns, so it sees the new, started
     * player.
     */
    private void playSound(String id) {
        mediaPlayer.release();
        handler.post(progressRunnable);
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/e" + id);
        mediaPlayer = MediaPlayer.create(getBaseContext(), uri);
        mediaPlayer.start();
        // Only resets the icon to play when the clip ends. This method does not itself set the
        // pause icon.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                playButton.setImageResource(R.drawable.ic_play);
            }
        });
    }

    // Plays the sound of the item the activity was opened on
    private void togglePlayback() {
        // ItemID is a list position, not a row id. Here it picks the item whose id names the
        // sound.
        int itemID = getIntent().getExtras().getInt("ItemID");

        // Builds the resource URI from the item at the intent's position, the same "e"-prefixed
        // naming that playSound uses.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/e" + items.get(itemID).getId());
        Uri voiceUri = Uri.parse("android.resource://" + getPackageName() + "/raw/v");
        mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getBaseContext(), uri);
        // Opens and immediately releases a player for the raw resource "v", so nothing from it is
        // kept.
        MediaPlayer.create(getBaseContext(), voiceUri).release();

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageResource(R.drawable.ic_play);
        } else {
            mediaPlayer.start();
            playButton.setImageResource(R.drawable.ic_pause);
            handler.post(progressRunnable);
        }
    }

    private void loadInterstitialAd() {
        String adUnitId = getResources().getString(R.string.Admob_interstitial);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Writes the flag to the database keyed by the item's id. It also mirrors the flag in the
     * in-memory item so updateFavIcon stays consistent without a reload. Each toggle counts toward
     * the interstitial.
     */
    private void toggleFavorite() {
        // Each toggle builds a fresh helper that replaces the field set in onCreate.
        dbHelper = new DatabaseHelper(this);

        if (items.get(viewPager.getCurrentItem()).getFav().matches("0")) {
            favButton.setImageResource(R.drawable.ic_fav_solid);
            // The database row is keyed by the item's id string, not by the pager position.
            dbHelper.updateFavorite(1, items.get(viewPager.getCurrentItem()).getId());
            items.get(viewPager.getCurrentItem()).setFav("1");

            TastyToast.makeText(getApplication(), getResources().getString(R.string.addFav),
                    1, 1);
        } else if (items.get(viewPager.getCurrentItem()).getFav().matches("1")) {
            favButton.setImageResource(R.drawable.ic_fav_outline);
            dbHelper.updateFavorite(0, items.get(viewPager.getCurrentItem()).getId());
            items.get(viewPager.getCurrentItem()).setFav("0");

            TastyToast.makeText(getApplication(), getResources().getString(R.string.removeFav),
                    1, 3);
        }
        // Counted even when the flag is neither "0" nor "1" and nothing was toggled.
        showInterstitialIfDue();
    }

    private void setupToolbar() {
        // On API 22 and below the window goes fullscreen, hiding the status bar.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The toolbar's own title is hidden because the text goes into titleView.
        actionBar.setDisplayShowTitleEnabled(false);
    }

    // Shows the interstitial on every Limits.limit-th call once it is ready
    private void showInterstitialIfDue() {
        // Limits.count is a static counter shared with every other caller. With a limit of 5, the
        // interstitial is tried on calls 5, 10, 15 and so on. If the ad is not loaded at that
        // moment, that turn passes and the next chance is the next multiple.
        Limits.count++;
        if (Limits.count % Limits.limit == 0 && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no default network, which counts as unavailable. A connection
        // that is still being set up counts as available.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // Stops the clip before leaving so no sound plays after the screen closes.
        mediaPlayer.stop();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_activity);
        setupToolbar();
        dbHelper = new DatabaseHelper(this);
        // Must run before any query, because the tables exist only in the copied asset file.
        dbHelper.ensureDatabaseCopied();
        // The intent must carry extras. A type of "Normal" loads a category, "Search" loads a
        // category filtered by a query prefix, and any other value loads the favourites.
        String CategoryType = getIntent().getExtras().getString("type");

        if (CategoryType.equals("Normal")) {
            items = dbHelper.getItemsByCategory(getIntent().getExtras().getString("CategoryID"));
        } else if (CategoryType.equals("Search")) {
            items = dbHelper.searchItems(getIntent().getExtras().getString("CategoryID"),
                    getIntent().getExtras().getString("getQuery"));
        } else {
            items = dbHelper.getFavoriteItems();
        }

        mediaPlayer = new MediaPlayer();
        lastIndex = items.size() - 1;
        favButton = findViewById(R.id.Fav);
        copyButton = findViewById(R.id.Copy);
        playButton = findViewById(R.id.Play);
        prevButton = findViewById(R.id.Prev);
        nextButton = findViewById(R.id.Next);
        viewPager = findViewById(R.id.viewPager);

        // The pager has no adapter yet, so getCurrentItem is 0 and non-favourite screens are
        // titled with the first item's label, not the opened item's.
        if ((CategoryType.equals("Favorites"))) {
            titleView.setText(getResources().getString(R.string.nav_fav));
        } else
            titleView.setText(items.get(viewPager.getCurrentItem()).getLabel());

        adapter = new ItemsPagerAdapter(this, items);

        viewPager.setAdapter(adapter);
        // ItemID is a position in items. This opens the pager on that page.
        viewPager.setCurrentItem(getIntent().getExtras().getInt("ItemID"));
        // Needed here because the page-change listener is not attached yet and would not refresh
        // the icon for this initial page.
        updateFavIcon();
        setupViewPager();

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the German text of the page currently shown.
                ClipboardHelper.copyText(DetailsActivity.this, items.get(viewPager.getCurrentItem()).getGerman());
                TastyToast.makeText(getApplication(), getResources().getString(R.string.copy),
                        1, 1);
            }
        });

        // Starts the opened item's sound as soon as the screen is set up.
        togglePlayback();

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nextID;
                currentPosition = viewPager.getCurrentItem();
                nextID = currentPosition - 1;
                // Previous stops at the first item instead of wrapping, so pressing it on item 0
                // replays item 0. Next wraps instead: with 5 items it goes from position 4 to 0.
                if (nextID == -1)
                    nextID = 0;
                // The sound starts before the pager moves. setCurrentItem fires onPageSelected
                // only if the page actually changes.
                playSound(items.get(nextID).getId());
                viewPager.setCurrentItem(nextID);
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always restarts the current page's sound from the beginning rather than pausing.
                playSound(items.get(viewPager.getCurrentItem()).getId());
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nextID;
                currentPosition = viewPager.getCurrentItem();
                if (currentPosition == lastIndex)
                    nextID = 0;
                else
                    nextID = currentPosition + 1;
                playSound(items.get(nextID).getId());
                viewPager.setCurrentItem(nextID);
            }
        });

        loadInterstitialAd();

        adView = findViewById(R.id.adView);
        // The banner request is made even offline. updateAdVisibility then decides whether it is
        // shown.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        updateAdVisibility();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow stops playback and closes the screen, the same way back does.
        if (item.getItemId() == android.R.id.home) {
            mediaPlayer.stop();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the icon from the in-memory item and rechecks the network each time the screen
        // returns to the foreground.
        updateFavIcon();
        updateAdVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back and up only stop the player; it is released here, after the progress check is
        // removed so that it never asks a released player.
        handler.removeCallbacks(progressRunnable);
        mediaPlayer.release();
    }
}
