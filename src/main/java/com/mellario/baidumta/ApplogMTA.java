/*
 * Sets up the AppLog analytics SDK with the given app id and channel. It turns on automatic game
 * event collection through a Picker, so collection starts without an explicit start call. SDK
 * logging is enabled only when the app is built debuggable.
 */
package com.mellario.baidumta;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.picker.Picker;

public class ApplogMTA {
    private Application application;

    public static void init(Application application, String appId, String channel) {
        // The new object is discarded; only the SDK setup its constructor performs matters.
        new ApplogMTA(application, appId, channel);
    }

    private ApplogMTA(Application application, String appId, String channel) {
        this.application = application;

        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);

        // The application field must be assigned before this line, because isApkDebugable reads
        // it.
        AppLog.setEnableLog(isApkDebugable());

        //游戏无埋点配置
        config.setPicker(new Picker(this.application, config));
        config.setEnablePlay(true);//开启游戏无埋点功能
        config.setAutoStart(true);//不调用AppLog.start也会启动无埋点采集
        AppLog.init(application, config);
    }

    /**
     * Tests FLAG_DEBUGGABLE in the application's flags; any exception is printed and treated as
     * not debuggable.
     */
    private boolean isApkDebugable(){
        try{
            ApplicationInfo info = application.getApplicationInfo();
            return (info.flags& ApplicationInfo.FLAG_DEBUGGABLE)!=0;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
