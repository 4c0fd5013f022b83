/*
 * Feeds a ViewPager with pages built straight from a list of LabelSet items. The pager asks for
 * the count, then calls instantiateItem and destroyItem as pages come into and leave range. Each
 * page view is also the key object returned to the pager, which is why isViewFromObject compares
 * by identity.
 */
package lang.arabisk.togermany.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import lang.arabisk.togermany.R;
import lang.arabisk.togermany.fragment.SettingsFragment;
import lang.arabisk.togermany.records.LabelSet;

/**
 * One page per item: its German caption and its translation in the language chosen in settings.
 */
public class ItemsPagerAdapter extends PagerAdapter {

    private Context context;
    private List<LabelSet> items;

    public ItemsPagerAdapter(Context context, List<LabelSet> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Reads the same columns as the notification body in AlarmReceiver. Any other language,
     * none chosen included, gives the Arabic one.
     */
    private String getTranslation(LabelSet item) {
        // The language is read again for every page built. A change in settings therefore shows on
        // pages created afterwards, while pages already built keep their text.
        switch (SettingsFragment.getChosenLanguage(context)) {
            case "English":
                return item.getEnglish();
            case "French":
                return item.getFrench();
            case "Italian":
                return item.getItalian();
            case "Turkish":
                return item.getTurkish();
            // The stored value for this choice is spelled "Rusia"; any other spelling falls
            // through to the default.
            case "Rusia":
                return item.getRussian();
            default:
                return item.getArabic();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and added by hand below, because the pager needs this
        // same view returned as its key.
        View page = LayoutInflater.from(context).inflate(R.layout.item_page, container, false);
        TextView caption = page.findViewById(R.id.caption);
        TextView translation = page.findViewById(R.id.translation);
        caption.setText(items.get(position).getGerman());
        translation.setText(getTranslation(items.get(position)));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
