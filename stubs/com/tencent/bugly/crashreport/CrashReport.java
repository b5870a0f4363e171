/* Stand-in for Bugly's crash reporting, a service not had here: it only logs that it was set up. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash reporting set up for " + appId + ", debug " + isDebug);
    }
}
