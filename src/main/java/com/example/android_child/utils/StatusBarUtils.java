/*
 * Sets the activity window's status bar to a color resource, resolved through the activity's own
 * context.
 */
package com.example.android_child.utils;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/**
 * 状态栏颜色
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
