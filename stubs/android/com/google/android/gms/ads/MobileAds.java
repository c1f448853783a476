// Stand-in for the mobile ads SDK (an ad service, not rebuilt here): starting it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
