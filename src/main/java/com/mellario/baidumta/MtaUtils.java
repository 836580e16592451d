/*
 * Sends analytics events to Baidu Mobile Stat, Firebase Analytics and AppLog, trimming ids and
 * labels first. The start and end helpers reshape three-part dashed ids and report only to Baidu.
 * The click helpers report to Baidu when the label is non-empty and always to Firebase, using the
 * label as the event name. The parameterised variant also sends the id and its map as JSON to
 * AppLog, and the Applog helpers report to AppLog alone.
 */
package com.mellario.baidumta;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.bytedance.applog.AppLog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MtaUtils {
    /**
     * 统计开始
     */
    public static void toTrackDataStart(Context mContext, String event_id, String event_label) {
        // An id with exactly three dash-separated parts is shortened. Each of the first two parts
        // becomes its first plus last character and the third is kept, so "home-button-3" becomes
        // "he-bn-3". An empty first or second part throws StringIndexOutOfBoundsException.
        String[] event_ids = event_id.split("-");

        if (event_ids.length == 3) {
            String first = String.valueOf(event_ids[0].charAt(0)).concat(String.valueOf(event_ids[0].charAt(event_ids[0].length() - 1)));
            String second = String.valueOf(event_ids[1].charAt(0)).concat(String.valueOf(event_ids[1].charAt(event_ids[1].length() - 1)));
            event_id = first.concat("-").concat(second).concat("-").concat(event_ids[2]);
        }

        // A label of 30 or more characters is cut to its first 30; a null label throws
        // NullPointerException here.
        if (event_label.length() >= 30) {
            event_label = event_label.substring(0, 30);
        }

        Log.i("trackData:", "\t\t" + event_id + "\t\t" + event_label);
        StatService.onEventStart(mContext, event_id, event_label);
    }

    /**
     * 统计结束
     */
    public static void toTrackDataEnd(Context mContext, String event_id, String event_label) {
        // Applies the same id shortening and 30-character label cap as toTrackDataStart, so an end
        // call with the same arguments yields the same id as its start.
        String[] event_ids = event_id.split("-");

        if (event_ids.length == 3) {
            String first = String.valueOf(event_ids[0].charAt(0)).concat(String.valueOf(event_ids[0].charAt(event_ids[0].length() - 1)));
            String second = String.valueOf(event_ids[1].charAt(0)).concat(String.valueOf(event_ids[1].charAt(event_ids[1].length() - 1)));
            event_id = first.concat("-").concat(second).concat("-").concat(event_ids[2]);
        }

        if (event_label.length() >= 30) {
            event_label = event_label.substring(0, 30);
        }

        Log.i("trackData:", "\t\t" + event_id + "\t\t" + event_label);
        StatService.onEventEnd(mContext, event_id, event_label);
    }

    /**
     * 统计点击发生器
     */
    public static void toTrackData(Context mContext, String event_id, String event_label) {
        // Passes a null Bundle through to Firebase.
        toTrackData(mContext, event_id, event_label, null);
    }

    /**
     * 统计点击发生器
     */
    public static void toTrackData(Context mContext, String event_id, String event_label, Bundle bundle) {
        // A null or empty id is left as it is; any other id is capped at 30 characters.
        if (!TextUtils.isEmpty(event_id)) {
            if (event_id.length() >= 30) {
                event_id = event_id.substring(0, 30);
            }
        }
        if (!TextUtils.isEmpty(event_label)) {
            if (event_label.length() >= 30) {
                event_label = event_label.substring(0, 30);
            }
            // Baidu receives the event only when the label is non-empty. Firebase below is called
            // either way and uses the label as its event name.
            StatService.onEvent(mContext, event_id, event_label);
        }
        Log.i("trackData:", "\t\t" + event_id + "\t\t" + event_label);
        FirebaseAnalytics.getInstance(mContext).logEvent(event_label, bundle);
    }

    // 统计有参数的点击事件
    public static void toTrackDateHasParam(Context mContext, String event_Id, String event_Label, Map<String, String> keyValeMap) {
        // Uses a counter of 1 and a null Bundle.
        toTrackDateHasParam(mContext, event_Id, event_Label, 1, keyValeMap, null);
    }

    // 统计有参数的点击事件
    public static void toTrackDateHasParam(Context mContext, String event_Id, String event_Label, int counter, Map<String, String> keyValeMap, Bundle bundle) {
        if (!TextUtils.isEmpty(event_Id)) {
            if (event_Id.length() >= 30) {
                event_Id = event_Id.substring(0, 30);
            }
        }
        if (!TextUtils.isEmpty(event_Label)) {

            if (event_Label.length() >= 30) {
                event_Label = event_Label.substring(0, 30);
            }

            // Baidu gets the counter and the raw map, but only when the label is non-empty.
            StatService.onEvent(mContext, event_Id, event_Label, counter, keyValeMap);
        }

        Log.i("trackData:", "\t\t" + event_Id + "\t\t" + event_Label);
        FirebaseAnalytics.getInstance(mContext).logEvent(event_Label, bundle);

        // A null keyValeMap throws NullPointerException in this loop. A JSONException stops the
        // copying, and the entries copied so far are still sent.
        JSONObject param = new JSONObject();
        try {
            for (String key : keyValeMap.keySet()) {
                param.put(key, keyValeMap.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // AppLog uses the trimmed id as its event name, whereas Firebase above uses the label.
        AppLog.onEventV3(event_Id, param);
    }

    /******************************************************Applog专属，参数 map 不可为空！*********************************************************************************************/

    /**
     * Applog 仅用eventlabel
     */
    public static void toTrackDataApplog(String event_label) {
        Log.i("toTrackDataApplog:", event_label);
        // Sends a parameterless AppLog event after logging its label.
        AppLog.onEventV3(event_label);
    }

    /**
     * Applog 仅用eventlabel
     */
    public static void toTrackDataApplog(String event_label, JSONObject param) {
        // Sends param unchanged and logs nothing.
        AppLog.onEventV3(event_label, param);
    }

    /**
     * Applog 仅用eventlabel
     */
    public static void toTrackDataApplog(String event_label, Map<String, String> paraMap) {
        // A null paraMap throws NullPointerException here. On a JSONException the partly filled
        // object is still logged and sent.
        JSONObject param = new JSONObject();
        try {
            for (String key : paraMap.keySet()) {
                param.put(key, paraMap.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("toTrackDataApplog:", event_label + " : " +param.toString());
        AppLog.onEventV3(event_label, param);
    }
}
