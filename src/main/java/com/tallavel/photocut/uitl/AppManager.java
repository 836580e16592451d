/*
 * Single shared registry of open activities: addActivity pushes one, finishActivity removes and
 * finishes one, and finishAllActivity finishes every one still listed, then empties the stack.
 */
package com.tallavel.photocut.uitl;

import android.app.Activity;

import java.util.Stack;

/** 记录打开的页面，回到首页时一起关闭 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Stack.remove drops only the first match, so an activity added twice stays listed
            // once.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }
}
