package com.minovik.invoice.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps screens that must be closed together: clearActivity() finishes every screen added since
 * the last clear.
 */
public class SuperEscUtil {

    private static List<Activity> activityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void clearActivity() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
