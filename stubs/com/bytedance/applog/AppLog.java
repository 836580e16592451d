// Stand-in for com.bytedance.applog.AppLog (ByteDance AppLog SDK, not served): writes each event to the log.
package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    private static final String TAG = "AppLog";

    public static void onEventV3(String event) {
        Log.i(TAG, event);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, event + " " + params);
    }
}
