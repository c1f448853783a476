/*
 * Four feature pages, each a title string and an image drawable. InAppPagerAdapter shows them in
 * declaration order, so adding a constant adds a page.
 */
package com.lordavio.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.lordavio.R;

public enum InAppModel {
    FEATURE_1(R.string.feature_1, R.drawable.feature_1),
    FEATURE_2(R.string.feature_2, R.drawable.feature_2),
    FEATURE_3(R.string.feature_3, R.drawable.feature_3),
    FEATURE_4(R.string.feature_4, R.drawable.feature_4);

    private int mFeatureTitle;
    private int mFeatureImage;

    /**
     * Both resource IDs are assigned once here, and no setters change them.
     */
    InAppModel(@StringRes int title, @DrawableRes int image) {
        this.mFeatureTitle = title;
        this.mFeatureImage = image;
    }

    public int getFeatureTitle() {
        return mFeatureTitle;
    }

    public int getFeatureImage() {
        return mFeatureImage;
    }
}
