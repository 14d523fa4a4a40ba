// Stand-in for the payment SDK (an outside service that can't be had here): only the members this app calls.
package com.iap.ac.android.common.log;

import android.util.Log;

public class ACLog {
    public static void setDebuggable(boolean debuggable) {
        Log.i("ACLog", "setDebuggable " + debuggable);
    }
}
