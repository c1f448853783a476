/*
 * Supplies one ViewPager page per CountryModel constant, in declaration order, each showing the
 * country's title and an image chosen by the purchase flag. instantiateItem inflates a page,
 * attaches it and returns the page view itself as its key. isViewFromObject therefore matches by
 * identity, and destroyItem removes that same view.
 */
package com.lordavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lordavio.R;
import com.lordavio.model.CountryModel;

public class CountryPagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Set only in the constructor, so the images follow a later change in purchase state only if a
     * new adapter is built.
     */
    private boolean inAppPurchased;

    public CountryPagerAdapter (Context context, boolean isInAppPurchased) {
        mContext = context;
        inAppPurchased = isInAppPurchased;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Position is the constant's ordinal, so position 4 is INDIA; getCount keeps positions
        // within the nine constants.
        CountryModel model = CountryModel.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without attaching because the addView call below attaches it once.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.country_selection, collection, false);
        TextView countryTitle = layout.findViewById(R.id.countryTitle);
        ImageView countryImage = layout.findViewById(R.id.countryImage);
        // True picks the plain image and false the pro one; the first four constants use one
        // drawable for both, so only INDIA through CANADA change.
        countryImage.setImageResource((inAppPurchased) ? model.getCountryImage() : model.getCountryProImage());
        countryTitle.setText(model.getCountryTitle());
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return CountryModel.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CountryModel model = CountryModel.values()[position];
        // Resolves the same title resource that the page shows, through the stored context.
        return mContext.getString(model.getCountryTitle());
    }
}
