/*
 * Fixed table of selectable server locations. Each entry holds a title string, a normal and a pro
 * drawable, the ProfileAsync profile type to load, and an in-app flag. Declaration order is the
 * page order in CountryPagerAdapter, so reordering constants moves pages and changes which
 * position maps to which profile.
 */
package com.lordavio.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.lordavio.ProfileAsync;
import com.lordavio.R;

public enum CountryModel {
    /**
     * FASTEST has no profile type of its own and loads the USA one.
     */
    FASTEST(R.string.country_fastest, R.drawable.fastest, R.drawable.fastest, ProfileAsync.PROFILE_TYPE.USA, false),
    USA(R.string.country_usa, R.drawable.united_states, R.drawable.united_states, ProfileAsync.PROFILE_TYPE.USA, false),
    GERMANY(R.string.country_germany, R.drawable.germany, R.drawable.germany, ProfileAsync.PROFILE_TYPE.GERMANY, false),
    JAPAN(R.string.country_japan, R.drawable.japan, R.drawable.japan, ProfileAsync.PROFILE_TYPE.JAPAN, false),
    /**
     * From here on each constant has isInApp true and a separate pro drawable, while the four
     * above share one drawable for both.
     */
    INDIA(R.string.country_mumbai, R.drawable.india, R.drawable.india_pro, ProfileAsync.PROFILE_TYPE.MUMBAI, true),
    UK(R.string.country_london, R.drawable.united_kingdom, R.drawable.united_kingdom_pro, ProfileAsync.PROFILE_TYPE.LONDON, true),
    FRANCE(R.string.country_paris, R.drawable.france, R.drawable.france_pro, ProfileAsync.PROFILE_TYPE.PARIS, true),
    SINGAPORE(R.string.country_singapore, R.drawable.singapore, R.drawable.singapore_pro, ProfileAsync.PROFILE_TYPE.SINGAPORE, true),
    CANADA(R.string.country_canada, R.drawable.canada, R.drawable.canada_pro, ProfileAsync.PROFILE_TYPE.CANADA, true);

    private int mCountryTitle;
    private int mCountryImage;
    private int mCountryProImage;
    private boolean isInAppCountry;
    /**
     * Set from a non-null constant for every entry declared here.
     */
    private ProfileAsync.PROFILE_TYPE profileType;

    /**
     * Each value is assigned once here and there are no setters, so a constant's data never
     * changes.
     */
    CountryModel(@StringRes int title, @DrawableRes int image, @DrawableRes int proImage, ProfileAsync.PROFILE_TYPE type, boolean isInApp) {
        this.mCountryTitle = title;
        this.mCountryImage = image;
        this.mCountryProImage = proImage;
        this.profileType = type;
        this.isInAppCountry = isInApp;
    }

    public int getCountryTitle() {
        return mCountryTitle;
    }

    public int getCountryImage() {
        return mCountryImage;
    }

    public ProfileAsync.PROFILE_TYPE getProfileType() {
        return this.profileType;
    }

    public boolean isInAppCountry() {
        return this.isInAppCountry;
    }

    public int getCountryProImage() {
        return mCountryProImage;
    }
}
