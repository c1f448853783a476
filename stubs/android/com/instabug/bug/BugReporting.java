// Stand-in for Instabug's bug reporter: it logs that a report was asked for and shows nothing.
package com.instabug.bug;

import android.util.Log;

public class BugReporting {
    public static void invoke() {
        Log.i("Instabug", "BugReporting.invoke");
    }
}
