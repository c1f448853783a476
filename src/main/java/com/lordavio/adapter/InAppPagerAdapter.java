/*
 * Feeds a ViewPager one page per InAppModel constant, in declaration order, each inflated from the
 * feature layout with that feature's title and image. The page view is both attached to the
 * container and returned as the key. isViewFromObject therefore matches by identity, and
 * destroyItem removes that view.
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
import com.lordavio.model.InAppModel;

public class InAppPagerAdapter extends PagerAdapter {
    private Context mContext;

    public InAppPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Position equals the ordinal, so page 0 is FEATURE_1; getCount bounds positions to the
        // four constants.
        InAppModel model = InAppModel.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because addView below does the attaching.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.feature_selection, collection, false);
        TextView featureTitle = layout.findViewById(R.id.featureTitle);
        ImageView featureImage = layout.findViewById(R.id.featureImage);
        featureImage.setImageResource(model.getFeatureImage());
        featureTitle.setText(model.getFeatureTitle());
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return InAppModel.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        InAppModel model = InAppModel.values()[position];
        // Returns the same string resource as the page's visible title.
        return mContext.getString(model.getFeatureTitle());
    }
}
