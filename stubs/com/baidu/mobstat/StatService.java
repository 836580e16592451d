// Stand-in for com.baidu.mobstat.StatService (Baidu Mobile Statistics SDK, not served): writes each event to the log.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Each method only logs; the real Baidu SDK reports events to its statistics service.
 */
public class StatService {
    private static final String TAG = "StatService";

    public static void onEventStart(Context context, String eventId, String label) {
        Log.i(TAG, "start " + eventId + " " + label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        Log.i(TAG, "end " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
        Log.i(TAG, "event " + eventId + " " + label + " x" + acc + " " + attributes);
    }
}
