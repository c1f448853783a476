/*
 * Reports whether the device has an active network that is both available and connected. A missing
 * ConnectivityManager or no active network counts as offline.
 */
package com.lordavio.manager;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectionManager {

    // This method use to check internet connection avalibility
    public static boolean checkInternetConnection(Context mContext) {
        ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo is queried again for each check.
        if (conMgr != null && conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

}
