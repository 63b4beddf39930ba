package com.example.android_child.base;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. Its context is what Sputils and RetrofitUtils read their settings from;
 * some screens point it at themselves while they are open.
 */
public class MyApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
